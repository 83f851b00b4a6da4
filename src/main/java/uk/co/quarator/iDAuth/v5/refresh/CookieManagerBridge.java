/*
 * Counts overlapping refresh requests so that the JVM-wide default CookieHandler is a
 * WebkitCookieManagerProxy while at least one request runs, and is put back afterwards.
 */
package uk.co.quarator.iDAuth.v5.refresh;

import java.net.CookieHandler;

import uk.co.quarator.iDAuth.cookies.CookieManagerFacade;
import uk.co.quarator.iDAuth.cookies.WebkitCookieManagerProxy;

public class CookieManagerBridge implements RefreshRequestListener {
    private CookieManagerFacade cookieManager;
    private CookieHandler defaultCookieHandler;
    private int requestCount;

    public CookieManagerBridge(CookieManagerFacade cookieManager) {
        this.cookieManager = cookieManager;
        // Captured once at construction; this handler is restored whenever the count drops to
        // zero.
        this.defaultCookieHandler = CookieHandler.getDefault();
        this.requestCount = 0;
    }

    @Override
    public void requestStarted() {
        if (requestCount == 0) {
            CookieHandler proxy = new WebkitCookieManagerProxy(cookieManager);
            CookieHandler.setDefault(proxy);
        }

        requestCount++;
    }

    @Override
    public void requestFinished() {
        // Clamped at zero so an unmatched requestFinished cannot drive the count negative.
        requestCount = Math.max(0, requestCount - 1);

        if (requestCount == 0) {
            CookieHandler.setDefault(defaultCookieHandler);
        }
    }
}
