/*
 * A plain pair of a status code and a message, set once at construction and read through public
 * final fields.
 */
package uk.co.quarator.uas.errors;

/**
 * A failed activity request: the HTTP status (0 when no answer came) and a message.
 */
public class UASError {
    public final int httpResponseError;
    public final String message;

    public UASError(int httpResponseError, String message) {
        this.httpResponseError = httpResponseError;
        this.message = message;
    }
}
