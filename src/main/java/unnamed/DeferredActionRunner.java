/*
 * Runs one of two deferred actions on a stored ey6 node, chosen by the branch number given at
 * construction, and always returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredActionRunner implements Function0 {
    public final int branch;
    public final ey6 host;

    public DeferredActionRunner(ey6 node, int n) {
        this.branch = n;
        this.host = node;
    }

    @Override
    public final Object invoke() {
        n71 canvasSink;
        int n = this.branch;
        ey6 node = this.host;
        switch (n) {
            default: {
                ey6 parentNode = node.P;
                if (parentNode == null) break;
                parentNode.s1();
                break;
            }
            // getClass throws a NullPointerException here if i0 is null, so e1 is only reached
            // with a non-null i0 and with h0.
            case 0: {
                canvasSink = node.i0;
                canvasSink.getClass();
                node.e1(canvasSink, node.h0);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
