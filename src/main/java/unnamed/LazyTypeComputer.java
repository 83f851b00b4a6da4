/*
 * Function0 that computes one of three values from a g0, chosen by kind, recomputing on every
 * invoke with nothing cached here. Kind 1 wraps the g0's t0() in a zr4, and any kind other than 0
 * or 1 returns an fi5 of the g0.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class LazyTypeComputer implements Function0 {
    public final int kind;
    public final g0 owner;

    public LazyTypeComputer(g0 descriptor, int kind) {
        this.kind = kind;
        this.owner = descriptor;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        g0 descriptor = this.owner;
        switch (kind) {
            case 0:
                zc6 memberScope = descriptor.t0();
                c0 substitutor = new c0(1, this);
                pb3 a = hla.a;
                dc9 _result;
                // When sb3.f flags the descriptor, the result is sb3.c with
                // UNABLE_TO_SUBSTITUTE_TYPE and the descriptor's text. Otherwise p84.d0 builds the
                // value from the type constructor, arguments that hla.d derives from its
                // parameters, the member scope from t0(), and a c0 wrapping this object.
                if (sb3.f(descriptor)) {
                    _result = sb3.c(rb3.UNABLE_TO_SUBSTITUTE_TYPE, descriptor.toString());
                } else {
                    zja typeConstructor = descriptor.r();
                    List arguments = hla.d(typeConstructor.a());
                    _result = p84.d0(
                            tja.i,
                            typeConstructor,
                            arguments,
                            false,
                            memberScope,
                            substitutor
                    );
                }
                return _result;
            case 1:
                return new zr4(descriptor.t0());
            default:
                return new fi5(descriptor);
        }
    }
}
