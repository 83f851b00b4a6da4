/*
 * Reads or clears the WebView cookies for the request's initial URL through a CookieManagerFacade.
 * Reading parses the cookie header into a name-to-value map. Clearing either wipes every cookie
 * or, when the request lists whitelisted cookie names, expires only the others under a domain
 * picked from the initial URL's host. Either way, clearing then syncs the store.
 */
package uk.co.quarator.iDAuth.cookies;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.iDAuth.AuthorizationRequest;

public final class IDAuthCookieManager implements CookieClearer, CookieRetriever {
    private final CookieManagerFacade cookieManager;
    private final AuthorizationRequest request;

    public IDAuthCookieManager(CookieManagerFacade manager, AuthorizationRequest request) {
		this.cookieManager = manager;
		this.request = request;
    }

    @Override
    public void clearCookies() {
		// Sync follows removal so the removals reach the persistent store.
		removeCookies();
        cookieManager.sync();
    }

	@Override
	public Map<String, String> retrieveCookies() {
		return getCookies();
	}

	private void removeCookies() {
		Map<String, String> cookies = getCookies();
		List<String> whitelistedCookies = request.getWhitelistedCookies();
		List<String> whitelistedDomains = new ArrayList<String>();

		whitelistedDomains.add("quarator.co.uk");
		whitelistedDomains.add("bbc.com");

		String domain = null;

		// The domain is the first hard-coded entry whose text appears in the host. If none matches
		// it stays null, and an unparsable URL falls back to the first entry.
		try {
			String initialURLHost = new URI(request.getInitialUrl()).getHost();
			// The first match wins, so "quarator.co.uk" is tried before "bbc.com".
			for (String whitelistedDomain : whitelistedDomains) {
				if (initialURLHost.contains(whitelistedDomain)) {
					domain = whitelistedDomain;
					break;
				}
			}

		} catch (URISyntaxException e) {
			domain = "quarator.co.uk";
		}

		// A null or empty whitelist means no cookie is kept.
		if (whitelistedCookies == null || whitelistedCookies.isEmpty()) {
			cookieManager.removeAllCookies();
		} else {
			for(String key : cookies.keySet()) {
					if (!whitelistedCookies.contains(key)) {
						// For example, cookies {a=1, b=2} with the whitelist [a] expire only b,
						// under "." plus the chosen domain.
						cookieManager.removeSpecificCookie(request.getInitialUrl(), key, "." + domain);
					}
			}
		}
	}

	private Map<String, String> getCookies() {
		Map<String, String> cookieMap = new HashMap<String, String>();
		String cookies = cookieManager.getCookie(request.getInitialUrl());

		if(cookies != null) {
			// Parses the "a=1; b=2" header form. A cookie with an empty value ("a=") is skipped,
			// because its value part is empty.
			String[] cookieKeyValues = cookies.split("; ");

			for (String keyValue : cookieKeyValues) {
				String[] keyAndValue = keyValue.split("=", 2);
				if (keyAndValue.length > 1 && !keyAndValue[1].isEmpty()) {
					String key = keyAndValue[0];
					String value = keyAndValue[1];
					cookieMap.put(key,value);
				}
			}
		}

		return cookieMap;
	}
}
