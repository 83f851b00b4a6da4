/*
 * Probes once, during class initialization, whether java.lang.ClassValue can be loaded; any
 * Throwable from the lookup leaves the flag false.
 */
package unnamed;

public abstract class ClassValueSupport {
    public static final boolean classValueAvailable;

    static {
        boolean hasClassValue = false;
        try {
            Class.forName("java.lang.ClassValue");
            hasClassValue = true;
        } catch (Throwable throwable) {
        }
        classValueAvailable = hasClassValue;
    }
}
