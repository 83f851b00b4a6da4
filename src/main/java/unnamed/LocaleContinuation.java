/*
 * Holds the suspended state of a locale resolution; when resumed, it stores the result and
 * re-enters the resolver with itself as the continuation.
 */
package unnamed;

import java.util.Locale;

public final class LocaleContinuation extends BaseContinuation {
    public int flags;
    public Locale locale;
    public RemoteDataInfo request;
    public int savedInt;
    public Object result;
    public final LocaleResolver resolver;

    public LocaleContinuation(LocaleResolver resolver, BaseContinuation continuation) {
        super(continuation);
        this.resolver = resolver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks this call as a resumption.
        flags |= 0x80000000;
        // Only this continuation carries state into the call; the other arguments are passed as
        // null and 0.
        return this.resolver.resolve(null, 0, null, this);
    }
}
