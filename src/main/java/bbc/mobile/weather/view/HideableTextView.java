package bbc.mobile.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import bbc.mobile.weather.R;
import bbc.mobile.weather.util.ApplicationStoreUtil;

public class HideableTextView extends TextView {
    /**
     * No attributes here, so flavour-based hiding never applies.
     */
    public HideableTextView(Context context) {
        super(context);
    }

    public HideableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(context, attrs);
    }

    public HideableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVisibility(context, attrs);
    }

    /**
     * This overload takes attributes and is separate from View.setVisibility(int). The hideOnStore
     * attribute set to 1 hides on Google builds and 2 hides on Amazon builds. Any
     * other value leaves the view visible.
     */
    private void setVisibility(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextView, 0, 0);
        ApplicationStoreUtil.BuildFlavour flavour = ApplicationStoreUtil.getBuildFlavour();
        try {
            switch (a.getInteger(R.styleable.TextView_hideOnStore, 0)) {
                case 1: // hide on Google builds
                    if (flavour == ApplicationStoreUtil.BuildFlavour.GOOGLE) {
                        setVisibility(View.GONE);
                    }
                    break;
                case 2: // hide on Amazon builds
                    if (flavour == ApplicationStoreUtil.BuildFlavour.AMAZON) {
                        setVisibility(View.GONE);
                    }
                    break;
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading it throws.
            a.recycle();
        }
    }
}
