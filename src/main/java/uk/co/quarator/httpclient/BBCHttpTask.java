/*
 * The handle returned by sendRequest, which lets the caller stop a request.
 */
package uk.co.quarator.httpclient;

/**
 * A request in flight; cancel stops its callbacks from being called.
 */
public interface BBCHttpTask {
    void cancel();
}
