/*
 * Singleton scope holder whose coroutine context is always the empty context, for callers that
 * need a context holder with no elements.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.jetbrains.annotations.NotNull;

public final class EmptyContextProvider implements CoroutineScopeHolder2 {

    public static final EmptyContextProvider INSTANCE;

    @Override
    @NotNull
    public CoroutineContext getCoroutineContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    static {
        INSTANCE = new EmptyContextProvider();
    }
}
