package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Marker interface for injecting extra data into an ABL response via the [BBCSerializer].
 *
 * @see ResponseExtras as a factory method for existing ABL extras.
 */
@Keep
@Serializable
public sealed interface ResponseExtra
