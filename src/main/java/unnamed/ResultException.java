/*
 * Unchecked exception carrying a message and, optionally, an underlying cause handed to
 * RuntimeException.
 */
package unnamed;

public final class ResultException extends RuntimeException {

    public ResultException(String message) {
        super(message);
    }

    public ResultException(String message, Throwable cause) {
        super(message, cause);
    }
}
