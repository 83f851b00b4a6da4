/*
 * Holds a profile welcome picker's loading flag, UI state and admin list as read-only StateFlows,
 * and drives profile loading. refreshProfiles branches on sessionManager.isManager. When it is
 * false, a one-item list is built from the admin auth user and either the result or the failure
 * goes to deliverProfiles. When it is true, the state moves to Fetching and a network request
 * starts whose handler reports back through callbacks. That request is kept in
 * sessionManager.pendingRequest so no second one starts while it is set. Every state change goes
 * through updateState.
 */
package unnamed

import kotlin.collections.a
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import uk.co.quarator.authtoolkit.profiles.network.ProfilesResponseCallback

class ProfileWelcomePickerViewModel(
    val deps: ProfileWelcomeDependencies,
) : BaseViewModel(), WelcomePickerActions {

    /**
     * This same instance is passed into authRepository, so refreshProfiles reads users through the
     * repository's reference to it.
     */
    val authUserProvider = TokenAccessor(deps.storage, 0)

    val authRepository = AdminProfileRepository(
        tokenDataSource = ObjectCache(deps.analytics, deps.profileStore, deps.storage, deps.sessionController),
        sessionManager = TokenAccessor(deps.storage, 1),
        authUserProvider = authUserProvider,
        13
    )

    val dispatcher = deps.dispatcher
    val activeUserObserver = deps.activeUserObserver

    /**
     * Each mutable flow is exposed through an asStateFlow view, so only this class can write to
     * it.
     */
    val _adminUsers = MutableStateFlow(a.c(PickerDefaults.initial))
    val adminUsers = _adminUsers.asStateFlow()

    val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    /**
     * The state starts as null until onResume sets Loading; isStateReady treats that null as
     * ready.
     */
    val _uiState = MutableStateFlow(
        ProfileWelcomePickerUIState(state = null)
    )
    val uiState: StateFlow<ProfileWelcomePickerUIState> = _uiState.asStateFlow()

    /**
     * The view model serves as its own WelcomePickerActions.
     */
    val pickerActions: Lazy<WelcomePickerActions> = lazy { this }

    override fun onResume() {
        updateState(ProfileWelcomePickerUIState(state = ProfileWelcomeState.Loading))
    }

    /**
     * The observer is notified before the state becomes Unavailable, and once it does,
     * isStateReady returns false.
     */
    override fun onUserSelected() {
        activeUserObserver.onActiveUserChanged()
        updateState(
            ProfileWelcomePickerUIState(
                state = ProfileWelcomeState.Unavailable(
                    signOutReason = SignOutReason.USER_SELECTED
                )
            )
        )
    }

    override fun onEvent(event: ProfileEvent) {
        // updateState is passed as the callback, so the session manager's state changes reach the
        // same flow.
        deps.sessionManager.handleEvent(event, ::updateState)
    }

    fun refreshProfiles() {
        val sessionManager = deps.sessionManager
        val storage = deps.storage
        val name = deps.name
        val onState: (ProfileWelcomePickerUIState) -> Unit = { updateState(it) }
        val onLoading: (Boolean) -> Unit = { _loading.value = it }
        val repository = authRepository
        if (!sessionManager.isManager) {
            try {
                // A missing admin throws here; the catch turns that into ProfilesLoadFailed, so
                // failure also reaches deliverProfiles.
                val authUser = repository.authUserProvider.users().findAdmin()
                    ?: throw IllegalStateException("Admin AuthUser not found")
                val userId = authUser.userId()
                val displayName = authUser.displayName()
                val profiles = arrayListOf<ProfileItem>(AdminProfile(userId, displayName))
                val profileList = ProfileList(profiles)
                sessionManager.deliverProfiles(ProfilesLoaded(profileList), name, storage, onLoading, onState)
            } catch (e: Exception) {
                sessionManager.deliverProfiles(ProfilesLoadFailed(e), name, storage, onLoading, onState)
            }
            // The pending request is cleared after either outcome on this path.
            sessionManager.pendingRequest = null
        } else {
            val fetchingState = ProfileWelcomeState.Fetching(true)
            // A new request starts only when none is pending and the state is neither Loaded nor
            // Errored; otherwise the call does nothing.
            if (sessionManager.pendingRequest == null) {
                val stateFlow = _uiState
                if (stateFlow.value.state !is ProfileWelcomeState.Loaded &&
                    stateFlow.value.state !is ProfileWelcomeState.Errored
                ) {
                    // Fetching is set first, so the UI shows it even when the request fails at
                    // once.
                    onState(ProfileWelcomePickerUIState(fetchingState))
                    val callback = ProfilesCallback(sessionManager, deps, onLoading, onState, 15)
                    val tokenDataSource = repository.tokenDataSource
                    val handler = ProfilesResponseHandler(14, callback, repository)
                    // Failures from prepare, buildRequest or execute, and the executor's error
                    // callback, all reach handler.onResult. Either ActiveRequest or FailedRequest
                    // is stored, so pendingRequest is non-null afterwards and blocks another
                    // request on this path.
                    val request = try {
                        tokenDataSource.requestGuard.prepare()
                        val httpRequest = tokenDataSource.buildRequest()
                        tokenDataSource.executor.execute(
                            httpRequest,
                            ProfilesResponseCallback(tokenDataSource, handler),
                            { handler.onResult(ProfilesRequestError(it)) }
                        )
                        ActiveRequest(4)
                    } catch (e: Exception) {
                        handler.onResult(ProfilesRequestError(e))
                        FailedRequest(4)
                    }
                    sessionManager.pendingRequest = request
                }
            }
        }
    }

    fun isStateReady(): Boolean {
        val state = _uiState.value.state
        // A null state passes both checks, so the state before onResume counts as ready; only Idle
        // and Unavailable return false.
        return state != ProfileWelcomeState.Idle &&
                state !is ProfileWelcomeState.Unavailable
    }

    fun updateState(state: ProfileWelcomePickerUIState) {
        // The lambda ignores current, so the last call wins outright.
        _uiState.update { current ->
            state
        }
    }
}
