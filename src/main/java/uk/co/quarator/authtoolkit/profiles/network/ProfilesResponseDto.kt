/*
 * Holds the profiles response: a profile list plus admin, permission and token parts, each of
 * which may be null.
 */
package uk.co.quarator.authtoolkit.profiles.network

import androidx.annotation.Keep

@Keep
data class ProfilesResponseDto(
    @wk.b_2("profiles")
    val profiles: List<ProfileDto>?,
    @wk.b_2("profileAdmin")
    val profileAdmin: ProfileAdminDto?,
    @wk.b_2("permissions")
    val permissions: AdminPermissionsDto?,
    @wk.b_2("tokens")
    val tokens: AdminTokensDto?,
)
