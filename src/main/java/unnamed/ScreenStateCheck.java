/*
 * Boolean checks on a ScrollPosition, chosen by kind. Kind 0 tells whether offset is below limit,
 * kind 1 whether offset is above zero, and any other kind reads scrollFlag. For example, offset 0
 * with limit 500 gives true for kind 0 and false for kind 1.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ScreenStateCheck implements Function0 {
    public final int kind;
    public final ScrollPosition state;

    public ScreenStateCheck(ScrollPosition state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        ScrollPosition state = this.state;
        switch(this.kind) {
            case 0: {
                return state.offset.current() < state.limit.current();
            }
            case 1: {
                return state.offset.current() > 0;
            }
            default: {
                return state.scrollFlag.get();
            }
        }
    }
}
