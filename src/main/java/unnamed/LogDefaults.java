/*
 * Holds the shared default dwa level constant, set to QUIET.
 */
package unnamed;

public abstract class LogDefaults
{
    public static final dwa DEFAULT_LEVEL = dwa.QUIET;
}
