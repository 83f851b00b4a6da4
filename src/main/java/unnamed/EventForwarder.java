/*
 * Relays events to the tv7 sink: setEnabled passes its flag directly, while f first wraps its int
 * and boolean in a je7.
 */
package unnamed;

public final class EventForwarder implements bc1, xe7 {
    public final tv7 sink;

    public EventForwarder(tv7 sink) {
        super();
        this.sink = sink;
    }

    public void setEnabled(boolean z) {
        sink.e(z);
    }

    @Override
    public void f(int i, boolean z) {
        je7 event = new je7(i, z);
        sink.e(event);
    }
}
