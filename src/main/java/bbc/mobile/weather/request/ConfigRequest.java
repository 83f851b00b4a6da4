/*
 * Fetches the app-wide Config, either from a JSON fixture or over HTTP using a URL built from the
 * current config's own base URL. The fixture is served once and later loads go to the network.
 * When the retry budget runs out, the handler blacklists and evicts the cached config feed,
 * installs a fresh Config and posts timeout and status events.
 */
package bbc.mobile.weather.request;

import bbc.mobile.weather.App;
import bbc.mobile.weather.Constants;
import bbc.mobile.weather.event.StatusChangedEvent;
import bbc.mobile.weather.event.TimeoutEvent;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.model.Config;
import bbc.mobile.weather.policy.RetryPolicy;
import bbc.mobile.weather.task.CleanerTask;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.CucumberUtil;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.TextUtil;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

public class ConfigRequest extends CustomHttpRequestClient<Config> {

    private final String TAG = ConfigRequest.class.getSimpleName();
    /**
     * True only while an unused, non-empty fixture is pending; loadDataFromNetwork clears it after
     * the first use.
     */
    private boolean mJsonFixture = false;
    private String mJson;

    public ConfigRequest() {
        super(Config.class);
        checkForFixture("");
    }

    /**
     * Use to provide a json fixture instead of loading from network.
     */
    public ConfigRequest(String json) {
        super(Config.class);
        checkForFixture(json);
    }

    /**
     * In Cucumber mode the argument is ignored and the fixture is read from the config.json file
     * on the SD card.
     */
    private void checkForFixture(String json) {
        if (App.CUCUMBER_MODE) {
            mJson = CucumberUtil.getInstance().getJsonFromSDCard("config.json");
        } else {
            mJson = json;
        }

        // A null or empty result means the request goes to the network.
        mJsonFixture = !TextUtil.getInstance().isNullOrEmpty(mJson);
    }

    /**
     * Adds defaults for the retry policies configured.
     */
    public void useDefaultRetryPolicy() {
        // Must be called before the request is executed for this policy to replace the library
        // default; uses 4 retries and the configured delay.
        final RetryPolicy retryPolicy = new RetryPolicy<ConfigRequest>(ConfigRequest.class, new TaskListener() {

            @Override
            public void onTaskFinished(Object params) {
                // The blacklist result only decides whether a warning is logged; cache removal and
                // the reset below happen either way.
                if (RefreshTask.getInstance().shouldUpdateBlacklist("ConfigFeedCacheKey")) {
                    Logger.w(TAG, "Added config feed to blacklist and removed from cache.");
                }

                CleanerTask.getInstance().removeConfigFeedFromCache();

                // Replaces the app-wide config with a newly constructed one, so code reading
                // App.getConfig afterwards sees its default settings.
                App.setConfig(new Config());

                // We need to show a notification to indicate problem with network.
                EventBus.getDefault().post(new TimeoutEvent(TimeoutEvent.Message.CONFIG));

                // Fire event to reflect change in application status
                EventBus.getDefault().post(new StatusChangedEvent(0, Config.AppStatus.UNDEFINED, Config.AppStatus.UNDEFINED));
            }
        });

        setRetryPolicy(retryPolicy);
    }

    @Override
    public Config loadDataFromNetwork() throws Exception {
        Config config;

        if (mJsonFixture) {
            Logger.d(TAG, "Config fixture: " + mJson);

            // return the fixture only one time
            mJsonFixture = false;
            // Malformed JSON makes Gson throw, which counts as a failed attempt for the retry
            // policy.
            config = new Gson().fromJson(mJson, Config.class);
        } else {
            // first make sure timeouts are set before requesting data from server
            setDefaultTimeouts();

            String version = (App.DEBUG) ? Constants.VERSION.replace("", "") :
                    Constants.VERSION;
            // CONFIG_PATH is appended to the base URL before formatting, so the version fills the
            // first format specifier of the combined string.
            String url = String.format(App.getConfig().getSettings().getConfigBaseUrl()
                    + Constants.CONFIG_PATH, version);

            Logger.d(TAG, "Config feed loading from url: " + url);
            // HTTP and connection errors thrown here count against the retry budget.
            config = getRestTemplate().getForObject(url, Config.class);
        }

        return config;
    }
}
