/*
 * Groups an account screen's six navigation callbacks and one boolean flag into a single data
 * value.
 */
package unnamed

data class AccountScreenNavActions(
    val openAccountPage: () -> Unit,
    val navigateToNotifications: () -> Unit,
    val navigateToAbout: () -> Unit,
    val isAmazon: Boolean,
    val navigateBack: () -> Unit,
    val navigateToSignIn: () -> Unit,
    val navigateToCredits: () -> Unit
)
