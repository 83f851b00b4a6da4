package bbc.mobile.weather.request;

import bbc.mobile.weather.App;
import bbc.mobile.weather.event.TimeoutEvent;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.model.Warnings;
import bbc.mobile.weather.policy.RetryPolicy;
import bbc.mobile.weather.task.RefreshTask;
import bbc.mobile.weather.util.CucumberUtil;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.TextUtil;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Local warnings for one GSS id. The fixture is used once, and a 202 reply is treated as a failure
 * so it is retried.
 */
public class WarningsRequest extends CustomHttpRequestClient<Warnings> {

    private static final String TAG = WarningsRequest.class.getSimpleName();
    private boolean mJsonFixture = false;
    /**
     * Used both to fill the URL template and as the blacklist key.
     */
    private String mGssId;
    private String mJson;

    public WarningsRequest(String gssId) {
        super(Warnings.class);
        mGssId = gssId;
        checkForFixture("");
    }

    /**
     * Use to provide a json fixture instead of loading from network.
     * @param gssId the id of the warning
     * @param json the json to use for the request
     */
    public WarningsRequest(String gssId, String json) {
        super(Warnings.class);
        mGssId = gssId;
        checkForFixture(json);
    }

    /**
     * In test mode the file fixture replaces any json passed in.
     */
    private void checkForFixture(String json) {
        if (App.CUCUMBER_MODE) {
            mJson = CucumberUtil.getInstance().getJsonFromSDCard("warnings.json");
        } else {
            mJson = json;
        }

        mJsonFixture = !TextUtil.getInstance().isNullOrEmpty(mJson);
    }

    /**
     * Adds defaults for the retry policies configured.
     */
    public void useDefaultRetryPolicy() {
        final RetryPolicy retryPolicy = new RetryPolicy<WarningsRequest>(WarningsRequest.class,
                new TaskListener() {

                    @Override
                    public void onTaskFinished(Object params) {
                        // The timeout event and log are posted only when the blacklist was
                        // actually updated for this id. Otherwise exhaustion passes silently.
                        if (RefreshTask.getInstance().shouldUpdateBlacklist(mGssId)) {
                            EventBus.getDefault().post(new TimeoutEvent(TimeoutEvent.Message.WARNINGS));
                            Logger.i(TAG, String.format("Added GSSID \"%1$s\" to blacklist.", mGssId));
                        }
                    }
                });

        setRetryPolicy(retryPolicy);
    }

    @Override
    public Warnings loadDataFromNetwork() throws Exception {
        Warnings warnings;

        if (mJsonFixture) {
            Logger.d(TAG, "Local Warnings fixture: " + mJson);

            // return the fixture only one time
            mJsonFixture = false;
            warnings = new Gson().fromJson(mJson, Warnings.class);
        } else {
            // first make sure timeouts are set before requesting data from server
            setDefaultTimeouts();

            // The configured path must hold one placeholder, which takes the GSS id.
            String url = String.format(App.getConfig().getSettings().getLocalWarningsFullPath(), mGssId);

            Logger.d(TAG, "Weather Warnings url: " + url);
            ResponseEntity<Warnings> entity = getRestTemplate().getForEntity(url, Warnings.class);

            // A 202 status code was returned, we need to throw an exception in order to retry.
            if (entity.getStatusCode() == HttpStatus.ACCEPTED) {
                Logger.w(TAG, "202 received for" + url);
                throw new Exception("Received 202");
            }

            warnings = entity.getBody();
        }

        return warnings;
    }
}
