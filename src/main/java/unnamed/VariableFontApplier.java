/*
 * Applies a font variation settings string to a TextView by deriving a new Typeface from the
 * current one, folding in the system font weight adjustment on the wght axis. Results are cached
 * in VariationCache by base typeface, requested settings and adjustment, and are derived through
 * one static shared Paint. On success the derived typeface becomes appliedTypeface, is handed to
 * the callback, and the requested settings are stored. On failure none of these fields change.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.fonts.FontVariationAxis;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.util.Objects;

public final class VariableFontApplier {
    public final TextView textView;
    public final TypefaceConsumer callback;
    public String fontVariationSettings;
    public Typeface typeface;
    public Typeface appliedTypeface;

    public final boolean applyFontVariationSettings(String fontVariationSettings) {
        String effectiveSettings = fontVariationSettings;
        int adjust;
        if (Build.VERSION.SDK_INT >= 31) {
            adjust = this.textView.getContext().getResources().getConfiguration().fontWeightAdjustment;
        } else {
            adjust = 0;
        }
        // Integer.MAX_VALUE is the platform's undefined fontWeightAdjustment value and is treated
        // as no adjustment.
        if (adjust == Integer.MAX_VALUE) {
            adjust = 0;
        }
        Typeface originalTypeface = this.typeface;
        Paint paint = this.textView.getPaint();
        // A paint typeface that differs from the last one applied was changed elsewhere, so that
        // typeface becomes the base instead of this.typeface.
        if (this.appliedTypeface != paint.getTypeface()) {
            Log.w("FontVarSettings", "getPaint().getTypeface() changed unexpectedly. App code should not modify the result of getPaint().");
            originalTypeface = paint.getTypeface();
        }
        // The key holds the requested settings, not the adjusted ones, together with adjust, so
        // the same settings under different adjustments are cached separately.
        FontCacheKey key = new FontCacheKey(originalTypeface, fontVariationSettings, adjust);
        Typeface paintTypeface = (Typeface) VariationCache.cache.get(key);
        if (paintTypeface == null) {
            Paint sharedPaint = VariationCache.sharedPaint;
            if (sharedPaint == null) {
                sharedPaint = new Paint();
                VariationCache.sharedPaint = sharedPaint;
            }
            // Fold the system font weight adjustment into the "wght" axis
            if (adjust != 0) {
                FontVariationAxis[] varAxes;
                if (TextUtils.isEmpty(fontVariationSettings)) {
                    varAxes = new FontVariationAxis[0];
                } else {
                    varAxes = FontVariationAxis.fromFontVariationSettings(fontVariationSettings);
                }
                // Settings that cannot be parsed are applied without the adjustment
                if (varAxes != null) {
                    boolean adjustWeightVal = false;
                    for (int i = 0; i < varAxes.length; i++) {
                        if ("wght".equals(varAxes[i].getTag())) {
                            float styleValue = varAxes[i].getStyleValue() + adjust;
                            // Adds adjust to the existing wght value and clamps the result to
                            // 1..1000: wght 700 with adjust 300 gives 1000, and wght 200 with
                            // adjust -300 gives 1.
                            varAxes[i] = new FontVariationAxis("wght", styleValue < 1.0f ? 1.0f : Math.min(styleValue, 1000.0f));
                            adjustWeightVal = true;
                        }
                    }
                    if (!adjustWeightVal) {
                        FontVariationAxis[] nAxes = new FontVariationAxis[varAxes.length + 1];
                        System.arraycopy(varAxes, 0, nAxes, 0, varAxes.length);
                        // Without a wght axis, the adjustment starts from 400: adjust 300 appends
                        // wght 700.
                        float styleValue2 = adjust + 400;
                        nAxes[varAxes.length] = new FontVariationAxis("wght", styleValue2 < 1.0f ? 1.0f : Math.min(styleValue2, 1000.0f));
                        varAxes = nAxes;
                    }
                    effectiveSettings = FontVariationAxis.toFontVariationSettings(varAxes);
                }
            }
            if (Objects.equals(sharedPaint.getFontVariationSettings(), effectiveSettings)) {
                // Clearing first stops the next set call from being skipped as unchanged, so the
                // settings are applied to originalTypeface.
                sharedPaint.setFontVariationSettings(null);
            }
            sharedPaint.setTypeface(originalTypeface);
            // A false return leaves paintTypeface null, so nothing is cached and the method
            // returns false.
            if (sharedPaint.setFontVariationSettings(effectiveSettings)) {
                paintTypeface = sharedPaint.getTypeface();
                VariationCache.cache.put(key, paintTypeface);
            }
        }
        if (paintTypeface != null) {
            this.appliedTypeface = paintTypeface;
            this.callback.accept(paintTypeface);
            // The requested string is stored, not the adjusted one that was given to the paint.
            this.fontVariationSettings = fontVariationSettings;
            return true;
        }
        return false;
    }

    public VariableFontApplier(TextView textView, TypefaceConsumer callback) {
        this.textView = textView;
        this.callback = callback;
    }
}
