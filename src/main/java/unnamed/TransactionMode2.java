/*
 * Five transaction commands: end, rollback, and exclusive, immediate or deferred begin.
 */
package unnamed;

public enum TransactionMode2 {
    END,
    ROLLBACK,
    BEGIN_EXCLUSIVE,
    BEGIN_IMMEDIATE,
    BEGIN_DEFERRED
}
