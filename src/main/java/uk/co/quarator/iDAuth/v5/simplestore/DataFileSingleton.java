/*
 * Lazily builds one shared DataFile over the file "authstore" in the app's files directory.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import android.content.Context;

import java.io.File;

final class DataFileSingleton {

    private DataFileSingleton() {}

    private static DataFile getDataFile(final Context context) {
        return new StreamBasedDataFile(new File(context.getFilesDir(), "authstore"));
    }

    private static DataFile instance;

    /**
     * The context is only read on the first call, and later calls return the cached instance.
     */
    public static DataFile getInstance(final Context context) {
        if (instance == null) {
            instance = getDataFile(context);
        }
        return instance;
    }
}
