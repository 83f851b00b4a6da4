/*
 * Turns profile requests into UI state updates sent through callbacks, and forces a sign-out when
 * profile data fails. processRequest reads the active profile id from saved state, clears
 * providedValue, then dispatches on the request type. The all-accounts case goes through
 * handleGetAllAccountDetails, while failure requests and any ProfileDataException go through
 * feelsWith. Dependencies are stored as Any? and cast back where they are used, and analyticsSent
 * is the only state kept between requests.
 */
package unnamed

import android.util.Log
import kotlin.collections.CollectionsKt
import uk.co.quarator.authtoolkit.profiles.domain.ActiveProfileId

class ProfileSessionManager {
    @JvmField val isPassthrough: Boolean
    /**
     * Cast back to SignOutController? in feelsWith, so a null value skips the forced sign-out.
     */
    @JvmField val sessionController: Any?
    @JvmField val shouldRefresh: Boolean
    /**
     * Cast to ProfileStore in resolveAccountType each time that method runs.
     */
    @JvmField val profileStore: Any?
    @JvmField val analytics: Any?
    @JvmField var providedValue: Any? = null
    /**
     * Gates the "users-on-device" event so it is tracked at most once per instance; analytics is
     * cast to LaunchTracker only while this is false.
     */
    @JvmField var analyticsSent: Boolean = false

    /**
     * screens is accepted but not stored, and analyticsSent starts false, so the first
     * all-accounts request sends the launch event.
     */
    constructor(
        screens: AuthScreens,
        isPassthrough: Boolean,
        sessionController: SignOutController?,
        shouldRefresh: Boolean,
        profileStore: ProfileStore,
        analytics: LaunchTracker,
    ) {
        this.isPassthrough = isPassthrough
        this.sessionController = sessionController
        this.shouldRefresh = shouldRefresh
        this.profileStore = profileStore
        this.analytics = analytics
    }

    // Starts with a provided value and with the analytics event already counted as sent.
    constructor(
        sessionOwner: SessionOwner,
        providedValue: Any?,
        isPassthrough: Boolean,
        stateHolder: StateHolder,
        callback: Function1<*, *>,
        shouldRefresh: Boolean,
    ) {
        this.sessionController = sessionOwner
        this.isPassthrough = isPassthrough
        this.profileStore = stateHolder
        this.analytics = callback
        this.shouldRefresh = shouldRefresh
        this.providedValue = providedValue
        analyticsSent = true
    }

    fun processRequest(
        profileRequest: ProfileRequest,
        accountId: String?,
        profileState: SavedStateReader,
        onProfileListFilter: ProfileCountCallback,
        onProfileRetrieved: ProfileStateCallback,
    ) {
        try {
            // A new mapper is made for every request from accountId and shouldRefresh; every
            // branch below maps its profile data with it.
            val legacyNetworkInteractor = ProfileItemMapper(0, accountId, shouldRefresh)
            // A StateReadException from the read is wrapped in OutcomeFailure, so it does not
            // abort the request.
            val activeProfile: Outcome = try {
                OutcomeSuccess(profileState.read("ACTIVE_PROFILE_ID", ActiveProfileId::class.java) as ActiveProfileId?)
            } catch (error: StateReadException) {
                OutcomeFailure(error)
            }
            val activeProfileId = (activeProfile.getOrNull() as ActiveProfileId?)?.value
            // Cleared on every request before dispatch, so a later getProvidedValue call that is
            // not passthrough hits its failure path.
            providedValue = null
            when (profileRequest) {
                is AllAccountsRequest -> {
                    handleGetAllAccountDetails(profileRequest, legacyNetworkInteractor, activeProfileId, onProfileListFilter, onProfileRetrieved)
                }
                is ProfileListRequest -> {
                    // List requests mark the active profile but pass false for the third flag,
                    // unlike the all-accounts path.
                    val items = legacyNetworkInteractor.map(profileRequest.profileData, activeProfileId, false)
                    items.size
                    val listState = ProfileListState(items)
                    onProfileRetrieved.invoke(ProfileUiUpdate(listState))
                }
                is ProfileFailureRequest -> {
                    feelsWith(profileRequest.error, onProfileRetrieved)
                }
                is ProfileSelectionRequest -> {
                    // Selection items are mapped without an active id. The flag below compares the
                    // profileId of the item chosen by CollectionsKt.M with the stored active id,
                    // and it is false whenever that id is null but the item's id is not.
                    val items = legacyNetworkInteractor.map(profileRequest.profileData, null, false)
                    val isCurrentProfileSameAsRetrieve = (CollectionsKt.M(items) as ProfileItem).profileId == activeProfileId
                    items.size
                    val selectionState = ProfileSelectionState(items, isCurrentProfileSameAsRetrieve)
                    onProfileRetrieved.invoke(ProfileUiUpdate(selectionState))
                }
                else -> throw NoWhenBranchMatchedException()
            }
        } catch (error: ProfileDataException) {
            // Catches a ProfileDataException thrown anywhere in the dispatch, including inside the
            // mapper, and turns it into a signed-out update.
            feelsWith(error, onProfileRetrieved)
        }
    }

