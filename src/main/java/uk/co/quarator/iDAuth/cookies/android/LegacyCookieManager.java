/*
 * Adapts the pre-Lollipop WebView CookieManager to CookieManagerFacade, pairing it with a
 * CookieSyncManager whose sync persists changes.
 */
package uk.co.quarator.iDAuth.cookies.android;

import android.webkit.CookieSyncManager;

import uk.co.quarator.iDAuth.cookies.CookieManagerFacade;

final class LegacyCookieManager implements CookieManagerFacade {
	private final android.webkit.CookieManager mCookieManager;
	private final CookieSyncManager mCookieSyncManager;


	LegacyCookieManager(android.webkit.CookieManager cookieManager, CookieSyncManager syncManager) {
		mCookieManager = cookieManager;
		mCookieSyncManager = syncManager;
	}

	@Override
	public void sync() {
        mCookieSyncManager.sync();
	}

	@Override
	public void removeAllCookies() {
		// Unlike removeSpecificCookie and setCookie, this does not sync;
		// IDAuthCookieManager.clearCookies calls sync afterwards.
		mCookieManager.removeAllCookie();
	}

	@Override
	public void removeSpecificCookie(String url, String key, String domain) {
		// Expires the cookie, then syncs at once so the removal is persisted.
		new CookieExpirer(url, key, mCookieManager, domain).invoke();
        sync();
	}

	@Override
	public String getCookie(String url) {
		return mCookieManager.getCookie(url);
	}

	@Override
	public void setCookie(String url, String cookie) {
		mCookieManager.setCookie(url, cookie);
		sync();
	}


}
