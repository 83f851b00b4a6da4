/*
 * Enumerates three overflow strategies, SUSPEND, DROP_OLDEST and DROP_LATEST, which carry no
 * behavior here.
 */
package unnamed;

public enum OverflowStrategy {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST;
}
