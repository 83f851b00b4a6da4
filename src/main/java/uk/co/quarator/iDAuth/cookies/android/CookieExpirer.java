/*
 * Deletes one cookie by writing it again with an empty value and an Expires time 100 ms ahead. The
 * time is formatted in GMT as "EEE, dd-MMM-yyyy HH:mm:ss zzz", and the cookie is written for the
 * given Domain and Path "/".
 */
package uk.co.quarator.iDAuth.cookies.android;

import android.webkit.CookieManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CookieExpirer {

	private String url;
	private String cookieKey;
	private CookieManager cookieManager;
	private String domain;

	public CookieExpirer(String url, String cookieKey, CookieManager cookieManager, String domain) {
		this.url = url;
		this.cookieKey = cookieKey;
		this.cookieManager = cookieManager;
		this.domain = domain;
	}

	public void invoke() {
		Date date = new Date();

		//expire the cookie 100 milliseconds from now
		date.setTime(date.getTime() + 100);
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss zzz");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String expiresValue = sdf.format(date);

		// Domain and path must match the stored cookie for this write to replace it.
		cookieManager.setCookie(url, cookieKey +"=; Domain=" + domain + "; Path=/; Expires=" + expiresValue + ";");

	}
}
