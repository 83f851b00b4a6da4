/*
 * Runs the create-profile screen. submitProfile checks the name, the date-of-birth format and the
 * age, then builds a request through ProfileService and enqueues it on the network. Every outcome
 * replaces the single CreateProfileState held in a MutableStateFlow, which is exposed read-only as
 * uiState. Errors from the request path come back through handleError, which maps each error type
 * to an ErrorReason. displayName is first set by submitProfile and read by onConfirmProfile, so
 * calling onConfirmProfile before any submit throws on the uninitialized lateinit.
 */
package unnamed

import java.time.DateTimeException
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import uk.co.quarator.authtoolkit.profiles.network.ProfileCallback
import uk.co.quarator.authtoolkit.profiles.network.ProfileService

/** ViewModel for the Create Profile screen. */
public class CreateProfileViewModel(params: ProfileArgs) :
    BaseViewModel(),
    CreateProfileActions {
    private val authConfig = params.authConfig
    private val storage = TokenAccessor(params.storage, 0)
    private val profileService: ProfileService =
        ProfileService(
            this,
            params.network,
            params.protectorSource,
            params.baseUrl,
            params.storage
        )

    /**
     * Assigned at the start of every submitProfile call, even when validation then fails; a null
     * name is stored as the empty string.
     */
    public lateinit var displayName: String

    private val state = MutableStateFlow(CreateProfileState())
    public val uiState: StateFlow<CreateProfileState> = state.asStateFlow()

    /**
     * Built on first use through getAnalyticsTracker, so no tracker exists until an event is
     * logged.
     */
    private val analyticsLazy = lazy { AnalyticsEventTracker(params) }

    /**
     * Each start discards any pending error or action by resetting to the default state.
     */
    override fun onStart() {
        state.value = CreateProfileState()
    }

    override fun onConfirmProfile() {
        val tracker = getAnalyticsTracker()
        // The page is recorded twice: through the optional pageTracker, skipped when it is null,
        // and through trackPageView.
        tracker.pageTracker?.trackPage("id.account_confirm_profile.page")
        tracker.trackPageView(
            "create-profile",
            "id.account_confirm_profile.page",
            "3bc09e26-5738-4789-9799-1b639ce74e85",
            "v1.1.0",
            "N/A"
        )
        state.value = CreateProfileState(action = ShowConfirmAction(displayName))
    }

    override fun onRetry(mp: MpType) {
        state.value = CreateProfileState(error = ProfileError(show = true, reason = ErrorReason.Generic))
    }

    public fun submitProfile(
        displayNameStr: String?,
        dobStr: String?,
    ) {
        displayName = displayNameStr ?: ""

        // Tracked before validation, so the submit event fires for invalid input as well.
        getAnalyticsTracker().trackFormSubmit("create-profile", true)

        // Basic presentation validation
        if (displayNameStr.isNullOrEmpty()) {
            state.value = CreateProfileState(error = ProfileError(show = true, reason = ErrorReason.MissingName))
            return
        }
        if (dobStr.isNullOrEmpty()) {
            state.value = CreateProfileState(error = ProfileError(show = true, reason = ErrorReason.MissingDob))
            return
        }

        // Only a date of birth less than 13 years ago may continue
        val dob = try {
            // STRICT resolution with uuuu rejects impossible dates such as day 31 of month 02
            // instead of rolling them over. A parse failure reports MissingDob, the same reason as
            // an empty field.
            Date.from(LocalDate.parse(dobStr, DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT)).atStartOfDay(ZoneId.systemDefault()).toInstant())
        } catch (e: DateTimeException) {
            state.value = CreateProfileState(error = ProfileError(show = true, reason = ErrorReason.MissingDob))
            return
        }
        val ageCutoff = Calendar.getInstance().apply { add(Calendar.YEAR, -13) }.time

        // The cutoff keeps the current time of day, while dob is midnight. So a birth date exactly
        // 13 years before today falls before the cutoff and stops here, and one a day later
        // passes.
        if (!dob.after(ageCutoff)) {
            state.value = CreateProfileState(error = ProfileError(show = true, reason = ErrorReason.TooYoung))
            return
        }

        // The original day/month/year string is passed on; createManageableProfile reformats it.
        createManageableProfile(displayNameStr, dobStr)
    }

    private fun createManageableProfile(
        displayName: String,
        dob: String?
    ) {
        // Loading is shown before the request is built, so an exception below replaces it with an
        // error state.
        state.update { CreateProfileState(action = LoadingAction) }

        // Formatting DOB from dd/MM/yyyy to ISO
        val formattedDob = dob?.let {
             if (it.isNotEmpty()) {
                 val parts = it.split("/")
                 // The parts are read as day, month and year; LocalDate.toString then yields ISO
                 // year-month-day text.
                 LocalDate.of(parts[2].toInt(), parts[1].toInt(), parts[0].toInt()).toString()
             } else ""
        } ?: ""

        // Results arrive later through ProfileCallback or ProfileErrorCallback. Only an exception
        // thrown while building or enqueuing is caught here, and it becomes FatalErrorType.
        try {
            val request = profileService.createRequest(displayName, formattedDob)
            profileService.network.enqueue(request, ProfileCallback(profileService), ProfileErrorCallback(5, profileService))
        } catch (e: Exception) {
            profileService.viewModel.handleError(FatalErrorType())
        }
    }

    fun getAnalyticsTracker(): AnalyticsEventTracker = analyticsLazy.value

    fun handleError(q: BuiltinSerializers) {
        // Validation, network and server errors keep their detail text. DobError and
        // FatalErrorType both collapse to Generic, and any other type throws
        // NoWhenBranchMatchedException.
        when(q) {
            is ValidationErrorType -> state.value = CreateProfileState(error=ProfileError(true, ErrorReason.Validation(q.detail)))
            is NetworkErrorType -> state.value = CreateProfileState(error=ProfileError(true, ErrorReason.Network(q.detail)))
            is ServerErrorType -> state.value = CreateProfileState(error=ProfileError(true, ServerFailureError(q.detail)))
            is DobError, is FatalErrorType -> state.value = CreateProfileState(error=ProfileError(true, ErrorReason.Generic))
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
