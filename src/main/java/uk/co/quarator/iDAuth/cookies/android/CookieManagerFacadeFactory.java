/*
 * Picks the CookieManagerFacade for the running API level: Lollipop and above get a flush-based
 * wrapper, and earlier levels a CookieSyncManager-based one.
 */
package uk.co.quarator.iDAuth.cookies.android;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieSyncManager;

import uk.co.quarator.iDAuth.cookies.CookieManagerFacade;

public final class CookieManagerFacadeFactory {

	public static CookieManagerFacade build(Context context) {
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
			return new LollipopAndAboveCookieManager(cookieManager);
		} else {
			try {
				android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
				CookieSyncManager syncManager = CookieSyncManager.getInstance();
				return new LegacyCookieManager(cookieManager, syncManager);
			} catch (IllegalStateException e) {
				CookieSyncManager.createInstance(context);
				return new LegacyCookieManager(android.webkit.CookieManager.getInstance(), CookieSyncManager.getInstance());
			}
		}
	}
}
