/*
 * An immutable description of one HTTP request, which the client translates into a call. Equality
 * and hashing cover the url, headers, method, body, timeout, accepted status codes and cache
 * policy. They leave out the decorators, processor chain and user agent, so two requests that
 * differ only in those compare equal and hash alike.
 */
package uk.co.quarator.httpclient.request;

import java.util.List;
import java.util.Map;

import uk.co.quarator.httpclient.processors.BBCHttpResponseProcessorChain;
import uk.co.quarator.httpclient.useragent.UserAgent;

/**
 * One HTTP request, made by BBCHttpRequestBuilder. Two requests with the same values are equal.
 */
public final class BBCHttpRequest<RESPONSE_TYPE> {
    public final String url;
    public final Map<String, String> headers;
    public final String method;
    public final String postBody;
    public final List<BBCHttpRequestDecorator> decorators;
    /**
     * In milliseconds. A value above zero sets a whole-call limit; zero or less keeps the client's
     * default.
     */
    public final long timeout;
    public final BBCHttpResponseProcessorChain<?> responseProcessorChain;
    public final UserAgent userAgent;
    /**
     * Null means any 2xx status is accepted; otherwise only the listed codes are.
     */
    public final List<Integer> validStatusCodes;
    public final int cachePolicy;

    /**
     * The constructor is package-private, so requests come only from code in this package. The
     * lists and map are stored as given, not copied.
     */
    BBCHttpRequest(String url, Map<String, String> headers, String method, String postBody,
                   List<BBCHttpRequestDecorator> decorators, long timeout,
                   BBCHttpResponseProcessorChain<?> responseProcessorChain, UserAgent userAgent,
                   List<Integer> validStatusCodes, int cachePolicy) {
        this.url = url;
        this.headers = headers;
        this.method = method;
        this.postBody = postBody;
        this.decorators = decorators;
        this.timeout = timeout;
        this.responseProcessorChain = responseProcessorChain;
        this.userAgent = userAgent;
        this.validStatusCodes = validStatusCodes;
        this.cachePolicy = cachePolicy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BBCHttpRequest)) return false;
        BBCHttpRequest<?> that = (BBCHttpRequest<?>) o;
        return timeout == that.timeout && cachePolicy == that.cachePolicy
                && java.util.Objects.equals(url, that.url)
                && java.util.Objects.equals(headers, that.headers)
                && java.util.Objects.equals(method, that.method)
                && java.util.Objects.equals(postBody, that.postBody)
                && java.util.Objects.equals(validStatusCodes, that.validStatusCodes);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal requests get equal hash codes, as HashMap and
        // HashSet require.
        return java.util.Objects.hash(url, headers, method, postBody, timeout, validStatusCodes, cachePolicy);
    }
}
