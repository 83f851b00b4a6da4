/*
 * Animation update listener that recolours an app bar while a ValueAnimator runs. On each frame it
 * blends the layout's P value with the default colour of the given tint list. It pushes the result
 * into the shared FillDrawable, and also calls setTint on the layout's Q when the layout's R
 * equals the selected tint id.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;

import com.google.android.material.appbar.AppBarLayout;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

public final class AppBarColorAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final AppBarLayout appBarLayout;
    public final ColorStateList tintColors;
    public final FillDrawable tintHolder;
    public final Integer selectedTintId;

    public AppBarColorAnimator(AppBarLayout appBarLayout, ColorStateList tintColors, FillDrawable tintHolder, Integer selectedTintId) {
        this.appBarLayout = appBarLayout;
        this.tintColors = tintColors;
        this.tintHolder = tintHolder;
        this.selectedTintId = selectedTintId;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = AppBarLayout.U;
        AppBarLayout appBarLayout = this.appBarLayout;
        AbstractCollection listeners = appBarLayout.L;
        ArrayList liftListeners = appBarLayout.K;
        // The animated value must be a Float, or the cast throws. ColorBlending.mix combines it
        // with P and the tint list's default colour into one int colour, and that same int feeds
        // both the fill and the optional Q tint.
        int i2 = ColorBlending.mix((Float) valueAnimator.getAnimatedValue(), appBarLayout.P, this.tintColors.getDefaultColor());
        ColorStateList colorStateListValueOf = ColorStateList.valueOf(i2);
        FillDrawable fillDrawable = this.tintHolder;
        fillDrawable.setFillColor(colorStateListValueOf);
        if (appBarLayout.Q != null) {
            Integer num = appBarLayout.R;
            // The match uses Integer.equals on R, so a null R never tints Q, even when
            // selectedTintId is also null.
            if (num != null && num.equals(this.selectedTintId)) {
                appBarLayout.Q.setTint(i2);
            }
        }
        if (!liftListeners.isEmpty()) {
            for (Object next : liftListeners) {
                if (next == null) {
                    if (fillDrawable.state.fillColor != null) {
                        throw null;
                    }
                    continue;
                }
                Failures.raise();
                return;
            }
        }
        if (!listeners.isEmpty()) {
            Iterator it = listeners.iterator();
            if (it.hasNext()) {
                throw IteratorFailures.fromIterator(it);
            }
        }
    }
}
