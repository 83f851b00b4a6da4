/*
 * Wraps an Exception so that getCause reports it as this failure's cause.
 */
package unnamed;

public final class CauseWrapper extends FailureBase {
    public final Exception exception;

    public CauseWrapper(Exception exception) {
        this.exception = exception;
    }

    @Override
    public final Throwable getCause() {
        return this.exception;
    }
}
