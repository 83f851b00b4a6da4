/*
 * Reads a named file from the root of external storage into one string, logging the path tried and
 * the full contents returned.
 */
package bbc.mobile.weather.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * A util to read test data from external storage.
 */
public class CucumberUtil {

    private final static String TAG = CucumberUtil.class.getSimpleName();

    public static CucumberUtil getInstance() {
        return InstanceHolder.mInstance;
    }

    private static class InstanceHolder {
        private static final CucumberUtil mInstance = new CucumberUtil();
    }

    private CucumberUtil() {
        // No implementation
    }

    public String getJsonFromSDCard(String filename) {

        StringBuilder json = new StringBuilder();

        File sdcard = Environment.getExternalStorageDirectory();
        //Get the text file
        File file = new File(sdcard, filename);
        Logger.d(TAG, "Attempting to read: " + sdcard + "/" + filename);
        //Read text from file
        try {
            // Chunks of up to 1024 chars are appended using the count actually read, so a
            // 2500-char file arrives as 1024, 1024 and 452 with no leftover buffer data.
            char[] buf = new char[1024];

            BufferedReader reader = new BufferedReader(new FileReader(file));

            int readBytes = 0;
            while ((readBytes = reader.read(buf)) != -1) {
                json.append(String.valueOf(buf, 0, readBytes));
            }

        } catch (FileNotFoundException fnfe) {
            // A missing file leaves json empty, so the method returns "" instead of throwing.
            Logger.d(TAG, "FileNotFoundException: Could not find a file: " + sdcard + "/" + filename);

            fnfe.printStackTrace();
        } catch (IOException e) {
            // A read error after some chunks returns the part already appended.
            Logger.d(TAG, "IO Exception: Could not find a file: " + sdcard + "/" + filename);

            e.printStackTrace();
        }
        Logger.d(TAG, "File contents: " + json.toString());
        return json.toString();
    }

}
