package unnamed;

import android.content.Context;

import org.slf4j.Logger;

import java.io.File;

/**
 * Stand-in for the Optimizely Android SDK (not served): its files in the app's files folder. The id tells the storages
 * of one merged class apart.
 */
public final class FileStorage {
    public final int id;
    public final Context context;
    public final Logger logger;

    public FileStorage(int id, Context context, Logger logger) {
        this.id = id;
        this.context = context;
        this.logger = logger;
    }

    public File file(String name) {
        return new File(context.getFilesDir(), name);
    }
}
