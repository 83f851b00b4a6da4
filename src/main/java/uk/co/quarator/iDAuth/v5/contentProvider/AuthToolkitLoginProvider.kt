/*
 * A content provider whose insert stores a refresh token encrypted in app-private storage. insert
 * reads the token from the supplied values and checks that the key spec from KeyGenSpecs is
 * AES-256 GCM for encrypt and decrypt. It creates an Android Keystore key under that spec's alias
 * if none exists, then loads or creates a Tink streaming keyset in shared preferences, wrapped by
 * that key. The token is written through an encrypting stream to a fixed file that replaces any
 * earlier one. The other operations return fixed values and touch no storage.
 */
package uk.co.quarator.iDAuth.v5.contentProvider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import com.google.crypto.tink.StreamingAead
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.google.crypto.tink.streamingaead.StreamingAeadConfig

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.util.Arrays

import javax.crypto.KeyGenerator

import securefile.SyncedFileOutputStream
import securefile.KeysetTemplate
import securefile.KeyGenSpecs

class AuthToolkitLoginProvider : ContentProvider() {
    /**
     * Returning true reports successful start-up; nothing is set up here, because insert builds
     * its keys on each call.
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        TODO("Not yet implemented")
    }

    /**
     * Null means this provider reports no MIME type for any URI.
     */
    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        var refreshToken = values?.get("refreshToken")?.toString()

        val keyGenParameterSpec: KeyGenParameterSpec = KeyGenSpecs.AES256_GCM_SPEC

        // Only an AES-256 GCM encrypt/decrypt key without padding is accepted
        if (keyGenParameterSpec.keySize != 256) {
            throw IllegalArgumentException(
                "invalid key size, want 256 bits got " + keyGenParameterSpec.keySize + " bits"
            )
        }
        // Arrays.equals compares element by element, so a spec listing any extra mode, for example
        // GCM and CBC, fails.
        if (!Arrays.equals(keyGenParameterSpec.blockModes, arrayOf("GCM"))) {
            throw IllegalArgumentException(
                "invalid block mode, want GCM got " + Arrays.toString(keyGenParameterSpec.blockModes)
            )
        }
        // The purposes must be exactly the encrypt and decrypt bits combined, so a spec that also
        // has PURPOSE_SIGN is rejected.
        if (keyGenParameterSpec.purposes != (KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)) {
            throw IllegalArgumentException(
                "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got " + keyGenParameterSpec.purposes
            )
        }
        if (!Arrays.equals(keyGenParameterSpec.encryptionPaddings, arrayOf("NoPadding"))) {
            throw IllegalArgumentException(
                "invalid padding mode, want NoPadding got " + Arrays.toString(keyGenParameterSpec.encryptionPaddings)
            )
        }
        // Keys needing authentication are accepted only with a time window; with authentication
        // required, a validity of 0 or -1 throws.
        if (keyGenParameterSpec.isUserAuthenticationRequired &&
            keyGenParameterSpec.userAuthenticationValidityDurationSeconds < 1
        ) {
            throw IllegalArgumentException(
                "per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)"
            )
        }

        val keystoreAlias = keyGenParameterSpec.keystoreAlias

        // Generate the key in the Android Keystore unless one already exists under the spec's alias.
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // An AndroidKeyStore instance must be loaded before containsAlias can be called.
        keyStore.load(null)

        // An existing key is reused so the keyset it already wraps can still be decrypted.
        if(!keyStore.containsAlias(keystoreAlias)){
            val keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore"
            )
            keyGenerator.init(keyGenParameterSpec)
            keyGenerator.generateKey()
        }

        var masterKeyAlias = keyGenParameterSpec.keystoreAlias
        // storage directory
        var directory = context?.filesDir

        var fileName = "auth_toolkit_shared_data.json"

        var fileToWrite = File(directory, fileName)
        // Deleting the old file lets each insert replace the stored token; the exists check below
        // throws only if this delete did not succeed.
        if(fileToWrite.exists()) fileToWrite.delete()
        var encScheme = KeysetTemplate.AES256_GCM_HKDF_4KB

        val sharedPrefsFileName = "__androidx_security_crypto_encrypted_file_pref__"
        val keysetPrefsFileName = "__androidx_security_crypto_encrypted_file_keyset__"

        val context1 = context!!

        // The streaming AEAD types must be registered before getPrimitive can build a
        // StreamingAead from the keyset.
        StreamingAeadConfig.register()

        // The builder reads the keyset from the named preference file, or creates one from the
        // template if none is stored, encrypted by the keystore key at the master key URI.
        val aead: StreamingAead = AndroidKeysetManager.Builder()
            .withKeyTemplate(encScheme.keyTemplate)
            .withSharedPref(context1, keysetPrefsFileName, sharedPrefsFileName)
            .withMasterKeyUri("android-keystore://$masterKeyAlias")
            .build()
            .keysetHandle
            .getPrimitive(StreamingAead::class.java)

        var refreshTokenArray = refreshToken?.toByteArray(StandardCharsets.UTF_8)
        if (fileToWrite!!.exists()) {
            throw IOException("output file already exists, please use a new file: ${fileToWrite.name}")
        }

        val fileOutputStream = FileOutputStream(fileToWrite)
        val streamingAead = aead
        // The file name is bound as associated data, so decryption must supply the same name.
        val encryptingStream =
            streamingAead.newEncryptingStream(
                fileOutputStream,
                fileToWrite.name.toByteArray(StandardCharsets.UTF_8)
            )

        val outputStream = SyncedFileOutputStream(fileOutputStream.fd, encryptingStream)

        outputStream.write(refreshTokenArray)
        outputStream.flush()
        outputStream.close()

        val contentProviderUri = ContentUris.withAppendedId(
            Uri.parse("content://" + context?.packageName + "/contentProvider"), 1)

        return contentProviderUri

        }

    /**
     * Reports one row deleted without removing any data.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 1
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        // Reports one row updated without changing any data.
        return 1
    }
}
