/*
 * Wraps a provider so its value is created at most once and then cached, using double-checked
 * locking on volatile fields. Wrapping an already scoped provider returns it unchanged.
 */
package unnamed;

public final class ScopedProvider implements InstanceProvider {
    /**
     * Sentinel meaning no value yet. It is compared by identity, so even a null result counts as
     * cached.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile InstanceProvider factory;
    public volatile Object instance;

    public static InstanceProvider wrap(InstanceProvider provider) {
        if (provider instanceof ScopedProvider) {
            return provider;
        }
        ScopedProvider DoubleCheck = new ScopedProvider();
        DoubleCheck.instance = UNINITIALIZED;
        DoubleCheck.factory = provider;
        return DoubleCheck;
    }

    @Override
    public final Object get() {
        Object t = this.instance;
        Object t2 = UNINITIALIZED;
        if (t == t2) {
            synchronized (this) {
                t = this.instance;
                if (t == t2) {
                    InstanceProvider provider = this.factory;
                    t = provider.get();
                    Object obj = this.instance;
                    // A nested get during provider.get may already have cached a value; the same
                    // result is accepted, and a different one throws.
                    if (obj != t2 && obj != t) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj + " & " + t + ". This is likely due to a circular dependency.");
                    }
                    this.instance = t;
                    // The factory is released once the value is cached; later calls never reach
                    // it.
                    this.factory = null;
                }
            }
        }
        return t;
    }
}
