/*
 * A SeekBarPreference whose row view is made neither focusable nor clickable each time it is
 * bound.
 */
package bbc.mobile.weather.ui;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.preference.SeekBarPreference;

public final class SeekBarWidgetTransparencyPref extends SeekBarPreference {

    public SeekBarWidgetTransparencyPref(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        // Set after super's binding, so these values replace whatever focus and click settings the
        // base class gave the row.
        view.itemView.setFocusable(false);
        view.itemView.setClickable(false);
    }
}
