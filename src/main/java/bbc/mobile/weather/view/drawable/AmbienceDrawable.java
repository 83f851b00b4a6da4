/*
 * A three-layer drawable: an opaque bottom layer, a top layer whose alpha sets how far a crossfade
 * has gone, and a transition layer drawn over both until it fades out. fade sets the top layer's
 * alpha directly. animateTransitionLayer fades the transition layer from opaque to transparent.
 * Both share one ValueAnimator and cancel any running animation first; the cancel callback hides
 * the transition layer at once.
 */
package bbc.mobile.weather.view.drawable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

/**
 * {@link AmbienceDrawable} is used as a {@link LayerDrawable} composed of three Drawables. This
 * allows for crossfades between Drawables contained at layer 0 and layer 1. An initial
 * Drawable is stored at index 2 so that it can be shown (on top of all other Drawables) before
 * being faded out.
 */
public class AmbienceDrawable extends LayerDrawable implements Drawable.Callback {

    /**
     * reset also uses these indices as layer ids, so each setter below finds its layer by an id
     * equal to its index.
     */
    public final static int INDEX_BOTTOM_LAYER = 0;
    public final static int INDEX_TOP_LAYER = 1;
    public final static int INDEX_TRANSITION_LAYER = 2;

    private final static String TAG = AmbienceDrawable.class.getSimpleName();
    private final static int MIN_ALPHA = 0, MAX_ALPHA = 255;

    private ValueAnimator mValueAnimator;

    public AmbienceDrawable(Drawable bottomLayer, Drawable topLayer, Drawable initialTransitionLayer){
        this(new Drawable[]{bottomLayer, topLayer, initialTransitionLayer});
    }

    /**
     * The array must hold at least three non-null drawables, because reset reads indices 0 to 2.
     */
    public AmbienceDrawable(Drawable[] layers) {
        super(layers);
        reset();
    }

    /**
     * Starting state: top layer transparent, bottom and transition opaque. Only the transition
     * layer shows, wherever it covers the bottom one.
     */
    public void reset(){
        getDrawable(INDEX_TOP_LAYER).setAlpha(MIN_ALPHA);
        getDrawable(INDEX_BOTTOM_LAYER).setAlpha(MAX_ALPHA);
        getDrawable(INDEX_TRANSITION_LAYER).setAlpha(MAX_ALPHA);
        this.setId(INDEX_TOP_LAYER, INDEX_TOP_LAYER);
        this.setId(INDEX_BOTTOM_LAYER, INDEX_BOTTOM_LAYER);
        this.setId(INDEX_TRANSITION_LAYER, INDEX_TRANSITION_LAYER);
    }

    /**
     * Set the transition of {@link AmbienceDrawable}.
     * @param percent to show transition from bottom layer to top layer; valid values are from
     *               0 to 1 inclusive (0% to 100%).
     */
    public void fade(float percent){
        // Example: 0.5 gives (int) 127.5 = 127. Out-of-range percents are clamped to 0..255 by
        // fade(int).
        int targetAlpha = (int) (255 * percent);
        fade(targetAlpha);
    }

    public void fade(int alpha){
        // Cancelling first means a running transition animation hides the transition layer before
        // the new alpha applies.
        cancelExisingAnimation();

        if(alpha < MIN_ALPHA){
            alpha = MIN_ALPHA;
        }else if (alpha > MAX_ALPHA){
            alpha = MAX_ALPHA;
        }

        getDrawable(INDEX_TOP_LAYER).setAlpha(alpha);
        // Keeping the bottom layer fully opaque means the top layer's alpha alone controls the
        // blend.
        getDrawable(INDEX_BOTTOM_LAYER).setAlpha(MAX_ALPHA);
        Log.d(TAG, "fade: "+alpha);
        invalidateSelf();
    }

    public void setBottomLayer(Drawable bottomLayer){
        // Replaces the drawable in the layer whose id reset set to this index.
        setDrawableByLayerId(getId(INDEX_BOTTOM_LAYER), bottomLayer);
    }

    public void setTopLayer(Drawable topLayer){
        setDrawableByLayerId(getId(INDEX_TOP_LAYER), topLayer);
    }

    public void setInitialTransitionLayer(Drawable initialTransitionLayer){
        setDrawableByLayerId(getId(INDEX_TRANSITION_LAYER), initialTransitionLayer);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn directly in index order, so the transition layer always covers the other two.
        getDrawable(INDEX_BOTTOM_LAYER).draw(canvas);
        getDrawable(INDEX_TOP_LAYER).draw(canvas);
        getDrawable(INDEX_TRANSITION_LAYER).draw(canvas);
    }

    public void animateTransitionLayer(long duration){
        cancelExisingAnimation();

        // Animates alpha from full to none. The decelerate interpolator makes most of the fade
        // happen early.
        mValueAnimator = ValueAnimator.ofFloat(1f, 0f);
        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                // Example: an animated value of 0.5 gives alpha 127.
                int targetAlpha = (int) (255 * percent);
                getDrawable(INDEX_TRANSITION_LAYER).setAlpha(targetAlpha);
                invalidateSelf();
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces alpha to exactly 0 once the animation finishes. Cancel does the same, so
                // an interrupted fade never leaves the layer half visible.
                setTransitionLayerVisible(false);
                invalidateSelf();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setTransitionLayerVisible(false);
                invalidateSelf();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mValueAnimator.setDuration(duration);
        mValueAnimator.start();

        invalidateSelf();
    }

    private void cancelExisingAnimation(){
        if(mValueAnimator != null){
            mValueAnimator.cancel();
        }
    }

    /**
     * All or nothing: alpha is either 255 or 0, with no partial values.
     */
    public void setTransitionLayerVisible(boolean visible) {
        getDrawable(INDEX_TRANSITION_LAYER).setAlpha(visible ? MAX_ALPHA : MIN_ALPHA);
    }

}
