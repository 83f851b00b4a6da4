/*
 * Media source for a single Uri that builds xx7 periods and publishes an lc9 timeline made from a
 * start position and two flags. k must run first, on a thread with a Looper: it keeps the transfer
 * listener, prepares loadErrorHandlingPolicy and publishes the first timeline. a creates one
 * period per call, each with a fresh data source and dispatchers tied to the period id, and m
 * tears a period down. updateClippingProperties changes the timeline inputs and republishes.
 */
package unnamed;

import android.net.Uri;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public final class by7
extends xq0 {
    public final k96 mediaSource;
    public final g96 localConfiguration;
    public final ua2 allocatorFactory;
    public final zx7 drmSessionManagerProvider;
    public final z13 loadErrorHandlingPolicy;
    public final hy1 drmEventDispatcher;
    /**
     * Passed unchanged to every period built by a.
     */
    public final int loadRetryLimit;
    public long startPositionUs;
    public boolean enableInitialDiscontinuity;
    public boolean allowDynamicClippingUpdates;
    /**
     * Starts true, so the first timeline is wrapped in yx7 and the first updateClippingProperties
     * call always republishes; that call clears it.
     */
    public boolean isDynamicUpdate;
    public nh2 transferListener;

    public by7(k96 mediaSource, ua2 allocatorFactory, zx7 drmSessionManagerProvider, z13 loadErrorHandlingPolicy, hy1 drmEventDispatcher, int loadRetryLimit) {
        g96 configuration = mediaSource.e;
        configuration.getClass();
        this.localConfiguration = configuration;
        this.mediaSource = mediaSource;
        this.allocatorFactory = allocatorFactory;
        this.drmSessionManagerProvider = drmSessionManagerProvider;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.drmEventDispatcher = drmEventDispatcher;
        this.loadRetryLimit = loadRetryLimit;
        this.isDynamicUpdate = true;
        // Starts at the sentinel -9223372036854775807, which updateClippingProperties also treats
        // as keeping the current position.
        this.startPositionUs = -9223372036854775807L;
    }

    @Override
    public final void k(nh2 listener) {
        this.transferListener = listener;
        // getClass below throws if this thread has no Looper.
        Looper looper = Looper.myLooper();
        looper.getClass();
        lo7 playerId = this.g;
        cn7.k(playerId);
        this.loadErrorHandlingPolicy.d(looper, playerId);
        this.loadErrorHandlingPolicy.c();
        // The timeline goes out only after the policy has been given the looper and player id.
        this.refreshSourceInfo();
    }

    public final void refreshSourceInfo() {
        iaa timeline = new lc9(this.startPositionUs, this.enableInitialDiscontinuity, this.allowDynamicClippingUpdates, this.mediaSource);
        this.l(this.isDynamicUpdate ? new yx7(timeline) : timeline);
    }

    @Override
    public final k96 g() {
        return this.mediaSource;
    }

    @Override
    public final void i() {
    }

    @Override
    public final ra6 a(jb6 periodId, ai1 allocator, long positionUs) {
        // A listener stored by k is attached to each new data source; before k runs, none is
        // attached.
        va2 dataSource = this.allocatorFactory.i();
        nh2 listener = this.transferListener;
        if (listener != null) {
            dataSource.D(listener);
        }
        Object ignored = xx7.e0;
        Uri uri = this.localConfiguration.a;
        cn7.k(this.g);
        ri2 provided = (ri2)this.drmSessionManagerProvider.e;
        mc2 holder = new mc2(provided);
        CopyOnWriteArrayList eventListeners = (CopyOnWriteArrayList)this.d.v;
        zn eventDispatcher = new zn(eventListeners, 0, periodId);
        CopyOnWriteArrayList periodListeners = this.c.c;
        nb6 periodDispatcher = new nb6(periodListeners, 0, periodId, 0L);
        return new xx7(uri, dataSource, holder, this.loadErrorHandlingPolicy, eventDispatcher, this.drmEventDispatcher, periodDispatcher, this, allocator, this.loadRetryLimit);
    }

    @Override
    public final void o() {
        this.loadErrorHandlingPolicy.a();
    }

    @Override
    public final void m(ra6 period) {
        // The loop runs only when N is set, releasing each queue's session and clearing its h and
        // g. After that the period is unregistered from C, its handler's pending messages are
        // dropped and d0 is set.
        xx7 releasedPeriod = (xx7)period;
        if (releasedPeriod.N) {
            for (or8 queue : releasedPeriod.K) {
                queue.g();
                ob3 session = queue.h;
                if (session == null) continue;
                session.R(queue.e);
                queue.h = null;
                queue.g = null;
            }
        }
        releasedPeriod.C.I(releasedPeriod);
        releasedPeriod.H.removeCallbacksAndMessages(null);
        releasedPeriod.I = null;
        releasedPeriod.d0 = true;
    }

    public final void updateClippingProperties(long positionUs, boolean initialDiscontinuity, boolean dynamicUpdates) {
        // The sentinel keeps the current start position, so callers can change only the flags.
        if (positionUs == -9223372036854775807L) {
            positionUs = this.startPositionUs;
        }
        // Example: after one call with (1000, false, false), an identical second call returns
        // here, while (2000, false, false) republishes.
        if (!this.isDynamicUpdate && this.startPositionUs == positionUs && this.enableInitialDiscontinuity == initialDiscontinuity && this.allowDynamicClippingUpdates == dynamicUpdates) {
            return;
        }
        this.startPositionUs = positionUs;
        this.enableInitialDiscontinuity = initialDiscontinuity;
        this.allowDynamicClippingUpdates = dynamicUpdates;
        this.isDynamicUpdate = false;
        this.refreshSourceInfo();
    }
}
