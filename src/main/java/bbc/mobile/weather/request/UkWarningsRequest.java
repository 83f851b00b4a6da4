/*
 * Fetches UK-wide weather warnings from a fixed configured URL, or from a JSON fixture that is
 * used for one load only. Its retry policy allows 3 retries, 2000 ms apart. When they run out, it
 * posts an empty result event so listeners are not left waiting.
 */
package bbc.mobile.weather.request;

import bbc.mobile.weather.App;
import bbc.mobile.weather.event.UkWarningsResultEvent;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.model.UkWarnings;
import bbc.mobile.weather.policy.RetryPolicy;
import bbc.mobile.weather.util.CucumberUtil;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.TextUtil;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

public class UkWarningsRequest extends CustomHttpRequestClient<UkWarnings> {

    private static final String TAG = UkWarningsRequest.class.getSimpleName();
    /**
     * Cleared after the fixture is served, so a repeat load goes to the network.
     */
    private boolean mJsonFixture = false;
    private String mJson;

    public UkWarningsRequest() {
        super(UkWarnings.class);
        checkForFixture("");
    }

    /**
     * Use to provide a json fixture instead of loading from network.
     * @param json the json to use for the request
     */
    public UkWarningsRequest(String json) {
        super(UkWarnings.class);
        checkForFixture(json);
    }

    /**
     * In Cucumber mode the argument is ignored and uk_warnings.json on the SD card is used; an
     * empty result means a network load.
     */
    private void checkForFixture(String json) {
        if (App.CUCUMBER_MODE) {
            mJson = CucumberUtil.getInstance().getJsonFromSDCard("uk_warnings.json");
        } else {
            mJson = json;
        }

        mJsonFixture = !TextUtil.getInstance().isNullOrEmpty(mJson);
    }

    /**
     * Adds defaults for the retry policies configured.
     */
    public void useDefaultRetryPolicy() {
        // Three retries of 2000 ms each means about 6 seconds of waiting beyond the request times,
        // for example, before the handler fires.
        final RetryPolicy retryPolicy = new RetryPolicy<UkWarningsRequest>(UkWarningsRequest.class,
                new TaskListener() {

                    @Override
                    public void onTaskFinished(Object params) {
                        EventBus.getDefault().post(new UkWarningsResultEvent());
                    }
                }, 3, 2000L);

        setRetryPolicy(retryPolicy);
    }

    @Override
    public UkWarnings loadDataFromNetwork() throws Exception {
        UkWarnings ukWarnings;

        if (mJsonFixture) {
            Logger.d(TAG, "UK Weather Warnings fixture: " + mJson);

            // return the fixture only one time
            mJsonFixture = false;
            ukWarnings = new Gson().fromJson(mJson, UkWarnings.class);
        } else {
            // first make sure timeouts are set before requesting data from server
            setDefaultTimeouts();

            // The URL is used without formatting, because this feed takes no per-location
            // parameter.
            String url = App.getConfig().getSettings().getUkWarningsUrl();

            Logger.d(TAG, "UK Weather Warnings url: " + url);
            // Errors thrown here count against the 3-retry budget.
            ukWarnings = getRestTemplate().getForObject(url, UkWarnings.class);
        }

        return ukWarnings;
    }
}
