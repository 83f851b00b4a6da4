/*
 * Coroutine context element that also runs blocks through its own kc2 operation queue, bound to a
 * stored x78 context. fold, get, plus and minusKey use the library's standard single-element
 * context behaviour.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScopedDispatcherElement
implements zm6 {
    public final x78 context;
    public final kc2 operationQueue;

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final CoroutineContext.Element get(kotlin.coroutines.f key) {
        return kotlin.coroutines.e.a(this, key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return kotlin.coroutines.e.c(this, coroutineContext);
    }

    @Override
    public final CoroutineContext minusKey(kotlin.coroutines.f key) {
        return kotlin.coroutines.e.b(this, key);
    }

    public ScopedDispatcherElement(x78 context) {
        this.context = context;
        this.operationQueue = new kc2(2);
    }

    /**
     * Passes completion through jw4.b into a new i71, which travels with block to the queue inside
     * an az0. The handle the queue returns is attached to the continuation through c0. The
     * continuation's r value is what the caller receives.
     */
    @Override
    public final Object v(Function1 block, az1 completion) {
        i71 continuation = new i71(1, jw4.b(completion));
        continuation.t();
        az0 request = new az0();
        request.a = continuation;
        request.b = block;
        k71 handle = this.operationQueue.a(request, this.context);
        continuation.v(new c0(8, handle));
        Object object = continuation.r();
        a12 suspended = a12.COROUTINE_SUSPENDED;
        return object;
    }
}
