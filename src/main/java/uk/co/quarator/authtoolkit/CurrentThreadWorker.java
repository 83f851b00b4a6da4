/*
 * Lets work be sent back to a chosen thread; HandlerWorker does this with Looper handlers.
 */
package uk.co.quarator.authtoolkit;

/**
 * Remembers the calling thread (updateCurrentThread) and later runs work on it (post).
 */
interface CurrentThreadWorker {
    void updateCurrentThread();

    void post(Runnable runnable);
}
