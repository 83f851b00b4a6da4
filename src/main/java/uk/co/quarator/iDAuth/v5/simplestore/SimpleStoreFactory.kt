/*
 * Assembles GsonSimpleStore instances in two ways. One takes caller-supplied parts and no error
 * reporter. The other builds everything from an Android Context: the DataFileSingleton file, a
 * SymmetricCipher over KeyDerivation and AndroidKeyProvider, the V5StoreCacheSingleton cache and a
 * ContextLoginProviderWriter.
 */
package uk.co.quarator.iDAuth.v5.simplestore

import android.content.Context
import hq.AndroidKeyProvider
import hq.Encryptor
import hq.KeyDerivation
import hq.SymmetricCipher
import un.AutoSignInStorage
import wn.ContextLoginProviderWriter
import xn.LoginProviderWriter

object SimpleStoreFactory {

    fun buildSimpleStore(
        dataFile: DataFile,
        encryption: Encryptor,
        storeCache: StoreCache,
        store: LoginProviderWriter
    ): SimpleStore {
        // With a null reporter, checkIsAcceptableType throws without reporting anything.
        return GsonSimpleStore(dataFile, encryption, null, storeCache, store)
    }

    fun buildSimpleStoreWithReporter(
        context: Context,
        reporter: ErrorReporter, autoSignInStorage: AutoSignInStorage
    ): SimpleStore {
        // If the V5StoreCacheSingleton cache already holds data, the new store skips reading the
        // file in init.
        return GsonSimpleStore(
            DataFileSingleton.getInstance(context),
            SymmetricCipher(KeyDerivation(AndroidKeyProvider(context))),
            reporter,
            V5StoreCacheSingleton.getInstance(),
            ContextLoginProviderWriter(context, reporter, autoSignInStorage)
        )
    }
}
