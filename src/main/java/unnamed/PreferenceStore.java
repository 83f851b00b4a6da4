/*
 * Opens one app-private SharedPreferences file by a fixed name and answers boolean reads from it,
 * returning the caller's default when the key is absent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's data store: its settings, kept in one private preferences file.
 */
public final class PreferenceStore {
    public static final String FILE_NAME = "app_settings";

    public final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
