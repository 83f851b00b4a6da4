/*
 * Reads a whole asset file into one string, logging instead of throwing on read or close errors.
 */
package bbc.mobile.weather.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    public static String readTextFileFromAssets(Context context, String fileName) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(fileName)));

            String line;
            // readLine strips line terminators and none are added back, so lines "a" and "b" come
            // back as "ab".
            while ((line = reader.readLine()) != null)
                buffer.append(line);
        } catch (IOException e) {
            Log.e(TAG, "Could not read the file " + fileName);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Could not close the reader for " + fileName);
                }
            }
        }

        // After a read error this returns what was read before it, which is the empty string if
        // the asset could not be opened.
        return buffer.toString();
    }
}
