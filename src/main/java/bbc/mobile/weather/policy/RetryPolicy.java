/*
 * Wraps a request class with a retry budget, a fixed delay between attempts and an optional
 * handler for when the budget runs out, in the shape RoboSpice's retry interface expects. The
 * library asks for the remaining count, calls retry after a failure and waits for the delay before
 * trying again. The count is shared state: each retry call lowers it by one. Any call to
 * getRetryCount that finds it at zero fires the handler, so with the default of 4, the check after
 * the fourth retry reports zero and notifies the listener.
 */
package bbc.mobile.weather.policy;

import bbc.mobile.weather.App;
import bbc.mobile.weather.listener.TaskListener;
import bbc.mobile.weather.util.Logger;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * Implementation of a default retry policy
 */
public class RetryPolicy <T extends SpringAndroidSpiceRequest> implements com.octo.android.robospice.retry.RetryPolicy{

    private final static String TAG = RetryPolicy.class.getSimpleName();
    /**
     * Retries left; lowered by one on every retry call and read back through getRetryCount.
     */
    private int mRetryCount;
    private long mDelayBeforeRetry;
    /**
     * May be null, in which case running out of retries has no side effect.
     */
    private TaskListener mMaximumAttemptsReachedHandler;
    /**
     * Used only to name the request in the retry log line.
     */
    private Class<T> mRequestClass;

    public RetryPolicy(Class<T> clazz) {
        // The 1000L literal makes the seconds-to-milliseconds product a long, so 5 configured
        // seconds gives 5000 ms without int overflow; App.getConfig() must already hold settings
        // when this runs.
        this(clazz, null,
                4,
                App.getConfig().getSettings().getRepeatFailedRequestAfterSeconds() * 1000L);
    }

    public RetryPolicy(final Class<T> clazz, TaskListener listener) {
        this(clazz, listener,
                4,
                App.getConfig().getSettings().getRepeatFailedRequestAfterSeconds() * 1000L);
    }

    public RetryPolicy(Class<T> requestClass, final TaskListener listener,
                       int retryCount, long delayBeforeRetry) {
        mRetryCount = retryCount;
        mDelayBeforeRetry = delayBeforeRetry;
        mMaximumAttemptsReachedHandler = listener;
        mRequestClass = requestClass;
    }

    @Override
    public int getRetryCount() {
        // Fires on every call that sees zero, not just the first, so the handler can run more than
        // once if the library asks again.
        if (mRetryCount == 0 && hasMaximumAttemptsExceededHandler()) {
            mMaximumAttemptsReachedHandler.onTaskFinished(null);
        }
        return mRetryCount;
    }

    @Override
    public void retry(SpiceException e) {
        // The exception is not inspected, so every failure type uses up the same budget.
        mRetryCount--;
        Logger.w(TAG, "Retrying for " + mRequestClass.getSimpleName() + " attempts left: " + mRetryCount);
    }

    @Override
    public long getDelayBeforeRetry() {
        return mDelayBeforeRetry;
    }

    public boolean hasMaximumAttemptsExceededHandler() {
        return mMaximumAttemptsReachedHandler != null;
    }
}
