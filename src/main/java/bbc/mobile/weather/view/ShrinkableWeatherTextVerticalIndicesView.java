/*
 * Lays out a weather type text above a vertical stack of the remaining children, and shrinks that
 * text when the stack leaves too little height. onMeasure measures the children from index 1 first
 * and sums their heights with margins. It then measures child 0 at its full dimension size and,
 * only if it would not fit, turns on uniform autosize and measures it again in the space that is
 * left. onLayout places child 0 at the top and the others beneath it, all at the left padding.
 * weatherTypeText is assigned only in onMeasure, so a measure pass must run before onLayout.
 */
package bbc.mobile.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.TextViewCompat;

import bbc.mobile.weather.R;

public class ShrinkableWeatherTextVerticalIndicesView extends ViewGroup {
    protected TextView weatherTypeText;

    public ShrinkableWeatherTextVerticalIndicesView(Context context) {
        this(context, null);
    }

    public ShrinkableWeatherTextVerticalIndicesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShrinkableWeatherTextVerticalIndicesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Margin params are required, because both passes cast every child's params to
     * MarginLayoutParams.
     */
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    public boolean shouldDelayChildPressedState() {
        return false;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        // Child 0 goes first at the top, and its measured height plus its bottom margin set where
        // the next child starts. Left margins are not applied to any child.
        MarginLayoutParams margin = (MarginLayoutParams) this.weatherTypeText.getLayoutParams();
        t = margin.topMargin + paddingTop;
        this.weatherTypeText.layout(paddingLeft, t, this.weatherTypeText.getMeasuredWidth() + paddingLeft, this.weatherTypeText.getMeasuredHeight() + t);
        paddingTop = (t + this.weatherTypeText.getMeasuredHeight()) + margin.bottomMargin;
        // GONE children take no space. Child 0 is placed whatever its visibility.
        for (int i = 1; i < childCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams childLayoutParams = (MarginLayoutParams) child.getLayoutParams();
            if (child.getVisibility() != View.GONE) {
                // Each child starts below the previous one plus its own top margin. For example,
                // with the text ending at 60 and a topMargin of 4, a 20-high child spans 64 to 84,
                // and the next child starts at 84 plus this child's bottomMargin.
                child.layout(paddingLeft, childLayoutParams.topMargin + paddingTop, child.getMeasuredWidth() + paddingLeft, child.getMeasuredHeight() + childLayoutParams.topMargin + paddingTop);
                paddingTop += (child.getMeasuredHeight() + childLayoutParams.topMargin) + childLayoutParams.bottomMargin;
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int childCount = getChildCount();
        int height = 0;
        // Starting at 1 skips the weather type text. height also serves as heightUsed, so each
        // child is offered only the height the children above it left.
        for (int i = 1; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, height);
                MarginLayoutParams margin = (MarginLayoutParams) child.getLayoutParams();
                height += (margin.topMargin + margin.bottomMargin) + child.getMeasuredHeight();
                maxWidth = Math.max(child.getMeasuredWidth(), maxWidth);
            }
        }
        // UNSPECIFIED gives the text's natural height at full size with no limit.
        int unspecifiedHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
        this.weatherTypeText = (TextView) getChildAt(0);
        // Autosize is cleared and the full size restored on every pass, so text shrunk by an
        // earlier pass gets its natural size back before the fit check.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this.weatherTypeText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        this.weatherTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.summary_weather_type_text_size));
        measureChildWithMargins(this.weatherTypeText, widthMeasureSpec, 0, unspecifiedHeightSpec, 0);
        int weatherTypeHeight = this.weatherTypeText.getMeasuredHeight();
        MarginLayoutParams weatherTypeLayoutParams = (MarginLayoutParams) this.weatherTypeText.getLayoutParams();
        // Let the weather type text shrink when it does not fit beside the other children
        if ((MeasureSpec.getSize(heightMeasureSpec) - height) - weatherTypeHeight < 0) {
            // Example: spec height 100, others 60, text 50 gives 100 - 60 - 50 = -10. Autosize
            // then runs between the two dimensions in steps of 2 pixels, and the text
            // is re-measured with at most 40 left. The text's own margins are not part of this
            // check.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.weatherTypeText, (int) getResources().getDimension(R.dimen.gel_min_font_size), (int) getResources().getDimension(R.dimen.summary_weather_type_text_size), 2, TypedValue.COMPLEX_UNIT_PX);
            int atMostHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
            measureChildWithMargins(this.weatherTypeText, widthMeasureSpec, 0, atMostHeightSpec, height);
        }
        // Width is the wider of the text and the widest other child. Height stacks the text, its
        // margins and the others, and each is resolved against the parent's spec.
        setMeasuredDimension(ViewGroup.resolveSize(Math.max(this.weatherTypeText.getMeasuredWidth(), maxWidth), widthMeasureSpec), ViewGroup.resolveSize((this.weatherTypeText.getMeasuredHeight() + height) + (weatherTypeLayoutParams.topMargin + weatherTypeLayoutParams.bottomMargin), heightMeasureSpec));
    }
}
