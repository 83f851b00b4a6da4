/*
 * Merges concurrent token-refresh requests into one call to the auth manager. Every caller's
 * callbacks are queued; only a caller arriving while no refresh is running starts one, and all
 * queued callbacks are answered together. A red flagpole fails everyone without refreshing. If the
 * refresh fails with error code 400, callers are failed at once and a background chain retries
 * after initialDelay, then after secondDelay seconds. If that third attempt also fails with 400,
 * the user is signed out and the event is reported.
 */
package uk.co.quarator.authtoolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.iDAuth.AuthManager;
import uk.co.quarator.iDAuth.RefreshEventListener;
import uk.co.quarator.iDAuth.events.RefreshTokenCompletedEvent;
import uk.co.quarator.iDAuth.events.RefreshTokenFailedEvent;

class AuthTokenRefresher implements TokenRefresher {

    private static final String NOT_SIGNED_IN = "Not signed in so not refreshing token";
    private static final String FLAGPOLE_RED = "FlagpoleValue is red so not refreshing token";

    /**
     * Callbacks waiting on the refresh in flight; they are guarded by this object's lock and
     * emptied by clearCurrentRefresh after each outcome.
     */
    private final List<Success> successList = new ArrayList<>();
    private final List<Failure> failureList = new ArrayList<>();

    private final AuthManager authManager;
    private final ScheduledExecutorService scheduledExecutorService;
    private final long initialDelay;
    private final long secondDelay;

    /**
     * Set under the lock by the caller that starts a refresh; later callers only queue their
     * callbacks until clearCurrentRefresh resets it.
     */
    private volatile boolean isRefreshing;
    private final Flagpole flagpole;
    private final Reporter reporter;

    /**
     * Holds the latest scheduled retry so that clearCurrentRefresh can cancel it.
     */
    private ScheduledFuture future;

    AuthTokenRefresher(AuthManager authManager, ScheduledExecutorService scheduledExecutorService, long initialDelay, long secondDelay, Flagpole flagpole, Reporter reporter) {
        this.authManager = authManager;
        this.scheduledExecutorService = scheduledExecutorService;
        this.initialDelay = initialDelay;
        this.secondDelay = secondDelay;
        this.flagpole = flagpole;
        this.reporter = reporter;
    }

    @Override
    public void refresh(Success success, Failure failure) {
        // Checked before queuing, so a caller who is not signed in is failed alone and never joins
        // or starts a refresh.
        if (!authManager.isSignedIn()) {
            failure.fail(NOT_SIGNED_IN);
            return;
        }

        boolean startRefresh;
        synchronized (this) {
            successList.add(success);

            failureList.add(failure);

            // Example: threads A and B call refresh while it is idle. A sees false and starts the
            // work; B sees true and only waits, and A's outcome then calls both threads'
            // callbacks.
            startRefresh = !isRefreshing;
            isRefreshing = true;
        }

        if (startRefresh) {
            // Runs on the starting caller's thread and blocks it until the flagpole answers;
            // because this is outside the lock, other callers can still queue meanwhile.
            int flagpoleStatus = flagpole.blockingRequestFlagpole();
            // 1 is the red flagpole status
            if (flagpoleStatus == 1) {
                notifyFailure(FLAGPOLE_RED);
            } else {
                isRefreshing = true;
                authManager.refreshToken(new RefreshEventListener() {
                    @Override
                    public void onRefreshTokenFailed(RefreshTokenFailedEvent refreshTokenFailedEvent) {
                        // Callers are failed before the delayed retries are scheduled, so no
                        // queued callback learns the retries' outcome; the retries only decide
                        // whether to sign out.
                        notifyFailure(refreshTokenFailedEvent.getReason());

                        if (refreshTokenFailedEvent.getErrorCode() == 400) {
                            // Delays are in seconds; with the 5 and 10 that AuthToolkit passes,
                            // the second attempt runs 5 seconds after the first failure and the
                            // third runs 10 seconds after the second failure.
                            future = scheduledExecutorService.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    authManager.refreshToken(new RefreshEventListener() {
                                        @Override
                                        public void onRefreshTokenFailed(RefreshTokenFailedEvent refreshTokenFailedEvent) {
                                            if (refreshTokenFailedEvent.getErrorCode() == 400) {
                                                future = scheduledExecutorService.schedule(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        authManager.refreshToken(new RefreshEventListener() {
                                                            @Override
                                                            public void onRefreshTokenFailed(RefreshTokenFailedEvent refreshTokenFailedEvent) {
                                                                if (refreshTokenFailedEvent.getErrorCode() == 400) {
                                                                    // Exceptions from signing out or reporting are
                                                                    // caught here, so they do not propagate out of the
                                                                    // scheduled task.
                                                                    try {
                                                                        authManager.signOutDueToRevokedToken();
                                                                        reporter.reportError(4201, "signed-out-due-to-token-revoked");
                                                                    } catch (Exception e) {

                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onRefreshTokenCompleted(RefreshTokenCompletedEvent refreshTokenCompletedEvent) {
                                                                // success
                                                            }
                                                        });
                                                    }
                                                }, secondDelay, TimeUnit.SECONDS);
                                            }
                                        }

                                        @Override
                                        public void onRefreshTokenCompleted(RefreshTokenCompletedEvent refreshTokenCompletedEvent) {
                                            // success
                                        }
                                    });
                                }
                            }, initialDelay, TimeUnit.SECONDS);
                        }
                    }

                    @Override
                    public void onRefreshTokenCompleted(RefreshTokenCompletedEvent refreshTokenCompletedEvent) {
                        notifySuccess();
                    }
                });
            }
        }
    }

    /**
     * Snapshots and clears the queue under the lock, then calls the callbacks outside it; a
     * callback that calls refresh again therefore starts a new cycle instead of joining the
     * finished one.
     */
    private void notifySuccess() {
        List<Success> copySuccessList;
        synchronized (this) {
            copySuccessList = new ArrayList<>(successList);
            clearCurrentRefresh();
        }
        for (Success success : copySuccessList) {
            success.success();
        }
    }

    private void notifyFailure(String failureReason) {
        List<Failure> copyFailureList;
        synchronized (this) {
            copyFailureList = new ArrayList<>(failureList);
            clearCurrentRefresh();
        }
        for (Failure failure : copyFailureList) {
            failure.fail(failureReason);
        }
    }

    /**
     * Besides emptying both queues, cancels any pending retry and resets isRefreshing, so the next
     * refresh call starts new work.
     */
    private synchronized void clearCurrentRefresh() {
        successList.clear();
        failureList.clear();
        if (future != null) {
            future.cancel(true);
        }
        isRefreshing = false;
    }
}
