package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Serves as a coroutine context element that carries a ContextState. Every instance reports the
 * one static KEY, so in any one context a newer element with that key takes the slot of an older
 * one. fold passes the accumulated value and this element to the operation.
 */
public final class ContextElement implements CoroutineContext.Element {
    public static final MultiPlatformAdapter KEY = new MultiPlatformAdapter(29);
    public final ContextState state;

    public ContextElement(ContextState contextState) {
        this.state = contextState;
    }

    @Override
    public Object fold(Object obj, Function2 operation) {
        return operation.invoke(obj, this);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return kotlin.coroutines.e.a(this, key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return kotlin.coroutines.e.b(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        return kotlin.coroutines.e.c(this, coroutineContext);
    }

    @Override
    public CoroutineContext.Key getKey() {
        return KEY;
    }
}
