/*
 * Facade whose mutating methods do nothing and whose getCookie returns one fixed cookie string for
 * any URL.
 */
package uk.co.quarator.iDAuth.v5.refresh;

import uk.co.quarator.iDAuth.cookies.CookieManagerFacade;

public class MockCookieManagerFacade implements CookieManagerFacade {
    @Override
    public void sync() {

    }

    @Override
    public void removeAllCookies() {

    }

    @Override
    public void removeSpecificCookie(final String url, final String cookie, final String value) {

    }

    @Override
    public String getCookie(final String url) {
        // The url argument is ignored; every call returns the same five name=value pairs.
        return "ckns_id=blah; ckns_idtkn=blah; ckns_atkn=blah; ckpf_sylphid=blah;"
                + " ckns_rtkn=blah";
    }

    @Override
    public void setCookie(final String url, final String value) {

    }
}
