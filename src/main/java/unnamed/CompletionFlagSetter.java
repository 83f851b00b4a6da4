/*
 * Marks the held task as done when the done callback fires.
 */
package unnamed;

public final class CompletionFlagSetter implements DoneListener {
    public final TrackedTask target;

    public CompletionFlagSetter(TrackedTask targetDownload) {
        this.target = targetDownload;
    }

    @Override
    public final void onDone() {
        this.target.done = true;
    }
}
