/*
 * Looks up the requested worker class name in a map of registered factories and lets the matching
 * factory build the worker from WorkManager's context and parameters.
 */
package unnamed;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import java.util.Map;

/**
 * WorkManager's worker factory for the app: builds each worker the app registers (by class name)
 * with its dependencies. For any other class it returns null, so WorkManager builds it itself.
 */
public final class ForecastRefreshJob extends WorkerFactory {
    /** Builds one worker class with its dependencies. */
    public interface Factory {
        ListenableWorker create(Context context, WorkerParameters params);
    }

    public final Map<String, ?> workerFactories;

    public ForecastRefreshJob(Map<String, ?> workerFactories) {
        this.workerFactories = workerFactories;
    }

    @Override
    public ListenableWorker createWorker(Context context, String workerClassName, WorkerParameters params) {
        Object factory = workerFactories.get(workerClassName);
        // Each map value must implement Factory, or this cast throws ClassCastException; only an
        // exact class-name match finds an entry, and no entry means null.
        return factory == null ? null : ((Factory) factory).create(context, params);
    }
}
