/*
 * Interpolator that forwards every call to the owner's w field, reading it fresh each time, so
 * replacing w changes the curve.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class DelegatingInterpolator
implements Interpolator {
    public final dza animatorOwner;

    public DelegatingInterpolator(dza owner) {
        this.animatorOwner = owner;
    }

    @Override
    public final float getInterpolation(float f) {
        return this.animatorOwner.w.getInterpolation(f);
    }
}
