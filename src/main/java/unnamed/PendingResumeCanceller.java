/*
 * Callback whose m always returns false and whose n ignores its throwable and tries to pass
 * resultValue on from the entry after callerEntry.
 */
package unnamed;

public final class PendingResumeCanceller
extends uz4 {
    public final f05 owner;
    public final d05 slot;
    public final ad1 callerEntry;
    public final Object resultValue;

    @Override
    public final boolean m() {
        return false;
    }

    /**
     * If there is no next entry or p0 refuses it, this calls e on slot.d and repeats the same
     * lookup from callerEntry. Only if that also fails does it pass O(slot, resultValue) to the
     * owner's f.
     */
    @Override
    public final void n(Throwable throwable) {
        ad1 entry = this.callerEntry;
        ad1 next = f05.g0(entry);
        if (next == null || !this.owner.p0(this.slot, next, this.resultValue)) {
            this.slot.d.e(new ts5(2), 2);
            entry = f05.g0(entry);
            if (entry == null || !this.owner.p0(this.slot, entry, this.resultValue)) {
                this.owner.f(this.owner.O(this.slot, this.resultValue));
            }
        }
    }

    public PendingResumeCanceller(f05 owner, d05 slot, ad1 callerEntry, Object resultValue) {
        this.owner = owner;
        this.slot = slot;
        this.callerEntry = callerEntry;
        this.resultValue = resultValue;
    }
}
