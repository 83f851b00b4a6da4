/*
 * Builds one animator on each call, choosing the animator resource and its target view from the
 * fixed type. Types 0 and 1 load the flip_right_out and flip_left_in animators onto the holder's
 * flip container. Types 2 and 3 load flip_right_in and flip_left_out onto the holder's checkbox.
 * Type 4 fades the checkbox in, and every other value, negative ones included, fades it out. Each
 * invoke call asks the holder to load the resource again, so callers get a new Animator per call.
 */
package unnamed;

import android.animation.Animator;
import android.view.ViewGroup;
import android.widget.CheckBox;

import kotlin.jvm.functions.Function0;

public final class AnimatorFactory implements Function0 {
    /**
     * Picks the branch in invoke; it is fixed at construction, so one instance always yields the
     * same kind of animator.
     */
    public final int type;
    public final MultiUseHolder holder;

    public AnimatorFactory(MultiUseHolder multiUseHolder, int type) {
        this.type = type;
        this.holder = multiUseHolder;
    }

    @Override
    public final Object invoke() {
        // Supplies both the animator loader and the target views, so its views must exist before
        // invoke runs.
        MultiUseHolder checkableLayout = this.holder;
        switch (this.type) {
            case 0: {
                Animator loadAnimator = checkableLayout.loadAnimator(bbc.mobile.weather.R.animator.flip_right_out);
                loadAnimator.setTarget((ViewGroup) checkableLayout.flipContainer);
                return loadAnimator;
            }
            case 1: {
                Animator loadAnimator = checkableLayout.loadAnimator(bbc.mobile.weather.R.animator.flip_left_in);
                loadAnimator.setTarget((ViewGroup) checkableLayout.flipContainer);
                return loadAnimator;
            }
            case 2: {
                Animator loadAnimator = checkableLayout.loadAnimator(bbc.mobile.weather.R.animator.flip_right_in);
                loadAnimator.setTarget((CheckBox) checkableLayout.checkBox);
                return loadAnimator;
            }
            case 3: {
                Animator loadAnimator = checkableLayout.loadAnimator(bbc.mobile.weather.R.animator.flip_left_out);
                loadAnimator.setTarget((CheckBox) checkableLayout.checkBox);
                return loadAnimator;
            }
            case 4: {
                Animator loadAnimator = checkableLayout.loadAnimator(bbc.mobile.weather.R.animator.fade_in);
                loadAnimator.setTarget((CheckBox) checkableLayout.checkBox);
                return loadAnimator;
            }
            // Catches 5 and any other unlisted type, so an unexpected type still gives a fade-out
            // rather than an error.
            default: {
                Animator loadAnimator = checkableLayout.loadAnimator(bbc.mobile.weather.R.animator.fade_out);
                loadAnimator.setTarget((CheckBox) checkableLayout.checkBox);
                return loadAnimator;
            }
        }
    }
}
