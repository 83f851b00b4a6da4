/*
 * Logs each uncaught coroutine failure under the tag "App" with its stack trace and returns Unit;
 * one shared instance serves every caller, since it keeps no state.
 */
package unnamed;

import android.util.Log;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Receives the failures of App's coroutine scope and logs them, so a failed task does not stop
 * the app.
 */
public final class ErrorLogger implements Function2<CoroutineContext, Throwable, Unit> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() {
    }

    @Override
    public Unit invoke(CoroutineContext context, Throwable error) {
        Log.e("App", "Uncaught error in the app scope", error);
        return Unit.INSTANCE;
    }
}
