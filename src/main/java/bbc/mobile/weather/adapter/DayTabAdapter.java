/*
 * Builds one day tab per forecast day, each inflated into a DayTabController, and on bind passes
 * every holder the selected day, the click listener, the forecast and the warnings. The bind,
 * unbind and onDayTabClick methods store state and then call notifyDataSetChanged, so every
 * visible tab is rebound with the new values. No tabs exist until a forecast is bound, and
 * warnings are cleared from holders whenever none are stored.
 */
package bbc.mobile.weather.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import bbc.mobile.weather.R;
import bbc.mobile.weather.controller.DayTabController;
import bbc.mobile.weather.listener.OnDayTabClickListener;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.Warnings;

/**
 * The day tab adapter is responsible of the display logic of the day tabs
 * and manages their behavior
 *
 */
public class DayTabAdapter extends RecyclerView.Adapter<DayTabController> {

    private Forecast mForecast;
    private Warnings mWarnings;
    private OnDayTabClickListener mOnDayTabClickListener;
    /**
     * Index of the selected tab, passed with each position so a holder can compare the two.
     */
    private int mDay = 0;

    private boolean mForecastAvailable = false;
    private boolean mWarningsAvailable = false;

    public int getDay() {
        return mDay;
    }

    public void onDayTabClick(int day) {
        mDay = day;
        // Rebinds every tab, so both the old and the new selected tab refresh.
        notifyDataSetChanged();
    }

    public void setOnDayTabClickListener(OnDayTabClickListener onDayTabClickListener) {
        mOnDayTabClickListener = onDayTabClickListener;
    }

    public void bindForecastData(Forecast forecast) {
        mForecast = forecast;
        mForecastAvailable = true;
        notifyDataSetChanged();
    }

    public void bindWarningsData(Warnings warnings) {
        mWarnings = warnings;
        mWarningsAvailable = true;
        notifyDataSetChanged();
    }

    public void unbindWarningsData() {
        mWarnings = null;
        mWarningsAvailable = false;
        notifyDataSetChanged();
    }

    public boolean forecastAvailable() {
        return mForecastAvailable;
    }

    public boolean warningsAvailable() {
        return mWarningsAvailable;
    }

    @Override
    public DayTabController onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayTabController(LayoutInflater.from(parent.getContext()
        ).inflate(
                R.layout.view_forecast_day_tab,
                parent,
                false)
        );
    }

    @Override
    public void onBindViewHolder(DayTabController holder, int position) {
        holder.setDay(mDay, position);
        holder.setOnDayTabClickListener(mOnDayTabClickListener);
        if(mForecastAvailable){
            holder.bindForecastData(mForecast);
        }
        if(mWarningsAvailable) {
            holder.bindWarningsData(mWarnings);
        } else {
            // Explicitly clears warnings so a reused holder keeps none from an earlier bind.
            holder.unbindWarningsData();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever reused for the same tab.
        return position;
    }

    @Override
    public int getItemCount() {
        // A forecast of 5 days gives 5 tabs; with no forecast bound there are none.
        return mForecast != null ? mForecast.getForecastSize() : 0;
    }
}
