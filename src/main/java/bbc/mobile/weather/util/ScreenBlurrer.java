package bbc.mobile.weather.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

/**
 * This class will blur the current bitmap in the provided ImageView.
 *
 * It will blur a whole image completely i.e. the current ambience image, and it will also blur part of the current ambience image
 * in preparation of a detailed blur or currently viewing a detailed blur.
 *
 */
public class ScreenBlurrer {

    /**
     * Below 0.2 so the intrinsic's 25 limit is respected even before scaling; on tablets the
     * radius becomes about 14.1.
     */
    private static final float BLUR_RADIUS = 20f;
    private ImageView mImageView;
    private Bitmap mBlurredBG;
    private Drawable mUnBlurredBG;
    private boolean mBlurIsDetailed;
    ScreenBlurrerListener mScreenBlurrerListener;
    private int mDetailedBlurTop;
    private int mDetailedBlurBottom;
    /**
     * Fraction of the grab's size that is blurred, e.g. 1080x1920 becomes 216x384 on phones, or
     * 108x192 on tablets with the extra 0.5.
     */
    private static final float BITMAP_SCALE = 0.2f;


    /**
     * Constructor for this ScreenBlurrer object.
     * @param image the ImageView object that we want to blur the bitmap in.
     * @param screenBlurrerListener notified when a requested blur has been created.
     */
    public ScreenBlurrer(ImageView image, ScreenBlurrerListener screenBlurrerListener) {
        mScreenBlurrerListener = screenBlurrerListener;
        mImageView = image;
    }

    public boolean gotACurrentBlur(){
        return mBlurredBG != null;
    }

    public Bitmap getCurrentBlur() {
        return mBlurredBG;
    }

    public void unBlurImageView(){
        // Skips the set when the original is already shown, so the view isn't given the same
        // drawable again.
        if (mUnBlurredBG != null && (mImageView.getDrawable() != mUnBlurredBG)){
            mImageView.setImageDrawable(mUnBlurredBG);
        }
    }

    public void getNewBlur() {
        // Clearing both forces the next whole blur to capture the drawable shown now, rather than
        // reuse a stale one.
        mBlurredBG = null;
        mUnBlurredBG = null;
        requestNewBlur();
    }

    public void setDetailedBlurLimits(int top, int bottom) {
        mDetailedBlurTop = top;
        mDetailedBlurBottom = bottom;
    }

