/*
 * Forwards text-view hooks to a p63 helper built for the TextView, but only while a63.d() returns
 * true. Otherwise transformation methods and input filters pass through unchanged and H does
 * nothing. J still records the flag in helper.r, so y reports the last value either way.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

public final class TextViewFontHelperWrapper extends rgb {
    public final p63 helper;

    public TextViewFontHelperWrapper(TextView textView) {
        this.helper = new p63(textView);
    }

    @Override
    public final TransformationMethod O(TransformationMethod transformationMethod) {
        return !a63.d() ? transformationMethod : this.helper.O(transformationMethod);
    }

    @Override
    public final void J(boolean enabled) {
        boolean isEnabled = a63.d();
        p63 delegate = this.helper;
        if (!isEnabled) {
            delegate.r = enabled;
        } else {
            delegate.J(enabled);
        }
    }

    @Override
    public final boolean y() {
        return this.helper.r;
    }

    @Override
    public final InputFilter[] u(InputFilter[] filters) {
        return !a63.d() ? filters : this.helper.u(filters);
    }

    @Override
    public final void H(boolean allCaps) {
        if (!a63.d()) {
            return;
        }
        this.helper.H(allCaps);
    }
}
