/*
 * Holds a single nullable UserAttributesWithoutFederatedIds, tagged with the string
 * userAttributes.
 */
package uk.co.quarator.authtoolkit.federatedFlow.userDetails

import androidx.annotation.Keep
import wk.b_2

@Keep
internal data class UserAttributesObjectWithoutFederatedIds(
    @b_2("userAttributes")
    val userAttributes: UserAttributesWithoutFederatedIds?,
)
