/*
 * Keeps listeners grouped by a string key, with the null key for unkeyed ones, each held strongly
 * or through a weak reference. Dispatch hands each live listener to an Event, or each group's live
 * listeners to an EventPerKey, dropping references whose targets were collected. During a
 * dispatch, add, remove and clear are queued and then replayed in order once it ends, so callbacks
 * can change registrations without altering the lists being iterated. No locking is done.
 */
package bbc.mobile.weather.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Listeners<T> {

    private static final int OP_ADD = 1;
    private static final int OP_REMOVE = 2;
    private static final int OP_CLEAR = 3;

    /**
     * Holds exactly one of the two references. refType must be REFTYPE_HARD or REFTYPE_WEAK,
     * otherwise both stay null and get throws.
     */
    private class Ref {
        WeakReference<T> weakRef;
        T hardRef;

        Ref(T ref, int refType) {
            if (refType == REFTYPE_HARD)
                hardRef = ref;
            else if (refType == REFTYPE_WEAK)
                weakRef = new WeakReference<T>(ref);
        }

        T get() {
            return hardRef != null ? hardRef : weakRef.get();
        }
    }

    /**
     * A queued add, remove or clear, recorded while isDispatching is true.
     */
    class PendingOp {
        int op;
        String key;
        T listener;
        int refType;

        PendingOp(int op, String key, T listener, int refType) {
            this.op = op;
            this.key = key;
            this.listener = listener;
            this.refType = refType;
        }
    }

    protected boolean isDispatching;
    protected List<PendingOp> pendingOps;
    protected Map<String, List<Ref>> map = new HashMap<String, List<Ref>>();

    public static final int REFTYPE_HARD = 1;
    public static final int REFTYPE_WEAK = 2;

    void addPendingOp(PendingOp po) {
        if (pendingOps == null)
            pendingOps = new ArrayList<PendingOp>();

        pendingOps.add(po);
    }

    public void add(T listener, int refType) {
        add(null, listener, refType);
    }

    /**
     * Duplicates are found with equals, and a listener already present keeps its first reference
     * type. The scan also drops entries whose weak target was collected.
     */
    public void add(String key, T listener, int refType) {
        if (isDispatching) {
            addPendingOp(new PendingOp(OP_ADD, key, listener, refType));
            return;
        }

        List<Ref> list = map.get(key);
        if (list == null) {
            list = new ArrayList<Ref>();
            map.put(key, list);
        }

        boolean alreadyGotThisListener = false;
        for (Iterator<Ref> it = list.iterator(); it.hasNext();) {
            Ref re = it.next();
            T ref = re.get();
            if (ref == null)
                it.remove();
            else if (ref.equals(listener))
                alreadyGotThisListener = true;
        }

        if (!alreadyGotThisListener)
            list.add(new Ref(listener, refType));
    }

    public void remove(T listener) {
        remove(null, listener);
    }

    public void remove(String key, T listener) {
        if (isDispatching) {
            // remove never reads refType; REFTYPE_HARD only fills the field.
            addPendingOp(new PendingOp(OP_REMOVE, key, listener, REFTYPE_HARD));
            return;
        }

        List<Ref> list = map.get(key);
        if (list == null)
            return;

        for (Iterator<Ref> it = list.iterator(); it.hasNext();) {
            Ref re = it.next();
            T ref = re.get();
            if (ref == null)
                it.remove();
            else if (ref.equals(listener))
                it.remove();
        }

        // Dropping an empty list stops map from keeping keys that have no listeners.
        if (list.size() == 0)
            map.remove(key);
    }

    /**
     * A callback that adds or removes listeners only queues the change, so this pass still reaches
     * every live listener present when it began.
     */
    public void dispatch(Event<T> event) {
        isDispatching = true;

        for (Map.Entry<String, List<Ref>> e : map.entrySet()) {
            List<Ref> listeners = e.getValue();
            for (Iterator<Ref> it = listeners.iterator(); it.hasNext();) {
                Ref re = it.next();
                T ref = re.get();
                if (ref == null)
                    it.remove();
                else
                    event.dispatch(ref);
            }
        }

        isDispatching = false;
        doPendingOps();
    }

    public void dispatchPerKey(EventPerKey<T> event) {
        isDispatching = true;

        for (Map.Entry<String, List<Ref>> e : map.entrySet()) {
            dispatchPerKeyInternal(e.getKey(), e.getValue(), event);
        }

        isDispatching = false;
        doPendingOps();
    }

    public void dispatchForSingleKey(String key, EventPerKey<T> event) {
        isDispatching = true;
        List<Ref> list = map.get(key);
        if (list != null)
            dispatchPerKeyInternal(key, list, event);
        isDispatching = false;
        doPendingOps();
    }

    /**
     * Passes a fresh list of the live listeners and clears it after the call, so the event must
     * not keep that list. A key with no live listener gets no call.
     */
    private void dispatchPerKeyInternal(String key, List<Ref> list, EventPerKey<T> event) {
        List<T> listeners = new ArrayList<T>();
        for (Iterator<Ref> it = list.iterator(); it.hasNext();) {
            Ref re = it.next();
            T ref = re.get();
            if (ref != null)
                listeners.add(ref);
        }

        if (listeners.size() > 0) {
            event.dispatch(key, listeners);
            listeners.clear();
        }
    }

    /**
     * Replays with isDispatching false, so each op applies directly. A queued clear also wipes
     * adds queued before it: add A, clear, add B leaves only B.
     */
    private void doPendingOps() {
        if (pendingOps != null) {
            for (PendingOp po : pendingOps) {
                if (po.op == OP_ADD)
                    add(po.key, po.listener, po.refType);
                else if (po.op == OP_REMOVE)
                    remove(po.key, po.listener);
                else if (po.op == OP_CLEAR)
                    clear();
            }

            pendingOps.clear();
            pendingOps = null;
        }
    }

    public void clear() {
        if (isDispatching) {
            // A queued clear only uses op, so key and listener are null.
            addPendingOp(new PendingOp(OP_CLEAR, null, null, 0));
            return;
        }

        map.clear();
    }

    public static abstract class Event<T> {
        protected abstract void dispatch(T l);
    }

    public static abstract class EventPerKey<T> {
        protected abstract void dispatch(String key, List<T> listeners);
    }
}