    public void blurWholeImage() {
        boolean newBlur = createWholeAmbienceBlurAndUnblurIfNeeded();

        // The blurred image won't be effected by other ambiences.
        if (newBlur) {
            // A blur made just now is always shown. Otherwise it is shown only when the view holds
            // a different bitmap.
            mImageView.setImageDrawable(new BitmapDrawable(mImageView.getContext().getResources(), mBlurredBG));
        } else if (mImageView.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) mImageView.getDrawable()).getBitmap() != mBlurredBG) {
            mImageView.setImageDrawable(new BitmapDrawable(mImageView.getContext().getResources(), mBlurredBG));
        } else if (mImageView.getDrawable() instanceof TransitionDrawable && ((BitmapDrawable)((TransitionDrawable) mImageView.getDrawable()).
                getDrawable(1)).getBitmap() != mBlurredBG) {
            mImageView.setImageDrawable(new BitmapDrawable(mImageView.getContext().getResources(), mBlurredBG));
        }
    }

    public void cancelAnyPendingBlurs() {
        // Removes only a queued runnable. A blur task already handed to AsyncTask still runs and
        // still notifies the listener.
        mImageView.removeCallbacks(mBlurRunnable);
    }

    /**
     * This method will blur the whole ambience.
     * If the ambience has yet to be blurred then it will blur the whole of the image view
     * on the calling thread - on the UI thread this could potentially cause pauses.
     *
     * @return True if a new blur was created or false if a blur already existed.
     */
    private synchronized boolean createWholeAmbienceBlurAndUnblurIfNeeded() {
        boolean newBlur = false;
        if (mBlurredBG == null || mBlurIsDetailed) { // Create a blurred background.
            // Captured before blurring so unBlurImageView() can restore exactly what was shown.
            mUnBlurredBG = mImageView.getDrawable();
            // Rows 0 to the view height give a full-height grab.
            mBlurredBG = ScreenBlurrer.blur(mImageView.getDrawable(), mImageView.getContext(), mImageView.getWidth(),  mImageView.getHeight(), 0, mImageView.getHeight());
            mBlurIsDetailed = false;
            newBlur = true;
        }
        return newBlur;
    }

    /**
     * Called from the UI thread it resets the Detailed blur and sets it off again. It will transfer to a
     * background thread so we don't block the UI thread.
     */
    private void requestNewBlur() {
        // Removing first keeps one queued run however many requests arrive before the UI thread
        // gets to it.
        mImageView.removeCallbacks(mBlurRunnable);
        mImageView.post(mBlurRunnable);
    }

    /**
     * This method will take the current drawable from the imageview (Should be TransitionDrawable)
     * and using the dimensions of the ImageView object create a detailed background that only has a section
     * of the background blurred. This is asynchronous so it needs to be done off of the UI thread.
     */
    private synchronized void createDetailedBlur() {
        // Rows outside top..bottom are dropped, so the limits must satisfy 0 <= top < bottom <=
        // view height.
        mBlurredBG = ScreenBlurrer.blur(mImageView.getDrawable(), mImageView.getContext(), mImageView.getWidth(), mImageView.getHeight(), mDetailedBlurTop, mDetailedBlurBottom);
        mBlurIsDetailed = true;
    }

    Runnable mBlurRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable runs on the UI thread; the blur itself runs in doInBackground, and the
            // listener is called back on the UI thread.
            AsyncTask<Void, Void, Void> blurTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if (DeviceUtil.getInstance().isTablet()) {
                        createDetailedBlur();
                    } else {
                        // When a whole blur already exists nothing is rebuilt, and the listener
                        // receives the existing bitmap.
                        ScreenBlurrer.this.createWholeAmbienceBlurAndUnblurIfNeeded();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    mScreenBlurrerListener.onBlurCreated(mBlurredBG);
                }
            };
            blurTask.execute(null, null, null);
        }
    };

    /**
     * Generate a blurred Bitmap of the given section of the drawable.
     *
     * @param drawable   the drawable to grab and blur (the next ambience if it is a TransitionDrawable)
     * @return the blurred Bitmap
     */
    public static Bitmap blur(Drawable drawable, Context context, int imageViewWidth, int imageViewHeight, int top, int bottom) {
        Bitmap screenGrab = getScreenGrab(drawable, imageViewWidth, imageViewHeight, top, bottom, 0, imageViewWidth);
        return blur(context, screenGrab);
    }

    public static Bitmap blur(Drawable drawable, Context context, int imageViewWidth, int imageViewHeight, int top, int bottom,
                              int left, int right) {
        Bitmap screenGrab = getScreenGrab(drawable, imageViewWidth, imageViewHeight, top, bottom, left, right);
        return blur(context, screenGrab);
    }

    /**
     * Shared by every call. Each call replaces both, and the returned bitmap is the same object as
     * outputBitmap.
     */
    private static Bitmap inputBitmap;
    private static Bitmap outputBitmap;

    public static synchronized Bitmap blur(Context ctx, Bitmap image) {
        float scaleMultiplier = 1f;
        if (DeviceUtil.getInstance().isTablet()) {
            scaleMultiplier = 0.5f;
        }
        // Example on a phone: 1080 * 0.2 * 1 = 216 wide.
        int width = Math.round(image.getWidth() * BITMAP_SCALE * scaleMultiplier);
        int height = Math.round(image.getHeight() * BITMAP_SCALE * scaleMultiplier);

        inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(ctx);
        // U8_4 matches the four bytes per pixel of ARGB_8888 bitmaps.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // Scaled by the square root of the size multiplier: 20 on phones, 20 * sqrt(0.5) ≈ 14.1 on
        // tablets.
        theIntrinsic.setRadius((float) (BLUR_RADIUS * Math.sqrt(scaleMultiplier)));
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // The intrinsic writes into the allocation, so the result has to be copied back into the
        // bitmap.
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }

    /*
     * Creation of the temporary bitmap is only done if one hasn't already been created - or it is a different size.
     * Otherwise the bitmap is reused.
     */
    private static Bitmap workingBitmap;
    private static int workingBitmapHeight;

    private static synchronized Bitmap getScreenGrab(Drawable drawable, int screenWidth, int screenHeight, int top, int bottom,
                                        int left, int right) {
        // Reuse is decided on height and width; a recycled bitmap is dropped before a new one is made.
        if (workingBitmap != null && (workingBitmapHeight != screenHeight || workingBitmap.getWidth() != screenWidth)) {
            workingBitmap.recycle();
            workingBitmap = null;
        }
        if (workingBitmap == null) {
            workingBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            workingBitmapHeight = workingBitmap.getHeight();
        }
        Drawable nextAmbience;
        // For a transition, layer 1 is drawn, so the blur matches the image the transition ends
        // on.
        if (drawable instanceof TransitionDrawable) {
            nextAmbience = ((TransitionDrawable)drawable).getDrawable(1);
        } else {
            nextAmbience = drawable;
        }
        Canvas c = new Canvas(workingBitmap);
        // The bitmap isn't cleared, so pixels the drawable doesn't cover keep the previous grab.
        nextAmbience.draw(c);
        // Crop, e.g. top 300 and bottom 900 give 600 rows. Out-of-range limits make createBitmap
        // throw IllegalArgumentException.
        return Bitmap.createBitmap(workingBitmap, left, top, right - left, bottom - top);
    }

    /**
     * ScreenBlurrerListener interface.
     */
    public interface ScreenBlurrerListener {

        /**
         * Called after the whole ambience is blurred or the part of the ambience specified has been blurred.
         * @param blur the blurred bitmap
         */
        void onBlurCreated(Bitmap blur);
    }

}
