/*
 * Serializable wrapper holding a page's navigation items in list order.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
public data class PageNavigation(
  val items: List<PageNavigationItem>,
)
