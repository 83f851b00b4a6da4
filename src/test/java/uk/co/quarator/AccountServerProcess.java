/*
 * Runs the account server from stubs/AccountServer.java in a separate JVM on a free loopback port
 * and gives tests HTTP helpers for it. The constructor returns only once the server answers, so
 * baseUrl, call and get can be used at once. The child process runs until stop is called, which
 * each test class does in its @AfterClass.
 */
package uk.co.quarator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Runs the account stand-in (stubs/AccountServer.java) on a free loopback port for one test
 * class, and makes plain HTTP calls to it.
 */
public final class AccountServerProcess {
    private final Process process;
    public final String baseUrl;

    public AccountServerProcess() throws Exception {
        int port;
        // Binding port 0 makes the system choose a free port; the socket is closed so the child
        // process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The child process uses the same JDK that runs the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The script path is relative, so the tests must run from the project root; the server's
        // output is thrown away.
        process = new ProcessBuilder(java, "stubs/AccountServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        baseUrl = "http://127.0.0.1:" + port;
        // The loop polls every 200 ms for up to 60 s. It gives up early if the child process has
        // already exited.
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                get("/idcta/config");
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline || !process.isAlive()) {
                    throw new IllegalStateException("AccountServer did not start", e);
                }
                Thread.sleep(200);
            }
        }
    }

    public void stop() {
        process.destroy();
    }

    /** Sends a request without following redirects; returns the connection after it answered. */
    public HttpURLConnection call(String method, String path, String body, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        // Redirects are not followed, so callers can read a 302's Location and Set-Cookie headers
        // themselves.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Asking for the status code makes the request go out and waits for the response headers
        // before the connection is returned.
        connection.getResponseCode();
        return connection;
    }

    public String get(String path) throws IOException {
        HttpURLConnection connection = call("GET", path, null, Map.of());
        // getInputStream throws IOException for an error status, so get fails on anything but a
        // success.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
