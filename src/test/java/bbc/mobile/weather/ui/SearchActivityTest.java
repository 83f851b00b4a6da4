/*
 * Robolectric tests of SearchActivity's search flow. Each test starts the app through
 * MainActivityTest.startWithConfig, then builds the activity and types a query into the search
 * field. It then waits with MainActivityTest.runUntil until the results list or the error message
 * reacts, and checks what is shown or what is returned to the caller. Services that are still
 * running are stopped after every test.
 */
package bbc.mobile.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bbc.mobile.weather.R;
import bbc.mobile.weather.task.RefreshTask;

/** Location search against the local feed server: by name, by UK postcode, and no match. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void stopTasks() throws Exception {
        // JUnit runs this after every test, including failing ones, so services a test started end
        // before the next test begins.
        MainActivityTest.stopSpiceServices();
    }

    /**
     * The config must be started before the activity is built. Only the text is set and no key is
     * pressed, yet the tests below still wait for results, so typing alone starts the search.
     */
    private static SearchActivity searchFor(String query) throws Exception {
        MainActivityTest.startWithConfig();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_query)).setText(query);
        return activity;
    }

    @Test
    public void aPlaceFoundByNameIsReturnedToTheCaller() throws Exception {
        SearchActivity activity = searchFor("Manch");
        View results = activity.findViewById(R.id.search_results_view);
        // Waits until the results list shows "Manchester". The second argument is an empty action.
        MainActivityTest.runUntil(() -> MainActivityTest.showsText(results, "Manchester"), () -> { });

        // one result: the search key picks it
        ((EditText) activity.findViewById(R.id.search_query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Choosing the single result finishes the activity with RESULT_OK and puts the place's id
        // and name in the result intent's extras.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2643123", shadowOf(activity).getResultIntent().getStringExtra("locationId"));
        assertEquals("Manchester", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void aUkPostcodeFindsThePlaceItCovers() throws Exception {
        SearchActivity activity = searchFor("M1");
        View results = activity.findViewById(R.id.search_results_view);
        MainActivityTest.runUntil(() -> MainActivityTest.showsText(results, "Manchester"), () -> { });

        // Checks the wait condition again, so the test fails on its own if the text never
        // appeared.
        assertTrue(MainActivityTest.showsText(results, "Manchester"));
    }

    @Test
    public void noMatchShowsTheNoLocationsMessage() throws Exception {
        SearchActivity activity = searchFor("Nowhere");
        TextView error = activity.findViewById(R.id.search_error_message);
        MainActivityTest.runUntil(() -> error.getVisibility() == View.VISIBLE, () -> { });

        assertEquals(activity.getString(R.string.error_no_locations_found), error.getText().toString());
        // When nothing matches, the results list is hidden, not just left empty.
        assertEquals(View.GONE, activity.findViewById(R.id.search_results_view).getVisibility());
    }

    @Test
    public void offlineASearchSaysSoAndSendsNoRequest() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) MainActivityTest.startWithConfig()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The networks are cleared before the activity is built, so the activity is offline from
        // the start.
        shadowOf(connectivity).clearAllNetworks();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_query)).setText("Manch");
        TextView error = activity.findViewById(R.id.search_error_message);
        View results = activity.findViewById(R.id.search_results_view);
        // long enough for a request to the feed server to come back
        int[] ticks = {0};
        // The one-element array is a counter the lambda can change. The wait ends when results
        // appear, or else when the counter reaches 41.
        MainActivityTest.runUntil(() -> results.getVisibility() == View.VISIBLE || ++ticks[0] > 40, () -> { });

        assertEquals(activity.getString(R.string.error_no_connection_location_search), error.getText().toString());
        // Visible results here would mean a request was sent despite being offline.
        assertEquals(View.GONE, results.getVisibility());
    }
}
