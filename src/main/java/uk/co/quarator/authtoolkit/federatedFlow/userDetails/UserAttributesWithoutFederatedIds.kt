/*
 * Holds a user's attribute values, each tagged through b_2 with a short string. Every field except
 * emailDigest has a default, so emailDigest alone must be supplied. tokenExpiry and profileCount
 * default to zero rather than null.
 */
package uk.co.quarator.authtoolkit.federatedFlow.userDetails

import androidx.annotation.Keep
import wk.b_2

/**
 * An unset tokenExpiry or profileCount reads as 0, which looks the same as a real zero.
 */
@Keep
internal data class UserAttributesWithoutFederatedIds(
    @b_2("ab")
    val ageBracket: String? = null,
    @b_2("dn")
    val displayName: String? = null,
    @b_2("ep")
    val personalisationEnable: Boolean? = null,
    @b_2("ev")
    val emailUnverified: Boolean? = null,
    @b_2("pc")
    val hasCommentPermission: Boolean? = null,
    @b_2("pa")
    val postcodeArea: String? = null,
    @b_2("ps")
    val pseudonym: String? = null,
    @b_2("pl")
    val hasLinkToParent: Boolean? = null,
    @b_2("sy")
    val analyticsPseudonym: String? = null,
    @b_2("tkn-exp")
    val tokenExpiry: Long = 0L,
    @b_2("cr")
    val credential: String? = null,
    @b_2("pr")
    val profileCount: Int = 0,
    @b_2("ed")
    val emailDigest: EmailDigest,
)
