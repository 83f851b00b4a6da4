/*
 * Runs one of several callback bodies picked by kind, each casting first, second and the three
 * invoke arguments to the types that body needs. Most bodies are composable content: they take the
 * composer from arg1 and flags from arg2, run only when composer.shouldExecute allows, otherwise
 * call skipToGroupEnd, and return Unit. Remembered callbacks follow one pattern: read
 * composer.rememberedValue, rebuild when a keyed input changed or the slot holds
 * SlotMarkers.EMPTY, then store the new value. Kinds 5 and 14 return a modifier, kind 9 forwards a
 * location selection, kind 11 adds one route argument to a path builder, and kind 13 sets a
 * typeface span.
 */
package unnamed

import android.graphics.Typeface
import android.text.Spannable
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import bbc.mobile.weather.R
import bbc.mobile.weather.core.domain.model.LocationType
import kotlin.coroutines.EmptyCoroutineContext
import uk.co.quarator.authtoolkit.profiles.view.picker.ProfileWelcomePickerActivity

/**
 * Shared body for several three-argument callbacks; [kind] selects the body and
 * [first] and [second] hold the values it captured.
 */
class LambdaDispatcher2(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : BindingFactory {

    /**
     * Takes the function first and the captured value second, but stores the function in second
     * and the value in first. Bodies that cast second to a function type therefore work with
     * either constructor.
     */
    constructor(function: Function1<*, *>, first: Any?, kind: Int) : this(kind, first, function)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg0: Any?, arg1: Any?, arg2: Any?): Any? {
        // Shared empty modifier that kinds 4, 10, 12 and 14 start their modifier chains from; kind
        // 5 reads EmptyModifier.instance directly instead.
        val modifierRoot = EmptyModifier.instance
        when (kind) {
            0 -> {
                val panel = first as PanelState
                val onSelect = second as (Any?) -> Unit
                val composer = arg1 as UiComposer
                val flags = arg2 as Int
                // Bit 0 of flags is the first argument. The second is true unless flags masked
                // with 0x11 is exactly 16: flags 16 gives false, while flags 0 or 17 gives true.
                // The other bodies with no scope argument use the same test.
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // Passes the panel's items and the captured callback on with 0 as their flags.
                    PanelComposables.content(panel.items, onSelect, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            1 -> {
                val panel = first as PanelState
                val callbacks = second as PanelCallbacks
                val scope = arg0 as ContentScope
                val composer = arg1 as UiComposer
                var flags = arg2 as Int
                // When bits 1 and 2 of flags are both clear, they are filled in from
                // composer.changed(scope): 4 when it reports a change, otherwise 2. Flags 0 thus
                // becomes 4 or 2 before the run test.
                if ((flags and 6) == 0) {
                    flags = flags or if (composer.changed(scope)) 4 else 2
                }
                // Same run test over the mask 0x13. With flags 2 the masked value is 2, not 18, so
                // the body runs; flags 18 makes the second argument false.
                if (composer.shouldExecute(flags and 1, (flags and 0x13) != 18)) {
                    // Forwards only bits 1 to 3 of flags and sets 0x40 on top, so flags 4 becomes
                    // 0x44 and flags 2 becomes 0x42.
                    PanelComposables.item(scope, panel, callbacks, composer, (flags and 0xe) or 0x40)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            2 -> {
                val build = second as (ItemListBuilder) -> Unit
                val style = first as ListStyle
                val composer = arg1 as UiComposer
                val flags = arg2 as Int
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // The builder is created once for this slot and reused on later passes. Its
                    // entries are cleared before build runs, so each pass starts from an empty
                    // list instead of adding to the entries of the previous pass.
                    var remembered = composer.rememberedValue()
                    if (remembered === SlotMarkers.EMPTY) {
                        remembered = ItemListBuilder()
                        composer.updateRememberedValue(remembered)
                    }
                    val builder = remembered as ItemListBuilder
                    builder.entries.clear()
                    build(builder)
                    builder.render(style, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            3 -> {
                val state = first as DailyForecastState
                val onToggle = second as () -> Unit
                val composer = arg1 as UiComposer
                val flags = arg2 as Int
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    val isOn = state.isSendNotificationOn
                    // The switch callback is rebuilt only when onToggle changed or nothing is
                    // stored yet; otherwise the stored ActionLambda is reused.
                    val changedToggle = composer.changed(onToggle)
                    var remembered = composer.rememberedValue()
                    if (changedToggle || remembered === SlotMarkers.EMPTY) {
                        remembered = ActionLambda(1, onToggle)
                        composer.updateRememberedValue(remembered)
                    }
                    SettingsSwitchRows.switchRow(
                        R.string.daily_forecast_switch_title,
                        R.string.daily_forecast_send_notification_summary,
                        isOn,
                        remembered as (Boolean) -> Unit,
                        composer,
                        0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            4 -> {
                val state = first as DailyForecastState
                val onToggle = second as (Any?, Any?) -> Unit
                val scope = arg0 as SettingsScope
                val composer = arg1 as UiComposer
                var flags = arg2 as Int
                // Bit 3 of flags picks the comparison: changed(scope) when it is clear,
                // changedInstance(scope) when it is set. The result then fills bits 1 and 2 with 4
                // or 2.
                if ((flags and 6) == 0) {
                    val changedScope =
                        if ((flags and 8) == 0) composer.changed(scope) else composer.changedInstance(scope)
                    flags = flags or if (changedScope) 4 else 2
                }
                if (composer.shouldExecute(flags and 1, (flags and 0x13) != 18)) {
                    val title = StringLookup.string(R.string.daily_forecast_switch_title, composer)
                    val summary = StringLookup.string(R.string.daily_forecast_summary, composer)
                    val isOn = state.isSendNotificationOn
                    // Both onToggle and the looked-up title key the remembered ToggleChangeLambda,
                    // so a new title string also rebuilds it. The non-short-circuit or makes both
                    // changed checks run on every pass.
                    val invalid = composer.changed(onToggle) or composer.changed(title)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === SlotMarkers.EMPTY) {
                        remembered = ToggleChangeLambda(onToggle, title, 0)
                        composer.updateRememberedValue(remembered)
                    }
                    val onChange = remembered as (Boolean) -> Unit
                    // The test tag is the title followed by " TestTag", so a title of Alerts gives
                    // Alerts TestTag. Only bits 1 to 3 of flags are forwarded.
                    CommonComposables.switchItem(
                        scope,
                        ToggleItemModel(title, summary, isOn, onChange),
                        TestTags.tagged(modifierRoot, title + " TestTag"),
                        composer,
                        flags and 0xe,
                        0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            5 -> {
                val role = first as ClickRole
                val onClick = second as () -> Unit
                val composer = arg1 as UiComposer
                // Unlike the flag-driven bodies, this one reads no flags and never skips. It wraps
                // its work in its own replace group and closes it with end(false) before returning
                // the modifier.
                composer.startReplaceGroup(1983894818)
                // The ripple is built on every call; only the tracker and the click callback are
                // remembered.
                val ripple = Ripples.create(4, 18.0f)
                // The tracker is remembered with no key, so the same InteractionTracker is reused
                // for the life of this slot and handed to the clickable modifier each time.
                val rememberedSource = composer.rememberedValue()
                val source = (if (rememberedSource === SlotMarkers.EMPTY) {
                    val tracker = InteractionTrackers.newTracker(composer)
                    composer.updateRememberedValue(tracker)
                    tracker
                } else {
                    rememberedSource
                }) as InteractionTracker
                val changedClick = composer.changed(onClick)
                var remembered = composer.rememberedValue()
                if (changedClick || remembered === SlotMarkers.EMPTY) {
                    // Rebuilt when onClick changes, so the modifier's click action wraps the
                    // latest callback.
                    remembered = ClickLambda(12, onClick)
                    composer.updateRememberedValue(remembered)
                }
                val clickAction = remembered as () -> Unit
                // The modifier is the return value of this kind, not Unit, so callers must use the
                // result.
                val result = ClickModifiers.clickableWith(
                    EmptyModifier.instance, source, ripple, true, role, clickAction
                )
                composer.end(false)
                return result
            }

            6 -> {
                val handler = first as LambdaHandler3
                val handlerScope = second as HandlerScope
                val composer = arg1 as UiComposer
                val flags = arg2 as Int
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // The handler's content receives the captured handlerScope and the composer
                    // with flags 0.
                    handler.content.invoke(handlerScope, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            7 -> {
                val factory = first as BindingFactory?
                val slot = second as SlotArgument?
                val composer = arg1 as UiComposer
                val flags = arg2 as Int
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // A null factory opens an empty group. A non-null one is invoked with slot
                    // inside a group of a different key, and both paths close with end(false).
                    if (factory == null) {
                        composer.startReplaceGroup(-825696039)
                    } else {
                        composer.startReplaceGroup(111911976)
                        factory.invoke(slot, composer, 0)
                    }
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            8 -> {
                val dialog = first as DialogModel
                val onAction = second as (Any?, Any?) -> Unit
                val composer = arg1 as UiComposer
                val flags = arg2 as Int
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    // The BoundCallLambda is keyed on onAction through changed and on dialog
                    // through changedInstance. A new dialog object rebuilds it even when the
                    // callback is the same.
                    val invalid = composer.changed(onAction) or composer.changedInstance(dialog)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === SlotMarkers.EMPTY) {
                        remembered = BoundCallLambda(25, onAction, dialog)
                        composer.updateRememberedValue(remembered)
                    }
                    DialogComposables.show(dialog, remembered as () -> Unit, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            9 -> {
                // Not composable: arg0 to arg2 are the location id, its position and its
                // LocationType. These are cast rather than read from a composer.
                val dispatch = second as (Any?) -> Unit
                val viewModel = first as LocationListViewModel
                val locationId = arg0 as String
                val position = arg1 as Int
                val type = arg2 as LocationType
                // The position event is dispatched before the selected event, and only then is the
                // view model's locationActions told of the selection.
                dispatch(LocationPositionEvent(position))
                dispatch(LocationSelectedEvent(locationId, type))
                viewModel.locationActions.onLocationSelected(locationId, type)
                return Unit
            }

            10 -> {
                val activity = first as ProfileWelcomePickerActivity
                val navigator = second as ProfileNavigator
                val composer = arg1 as UiComposer
                // uiState is read from the collected state on every pass, so each new value from
                // the view model's uiState drives the status branch below.
                val uiState = ComposeExtensions.collectState(
                    activity.createProfileViewModel.uiState, composer, 0
                ).value as CreateProfileUiState
                val fillWidth = SizeModifiers.fillWidth(modifierRoot, 1.0f)
                val alignment = Alignments.start
                val measureRule = ColumnLayouts.measureRule(Arrangements.top, alignment, composer, 6)
                val keyHash = composer.compoundKeyHash.hashCode()
                val localValues = composer.currentLocalMap()
                val materialized = ModifierMaterializer.materialize(composer, fillWidth)
                // A column layout node is built by hand here. It is created when the composer is
                // inserting and reused otherwise, then given its measure rule, local values, key
                // hash and modifier. The node stays open until end(true) after the status
                // branches, so whichever branch runs emits its content into this column.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(NodeFactories.layoutNode)
                } else {
                    composer.useNode()
                }
                ComposeUtils.setNodeValue(composer, measureRule, NodeSetters.measurePolicy)
                ComposeUtils.setNodeValue(composer, localValues, NodeSetters.localMap)
                ComposeUtils.setNodeValue(composer, keyHash, NodeSetters.compositeHash)
                ComposeUtils.applyCompositeHash(composer)
                ComposeUtils.setNodeValue(composer, materialized, NodeSetters.modifier)
                // status picks the content: null shows the profile creation form, ProfileLoading a
                // spinner, and ProfileError an error message. Any other value opens and closes an
                // empty group, calls BranchErrors.unmatched and returns null.
                val status = uiState.status
                if (status == null) {
                    composer.startReplaceGroup(1462353903)
                    val screenModifier =
                        SizeModifiers.limitHeight(SizeModifiers.fillWidth(modifierRoot, 1.0f), 400.0f, 1)

                    // Each view model callback is a FunctionRef0 or FunctionRef3 bound to the
                    // current createProfileViewModel and remembered against that instance through
                    // changedInstance. A different view model object rebuilds all four references,
                    // while the same object keeps the stored ones.
                    val viewEventModel = activity.createProfileViewModel
                    val changedViewEventModel = composer.changedInstance(viewEventModel)
                    var sendViewEvent = composer.rememberedValue()
                    if (changedViewEventModel || sendViewEvent === SlotMarkers.EMPTY) {
                        sendViewEvent = FunctionRef0(
                            0, viewEventModel, CreateProfileViewModel::class.java,
                            "sendCreateProfileViewEvent", "sendCreateProfileViewEvent()V", 0, 17
                        )
                        composer.updateRememberedValue(sendViewEvent)
                    }

                    val clearErrorModel = activity.createProfileViewModel
                    val changedClearErrorModel = composer.changedInstance(clearErrorModel)
                    var clearError = composer.rememberedValue()
                    if (changedClearErrorModel || clearError === SlotMarkers.EMPTY) {
                        clearError = FunctionRef0(
                            0, clearErrorModel, CreateProfileViewModel::class.java,
                            "clearErrorState", "clearErrorState()V", 0, 18
                        )
                        composer.updateRememberedValue(clearError)
                    }

                    val termsModel = activity.createProfileViewModel
                    val changedTermsModel = composer.changedInstance(termsModel)
                    var termsOfUseSelect = composer.rememberedValue()
                    if (changedTermsModel || termsOfUseSelect === SlotMarkers.EMPTY) {
                        termsOfUseSelect = FunctionRef0(
                            0, termsModel, CreateProfileViewModel::class.java,
                            "termsOfUseSelectEvent", "termsOfUseSelectEvent()V", 0, 19
                        )
                        composer.updateRememberedValue(termsOfUseSelect)
                    }

                    val errorEventModel = activity.createProfileViewModel
                    val changedErrorEventModel = composer.changedInstance(errorEventModel)
                    var sendErrorEvent = composer.rememberedValue()
                    if (changedErrorEventModel || sendErrorEvent === SlotMarkers.EMPTY) {
                        sendErrorEvent = FunctionRef3(
                            3, errorEventModel, CreateProfileViewModel::class.java, "sendErrorEvent",
                            "sendErrorEvent(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", 0, 5
                        )
                        composer.updateRememberedValue(sendErrorEvent)
                    }

                    // The select callback is keyed on the activity instance, so it is rebuilt only
                    // when a different activity is passed in.
                    val changedActivity = composer.changedInstance(activity)
                    var onSelect = composer.rememberedValue()
                    if (changedActivity || onSelect === SlotMarkers.EMPTY) {
                        onSelect = ProfileSelectLambda(activity, 1)
                        composer.updateRememberedValue(onSelect)
                    }
                    CreateProfileScreen.content(
                        navigator,
                        uiState,
                        onSelect as (Any?, Any?) -> Unit,
                        sendViewEvent as () -> Unit,
                        clearError as () -> Unit,
                        termsOfUseSelect as () -> Unit,
                        screenModifier,
                        sendErrorEvent as BindingFactory,
                        composer,
                        1572864
                    )
                    composer.end(false)
                } else if (status is ProfileLoading) {
                    composer.startReplaceGroup(601402683)
                    LoadingIndicators.spinner(null, composer, 0)
                    composer.end(false)
                } else {
                    if (status !is ProfileError) {
                        composer.startReplaceGroup(601360285)
                        composer.end(false)
                        BranchErrors.unmatched()
                        return null
                    }
                    composer.startReplaceGroup(1463725436)
                    // The message is read by casting uiState.status again, after the branch above
                    // has already checked it is a ProfileError.
                    val message = (uiState.status as ProfileError).errorMessage
                    val changedActivity = composer.changedInstance(activity)
                    var onClose = composer.rememberedValue()
                    if (changedActivity || onClose === SlotMarkers.EMPTY) {
                        // The close callback is likewise rebuilt only for a different activity
                        // instance.
                        onClose = ProfileCloseLambda(activity, 2)
                        composer.updateRememberedValue(onClose)
                    }
                    CommonComposables.errorMessage(0, composer, null, message, onClose as () -> Unit)
                    composer.end(false)
                }
                // Closes the layout node opened by startReusableNode, after the status branch has
                // closed its own group.
                composer.end(true)
                return Unit
            }

            11 -> {
                val argValues = first as Map<*, *>
                val builder = second as RoutePathBuilder
                val index = arg0 as Int
                val name = arg1 as String
                // name must be a key of argValues, otherwise the !! throws a NullPointerException.
                // Its value is cast to a list whose items are later cast to String.
                val values = argValues[name]!! as List<*>
                // Collection-typed and optional arguments go into the query, the rest into the path.
                val location = if (arg2 !is ListArgType &&
                    !(builder.serializer as ArgSerializer).descriptor().isOptionalAt(index)
                ) {
                    ParamLocation.PATH
                } else {
                    ParamLocation.QUERY
                }
                // Ordinal 0 takes the path branch and ordinal 1 the query branch. Any other
                // ordinal goes to BranchErrors.unmatched and returns null.
                val ordinal = location.ordinal
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        BranchErrors.unmatched()
                        return null
                    }
                    // Each value is appended under the same name: a list of three values adds
                    // three query entries, and an empty list adds none.
                    for (value in values) {
                        builder.appendQueryValue(name, value as String)
                    }
                } else {
                    // A path argument needs exactly one value. An empty list or a list of two
                    // values throws IllegalArgumentException naming the argument and the count
                    // found.
                    if (values.size != 1) {
                        throw IllegalArgumentException(
                            "Expected one value for argument " + name + ", found " + values.size +
                                " values instead."
                        )
                    }
                    val value = values.first() as String
                    // StringJoins.join3 receives the current path, "/" and the value, and its
                    // result becomes the new path.
                    builder.path = StringJoins.join3(builder.path as String, "/", value)
                }
                return Unit
            }

            12 -> {
                val fieldState = first as MutableValueHolder
                val placeholder = second as String
                val content = arg0 as (UiComposer, Int) -> Any?
                val composer = arg1 as UiComposer
                var flags = arg2 as Int
                if ((flags and 6) == 0) {
                    // Bits 1 and 2 come from changedInstance(content): 2 when content is
                    // unchanged, 4 when it changed.
                    flags = flags or if (!composer.changedInstance(content)) 2 else 4
                }
                if (composer.shouldExecute(flags and 1, (flags and 0x13) != 18)) {
                    // The placeholder label is shown only while the field's annotated text is
                    // empty. content runs after this branch either way, so the placeholder is
                    // emitted before the field content.
                    if ((fieldState.value as InputFieldValue).annotated.text.length == 0) {
                        composer.startReplaceGroup(11383296)
                        val padded = ComposeExtensions.paddingSymmetric(modifierRoot, 4.0f, 0.0f, 2)
                        val bodyStyle = AppTheme.typography().bodyStyle
                        val weight = FontWeightSpec.emphasized
                        // The label uses the body style with the hint colour and an emphasized
                        // weight; the remaining arguments are passed as defaults.
                        TextLabels.label(
                            placeholder, padded, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                            TextStyleSpec.copyWith(
                                bodyStyle, Palette.hint, 0L, weight, null, 0L, null, 0L, null, null, 16777210
                            ),
                            composer, 48, 0, 131068
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(11799130)
                        composer.end(false)
                    }
                    // Passes bits 1 to 3 of flags on to content, so flags 4 stays 4 and flags 7
                    // becomes 6.
                    content(composer, flags and 0xe)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            13 -> {
                val spannable = first as Spannable
                val resolverRef = second as ResolverRef
                val spanStyle = arg0 as SpanStyleSpec
                val start = arg1 as Int
                val end = arg2 as Int
                val family = spanStyle.fontFamily
                // Missing weight, style and synthesis fall back to FontWeightSpec.normal, 0 and
                // 65535 before the font resolver is asked.
                val weight = spanStyle.fontWeight ?: FontWeightSpec.normal
                val style = spanStyle.fontStyle?.value ?: 0
                val synthesis = spanStyle.fontSynthesis?.value ?: 65535
                val typefaces = resolverRef.target as ParagraphTypefaces
                val resolved = (typefaces.fontResolver as FontResolver).resolve(family, weight, style, synthesis)
                val typeface: Typeface
                // An ImmutableTypeface already holds its Typeface in value. Any other result is
                // linked in front of resolvedTypefaces, and the Typeface is read from the new
                // chain entry.
                if (resolved !is ImmutableTypeface) {
                    // Keep every non-immutable result chained so it stays reachable.
                    val previous = typefaces.resolvedTypefaces
                    val chain = TypefaceChain(resolved, previous)
                    typefaces.resolvedTypefaces = chain
                    typeface = chain.typeface as Typeface
                } else {
                    typeface = resolved.value as Typeface
                }
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of
                // start to end does not take the span.
                spannable.setSpan(TypefaceSpanCompat(1, typeface), start, end, 33)
                return Unit
            }

            14 -> {
                val gestureConfig = first as GestureConfig
                val source = second as InteractionTracker
                val composer = arg1 as UiComposer
                // Like kind 5, this returns a modifier, reads no flags and never skips.
                composer.startReplaceGroup(-102778667)
                var rememberedScope = composer.rememberedValue()
                if (rememberedScope === SlotMarkers.EMPTY) {
                    // The coroutine scope and a state holder that starts at null are each created
                    // once and kept. The holder is shared by the dispose callback and the pointer
                    // handler.
                    rememberedScope = EffectHelpers.createScope(EmptyCoroutineContext, composer)
                    composer.updateRememberedValue(rememberedScope)
                }
                val scope = rememberedScope as ComposeScope
                var rememberedHolder = composer.rememberedValue()
                if (rememberedHolder === SlotMarkers.EMPTY) {
                    rememberedHolder = ComposeUtils.newState(null)
                    composer.updateRememberedValue(rememberedHolder)
                }
                val pressHolder = rememberedHolder as MutableValueHolder
                // The value trackLatest returns for gestureConfig goes to the handler and is one
                // of its three keys.
                val latestConfig = ComposeUtils.trackLatest(gestureConfig, composer)
                val changedSource = composer.changed(source)
                var onDispose = composer.rememberedValue()
                if (changedSource || onDispose === SlotMarkers.EMPTY) {
                    // The dispose callback is keyed on source, so a new InteractionTracker gets a
                    // callback holding that source and the same pressHolder. disposableEffect is
                    // also keyed on source.
                    onDispose = DisposeLambda(12, pressHolder, source)
                    composer.updateRememberedValue(onDispose)
                }
                EffectHelpers.disposableEffect(source, onDispose as (Any?) -> Any?, composer)
                // The handler is rebuilt when the scope, source or latestConfig changes. The
                // non-short-circuit or evaluates all three checks on every pass.
                val invalid = composer.changedInstance(scope) or composer.changed(source) or
                    composer.changed(latestConfig)
                var handler = composer.rememberedValue()
                if (invalid || handler === SlotMarkers.EMPTY) {
                    handler = GesturePointerHandler(scope, pressHolder, source, latestConfig)
                    composer.updateRememberedValue(handler)
                }
                val result = PointerModifiers.withPointerHandler(
                    modifierRoot, source, handler as PointerInputEventHandler
                )
                composer.end(false)
                return result
            }

            else -> {
                // screen may be null. A null screen, like any type other than ScreenLoading,
                // ScreenLoaded or ScreenFailed, reaches the unmatched branch and returns null.
                val screen = first as ScreenContent?
                val onRetry = second as () -> Unit
                val scope = arg0 as ContentScope
                val composer = arg1 as UiComposer
                var flags = arg2 as Int
                if ((flags and 6) == 0) {
                    flags = flags or if (composer.changed(scope)) 4 else 2
                }
                if (composer.shouldExecute(flags and 1, (flags and 0x13) != 18)) {
                    if (screen is ScreenLoading) {
                        composer.startReplaceGroup(-1475639786)
                        ScreenStates.loading(scope, composer, flags and 0xe)
                        composer.end(false)
                    } else if (screen is ScreenLoaded) {
                        composer.startReplaceGroup(-1475526078)
                        // Bits 1 and 2 of flags move up six places into the 0x380 range, so flags
                        // 4 becomes 256 and flags 2 becomes 128.
                        ScreenBodies.loaded(screen, screen.data, scope, composer, (flags shl 6) and 0x380)
                        composer.end(false)
                    } else {
                        if (screen !is ScreenFailed) {
                            composer.startReplaceGroup(-601792252)
                            composer.end(false)
                            BranchErrors.unmatched()
                            return null
                        }
                        composer.startReplaceGroup(-1475275784)
                        val changedRetry = composer.changed(onRetry)
                        var remembered = composer.rememberedValue()
                        if (changedRetry || remembered === SlotMarkers.EMPTY) {
                            // The retry callback is rebuilt only when onRetry changes; otherwise
                            // the stored RetryLambda is reused.
                            remembered = RetryLambda(5, onRetry)
                            composer.updateRememberedValue(remembered)
                        }
                        ScreenStates.failure(remembered as () -> Unit, composer, 0)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
