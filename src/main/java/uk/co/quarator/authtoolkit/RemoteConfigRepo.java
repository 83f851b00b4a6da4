/*
 * Keeps the toolkit's settings as one JSON string in storage under "config". getValue parses that
 * string on every call and gives the value of a key, or null. refreshConfig reads its own source
 * URL from the same settings and requests it with the build's version name appended. It replaces
 * the stored string with the answer only when the answer parses as a JSON object.
 */
package uk.co.quarator.authtoolkit;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.BBCHttpClientError;
import uk.co.quarator.httpclient.BBCHttpResponse;
import uk.co.quarator.httpclient.request.BBCHttpRequestBuilder;

/**
 * The toolkit's remote settings (a JSON object), kept in storage. refreshConfig fetches them from
 * the URL the stored settings name under "config-url"; with none stored there is nothing to
 * fetch and the stored settings stand.
 */
class RemoteConfigRepo implements ConfigRepo {
    private static final String CONFIG_KEY = "config";

    private final Storage storage;
    private final BBCHttpClient httpClient;
    private final BuildConfigProvider buildConfigProvider;

    RemoteConfigRepo(Storage storage, BBCHttpClient httpClient, BuildConfigProvider buildConfigProvider) {
        this.storage = storage;
        this.httpClient = httpClient;
        this.buildConfigProvider = buildConfigProvider;
    }

    @Override
    public void refreshConfig() {
        String url = getValue("config-url");
        if (url == null) {
            return;
        }
        // The query is appended as it stands: for config-url u and version name v, the request
        // goes to u?version=v.
        httpClient.sendRequest(BBCHttpRequestBuilder.to(url + "?version=" + buildConfigProvider.getVersionName()).build(),
                new BBCHttpClient.SuccessCallback<byte[]>() {
                    @Override
                    public void success(BBCHttpResponse<byte[]> response) {
                        String body = new String(response.responseData);
                        try {
                            // The body is parsed only to check it. A body that is not a JSON
                            // object is dropped, and the stored settings stand.
                            new JSONObject(body);
                        } catch (JSONException e) {
                            return;
                        }
                        // The whole stored object is replaced, so a new one without "config-url"
                        // stops later refreshes.
                        storage.putString(CONFIG_KEY, body);
                    }
                }, new BBCHttpClient.ErrorCallback() {
                    // A failed request keeps the stored settings.
                    @Override
                    public void error(BBCHttpClientError error) {
                    }
                });
    }

    String getValue(String key) {
        String config = storage.getString(CONFIG_KEY);
        if (config == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(config);
            // has is checked first because getString throws on a missing key. An unreadable stored
            // string also gives null.
            return json.has(key) ? json.getString(key) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
