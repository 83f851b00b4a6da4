/*
 * Callbacks for when an image load starts and when its bitmap arrives.
 */
package unnamed;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onBitmapLoaded(ImageDetails imageDetails, Bitmap bitmap);

    void onLoadStarted();
}
