package uk.co.quarator.nswapps.ablmodel.dataobjects.schema.contentitems

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Scroll to the given index on load.
 */
@Serializable
@Keep
data class ScrollToIndex(val value: Int) : OnLoadAction
