/*
 * Inflates the day_summary layout into itself and adds no other behaviour.
 */
package bbc.mobile.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class DaySummary extends RelativeLayout {
	
	public DaySummary(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.day_summary, this);
	}

}
