/*
 * Wires the token store together in one call. A device-id provider feeds EncryptionFactory's
 * symmetric crypto, and that crypto encrypts an EncryptedDataFileKeyValueStore over the
 * DataFileSingleton file. EncryptedSimpleStore then pairs this with the process-wide StoreCache,
 * so every store built here shares one cache.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;

import uk.co.quarator.iDAuth.Cryptography.DeviceIdProvider;
import uk.co.quarator.iDAuth.Cryptography.EncryptionFactory;

/**
 * Builds the token store: the encrypted file "authstore" in the app's files folder, behind the
 * shared in-memory cache. The cipher key comes from the app key and the device id.
 */
public final class SimpleStoreFactory {

    private SimpleStoreFactory() {
    }

    public static SimpleStore buildSimpleStore(final Context context) {
        DeviceIdProvider deviceIdProvider = new DeviceIdProvider() {
            @Override
            public byte[] getDeviceId() {
                // The id is read fresh on every call rather than being held.
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // String.valueOf turns a null id into the text "null" instead of throwing.
                return String.valueOf(androidId).getBytes(StandardCharsets.UTF_8);
            }
        };
        KeyValueStore keyValueStore = new EncryptedDataFileKeyValueStore(DataFileSingleton.getInstance(context),
                new EncryptionFactory(deviceIdProvider).createSymmetricCrypto(), null);
        return new EncryptedSimpleStore(keyValueStore, V5StoreCacheSingleton.getInstance());
    }
}
