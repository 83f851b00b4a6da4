/*
 * Function that carries a float. With kind 0 it returns the float itself, boxed, and ignores its
 * argument. With any other kind it passes the float to f on the el8 argument and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FloatParamApplier implements Function1 {
    public final int kind;
    public final float value;

    public FloatParamApplier(int n, float f) {
        this.kind = n;
        this.value = f;
    }

    @Override
    public final Object invoke(Object obj) {
        Object object;
        switch (this.kind) {
            // Kinds 1 to 4 and every other non-zero kind take this same path; an argument that is
            // not an el8 throws ClassCastException.
            default: {
                ((el8)obj).f(this.value);
                object = Unit.INSTANCE;
                break;
            }
            case 4: {
                ((el8)obj).f(this.value);
                object = Unit.INSTANCE;
                break;
            }
            case 3: {
                ((el8)obj).f(this.value);
                object = Unit.INSTANCE;
                break;
            }
            case 2: {
                ((el8)obj).f(this.value);
                object = Unit.INSTANCE;
                break;
            }
            case 1: {
                ((el8)obj).f(this.value);
                object = Unit.INSTANCE;
                break;
            }
            case 0: {
                object = this.value;
            }
        }
        return object;
    }
}
