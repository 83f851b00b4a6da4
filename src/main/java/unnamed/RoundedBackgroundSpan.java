/*
 * Draws a text range over a filled rounded rectangle in a fixed colour, reporting the text's plain
 * measured width as its size. The background runs from the line top to the baseline plus the font
 * descent. Text with MetricAffectingSpans is split at span boundaries, and each run is drawn with
 * its own styled paint, advancing x by the run's styled width.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.ReplacementSpan;

import java.util.List;
import java.util.TreeSet;

import kotlin.collections.CollectionsKt;

public final class RoundedBackgroundSpan extends ReplacementSpan {

    public final float radius;
    public final int color;

    public RoundedBackgroundSpan(int color, float radius) {

        this.color = color;
        this.radius = radius;
    }

    @Override
    public void draw(@org.jetbrains.annotations.NotNull Canvas canvas, @org.jetbrains.annotations.NotNull CharSequence text, int start, int end, float x, int top, int y, int bottom, @org.jetbrains.annotations.NotNull android.graphics.Paint paint) {
        int originalColor = paint.getColor();

        // The width uses the unstyled paint, which matches getSize before rounding.
        float width = paint.measureText(text, start, end);
        float baseline = y;
        // The bottom is the baseline plus the descent, not the bottom argument, so the fill stops
        // just below the glyphs.
        RectF background = new RectF(x, top, x + width, baseline + paint.descent());

        paint.setColor(this.color);
        canvas.drawRoundRect(background, this.radius, this.radius, paint);
        // The colour is restored so the caller's paint keeps its colour for the text drawn below.
        paint.setColor(originalColor);
        if (text instanceof Spanned) {
            Spanned sp = (Spanned) text;
            MetricAffectingSpan[] spans = sp.getSpans(start, end, MetricAffectingSpan.class);
            if (spans.length != 0) {
                // Draw each run between span boundaries with its own paint.
                TreeSet<Integer> set = new TreeSet<Integer>();
                // start and end are always boundaries, and span edges are clamped into that range.
                // The sorted set also removes duplicates; for example, start 0, end 10 and a span
                // from 3 to 20 give boundaries {0, 3, 10}, which means runs 0–3 and 3–10.
                ListUtil.addAll(new Integer[]{start, end}, set);
                for (MetricAffectingSpan span : spans) {
                    set.add(IntRanges.coerceIn(sp.getSpanStart(span), start, end));
                    set.add(IntRanges.coerceIn(sp.getSpanEnd(span), start, end));
                }
                List<Integer> list = CollectionsKt.r0(set);
                float currentX = x;
                for (int i = 0, j = list.size() - 1; i < j; ++i) {
                    int segStart = list.get(i);
                    int segEnd = list.get(i + 1);
                    if (segStart < segEnd) {
                        // Each run gets a fresh copy, so one run's span styling does not leak into
                        // the next run or into the caller's paint.
                        TextPaint segPaint = new TextPaint(paint);
                        Object[] spansInSeg = sp.getSpans(segStart, segEnd, MetricAffectingSpan.class);
                        for (Object span : spansInSeg) {
                            ((MetricAffectingSpan) span).updateDrawState(segPaint);
                        }
                        // A span's baseline shift, such as a superscript, moves only this run up
                        // or down.
                        float segY = baseline + segPaint.baselineShift;
                        canvas.drawText(text, segStart, segEnd, currentX, segY, segPaint);
                        currentX += segPaint.measureText(text, segStart, segEnd);
                    }
                }
                return;
            }
        }
        // Plain text, or Spanned text with no metric-affecting spans, is drawn in one call with
        // the base paint.
        canvas.drawText(text, start, end, x, baseline, paint);
    }

    @Override
    public int getSize(@org.jetbrains.annotations.NotNull android.graphics.Paint paint, @org.jetbrains.annotations.NotNull CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics are left untouched, so line height is unchanged; only the rounded width
        // is reported.
        return RoundUtil.roundToInt(paint.measureText(text, start, end));
    }
}
