package securefile;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/**
 * A stand-in for the master-key spec of androidx.security-crypto (MasterKeys.AES256_GCM_SPEC),
 * which no registry here serves: an AES-256 GCM key without padding, for encrypt and decrypt, in
 * the Android Keystore under the library's alias.
 */
public final class KeyGenSpecs {
    public static final KeyGenParameterSpec AES256_GCM_SPEC = new KeyGenParameterSpec.Builder(
            "_androidx_security_master_key_", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build();

    private KeyGenSpecs() {
    }
}
