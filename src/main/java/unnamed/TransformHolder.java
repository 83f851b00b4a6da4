/*
 * Pairs an ik wrapper built around the uv9 source with a Function1 transform, both fixed at
 * construction.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class TransformHolder {

    public final ik wrapper;
    public final Function1 transform;

    public TransformHolder(uv9 source, Function1 transform) {
        this.wrapper = new ik(source);
        this.transform = transform;
    }
}
