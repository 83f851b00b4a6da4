package uk.co.quarator.iDAuth.v5.simplestore

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import uk.co.quarator.iDAuth.Cryptography.Encryption as Encryptor
import uk.co.quarator.iDAuth.Cryptography.EncryptionException as CryptoException
import uk.co.quarator.iDAuth.Cryptography.SymmetricEncryption as SymmetricCipher
import java.io.IOException

class EncryptedDataFileKeyValueStore(private val dataFile: DataFile,
                                     private val encryption: Encryptor,
                                     private val reporter: ErrorReporter?
): KeyValueStore {

    private fun ensureDatabaseFileExists(dataFile: DataFile) {
        if (!dataFile.exists()) {
            persistDataMap(HashMap())
        }
    }

    /**
     * An empty encrypted map is rewritten so the next read succeeds instead of failing again. If
     * that write fails, SimpleStoreException escapes the read.
     */
    private fun resetStateOnDataReadFailure() {
        clearStore()
        ensureDatabaseFileExists(dataFile)
    }

    override fun clearStore() {
        dataFile.delete()
    }

    override fun obtainDataMap(): Map<String, String> {
        try {
            // A missing file becomes an encrypted empty map, so a fresh store reads as empty
            // rather than raising IOException.
            ensureDatabaseFileExists(dataFile)
            val encryptedData = dataFile.read()
            // The Encryptor must also be a SymmetricCipher, or this cast throws
            // ClassCastException, which no handler below catches.
            val data = (encryption as SymmetricCipher).decrypt(encryptedData).toString(Charsets.UTF_8)
            val mapType = object : TypeToken<Map<String, String>>() {}.type
            return Gson().fromJson(data, mapType)
        } catch (cryptoException: CryptoException) {
            reporter?.report(StoreFailureKind.DECRYPTION_FAILURE, cryptoException.localizedMessage)
            resetStateOnDataReadFailure()
        } catch (jsonParseException: JsonParseException) {
            reporter?.report(StoreFailureKind.SIGNED_OUT_DATA_MIGRATION_FAILURE, jsonParseException.localizedMessage)
            resetStateOnDataReadFailure()
        } catch (exception: IOException) {
            reporter?.report(StoreFailureKind.IO_EXCEPTION_FAILURE, exception.localizedMessage)
            resetStateOnDataReadFailure()
        }
        // Unreadable data was discarded, so the store is empty now
        return LinkedTreeMap()
    }

    override fun persistDataMap(dataMap: Map<String, String>) {
        try {
            val data = Gson().toJson(dataMap).toByteArray(Charsets.UTF_8)
            val encryptedData = (encryption as SymmetricCipher).encrypt(data)
            dataFile.write(encryptedData!!)
        } catch (cryptoException: CryptoException) {
            reporter?.report(StoreFailureKind.ENCRYPTION_FAILURE, cryptoException.localizedMessage)
            // Write failures propagate rather than reset, so callers learn nothing was saved.
            throw SimpleStoreException(cryptoException)
        } catch (exception: IOException) {
            reporter?.report(StoreFailureKind.IO_EXCEPTION_FAILURE, exception.localizedMessage)
            throw SimpleStoreException(exception)
        }
    }
}
