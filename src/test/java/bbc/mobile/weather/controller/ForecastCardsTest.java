/*
 * Robolectric tests on API 35 that read location 2643743's weather JSON from the feed server into
 * a Forecast with Gson before each test, then bind it to real inflated views. One binds the
 * summary card for day index 1 and compares its temperatures, wind and UV text with that day's
 * report. The other binds hour 2 in a DetailedController column, taps the column and checks the
 * listener call and the opened details.
 */
package bbc.mobile.weather.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import bbc.mobile.weather.R;
import bbc.mobile.weather.adapter.ColumnsStatus;
import bbc.mobile.weather.controller.summary.SummaryController;
import bbc.mobile.weather.listener.DetailedListener;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.view.HourColumnView;

/**
 * The forecast page's cards bound to a forecast from the feed server (`java stubs/FeedServer.java
 * 8089`): the day summary card and an hour column that slides its details open when tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ForecastCardsTest {
    private Context mContext;
    private Forecast mForecast;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // Both tests fail in setUp if no server listens on feeds.port (default 8089), since
        // openStream throws.
        URL url = new URL("http://127.0.0.1:" + System.getProperty("feeds.port", "8089") + "/v3/feeds/en/2643743/location-weather.json");
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            mForecast = new Gson().fromJson(reader, Forecast.class);
        }
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is absent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryCardShowsTheDaysTemperaturesWindAndIndices() {
        View card = LayoutInflater.from(mContext).inflate(R.layout.view_forecast_summary, null);
        // The day index 1 passed here must match atDay(1) below, or the expected values would come
        // from a different day.
        new SummaryController(card, 1080).bindForecastData(mForecast, 1);

        Forecast.Forecasts.Summary.Report day = mForecast.atDay(1).getSummary();
        View dayPanel = card.findViewById(R.id.right_panel_day);
        assertEquals(View.VISIBLE, dayPanel.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.right_panel_next_hour).getVisibility());
        assertEquals(day.getMaxTemperature(), text(dayPanel, R.id.forecast_summary_max_temperature));
        assertEquals(day.getMinTemperature(), text(dayPanel, R.id.forecast_summary_min_temperature));
        assertEquals(day.getWindSpeed(), text(dayPanel, R.id.wind_speed));
        View uv = card.findViewById(R.id.forecast_summary_uv_icon);
        // The UV text is compared with ResourceUtil's conversion of the raw index rather than a
        // fixed string, so it follows whatever scale that utility uses.
        assertEquals(ResourceUtil.getInstance().getUVScaleText(day.getUVIndex()), text(uv, R.id.env_index_level));
        assertEquals(mContext.getString(R.string.uv), text(uv, R.id.env_index_type_text));
    }

    @Test
    public void tappingAnHourColumnSlidesItsDetailsOpen() {
        // Single-element arrays let the anonymous listener write results back, since captured
        // locals must be effectively final.
        final int[] clicked = {-1};
        final boolean[] opened = {false};
        DetailedListener listener = new DetailedListener() {
            @Override
            public void onDetailedClick(int index, boolean toExpand, boolean slowly) {
                clicked[0] = index;
                opened[0] = toExpand;
            }

            @Override
            public void onBackKeyPressed(TaskListener taskListener) {
            }
        };
        HourColumnView column = new HourColumnView(mContext, 1080, listener);
        DetailedController controller = new DetailedController(column, 1080);
        // ColumnsStatus answers false, so the controller sees no other column open when the tap
        // comes.
        controller.setColumnsStatus(new ColumnsStatus() {
            @Override
            public boolean aColumnIsOpen() {
                return false;
            }
        });
        controller.setOnDetailedClickListener(listener);
        // Index 2 ties to getDetailed(2) on day 0 below and to the index the listener must receive
        // after the tap.
        controller.bindForecastData(mForecast, 2, true, false);

        Forecast.Forecasts.Detailed.Report hour = mForecast.atDay(0).getDetailed(2);
        assertEquals(hour.getTemperature(), text(column, R.id.detailed_temperature_text));
        View details = column.findViewById(R.id.expanded_container);
        assertFalse(details.isShown());

        column.performClick();

        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(2, clicked[0]);
        assertTrue(opened[0]);
        // Humidity is shown as the report's raw value with a percent sign appended.
        assertEquals(hour.getHumidity() + "%", text(column, R.id.detailed_humidity_value));
    }
}
