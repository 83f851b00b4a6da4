/*
 * A mutable count paired with its own ReentrantLock. This class never takes the lock itself.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

public final class LockedCounter {

    public int count;
    public final ReentrantLock lock;

    public LockedCounter() {
        this.lock = new ReentrantLock();
    }
}
