package securefile;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeyTemplates;

import java.security.GeneralSecurityException;

/**
 * A stand-in for androidx.security-crypto's EncryptedFile.FileEncryptionScheme, which no registry
 * here serves: the Tink streaming-AEAD key template of each file encryption scheme.
 */
public enum KeysetTemplate {
    AES256_GCM_HKDF_4KB("AES256_GCM_HKDF_4KB");

    private final String templateName;

    KeysetTemplate(String templateName) {
        this.templateName = templateName;
    }

    public KeyTemplate getKeyTemplate() throws GeneralSecurityException {
        return KeyTemplates.get(templateName);
    }
}
