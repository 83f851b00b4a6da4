/*
 * Lays out child 0, a TextView holding the weather type, on top, with every later child placed
 * left to right in one row beneath it. onMeasure first measures the visible index children, then
 * the text at full size. If text plus row is taller than the offered height, it switches the text
 * to uniform autosize and measures it again within the remaining height. onMeasure stores child 0
 * in typeTextView and onLayout reads it, so layout depends on a prior measure pass. All children
 * must carry MarginLayoutParams, which the generateLayoutParams overrides guarantee.
 */
package bbc.mobile.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.TextViewCompat;

import bbc.mobile.weather.R;

/**
 * Shrinkable weather text plus horizontal indices view, which custom renders the indices
 */
public class ShrinkableWeatherTextHorizontalIndicesView extends ViewGroup {

    /**
     * Assigned from child 0 in onMeasure; onLayout relies on that assignment.
     */
    protected TextView typeTextView;

    public ShrinkableWeatherTextHorizontalIndicesView(Context context) {
        this(context, null);
    }

    public ShrinkableWeatherTextHorizontalIndicesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShrinkableWeatherTextHorizontalIndicesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // MarginLayoutParams are needed because measureChildWithMargins and both passes cast
        // children's params to that type.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();
        int currentTop = this.getPaddingTop();
        int currentLeft = this.getPaddingLeft();

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) typeTextView.getLayoutParams();

        // The text's top margin shifts it down; its bottom margin then spaces the index row below
        // it.
        currentTop += params.topMargin;
        typeTextView.layout(currentLeft, currentTop,
                currentLeft + typeTextView.getMeasuredWidth(),
                currentTop + typeTextView.getMeasuredHeight());
        currentTop += typeTextView.getMeasuredHeight() + params.bottomMargin;
        boolean firstIndexAdded = false;
        int currentTopMargin = 0;
        // Index children start at 1 because child 0 is the text view placed above.
        for (int i = 1; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child
                    .getLayoutParams();
            if (child.getVisibility() == GONE)
                continue;

            // Each child's top margin offsets only that child. Horizontal margins are added after
            // the child, as spacing before the next one. For example, widths 40 and 50 with right
            // margins of 8 put the second child at x = 48.
            currentTopMargin = lp.topMargin;
            child.layout(currentLeft, currentTop + currentTopMargin,
                    currentLeft + child.getMeasuredWidth(),
                    currentTop + currentTopMargin + child.getMeasuredHeight());
            currentLeft += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            if (!firstIndexAdded) {
                firstIndexAdded = true;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int childCount = getChildCount();
        int currentIndiciesTotalHeight = 0;
        int currentTotalWidth = 0;
        boolean heightInitialised = false;

        //First iterate through the index children (all but the first) measuring them and finding out the necessary, total size.
        for (int i = 1; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            measureChildWithMargins(child, widthMeasureSpec, currentTotalWidth, heightMeasureSpec, 0);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            // Height comes from the first visible index only, since all sit on one row. For
            // example, 30 px tall with 5 px top and bottom margins gives 40.
            if (!heightInitialised) {
                currentIndiciesTotalHeight += lp.topMargin + lp.bottomMargin + child.getMeasuredHeight();
                heightInitialised = true;
            }
            currentTotalWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }

        // Despite its name, this is passed as the height spec below. UNSPECIFIED lets the text
        // report its natural full-size height.
        int widthMeasureSpecForWeatherTextView = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
        typeTextView = (TextView) this.getChildAt(0);
        // Autosize is switched off and the size reset every pass, so a shrink from an earlier pass
        // does not carry over.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(typeTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        typeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.summary_weather_type_text_size));
        measureChildWithMargins(typeTextView, widthMeasureSpec, 0, widthMeasureSpecForWeatherTextView, 0);
        int weatherTypeHeight = typeTextView.getMeasuredHeight();

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) typeTextView.getLayoutParams();

        // For example, offered height 100, row 40 and text 70 leaves -10, so the text is shrunk.
        boolean resizeTextTypeView = ((MeasureSpec.getSize(heightMeasureSpec) - currentIndiciesTotalHeight - weatherTypeHeight) < 0);

        //if we need to resize
        if (resizeTextTypeView) {
            // Uniform autosize between the minimum and the normal size, in 2 px steps.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(typeTextView,
                    (int) getResources().getDimension(R.dimen.gel_min_font_size),
                    (int) getResources().getDimension(R.dimen.summary_weather_type_text_size),
                    2,
                    TypedValue.COMPLEX_UNIT_PX);
            int heightMeasureSpecForWeatherTextView = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
            // AT_MOST, with the row height passed as heightUsed, lets the autosized text fit only
            // into the height the row leaves.
            measureChildWithMargins(typeTextView, widthMeasureSpec, 0, heightMeasureSpecForWeatherTextView, currentIndiciesTotalHeight);
        }
        int reqdWidth = Math.max(typeTextView.getMeasuredWidth(), currentTotalWidth);
        // The row's margins are already inside its height; only the text's margins are added here.
        int reqdHeight = currentIndiciesTotalHeight + typeTextView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

        //configure the totals
        int widthSize = resolveSize(reqdWidth, widthMeasureSpec);
        // resolveSize caps the required size at an AT_MOST limit and uses the spec's size when
        // EXACTLY.
        int heightSize = resolveSize(reqdHeight, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // A non-scrolling container returns false so child press states show without delay.
        return false;
    }
}
