/*
 * An immutable value that is passed to error callbacks.
 */
package uk.co.quarator.httpclient;

/**
 * Why a request failed: a BBCHttpClientErrorCode (or a caller's own code) with a message, and the
 * raw response when the server answered.
 */
public final class BBCHttpClientError {
    public final int code;
    public final String message;
    /**
     * Holds the unprocessed body bytes, so a caller can see what a rejected or unparseable
     * response said.
     */
    public final BBCHttpResponse<byte[]> response;

    /**
     * Used where no response exists, such as a malformed URL or a network failure, so response is
     * null.
     */
    public BBCHttpClientError(int code, String message) {
        this(code, message, null);
    }

    public BBCHttpClientError(int code, String message, BBCHttpResponse<byte[]> response) {
        this.code = code;
        this.message = message;
        this.response = response;
    }
}
