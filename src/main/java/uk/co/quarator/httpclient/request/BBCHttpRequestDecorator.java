package uk.co.quarator.httpclient.request;

/**
 * Changes a request just before the client sends it.
 */
public interface BBCHttpRequestDecorator {
    <T> BBCHttpRequest<T> decorate(BBCHttpRequest<T> request);
}
