package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * A navigational item used in page navigation elements.
 * @param title Title to display for the navigation item
 * @param link Link to further content
 * @param style Specifies the style to be applied to the navigation item
 * @param selected True if this item is currently selected, false if not.
 * @param hidden True if this item is hidden otherwise false
 */
@Keep
@Serializable
public data class PageNavigationItem(
  val title: String,
  val link: Link,
  val style: PageNavigationItemStyle,
  val selected: Boolean,
  val hidden: Boolean? = null,
)
