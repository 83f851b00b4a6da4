/*
 * Routes single-argument calls to one of many handlers, chosen by the caseIndex fixed when the
 * object is built. invoke casts the argument and the receiver held by DispatchBase to the types
 * that case expects, then acts on them. Most cases turn UI actions into view-model work:
 * compare-and-set retry loops on state flows, coroutine tasks started through Launcher, preference
 * writes and analytics events. Case 25 runs handleKeyEvent, which turns a key event into typed
 * text or an editing command. Cases 9 and 10 build more ActionHandler instances on the same view
 * model so that state changes come back through invoke's updateState branch.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.KeyCharacterMap
import bbc.mobile.weather.core.domain.model.LocationType
import com.urbanairship.UALog
import com.urbanairship.messagecenter.ui.view.MessageListView
import com.urbanairship.messagecenter.ui.widget.MessageRecyclerView
import java.util.concurrent.CopyOnWriteArrayList
import uk.co.quarator.authtoolkit.profiles.domain.ActiveProfileId
import uk.co.quarator.authtoolkitshared.AutoSignInOption

/**
 * Each instance is bound to one receiver and one caseIndex; only those two are read in this class,
 * and the other constructor values go to DispatchBase. Indices 0 to 25 pick a named case, and any
 * other value falls to the selection-event branch at the end of invoke.
 */
