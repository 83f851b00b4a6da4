package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Names of products for which ABL data will be saved. */
@Serializable
@SerialName("Product")
@Keep
public enum class Product(val value: String) {
  /**
   * Each value string matches its constant name; keep both in step when adding products.
   */
  IPLAYER("IPLAYER"),
  NEWS("NEWS"),
  SOUNDS("SOUNDS"),
  SPORT("SPORT"),
  WEATHER("WEATHER"),
  BITESIZE("BITESIZE"),
}
