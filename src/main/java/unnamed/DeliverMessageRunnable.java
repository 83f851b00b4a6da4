/*
 * Sends one payload and its position to an event collector under event code 26. It then dispatches
 * again on code 26 if that payload is the player's current f0.
 */
package unnamed;

public final class DeliverMessageRunnable implements Runnable {
    public final h77 holder;
    public final Object payload;
    public final long positionMs;

    public DeliverMessageRunnable(h77 holder, Object payload, long positionMs) {
        this.holder = holder;
        this.payload = payload;
        this.positionMs = positionMs;
    }

    @Override
    public final void run() {
        ag3 listener = (ag3)this.holder.i;
        int ignored = msa.a;
        dg3 player = listener.d;
        zg2 collector = player.K;
        xi eventTime = collector.K();
        Object output;
        collector.L(eventTime, 26, new pl1(eventTime, output = this.payload, this.positionMs));
        // This is a reference comparison, so an equal but distinct object does not trigger the
        // second dispatch.
        if (player.f0 == output) {
            player.F.f(26, new h13(23));
        }
    }
}
