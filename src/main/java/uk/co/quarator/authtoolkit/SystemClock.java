/*
 * A Clock backed by the system wall clock, in milliseconds since the epoch.
 */
package uk.co.quarator.authtoolkit;

class SystemClock implements Clock {
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
