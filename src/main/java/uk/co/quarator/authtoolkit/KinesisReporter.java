/*
 * Logs each toolkit error. When the remote settings give a "reporting-url", it also posts the
 * error there as a JSON object holding the code, the message and the app's package name. The URL
 * is looked up on every report, so a settings refresh takes effect from the next error. The
 * outcome of the post is ignored in both callbacks.
 */
package uk.co.quarator.authtoolkit;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.BBCHttpClientError;
import uk.co.quarator.httpclient.BBCHttpResponse;
import uk.co.quarator.httpclient.request.BBCHttpRequestBuilder;

/**
 * Reports toolkit errors: logged, and posted as JSON to the "reporting-url" of the remote
 * settings when they name one.
 */
class KinesisReporter implements Reporter {
    private static final String TAG = "AuthToolkit";

    private final Context context;
    private final BBCHttpClient httpClient;
    private final RemoteConfigRepo configRepo;

    KinesisReporter(Context context, BBCHttpClient httpClient, RemoteConfigRepo configRepo) {
        this.context = context;
        this.httpClient = httpClient;
        this.configRepo = configRepo;
    }

    @Override
    public void reportError(int code, String message) {
        Log.w(TAG, "error " + code + ": " + message);
        String url = configRepo.getValue("reporting-url");
        // With no stored settings, or no such key, nothing is posted; the log line above is always
        // written.
        if (url == null) {
            return;
        }
        try {
            // For example, code 3 with message "timeout" gives an object with code 3, message
            // "timeout" and app set to the package name.
            String body = new JSONObject().put("code", code).put("message", message)
                    .put("app", context.getPackageName()).toString();
            httpClient.sendRequest(BBCHttpRequestBuilder.to(url).withMethod("POST").withPostBody(body).build(),
                    new BBCHttpClient.SuccessCallback<byte[]>() {
                        @Override
                        public void success(BBCHttpResponse<byte[]> response) {
                        }
                    }, new BBCHttpClient.ErrorCallback() {
                        @Override
                        public void error(BBCHttpClientError error) {
                        }
                    });
        } catch (JSONException e) {
            // A JSON failure skips the post; the error has already been logged.
            Log.w(TAG, e);
        }
    }
}
