/*
 * Builds each request from the base URL plus a relative path, passes it through the decorator, and
 * sends it with the HTTP client. Writes report only success or failure, as a Boolean. Reads parse
 * the UTF-8 body with Gson as a JSON array of events. Every transport error becomes a UASError
 * through one shared error callback.
 */
package uk.co.quarator.uas;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.BBCHttpClientError;
import uk.co.quarator.httpclient.BBCHttpResponse;
import uk.co.quarator.httpclient.request.BBCHttpRequestBuilder;
import uk.co.quarator.uas.errors.UASError;
import uk.co.quarator.uas.filters.UASDomainFilter;
import uk.co.quarator.uas.serverModels.UASActivityEvent;
import uk.co.quarator.uas.serverModels.UASServerActivityEvent;

/**
 * The activity service's REST calls. Paths are relative to the base URL; events go as JSON, lists
 * come back as a JSON array of events.
 */
class UASRequesting {
    private final BBCHttpClient httpClient;
    private final String baseUrl;
    private final UASRequestDecorator decorator;
    /**
     * One Gson instance serves all calls, both for serializing request bodies and for parsing
     * responses.
     */
    private final Gson gson = new Gson();

    UASRequesting(BBCHttpClient httpClient, String baseUrl, UASRequestDecorator decorator) {
        this.httpClient = httpClient;
        this.baseUrl = baseUrl;
        this.decorator = decorator;
    }

    void post(Object event, String path, UASListener<Boolean> listener, Map<String, String> headers) {
        // The caller's headers are added first; then Content-Type is set to JSON and the event is
        // serialized as the body.
        send(BBCHttpRequestBuilder.to(baseUrl + path).withMethod("POST").withHeaders(headers)
                .withHeader("Content-Type", "application/json").withPostBody(gson.toJson(event)), listener);
    }

    /**
     * Works like post but serializes the whole list as one JSON array; the header and listener
     * arguments come in the opposite order.
     */
    void postBatch(List<UASActivityEvent> events, String path, Map<String, String> headers, UASListener<Boolean> listener) {
        send(BBCHttpRequestBuilder.to(baseUrl + path).withMethod("POST").withHeaders(headers)
                .withHeader("Content-Type", "application/json").withPostBody(gson.toJson(events)), listener);
    }

    void delete(UASActivityEvent event, String path, UASListener<Boolean> listener) {
        // Values are appended as they are; for example, domain D, type T and id 1 on the path
        // reads give reads?resourceDomain=D&resourceType=T&resourceId=1.
        delete(path + "?resourceDomain=" + event.getResourceDomain() + "&resourceType=" + event.getResourceType()
                + "&resourceId=" + event.getResourceId(), listener);
    }

    void delete(String url, UASListener<Boolean> listener) {
        // Takes a path with its query already built; no headers are added here beyond the
        // decorator's.
        send(BBCHttpRequestBuilder.to(baseUrl + url).withMethod("DELETE"), listener);
    }

    /**
     * The one event of the given resource, or an error 404 when there is none.
     */
    void get(final UASListener<UASServerActivityEvent> listener, String resourceType, String resourceId, String path,
             UASDomainFilter.ResourceDomain domain) {
        // The domain goes through UASDomainFilter's value, whereas delete uses the event's own
        // domain string.
        String url = path + "?resourceDomain=" + new UASDomainFilter(domain).getValue()
                + "&resourceType=" + resourceType + "&resourceId=" + resourceId;
        batchGet(new UASListener<List<UASServerActivityEvent>>() {
            @Override
            public void onError(UASError error) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(List<UASServerActivityEvent> events) {
                // An empty list becomes an error with status 404; when several events come back,
                // only the first is passed on.
                if (events.isEmpty()) {
                    listener.onError(new UASError(404, "No activity for this resource"));
                } else {
                    listener.onSuccess(events.get(0));
                }
            }
        }, url);
    }

    void batchGet(final UASListener<List<UASServerActivityEvent>> listener, String url) {
        // No method is set here, so the request uses the builder's default.
        httpClient.sendRequest(decorator.decorate(BBCHttpRequestBuilder.to(baseUrl + url).build()),
                new BBCHttpClient.SuccessCallback<byte[]>() {
                    @Override
                    public void success(BBCHttpResponse<byte[]> response) {
                        List<UASServerActivityEvent> events;
                        try {
                            events = gson.fromJson(new String(response.responseData, StandardCharsets.UTF_8),
                                    new TypeToken<List<UASServerActivityEvent>>() { }.getType());
                        } catch (JsonParseException e) {
                            // A body that is not valid JSON is reported with the response's own
                            // status, so a 200 answer with a bad body arrives as error 200.
                            listener.onError(new UASError(response.responseCode, e.getMessage()));
                            return;
                        }
                        listener.onSuccess(events);
                    }
                }, errorCallback(listener));
    }

    private void send(BBCHttpRequestBuilder<byte[]> builder, final UASListener<Boolean> listener) {
        httpClient.sendRequest(decorator.decorate(builder.build()), new BBCHttpClient.SuccessCallback<byte[]>() {
            @Override
            public void success(BBCHttpResponse<byte[]> response) {
                // The body is ignored: any response the client counts as a success gives true.
                listener.onSuccess(true);
            }
        }, errorCallback(listener));
    }

    private static BBCHttpClient.ErrorCallback errorCallback(final UASListener<?> listener) {
        return new BBCHttpClient.ErrorCallback() {
            @Override
            public void error(BBCHttpClientError error) {
                // The status is 0 when the error came with no response at all.
                int status = error.response == null ? 0 : error.response.responseCode;
                listener.onError(new UASError(status, error.message));
            }
        };
    }
}
