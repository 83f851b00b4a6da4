package bbc.mobile.weather.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

public final class SeekBarWidgetTransparencyPref extends SeekBarPreference {

    public SeekBarWidgetTransparencyPref(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        // The row takes no focus and no clicks, so input reaches the seek bar rather than the
        // whole preference row.
        view.itemView.setFocusable(false);
        view.itemView.setClickable(false);
    }
}
