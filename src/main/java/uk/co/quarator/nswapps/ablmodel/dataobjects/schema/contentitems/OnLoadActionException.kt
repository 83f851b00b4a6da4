/*
 * Wraps a Throwable so a failure can stand where an OnLoadAction would.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep

@Keep
class OnLoadActionException(val t: Throwable): Throwable(t), OnLoadActionOrException
