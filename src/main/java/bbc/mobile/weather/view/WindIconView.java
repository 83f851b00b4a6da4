/*
 * Shows a wind direction icon with a speed text inflated from view_wind_icon, and XML attributes
 * can optionally override the icon and text sizes. Constructors that take attributes read the
 * sizes first and then inflate, so initViews can apply them. The plain constructor inflates with
 * both sizes at 0. Public setters and getters delegate to the two child views, and the direction
 * setters turn an icon name into a drawable resource through ResourceUtil.
 */
package bbc.mobile.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import android.support.constraint.ConstraintLayout;

import bbc.mobile.weather.R;
import bbc.mobile.weather.util.ResourceUtil;

/**
 * View that displays a wind direction icon and the wind speed.
 */
public class WindIconView extends FrameLayout {

    protected ImageView windDirectionIcon;
    protected TextView windSpeedText;
    private int iconSize;
    private int textSize;

    public WindIconView(Context context) {
        super(context);
        initViews();
    }

    public WindIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public WindIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    public WindIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_wind_icon, this, true);
        windDirectionIcon = (ImageView) findViewById(R.id.wind_direction_icon);
        // Zero means unset, and a positive size makes the icon square. The cast requires the
        // icon's parent in the inflated layout to be a ConstraintLayout.
        if (iconSize > 0) {
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) windDirectionIcon.getLayoutParams();
            params.width = params.height = iconSize;
            windDirectionIcon.setLayoutParams(params);
        }
        windSpeedText = (TextView) findViewById(R.id.wind_speed);
        if (textSize > 0) {
            // setTextSize with a bare number uses scaled pixels, so windTextSize is a plain
            // integer taken as sp, not a dimension.
            windSpeedText.setTextSize(textSize);
        }
    }


    private void loadAttributes(Context context,AttributeSet attrs) {

        Resources.Theme theme = context.getTheme();

        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.WindIcon, 0, 0);
        try {
            // The icon size is in pixels. Both are 0 when absent.
            iconSize = typedArray.getDimensionPixelSize(R.styleable.WindIcon_windIconSize, 0);
            textSize = typedArray.getInteger(R.styleable.WindIcon_windTextSize, 0);
        } finally {
            typedArray.recycle();
        }
        // Must follow the reads above, since initViews consults iconSize and textSize.
        initViews();
    }

    public void setText(String speedText, String contentDescription) {
        windSpeedText.setText(speedText);
        windSpeedText.setContentDescription(contentDescription);
    }

    public Drawable getDrawable() {
        return windDirectionIcon.getDrawable();
    }

    public String getText() {
        // Converts the displayed text to a String. The content description set by setText is kept
        // separately.
        return windSpeedText.getText().toString();
    }

    public void setGustDirection(String iconName) {
        // The name is looked up as a gust direction resource id, which is a different mapping from
        // the one setWindDirection uses.
        setImageResource(ResourceUtil.getInstance().getGustDirectionResourceID(iconName));
    }

    public void setImageResource(int resId) {
        windDirectionIcon.setImageResource(resId);
    }

    public void setTextColor(int color) {
        windSpeedText.setTextColor(color);
    }

    public void setWindDirection(String iconName) {
        setImageResource(ResourceUtil.getInstance().getWindDirectionResourceID(iconName));
    }
}
