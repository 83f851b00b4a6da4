/*
 * Callback through which each asynchronous UAS request reports an error or its typed result.
 */
package uk.co.quarator.uas;

import uk.co.quarator.uas.errors.UASError;

public interface UASListener<T> {

    void onError(UASError error);

    void onSuccess(T response);
}
