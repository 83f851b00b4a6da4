/*
 * Packs many unrelated callbacks into one Function1: the kind field, fixed at construction, picks
 * a branch in invoke, and first and second hold the captured values that each branch casts back to
 * the types it expects. The invoke argument is the callback's own input, such as a lifecycle
 * event, a database handle, a drawing scope or a string. Branches range from dialog and sign-in
 * setup for an account linking activity, through SDK readiness broadcasts, scroll and drawing
 * helpers, to cache table reads and writes. Instances share no state. A kind paired with the wrong
 * values fails with a ClassCastException only when invoke runs. Kinds 0 to 28 each have a branch,
 * and any other value takes the final drawing branch.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.Intent
import android.database.SQLException
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.urbanairship.Airship
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UALog
import uk.co.quarator.authtoolkit.accountlinking.alexa.AppToAppLinkingActivity
import uk.co.quarator.iDAuth.v5.AccountLinkingActivity
import java.util.Objects

class LambdaDispatcher : Function1<Any?, Any?> {
    /**
     * Branch selector for invoke; first and second are read only through the casts in the chosen
     * branch.
     */
    val kind: Int
    val first: Any?
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Side-effect branches return Unit; others return what they build, such as a view, a binding,
     * a cache entry or the updated trigger state. Null comes back where an error reporter or
     * FatalError.raise is called, and from the cache read when no row matches.
     */
    override fun invoke(`in`: Any?): Any? {
        when (kind) {
            0 -> {
                val first = this.first as Modifier2
                val second = this.second as ChangeRequest
                // The throwable is cast but not read, so the request is removed whether the work
                // ended normally or with a failure.
                val `in` = `in` as Throwable?
                first.remove(second)
                return Unit
            }
            1 -> {
                val first = this.first as AccessibilityObserver
                val second = this.second as AccessibilityManager
                // Only ON_RESUME triggers a refresh from the accessibility manager; every other
                // event, and null, leaves the observer unchanged.
                if ((`in` as LifecycleEvent?) == LifecycleEvent.ON_RESUME) first.refresh(second)
                return Unit
            }
            2 -> {
                val first = this.first as AccountLinkingActivity
                val second = this.second as Bundle?
                val `in` = `in` as Boolean?
                val unit: Unit
                // false means setup is not ready yet, so a loading dialog is shown. true runs the
                // setup below. null reaches FatalError.raise and returns null.
                if (`in` == false) {
                    val builder = AlertDialog.Builder(
                        first,
                        bbc.mobile.weather.R.style.ThemeOverlay_MaterialComponents_Dialog
                    )
                    builder.setView(bbc.mobile.weather.R.layout.authtoolkit_loading_screen)
                    // Kept on the activity so the true branch can dismiss it later.
                    first.loadingDialog = builder.create()
                    val dialog = first.loadingDialog
                    if (dialog != null) {
                        dialog.show()
                    }
                    val dialog1 = first.loadingDialog
                    if (dialog1 != null) {
                        dialog1.setOnKeyListener(DialogKeyListener(first, 1))
                    }
                    unit = Unit
                } else if (`in` == true) {
                    first.isReady = true
                    // The full setup runs only when the captured bundle is null; with a bundle
                    // present, the activity is only marked ready.
                    if (second == null) {
                        val dialog = first.loadingDialog
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        val factory = ViewModelFactory(
                            BaseComponent.codeVerifierProvider,
                            BaseComponent.appToAppStateGenerator,
                            BaseComponent.appToAppActivityResultStateHandler,
                            BaseComponent.appToAppStateHandler,
                            BaseComponent.appToAppValidationStrategy
                        )
                        val viewModelStore = first.viewModelStore
                        val creationExtras = ViewModelDefaults.creationExtrasFor(first)
                        val viewModelProvider = ViewModelResolver(viewModelStore, factory, creationExtras)
                        val viewModelClass = AccountLinkingViewModel::class
                        // Local and anonymous classes have no canonical name and are rejected. The
                        // key has the same form as androidx ViewModelProvider's default key, so
                        // this lookup returns the same instance that a standard provider call
                        // would return on this store.
                        val className = ClassNames.canonicalName(viewModelClass)
                        if (className == null) {
                            ErrorReporter.invalidArgument("Local and anonymous classes can not be ViewModels")
                            return null
                        }
                        first.accountLinkingViewModel = viewModelProvider.resolve(viewModelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$className") as AccountLinkingViewModel
                        val url = first.intent.data
                        // If the intent URI's client_id equals the current linking client's, all
                        // three values come from the URI query. The !! assertions throw a
                        // NullPointerException when redirect_uri or state is missing.
                        if ((url?.getQueryParameter("client_id")) == LinkingClient.current.clientId) {
                            val uri = first.intent.data
                            val accountLinkingViewModel = first.accountLinkingViewModel ?: throw UninitializedPropertyAccessException("lateinit property accountLinkingViewModel has not been initialized")
                            val stringExtra = uri?.getQueryParameter("client_id")
                            accountLinkingViewModel.clientId = stringExtra!!
                            val accountLinkingViewModel1 = first.accountLinkingViewModel ?: throw UninitializedPropertyAccessException("lateinit property accountLinkingViewModel has not been initialized")
                            val stringExtra1 = uri!!.getQueryParameter("redirect_uri")
                            accountLinkingViewModel1.redirectUri = stringExtra1!!
                            val accountLinkingViewModel2 = first.accountLinkingViewModel ?: throw UninitializedPropertyAccessException("lateinit property accountLinkingViewModel has not been initialized")
                            val stringExtra2 = uri.getQueryParameter("state")
                            accountLinkingViewModel2.state = stringExtra2!!
                        } else {
                            val accountLinkingViewModel = first.accountLinkingViewModel ?: throw UninitializedPropertyAccessException("lateinit property accountLinkingViewModel has not been initialized")
                            val callerPackage = first.callingPackage
                            val radioServiceConfig = accountLinkingViewModel.configProvider
                            val sonosIds: List<String>? = if (radioServiceConfig != null) radioServiceConfig.currentConfig().sonosAllowedPackages else null
                            // In the other case the caller must appear in the allowed package list
                            // from the view model's config. A missing config, a missing list or an
                            // unlisted caller ends the activity with result code 0
                            // (RESULT_CANCELED).
                            if (sonosIds == null || !sonosIds.contains(callerPackage)) {
                                first.setResult(0)
                                first.finish()
                                return Unit
                            }
                            val accountLinkingViewModel1 = first.accountLinkingViewModel ?: throw UninitializedPropertyAccessException("lateinit property accountLinkingViewModel has not been initialized")
                            // A missing extra calls finish() but setup still continues, storing an
                            // empty string so the view model never gets null.
                            var clientId = first.intent.getStringExtra("CLIENT_ID")
                            if (clientId == null) {
                                first.finish()
                                clientId = ""
                            }
                            accountLinkingViewModel1.clientId = clientId
                            val accountLinkingViewModel2 = first.accountLinkingViewModel ?: throw UninitializedPropertyAccessException("lateinit property accountLinkingViewModel has not been initialized")
                            var redirectUri = first.intent.getStringExtra("REDIRECT_URI")
                            if (redirectUri == null) {
                                first.finish()
                                redirectUri = ""
                            }
                            accountLinkingViewModel2.redirectUri = redirectUri
                            val accountLinkingViewModel3 = first.accountLinkingViewModel ?: throw UninitializedPropertyAccessException("lateinit property accountLinkingViewModel has not been initialized")
                            var state = first.intent.getStringExtra("STATE")
                            if (state == null) {
                                first.finish()
                                state = ""
                            }
                            accountLinkingViewModel3.state = state
                        }
                        val accountLinkingViewModel = first.accountLinkingViewModel ?: throw UninitializedPropertyAccessException("lateinit property accountLinkingViewModel has not been initialized")
                        val radioServiceConfig1 = accountLinkingViewModel.authManager
                        // A signed-in auth manager goes straight to onSignedIn. A null manager or
                        // a signed-out one instead gets a non-cancelable dialog whose OK button is
                        // handled by DialogClickListener of kind 0.
                        if (radioServiceConfig1 != null && radioServiceConfig1.isSignedIn()) {
                            first.onSignedIn()
                        } else {
                            val activity = first
                            val dialogClickListener = DialogClickListener(0, first)
                            val builder1 = AlertDialog.Builder(first)
                            builder1.setTitle(bbc.mobile.weather.R.string.authtoolkit_sign_in_dialog_title)
                            builder1.setMessage(bbc.mobile.weather.R.string.authtoolkit_sign_in_dialog_text)
                            val builder2 = builder1.setPositiveButton(
                                bbc.mobile.weather.R.string.authtoolkit_ok,
                                dialogClickListener
                            )
                            builder2.setCancelable(false)
                            activity.signInDialog = builder2.create()
                            val alertDialog = activity.signInDialog
                            alertDialog?.show()
                            val dialog2 = activity.signInDialog
                            dialog2?.setOnKeyListener(DialogKeyListener(activity, 0))
                        }
                    }
                    return Unit
                } else {
                    FatalError.raise()
                    return null
                }
                return unit
            }
            3 -> {
                val first = this.first as AuthRouter
                val second = this.second as ActionHandler
                val `in` = `in` as SignOutResult
                // CONFIRMED stores the "signout" flag before reporting the signed-out state.
                // CANCELLED restores the default previous state. Any other result calls
                // FatalError.raise and returns null.
                if (`in` == SignOutResult.CONFIRMED) {
                    (first.flagStore as FlagStore).set("signout", true)
                    second.invoke(AuthState(SignedOutState(SignOutReason.SIGNED_OUT)))
                } else if (`in` == SignOutResult.CANCELLED) {
                    second.invoke(AuthState(PreviousState.DEFAULT))
                } else {
                    FatalError.raise()
                    return null
                }
                return Unit
            }
            4 -> {
                val first = this.first as Application
                val second = this.second as CompletionCallback
                val `in` = `in` as AirshipConfigOptions
                val airship = Airship.a
                val takeoffState = Airship.c
                // Compare-and-set loop that always ends with the takeoff state holding IS_FLYING.
                // It retries only when another thread changes the value between the read and the
                // write.
                do {
                    val current = takeoffState.value
                } while (!takeoffState.compareAndSet(current, TakeoffState.IS_FLYING))
                val lock = Airship.e_2
                lock.lock()
                try {
                    Airship.f = true
                    // The completion callback receives the instance while the lock is held.
                    second.invoke(airship)
                    Airship.f = false
                } finally {
                    lock.unlock()
                }
                val ready = Airship.b
                do {
                    val current = ready.value
                } while (!ready.compareAndSet(current, true))
                val extendedBroadcasts = `in`.w
                // The ready broadcast is restricted to this app's own package and also carries the
                // package name as a category.
                val intent = Intent("com.urbanairship.AIRSHIP_READY")
                    .setPackage(first.packageName).addCategory(first.packageName)
                // Channel and key extras, with payload version 1, are added only when this flag
                // from the config options is true.
                if (extendedBroadcasts) {
                    val intent1 = intent.putExtra("channel_id", Airship.b().h.p())
                    intent1.putExtra("app_key", Airship.k().i().a().a).putExtra("payload_version", 1)
                }
                first.sendBroadcast(intent)
                return Unit
            }
            5 -> {
                val first = this.first as ViewController
                val second = this.second as Bounds
                // The velocity is scaled by -1.0 when the controller is reversed, then one 32-bit
                // half is read back as raw float bits. Vertical orientation takes the low half and
                // any other orientation takes the high half. For example, with 1.5f in the high
                // word and 2.0f in the low word, vertical yields 2.0f and horizontal yields 1.5f
                // before the scroll handler adjusts it.
                val velocity = (`in` as PackedVector).packedValue
                val scaled = VectorMath.scale(if (first.isReversed()) -1.0f else 1.0f, velocity)
                // Picks the packed component that matches the orientation.
                val component = Float.fromBits(
                    (if (first.orientation == Config.Vertical) {
                        scaled and 0xFFFFFFFFL
                    } else {
                        scaled shr 32
                    }).toInt()
                )
                Bounds.dispatch(second, first.scrollHandler.adjust(component))
                return Unit
            }
            6 -> {
                val first = this.first as FlowOwner
                val second = this.second as FlowArg
                // Returns a new FlowBinding over the owner, wrapping the captured argument in an
                // Async of kind 5.
                val `in` = `in` as CoroutineScope2?
                return FlowBinding(first, Async(5, second))
            }
            7 -> {
                val first = this.first as CanvasView
                val second = this.second as PositionProvider
                val `in` = `in` as ComposeContext?
                first.setPositionProvider(second)
                // The refresh comes after the provider change, so it already sees the new
                // provider.
                first.refresh()
                return EffectResult(0)
            }
            8 -> {
                val first = this.first as ViewHolder?
                val second = this.second as BindingFactory
                val `in` = `in` as Context
                val inflater: LayoutInflater
                // Prefers the holder's cached inflater and creates and caches one on first use.
                // With no holder, or if creation yields null, an inflater from the given context
                // is used.
                if (first != null) {
                    var tmp = first.layoutInflater
                    if (tmp == null) {
                        tmp = first.createLayoutInflater(null)
                        first.layoutInflater = tmp
                    }
                    inflater = tmp ?: LayoutInflater.from(`in`)
                } else {
                    inflater = LayoutInflater.from(`in`)
                }
                // The FrameLayout is passed only as a parent during inflation. With false as the
                // third argument, the returned root is not added to it here.
                val frameLayout = FrameLayout(`in`)
                val obj = second.inflate(inflater, frameLayout, false) as LayoutBinding
                val view = obj.root
                // Tagging the root with its binding lets later code get the binding from the view
                // alone.
                view.setTag(bbc.mobile.weather.R.id.binding_reference, obj)
                return view
            }
            9 -> {
                val first = this.first as ValueSink
                val second = this.second as ValueSource
                val `in` = `in` as ValueSource
                // The incoming source is combined with the captured one, incoming first, and the
                // result goes to the sink.
                val obj = `in`.combine(second)
                first.accept(obj)
                return Unit
            }
            10 -> {
                val first = this.first as AppToAppLinkingActivity
                val second = this.second as MutableBoolState
                val `in` = `in` as String
                val viewModel = first.getLinkingViewModel()
                val tracker = viewModel.tracker
                // The Continue action is tracked with the given string before anything is opened.
                AnalyticsTracker.trackAction(tracker, "id.account_linking_consent_screen.alexa.page", `in`, "Continue")
                val appToAppConfigStrategy = viewModel.configStrategy
                // When the app can be opened, its URL is launched. Otherwise the web URL is
                // launched only below API 33, or when the browser query finds at least one
                // browser. If no browser is found, NO_BROWSER is recorded and the captured state
                // flag is set to true.
                val url = if (appToAppConfigStrategy.canOpenApp()) viewModel.appUrl else viewModel.webUrl
                val context = appToAppConfigStrategy.context as Context
                if (appToAppConfigStrategy.canOpenApp() || Build.VERSION.SDK_INT < 33 || !PackageQuery(context, 5).queryBrowsers().isEmpty()) {
                    val uri = Uri.parse(url)
                    context.startActivity(Intent("android.intent.action.VIEW", Objects.requireNonNull(uri)))
                } else {
                    viewModel.browserState = BrowserState.NO_BROWSER
                    second.setValue(true)
                }
                return Unit
            }
            11 -> {
                val first = this.first as AppToAppLinkingActivity
                val second = this.second as Navigator2
                val `in` = `in` as String
                // The landing page route finishes the activity. Any other route returns the result
                // of navigateBack.
                val obj: Any?
                if (`in` == "alexa_landing_page") {
                    first.finish()
                    obj = Unit
                } else {
                    obj = second.navigateBack()
                }
                return obj
            }
            12 -> {
                val first = this.first as EntryDao
                val second = this.second as RoomCursorLike
                val obj = `in` as SqlDatabase
                // Kinds 12 and 13 both hand the given database and the captured item to the
                // delete-or-update adapter.
                first.deleteOrUpdateAdapter.handle(obj, second)
                return Unit
            }
            13 -> {
                val first = this.first as CacheRepository
                val second = this.second as ItemRecord
                val obj = `in` as SqlDatabase
                first.deleteOrUpdateAdapter.handle(obj, second)
                return Unit
            }
            14 -> {
                val first = this.first as CacheRepository
                val second = this.second as ArrayList<Any>?
                val obj = `in` as SqlDatabase
                // The captured list is passed as is, possibly null, to insertAll.
                first.insertAdapter.insertAll(obj, second)
                return Unit
            }
            15 -> {
                val first = this.first as CacheRepository
                val second = this.second as List<Any>?
                val obj = `in` as SqlDatabase
                val upsertAdapter = first.upsertAdapter
                // A null list does nothing. Items are handled in order, and each is inserted or,
                // on a constraint clash, updated.
                if (second != null) {
                    for (item2 in second) {
                        // Falls back to an update when the insert hits a unique constraint.
                        try {
                            (upsertAdapter.insertAdapter as InsertDao).insert(obj, item2)
                        } catch (e: SQLException) {
                            // An exception with no message is rethrown. A message counts as a
                            // clash if it contains "unique" in any case, or the exact text 2067 or
                            // 1555. Anything else is rethrown, which skips the remaining items.
                            // For example, "UNIQUE constraint failed" turns that item's insert
                            // into an update.
                            val message = e.message ?: throw e
                            if (!message.contains("unique", true) &&
                                !message.contains("2067", false) &&
                                !message.contains("1555", false)
                            ) {
                                throw e
                            }
                            (upsertAdapter.updateAdapter as UpsertDao).handle(obj, item2)
                        }
                    }
                }
                return Unit
            }
            16 -> {
                val first = this.first as TriggerEvent
                val second = this.second as TriggerState
                val `in` = `in` as TriggerState
                val triggered = TriggerKind.TRIGGERED
                // A state that fails the TRIGGERED check is only logged and is returned unchanged.
                if (`in`.isIn(kotlin.collections.a.c(triggered)) == false) {
                    UALog.v(null, StateLogMessage(second, 0))
                } else if (first is FiredEvent) {
                    // For a fired event, one clock reading serves both the expiry test and the
                    // transition. An expired state, whether by flag or at that time, is expired
                    // there. Otherwise it takes the trigger data and moves to PREPARED.
                    val state = first.trigger.data
                    val time = System.currentTimeMillis()
                    if (`in`.isIn(kotlin.collections.a.c(triggered))) {
                        val bool = `in`.isExpired()
                        if (bool || `in`.isExpiredAt(time)) `in`.expire(time) else {
                            `in`.triggerData = state
                            `in`.transition(TriggerKind.PREPARED, time)
                        }
                    }
                } else if (first == CancelEvent.INSTANCE) {
                    `in`.stop(System.currentTimeMillis(), true)
                } else if (first == StopEvent.INSTANCE) {
                    `in`.stop(System.currentTimeMillis(), false)
                }
                // The same state object, possibly changed above, is returned.
                return `in`
            }
            17 -> {
                val first = this.first as ControllerA
                val second = this.second as ControllerB
                val `in` = `in` as Signal?
                val signal = first.pendingTask
                // The pending task is cancelled and cleared, and the completer is completed with
                // Unit and cleared, so a repeated call finds both null and does nothing.
                if (signal != null) {
                    signal.cancel()
                }
                first.pendingTask = null
                val completer = second.completer
                if (completer != null) {
                    completer.complete(Unit)
                }
                second.completer = null
                return Unit
            }
            18 -> {
                val first = this.first as Holder
                val second = this.second as Argument
                val `in` = `in` as ComposeContext?
                val obj: Any?
                val syncArgument = first.syncArgument
                // A sync argument registers the callback directly. Otherwise an async argument
                // must exist, or the error reporter is called and null is returned.
                if (syncArgument != null) {
                    CallbackList.register(syncArgument, second.callback)
                } else {
                    val asyncArgument = first.asyncArgument
                    if (asyncArgument == null) {
                        ErrorReporter.invalidState("Unreachable")
                        return null
                    }
                    val releaser = second.releaser
                    val token = Token(null, releaser)
                    val sourceCollector = SourceCollector(releaser, token)
                    // The collector is added to the releaser's pending list and also registered on
                    // the async owner's callbacks.
                    releaser.pending.add(sourceCollector)
                    CallbackList.register(asyncArgument.owner().callbacks, sourceCollector)
                }
                // Both registration paths return a ResultTask of kind 0 over the holder and the
                // argument.
                obj = ResultTask(0, first, second)
                return obj
            }
            19 -> {
                val first = this.first as Selection?
                val second = this.second as Function1<Any?, Any?>
                val `in` = `in` as Selection?
                if (first != `in`) {
                    second.invoke(`in`)
                }
                return Unit
            }
            20 -> {
                val first = this.first as CoroutineScope2
                val second = this.second as Store
                val `in` = `in` as ReadRequest
                // Launches a CoroutineTask of kind 19 for the request and the store on the
                // captured scope.
                CoroutineScopeFactory.launch(first, null, null, CoroutineTask(`in`, second, null, 19), 3)
                return Unit
            }
            21 -> {
                val first = this.first as DrawTarget
                val second = this.second as ScrollState
                // The invoke argument is the placement helper, which places the target at the
                // scroll state's placement offset.
                ScrollHelper.place(`in` as ScrollHelper, first, second.placementOffset)
                return Unit
            }
            22 -> {
                val first = this.first as ShapePath
                val second = this.second as FrameUpdater
                val `in` = `in` as DrawingScope
                // Content is drawn before the path, so the path appears on top.
                `in`.drawContent()
                WidgetRenderer.drawPath(`in`, first, second, 0.0f, null, null, 0, 60)
                return Unit
            }
            23 -> {
                val first = this.first as ImageState
                val second = this.second as FrameUpdater
                val `in` = `in` as DrawingScope
                // Same as kind 22, except the path comes from the image state.
                `in`.drawContent()
                WidgetRenderer.drawPath(`in`, first.path, second, 0.0f, null, null, 0, 60)
                return Unit
            }
            24 -> {
                val first = this.first as ErrorHandler
                val second = this.second as ErrorInfo
                // The error info is unregistered from the sink whether or not a throwable arrives.
                val `in` = `in` as Throwable?
                (first.sink as ErrorSink).unregister(second)
                return Unit
            }
            25 -> {
                val first = this.first as CacheDao
                val second = this.second as CacheEntry
                val `in` = `in` as SqlDatabase
                // Inserts the captured entry into the given database through the DAO's insert
                // adapter.
                first.insertAdapter.insert(`in`, second)
                return Unit
            }
            26 -> {
                val first = this.first as String
                val second = this.second as CacheDao
                val `in` = `in` as SqlDatabase
                // Reads at most one cache row by key. The finally block closes the statement even
                // when a column lookup or the parse throws.
                val stmt = `in`.prepare("select * from cacheItems where `key` = ?")
                var result: Any? = null
                try {
                    // Bind indexes start at 1, so 1 is the single key placeholder.
                    stmt.bindText(1, first)
                    // Each column lookup throws if the result lacks that column, before any row is
                    // read.
                    val keyIndex = StatementUtil.getColumnIndexOrThrow(stmt, "key")
                    val appVersionIndex = StatementUtil.getColumnIndexOrThrow(stmt, "appVersion")
                    val sdkVersionIndex = StatementUtil.getColumnIndexOrThrow(stmt, "sdkVersion")
                    val expireOnIndex = StatementUtil.getColumnIndexOrThrow(stmt, "expireOn")
                    val dataIndex = StatementUtil.getColumnIndexOrThrow(stmt, "data")
                    // Only the first matching row is read. With no match, the result stays null.
                    if (stmt.step()) {
                        val key = stmt.getText(keyIndex)
                        val appVersion = stmt.getText(appVersionIndex)
                        val sdkVersion = stmt.getText(sdkVersionIndex)
                        val expireOn = stmt.getLong(expireOnIndex)
                        var data: String? = null
                        if (!stmt.isNull(dataIndex)) {
                            data = stmt.getText(dataIndex)
                        }
                        // If parsing yields null, the read fails with an IllegalStateException
                        // instead of returning an entry.
                        val json = JsonConverter.parse(data)
                            ?: throw IllegalStateException("Expected NON-NULL 'com.urbanairship.json.JsonValue', but it was NULL.")
                        result = CacheEntry(key, appVersion, sdkVersion, expireOn, json)
                    }
                } finally {
                    stmt.close()
                }
                return result
            }
            27 -> {
                val first = this.first as ItemHandler
                val second = this.second as ItemArg
                val `in` = `in` as ItemKey
                // Delegates to the handler with the key and the captured argument.
                return first.resolve(`in`, second)
            }
            28 -> {
                val first = this.first as Uri?
                val second = this.second as String
                val `in` = `in` as String
                // A null URI becomes the text "null" through Kotlin's nullable toString. The input
                // string and the captured string fill the info with type CONTACT.
                return RemoteDataInfo(first.toString(), `in`, ContactType.CONTACT, second)
            }
            else -> {
                val first = this.first as PaintCache
                val second = this.second as FrameUpdater
                val `in` = `in` as DrawingScope
                `in`.drawContent()
                // Both values are cast to Boolean. The highlight rectangle is drawn over the
                // content when either one is true.
                if (first.highlighted.value as Boolean || first.selected.value as Boolean) {
                    WidgetRenderer.drawRect(`in`, second, 0L, 0L, 0.0f, null, null, 0, 126)
                }
                return Unit
            }
        }
    }

    /**
     * Builds a kind 16 dispatcher from the event and the state; the processor is not stored.
     */
    constructor(event: TriggerEvent, processor: TriggerProcessor?, state: TriggerState) : this(16, event, state) {}
}
