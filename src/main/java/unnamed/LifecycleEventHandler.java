/*
 * One lifecycle callback class serves four kinds of target, chosen at construction. Kind 0
 * forwards the event to a function; kinds 1 and 2 push the event's target state into an ItemBinder
 * or a StateTracker; any other kind sets or clears a VisibilityTracker's started flag.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class LifecycleEventHandler implements LifecycleCallback {

    public final int kind;

    public final Object target;

    public LifecycleEventHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onLifecycleEvent(LifecycleSource lifecycleSource, LifecycleEvent lifecycleEvent) {
        final int i = this.kind;
        final Object target = this.target;
        switch (i) {
            case 0:
                final Function1 function1 = (Function1)target;
                function1.invoke(lifecycleEvent);
                return;
            case 1:
                final ItemBinder binder = (ItemBinder)target;
                // The binder records the new state even when it has no host.
                binder.lifecycleState = lifecycleEvent.targetState();
                if (binder.host != null) {
                    // Items are only touched while the binder has a host; each one takes the new
                    // state before it refreshes.
                    for (ListItem it : (ArrayList<ListItem>) CollectionsKt.t0(binder.items)) {
                        it.lifecycleState = lifecycleEvent.targetState();
                        it.refresh();
                    }
                }
                return;
            case 2:
                final StateTracker tracker = (StateTracker)target;
                // The state is stored before update runs, so update sees the new value.
                tracker.state = lifecycleEvent.targetState();
                tracker.update();
                return;
            default:
                final VisibilityTracker visibilityTracker = (VisibilityTracker)target;
                // Events other than ON_START and ON_STOP leave started unchanged.
                if (lifecycleEvent == LifecycleEvent.ON_START) {
                    visibilityTracker.started = true;
                } else if (lifecycleEvent == LifecycleEvent.ON_STOP) {
                    visibilityTracker.started = false;
                }
        }
    }
}
