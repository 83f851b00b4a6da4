/*
 * Wraps a throwable as the failure branch, passing it up as cause.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep

@Keep
class ExtrasContentException (
    val t: Throwable
): ExtrasContentOrException, Throwable(t)
