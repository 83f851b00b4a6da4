/*
 * Hands out a cancellable handle before the real task exists; a cancel that arrives early is
 * recorded and applied once setTask supplies the task.
 */
package uk.co.quarator.authtoolkit;

import uk.co.quarator.httpclient.BBCHttpTask;

class WrappingTask implements BBCHttpTask {
    private BBCHttpTask task;
    private boolean cancelled;

    void setTask(BBCHttpTask task) {
        this.task = task;
        if(cancelled)
            task.cancel();
    }

    @Override
    public void cancel() {
        if(task != null)
            task.cancel();

        cancelled = true;
    }
}
