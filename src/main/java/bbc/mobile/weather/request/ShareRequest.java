/*
 * Saves a forecast bitmap as a PNG in the app's private files directory and returns a content URI
 * for it through FileProvider, so other apps can be given access. No network is involved despite
 * the inherited method name. The file name is built from the chosen day's local date and the
 * location name. Any write or close failure returns null instead of a URI.
 */
package bbc.mobile.weather.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import bbc.mobile.weather.model.Forecast;

import com.octo.android.robospice.request.SpiceRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A request that saves the forecast image to a file and returns its content URI.
 */
public class ShareRequest extends SpiceRequest<Uri> {
    private final String TAG = ShareRequest.class.getSimpleName();

    private final Context mContext;
    private final Bitmap mBitmap;
    /**
     * Index of the forecast day whose date goes into the file name.
     */
    private final int mDay;
    private final Forecast mForecast;

    public ShareRequest(Context context, Bitmap bitmap, int day, Forecast forecast) {
        super(Uri.class);
        mContext = context;
        mBitmap = bitmap;
        mForecast = forecast;
        mDay = day;
    }

    @Override
    public Uri loadDataFromNetwork() {
        Uri imageUri = null;

        String filename = getFilename();
        File imagePath = new File(mContext.getFilesDir(), filename);
        // The URI is worked out before the file is written, and is discarded below if writing
        // fails.
        imageUri = FileProvider.getUriForFile(mContext, "bbc.mobile.weather.fileprovider", imagePath);

        OutputStream fos = null;
        try {
            // A 64 KiB buffer lets the encoder write in large chunks.
            fos = new BufferedOutputStream(new FileOutputStream(imagePath), 65536);
            // PNG is lossless, so Android ignores the quality value of 50.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
        } catch (IOException ignored) {
            imageUri = null;
        } finally {
            // Flushing before close pushes buffered bytes to the file; a failure here returns null
            // even if compression succeeded.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                return null;
            }
        }

        return imageUri;
    }

    private String getFilename() {
        // The location name is used as-is, and a second share for the same day and location
        // overwrites the earlier file, because FileOutputStream truncates it.
        return String.format("BBC_Weather_%s_%s.png", getDate(),
                mForecast.getLocationName());
    }

    private String getDate() {
        // Hyphens and whitespace become underscores, so "a-b c" turns into "a_b_c".
        return mForecast.atDay(mDay).getSummary().getLocalDate().replaceAll("[-\\s]", "_");
    }

}
