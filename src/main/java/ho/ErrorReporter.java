package ho;

/**
 * Told when the token store fails to read or write its data.
 */
public interface ErrorReporter {
    void report(StoreFailureKind kind, String message);
}