    /**
     * When a controller is present, it logs the error type, prints the stack trace and calls
     * signOut(3, true) on its handler. The SignedOutState update is sent afterwards in every case,
     * with or without a controller.
     */
    fun feelsWith(e: Throwable, function: Function1<ProfileUiUpdate, Any?>) {
        (sessionController as SignOutController?)?.let { controller ->
            Log.e(SignOutController::class.simpleName, "Performing forced sign out due to " + e.javaClass.simpleName)
            e.printStackTrace()
            (controller.signOutHandler as SignOutHandler).signOut(3, true)
        }
        function.invoke(ProfileUiUpdate(SignedOutState(AuthStatus.SIGNED_OUT)))
    }

    /**
     * Reports whether there is more than one profile, emits the mapped account list, then sends
     * the launch event once.
     */
    fun handleGetAllAccountDetails(
        profileState: AllAccountsRequest,
        networkInteractor: ProfileItemMapper,
        startingProfileId: String?,
        onProfileListFilter: ProfileCountCallback,
        onProfileRetrieved: ProfileStateCallback,
    ) {
        val details = profileState.details
        val profileData = details.profileData
        val profiles = profileData.profiles
        // Two or more profiles give true; zero or one give false.
        onProfileListFilter.invoke(profiles.size > 1)
        // The third flag is true only when the details are eligible, resolveAccountType finds no
        // active profile, and the instance is passthrough.
        val items = networkInteractor.map(
            profileData,
            startingProfileId,
            details.isEligible && resolveAccountType() == AccountType.ACCOUNT && isPassthrough,
        )
        onProfileRetrieved.invoke(ProfileUiUpdate(AccountListState(items)))
        val size = profiles.size
        // The label counts profiles, e.g. 3 profiles give "1-accounts,3-profiles". The page name
        // is set on the stats client first, and that step is skipped when there is no client.
        if (!analyticsSent) {
            val tracker = analytics as LaunchTracker
            val pageName = tracker.pageInfo.pageName
            val statsClient = tracker.statsClient
            statsClient?.setPageName(pageName)
            tracker.trackEvent(
                "users-on-device",
                pageName,
                "291165f6-c68d-45fe-884e-4bc2a8b76939",
                "v1.2.0",
                "1-accounts,$size-profiles",
            )
            analyticsSent = true
        }
    }

    /**
     * Passthrough instances always return null. Otherwise it returns providedValue, or reports
     * through ErrorReporter.fail and Unreachable.raise when that value is null.
     */
    fun getProvidedValue(): Any? {
        if (isPassthrough) {
            return null
        }
        val f = providedValue
        if (f == null) {
            ErrorReporter.fail("Unexpected form of a provided value")
            Unreachable.raise()
            return null
        }
        return f
    }

    /**
     * AccountType.PROFILE when the store has an active profile id, AccountType.ACCOUNT otherwise.
     */
    fun resolveAccountType(): AccountType {
        val activeId = (profileStore as ProfileStore).activeProfileId().getOrNull() as ActiveProfileId?
        val accountType = if (activeId != null) {
            AccountType.PROFILE
        } else {
            AccountType.ACCOUNT
        }
        return accountType
    }

    companion object {
        /**
         * Joins two words with a dash: the first comes from accountType (ACCOUNT gives "adult",
         * anything else "child"), the second from isAdult. Example: ACCOUNT and false give
         * "adult-child".
         */
        @JvmStatic
        fun describeAccountType(
            accountType: AccountType,
            isAdult: Boolean,
        ): String {
            val s = if (isAdult) "adult" else "child"
            val str3 = if (accountType == AccountType.ACCOUNT) {
                "adult"
            } else {
                "child"
            }
            return "$str3-$s"
        }
    }
}
