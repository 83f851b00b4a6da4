/*
 * One Function2 class serves two composable bodies, chosen by the constructor through mode. Mode 0
 * shows navigator content behind a flag, and mode 1 draws a warnings panel. invoke takes a
 * ParamSource and an Integer bit field, and returns Unit in both modes.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeContentLambda implements Function2 {
    public final int mode;
    public final Object value;
    public final boolean flag;
    public final Function1 content;

    public ComposeContentLambda(boolean flag, Navigator2 navigator, Function1 function1) {
        this.mode = 0;
        this.flag = flag;
        this.value = navigator;
        this.content = function1;
    }

    public ComposeContentLambda(Warning warning, boolean flag, Function1 function1, int i) {
        this.mode = 1;
        this.value = warning;
        this.flag = flag;
        this.content = function1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int iIntValue = this.mode;
        Function1 function1 = this.content;
        boolean z = this.flag;
        Object obj3 = this.value;
        switch (iIntValue) {
            case 0:
                ParamSource navigator = (ParamSource) obj;
                int iIntValue2 = ((Integer) obj2).intValue();
                // Bit 0 of the flags, and whether the low two bits differ from 2, decide whether
                // the body runs. For flags 2 the second argument is false, and for 3 it is true.
                // When it does not run, skipGroup takes the place of the body.
                if (navigator.shouldRun(iIntValue2 & 1, (iIntValue2 & 3) != 2)) {
                    // Both branches open a group with their own key and share the endGroup below,
                    // so start and end stay paired whichever branch runs.
                    if (z) {
                        navigator.startGroup(-554623651);
                        NavigatorScreen.content((Navigator2) obj3, function1, navigator, 0);
                    } else {
                        navigator.startGroup(-13420750);
                    }
                    navigator.endGroup(false);
                    break;
                } else {
                    navigator.skipGroup();
                    break;
                }
            default:
                ParamSource warning = (ParamSource) obj;
                ((Integer) obj2).intValue();
                // The Integer argument must still unbox, but mode 1 ignores its value and always
                // passes ChangedFlags.update(1).
                WarningDetailsKt.WarningsPanel((Warning) obj3, z, function1, warning, ChangedFlags.update(1));
                break;
        }
        return Unit.INSTANCE;
    }
}
