/*
 * Declares the shapes that Gson fills from identity token user attributes. The JSON nests them
 * under a `userAttributes` key, which `UserAttributesObject` wraps.
 */
package uk.co.quarator.authtoolkit.federatedFlow

import androidx.annotation.Keep
import auth.UserDetailsExtractor
import com.google.gson.annotations.SerializedName
import dg.i0_2

internal class IdentityTokenUserDetailsExtractor(
    private val tokenDecoder: i0_2,
) : UserDetailsExtractor {

    @Keep
    data class UserAttributes(
        @SerializedName("ab") val ageBracket: String? = null,
        @SerializedName("dn") val displayName: String? = null,
        @SerializedName("ep") val personalisationEnable: Boolean? = null,
        @SerializedName("ev") val emailedUnverified: Boolean? = null,
        @SerializedName("pc") val hasCommentPermission: Boolean? = null,
        @SerializedName("pa") val postcodeArea: String? = null,
        @SerializedName("pl") val hasLinkToParent: Boolean? = null,
        @SerializedName("sy") val analyticsPseudonym: String? = null,
        @SerializedName("tkn-exp") val tokenExpiry: Long = 0,
        @SerializedName("cr") val credential: String? = null,
        @SerializedName("pr") val profileCount: Int = 0
    )

    /**
     * The wrapper has no default, so `userAttributes` must come from the parsed JSON.
     */
    @Keep
    data class UserAttributesObject(
        @SerializedName("userAttributes") val userAttributes: UserAttributes
    )
}
