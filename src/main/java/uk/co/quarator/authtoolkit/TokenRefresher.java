/*
 * Refreshes tokens and answers through one of two callbacks: success, or failure with a reason.
 */
package uk.co.quarator.authtoolkit;

interface TokenRefresher {
    interface Success {
        void success();
    }

    interface Failure {
        void fail(String failureReason);
    }

    void refresh(Success success, Failure failure);
}
