/*
 * A dd3 bound to one fixed Thread, set at construction and returned by f0.
 */
package unnamed;

public final class ThreadBinding extends dd3 {

    public final Thread thread;

    public ThreadBinding(Thread thread) {
        this.thread = thread;
    }

    @Override
    public final Thread f0() {
        return this.thread;
    }
}
