/*
 * Sets a semantics label on the receiver for the sunrise time (mode 0) or the sunset time (any
 * other mode) of the captured SunTimes.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SunTimeLabelAction implements Function1 {
    public final int mode;
    public final SunTimes data;

    public SunTimeLabelAction(SunTimes sunTimes, int i) {
        this.mode = i;
        this.data = sunTimes;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int iIntValue = this.mode;
        SunTimes sunTimes = this.data;
        SemanticsReceiver receiver = (SemanticsReceiver) obj;
        switch (iIntValue) {
            case 0:
                receiver.getClass();
                String str = sunTimes.sunriseTime;
                // The prefix is joined as is, so a sunriseTime of "06:12" gives "Sunrise Time
                // 06:12". A null time leaves the receiver unlabelled rather than labelled with
                // "null".
                String strConcat = str != null ? "Sunrise Time ".concat(str) : null;
                if (strConcat != null) {
                    SemanticsLabels.setLabel(receiver, strConcat);
                }
                break;
            default:
                receiver.getClass();
                String str2 = sunTimes.sunsetTime;
                String strConcat2 = str2 != null ? "Sunset Time ".concat(str2) : null;
                if (strConcat2 != null) {
                    SemanticsLabels.setLabel(receiver, strConcat2);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
