/*
 * Defers source.resolve() until invoke is called; every index value leads to the same call, so
 * index does not affect the result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ThunkFunction implements Function0 {

    public final int index;
    public final ParamSource source;

    public ThunkFunction(int index, ParamSource source) {
        this.index = index;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                return source.resolve();
            default:
                return source.resolve();
        }
    }
}
