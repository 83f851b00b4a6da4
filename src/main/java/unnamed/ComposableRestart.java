/*
 * Adapts one of two static two-lambda functions to Function2. Mode 0 calls oka.a and any other
 * mode calls ycb.l, both with the stored header and body lambdas. Only the first argument is used,
 * cast to u54, and Unit is always returned.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableRestart implements Function2 {
    public final int mode;
    public final Function0 headerContent;
    public final Function0 bodyContent;
    public final int changed;

    /**
     * The changed mask comes third and the mode fourth, so callers must keep that order.
     */
    public ComposableRestart(Function0 function0, Function0 function02, int i, int i2) {
        this.mode = i2;
        this.headerContent = function0;
        this.bodyContent = function02;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return switch (this.mode) {
            case 0 -> {
                // Setting the low bit first means a stored 6 is sent as 7, while 7 stays 7.
                oka.a(this.headerContent, this.bodyContent, (u54) object, pf4.Y(this.changed | 1));
                yield Unit.INSTANCE;
            }

            default -> {
                ycb.l(this.headerContent, this.bodyContent, (u54) object, pf4.Y(this.changed | 1));
                yield Unit.INSTANCE;
            }
        };
    }
}
