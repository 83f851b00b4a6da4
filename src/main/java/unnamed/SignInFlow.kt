/*
 * Drives sign-in and registration by choosing between a saved-credential picker, a federated flow
 * launched with a browser package, a native sign-in screen and a web fallback screen, and records
 * analytics at each step. startSignIn is the entry point: it resets the sequence ID and options,
 * then either runs a SignInStarter at once or first shows a credential picker and hands it the
 * starter as a fallback. Each screen is an activity whose setup this class writes into a shared
 * holder (FallbackState, OneTapState or NativeSignInCallbackHolder) just before launch. flowType,
 * authType and sequenceId are lateinit and must be set before close, trackClose or restartFlow
 * read them.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import uk.co.quarator.authtoolkit.fallback.FallbackSignInActivity
import uk.co.quarator.authtoolkit.passwordManager.CredentialManagerActivity
import uk.co.quarator.authtoolkit.passwordManager.OneTapSignInActivity
import uk.co.quarator.authtoolkit.tabhost.SignInActivity
import uk.co.quarator.authtoolkitnativeauthui.NativeSignInActivity
import uk.co.quarator.authtoolkitshared.AutoSignInOption
import uk.co.quarator.iDAuth.v5.AccountLinkingActivity
import java.util.Locale

class SignInFlow(
    val session: Clock,

    val config: AppConfigProvider,
    val analytics: Analytics,
    val authRouter: AuthRouter,
    val activityHolder: ActivityHolder,
    val configStore: ConfigStore,
    val contextHolder: ContextHolder,
    val featureFlags: VariantWrapper,
    val remoteSettings: RemoteSettings,
    val federatedOnly: Boolean,
    val autoSignInSetter: AutoSignInSetter,
    callback: ErrorHandler,
    airshipBridge: AirshipBridge
) {

    /**
     * Reassigned as the flow moves between the picker, federated, native and fallback paths. Every
     * analytics call reads the current value.
     */
    lateinit var flowType: FlowType

    lateinit var authType: AuthType
    /**
     * Generated anew by each startSignIn and passed to every analytics call and to buildUrl.
     */
    lateinit var sequenceId: String

    var autoSignIn = false
    /**
     * Set by startSignIn. When non-null, fallback sign-in launches from it instead of from the app
     * context.
     */
    var activity: Activity? = null
    var onSuccess: (() -> Unit)? = null
    var autoSignInOption: AutoSignInOption = AutoSignInOption.ENABLE
    /**
     * True only when auto sign-in was requested and the option is not NEVER. For example,
     * autoSignIn true with option NEVER gives false, so onSignInComplete saves nothing.
     */
    var autoSignInEnabled = false
    /**
     * One callback instance is shared by the fallback and federated screens.
     */
    val signInCallback = SignInCallback(this)
    val nativeCallback = NativeSignInCallback(12, this)

    /**
     * Fills FallbackState before launching, since the fallback screen's URL and callback travel
     * through it. federated is reset to false so a value set by signIn's federated path does not
     * carry over.
     */
    fun startFallbackSignIn(url: String) {
        FallbackState.callback = signInCallback
        FallbackState.federated = false
        FallbackState.url = url
        FallbackState.helper = FallbackHelper()

        activity?.let { activity ->
            // Launch on top of the caller's activity when there is one.
            val intent = Intent(activity, FallbackSignInActivity::class.java)
            activity.startActivity(intent)
            return
        }

        // With no activity, launching from the app context needs FLAG_ACTIVITY_NEW_TASK.
        val context = contextHolder.context
        val intent = Intent(context, FallbackSignInActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }


    /**
     * Records the close with the current authType, which must already be set, and then posts a
     * close handler to the shared queue.
     */
    fun close() {
        trackClose(authType)
        QueueHolder.instance().post(ResponseHandler(9, CloseHandler()))
    }

    fun trackClose(authType: AuthType) {
        analytics.trackAction(
            flowType,
            sequenceId,
            "Close",
            "close",
            authType = authType
        )
    }

    fun restartFlow() {
        analytics.trackFlow(flowType, null)
        analytics.trackPageView(flowType, sequenceId)
    }

    /**
     * Runs the caller's success callback first, then posts follow-up work and records completion.
     * It posts an extra task only when the result carries a non-null status.
     */
    fun onSignInComplete(user: SignInResult?, flowType: FlowType) {
        onSuccess?.invoke()
        QueueHolder.instance().post(ResponseHandler(7, ErrorHandler(9)))
        analytics.trackSignInComplete(flowType, sequenceId, authType)
        user?.status?.let { QueueHolder.instance().post(ResponseHandler(6, AnalyticsTracker(23))) }

        // Saves the auto sign-in option only for federated sign-in or federated registration, and
        // only when auto sign-in was enabled. This reads the stored flowType, not the parameter.
        if (autoSignIn &&
            (this.flowType == FlowType.FEDERATED_REGISTRATION ||
                    this.flowType == FlowType.FEDERATED) &&
            autoSignInEnabled
        ) {
            autoSignInSetter.save(autoSignInOption)
        }
    }

    companion object {

        /**
         * Static entry point that resets per-attempt state on the given flow before choosing a
         * path. offset and force are only passed on to SignInStarter.
         */
        @JvmStatic
        fun startSignIn(
            self: SignInFlow,
            onSuccess: (() -> Unit)? = null,
            offset: String? = null,
            force: Boolean = false,
            activity: AccountLinkingActivity? = null,
            autoSignIn: Boolean = false,
            autoSignInOption: AutoSignInOption = AutoSignInOption.ENABLE
        ) {
            val signInType = AuthType.SIGN_IN
            self.sequenceId = IdGenerator.next()
            self.analytics.startSequence(signInType, self.sequenceId)
            self.activity = activity
            self.onSuccess = onSuccess
            self.autoSignIn = autoSignIn
            self.autoSignInOption = autoSignInOption
            self.autoSignInEnabled =
                autoSignIn && autoSignInOption != AutoSignInOption.NEVER

            val startFlow = SignInStarter(self, offset, force)

            // Any status other than GREEN posts an offline notice and stops. The sequence and
            // options have already been recorded by this point.
            if (self.config.networkState().status != NetworkStatus.GREEN) {
                QueueHolder.instance().post(ResponseHandler(11, OfflineNotice(8)))
                return
            }

            // federatedOnly skips the credential pickers and runs the starter straight away.
            if (self.federatedOnly) {
                startFlow.invoke()
                return
            }
            // The starter, wrapped in a DeferredAction, goes to the picker result handler as its
            // fallback. flowType is ONETAP while a picker is showing.
            val onFallback = DeferredAction(13, startFlow)
            self.flowType = FlowType.ONETAP
            self.authType = signInType
            // Saved-credential pickers read their setup from shared state.
            OneTapState.onResult = OneTapResultHandler(17, self, onFallback)
            OneTapState.autoSignIn = self.autoSignIn
            OneTapState.autoSignInOption = self.autoSignInOption
            // The remote flag list must contain this app's fixed identifier for the credential
            // manager screen to be used; otherwise the one-tap screen is launched.
            val credentialManagerEnabled =
                self.remoteSettings.flags().credentialManagerEnabledApps.contains("weatherNMA")
            val context = self.contextHolder.context
            if (credentialManagerEnabled) {
                val intent = Intent(context,
                    CredentialManagerActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return
            }
            val intent = Intent(context,
                OneTapSignInActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }

    /**
     * Records the auto sign-in option dialog in three ways: a page hit on the global tracker when
     * one is set, a page view for AUTOMATIC_DIALOG, and the chosen option's item name as an
     * action.
     */
    fun trackAutoSignIn(option: AutoSignInOption, offset: String?) {
        PageTracking.tracker?.trackPage("id.auth_auto_signin_option.page")
        analytics.trackPageView(FlowType.AUTOMATIC_DIALOG, sequenceId)
        analytics.trackAction(
            flowType,
            sequenceId,
            option.itemName,
            offset
        )
    }

    /**
     * Builds the target URL from the config store, feature flags, native sign-in availability,
     * sequence ID and device locale.
     */
    fun buildUrl(authType: AuthType, sequence: String): String {
        val nativeSignIn = federatedOnly || isNativeSignInAvailable()
        val builder = CacheModeParser(0)
        builder.store = configStore
        builder.variant = featureFlags
        builder.nativeSignIn = nativeSignIn
        builder.sequenceId = sequence
        builder.locale = IdGenerator.concat(Locale.getDefault().language, "-", Locale.getDefault().country)
        builder.defaultUrl = config.endpoints().defaultUrl
        // Only SIGN_IN and REGISTER have their own endpoints. Any other type, such as NATIVE, uses
        // the default URL.
        return when (authType) {
            AuthType.SIGN_IN -> builder.build(config.endpoints().signInUrl, null)
            AuthType.REGISTER -> builder.build(config.endpoints().registerUrl, null)
            else -> builder.build(builder.defaultUrl as String, null)
        }
    }

    /**
     * True when any entry in the remote native-sign-in list contains the app identifier, ignoring
     * case.
     */
    fun isNativeSignInAvailable(): Boolean {
        val nativeAvailableBUids = remoteSettings.flags().isNativeSignInEnabled
        return nativeAvailableBUids.any { it.contains("weatherNMA", ignoreCase = true) }
    }

    /**
     * Chooses the flow for one attempt. It is federated when the remote flag is on, force is false
     * and federatedOnly is false; otherwise it is native or fallback through
     * startNativeOrFallback.
     */
    fun signIn(authType: AuthType, offset: String?, force: Boolean) {
        this.authType = authType
        val capability = (authRouter.handler as FederatedAuthHandler).support.status().capability
        if (config.networkState().status != NetworkStatus.GREEN) {
            QueueHolder.instance().post(ResponseHandler(11, OfflineNotice(8)))
            return
        }
        if ((featureFlags.settings as RemoteSettings).flags().federatedAuthEnabled && !force && !federatedOnly) {
            val type = this.authType
            // CAPABLE launches SignInActivity with the browser package. Any other capability goes
            // native or fallback and records the reason.
            if (capability == CctCapability.CAPABLE) {
                flowType = FlowType.FEDERATED

                FallbackState.federated = true
                FallbackState.callback = signInCallback

                // Any type other than SIGN_IN is recorded as FEDERATED_REGISTRATION.
                if (type == AuthType.SIGN_IN) {
                    analytics.trackFlow(flowType, offset)
                    analytics.trackPageView(flowType, sequenceId)
                } else {
                    flowType = FlowType.FEDERATED_REGISTRATION
                    analytics.trackFlow(flowType, offset)
                    analytics.trackRegistration(flowType, sequenceId, AuthType.REGISTER)
                }

                // The federated screen's URL and auto sign-in settings go through FallbackState.
                FallbackState.url = buildUrl(type, sequenceId)
                FallbackState.autoSignIn = autoSignIn
                FallbackState.autoSignInOption = autoSignInOption

                val handler = authRouter.handler as FederatedAuthHandler
                handler.callback = signInCallback
                val browserPackage = handler.support.status().browserPackage
                // With a null browser package, the branch falls through to the return below
                // without launching a screen.
                if (browserPackage != null) {
                    val launcher = handler.launcher
                    val packageName = browserPackage.packageName
                    // Binds the handler's failure and cancel methods onto the launcher before the
                    // activity starts.
                    val onFailure = handler::onFailure
                    val onCancel = handler::onCancel
                    launcher.onFailure = onFailure
                    launcher.onCancel = onCancel
                    val context = (launcher.host as LauncherHost).context
                    val intent = Intent(context, SignInActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The chosen browser package name travels in the pkg extra.
                    intent.putExtra("pkg", packageName)
                    context.startActivity(intent)
                    return
                }
            } else {
                // The native or fallback screen starts first and the capability reason is tracked
                // afterwards. Capability values not listed below record nothing.
                startNativeOrFallback(type, offset)

                when (capability) {
                    CctCapability.OLD_OS -> analytics.trackFallback(
                        "signing-in",
                        "fallback.old-os"
                    )

                    CctCapability.NO_CCT -> analytics.trackFallback(
                        "signing-in",
                        "fallback.no-cct"
                    )

                    CctCapability.UNSUPPORTED_CCT -> analytics.trackFallback(
                        "signing-in",
                        "fallback.unsupported-cct"
                    )

                    CctCapability.APP_LINKS_UNVERIFIED_CCT -> analytics.trackFallback(
                        "signing-in",
                        "fallback.app-links-unverified-cct"
                    )

                    else -> {}
                }
            }
            return
        }

        // Reached when the federated flag is off, force is true or federatedOnly is set.
        startNativeOrFallback(this.authType, offset)
    }

    /**
     * SIGN_IN goes to the native screen when the remote list allows it or federatedOnly is set,
     * and to the web fallback otherwise. Every other type goes to fallback registration.
     */
    fun startNativeOrFallback(authType: AuthType, offset: String?) {
        when (authType) {
            AuthType.SIGN_IN -> {
                if (isNativeSignInAvailable() || federatedOnly) {
                    val nativeFlow = FlowType.NATIVE
                    flowType = nativeFlow
                    // authType becomes NATIVE, so a later close records NATIVE and a later
                    // buildUrl with this authType returns the default URL.
                    this.authType = AuthType.NATIVE

                    val autoSignIn = autoSignIn
                    val autoSignInOption = autoSignInOption
                    val pref = config.endpoints().nativeSignInUrl
                    // The native screen's callback, options and URL are written to a shared holder
                    // before launch.
                    NativeSignInCallbackHolder.params =
                        NativeSignInParams(nativeCallback, federatedOnly, autoSignIn, autoSignInOption, pref)
                    val context = contextHolder.context
                    val intent = Intent(context, NativeSignInActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    // In this branch analytics are recorded after launch, whereas the fallback
                    // sign-in branch records them before.
                    analytics.trackPageView(nativeFlow, sequenceId)
                    analytics.trackFlow(nativeFlow, null)
                } else {
                    flowType = FlowType.FALLBACK
                    analytics.trackFlow(flowType, offset)
                    analytics.trackPageView(flowType, sequenceId)
                    startFallbackSignIn(buildUrl(AuthType.SIGN_IN, sequenceId))
                }
            }

            else -> {
                flowType = FlowType.FALLBACK_REGISTRATION
                // Registration always builds its URL with REGISTER, whatever type was passed in.
                startFallbackSignIn(buildUrl(AuthType.REGISTER, sequenceId))
                analytics.trackRegistration(flowType, sequenceId, AuthType.REGISTER)
                analytics.trackFlow(flowType, offset)
            }
        }
    }
}
