/*
 * Exception whose two constructors pass the message, and optionally a cause, straight to
 * BaseException.
 */
package unnamed;

public final class LayoutArgsException extends BaseException {
    public LayoutArgsException(String s) {
        super(s);
    }

    public LayoutArgsException(String s, Throwable cause) {
        super(s, cause);
    }
}
