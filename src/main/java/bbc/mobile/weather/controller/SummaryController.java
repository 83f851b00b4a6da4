/*
 * Fills one day's forecast summary card. The constructor looks up every child view once and, on
 * devices where the summary is not attached to the forecast controller, sizes the root layout
 * itself. bindForecastData then reads that day's summary report and writes icons, texts, colours,
 * sizes, visibility and accessibility descriptions into those views. A click listener can be
 * registered at any time, because the click handler installed during binding checks for it only
 * when a click happens. Every view is also exposed through getters.
 */
package bbc.mobile.weather.controller;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bbc.mobile.weather.R;
import bbc.mobile.weather.listener.OnSummaryClickListener;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.ResourceUtil;

public class SummaryController extends Controller
{
    /**
     * Root of the card; it receives the click handler on each bind and, when not attached to the
     * forecast controller, explicit layout params from the constructor.
     */
    private LinearLayout UILayout;
    private ImageView UIWeatherIcon;
    private TextView UIMaxTemperature;
    private TextView UIMinNight;
    private TextView UIMinTemperature;
    private TextView UIWeatherTypeText;
    private ImageView UIWindDirectionIcon;
    private TextView UIWindSpeed;
    private ImageView UIIconUV;
    private TextView UITextUV;
    private ImageView UIIconPollen;
    private TextView UITextPollen;
    private ImageView UIIconPollution;
    private TextView UITextPollution;
    /**
     * Set together with the flag below by setOnSummaryCLickListener; the flag guards the call in
     * the click handler, so clicks before registration do nothing.
     */
    private OnSummaryClickListener mOnSummaryClickListener;
    private boolean mOnSummaryClickListenerAvailable;

    /**
     * viewGroupWidth is used as the card width only when the summary is not attached to the
     * forecast controller; otherwise it is ignored.
     */
    public SummaryController(View view, int viewGroupWidth)
    {
        super(view);

        UILayout = (LinearLayout) view.findViewById(R.id.forecast_summary);
        // The -1 height is RecyclerView.LayoutParams.MATCH_PARENT, so the card fills the parent's
        // height while taking the given width.
        if (!DeviceUtil.getInstance().shouldAttachSummaryToForecastController())
        {
            //for devices not using header and footer view, set the layout param manually.
            UILayout.setLayoutParams(new RecyclerView.LayoutParams(viewGroupWidth, -1));

        }

        UIWeatherIcon = (ImageView) view.findViewById(R.id.forecast_summary_weather_icon);
        UIMaxTemperature = (TextView) view.findViewById(R.id.forecast_summary_max_temperature);
        UIMinNight = (TextView) view.findViewById(R.id.forecast_summary_min_night);
        UIMinTemperature = (TextView) view.findViewById(R.id.forecast_summary_min_temperature);
        UIWeatherTypeText = (TextView) view.findViewById(R.id.forecast_summary_weather_type_text);
        UIWindDirectionIcon = (ImageView) view.findViewById(R.id.forecast_summary_wind_direction_icon);
        UIWindSpeed = (TextView) view.findViewById(R.id.forecast_summary_wind_speed);
        UIIconUV = (ImageView) view.findViewById(R.id.forecast_summary_uv);
        UITextUV = (TextView) view.findViewById(R.id.forecast_summary_uv_text);
        UIIconPollen = (ImageView) view.findViewById(R.id.forecast_summary_pollen);
        UITextPollen = (TextView) view.findViewById(R.id.forecast_summary_pollen_text);
        UIIconPollution = (ImageView) view.findViewById(R.id.forecast_summary_pollution);
        UITextPollution = (TextView) view.findViewById(R.id.forecast_summary_pollution_text);

    }

    public void setOnSummaryCLickListener(OnSummaryClickListener onSummaryCLickListener)
    {
        this.mOnSummaryClickListener = onSummaryCLickListener;
        mOnSummaryClickListenerAvailable = true;
    }

    public boolean onSummaryClickListenerAvailable()
    {
        return mOnSummaryClickListenerAvailable;
    }

