/*
 * Wraps a failure as the error branch of StoryPromoOrException, passing t on as the cause.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep

@Keep
class StoryPromoException(
    val t: Throwable
) : Throwable(t), StoryPromoOrException
