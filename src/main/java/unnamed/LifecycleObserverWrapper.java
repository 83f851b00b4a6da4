/*
 * Ties an observer registration in tp6 to the owner's lifecycle. Event callback b drops the
 * registration through liveData.h once the owner is DESTROYED, and otherwise feeds the active flag
 * from e into a. c detaches this from the lifecycle, and d matches only the same owner instance.
 */
package unnamed;

public final class LifecycleObserverWrapper extends qu5 implements xp5 {
    public final cq5 owner;
    public final tp6 liveData;

    public LifecycleObserverWrapper(tp6 liveData, cq5 owner, f37 observer) {
        super(liveData, observer);
        this.liveData = liveData;
        this.owner = owner;
    }

    @Override
    public final void b(cq5 source, mp5 event) {
        cq5 owner = this.owner;
        gq5 registry = (gq5) owner.getLifecycle();
        np5 state = registry.i;
        if (state == np5.DESTROYED) {
            this.liveData.h(super.d);
            return;
        }
        // Repeat until the lifecycle state stops changing during dispatch
        np5 currState = null;
        // If a moves the state from STARTED to RESUMED, the reread differs and one more pass runs.
        do {
            this.a(this.e());
            registry = (gq5) owner.getLifecycle();
            currState = state;
            state = registry.i;
        } while (currState != state);
    }

    @Override
    public final void c() {
        this.owner.getLifecycle().b(this);
    }

    @Override
    public final boolean d(cq5 other) {
        return this.owner == other;
    }

    @Override
    public final boolean e() {
        gq5 registry = (gq5) this.owner.getLifecycle();
        np5 state = registry.i;
        // Enum order decides activity: STARTED and every later constant count as active.
        return state.compareTo(np5.STARTED) >= 0;
    }
}
