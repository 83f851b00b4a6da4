/*
 * Checks tokens and answers through a success callback or a failure callback.
 */
package uk.co.quarator.authtoolkit;

interface TokenValidator {
    interface Success {
        void success();
    }

    interface Failure {
        void fail();
    }

    void validate(Success success, Failure failure);
}
