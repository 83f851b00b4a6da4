/*
 * Adapts an Owner to the ObservableSource contract. Start, stop and listener calls go straight to
 * the owner, while availability combines the owner's flag with a local active flag.
 */
package unnamed;

public final class SourceCollector extends ObservableSource {

    public final Owner source;

    public boolean active;

    public SourceCollector(Owner source, Token liveData) {
        // Initial availability copies the owner's flag at construction; active starts out true.
        super(liveData, source.available, 0);
        this.source = source;
        this.active = true;
    }

    @Override
    public void start() {
        this.source.start();
    }

    @Override
    public void stop() {
        this.source.stop();
    }

    @Override
    public void register(SourceListener listener) {
        // A new wrapper is made on every call, so unregister passes a fresh wrapper, not the
        // instance registered here.
        ListenerWrapper dBListener = new ListenerWrapper(listener);
        this.source.register(dBListener);
    }

    @Override
    public void unregister(SourceListener listener) {
        ListenerWrapper wrapper = new ListenerWrapper(listener);
        this.source.unregister(wrapper);
    }

    public final void setActive(boolean value) {
        this.active = value;
        // Available only when active and the owner's flag are both true; for example, active false
        // hides the source even while the owner is available.
        this.setAvailable(value && this.source.available);
    }
}
