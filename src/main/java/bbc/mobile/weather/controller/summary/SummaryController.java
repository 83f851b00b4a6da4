/*
 * Shows one forecast day's summary card: a weather symbol, a description, optional UV, pollen and
 * pollution badges, and one of two right-hand panels. The constructor finds the views and builds
 * both panels from their subviews. bindForecastData then fills them for a day index, choosing the
 * next-hour panel for index 0 and the day panel otherwise. The weather symbol either plays a
 * bundled animation or, when the weather type has none, shows a placeholder composition followed
 * by a static image. That placeholder is loaded once and kept in a static field shared by every
 * instance.
 */
package bbc.mobile.weather.controller.summary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import bbc.mobile.weather.R;
import bbc.mobile.weather.controller.Controller;
import bbc.mobile.weather.controller.summary.rightpanel.DayRightPanel;
import bbc.mobile.weather.controller.summary.rightpanel.IRightPanel;
import bbc.mobile.weather.controller.summary.rightpanel.NextHourRightPanel;
import bbc.mobile.weather.listener.OnSummaryClickListener;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.model.WeatherType;
import bbc.mobile.weather.util.DeviceUtil;
import bbc.mobile.weather.view.EnvIndexView;
import bbc.mobile.weather.view.TextView;
import bbc.mobile.weather.view.WindIconView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

public class SummaryController extends Controller implements ISummaryController {

    /**
     * Day index 0 is treated as the current period; the same value also picks the first detailed
     * report of that day.
     */
    protected static final int INDEX_FOR_NEXT_HOUR = 0;

    protected ViewGroup mUILayout;
    protected LottieAnimationView mWeatherIcon;
    protected TextView mSummaryTextView;
    protected EnvIndexView mUVIconView;
    protected EnvIndexView mPollenIconView;
    protected EnvIndexView mPollutionIconView;
    /**
     * Both panels exist for the life of the controller; binding only switches which one is
     * visible.
     */
    protected final IRightPanel mDayRightPanel;
    protected final IRightPanel mNextHourRightPanel;

    /**
     * Loaded lazily from assets on first need and reused by all instances afterwards; it stays
     * null until the asynchronous load finishes.
     */
    private static LottieComposition dummyComposition;

    private OnSummaryClickListener mOnSummaryClickListener;
    /**
     * Checked at click time, so a listener set after binding still receives clicks.
     */
    private boolean mOnSummaryClickListenerAvailable;

    public SummaryController(View view, int viewGroupWidth) {
        super(view);

        mUILayout = (ViewGroup) view.findViewById(R.id.forecast_summary);

        /*
         * In order to make sure that we display full width cards, we need to manually
         * set card width. However, in case summary layout is attached to the forecast
         * controller layout, it will display full width by default, so the code below
         * is not needed in such cases.
         */
        if (!DeviceUtil.getInstance().shouldAttachSummaryToForecastController()) {
            mUILayout.setLayoutParams(new RecyclerView.LayoutParams(viewGroupWidth, RecyclerView.LayoutParams.MATCH_PARENT));
        }

        mWeatherIcon = (LottieAnimationView) view.findViewById(R.id.forecast_summary_weather_icon);
        mSummaryTextView = (TextView) view.findViewById(R.id.forecast_summary_weather_type_text);
        mUVIconView = (EnvIndexView) view.findViewById(R.id.forecast_summary_uv_icon);
        mPollenIconView = (EnvIndexView) view.findViewById(R.id.forecast_summary_pollen_icon);
        mPollutionIconView = (EnvIndexView) view.findViewById(R.id.forecast_summary_pollution_icon);

        ViewGroup dayRightPaneLayout = (ViewGroup) view.findViewById(R.id.right_panel_day);
        TextView dayMaxTemperatureTextView = (TextView) dayRightPaneLayout.findViewById(R.id.forecast_summary_max_temperature);
        TextView dayMinTemperatureTextView = (TextView) dayRightPaneLayout.findViewById(R.id.forecast_summary_min_temperature);
        WindIconView dayWindIconView = (WindIconView) dayRightPaneLayout.findViewById(R.id.forecast_summary_wind_direction_icon);

        // Each panel gets its own layout and the views found inside it, so both panels can use the
        // same wind icon ID without clashing.
        mDayRightPanel = new DayRightPanel(dayRightPaneLayout, dayMaxTemperatureTextView, dayMinTemperatureTextView, dayWindIconView);

        ViewGroup nextHourRightPanelLayout = (ViewGroup) view.findViewById(R.id.right_panel_next_hour);
        TextView temperatureTextView = (TextView) nextHourRightPanelLayout.findViewById(R.id.forecast_summary_temperature_text);
        TextView precipitationTextView = (TextView) nextHourRightPanelLayout.findViewById(R.id.forecast_summary_precipitation_text);
        WindIconView windIconView = (WindIconView) nextHourRightPanelLayout.findViewById(R.id.forecast_summary_wind_direction_icon);

        mNextHourRightPanel = new NextHourRightPanel(nextHourRightPanelLayout, temperatureTextView, precipitationTextView, windIconView);
    }

