/*
 * Wraps a throwable, passing it as cause, so failures fit ContentItemOrException.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep

@Keep
class ContentItemException(val t: Throwable) : Throwable(t), ContentItemOrException
