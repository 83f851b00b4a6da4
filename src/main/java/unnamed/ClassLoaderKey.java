/*
 * Wraps a class loader as a map key that holds it only weakly, so the key does not keep the loader
 * reachable. Equality compares the currently referenced loaders by identity, while the hash is the
 * identity hash taken at construction, so it stays stable after the loader is collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class ClassLoaderKey {
    public final WeakReference loaderRef;
    public final int loaderHash;

    public ClassLoaderKey(ClassLoader loader) {
        // Dereferences the argument so that a null loader fails here with a NullPointerException.
        loader.getClass();
        this.loaderRef = new WeakReference(loader);
        this.loaderHash = System.identityHashCode(loader);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ClassLoaderKey) {
            // Once both referents are cleared, both sides are null, so any two such keys compare
            // equal.
            return loaderRef.get() == ((ClassLoaderKey) other).loaderRef.get();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return loaderHash;
    }

    @Override
    public String toString() {
        String str = "<null>";
        ClassLoader loader = (ClassLoader) loaderRef.get();
        if (loader != null) {
            String s = loader.toString();
            if (s != null) {
                str = s;
            }
        }
        return str;
    }
}