class ActionHandler(
    arity: Int,
    receiver: Any?,
    ownerClass: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val caseIndex: Int
) : DispatchBase(arity, flags, ownerClass, receiver, name, signature), Function1<Any?, Any?> {

    /**
     * Returns true when the event was handled, either as text typed on key down or as an editing
     * command run against the field's current value. Returns false when nothing matched or the
     * field isn't editable for that input. The input must be a KeyInput and the receiver a
     * TextKeyInputState, or the casts throw ClassCastException.
     */
    private fun handleKeyEvent(input: Any?): Any {
        val keyEvent = (input as KeyInput).nativeKeyEvent
        val state = receiver as TextKeyInputState
        val selectionState = state.preparedSelectionState
        val editable = state.editable
        val action = keyEvent.action
        // Starts true; each path that doesn't handle the event sets it false, and the command path
        // takes the executor's own verdict from ConsumedFlag.
        var consumed = true
        val commit: CommitTextCommand?

        // find text to type in case this is a text character
        if (action == 0 && !Character.isISOControl(keyEvent.unicodeChar)) {
            val combiner = state.deadKeyCombiner
            val unicodeChar = keyEvent.unicodeChar
            val codePoint: Int?
            // the high bit marks a dead key that combines with the next character
            if ((Int.MIN_VALUE and unicodeChar) != 0) {
                // The accent is kept with the marker bit masked off and nothing is typed now; the
                // next character decides what is emitted.
                combiner.pendingDeadChar = unicodeChar and 0x7fffffff
                codePoint = null
            } else {
                // A pending accent is used only once: it is cleared here whether or not it
                // combines with this character.
                val pending = combiner.pendingDeadChar
                if (pending != null) {
                    combiner.pendingDeadChar = null
                    // getDeadChar returns 0 when the accent has no combined form with this
                    // character; the plain character is then typed and the accent is dropped.
                    val deadChar = KeyCharacterMap.getDeadChar(pending, unicodeChar)
                    val combined: Int? = if (deadChar == 0) null else deadChar
                    codePoint = combined ?: unicodeChar
                } else {
                    codePoint = unicodeChar
                }
            }
            commit = if (codePoint != null) {
                // appendCodePoint writes a code point above the basic plane as a surrogate pair,
                // so the committed string may be two chars long.
                CommitTextCommand(StringBuilder().appendCodePoint(codePoint).toString(), 1)
            } else {
                null
            }
        } else {
            commit = null
        }

        if (commit != null) {
            // Typed text is committed only into an editable field; otherwise the event is reported
            // as not consumed and no text changes.
            if (editable) {
                state.applyCommands(listOf(commit))
                // After typed text is committed, selectionState.cachedX is set to null.
                selectionState.cachedX = null
            } else {
                consumed = false
            }
        } else if (KeyEventTypes.typeOf(keyEvent) == 2) {
            val modifiers = KeyModifiers.of(keyEvent)
            // Commands come from up to four tables tried in order, each only when all earlier ones
            // gave null, so the first table that knows the modifier value and key wins. For
            // example, modifier value 1 with backspace gives DELETE_FROM_LINE_START here, and no
            // later table sees it.
            var command: KeyCommand? = when (modifiers) {
                9 -> {
                    val key = KeyCodes.toKey(keyEvent.keyCode)
                    when {
                        KeyConstants.same(key, KeyConstants.directionLeft) -> KeyCommand.SELECT_LINE_LEFT
                        KeyConstants.same(key, KeyConstants.directionRight) -> KeyCommand.SELECT_LINE_RIGHT
                        KeyConstants.same(key, KeyConstants.directionUp) -> KeyCommand.SELECT_HOME
                        KeyConstants.same(key, KeyConstants.directionDown) -> KeyCommand.SELECT_END
                        else -> null
                    }
                }

                1 -> {
                    val key = KeyCodes.toKey(keyEvent.keyCode)
                    when {
                        KeyConstants.same(key, KeyConstants.directionLeft) -> KeyCommand.LINE_LEFT
                        KeyConstants.same(key, KeyConstants.directionRight) -> KeyCommand.LINE_RIGHT
                        KeyConstants.same(key, KeyConstants.directionUp) -> KeyCommand.HOME
                        KeyConstants.same(key, KeyConstants.directionDown) -> KeyCommand.END
                        KeyConstants.same(key, KeyConstants.backspace) -> KeyCommand.DELETE_FROM_LINE_START
                        else -> null
                    }
                }

                else -> null
            }

            // Second stage: backspace maps by modifier value (0, 8 or 12 deletes one character, 2
            // or 10 deletes a word), and enter or numpad enter gives NEW_LINE for 0, 8, 2 or 10.
            // As this runs before the last table, it decides those keys for these values.
            if (command == null) {
                val modifiers2 = KeyModifiers.of(keyEvent)
                val key2 = KeyCodes.toKey(keyEvent.keyCode)
                command = if (KeyConstants.same(key2, KeyConstants.backspace)) {
                    if (modifiers2 == 0 || modifiers2 == 8 || modifiers2 == 12) {
                        KeyCommand.DELETE_PREV_CHAR
                    } else if (modifiers2 == 2 || modifiers2 == 10) {
                        KeyCommand.DELETE_PREV_WORD
                    } else {
                        null
                    }
                } else if ((KeyConstants.same(key2, KeyConstants.enter) || KeyConstants.same(key2, KeyConstants.numPadEnter)) &&
                    (modifiers2 == 0 || modifiers2 == 8 || modifiers2 == 2 || modifiers2 == 10)
                ) {
                    KeyCommand.NEW_LINE
                } else {
                    null
                }

                // Third stage: word and paragraph moves for values 2 and 10, line-edge selection
                // for 8, and delete-to-line-end for 1. Value 2 also maps keyH to DELETE_PREV_CHAR
                // and backslash to DESELECT.
                if (command == null) {
                    val modifiers3 = KeyModifiers.of(keyEvent)
                    command = if (modifiers3 == 10) {
                        val key = KeyCodes.toKey(keyEvent.keyCode)
                        when {
                            KeyConstants.same(key, KeyConstants.directionLeft) || KeyConstants.same(key, KeyConstants.numPadLeft) -> KeyCommand.SELECT_LEFT_WORD
                            KeyConstants.same(key, KeyConstants.directionRight) || KeyConstants.same(key, KeyConstants.numPadRight) -> KeyCommand.SELECT_RIGHT_WORD
                            KeyConstants.same(key, KeyConstants.directionUp) || KeyConstants.same(key, KeyConstants.numPadUp) -> KeyCommand.SELECT_PREV_PARAGRAPH
                            KeyConstants.same(key, KeyConstants.directionDown) || KeyConstants.same(key, KeyConstants.numPadDown) -> KeyCommand.SELECT_NEXT_PARAGRAPH
                            else -> null
                        }
                    } else if (modifiers3 == 2) {
                        val key = KeyCodes.toKey(keyEvent.keyCode)
                        when {
                            KeyConstants.same(key, KeyConstants.directionLeft) || KeyConstants.same(key, KeyConstants.numPadLeft) -> KeyCommand.LEFT_WORD
                            KeyConstants.same(key, KeyConstants.directionRight) || KeyConstants.same(key, KeyConstants.numPadRight) -> KeyCommand.RIGHT_WORD
                            KeyConstants.same(key, KeyConstants.directionUp) || KeyConstants.same(key, KeyConstants.numPadUp) -> KeyCommand.PREV_PARAGRAPH
                            KeyConstants.same(key, KeyConstants.directionDown) || KeyConstants.same(key, KeyConstants.numPadDown) -> KeyCommand.NEXT_PARAGRAPH
                            KeyConstants.same(key, KeyConstants.keyH) -> KeyCommand.DELETE_PREV_CHAR
                            KeyConstants.same(key, KeyConstants.delete) -> KeyCommand.DELETE_NEXT_WORD
                            KeyConstants.same(key, KeyConstants.backslash) -> KeyCommand.DESELECT
                            else -> null
                        }
                    } else if (modifiers3 == 8) {
                        val key = KeyCodes.toKey(keyEvent.keyCode)
                        when {
                            KeyConstants.same(key, KeyConstants.moveHome) || KeyConstants.same(key, KeyConstants.numPadHome) -> KeyCommand.SELECT_LINE_START
                            KeyConstants.same(key, KeyConstants.moveEnd) || KeyConstants.same(key, KeyConstants.numPadEnd) -> KeyCommand.SELECT_LINE_END
                            else -> null
                        }
                    } else if (modifiers3 == 1 && KeyConstants.same(KeyCodes.toKey(keyEvent.keyCode), KeyConstants.delete)) {
                        KeyCommand.DELETE_TO_LINE_END
                    } else {
                        null
                    }

                    if (command == null) {
                        val platformMapping = KeyMappingHolder.instance.mapping
                        val modifiers4 = KeyModifiers.of(keyEvent)
                        // Last table: redo on z for value 10, clipboard, select-all, undo and redo
                        // for 2, single-character selection and paging for 8, and plain navigation
                        // and editing keys for 0. Both value 2 with y and value 10 with z give
                        // REDO.
                        command = when (modifiers4) {
                            10 -> {
                                if (KeyConstants.same(KeyCodes.toKey(keyEvent.keyCode), KeyConstants.keyZ)) KeyCommand.REDO else null
                            }

                            2 -> {
                                val key = KeyCodes.toKey(keyEvent.keyCode)
                                when {
                                    KeyConstants.same(key, KeyConstants.keyC) || KeyConstants.same(key, KeyConstants.insert) || KeyConstants.same(key, KeyConstants.numPadInsert) -> KeyCommand.COPY
                                    KeyConstants.same(key, KeyConstants.keyV) -> KeyCommand.PASTE
                                    KeyConstants.same(key, KeyConstants.keyX) -> KeyCommand.CUT
                                    KeyConstants.same(key, KeyConstants.keyA) -> KeyCommand.SELECT_ALL
                                    KeyConstants.same(key, KeyConstants.keyY) -> KeyCommand.REDO
                                    KeyConstants.same(key, KeyConstants.keyZ) -> KeyCommand.UNDO
                                    else -> null
                                }
                            }

                            8 -> {
                                val key = KeyCodes.toKey(keyEvent.keyCode)
                                when {
                                    KeyConstants.same(key, KeyConstants.directionLeft) || KeyConstants.same(key, KeyConstants.numPadLeft) -> KeyCommand.SELECT_LEFT_CHAR
                                    KeyConstants.same(key, KeyConstants.directionRight) || KeyConstants.same(key, KeyConstants.numPadRight) -> KeyCommand.SELECT_RIGHT_CHAR
                                    KeyConstants.same(key, KeyConstants.directionUp) || KeyConstants.same(key, KeyConstants.numPadUp) -> KeyCommand.SELECT_UP
                                    KeyConstants.same(key, KeyConstants.directionDown) || KeyConstants.same(key, KeyConstants.numPadDown) -> KeyCommand.SELECT_DOWN
                                    KeyConstants.same(key, KeyConstants.pageUp) || KeyConstants.same(key, KeyConstants.numPadPageUp) -> KeyCommand.SELECT_PAGE_UP
                                    KeyConstants.same(key, KeyConstants.pageDown) || KeyConstants.same(key, KeyConstants.numPadPageDown) -> KeyCommand.SELECT_PAGE_DOWN
                                    KeyConstants.same(key, KeyConstants.moveHome) || KeyConstants.same(key, KeyConstants.numPadHome) -> KeyCommand.SELECT_LINE_START
                                    KeyConstants.same(key, KeyConstants.moveEnd) || KeyConstants.same(key, KeyConstants.numPadEnd) -> KeyCommand.SELECT_LINE_END
                                    KeyConstants.same(key, KeyConstants.insert) || KeyConstants.same(key, KeyConstants.numPadInsert) -> KeyCommand.PASTE
                                    else -> null
                                }
                            }

                            0 -> {
                                val key = KeyCodes.toKey(keyEvent.keyCode)
                                when {
                                    KeyConstants.same(key, KeyConstants.directionLeft) || KeyConstants.same(key, KeyConstants.numPadLeft) -> KeyCommand.LEFT_CHAR
                                    KeyConstants.same(key, KeyConstants.directionRight) || KeyConstants.same(key, KeyConstants.numPadRight) -> KeyCommand.RIGHT_CHAR
                                    KeyConstants.same(key, KeyConstants.directionUp) || KeyConstants.same(key, KeyConstants.numPadUp) -> KeyCommand.UP
                                    KeyConstants.same(key, KeyConstants.directionDown) || KeyConstants.same(key, KeyConstants.numPadDown) -> KeyCommand.DOWN
                                    KeyConstants.same(key, KeyConstants.directionCenter) -> KeyCommand.CENTER
                                    KeyConstants.same(key, KeyConstants.pageUp) || KeyConstants.same(key, KeyConstants.numPadPageUp) -> KeyCommand.PAGE_UP
                                    KeyConstants.same(key, KeyConstants.pageDown) || KeyConstants.same(key, KeyConstants.numPadPageDown) -> KeyCommand.PAGE_DOWN
                                    KeyConstants.same(key, KeyConstants.moveHome) || KeyConstants.same(key, KeyConstants.numPadHome) -> KeyCommand.LINE_START
                                    KeyConstants.same(key, KeyConstants.moveEnd) || KeyConstants.same(key, KeyConstants.numPadEnd) -> KeyCommand.LINE_END
                                    KeyConstants.same(key, KeyConstants.enter) || KeyConstants.same(key, KeyConstants.numPadEnter) -> KeyCommand.NEW_LINE
                                    KeyConstants.same(key, KeyConstants.backspace) -> KeyCommand.DELETE_PREV_CHAR
                                    KeyConstants.same(key, KeyConstants.delete) -> KeyCommand.DELETE_NEXT_CHAR
                                    KeyConstants.same(key, KeyConstants.paste) -> KeyCommand.PASTE
                                    KeyConstants.same(key, KeyConstants.cut) -> KeyCommand.CUT
                                    KeyConstants.same(key, KeyConstants.copy) -> KeyCommand.COPY
                                    KeyConstants.same(key, KeyConstants.tab) -> KeyCommand.TAB
                                    else -> null
                                }
                            }

                            else -> null
                        }
                    }
                }
            }

            // Commands that edit text run only when the field is editable, while moves and copy
            // run either way. A null command, or an editing command on a read-only field, leaves
            // the event unhandled.
            if (command != null && (!command.editsText || editable)) {
                // ConsumedFlag starts true and is handed to the executor, which may change it, so
                // a command can itself report that it didn't use the event.
                val result = ConsumedFlag(0)
                result.value = true
                val executor = CommandExecutor(command, state, result, 4)
                val value = state.value
                // The command works on an EditingSelection built from the current value, offset
                // mapping, layout result and selection state, and its outcome is read back from
                // that object afterwards.
                val preparedSelection = EditingSelection(value, state.offsetMapping, state.layoutState.layoutResult(), selectionState)
                executor.invoke(preparedSelection)
                val selectionUnchanged = TextRanges.equal(preparedSelection.selection, value.selection)
                val text = preparedSelection.text
                // onValueChange fires only when the selection or the text differs from the value
                // before the command, so a command that changes neither produces no new value.
                if (!selectionUnchanged || text != value.text) {
                    state.onValueChange.invoke(TextValue.copyOf(value, text, preparedSelection.selection, 4))
                }
                // updated is set after every executed command, including one that changed nothing.
                state.inputSession.updated = true
                consumed = result.value
            } else {
                consumed = false
            }
        } else {
            consumed = false
        }
        return consumed
    }

    /**
     * Returns Unit for cases that only act, a Boolean for cases 1, 2, 4 and 25, and whatever the
     * called method returns for 19 and 22. An unknown action subtype makes cases 6, 7, 20, 21 and
     * the last branch call FatalError.raise and return null; in case 0 it fails the
     * AudioForecastClicked cast instead.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> { // DashboardAction vs WeatherViewModel
                val px = p1 as DashboardAction
                val e = receiver as WeatherViewModel
                val b = e.analytics
                val c1 = e.navigator
                val g = e.preferences
                val j = e.overlayState
                val f = e.connectivity
                val e1 = e.locationRepository

                // The shown list is reordered and published before MoveLocationTask is launched
                // with the same indices. Because removeAt runs first, "to" is an index into the
                // shortened list: [A,B,C] with from 0 and to 2 becomes [B,C] and then [B,C,A]. An
                // index out of range throws IndexOutOfBoundsException.
                if (px is MoveFavourite) {
                    val list = (e.uiState.value as DashboardUiState).locations.toMutableList()
                    val fx = px
                    val a1 = fx.from
                    val b1 = fx.to
                    list.add(b1, list.removeAt(a1))

                    val k = e.uiStateFlow
                    // Retries until compareAndSet succeeds, rebuilding the copy from the latest
                    // value each time, so an update made between the read and the write isn't
                    // overwritten. The other retry loops in this method work the same way.
                    while (true) {
                        val value = k.value
                        if (k.compareAndSet(value, DashboardUiState.copyOf(value as DashboardUiState, null, false, false, false, false, false, null, list, 127))) break
                    }

                    Launcher.launch(e1.scope, null, null, MoveLocationTask(e1, a1, b1, null), 3)
                } else if (px is RemoveSearch) {
                    val a1 = px.position
                    // Removal is left wholly to RemoveLocationTask; the shown list isn't touched
                    // here.
                    Launcher.launch(e1.scope, null, null, RemoveLocationTask(a1, null, e1), 3)
                } else if (px is ClearTasks) {
                    // Pending requests are cancelled before the task list is cleared.
                    f.cancelRequests()
                    f.clearTasks()
                } else if (px is RequestRationale) {
                    // The first time, the denied callback runs and then the flag is written, so
                    // later requests skip it and only navigate back. apply updates the in-memory
                    // preferences at once and writes to disk in the background.
                    if (!g.prefs.getBoolean("UserHasSeenTheLocationPermissionsRationale", false)) {
                        px.permissionDeniedCallback.invoke()
                        val editor = g.prefs.edit()
                        editor.putBoolean("UserHasSeenTheLocationPermissionsRationale", true)
                        editor.apply()
                    } else {
                        (c1 as AppNavigator).navigateBack()
                    }
                } else if (px == OverlayDismissed.INSTANCE) {
                    // The dashboard task is launched before the overlay flags are cleared.
                    Launcher.launch(ViewModelScopes.of(e), null, null, DashboardTask(e, null, 5), 3)
                    while (true) {
                        val value = j.value
                        if (j.compareAndSet(value, OverlayState.copyOf(value as OverlayState, false, false, 15))) break
                    }
                } else if (px == OverlayShown.INSTANCE) {
                    // Only the first overlay flag is set to true; the second is passed as false.
                    while (true) {
                        val value = j.value
                        if (j.compareAndSet(value, OverlayState.copyOf(value as OverlayState, true, false, 47))) break
                    }
                } else if (px == BackPressed.INSTANCE) {
                    (c1 as AppNavigator).navigateBack()
                } else if (px is LocationToggled) {
                    val kx = px
                    e1.updateLocation(kx.key, kx.value)
                } else if (px == MenuOpened.INSTANCE) {
                    // A null or empty user id counts as missing. The menu page is always tracked,
                    // but the audio-forecast action only when the audio feature flag is on and a
                    // user id exists.
                    val d = ((e.accountRepository as AccountRepository).authState.value as AccountState).userId
                    val isUserIdMissing = d == null || d.length == 0
                    val isAudioToggleEnabled = (e.featureFlags.flags.value as FeatureConfig).audioForecast.enabled && !isUserIdMissing
                    Analytics.trackPage(b, "weather.menu.page")
                    if (isAudioToggleEnabled) {
                        Analytics.trackAction(b, "menu", "audio-forecast")
                    }
                } else if (px is LocationSelected) {
                    val a1 = px.position
                    // The position is sent as text in metadata: position 3 sends POS=3.
                    b.track("navigation", "locations-location", hashMapOf<String, Any>("metadata" to "POS=$a1"))
                } else {
                    // Any action not matched above must be AudioForecastClicked, or this cast
                    // throws. The click is tracked with a dark or light category, and the raw
                    // dark-mode flag is nested under the event-properties key.
                    val hx = px as AudioForecastClicked
                    val e2 = e.audioAnalytics
                    val isDarkMode = hx.darkMode
                    val properties = hashMapOf<String, Any>("is_darkmode_enabled" to isDarkMode)
                    val mode = if (isDarkMode) "dark" else "light"
                    val eventProperties = hashMapOf<String, Any>("Category" to mode, "\$opt_event_properties" to properties)
                    e2.tracker.track("click_audioforecast", eventProperties)

                    // With an active network both overlay flags are cleared and playback starts
                    // through onPlay. Without one, onPlay isn't called and the second overlay flag
                    // is set instead.
                    if (f.connectivityManager.activeNetwork != null) {
                        while (true) {
                            val value = j.value
                            if (j.compareAndSet(value, OverlayState.copyOf(value as OverlayState, false, false, 31))) break
                        }
                        hx.onPlay.invoke()
                    } else {
                        while (true) {
                            val value = j.value
                            if (j.compareAndSet(value, OverlayState.copyOf(value as OverlayState, false, true, 31))) break
                        }
                    }
                }
                Unit
            }

            1 -> { // ItemKey vs ListHolder
                val key = p1 as ItemKey
                val e = receiver as ListHolder
                // True when the key is among the adapter's selected items.
                e.selectedItems.contains(key)
            }

            2 -> { // String vs ListHolder
                val id = p1 as String
                val e = receiver as ListHolder
                // True when the highlighted id equals the given string; a null highlightedId never
                // matches.
                e.highlightedId == id
            }

            // In the adapter's edit mode a click toggles the item's selection. Otherwise, if the
            // recycler view is editing, its editable adapter toggles the item. If it isn't
            // editing, the click goes along the listener chain to the message click handler with
            // the item's id and label.
            3 -> { // ItemKey vs ListHolder
                val key = p1 as ItemKey
                val e: EditableListAdapter = receiver as ListHolder
                if (e.editModeProvider.invoke() as Boolean) {
                    e.setSelected(key, !e.selectedItems.contains(key))
                } else {
                    val host = e.hostRef
                    // hostRef.target must be a MessageRecyclerView, or the cast throws.
                    val recyclerView: EditableRecyclerView = host.target as MessageRecyclerView
                    if (recyclerView.editing) {
                        val editableAdapter = recyclerView.getEditableAdapter()
                        if (editableAdapter != null) {
                            editableAdapter.setSelected(key, !editableAdapter.selectedItems.contains(key))
                        }
                    } else {
                        val listener = recyclerView.getListener()
                        // A null recycler listener ends the click silently, while a missing
                        // list-view listener logs an error and a missing click listener logs a
                        // warning.
                        if (listener != null) {
                            val listViewListener = ((listener as ListViewListenerAdapter).listView as MessageListView).getListener()
                            if (listViewListener != null) {
                                val clickListener = ((listViewListener as FragmentListenerAdapter).fragment as MessageListHost).messageClickListener
                                if (clickListener != null) {
                                    clickListener.handler.onMessageClick(key.id, key.label)
                                } else {
                                    UALog.w(null, MissingListenerMessage(1, "OnMessageSelectedListener", "onMessageClickListener"))
                                }
                            } else {
                                UALog.e(null, LogMessages(22))
                            }
                        }
                    }
                }
                Unit
            }

            4 -> { // ItemKey vs ListHolder
                val key = p1 as ItemKey
                val e: EditableListAdapter = receiver as ListHolder
                var handled = false
                // Only outside edit mode: the item is selected, editing is turned on and true is
                // returned. In edit mode nothing changes and false is returned.
                if (!(e.editModeProvider.invoke() as Boolean)) {
                    e.setSelected(key, true)
                    val host = e.hostRef
                    val recyclerView: EditableRecyclerView = host.target as MessageRecyclerView
                    // setEditing is called only when editing is off, so an already-editing view is
                    // left alone.
                    if (!recyclerView.editing) {
                        recyclerView.setEditing(true)
                    }
                    handled = true
                }
                handled
            }

            5 -> { // String vs TokenHolder
                val message = p1 as String
                val e = receiver as TokenHolder
                // The session flow must be an AuthRouter. Its sequenceId must already be set (case
                // 21 sets it before starting the register flow); when it is null, this throws
                // UninitializedPropertyAccessException instead of logging.
                val router = e.session.flow as AuthRouter
                val logger = router.eventLogger
                val channel = AuthChannel.NATIVE
                val sequenceId = router.sequenceId
                    ?: throw UninitializedPropertyAccessException("lateinit property sequenceId has not been initialized")
                EventLogger.logError(logger, channel, sequenceId, message, "NULL", null, 32)
                Unit
            }

            6 -> { // NotificationAction vs NotificationPromptViewModel
                val w = p1 as NotificationAction
                val e = receiver as NotificationPromptViewModel
                val c1 = e.navigator

                // Dismissal only navigates back; enabling either asks for permission or opens
                // system settings.
                if (w == PromptDismissed.INSTANCE) {
                    (c1 as AppNavigator).navigateBack()
                } else {
                    if (w != EnableClicked.INSTANCE) {
                        FatalError.raise()
                        return null
                    }
                    val d = e.preferences
                    val a1 = d.prefs
                    val c2 = d.maxPromptCount
                    val j = d.promptCountKey
                    // The stored count limits how often the in-app request is made. With
                    // maxPromptCount 2: count 0 requests and stores 1, count 1 requests and stores
                    // 2, and count 2 opens settings instead.
                    if (a1.getInt(j, 0) < c2) {
                        val a2 = d.prefs
                        val count = a2.getInt(j, 0)
                        // The count is read again just before the increment, which is skipped if
                        // it has reached the limit.
                        if (count < c2) {
                            val editor = a2.edit()
                            editor.putInt(j, count + 1)
                            editor.apply()
                        }
                        e.permissionRequester.request()
                    } else {
                        val context = (c1 as AppNavigator).context
                        val intent: Intent
                        // From API 26 the app's notification settings page opens with the package
                        // name as an extra; older versions open the app details page addressed by
                        // a package URI.
                        if (Build.VERSION.SDK_INT >= 26) {
                            intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                        } else {
                            intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                            intent.data = Uri.fromParts("package", context.packageName, null)
                        }
                        ShareHelper.launchIntent(context, intent)
                    }
                }
                Unit
            }

            7 -> { // PlayerAction vs PlayerHolder
                val go = p1 as PlayerAction
                val e = receiver as PlayerHolder
                // c1 and c2 read the same player property; both names are used below for that one
                // player.
                val c1 = e.player
                val c2 = e.player

                // wasPlaying records whether play was last asked for. Pause and restart change it,
                // while stop and interruption leave it as it is, so a later resume plays only when
                // play had been asked for.
                if (go == PlayPressed.INSTANCE) {
                    c2.play()
                    e.wasPlaying = true
                } else if (go == PausePressed.INSTANCE) {
                    c1.pause()
                    e.wasPlaying = false
                } else if (go == StopPressed.INSTANCE) {
                    c1.stop()
                } else if (go == PlaybackInterrupted.INSTANCE) {
                    c1.pause()
                } else if (go == PlaybackResumed.INSTANCE) {
                    if (e.wasPlaying) {
                        c2.play()
                        e.wasPlaying = true
                    }
                } else if (go == PlaybackRestarted.INSTANCE) {
                    e.wasPlaying = true
                    Launcher.launch(ViewModelScopes.of(e), null, null, PlayerTask(e, null, 24), 3)
                } else if (go is PlayerSeek) {
                    // The fraction scales the duration into a position: a duration of 200000 with
                    // fraction 0.25 gives 50000. The UI state gets the formatted time and the
                    // fraction before the player seeks.
                    val a1 = go.fraction
                    e.position = (e.duration * a1).toLong()
                    val s = PlayerHolder.formatTime(e.position)

                    val g = e.uiState
                    while (true) {
                        val value = g.value
                        if (g.compareAndSet(value, PlayerUiState.copyOf(value as PlayerUiState, null, null, null, s, null, a1, null, 87))) break
                    }

                    val h = e.position
                    c1.seekTo(Position(h))
                } else {
                    if (go !is PlayerSkip) {
                        FatalError.raise()
                        return null
                    }
                    // Skip moves the position by 5000 units. A negative position is first raised
                    // to 0, and the result is capped at the duration: position 58000, duration
                    // 60000, skipping forward gives 63000, which becomes 60000.
                    val a1 = go.backwards
                    var h = e.position

                    if (h < 0L) {
                        e.position = 0L
                        h = 0L
                    }

                    var l = if (a1) {
                        h - 5000L
                    } else {
                        h + 5000L
                    }

                    e.position = l

                    val duration = e.duration
                    if (l > duration) {
                        e.position = duration
                        l = duration
                    }
                    c1.seekTo(Position(l))
                }
                Unit
            }

            8 -> { // String vs ProfileDialogHost
                // The string is only cast to check its type; the sink always gets close with true.
                p1 as String
                val e = receiver as ProfileDialogHost
                val hx = e.resultSink()
                hx.emit("close", true)
                Unit
            }

            9 -> { // String vs PickerViewModel
                val s = p1 as String
                val e = receiver as PickerViewModel
                val i1 = e.authManager
                val j = e.activeProfiles
                // JsAction is built from the auth manager, the profile source and this view model,
                // and is handed to the switch callback below.
                val js = JsAction(i1, j, e)
                val r = e.dependencies.sessionManager
                val i2 = e.canSwitchProfile()
                // sx is a new ActionHandler on the same view model with caseIndex 17, so
                // sx.invoke(state) reaches the 11..18 branch and calls updateState.
                val sx = ActionHandler(1, e, PickerViewModel::class.java, "updateState", "updateState(Luk/co/quarator/authtoolkit/profiles/view/picker/ProfileWelcomePickerUIState;)V", 0, 17)

                // Nothing happens when the session manager is disabled or canSwitchProfile is
                // false. Otherwise loading is shown before any other work.
                if (r.enabled && i2) {
                    sx.invoke(AuthState(LoadingState.INSTANCE))

                    try {
                        // b is true when the chosen id equals the active profile's id; a null
                        // active id never matches a string.
                        val id = j.activeProfileFlow().currentValue() as ActiveProfileId?
                        val b = (if (id != null) id.value else null) == s
                        val a1 = ProfileSessionManager.buildKey(r.profileKey(), false)

                        (r.resultStore as TokenStore).emit(a1, true)

                        // Choosing the profile that is already active yields the signed-out state
                        // with USER_SELECTED; any other id shows switching and asks the auth
                        // manager to switch.
                        if (b) {
                            sx.invoke(AuthState(SignedOutState(SignOutReason.USER_SELECTED)))
                        } else {
                            sx.invoke(AuthState(SwitchingState.INSTANCE))

                            val id1 = ActiveProfileId(s)
                            val y = GcAction(js, false, id1, 1)
                            i1.switchProfile(id1, y)
                        }
                    } catch (mp: ProfileError) {
                        r.handleError(mp, sx)
                    }
                }
                Unit
            }

            10 -> { // Boolean vs PickerViewModel
                val booleanValue = p1 as Boolean
                val e = receiver as PickerViewModel
                val b = e.dependencies
                val s = b.stateMapper
                val k = b.profilesFacade
                // As in case 9, sx reaches updateState, here through caseIndex 18.
                val sx = ActionHandler(1, e, PickerViewModel::class.java, "updateState", "updateState(Luk/co/quarator/authtoolkit/profiles/view/picker/ProfileWelcomePickerUIState;)V", 0, 18)
                // With no profiles facade nothing is registered or requested.
                if (k != null) {
                    val forwarder = StateForwarder(3, s, sx)
                    val registry = k.listenerRegistry as ListenerRegistry
                    val entry = ListenerEntry(1, forwarder, registry)
                    @Suppress("UNCHECKED_CAST")
                    val d = registry.listeners as CopyOnWriteArrayList<Any?>
                    // The check depends on ListenerEntry equality; an entry equal to one already
                    // in the list isn't added again. The check and the add are two separate steps.
                    if (!d.contains(entry)) {
                        d.add(entry)
                    }
                    (k.channel as RequestChannel).request(1, booleanValue)
                }
                Unit
            }

            in 11..18 -> { // AuthState vs PickerViewModel
                // Indices 11 to 18 all forward the state to updateState, which is how the handlers
                // built in cases 9 and 10 publish state.
                val xw = p1 as AuthState
                (receiver as PickerViewModel).updateState(xw)
                Unit
            }

            19 -> { // ConfigValue vs DecoderHolder
                val i1 = p1 as ConfigValue
                receiver as DecoderHolder
                // The receiver is only cast to check its type; decode is called on the class with
                // the config value as a map.
                DecoderHolder.decode(i1.toMap())
            }

            20 -> { // SearchAction vs SearchViewModel
                val x = p1 as SearchAction
                val e = receiver as SearchViewModel
                val d = e.state
                // A query edit stores the new text and sets the last flag false; submitting
                // without current location sets that flag true, and clearing sets it false again.
                if (x is SearchQueryAction) {
                    val newQuery = x.query
                    while (true) {
                        val value = d.value
                        if (d.compareAndSet(value, SearchUiState.copyOf(value as SearchUiState, newQuery, null, null, false, 14))) break
                    }
                } else if (x is SearchLocationAction) {
                    // The chosen result is stored as a SEARCH-type location by a task in the view
                    // model's scope.
                    val location = SavedLocation.create(x.result, LocationType.SEARCH)
                    Launcher.launch(ViewModelScopes.of(e), null, null, SaveLocationTask(e, location, null, 10), 3)
                } else if (x is SearchSubmitAction) {
                    // With useCurrentLocation the state isn't changed here; UseCurrentLocationTask
                    // does the work.
                    if (x.useCurrentLocation) {
                        Launcher.launch(ViewModelScopes.of(e), null, null, UseCurrentLocationTask(e, null, 2), 3)
                    } else {
                        while (true) {
                            val value = d.value
                            if (d.compareAndSet(value, SearchUiState.copyOf(value as SearchUiState, null, null, null, true, 7))) break
                        }
                    }
                } else if (x == SearchClearAction.INSTANCE) {
                    while (true) {
                        val value = d.value
                        if (d.compareAndSet(value, SearchUiState.copyOf(value as SearchUiState, null, null, null, false, 7))) break
                    }
                } else {
                    if (x !is SearchRemoveAction) {
                        FatalError.raise()
                        return null
                    }
                    val a1 = x.position
                    // Removal by position is left to RemoveSearchTask; the state isn't changed
                    // here.
                    Launcher.launch(ViewModelScopes.of(e), null, null, RemoveSearchTask(e, a1, null, 3), 3)
                }
                Unit
            }

            21 -> { // SettingsAction vs SettingsHolder
                val ta = p1 as SettingsAction
                val e = receiver as SettingsHolder
                val d = e.connectivity
                val c1 = e.analytics
                val b = e.accountRepository
                val f = e.uiState

                // Dismissing a dialog clears all three dialog flags at once.
                if (ta == DialogDismissed.INSTANCE) {
                    while (true) {
                        val value = f.value
                        if (f.compareAndSet(value, SettingsUiState.copyOf(value as SettingsUiState, false, false, false, 1))) break
                    }
                } else if (ta == RateAppClicked.INSTANCE) {
                    val e1 = e.navigator as AppNavigator
                    // One of two fixed store links is picked from the navigator's build flag and
                    // opened through ShareHelper.
                    val url = if (e1.isAmazonBuild) {
                        "amzn://apps/android?p=bbc.mobile.weather"
                    } else {
                        "https://play.google.com/store/apps/details?id=bbc.mobile.weather"
                    }
                    ShareHelper.openLink(e1.context, url)
                } else if (ta == RegisterClicked.INSTANCE) {
                    // Register and sign-in share the same checks: with no active network the third
                    // flag is set, and when sign-in isn't available the second flag is set; only
                    // otherwise does the auth flow start.
                    if (d.connectivityManager.activeNetwork != null) {
                        val x = b as AccountRepository
                        if (!(x.authState.value as AccountState).signInAvailable) {
                            while (true) {
                                val value = f.value
                                if (f.compareAndSet(value, SettingsUiState.copyOf(value as SettingsUiState, false, true, false, 1))) break
                            }
                        } else {
                            c1.track("signin", "register", null)

                            val i1 = x.authManager
                            val j = i1.signInState
                            val router = i1.router
                            // A local_sign_out_flag value of "true" forces signed-out; any other
                            // value lets the sign-in state decide.
                            val isSignedIn = if (i1.remoteFlags.getString("local_sign_out_flag").equals("true")) {
                                false
                            } else {
                                j.isSignedIn()
                            }
                            val autoSignInOption = j.autoSignInOption as AutoSignInOption
                            router.wasSignedIn = isSignedIn
                            val initialState = AuthType.REGISTER
                            // A fresh sequence id is stored on the router before the event logger
                            // starts and before the flow begins; case 5 reads this id when logging
                            // errors.
                            val sequenceId = IdGenerator.newId()
                            router.sequenceId = sequenceId

                            router.eventLogger.start(initialState, sequenceId)

                            router.autoSignInOption = autoSignInOption
                            // Auto sign-in is on only for a signed-in user whose option isn't
                            // NEVER: signed in with NEVER gives false, signed out gives false
                            // whatever the option.
                            router.autoSignInEnabled = isSignedIn && autoSignInOption != AutoSignInOption.NEVER
                            router.startFlow(initialState, null, false)
                        }
                    } else {
                        while (true) {
                            val value = f.value
                            if (f.compareAndSet(value, SettingsUiState.copyOf(value as SettingsUiState, false, false, true, 1))) break
                        }
                    }
                } else {
                    if (ta != SignInClicked.INSTANCE) {
                        FatalError.raise()
                        return null
                    }
                    if (d.connectivityManager.activeNetwork != null) {
                        val x = b as AccountRepository
                        if (!(x.authState.value as AccountState).signInAvailable) {
                            while (true) {
                                val value = f.value
                                if (f.compareAndSet(value, SettingsUiState.copyOf(value as SettingsUiState, false, true, false, 1))) break
                            }
                        } else {
                            c1.track("signin", "sign-in", null)

                            val i1 = x.authManager
                            val j = i1.signInState
                            // Sign-in uses the same signed-in rule as register but passes it
                            // straight to startSignIn with the current auto sign-in option.
                            AuthRouter.startSignIn(
                                i1.router,
                                null,
                                null,
                                null,
                                if (!i1.remoteFlags.getString("local_sign_out_flag").equals("true")) j.isSignedIn() else false,
                                j.autoSignInOption as AutoSignInOption,
                                15
                            )
                        }
                    } else {
                        while (true) {
                            val value = f.value
                            if (f.compareAndSet(value, SettingsUiState.copyOf(value as SettingsUiState, false, false, true, 1))) break
                        }
                    }
                }
                Unit
            }

            22 -> { // String vs StringResolver
                val s = p1 as String
                (receiver as StringResolver).resolve(s)
            }

            23 -> { // LongResult vs MapMergerHolder
                // Only the packed value of the LongResult is used, for both the pending update and
                // the task.
                val a1 = (p1 as LongResult).packed
                val e = receiver as MapMergerHolder
                // Without a merge config from LocalReader nothing is launched.
                val config = LocalReader.read(e, LocalKeys.mergeConfig) as MergeConfig?
                if (config != null) {
                    val update = PendingUpdate(e, a1)
                    Launcher.launch(e.nodeScope(), null, null, UpdateTask(e, a1, config, update, null), 3)
                }
                Unit
            }

            24 -> { // Function1 vs CallbackHolder
                val function = p1 as Function1<*, *>
                (receiver as CallbackHolder).callbacks.add(function)
                Unit
            }

            25 -> handleKeyEvent(p1)

            else -> { // SelectionEvent vs SelectionViewModel
                // Any caseIndex outside 0..25 lands here. A null id, or a state that isn't a
                // SelectionUiState, changes nothing.
                val event = p1 as SelectionEvent
                val c1 = (receiver as SelectionViewModel).state

                if (event is ItemSelected) {
                    val a1 = event.id
                    if (a1 != null) {
                        val value = c1.value
                        val current = if (value is SelectionUiState) value else null
                        if (current != null) {
                            // The new state is the current one with the id added to its items.
                            c1.updateState(null, SelectionUiState.copyOf(current, current.items.plus(a1)))
                        }
                    }
                } else {
                    // Events other than ItemSelected and ItemDeselected call FatalError.raise and
                    // return null.
                    if (event !is ItemDeselected) {
                        FatalError.raise()
                        return null
                    }
                    val a1 = event.id
                    if (a1 != null) {
                        val value = c1.value
                        val current = if (value is SelectionUiState) value else null
                        if (current != null) {
                            // The new state is the current one with the id removed from its items.
                            c1.updateState(null, SelectionUiState.copyOf(current, current.items.minus(a1)))
                        }
                    }
                }
                Unit
            }
        }
    }
}
