/*
 * One suspending lambda class backs thirteen Boolean-handling bodies, selected by caseIndex; any
 * index above 11 is treated as 12. invoke passes the Boolean to create, which builds a fresh
 * instance with the receiver cast to that case's type and the flag stored in enabled, then runs
 * invokeSuspend once. Most cases forward the flag to the receiver's toggleHandler with a key or
 * id. Case 2 reacts only to false, case 9 sets up the TV code screen only on true, and the last
 * case switches a broadcast receiver component. No body suspends; each returns Unit, or null when
 * a view model class has no qualified name.
 */
package unnamed

import android.content.Context
import androidx.work.impl.background.systemalarm.RescheduleReceiver
import uk.co.quarator.authtoolkit.tvCode.ui.TVCodeActivity
import uk.co.quarator.iDAuth.v5.usercore.UserCore

// Several Boolean-observing lambdas share this class; caseIndex selects which body runs.
class SuspendLambda3(val receiver: Any?, completion: Continuation<Any?>?, val caseIndex: Int) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Copied from the argument in create and read by every body; the constructor always leaves it
     * false.
     */
    var enabled = false
    override fun invoke(p1: Any?, p2: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        return (create(p2 as Continuation<Any?>, p1 as Boolean) as SuspendLambda3).invokeSuspend(Unit)
    }
    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        // Casting here means a receiver of the wrong type fails when the lambda is created rather
        // than when it runs.
        return when (caseIndex) {
            0 -> SuspendLambda3(receiver as ToggleRowElement, completion, 0).also { it.enabled = value as Boolean }
            1 -> SuspendLambda3(receiver as ToggleChipElement, completion, 1).also { it.enabled = value as Boolean }
            2 -> SuspendLambda3(receiver as HideListener, completion, 2).also { it.enabled = value as Boolean }
            3 -> SuspendLambda3(receiver as ToggleListController, completion, 3).also { it.enabled = value as Boolean }
            4 -> SuspendLambda3(receiver as ToggleGridController, completion, 4).also { it.enabled = value as Boolean }
            5 -> SuspendLambda3(receiver as OptionListController, completion, 5).also { it.enabled = value as Boolean }
            6 -> SuspendLambda3(receiver as OptionGridController, completion, 6).also { it.enabled = value as Boolean }
            7 -> SuspendLambda3(receiver as SectionController, completion, 7).also { it.enabled = value as Boolean }
            8 -> SuspendLambda3(receiver as ReportOwner, completion, 8).also { it.enabled = value as Boolean }
            9 -> SuspendLambda3(receiver as TVCodeActivity, completion, 9).also { it.enabled = value as Boolean }
            10 -> SuspendLambda3(receiver as TextFieldNode, completion, 10).also { it.enabled = value as Boolean }
            11 -> SuspendLambda3(receiver as SwitchElement, completion, 11).also { it.enabled = value as Boolean }
            else -> SuspendLambda3(receiver as Context, completion, 12).also { it.enabled = value as Boolean }
        }
    }
    override fun invokeSuspend(result: Any?): Any? {
        val value = enabled
        when (caseIndex) {
            0 -> {
                ResultChecks.throwOnFailure(result)
                (receiver as ToggleRowElement).run {
                    toggleHandler.setChecked(
                        (item as ToggleRowItem).setting.key(),
                        value,
                    )
                }
            }
            1 -> {
                ResultChecks.throwOnFailure(result)
                (receiver as ToggleChipElement).run {
                    toggleHandler.setChecked(
                        (item as ToggleChipItem).setting.key,
                        value,
                    )
                }
            }
            2 -> {
                ResultChecks.throwOnFailure(result)
                // Only a false flag triggers onHidden; true does nothing.
                if (!enabled) {
                    (receiver as HideListener).onHidden()
                }
            }
            3 -> {
                ResultChecks.throwOnFailure(result)
                (receiver as ToggleListController).run {
                    // The id is read from the state's current value at the moment the flag
                    // arrives, not when the lambda was created.
                    toggleHandler.setChecked(
                        (stateHolder.state.value as ToggleListState).id,
                        value,
                    )
                }
            }
            4 -> {
                ResultChecks.throwOnFailure(result)
                (receiver as ToggleGridController).run {
                    toggleHandler.setChecked(
                        (stateHolder.state.value as ToggleListState).id,
                        value,
                    )
                }
            }
            5 -> {
                ResultChecks.throwOnFailure(result)
                (receiver as OptionListController).run {
                    toggleHandler.setChecked(
                        (stateHolder.state.value as OptionListState).id,
                        value,
                    )
                }
            }
            6 -> {
                ResultChecks.throwOnFailure(result)
                (receiver as OptionGridController).run {
                    toggleHandler.setChecked(
                        (stateHolder.state.value as OptionListState).id,
                        value,
                    )
                }
            }
            7 -> {
                ResultChecks.throwOnFailure(result)
                (receiver as SectionController).run {
                    // The id comes from the section's state inside stateHolder, unlike the
                    // neighbouring cases that read stateHolder.state directly.
                    toggleHandler.setChecked(
                        (stateHolder.section.state.value as SectionState).id,
                        value,
                    )
                }
            }
            8 -> {
                ResultChecks.throwOnFailure(result)
                (receiver as ReportOwner).run {
                    toggleHandler.setChecked(
                        (item as ReportItem).setting.key,
                        value,
                    )
                }
            }
            9 -> {
                val activity = receiver as TVCodeActivity
                ResultChecks.throwOnFailure(result)
                // A false flag does nothing for this screen; all setup below runs only on true.
                if (value) {
                    // Any previous code job is cancelled before the view model is resolved and new
                    // work is launched.
                    activity.codeJob?.cancel(null)
                    val factory = TVCodeViewModelFactory(
                        AuthToolkitServices.auth,
                        AuthToolkitServices.accounts,
                        AuthToolkitServices.config,
                        AuthToolkitServices.tracking,
                        AuthToolkitServices.navigation,
                        AuthToolkitServices.scheduling,
                    )
                    val viewModelStore = activity.viewModelStore
                    val extras = ViewModelDefaults.creationExtras(activity)
                    val provider = ViewModelResolver(viewModelStore, factory, extras)
                    val modelClass = TVCodeViewModel::class
                    val qualifiedName = modelClass.qualifiedName
                    // Local and anonymous classes have no qualified name, so they are rejected
                    // before a store key is built.
                    if (qualifiedName == null) {
                        Failures.illegalArgument("Local and anonymous classes can not be ViewModels")
                        return null
                    }
                    // The store key is the qualified class name behind the same prefix androidx
                    // uses for its default key.
                    val viewModel = provider.resolve(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName) as TVCodeViewModel
                    activity.viewModel = viewModel
                    val launchCode = activity.launchCode
                    val launchToken = activity.launchToken
                    // Missing header or body text becomes an empty string, so the view model never
                    // receives null texts.
                    val headerText = activity.headerText ?: ""
                    val bodyText = activity.bodyText ?: ""
                    // Setup runs once per view model; a later true with started already set skips
                    // straight to the auto-continue and activity task launches.
                    if (!viewModel.started) {
                        viewModel.prompt.message = bodyText
                        viewModel.headerText = headerText
                        viewModel.started = true
                        viewModel.launchCode = launchCode
                        val providers = viewModel.providers
                        run setup@{
                            // A failure while reading the sign-in state falls back to the web flow.
                            val authStateProvider = try {
                                providers.authState as Function0<*>?
                            } catch (e: RuntimeException) {
                                viewModel.showWebFallback()
                                return@setup
                            }
                            val accountProvider = providers.account as Function0<*>?
                            val signedIn = if (authStateProvider != null) {
                                try {
                                    val authState = authStateProvider.invoke() as AuthState?
                                    authState != null && authState.isSignedIn()
                                } catch (e: RuntimeException) {
                                    viewModel.showWebFallback()
                                    return@setup
                                }
                            } else {
                                false
                            }
                            // Both launchCode and launchToken must be non-null and non-blank; a
                            // blank token alone is enough to make this false.
                            val hasLaunchArguments = launchCode != null && !launchCode.isBlank() && launchToken != null && !launchToken.isBlank()
                            val configProvider = viewModel.configProvider
                            val level = (configProvider?.invoke() as RemoteConfig?)?.status()?.level
                            // The native screen needs all three of launch arguments, a signed-in
                            // user and a GREEN status; for example, a signed-in user with
                            // arguments but no remote config gets a null level and falls back to
                            // the web flow.
                            val mode = if (!hasLaunchArguments) {
                                TVCodeMode.WEB_FALLBACK
                            } else if (!signedIn) {
                                TVCodeMode.WEB_FALLBACK
                            } else if (level == StatusLevel.GREEN) {
                                TVCodeMode.NATIVE_PLACEHOLDER
                            } else {
                                TVCodeMode.WEB_FALLBACK
                            }
                            if (mode == TVCodeMode.WEB_FALLBACK) {
                                // The sign-in offer is true only when launch arguments exist but
                                // the user is not signed in; with no arguments it stays false.
                                viewModel.offerSignIn = !signedIn && hasLaunchArguments
                                viewModel.showWebFallback()
                                return@setup
                            }
                            // The step is set before the task launches, so the auto-continue check
                            // below finds it on this same pass.
                            viewModel.step = NativeCodeStep
                            CoroutineLaunchers.launchDefault(ViewModelScopes.of(viewModel), null, null, TVCodeViewModelTask(viewModel, null, 1), 3)
                            val uiState = viewModel.uiState
                            // Retry until the account details are written over an unchanged state.
                            do {
                                // The state is read again on each attempt, so a concurrent update
                                // is kept and the account fields are applied over it.
                                val current = uiState.value
                                val state = current as TVCodeUiState
                                val title = (accountProvider?.invoke() as SignedInUser?)?.title()
                                val subtitle = (accountProvider?.invoke() as SignedInUser?)?.subtitle()
                                var displayName: String? = null
                                val user = accountProvider?.invoke() as SignedInUser?
                                if (user != null) {
                                    val userCore: UserCore = user.userCore
                                    displayName = userCore.displayName
                                    val credential = userCore.credential
                                    // The name falls back from displayName to the credential, then
                                    // to the default string resource when the credential is null.
                                    if (displayName.isNullOrEmpty()) {
                                        displayName = credential
                                            ?: activity.resources.getString(bbc.mobile.weather.R.string.authtoolkit_default_moniker)
                                    }
                                }
                            } while (!uiState.compareAndSet(current, state.copy(title, subtitle, displayName)))
                        }
                    }
                    // Checked whether or not setup ran in this call, so a returning true can
                    // resume the stored step.
                    if (activity.autoContinue) {
                        val model = activity.viewModel
                        val step = model.step
                        if (step != null) {
                            CoroutineLaunchers.launchDefault(ViewModelScopes.of(model), null, null, SharedSuspendTask(model, step, null, 20), 3)
                        }
                    }
                    // Launched on every true flag, in the activity's lifecycle scope rather than
                    // the view model's.
                    CoroutineLaunchers.launchDefault(LifecycleScopes.of(activity), null, null, TVCodeActivityTask(activity, null, 1), 3)
                }
            }
            10 -> {
                ResultChecks.throwOnFailure(result)
                (receiver as TextFieldNode).run {
                    toggleHandler.setChecked(
                        (item as TextFieldItem).setting.key,
                        value,
                    )
                }
            }
            11 -> {
                ResultChecks.throwOnFailure(result)
                (receiver as SwitchElement).run {
                    toggleHandler.setChecked(
                        (item as SwitchItem).setting.key,
                        value,
                    )
                }
            }
            else -> {
                ResultChecks.throwOnFailure(result)
                // Enables or disables the WorkManager RescheduleReceiver component to match the
                // flag.
                ComponentSwitches.setEnabled(receiver as Context, RescheduleReceiver::class.java, enabled)
            }
        }
        return Unit
    }
}
