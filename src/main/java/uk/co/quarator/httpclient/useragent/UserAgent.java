/*
 * Immutable User-Agent text. product and comment each return a new instance with the part
 * appended, separated by a space.
 */
package uk.co.quarator.httpclient.useragent;

import android.os.Build;

/**
 * A User-Agent header value built from products ("name/version") and comments ("(...)").
 */
public final class UserAgent {
    /**
     * Built once at class load from the Android release and the device model.
     */
    public static final String BUILD_INFO = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;

    private final String value;

    public UserAgent(String product, String version) {
        this.value = product + "/" + version;
    }

    public UserAgent(UserAgent userAgent) {
        // Copying null yields an empty agent, so the next product or comment gets no leading
        // space.
        this.value = userAgent == null ? "" : userAgent.value;
    }

    private UserAgent(String value, boolean raw) {
        this.value = value;
    }

    public UserAgent product(String product, String version) {
        // For example, new UserAgent("app", "1.0").product("lib", "2").comment("x") reads "app/1.0
        // lib/2 (x)".
        return new UserAgent((value.isEmpty() ? "" : value + " ") + product + "/" + version, true);
    }

    public UserAgent comment(String comment) {
        return new UserAgent((value.isEmpty() ? "" : value + " ") + "(" + comment + ")", true);
    }

    @Override
    public String toString() {
        return value;
    }
}
