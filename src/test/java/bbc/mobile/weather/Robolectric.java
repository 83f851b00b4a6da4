/*
 * A static, synchronized queue of canned responses, served by a local JDK HttpServer that the
 * JVM's http proxy properties point at. addPendingHttpResponse starts the server once and queues a
 * response; answer records each incoming request and pops the next response;
 * clearPendingHttpResponses empties both lists and removes the proxy settings, while the server
 * keeps running.
 */
package bbc.mobile.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.util.EntityUtils;

/**
 * The pending-HTTP-response queue of Robolectric 1.x, which these tests were written against, for
 * Robolectric 4: a loopback HTTP proxy, set as the JVM's http proxy while responses are queued,
 * that answers each request, whatever its URL, with the next queued response (404 when none is
 * left) and keeps the requests it was sent.
 */
public class Robolectric {

    private static final LinkedList<HttpResponse> pending = new LinkedList<HttpResponse>();
    private static final List<HttpRequest> sent = new ArrayList<HttpRequest>();
    private static HttpServer server;

    public static synchronized void addPendingHttpResponse(HttpResponse response) throws IOException {
        if (server == null) {
            // Port 0 lets the OS pick a free loopback port, and backlog 0 uses the system default;
            // the server is created only on the first queued response.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", Robolectric::answer);
            server.start();
        }
        // Set on every call, so the proxy is back after clearPendingHttpResponses removed it;
        // plain http URLs then reach this server whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        pending.add(response);
    }

    public static synchronized void clearPendingHttpResponses() {
        pending.clear();
        sent.clear();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public static synchronized HttpRequest getSentHttpRequest(int index) {
        return sent.get(index);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        HttpResponse response;
        // The lock covers only recording and polling, so the response body is copied and sent
        // outside it.
        synchronized (Robolectric.class) {
            // Through a proxy the request line carries the full absolute URL, so the recorded
            // request keeps the host and path the client asked for.
            BasicHttpRequest request = new BasicHttpRequest(exchange.getRequestMethod(), exchange.getRequestURI().toString());
            exchange.getRequestHeaders().forEach((name, values) -> values.forEach(value -> request.addHeader(name, value)));
            sent.add(request);
            response = pending.poll();
        }
        byte[] body = response == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
        if (response != null) {
            for (Header header : response.getAllHeaders()) {
                exchange.getResponseHeaders().set(header.getName(), header.getValue());
            }
        }
        // A length of -1 tells HttpServer there is no body, where 0 would mean chunked; headers
        // are copied with set, so a repeated name keeps only its last value.
        exchange.sendResponseHeaders(response == null ? 404 : response.getStatusLine().getStatusCode(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
