/*
 * Runs a weather image slideshow: once attached to a window, it cross-fades its background every
 * 5000 ms from the image on screen to one chosen at random from a fixed pool. One Runnable does
 * the work and reposts itself on this view's handler, keeping the current image in mDrawable
 * between runs. Detaching sets a flag that makes the next run return without drawing or reposting,
 * which ends the loop.
 */
package bbc.mobile.weather.extension;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import bbc.mobile.weather.R;

import java.util.Random;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class WeatherDreamLayout extends FrameLayout {
    private View mView;

    private int[] assets = {
            R.drawable.clear_sky_n,
            R.drawable.drizzle_d,
            R.drawable.drizzle_n,
            R.drawable.fog_d,
            R.drawable.fog_n,
            R.drawable.hail_d,
            R.drawable.hail_n,
            R.drawable.hail_shower_d,
            R.drawable.hail_shower_n,
            R.drawable.hazy_d,
            R.drawable.hazy_n,
            R.drawable.heavy_rain_d,
            R.drawable.heavy_rain_n,
            R.drawable.heavy_rain_shower_d,
            R.drawable.heavy_rain_shower_n,
            R.drawable.heavy_snow_d,
            R.drawable.heavy_snow_n,
            R.drawable.heavy_rain_shower_d,
            R.drawable.heavy_snow_shower_n,
            R.drawable.light_rain_d,
            R.drawable.light_rain_n,
            R.drawable.light_rain_shower_d,
            R.drawable.light_rain_shower_n,
            R.drawable.light_snow_d,
            R.drawable.light_snow_n,
            R.drawable.light_snow_shower_d,
            R.drawable.light_snow_shower_n,
            R.drawable.mist_d,
            R.drawable.mist_n,
            R.drawable.partly_cloudy_n,
            R.drawable.sandstorm_d,
            R.drawable.sandstorm_n,
            R.drawable.sleet_d,
            R.drawable.sleet_n,
            R.drawable.sleet_shower_d,
            R.drawable.sleet_shower_n,
            R.drawable.sunny_d,
            R.drawable.sunny_intervals_d,
            R.drawable.thick_cloud_d,
            R.drawable.thick_cloud_n,
            R.drawable.thunderstorm_d,
            R.drawable.thunderstorm_n,
            R.drawable.white_cloud_d,
            R.drawable.white_cloud_n
    };

    /**
     * Image on screen and the fade's starting layer; it starts as the sunny image so the first
     * tick has a layer 0.
     */
    private int mDrawable = R.drawable.sunny_d;
    /**
     * Checked first in each run, so a callback already queued at detach still fires but neither
     * redraws nor reposts.
     */
    private boolean shouldStopRunnable = false;

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!shouldStopRunnable) {
                // Each index is equally likely, and the pick may equal the current image, giving a
                // fade between two identical layers.
                int value = assets[new Random().nextInt(assets.length)];
                Drawable[] layers = new Drawable[2];
                layers[0] = getResources().getDrawable(mDrawable);
                layers[1] = getResources().getDrawable(value);
                TransitionDrawable transitionDrawable = new TransitionDrawable(layers);

                mView.setBackground(transitionDrawable);
                // Fades layer 0 into layer 1 over 400 ms; storing value next makes it the
                // following tick's layer 0.
                transitionDrawable.startTransition(400);
                mDrawable = value;
                postDelayed(this, 5000);
            }
        }
    };

    public WeatherDreamLayout(Context context) {
        this(context, null);
    }

    public WeatherDreamLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherDreamLayout(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // View.inflate with this as root attaches the content and returns the root, so mView is
        // this layout and the backgrounds are set on it.
        mView = inflate(context, R.layout.view_weather_dream, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler exists only once the view is attached, so the loop cannot start from the
        // constructor.
        getHandler().post(mRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shouldStopRunnable = true;
    }
}
