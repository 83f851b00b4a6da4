/*
 * Field-less singleton MenuItemData; as a data object, its toString prints just its name.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data object UnrecognisedMenuItemData : MenuItemData
