/*
 * Calls h(6, true) on the owner, cast to ws3, and returns Unit. The argument is cast to aa5 and
 * null-checked. The kind given at construction picks a switch branch, but both branches do the
 * same thing.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ActionInvoker implements Function1 {

    public final int kind;
    public final us3 owner;

    public ActionInvoker(us3 owner, int source) {
        this.kind = source;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        aa5 p0 = (aa5) obj;
        // getClass() serves as a null check, so a null argument throws before the owner is
        // touched.
        p0.getClass();
        switch (kind) {
            case 0:
                ws3 ws3 = (ws3) this.owner;
                ws3.h(6, true);
                return Unit.INSTANCE;
            default:
                ws3 ws32 = (ws3) this.owner;
                ws32.h(6, true);
                return Unit.INSTANCE;
        }
    }
}
