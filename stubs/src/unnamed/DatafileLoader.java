package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the Optimizely Android SDK (not served): the datafile saved on this device, one file per key.
 */
public final class DatafileLoader {
    public File datafileFile(Context context, DatafileSource source) {
        return new File(context.getFilesDir(), "optly-data-file-" + source.key() + ".json");
    }

    public boolean isDatafileSaved(Context context, DatafileSource source) {
        return datafileFile(context, source).exists();
    }

    /** The saved datafile, or null when there is none or it can't be read. */
    public String loadSavedDatafile(Context context, DatafileSource source) {
        try {
            return new String(Files.readAllBytes(datafileFile(context, source).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
