/*
 * Exposes a uz0 channel as a job-backed coroutine. Most channel operations forward straight to
 * source, while the job's cancellation and completion are mirrored into it. Cancelling through h
 * or A passes the cause to source.d first, then to x. Normal completion in r0 calls
 * source.b(null). Failed completion in q0 hands the error to source and sends it on to b11.J only
 * if source returns false and the caller did not handle it. registerHandler works on one
 * atomically updated slot of source at offset uz0.D.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

import sun.misc.Unsafe;

public final class CoroutineJobAdapter extends y0 implements n91, m19 {

    public final uz0 source;

    public CoroutineJobAdapter(CoroutineContext parentContext, uz0 source) {
        super(parentContext, true);
        this.source = source;
    }

    @Override
    public final void A(CancellationException cause) {
        // The channel gets the cause before the job's own cancellation runs through x.
        this.source.d(cause, true);
        x(cause);
    }

    @Override
    public final Object c(az1 continuation, Object value) {
        return this.source.c(continuation, value);
    }

    @Override
    public final Object e(Object value) {
        return this.source.e(value);
    }

    @Override
    public final void h(CancellationException cause) {
        // An already cancelled job returns early, so repeated calls do not reach the channel
        // again.
        if (isCancelled()) return;
        if (cause == null) {
            // With no cause given, a kz4 is built from I() and this adapter, so source.d always
            // receives a non-null cause.
            cause = new kz4(I(), null, this);
        }
        A(cause);
    }

    @Override
    public final pz0 iterator() {
        uz0 source = this.source;
        source.getClass();
        pz0 channelIterator = new pz0(source);
        return channelIterator;
    }

    @Override
    public final dn2 k() {
        return this.source.k();
    }

    @Override
    public final Object n() {
        return this.source.n();
    }

    @Override
    public final Object q(az1 continuation) {
        return this.source.q(continuation);
    }

    @Override
    public final void q0(Throwable cause, boolean handled) {
        // The error goes to b11.J with i only when source.d returns false and handled is false.
        if (!this.source.d(cause, false) && !handled) {
            b11.J(cause, i);
        }
    }

    @Override
    public final void r0(Object value) {
        Unit unit = (Unit) value;
        // The Unit result is unused. Completion calls source.b with a null cause.
        this.source.b(null);
    }

    @Override
    public final Object t(ek1 continuation) {
        uz0 source = this.source;
        source.getClass();
        Object result = uz0.F(source, continuation);
        a12 state = a12.COROUTINE_SUSPENDED;
        return result;
    }

    // Installs the handler once; if the slot holds the marker instead, the handler is run right away.
    public final void registerHandler(c0 handler) {
        uz0 source = this.source;
        source.getClass();
        long fieldOffset = uz0.D;
        Unsafe unsafe;
        // Tries to swap the empty slot to the handler. It retries only while the slot still reads
        // null, so once it holds any value the code moves on to inspect it.
        do {
            unsafe = cn8.a;
            if (unsafe.compareAndSwapObject(source, uz0.D, null, handler)) return;
        } while (unsafe.getObjectVolatile(source, fieldOffset) == null);
        Object obj;
        // If the slot holds wz0.q, it is swapped to wz0.r and the handler runs at once with
        // source.o(). A lost swap retries while the slot still reads wz0.q, and otherwise the
        // outer loop rereads the slot.
        while (true) {
            obj = cn8.a.getObjectVolatile(source, fieldOffset);
            ad4 NOT_READY = wz0.q;
            if (obj != NOT_READY) {
                break;
            }
            ad4 RECEIVED_OK = wz0.r;
            Unsafe unsafe2;
            do {
                unsafe2 = cn8.a;
                if (unsafe2.compareAndSwapObject(source, uz0.D, NOT_READY, RECEIVED_OK)) {
                    handler.invoke(source.o());
                    return;
                }
            } while (unsafe2.getObjectVolatile(source, fieldOffset) == NOT_READY);
        }
        // wz0.r means a handler was already invoked and is reported through ErrorReporter.p. Any
        // other value is a handler still installed and goes to h13.i.
        if (obj == wz0.r) {
            ErrorReporter.p("Another handler was already registered and successfully invoked");
            return;
        }
        h13.i(obj, "Another handler is already registered: ");
    }
}
