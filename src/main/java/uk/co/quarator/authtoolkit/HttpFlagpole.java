/*
 * Fetches the flagpole over HTTP and caches it in lastKnownFlagpole, which the response callback
 * updates for both request methods. requestFlagpole sends the request and returns at once.
 * blockingRequestFlagpole waits on a latch that either callback releases, for at most ten seconds,
 * and then returns whatever value is cached by then.
 */
package uk.co.quarator.authtoolkit;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.BBCHttpClientError;
import uk.co.quarator.httpclient.BBCHttpResponse;
import uk.co.quarator.httpclient.request.BBCHttpRequest;
import uk.co.quarator.httpclient.request.BBCHttpRequestBuilder;

/**
 * Reads the flagpole from the account service's config endpoint, a JSON object whose
 * "id-availability" is "GREEN" or "RED". Until an answer comes, and when a request fails, the
 * last known value stands (GREEN at first).
 */
class HttpFlagpole implements Flagpole {
    private static final long BLOCKING_TIMEOUT_SECONDS = 10;

    private final BBCHttpClient httpClient;
    private final String url;
    /**
     * The field is volatile because the HTTP callbacks write it while callers read it, possibly on
     * different threads.
     */
    private volatile int lastKnownFlagpole = GREEN;

    HttpFlagpole(BBCHttpClient httpClient, String url) {
        this.httpClient = httpClient;
        this.url = url;
    }

    @Override
    public int getLastKnownFlagpole() {
        return lastKnownFlagpole;
    }

    @Override
    public int blockingRequestFlagpole() {
        final CountDownLatch latch = new CountDownLatch(1);
        send(latch);
        try {
            // The result of await is not checked: after a timeout the method still returns the
            // cached value, which may predate this request.
            latch.await(BLOCKING_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller, then returns the cached value.
            Thread.currentThread().interrupt();
        }
        return lastKnownFlagpole;
    }

    @Override
    public void requestFlagpole() {
        send(null);
    }

    private void send(final CountDownLatch latch) {
        BBCHttpRequest<byte[]> request = BBCHttpRequestBuilder.to(url).build();
        httpClient.sendRequest(request, new BBCHttpClient.SuccessCallback<byte[]>() {
            @Override
            public void success(BBCHttpResponse<byte[]> response) {
                try {
                    // A missing key or a non-JSON body throws JSONException, and the old value is
                    // kept.
                    String status = new JSONObject(new String(response.responseData, "UTF-8")).getString("id-availability");
                    // Only "RED", in any case, maps to RED; any other string, such as "AMBER",
                    // counts as GREEN.
                    lastKnownFlagpole = "RED".equalsIgnoreCase(status) ? RED : GREEN;
                } catch (JSONException | java.io.UnsupportedEncodingException e) {
                    // An unreadable answer leaves the last known value.
                }
                // The latch is counted down only after parsing, so a blocked caller sees the new
                // value. It is null for requestFlagpole.
                if (latch != null) latch.countDown();
            }
        }, new BBCHttpClient.ErrorCallback() {
            @Override
            public void error(BBCHttpClientError error) {
                // A failed request releases the waiter at once and leaves the cached value
                // unchanged.
                if (latch != null) latch.countDown();
            }
        });
    }
}
