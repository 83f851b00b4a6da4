/*
 * Holds one extended weather warning decoded by kotlinx.serialization; every field defaults to
 * null, so missing JSON keys still decode.
 */
package bbc.mobile.weather.core.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Timestamps such as validFrom and created stay raw strings and are not parsed here.
 */
@Serializable
data class DataExtendedWarning(
    val forecasterText: String? = null,
    val modified: String? = null,
    val modifiedAfterCreation: Boolean? = null,
    val validFrom: String? = null,
    val validTo: String? = null,
    val warningClass: String? = null,
    val warningId: String? = null,
    val warningImpact: Int? = null,
    val warningLevel: String? = null,
    val warningLikelihood: Int? = null,
    val warningText: String? = null,
    val weatherTypes: List<String?>? = null,
    val warningTitle: String? = null,
    val created: String? = null
)
