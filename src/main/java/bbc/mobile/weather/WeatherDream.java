/*
 * Runs a full-screen, non-interactive screensaver that cycles through sky images with a crossfade.
 * WeatherBackgroundDrawable chooses the image pair from the time elapsed since it was created:
 * each 5000 ms period fades from one entry of assets to the next. Every draw calls invalidateSelf,
 * so the animation keeps redrawing.
 */
package bbc.mobile.weather;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.service.dreams.DreamService;

@TargetApi(17)
public class WeatherDream extends DreamService {

    private static final String TAG = "WeatherDream";
    /**
     * Only passed to the first loadDrawables call, shifting that call's clock forward by 600 ms.
     */
    private static final int TRANSITION_INTERVAL = 600;
    private static final int BACKGROUND_CYCLE_INTERVAL = 5000;
    private WeatherBackgroundDrawable weatherBackgroundDrawable;

    /**
     * Most images appear twice in a row, so a period that fades an image into itself holds it
     * still before the next period fades to a new one; the 19 entries loop every 95 seconds.
     */
    private int[] assets = {R.drawable.sky_2, R.drawable.sky_2, R.drawable.sky_1, R.drawable.sky_1, R.drawable.sky_5, R.drawable.sky_5, R.drawable.sky_8, R.drawable.sky_8, R.drawable.sky_9, R.drawable.sky_9, R.drawable.sky_11b, R.drawable.sky_11b, R.drawable.sky_5b, R.drawable.sky_5b, R.drawable.sky_3b, R.drawable.sky_3b, R.drawable.sky_11, R.drawable.sky_11, R.drawable.sky_13};

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setInteractive(false);
        setFullscreen(true);

        setContentView(R.layout.weather_dream);

        weatherBackgroundDrawable = new WeatherBackgroundDrawable();
        // Loads the first pair before the drawable is attached; the returned fraction is
        // discarded.
        weatherBackgroundDrawable.loadDrawables(TRANSITION_INTERVAL);
        findViewById(R.id.weatherDream).setBackgroundDrawable(weatherBackgroundDrawable);

    }

    private class WeatherBackgroundDrawable extends Drawable {


        /**
         * Starting at -1 makes the first loadDrawables call load a pair.
         */
        private int assetIndex = -1;
        private Drawable dFrom, dTo;
        private long baseTimeMillis = SystemClock.uptimeMillis();


        @Override
        public void draw(Canvas canvas) {
            // alpha is the fraction of the current period elapsed, from 0 up to just under 1; at
            // 2500 ms into a period it is 0.5, and dTo is drawn at (int)(255*0.5) = 127 over a
            // fully opaque dFrom.
            final float alpha = loadDrawables(0);

            dFrom.setAlpha(255);
            if (alpha < 1.0f) dFrom.draw(canvas);
            if (alpha > 0.0f) {
                dTo.setAlpha((int) (0xFF * alpha));
                dTo.draw(canvas);
            }

            // Schedules another draw straight away, which keeps the fade moving.
            invalidateSelf();
        }

        @Override
        public void setBounds(Rect bounds) {
            // Forwarding the bounds keeps both images sized to the view after layout changes.
            super.setBounds(bounds);
            if (dFrom != null) {
                dFrom.setBounds(bounds);
            }
            if (dTo != null) {
                dTo.setBounds(bounds);
            }
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            if (dFrom != null) {
                dFrom.setBounds(left, top, right, bottom);
            }
            if (dTo != null) {
                dTo.setBounds(left, top, right, bottom);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        /**
         * Alpha and colour filter requests are ignored; the fade sets alpha on the inner drawables
         * itself.
         */
        @Override
        public void setAlpha(int i) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }


        float loadDrawables(int timeOffset) {

            long clock = SystemClock.uptimeMillis() + timeOffset;
            long timeMillis = clock - baseTimeMillis;
            // Example: 12300 ms after creation gives 12300/5000 = 2, so index 2 fades to index 3
            // and the fraction returned is 2300/5000 = 0.46; the modulo wraps index 18's successor
            // back to 0.
            final int assetIndex = (int) (timeMillis / BACKGROUND_CYCLE_INTERVAL) % assets.length;
            if (this.assetIndex != assetIndex) {
                this.assetIndex = assetIndex;
                // New drawables are fetched only when the index changes, once per period, and
                // given the current bounds because they start with none.
                dFrom = getResources().getDrawable(assets[assetIndex]);
                dTo = getResources().getDrawable(assets[(assetIndex + 1) % assets.length]);
                dFrom.setBounds(getBounds());
                dTo.setBounds(getBounds());
            }

            final long fadeIntervalStart = (timeMillis % BACKGROUND_CYCLE_INTERVAL);
            return (float) fadeIntervalStart / BACKGROUND_CYCLE_INTERVAL;
        }
    }
}
