/*
 * Adapts the API 21+ WebView CookieManager to CookieManagerFacade, using flush for sync.
 */
package uk.co.quarator.iDAuth.cookies.android;

import android.annotation.TargetApi;
import android.os.Build;

import uk.co.quarator.iDAuth.cookies.CookieManagerFacade;

@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
final class LollipopAndAboveCookieManager implements CookieManagerFacade {
	private final android.webkit.CookieManager mCookieManager;

	LollipopAndAboveCookieManager(android.webkit.CookieManager cookieManager) {
		mCookieManager = cookieManager;
	}

	@Override
	public void sync() {
        mCookieManager.flush();
	}

	@Override
	public void removeAllCookies() {
		// Passing null skips the completion callback, so the removal runs without the caller
		// learning when it finishes.
		mCookieManager.removeAllCookies(null);
	}

	@Override
	public void removeSpecificCookie(String url, String key, String domain) {
		new CookieExpirer(url, key, mCookieManager, domain).invoke();
        sync();
	}

	@Override
	public String getCookie(String url) {
		return mCookieManager.getCookie(url);
	}

	@Override
	public void setCookie(String url, String cookie) {
		// No flush follows this write; it is persisted when sync is next called or when the
		// platform flushes.
		mCookieManager.setCookie(url, cookie);
	}


}