    /**
     * The availability flag is set to true on every call.
     */
    public void setOnSummaryCLickListener(OnSummaryClickListener onSummaryCLickListener) {
        mOnSummaryClickListener = onSummaryCLickListener;
        mOnSummaryClickListenerAvailable = true;
    }

    public boolean onSummaryClickListenerAvailable() {
        return mOnSummaryClickListenerAvailable;
    }

    /**
     * A new click listener is installed on every bind, and it forwards clicks only once a summary
     * listener has been set. Each badge is shown or hidden on every bind, with availability
     * depending on whether the indexed period is night. This way a rebound card never keeps
     * another day's badges.
     */
    @Override
    public void bindForecastData(Forecast forecast, final int index) {
        Forecast.Forecasts.Summary.Report report;

        report = forecast.atDay(index).getSummary();

        mUILayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSummaryClickListenerAvailable) {
                    mOnSummaryClickListener.onSummaryClick();
                }
            }
        });

        if (report.isUVAvailable(forecast.isNight(index))) {
            mUVIconView.setVisibility(View.VISIBLE);
            mUVIconView.setLevelAndType(report.getUVIndex(), EnvIndexView.Type.UV);
        } else {
            mUVIconView.setVisibility(View.GONE);
        }

        if (report.isPollenAvailable(forecast.isNight(index))) {
            mPollenIconView.setVisibility(View.VISIBLE);
            mPollenIconView.setLevelAndType(report.getPollenIndex(), EnvIndexView.Type.POLLEN);
        } else {
            mPollenIconView.setVisibility(View.GONE);
        }

        if (report.isPollutionAvailable(forecast.isNight(index))) {
            mPollutionIconView.setVisibility(View.VISIBLE);
            mPollutionIconView.setLevelAndType(report.getPollutionIndex(), EnvIndexView.Type.POLLUTION);
        } else {
            mPollutionIconView.setVisibility(View.GONE);
        }

        // Next hour weather
        if (INDEX_FOR_NEXT_HOUR == index) {
            // For the next hour, the description and symbol come from the first detailed report of
            // day 0, while the short text still comes from the day summary.
            Forecast.Forecasts.Detailed.Report currentReport = forecast.atDay(SummaryController.INDEX_FOR_NEXT_HOUR).getDetailed(INDEX_FOR_NEXT_HOUR);
            mDayRightPanel.setPanelVisible(false);
            mNextHourRightPanel.setPanelVisible(true);
            mNextHourRightPanel.bindForecastData(forecast, index);
            setWeatherText(report.getWeatherTypeText(), currentReport.getEnhancedWeatherDescription());
            applyStaticOrAnimatedWeatherSymbol(WeatherType.fromCode(currentReport.getWeatherType()));
        } else {
            mNextHourRightPanel.setPanelVisible(false);
            mDayRightPanel.setPanelVisible(true);
            mDayRightPanel.bindForecastData(forecast, index);

            setWeatherText(report.getWeatherTypeText(), report.getEnhancedWeatherDescription());
            applyStaticOrAnimatedWeatherSymbol(WeatherType.fromCode(report.getWeatherType()));
        }
    }

    /**
     * Small tablets in landscape get the short text and all other layouts get the long one. The
     * content description always matches the displayed text, so a screen reader reads what is
     * shown.
     */
    public void setWeatherText(String textshort, String textlong) {
        if (DeviceUtil.getInstance().isSmallTabletLandscape()) {
            mSummaryTextView.setText(textshort);
            mSummaryTextView.setContentDescription(textshort);
        } else {
            mSummaryTextView.setText(textlong);
            mSummaryTextView.setContentDescription(textlong);
        }
    }

    /**
     * With an animation asset, any running animation is stopped and rewound, then the new one
     * plays once without looping. Without one, the placeholder composition is loaded
     * asynchronously on first use, and the static image is applied from the load callback. Later
     * calls reuse the cached composition directly.
     */
    void applyStaticOrAnimatedWeatherSymbol(final WeatherType weatherType) {
        String animationLocation = weatherType.getWeatherTypeAnimationLocation();
        if (animationLocation != null) {
            mWeatherIcon.cancelAnimation();
            mWeatherIcon.setProgress(0f);
            mWeatherIcon.setAnimation(animationLocation, LottieAnimationView.CacheStrategy.Strong);
            mWeatherIcon.loop(false);
            mWeatherIcon.playAnimation();
        } else if (dummyComposition == null) {
            LottieComposition.Factory.fromAssetFileName(mWeatherIcon.getContext(), "anims/loading.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    setDummyComposition(composition);
                    setWeatherDummyAnimationThenStaticImage(weatherType);
                }
            });
        } else {
            setWeatherDummyAnimationThenStaticImage(weatherType);
        }
    }

    public void setWeatherDummyAnimationThenStaticImage(final WeatherType weatherType) {
        // The placeholder composition is set first and the weather type's large static image is
        // applied after it.
        mWeatherIcon.setComposition(dummyComposition);
        mWeatherIcon.setImageResource(weatherType.getWeatherTypeLargeResourceId());
    }

    public void setDummyComposition(LottieComposition composition) {
        dummyComposition = composition;
    }

    public ViewGroup getUILayout() {
        return mUILayout;
    }

    public LottieAnimationView getWeatherIcon() {
        return mWeatherIcon;
    }
}
