/*
 * Adapts OkHttp to the library's BBCHttpClient interface. build wraps one OkHttpClient in an
 * OkBBCHttpClient, and that client carries an interceptor bridging to the JVM-wide cookie handler.
 * sendRequest first runs the request's decorators, translates the result into an OkHttp call and
 * enqueues it. The response body is then read, checked against the accepted status codes and
 * passed through the processor chain, and at most one of the two callbacks fires. Failures while
 * building the call are reported synchronously on the caller's thread instead.
 */
package uk.co.quarator.httpclient.bbchttpclient.okclient;

import android.content.Context;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.BBCHttpClientError;
import uk.co.quarator.httpclient.BBCHttpClientErrorCode;
import uk.co.quarator.httpclient.BBCHttpResponse;
import uk.co.quarator.httpclient.BBCHttpTask;
import uk.co.quarator.httpclient.request.BBCHttpRequest;
import uk.co.quarator.httpclient.request.BBCHttpRequestDecorator;

/**
 * Builds a BBCHttpClient that sends its requests with OkHttp. Cookies go through whatever
 * java.net.CookieHandler is the default at the time of the call, as they would with
 * HttpURLConnection. Callbacks run on OkHttp's thread.
 */
public final class OkHttpClientBuilder {

    private final Context context;

    public OkHttpClientBuilder(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a separate OkHttpClient, so clients from two build calls share no
     * connections or dispatcher.
     */
    public BBCHttpClient build() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new CookieHandlerInterceptor())
                .build();
        return new OkBBCHttpClient(okHttpClient);
    }

    /**
     * An application interceptor that runs once per call: it adds stored cookies before sending
     * and hands response headers to the handler afterwards.
     */
    private static final class CookieHandlerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The handler is read on every request rather than at build time, so one installed
            // after build is still used. With none installed, cookies are neither added nor
            // stored.
            CookieHandler handler = CookieHandler.getDefault();
            if (handler == null) {
                return chain.proceed(request);
            }
            URI uri = request.url().uri();
            // A Cookie header already set by the caller or a decorator wins, and the handler's
            // cookies are not merged in.
            if (request.header("Cookie") == null) {
                Map<String, List<String>> cookies = handler.get(uri, request.headers().toMultimap());
                List<String> values = cookies.get("Cookie");
                if (values != null && !values.isEmpty()) {
                    // Several values are joined into one header, so ["a=1", "b=2"] becomes "a=1;
                    // b=2".
                    request = request.newBuilder().header("Cookie", String.join("; ", values)).build();
                }
            }
            Response response = chain.proceed(request);
            // All response headers go to the handler so it can store any cookies they set, keyed
            // by the request's URI. This runs after proceed, so a request that throws stores
            // nothing.
            handler.put(uri, response.headers().toMultimap());
            return response;
        }
    }

    /**
     * Holds no per-request state; each sendRequest builds its own call from the shared
     * OkHttpClient.
     */
    private static final class OkBBCHttpClient implements BBCHttpClient {
        private final OkHttpClient client;

        OkBBCHttpClient(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public <RESPONSE_TYPE> BBCHttpTask sendRequest(BBCHttpRequest<RESPONSE_TYPE> bbcHttpRequest,
                                                       final SuccessCallback<RESPONSE_TYPE> successCallback,
                                                       final ErrorCallback errorCallback) {
            BBCHttpRequest<RESPONSE_TYPE> request = bbcHttpRequest;
            if (request.decorators != null) {
                // Decorators run in list order, each getting the previous one's output. Everything
                // below uses the final decorated request, including its status list and
                // processors.
                for (BBCHttpRequestDecorator decorator : request.decorators) {
                    request = decorator.decorate(request);
                }
            }
            final BBCHttpRequest<RESPONSE_TYPE> finalRequest = request;
            final Call call;
            try {
                Request.Builder builder = new Request.Builder().url(request.url);
                // Request.Builder.header replaces any earlier value for the same name rather than
                // adding a second one.
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
                // Set after the headers map, so the userAgent field overrides any User-Agent entry
                // in headers.
                if (request.userAgent != null) {
                    builder.header("User-Agent", request.userAgent.toString());
                }
                // Without a post body the body is null, which OkHttp accepts for GET but rejects
                // for POST or PUT. A body's media type comes from the request's own Content-Type
                // header.
                RequestBody body = request.postBody == null ? null
                        : RequestBody.create(request.postBody, MediaType.parse(contentType(request.headers)));
                builder.method(request.method, body);
                // A positive timeout such as 5000 gives this call a 5-second whole-call limit,
                // through a derived client that shares the base client's pool and dispatcher. Zero
                // or less keeps the base client's settings.
                OkHttpClient callClient = request.timeout > 0
                        ? client.newBuilder().callTimeout(request.timeout, TimeUnit.MILLISECONDS).build()
                        : client;
                call = callClient.newCall(builder.build());
            } catch (IllegalArgumentException e) {
                int code = request.url.startsWith("http") ? BBCHttpClientErrorCode.INVALID_METHOD : BBCHttpClientErrorCode.MALFORMED_URL;
                errorCallback.error(new BBCHttpClientError(code, e.getMessage()));
                // Nothing was enqueued, so this task's cancel has nothing to stop.
                return new BBCHttpTask() {
                    @Override
                    public void cancel() {
                    }
                };
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    // A cancelled call also fails with an IOException; returning here keeps cancel
                    // from producing an error callback.
                    if (c.isCanceled()) {
                        return;
                    }
                    // InterruptedIOException covers OkHttp's call timeout and socket timeouts,
                    // since SocketTimeoutException extends it, so those become REQUEST_TIMEOUT.
                    // Any other IOException is IO_EXCEPTION.
                    int code = e instanceof InterruptedIOException ? BBCHttpClientErrorCode.REQUEST_TIMEOUT : BBCHttpClientErrorCode.IO_EXCEPTION;
                    errorCallback.error(new BBCHttpClientError(code, e.getMessage()));
                }

                @Override
                public void onResponse(Call c, Response response) {
                    byte[] bytes;
                    try {
                        // The whole body is read into memory. A missing body becomes an empty
                        // array, so later steps never get null bytes.
                        bytes = response.body() == null ? new byte[0] : response.body().bytes();
                    } catch (IOException e) {
                        errorCallback.error(new BBCHttpClientError(BBCHttpClientErrorCode.IO_EXCEPTION, e.getMessage()));
                        return;
                    } finally {
                        // Closing in finally frees the connection even when reading fails; the
                        // code and headers read below stay available after close.
                        response.close();
                    }
                    Map<String, List<String>> headers = response.headers().toMultimap();
                    int status = response.code();
                    // Without an explicit list any 2xx status passes, so 204 is accepted and 304
                    // is not. With a list, only its codes pass: [200, 404] accepts 404 but rejects
                    // 201.
                    boolean valid = finalRequest.validStatusCodes == null
                            ? status >= 200 && status < 300
                            : finalRequest.validStatusCodes.contains(status);
                    if (!valid) {
                        // A rejected status still hands the raw bytes and headers to the caller
                        // inside the error.
                        errorCallback.error(new BBCHttpClientError(BBCHttpClientErrorCode.INVALID_STATUS_CODE,
                                "Invalid status code " + status, new BBCHttpResponse<>(status, bytes, headers)));
                        return;
                    }
                    RESPONSE_TYPE data;
                    try {
                        // With no processor chain the success callback gets null data. The cast is
                        // unchecked, so the data's type is not verified here.
                        data = finalRequest.responseProcessorChain == null ? null
                                : (RESPONSE_TYPE) finalRequest.responseProcessorChain.process(bytes);
                    } catch (Exception e) {
                        errorCallback.error(new BBCHttpClientError(BBCHttpClientErrorCode.PROCESSOR_EXCEPTION, e.getMessage(),
                                new BBCHttpResponse<>(status, bytes, headers)));
                        return;
                    }
                    successCallback.success(new BBCHttpResponse<>(status, data, headers));
                }
            });
            // Cancelling stops the call, and the check in onFailure keeps it from calling the
            // error callback.
            return new BBCHttpTask() {
                @Override
                public void cancel() {
                    call.cancel();
                }
            };
        }

        /**
         * Searches the headers ignoring case, so "content-type" is found too; without one the body
         * is sent as UTF-8 JSON.
         */
        private static String contentType(Map<String, String> headers) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey().equalsIgnoreCase("Content-Type")) {
                    return header.getValue();
                }
            }
            return "application/json; charset=utf-8";
        }
    }
}
