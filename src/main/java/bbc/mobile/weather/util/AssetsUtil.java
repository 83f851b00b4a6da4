/*
 * Loads fonts and text files from the app's assets and keeps each in a static map keyed by asset
 * path, so later requests skip the read. The single instance is built on the first getInstance
 * call and fetches its six Helvetica faces at construction through getTypeFace, so those faces
 * share the font cache with direct callers. Text files go through readTextFileFromAssets, which
 * caches a file only after a complete read.
 */
package bbc.mobile.weather.util;

import android.graphics.Typeface;

import bbc.mobile.weather.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class AssetsUtil {
    private static final String TAG = AssetsUtil.class.getSimpleName();

    /**
     * Guarded by its own monitor in getTypeFace. Failed loads are never stored, so a later call
     * for the same path tries the asset again.
     */
    private static final HashMap<String, Typeface> mTypefaceCache = new HashMap<>();
    private static HashMap<String, String> mTextFilesCache = new HashMap<>();
    /**
     * These run when the holder builds the instance; a face that fails to load stays null for that
     * instance's lifetime.
     */
    private Typeface helveticaRegular = getTypeFace("fonts/HelveticaNeue-Regular.ttf");
    private Typeface helveticaBold = getTypeFace("fonts/HelveticaNeue-Bold.ttf");
    private Typeface helveticaLight = getTypeFace("fonts/HelveticaNeue-Light.ttf");
    private Typeface helveticaMedium = getTypeFace("fonts/HelveticaNeue-Medium.ttf");
    private Typeface helveticaItalic = getTypeFace("fonts/HelveticaNeue-Italic.ttf");
    private Typeface helveticaMediumItalic = getTypeFace("fonts/HelveticaNeue-MediumItalic.ttf");


    public static AssetsUtil getInstance() {
        return InstanceHolder.mInstance;
    }

    private static class InstanceHolder {
        /**
         * The JVM initialises this holder only on first access, so the instance and its fonts are
         * built lazily and once.
         */
        private static final AssetsUtil mInstance = new AssetsUtil();
    }

    private AssetsUtil() {
        // No implementation
    }

    /**
     * Returns the cached face for the path, loading it on first request; returns null if loading
     * throws.
     */
    public static Typeface getTypeFace(String path) {
        synchronized (mTypefaceCache) {
            if (!mTypefaceCache.containsKey(path)) {
                try {
                    Typeface tf = Typeface.createFromAsset(App.getContext().getAssets(), path);
                    mTypefaceCache.put(path, tf);
                } catch (Exception e) {
                    Logger.d(TAG, "Typeface not loaded.");
                    return null;
                }
            }
            return mTypefaceCache.get(path);
        }
    }

    public Typeface getHelveticaRegular() {
        return helveticaRegular;
    }

    public Typeface getHelveticaBold() {
        return helveticaBold;
    }

    public Typeface getHelveticaLight() {
        return helveticaLight;
    }

    public Typeface getHelveticaMedium() {
        return helveticaMedium;
    }

    public Typeface getHelveticaItalic() {
        return helveticaItalic;
    }

    public Typeface getHelveticaMediumItalic() {
        return helveticaMediumItalic;
    }

    public String readTextFileFromAssets(final String fileName) {
        String returnString = "";
        // The cache is checked before the empty-name test.
        if (mTextFilesCache.containsKey(fileName)) {
            return mTextFilesCache.get(fileName);
        } else {
            if(TextUtil.getInstance().isNullOrEmpty(fileName)){
                return returnString;
            }
            BufferedReader in = null;
            try {
                in  = new BufferedReader(
                        new InputStreamReader(App.getContext().getAssets().open(fileName)));

                String line;
                StringBuffer strBuffer = new StringBuffer();

                // readLine drops line terminators, so a file with lines "a" and "b" comes back as
                // "ab".
                while ( (line = in.readLine()) != null ) {
                    strBuffer.append(line);
                }
                returnString = strBuffer.toString();

                mTextFilesCache.put(fileName, returnString);
            } catch ( IOException e ) {
                // returnString is still empty here, so the caller gets "" and nothing is cached;
                // the next call reads the file again.
                Logger.d(TAG, "Could not read the file " + fileName);
            } finally {
                if ( in != null ) {
                    try {
                        in.close();
                    } catch ( IOException e ) {
                        Logger.d(TAG, "Could not close the reader for " + fileName);
                    }
                }
            }
            return returnString;
        }
    }

}