    /**
     * index selects the day: it picks the report through forecast.atDay and is passed to
     * forecast.isNight, whose result decides the temperature layout and, through the report,
     * whether UV, pollen and pollution show. Each call sets every state it touches, so the same
     * controller can be bound again for another day.
     */
    public void bindForecastData(Forecast forecast, final int index)
    {
        Forecast.Forecasts.Summary.Report report = forecast.atDay(index).getSummary();

        // A new handler is installed on every bind; it reads mOnSummaryClickListenerAvailable when
        // clicked, not when bound, so a listener registered after binding still receives clicks.
        UILayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mOnSummaryClickListenerAvailable)
                {
                    mOnSummaryClickListener.onSummaryClick();
                }
            }
        });
        UIWeatherIcon.setImageResource(ResourceUtil.getInstance().getWeatherTypeLargeResourceId(report.getWeatherType()));
        UIMaxTemperature.setText(report.getMaxTemperature());
        // Both texts are set before the branch below because both branches build content
        // descriptions from the views' current text.
        UIMinTemperature.setText(report.getMinTemperature());

        // Each branch sets the visibility of both the max temperature and the min-night label, so
        // rebinding from night to day or back leaves no stale view showing.
        if (forecast.isNight(index))
        {
            UIMaxTemperature.setVisibility(View.GONE);

            UIMinNight.setVisibility(View.VISIBLE);
            UIMinNight.setContentDescription(ResourceUtil.getInstance().getString(R.string.min_night_long));
            // At night the text and the unit's toString are joined with nothing between them,
            // rather than going through a format resource as in the day branch.
            UIMinTemperature.setContentDescription(UIMinTemperature.getText() + PreferenceUtil.getInstance().getUnitsForTemperature().toString());

            // Night styling is white with its own size dimension; the day branch sets grey and the
            // normal size back, which matters when the views are bound again.
            UIMinTemperature.setTextColor(ResourceUtil.getInstance().getColor(R.color.white));
            UIMinTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getInstance().getDimension(R.dimen.summary_min_temperature_at_night_text_size));
        }
        else
        {
            UIMinNight.setVisibility(View.GONE);

            UIMaxTemperature.setVisibility(View.VISIBLE);
            // The format resource receives the displayed text, then the temperature unit.
            UIMaxTemperature.setContentDescription(String.format(ResourceUtil.getInstance().getString(R.string.maximum_temperature_description), UIMaxTemperature.getText(), PreferenceUtil.getInstance().getUnitsForTemperature().toString()));
            UIMinTemperature.setContentDescription(String.format(ResourceUtil.getInstance().getString(R.string.minimum_temperature_description), UIMinTemperature.getText(), PreferenceUtil.getInstance().getUnitsForTemperature().toString()));

            UIMinTemperature.setTextColor(ResourceUtil.getInstance().getColor(R.color.grey));
            UIMinTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getInstance().getDimension(R.dimen.summary_min_temperature_text_size));
        }

        UIWeatherTypeText.setText(report.getWeatherTypeText());
        // The description copies the text just set, so screen readers announce the weather type as
        // displayed.
        UIWeatherTypeText.setContentDescription(UIWeatherTypeText.getText());

        UIWindDirectionIcon.setImageResource(ResourceUtil.getInstance().getWindDirectionResourceID(report.getWindDirection()));
        UIWindSpeed.setText(report.getWindSpeed());
        // Unlike the temperatures, the wind description formats the report's values directly:
        // speed, wind speed unit, then full direction.
        UIWindSpeed.setContentDescription(String.format(ResourceUtil.getInstance().getString(R.string.wind_content_description), report.getWindSpeed(), PreferenceUtil.getInstance().getUnitsForWindSpeed().toString(), report.getWindDirectionFull()));

        // The report decides availability from the night flag; when hidden, the icon's image and
        // description are left unchanged from the previous bind.
        if (report.isUVAvailable(forecast.isNight(index)))
        {
            UIIconUV.setVisibility(View.VISIBLE);
            UITextUV.setVisibility(View.VISIBLE);
            // UITextUV is only shown or hidden here; its content is not set by this method.
            UIIconUV.setContentDescription(report.getUVIndexText());
            UIIconUV.setImageResource(ResourceUtil.getInstance().getUVScaleResourceID(report.getUVIndex()));
        }
        else
        {
            UIIconUV.setVisibility(View.GONE);
            UITextUV.setVisibility(View.GONE);
        }

        // Same show-or-hide pattern as UV, for pollen.
        if (report.isPollenAvailable(forecast.isNight(index)))
        {
            UIIconPollen.setVisibility(View.VISIBLE);
            UITextPollen.setVisibility(View.VISIBLE);
            UIIconPollen.setContentDescription(report.getPollenIndexText());
            UIIconPollen.setImageResource(ResourceUtil.getInstance().getPollenScaleResourceID(report.getPollenIndex()));
        }
        else
        {
            UIIconPollen.setVisibility(View.GONE);
            UITextPollen.setVisibility(View.GONE);
        }

        if (report.isPollutionAvailable(forecast.isNight(index)))
        {
            UIIconPollution.setVisibility(View.VISIBLE);
            UITextPollution.setVisibility(View.VISIBLE);
            UIIconPollution.setContentDescription(report.getPollutionIndexText());
            UIIconPollution.setImageResource(ResourceUtil.getInstance().getPollutionScaleResourceID(report.getPollutionIndex()));
        }
        else
        {
            UIIconPollution.setVisibility(View.GONE);
            UITextPollution.setVisibility(View.GONE);
        }
    }

    /**
     * These return the same view instances that bindForecastData writes to, so any property that
     * method also sets is overwritten on the next bind.
     */
    public LinearLayout getUILayout()
    {
        return UILayout;
    }

    public ImageView getUIWeatherIcon()
    {
        return UIWeatherIcon;
    }

    public TextView getUIMinNight()
    {
        return UIMinNight;
    }

    public TextView getUIMaxTemperature()
    {
        return UIMaxTemperature;
    }

    public TextView getUIMinTemperature()
    {
        return UIMinTemperature;
    }

    public TextView getUIWeatherTypeText()
    {
        return UIWeatherTypeText;
    }

    public ImageView getUIWindDirectionIcon()
    {
        return UIWindDirectionIcon;
    }

    public TextView getUIWindSpeed()
    {
        return UIWindSpeed;
    }

    public ImageView getUIIconUV()
    {
        return UIIconUV;
    }

    public TextView getUITextUV()
    {
        return UITextUV;
    }

    public ImageView getUIIconPollen()
    {
        return UIIconPollen;
    }

    public TextView getUITextPollen()
    {
        return UITextPollen;
    }

    public ImageView getUIIconPollution()
    {
        return UIIconPollution;
    }

    public TextView getUITextPollution()
    {
        return UITextPollution;
    }
}
