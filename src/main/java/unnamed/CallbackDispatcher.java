/*
 * Sends one incoming value to one of five static handlers, chosen by the mode fixed at
 * construction. The stored receiver and callback, and the value passed to invoke, are cast to the
 * types the chosen handler takes. A mode whose stored objects don't match those types fails with
 * ClassCastException when invoke runs.
 */
package unnamed;

import uk.co.quarator.smpan.HeartbeatBuilder;
import uk.co.quarator.smpan.IntentToPlayHandler;
import uk.co.quarator.smpan.TelemetryManager;
import uk.co.quarator.smpan.playercontroller.SeekToLiveHeadWhenStartExceedsPosition;
import uk.co.quarator.smpan.stats.StatisticsSender;
import uk.co.quarator.smpan.stats.av.TrackPauseWhilstPreparing;

public final class CallbackDispatcher implements bc3 {
    /**
     * Values 0 to 3 each pick their own branch; every other value, negative ones included, reaches
     * the default branch.
     */
    public final int mode;
    public final Object receiver;
    public final Object callback;

    public CallbackDispatcher(int mode, Object receiver, Object callback) {
        this.mode = mode;
        this.receiver = receiver;
        this.callback = callback;
    }

    @Override
    public final void invoke(Object value) {
        switch (this.mode) {
            case 0 -> {
                IntentToPlayHandler.a((IntentToPlayHandler) this.receiver, (nk1) this.callback, (ym7) value);
            }

            case 1 -> {
                SeekToLiveHeadWhenStartExceedsPosition.d((dc3) this.receiver, (SeekToLiveHeadWhenStartExceedsPosition) this.callback, (r96) value);
            }

            case 2 -> {
                StatisticsSender.a((StatisticsSender) this.receiver, (e) this.callback, value);
            }

            case 3 -> {
                HeartbeatBuilder hb = (HeartbeatBuilder) this.receiver;
                nk1 callback = (nk1) this.callback;
                // Mode 3 branches on the value itself: null sends the callback and builder to
                // TelemetryManager.a, and anything else calls daa.k() without using the stored
                // pair.
                if (value == null) {
                    TelemetryManager.a(callback, hb);
                } else {
                    daa.k();
                }
            }

            default -> {
                TrackPauseWhilstPreparing.b((TrackPauseWhilstPreparing) this.receiver, (e) this.callback, (hi7) value);
            }
        }
    }
}
