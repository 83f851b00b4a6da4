/*
 * Creates the component lazily with double-checked locking and then returns the same object on
 * every later call.
 */
package unnamed;

/**
 * Holds the app component: built by the supplier on first use, then the same one every time.
 */
public final class ComponentManager {
    private final ComponentSupplier supplier;
    /**
     * Volatile, so a thread that skips the lock still sees a fully built component.
     */
    private volatile Object component;
    private final Object lock = new Object();

    public ComponentManager(ComponentSupplier supplier) {
        this.supplier = supplier;
    }

    public Object component() {
        if (component == null) {
            synchronized (lock) {
                // Checked again under the lock so that two threads racing past the first test
                // build only one component; if the supplier returns null, the next call tries
                // again.
                if (component == null) {
                    component = supplier.get();
                }
            }
        }
        return component;
    }
}
