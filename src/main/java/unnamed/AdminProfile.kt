/*
 * Value type pairing a nullable display name and credential as a Profile.
 */
package unnamed

/**
 * Generated equality compares both fields, so nulls must match too.
 */
data class AdminProfile(val displayName: String?, val credential: String?) : Profile()
