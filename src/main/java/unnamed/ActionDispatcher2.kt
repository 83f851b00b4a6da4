/*
 * Routes a one-argument call to one of many behaviors chosen by caseIndex, casting the stored
 * receiver and the argument to the types that branch expects. Screen-event branches follow a
 * common pattern: they update a state flow through compare-and-set retry loops, write shared
 * preferences, start coroutines and send analytics. Other branches parse JsonValue input into
 * result objects, hash a string into a Long, or pass the argument to a parser, handler or
 * renderer. Each instance is tied to one branch when it is built, so a receiver or argument of the
 * wrong type fails with ClassCastException only when the function is invoked. Branches that only
 * have side effects return Unit; parsing branches return the built object, or null after reporting
 * a failure.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.urbanairship.Airship
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.Objects
import kotlin.concurrent.withLock
import kotlin.reflect.KClass

/**
 * Function object that holds a receiver and a fixed branch index, passes the rest of its
 * constructor arguments to DispatchBase, and provides one-argument invocation through the function
 * type it implements.
 */
class ActionDispatcher2(
    arity: Int,
    receiver: Any?,
    impl: Class<*>,
    name: String,
    signature: String,
    receiverKind: Int,
    @JvmField val caseIndex: Int,
) : DispatchBase(arity, receiverKind, impl, receiver, name, signature), (Any?) -> Any? {
    /**
     * Picks the branch from caseIndex alone. Every index not listed, 29 or a negative value for
     * example, falls to the last else and draws the overlay foreground. Casts happen inside each
     * branch, so no type is checked before a branch runs.
     */
    override fun invoke(argument: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                // The event is compared by equality with AboutEvent itself, so only that exact
                // value tracks the about page; any other value that passes the cast throws
                // NoWhenBranchMatchedException.
                val event = argument as AboutEvent
                val viewModel = receiver as AboutViewModel
                if (event == AboutEvent) {
                    viewModel.analytics.trackPage("weather.settings.about.page")
                    Unit
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            1 -> {
                // A visible value of true only calls onShown. False sends visibility tasks for the
                // tracked items, empties the tracking state and then calls onHidden.
                val visible = argument as Boolean
                val fragment = receiver as ItemImpressionFragment
                val streams = fragment.visibleItems
                if (visible) {
                    fragment.onShown()
                } else {
                    // Tasks are launched only while boundView is set. The clearing below runs
                    // either way, so hiding with no bound view drops every tracked item without
                    // launching anything.
                    if (fragment.boundView != null) {
                        // Walks the occupied slots of the set's open-addressing table.
                        val elements = streams.elements
                        val metadata = streams.metadata
                        // Each Long in metadata covers a group of eight slots. lastIndex is the
                        // last group the walk reads, and a metadata array shorter than two entries
                        // skips the walk entirely.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var i = 0
                            while (true) {
                                var slot = metadata[i]
                                // The mask test on the whole group word lets the walk skip, in one
                                // step, a group in which no byte would pass the per-slot check
                                // below, without reading each byte.
                                if ((slot.inv() shl 7) and slot and -9187201950435737472L != -9187201950435737472L) {
                                    // Worked value: while i < lastIndex, i - lastIndex is
                                    // negative, its inverse is non-negative and the unsigned shift
                                    // gives 0, so 8 slots are read. When i == lastIndex the
                                    // inverse of 0 is -1, the shift gives 1, and only 7 slots are
                                    // read.
                                    val slotCount = 8 - ((i - lastIndex).inv() ushr 31)
                                    for (j in 0 until slotCount) {
                                        // Each byte of the group word stands for one slot. A low
                                        // byte under 128 marks an occupied slot, whose element is
                                        // read and launched.
                                        if ((slot and 0xffL) < 128L) {
                                            // Group i, slot j maps to element index i * 8 + j, so
                                            // group 2, slot 3 reads elements[19].
                                            val item = elements[(i shl 3) + j] as TrackedItem
                                            // Each occupied item gets its own ItemVisibilityTask,
                                            // with flag 0, on the fragment's launch scope.
                                            Coroutines.launch(fragment.launchScope(), null, null, ItemVisibilityTask(fragment, item, null, 0), 3)
                                        }
                                        // Shifting right by 8 moves the next slot's byte into the
                                        // low position that the check above reads.
                                        slot = slot shr 8
                                    }
                                    // A group that reads fewer than 8 slots can only be the group
                                    // at lastIndex, so the walk stops there.
                                    if (slotCount != 8) {
                                        break
                                    }
                                }
                                // This second exit covers the case where the last group was
                                // skipped by the mask test and the short-group break never ran.
                                if (i == lastIndex) {
                                    break
                                }
                                i++
                            }
                        }
                        val focused = fragment.focusedItem
                        if (focused != null) {
                            // The focused item, if there is one, gets its own task with flag 1
                            // instead of 0, so it is handled apart from the plain tracked set.
                            Coroutines.launch(fragment.launchScope(), null, null, ItemVisibilityTask(fragment, focused, null, 1), 3)
                        }
                    }
                    // Clearing after the launches leaves the set empty and focusedItem null before
                    // onHidden, so the next shown cycle starts with nothing tracked.
                    streams.clear()
                    fragment.focusedItem = null
                    fragment.onHidden()
                }
                Unit
            }
            2 -> {
                // The settings-screen branch reads analytics, the environment and the state flow
                // once at the start and uses them in the sub-branches below.
                val action = argument as SettingsAction
                val viewModel = receiver as SettingsViewModel
                val settings = viewModel.analytics
                val uriLauncher = viewModel.environment
                val stateFlow = viewModel.state
                // Single-object actions are matched by equality, and actions that carry data are
                // matched by type. The preference selections fall to the inner when, and an action
                // that matches none of the cases does nothing and returns Unit.
                when {
                    action == SettingsBackClicked -> viewModel.navigateTo(null)
                    action == FeedbackDialogDismissed -> {
                        // Compare-and-set retry: the loop reads the current state, builds a copy
                        // and repeats if another writer changed the flow in between, so a
                        // concurrent update is not overwritten.
                        do {
                            val current = stateFlow.value
                        } while (!stateFlow.compareAndSet(current, SettingsState.copyWith(current as SettingsState, null, false, null, false, false, false, false, 0, 1021)))
                    }
                    action == FaqsClicked -> settings.trackClick("menu", "faqs", null)
                    action == MoreAppsClicked -> {
                        // The environment is cast to DefaultAppEnvironment. Its build flag picks
                        // which of the two store addresses AppUtils.openUrl opens with the
                        // launcher's context.
                        val launcher = uriLauncher as DefaultAppEnvironment
                        AppUtils.openUrl(
                            launcher.context,
                            if (launcher.isAmazonBuild) "amzn://apps/android?s=Example%20Developer"
                            else "https://play.google.com/store/apps/dev?id=DEVELOPER_ID"
                        )
                    }
                    // Showing the screen records a page view and one impression for the FAQ menu
                    // item. That item's click is tracked separately by FaqsClicked.
                    action == SettingsShown -> {
                        settings.trackPage("weather.account.settings.page")
                        settings.trackImpression("menu", "faqs")
                    }
                    action is FeedbackClicked ->
                        if (action.confirmed) {
                            do {
                                val current = stateFlow.value
                            } while (!stateFlow.compareAndSet(current, SettingsState.copyWith(current as SettingsState, null, false, null, false, false, false, false, 0, 1021)))
                            settings.trackPage("weather.feedback.page")
                            val context = viewModel.contextHolder.context
                            // versionName can be null. In that case the fixed fallback string is
                            // used in both the subject and the body.
                            val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "4.7.0"
                            val scale = context.resources.displayMetrics.density
                            // Window dimensions are configuration dp values times density, so 411
                            // dp at density 2.625 gives 1078.875, which %s prints with its
                            // decimals.
                            val windowWidth = context.resources.configuration.screenWidthDp * scale
                            val windowHeight = context.resources.configuration.screenHeightDp * scale
                            // Screen dimensions are raw pixel counts from the display metrics, so
                            // they can differ from the window values computed above, for example
                            // in split screen.
                            val screenWidth = context.resources.displayMetrics.widthPixels
                            val screenHeight = context.resources.displayMetrics.heightPixels
                            val smallestWidthDp = context.resources.configuration.smallestScreenWidthDp.toFloat()
                            val densityBucket =
                                when (context.resources.configuration.densityDpi) {
                                    120 -> "LDPI"
                                    160 -> "MDPI"
                                    213 -> "TVDPI"
                                    240 -> "HDPI"
                                    320 -> "XHDPI"
                                    480 -> "XXHDPI"
                                    640 -> "XXXHDPI"
                                    else -> "${context.resources.configuration.densityDpi}DPI"
                                }
                            // Locale.UK fixes the formatting of these detail strings so they do
                            // not depend on the device locale.
                            val deviceModel = String.format(Locale.UK, "%s %s", Build.MANUFACTURER, Build.MODEL)
                            val screen = String.format(Locale.UK, "%s x %s, %s", screenWidth, screenHeight, densityBucket)
                            val window = String.format(Locale.UK, "%s x %s, %s", windowWidth, windowHeight, densityBucket)
                            val androidVersion = String.format(Locale.UK, "%s", Build.VERSION.RELEASE)
                            val subject = "Feedback on Example Weather for Android version $version"
                            // The body starts with blank lines for the user's own text, followed
                            // by the formatted details. smallestWidthDp is a Float, so 360 prints
                            // as "sw360.0dp". This format call uses the default locale.
                            val body =
                                "\nPlease write your feedback above. The following technical details will also help us to address your feedback:\n\n " +
                                    String.format(
                                        "Device Model: %s\nScreen: %s\nWindow: %s\nAndroid Version: %s\nExample Weather Version: %s\nLayout: sw%sdp",
                                        deviceModel,
                                        screen,
                                        window,
                                        androidVersion,
                                        version,
                                        smallestWidthDp,
                                    )
                            // The message/rfc822 type together with the subject, recipient array
                            // and text extras makes a send intent meant for email apps.
                            val emailIntent = Intent(Intent.ACTION_SEND).apply {
                                type = "message/rfc822"
                                putExtra(Intent.EXTRA_SUBJECT, subject)
                                putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@weather-app.example"))
                                putExtra(Intent.EXTRA_TEXT, body)
                            }
                            try {
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity run when the held
                                // context is not an Activity, and IntentUtils.withEmailClient
                                // receives the package manager to shape the intent first.
                                context.startActivity(IntentUtils.withEmailClient(emailIntent, context.packageManager).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            } catch (throwable: Exception) {
                                throwable.toString()
                                Logging.reporter.log()
                                Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_LONG).show()
                            }
                        } else {
                            do {
                                val current = stateFlow.value
                            } while (!stateFlow.compareAndSet(current, SettingsState.copyWith(current as SettingsState, null, true, null, false, false, false, false, 0, 1021)))
                        }
                    // Each link action navigates to its own fixed destination, while the back
                    // action above navigates with null.
                    action == PrivacyLinkClicked -> viewModel.navigateTo(PrivacyDestination)
                    action == TermsLinkClicked -> viewModel.navigateTo(TermsDestination)
                    action == LicencesLinkClicked -> viewModel.navigateTo(LicencesDestination)
                    action == AccessibilityLinkClicked -> viewModel.navigateTo(AccessibilityDestination)
                    else -> {
                        val preferences = viewModel.preferences
                        when (action) {
                            is EndOfDaySelected -> {
                                // Option 0 turns end-of-day on, and any other option value turns
                                // it off.
                                val endOfDay = action.option == 0
                                // The shared displaySettings flow is updated first, then the
                                // matching string is saved, then the screen state is updated. Once
                                // the branch returns, all three agree.
                                val displaySettings = preferences.displaySettings
                                do {
                                    val current = displaySettings.value
                                } while (!displaySettings.compareAndSet(current, DisplaySettings.copyWith(current as DisplaySettings, false, endOfDay, 0, 5)))
                                // The stored value is one of two strings supplied by the
                                // preferences object, not the boolean itself.
                                val value = if (endOfDay) preferences.endOfDayEnabledValue else preferences.endOfDayDisabledValue
                                preferences.prefs.edit().putString(preferences.endOfDayKey, value).apply()
                                do {
                                    val current = stateFlow.value
                                } while (!stateFlow.compareAndSet(current, SettingsState.copyWith(current as SettingsState, null, false, null, false, endOfDay, false, false, 0, 1003)))
                            }
                            is TimeFormatSelected -> {
                                // Option 0 selects 24-hour time and any other option selects
                                // 12-hour. As with end-of-day, the choice is saved as one of two
                                // strings from the preferences object.
                                val timeFormat24h = action.option == 0
                                val displaySettings = preferences.displaySettings
                                do {
                                    val current = displaySettings.value
                                } while (!displaySettings.compareAndSet(current, DisplaySettings.copyWith(current as DisplaySettings, timeFormat24h, false, 0, 6)))
                                val value = if (timeFormat24h) preferences.timeFormat24hValue else preferences.timeFormat12hValue
                                preferences.prefs.edit().putString(preferences.timeFormatKey, value).apply()
                                do {
                                    val current = stateFlow.value
                                } while (!stateFlow.compareAndSet(current, SettingsState.copyWith(current as SettingsState, null, false, null, timeFormat24h, false, false, false, 0, 1011)))
                            }
                            is PillStyleSelected -> {
                                // Pill style is saved as a plain boolean, and this branch does not
                                // touch displaySettings.
                                val pill = action.option == 0
                                preferences.prefs.edit().putBoolean(preferences.pillStyleKey, pill).apply()
                                do {
                                    val current = stateFlow.value
                                } while (!stateFlow.compareAndSet(current, SettingsState.copyWith(current as SettingsState, null, false, null, false, false, false, pill, 0, 955)))
                            }
                            is ShareClientInfoToggled -> {
                                // The new flag is saved to preferences before refreshTracking is
                                // called on the environment, and then copied into the screen
                                // state.
                                val shareAnonymousClientInfo = action.enabled
                                preferences.prefs.edit().putBoolean(preferences.shareClientInfoKey, shareAnonymousClientInfo).apply()
                                (viewModel.environment as DefaultAppEnvironment).refreshTracking()
                                do {
                                    val current = stateFlow.value
                                } while (!stateFlow.compareAndSet(current, SettingsState.copyWith(current as SettingsState, null, false, null, false, false, shareAnonymousClientInfo, false, 0, 991)))
                            }
                            is UsageSharingSelected -> {
                                // Usage sharing carries an Int, which is written unchanged to
                                // displaySettings, to preferences with putInt, and to the screen
                                // state.
                                val shareUsageInformation = action.value
                                val displaySettings = preferences.displaySettings
                                do {
                                    val current = displaySettings.value
                                } while (!displaySettings.compareAndSet(current, DisplaySettings.copyWith(current as DisplaySettings, false, false, shareUsageInformation, 3)))
                                preferences.prefs.edit().putInt(preferences.usageSharingKey, shareUsageInformation).apply()
                                do {
                                    val current = stateFlow.value
                                } while (!stateFlow.compareAndSet(current, SettingsState.copyWith(current as SettingsState, null, false, null, false, false, false, false, shareUsageInformation, 891)))
                            }
                        }
                    }
                }
                Unit
            }
            // Passes the JSON value to the receiver's parser and returns its result directly.
            3 -> (receiver as ConfigPayloadParser).parse(argument as JsonValue)
            4 -> {
                val value = argument as JsonValue
                receiver as AssociatedIdentifiersFactory
                // A value whose backing field is not a JsonMap throws JsonException, with the
                // value in the message, instead of returning null.
                if (value.d !is JsonMap) {
                    throw JsonException("Associated identifiers not found in JsonValue: $value", 0)
                }
                // Each map entry becomes a key paired with its string form from t(). Keys come
                // from a map, so no duplicates arise.
                val identifiers = value.r().associateBy({ it.key }, { it.value.t() })
                AssociatedIdentifiers(identifiers)
            }
            // Branches 5 and 6 are identical: both pass the command to the same handle method and
            // return Unit.
            5 -> {
                (receiver as CommandHandler).handle(argument as Command)
                Unit
            }
            6 -> {
                (receiver as CommandHandler).handle(argument as Command)
                Unit
            }
            7 -> {
                // Records a back-button click together with the deep-link string on the consent
                // screen's analytics. This branch does not navigate.
                val deepLink = argument as String
                val linkingViewModel = receiver as AccountLinkingConsentViewModel
                AccountLinkingAnalytics.trackButtonClick(linkingViewModel.analytics, "id.account_linking_consent_screen.alexa.page", deepLink, "Back")
                Unit
            }
            // Parses the string with the receiver's parser and returns the result unchanged.
            8 -> (receiver as JsonStringParser).parse(argument as String)
            9 -> {
                val text = argument as String
                receiver as StringHasher
                // The hash is computed over the UTF-8 bytes, so the result does not depend on the
                // platform's default charset.
                val bytes = text.toByteArray(StandardCharsets.UTF_8)
                val length = bytes.size
                // 64-bit fingerprint of the UTF-8 bytes; the mixing scheme depends on the input length.
                var hash = -7286425919675154353L
                // Length decides the path: 0 keeps the starting constant, and 1–3, 4–7, 8–16,
                // 17–32, 33–64 and over 64 bytes each have their own mixing.
                if (length <= 32) {
                    if (length <= 16) {
                        // For 8 to 16 bytes, the first and last 8 bytes are read. These reads
                        // overlap when the length is under 16, so 10 bytes reads offsets 0–7 and
                        // 2–9.
                        if (length >= 8) {
                            val mul = length * 2L + -7286425919675154353L
                            val first = StringHasher.readLong(0, bytes) + -7286425919675154353L
                            val last = StringHasher.readLong(length - 8, bytes)
                            hash = StringHasher.hashLength16(
                                java.lang.Long.rotateRight(last, 37) * mul + first,
                                (java.lang.Long.rotateRight(first, 25) + last) * mul,
                                mul,
                            )
                        } else if (length >= 4) {
                            // For 4 to 7 bytes, the first and last 4-byte reads are masked to
                            // unsigned 32 bits. With 5 bytes they cover offsets 0–3 and 1–4.
                            hash = StringHasher.hashLength16(
                                length + ((StringHasher.readInt(0, bytes).toLong() and 0xffffffffL) shl 3),
                                StringHasher.readInt(length - 4, bytes).toLong() and 0xffffffffL,
                                length * 2 + -7286425919675154353L,
                            )
                        } else if (length > 0) {
                            // For 1 to 3 bytes, the first byte, the middle byte at index length /
                            // 2 and the last byte are mixed. Length 3 uses bytes 0, 1 and 2, and
                            // length 1 uses byte 0 three times. The final xor with a 47-bit shift
                            // folds high bits downward.
                            val mixed = ((bytes[0].toInt() and 0xff) + ((bytes[length shr 1].toInt() and 0xff) shl 8)) * -7286425919675154353L xor
                                (length + ((bytes[length - 1].toInt() and 0xff) shl 2)) * -4348849565147123417L
                            hash = -7286425919675154353L * (mixed xor (mixed ushr 47))
                        }
                    } else {
                        // For 17 to 32 bytes, four 8-byte reads start at 0, 8, length - 8 and
                        // length - 16. They overlap when the length is under 32; at 20 bytes, for
                        // example, offsets 4 and 12 overlap the first two reads.
                        val mul = length * 2L + -7286425919675154353L
                        val a = StringHasher.readLong(0, bytes) * -5435081209227447693L
                        val b = StringHasher.readLong(8, bytes)
                        val c = StringHasher.readLong(length - 8, bytes) * mul
                        val d = StringHasher.readLong(length - 16, bytes) * -7286425919675154353L
                        val rotated = java.lang.Long.rotateRight(a + b, 43)
                        hash = StringHasher.hashLength16(
                            java.lang.Long.rotateRight(c, 30) + rotated + d,
                            java.lang.Long.rotateRight(b + -7286425919675154353L, 18) + a + c,
                            mul,
                        )
                    }
                } else if (length > 64) {
                    // For over 64 bytes, v and w are two-word accumulators that start at zero and
                    // are passed as the last argument to hashLength32WithSeeds. x, y and z carry
                    // state from one 64-byte chunk to the next.
                    val v = LongArray(2)
                    val w = LongArray(2)
                    var x = StringHasher.readLong(0, bytes) + 95310865018149119L
                    val lastByte = length - 1
                    // end is the start of the final chunk, rounded down to a multiple of 64. For
                    // length 100, lastByte 99 gives end 64, tail 35, lastChunk 99 and
                    // lastChunkStart 36.
                    val end = lastByte / 64 * 64
                    val tail = lastByte and 0x3f
                    val lastChunk = end + tail
                    // The final pass always reads the last 64 bytes, so it overlaps earlier chunks
                    // unless the length is a multiple of 64. With 128 bytes, lastChunkStart is 64
                    // and nothing overlaps.
                    val lastChunkStart = lastChunk - 63
                    var y = 2480279821605975764L
                    var z = 1390051526045402406L
                    var offset = 0
                    // Chunks are processed from offset 0 until offset reaches end. Any length over
                    // 64 makes end at least 64, so the body runs at least once; for length 100 it
                    // runs once, over bytes 0 to 63.
                    while (true) {
                        val sum = x + y + v[0]
                        val xMixed = java.lang.Long.rotateRight(StringHasher.readLong(offset + 8, bytes) + sum, 37) * -5435081209227447693L
                        val ySum = y + v[1]
                        val yMixed = java.lang.Long.rotateRight(StringHasher.readLong(offset + 48, bytes) + ySum, 42) * -5435081209227447693L
                        val xNext = xMixed xor w[1]
                        val v0 = v[0]
                        y = StringHasher.readLong(offset + 40, bytes) + v0 + yMixed
                        x = java.lang.Long.rotateRight(z + w[0], 33) * -5435081209227447693L
                        StringHasher.hashLength32WithSeeds(bytes, offset, v[1] * -5435081209227447693L, xNext + w[0], v)
                        StringHasher.hashLength32WithSeeds(bytes, offset + 32, x + w[1], StringHasher.readLong(offset + 16, bytes) + y, w)
                        offset += 64
                        // The final pass sits inside the loop and runs once offset equals end. Its
                        // return leaves invoke with the hash directly, skipping the hash
                        // expression at the end of the branch.
                        if (offset == end) {
                            // The multiplier for the final mixing depends on the low byte of
                            // xNext, so it changes with the data and not only with the length.
                            val mul = ((xNext and 0xffL) shl 1) + -5435081209227447693L
                            // The tail length is added into w[0] and folded into v[0] before the
                            // last chunk is mixed, so inputs of different lengths that share a
                            // final chunk still mix differently.
                            w[0] += tail.toLong()
                            v[0] += w[0]
                            w[0] += v[0]
                            val sumFinal = x + y + v[0]
                            val xFinal = java.lang.Long.rotateRight(StringHasher.readLong(lastChunk - 55, bytes) + sumFinal, 37) * mul
                            val ySumFinal = y + v[1]
                            val yFinal = java.lang.Long.rotateRight(StringHasher.readLong(lastChunk - 15, bytes) + ySumFinal, 42) * mul
                            val xMixedFinal = xFinal xor (w[1] * 9L)
                            val v0Times9 = v[0] * 9L
                            val yNext = StringHasher.readLong(lastChunk - 23, bytes) + v0Times9 + yFinal
                            val zNext = java.lang.Long.rotateRight(xNext + w[0], 33) * mul
                            StringHasher.hashLength32WithSeeds(bytes, lastChunkStart, v[1] * mul, xMixedFinal + w[0], v)
                            val secondStart = lastChunk - 31
                            val seed = zNext + w[1]
                            StringHasher.hashLength32WithSeeds(bytes, secondStart, seed, StringHasher.readLong(lastChunk - 47, bytes) + yNext, w)
                            hash = StringHasher.hashLength16(
                                (yNext xor (yNext ushr 47)) * -4348849565147123417L + StringHasher.hashLength16(v[0], w[0], mul) + xMixedFinal,
                                StringHasher.hashLength16(v[1], w[1], mul) + zNext,
                                mul,
                            )
                            return hash
                        }
                        // z takes xNext only when more chunks remain, and it seeds the next
                        // iteration's x update.
                        z = xNext
                    }
                } else {
                    // For 33 to 64 bytes, the 17-to-32 mixing is first applied to the outer 16
                    // bytes at each end.
                    val mul = length * 2L + -7286425919675154353L
                    val a = StringHasher.readLong(0, bytes) * -7286425919675154353L
                    val b = StringHasher.readLong(8, bytes)
                    val c = StringHasher.readLong(length - 8, bytes) * mul
                    val d = StringHasher.readLong(length - 16, bytes) * -7286425919675154353L
                    val rotated = java.lang.Long.rotateRight(a + b, 43)
                    val y = java.lang.Long.rotateRight(c, 30) + rotated + d
                    val zHash = StringHasher.hashLength16(y, java.lang.Long.rotateRight(b + -7286425919675154353L, 18) + a + c, mul)
                    // A second round mixes bytes 16–31 and the pair at length - 32 and length -
                    // 24, seeded with y and zHash from the first round, so every byte of a 33- to
                    // 64-byte input is read.
                    val e = StringHasher.readLong(16, bytes) * mul
                    val f = StringHasher.readLong(24, bytes)
                    val g = (StringHasher.readLong(length - 32, bytes) + y) * mul
                    val h = (StringHasher.readLong(length - 24, bytes) + zHash) * mul
                    val rotatedEf = java.lang.Long.rotateRight(e + f, 43)
                    hash = StringHasher.hashLength16(
                        java.lang.Long.rotateRight(g, 30) + rotatedEf + h,
                        java.lang.Long.rotateRight(f + a, 18) + e + g,
                        mul,
                    )
                }
                hash
            }
            10 -> {
                val value = argument as JsonValue
                receiver as AudienceResultFactory
                val content = value.w()
                val audienceMatchValue = content.f("audience_match")
                // A missing audience_match reports through JsonErrors.fail, and the branch returns
                // null without building a result.
                if (audienceMatchValue == null) {
                    JsonErrors.fail("Missing required field: 'audience_match'")
                    return null
                }
                // matchType is set to Boolean::class, so the value is read with b(false) in the
                // matching branch below.
                val matchType: KClass<*> = Boolean::class
                val audienceMatch: Boolean
                if (matchType == String::class) {
                    audienceMatch = audienceMatchValue.t() as Boolean
                } else if (matchType == CharSequence::class) {
                    audienceMatch = audienceMatchValue.t() as Boolean
                } else if (matchType == Boolean::class) {
                    audienceMatch = audienceMatchValue.b(false)
                } else if (matchType == Long::class) {
                    audienceMatch = audienceMatchValue.k(0L) as Boolean
                } else if (matchType == ULong::class) {
                    audienceMatch = audienceMatchValue.k(0L).toULong() as Boolean
                } else if (matchType == Double::class) {
                    audienceMatch = audienceMatchValue.d(0.0) as Boolean
                } else if (matchType == Float::class) {
                    audienceMatch = audienceMatchValue.e(0.0f) as Boolean
                } else if (matchType == Int::class) {
                    audienceMatch = audienceMatchValue.f(0) as Boolean
                } else if (matchType == UInt::class) {
                    audienceMatch = audienceMatchValue.f(0).toUInt() as Boolean
                } else if (matchType == JsonList::class) {
                    val list = audienceMatchValue.q()
                    if (list == null) {
                        Guard.nullCast("null cannot be cast to non-null type kotlin.Boolean")
                        return null
                    }
                    audienceMatch = list as Boolean
                } else if (matchType == JsonMap::class) {
                    val map = audienceMatchValue.r()
                    if (map == null) {
                        Guard.nullCast("null cannot be cast to non-null type kotlin.Boolean")
                        return null
                    }
                    audienceMatch = map as Boolean
                } else {
                    if (matchType != JsonValue::class) {
                        JsonErrors.fail("Invalid type 'Boolean' for field 'audience_match'")
                        return null
                    }
                    audienceMatch = audienceMatchValue as Boolean
                }
                // message and actions are optional. message is parsed only when present, and
                // actions is passed on as the raw JsonValue or null.
                val message = content.f("message")?.let { MessagePayloadParser.parse(it) }
                val actions = content.f("actions")
                AudienceResult(audienceMatch, message, actions)
            }
            11 -> {
                val type = argument as TabEvent
                val viewModel = receiver as BottomNavViewModel
                val eventLogger = viewModel.eventLogger
                when (type) {
                    // Refresh launches a LocationRefreshTask on the repository's own scope rather
                    // than the view model's.
                    RefreshRequested -> {
                        val repository = viewModel.locations
                        Coroutines.launch(repository.scope, null, null, LocationRefreshTask(repository, 0, null, 4), 3)
                    }
                    HomeTabClicked -> {
                        // Each tab click logs a fixed event name with null parameters and changes
                        // no state.
                        eventLogger.logEvent("click_hometab", null)
                    }
                    LocationTabClicked -> {
                        eventLogger.logEvent("click_locationtab", null)
                    }
                    DiscoverTabClicked -> {
                        eventLogger.logEvent("click_discovertab", null)
                    }
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
                Unit
            }
            12 -> (receiver as TextValueParser).parse(argument as String)
            13 -> {
                val event = argument as MenuEvent
                val viewModel = receiver as MenuViewModel
                // Both names refer to viewModel.analytics, so page views, clicks and impressions
                // in this branch all go to the same object.
                val activityNavigation = viewModel.analytics
                val eventLogger = viewModel.analytics
                when (event) {
                    MenuDismissed -> {
                        // Dismissal launches MenuRefreshTask on the view model's scope and
                        // replaces the state with a fresh default MenuState through a retry loop.
                        Coroutines.launch(ViewModelScopes.scopeOf(viewModel), null, null, MenuRefreshTask(viewModel, null, 2), 3)
                        val stateFlow = viewModel.state
                        do {
                            val currentState = stateFlow.value
                            currentState as MenuState
                        } while (!stateFlow.compareAndSet(currentState, MenuState()))
                    }
                    CustomDiscoverClicked -> {
                        // Each link click logs the menu click and then its page view. The custom
                        // item records the menu page itself.
                        eventLogger.trackClick("menu", "custom-discover-item", null)
                        activityNavigation.trackPage("weather.menu.page")
                    }
                    WeatherWarningsClicked -> {
                        eventLogger.trackClick("menu", "weatherwarnings", null)
                        activityNavigation.trackPage("weather.weatherwarnings.link.page")
                    }
                    FloodWarningsClicked -> {
                        eventLogger.trackClick("menu", "floodwarnings", null)
                        activityNavigation.trackPage("weather.floodwarnings.link.page")
                    }
                    TideTablesClicked -> {
                        eventLogger.trackClick("menu", "tide-tables", null)
                        activityNavigation.trackPage("weather.tidetables.link.page")
                    }
                    MapsClicked -> {
                        eventLogger.trackClick("menu", "maps", null)
                        activityNavigation.trackPage("weather.maps.link.page")
                    }
                    MenuOpened -> {
                        // MenuOpened reads the current config. The custom-discover impression is
                        // sent only when that feature is enabled, while the four other impressions
                        // are always sent.
                        val hasCustomDiscovery = (viewModel.configSource.config.value as AppConfig).customDiscovery.isEnabled()
                        activityNavigation.trackPage("weather.menu.page")
                        if (hasCustomDiscovery == true) {
                            eventLogger.trackImpression("menu", "custom-discover-item")
                        }
                        eventLogger.trackImpression("menu", "weatherwarnings")
                        eventLogger.trackImpression("menu", "floodwarnings")
                        eventLogger.trackImpression("menu", "tide-tables")
                        eventLogger.trackImpression("menu", "maps")
                    }
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
                Unit
            }
            14 -> {
                val code = argument as String
                val fragment = receiver as AccountLinkingFragment
                val clientId = fragment.accountLinkingViewModel.clientId
                // When clientId equals the client id compared here, the code, state and redirect
                // URI go back to the calling activity as result extras, and that activity
                // finishes.
                if (clientId == LinkingClients.sonos.clientId) {
                    val intent =
                        Intent()
                            .putExtra("com.sonos.MusicServicesWizard.extras.code", code)
                            .putExtra(
                                "com.sonos.MusicServicesWizard.extras.state",
                                fragment.accountLinkingViewModel.state,
                            )
                            .putExtra(
                                "com.sonos.MusicServicesWizard.extras.callbackPath",
                                fragment.accountLinkingViewModel.redirectUri,
                            )
                    // hostActivity() can be null. In that case the result is not set and nothing
                    // finishes.
                    fragment.hostActivity()?.setResult(Activity.RESULT_OK, intent)
                    fragment.hostActivity()?.finish()
                } else {
                    // Other clients get a redirect built by appending state and code: redirectUri
                    // R, state S and code C give R?state=S&code=C.
                    val redirectUrl =
                        "${fragment.accountLinkingViewModel.redirectUri}?state=${fragment.accountLinkingViewModel.state}&code=$code"
                    val intent = Intent(Intent.ACTION_VIEW, Objects.requireNonNull(Uri.parse(redirectUrl)))
                    val host = fragment.host
                    // With no host, StateErrors.illegalState is called and the branch returns null
                    // instead of starting the view intent.
                    if (host == null) {
                        StateErrors.illegalState("Fragment ", fragment, " not attached to Activity")
                        return null
                    }
                    // The view intent starts from the host's context, and then the host activity
                    // finishes.
                    host.context.startActivity(intent, null)
                    fragment.hostActivity()?.finish()
                }
                Unit
            }
            15 -> {
                val json = argument as JsonValue
                receiver as ContactDataFactory
                // Each tag group becomes a set of strings. Elements whose n() is null are dropped,
                // and duplicate tags collapse into one.
                val tagGroups =
                    MapFactory.copyOf(json.r().i("tag_groups").r().d).mapValues { (_, value) ->
                        (value as JsonValue).q().d.mapNotNull { (it as JsonValue).n() }.toSet()
                    }
                // Attributes are copied as a map without converting their values.
                val attributes = MapFactory.copyOf(json.r().i("attributes").r().d)
                // Each subscription list becomes a set of scopes built by
                // SubscriptionScope.fromJson from every element.
                val subscriptionLists =
                    MapFactory.copyOf(json.r().i("subscription_lists").r().d).mapValues { (_, value) ->
                        (value as JsonValue).q().d.map { SubscriptionScope.fromJson(it as JsonValue) }.toSet()
                    }
                val associatedIdentifiers = ArrayList<AssociatedChannel>()
                // Each associated channel needs channel_id and channel_type. The first missing
                // field reports a failure, and the whole branch returns null, discarding channels
                // already parsed.
                for (element in json.r().i("associated_channels").q().d) {
                    val item = element as JsonValue
                    val channelIdValue = item.w().f("channel_id")
                    if (channelIdValue == null) {
                        JsonErrors.fail("Missing required field: 'channel_id'")
                        return null
                    }
                    // idType is set to String::class, so channel_id is read through t().
                    val idType: KClass<*> = String::class
                    val channelId: String
                    if (idType == String::class) {
                        channelId = channelIdValue.t()
                    } else if (idType == CharSequence::class) {
                        channelId = channelIdValue.t()
                    } else if (idType == Boolean::class) {
                        channelId = channelIdValue.b(false) as String
                    } else if (idType == Long::class) {
                        channelId = channelIdValue.k(0L) as String
                    } else if (idType == ULong::class) {
                        channelId = channelIdValue.k(0L).toULong() as String
                    } else if (idType == Double::class) {
                        channelId = channelIdValue.d(0.0) as String
                    } else if (idType == Float::class) {
                        channelId = channelIdValue.e(0.0f) as String
                    } else if (idType == Int::class) {
                        channelId = channelIdValue.f(0) as String
                    } else if (idType == UInt::class) {
                        channelId = channelIdValue.f(0).toUInt() as String
                    } else if (idType == JsonList::class) {
                        val list = channelIdValue.q()
                        if (list == null) {
                            Guard.nullCast("null cannot be cast to non-null type kotlin.String")
                            return null
                        }
                        channelId = list as String
                    } else if (idType == JsonMap::class) {
                        val map = channelIdValue.r()
                        if (map == null) {
                            Guard.nullCast("null cannot be cast to non-null type kotlin.String")
                            return null
                        }
                        channelId = map as String
                    } else {
                        if (idType != JsonValue::class) {
                            JsonErrors.fail("Invalid type 'String' for field 'channel_id'")
                            return null
                        }
                        channelId = channelIdValue as String
                    }
                    var channelType: JsonValue? = item.w().f("channel_type")
                    if (channelType == null) {
                        JsonErrors.fail("Missing required field: 'channel_type'")
                        return null
                    }
                    // typeClass is set to JsonValue::class, so channel_type is used as found and
                    // passed to ChannelType.fromJson.
                    val typeClass: KClass<*> = JsonValue::class
                    if (typeClass == String::class) {
                        channelType = channelType.t() as JsonValue
                    } else if (typeClass == CharSequence::class) {
                        channelType = channelType.t() as JsonValue
                    } else if (typeClass == Boolean::class) {
                        channelType = channelType.b(false) as JsonValue
                    } else if (typeClass == Long::class) {
                        channelType = channelType.k(0L) as JsonValue
                    } else if (typeClass == ULong::class) {
                        channelType = channelType.k(0L).toULong() as JsonValue
                    } else if (typeClass == Double::class) {
                        channelType = channelType.d(0.0) as JsonValue
                    } else if (typeClass == Float::class) {
                        channelType = channelType.e(0.0f) as JsonValue
                    } else if (typeClass == Int::class) {
                        channelType = channelType.f(0) as JsonValue
                    } else if (typeClass == UInt::class) {
                        channelType = channelType.f(0).toUInt() as JsonValue
                    } else if (typeClass == JsonList::class) {
                        val list = channelType.q()
                        if (list == null) {
                            Guard.nullCast("null cannot be cast to non-null type com.urbanairship.json.JsonValue")
                            return null
                        }
                        channelType = list as JsonValue
                    } else if (typeClass == JsonMap::class) {
                        val map = channelType.r()
                        if (map == null) {
                            Guard.nullCast("null cannot be cast to non-null type com.urbanairship.json.JsonValue")
                            return null
                        }
                        channelType = map as JsonValue
                    } else if (typeClass != JsonValue::class) {
                        throw JsonException("Invalid type '${JsonValue::class.java.simpleName}' for field 'channel_type'", 0)
                    }
                    // Channels are added in input order. Duplicate entries are kept, because the
                    // list is not deduplicated.
                    associatedIdentifiers.add(AssociatedChannel(channelId, ChannelType.fromJson(channelType)))
                }
                ContactData(
                    tagGroups,
                    attributes,
                    subscriptionLists,
                    associatedIdentifiers,
                )
            }
            16 -> {
                val action = argument as NotificationSettingsAction
                val viewModel = receiver as NotificationSettingsViewModel
                val dependencies = viewModel.errorHandler
                val notificationSettings = viewModel.pushSettings
                val notificationSharedPrefs = viewModel.preferences
                val stateFlow = viewModel.state
                when {
                    action == DailyForecastToggled -> {
                        val enabledKey = notificationSharedPrefs.dailyForecastEnabledKey
                        // The toggle reads the saved flag, not the state flow, then flips it and
                        // subscribes or unsubscribes using the hour currently selected in state.
                        val enabled = notificationSharedPrefs.prefs.getBoolean(enabledKey, false)
                        val newValue = !enabled
                        if (!enabled) {
                            val hour = (stateFlow.value as NotificationState).selectedHour
                            notificationSettings.subscribeDailyForecast(hour)
                        } else {
                            val hour = (stateFlow.value as NotificationState).selectedHour
                            notificationSettings.unsubscribeDailyForecast(hour)
                        }
                        // The new flag is saved before the state update, so preferences and state
                        // match when the branch returns.
                        notificationSharedPrefs.prefs
                            .edit()
                            .putBoolean(enabledKey, newValue)
                            .apply()
                        do {
                            val current = stateFlow.value
                        } while (!stateFlow.compareAndSet(current, NotificationState.copyWith(current as NotificationState, newValue, false, 0, null, false, null, false, false, 2046)))
                    }
                    action is DailyForecastHourSelected -> {
                        val dayOption = action.hour
                        // The previous hour is read from state before the state update below, so
                        // changeDailyForecastHour receives both the new hour and the old one.
                        // Updating state first would pass the new hour twice.
                        val currentHour = (stateFlow.value as NotificationState).selectedHour
                        notificationSettings.changeDailyForecastHour(dayOption, currentHour)
                        notificationSharedPrefs.prefs
                            .edit()
                            .putInt(notificationSharedPrefs.dailyForecastHourKey, dayOption)
                            .apply()
                        do {
                            val current = stateFlow.value
                        } while (!stateFlow.compareAndSet(current, NotificationState.copyWith(current as NotificationState, false, false, dayOption, null, false, null, false, false, 2037)))
                    }
                    action is NotificationsPermissionChanged -> {
                        // The permission result is copied into state only. No preference or
                        // subscription changes.
                        val temperature = action.granted
                        do {
                            val current = stateFlow.value
                        } while (!stateFlow.compareAndSet(current, NotificationState.copyWith(current as NotificationState, false, temperature, 0, null, false, null, false, false, 2045)))
                    }
                    action is DailyForecastSwitched -> {
                        val enable = action.enabled
                        val drawerType = action.text
                        // The switch logs a select event whose item_type follows the new value, so
                        // enabling gives toggle-on and disabling gives toggle-off.
                        val analytics = dependencies.analytics as Analytics
                        val itemType = if (enable) "toggle-on" else "toggle-off"
                        ErrorHandler.logEvent(
                            analytics,
                            MapFactory.of(
                                "group_type" to "notifications-page",
                                "group_name" to "daily-forecast",
                                "item_type" to itemType,
                                "item_name" to "daily-forecast",
                                "item_text" to drawerType,
                                "event_type" to "viewability",
                                "event_action" to "select",
                                "event_interaction_type" to "tap",
                                "event_spec_id" to "6be32723-17f2-4f0c-95c0-af00c0ed148e",
                                "event_spec_version" to "1.0.0",
                            ),
                        )
                        if (enable) {
                            // Unlike the toggle branch, the hour comes from selectedTime.hour
                            // rather than selectedHour.
                            val hour = (stateFlow.value as NotificationState).selectedTime.hour
                            notificationSettings.subscribeDailyForecast(hour)
                        } else {
                            val hour = (stateFlow.value as NotificationState).selectedTime.hour
                            notificationSettings.unsubscribeDailyForecast(hour)
                        }
                        notificationSharedPrefs.prefs
                            .edit()
                            .putBoolean(notificationSharedPrefs.dailyForecastEnabledKey, enable)
                            .apply()
                        do {
                            val current = stateFlow.value
                        } while (!stateFlow.compareAndSet(current, NotificationState.copyWith(current as NotificationState, enable, false, 0, null, false, null, false, false, 2046)))
                    }
                    action is DailyForecastTimeSelected -> {
                        // Time selection uses the hour for the subscription change and the saved
                        // preference, but stores the full time value in state.
                        val launchUri = action.time
                        val hour = launchUri.hour
                        val currentHour = (stateFlow.value as NotificationState).selectedTime.hour
                        notificationSettings.changeDailyForecastHour(hour, currentHour)
                        notificationSharedPrefs.prefs
                            .edit()
                            .putInt(notificationSharedPrefs.dailyForecastHourKey, hour)
                            .apply()
                        do {
                            val current = stateFlow.value
                        } while (!stateFlow.compareAndSet(current, NotificationState.copyWith(current as NotificationState, false, false, 0, launchUri, false, null, false, false, 2031)))
                    }
                    action is WeatherWarningsSwitched -> {
                        val enable = action.enabled
                        val drawerType = action.text
                        val analytics = dependencies.analytics as Analytics
                        val itemType = if (enable) "toggle-on" else "toggle-off"
                        ErrorHandler.logEvent(
                            analytics,
                            MapFactory.of(
                                "group_type" to "notifications-page",
                                "group_name" to "weather-warnings",
                                "item_type" to itemType,
                                "item_name" to "weather-warnings",
                                "item_text" to drawerType,
                                "event_type" to "viewability",
                                "event_action" to "select",
                                "event_interaction_type" to "tap",
                                "event_spec_id" to "6be32723-17f2-4f0c-95c0-af00c0ed148e",
                                "event_spec_version" to "1.0.0",
                            ),
                        )
                        // The tag edit runs only when Airship.h() returns true. The preference
                        // write and state update below run either way.
                        if (Airship.h()) {
                            val pushManager = Airship.b()
                            ie(pushManager).apply {
                                if (enable) {
                                    b.remove("weather_warnings_enabled")
                                    a.add("weather_warnings_enabled")
                                } else {
                                    b("weather_warnings_enabled")
                                }
                            }.a()
                        }
                        notificationSharedPrefs.prefs
                            .edit()
                            .putBoolean(notificationSharedPrefs.weatherWarningsEnabledKey, enable)
                            .apply()
                        do {
                            val current = stateFlow.value
                        } while (!stateFlow.compareAndSet(current, NotificationState.copyWith(current as NotificationState, false, false, 0, null, enable, null, false, false, 1983)))
                    }
                    action is PostcodeUpdateClicked -> {
                        val newLocation = action.postcode
                        // The postcode update logs a button event with the postcode text and sets
                        // a state flag to true. PostcodeDialogDismissed writes the same copy with
                        // that flag false.
                        ErrorHandler.logEvent(dependencies.analytics as Analytics, ErrorHandler.buttonEvent("postcode-update", newLocation))
                        do {
                            val current = stateFlow.value
                        } while (!stateFlow.compareAndSet(current, NotificationState.copyWith(current as NotificationState, false, false, 0, null, false, null, true, false, 1791)))
                    }
                    action is LearnMoreClicked -> {
                        val drawerType = action.text
                        // Learn-more only logs a button event with its text, and state stays
                        // unchanged.
                        ErrorHandler.logEvent(dependencies.analytics as Analytics, ErrorHandler.buttonEvent("learn-more", drawerType))
                    }
                    action is PostcodeDialogDismissed -> {
                        do {
                            val current = stateFlow.value
                        } while (!stateFlow.compareAndSet(current, NotificationState.copyWith(current as NotificationState, false, false, 0, null, false, null, false, false, 1791)))
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }
            // Passes the new query text to the handler and returns whatever onQueryChanged
            // returns.
            17 -> (receiver as QueryHandler).onQueryChanged(argument as String)
            18 -> (receiver as ChartRenderer).draw(argument as DrawContext)
            19 -> {
                val tab = argument as ChartInput
                // Each call wraps the renderer and input in a new session object, which is
                // returned.
                ChartRendererSession(receiver as ChartRenderer, tab)
            }
            20 -> {
                val action = argument as TooltipEvent
                val pair = receiver as TooltipViewModel
                val dependencies = pair.locations
                val menuPrefs = pair.preferences
                val drawerState = pair.state
                when {
                    action == TooltipShown -> {
                        // The location count decides what is recorded. Exactly 1 sets the
                        // single-location flag. More than 1 sets the static flag and increments
                        // the saved count, so 2 becomes 3. A count of 0 records nothing.
                        val locationCount = (dependencies.store.items.value as List<*>).size
                        if (locationCount == 1) {
                            menuPrefs.prefs.edit().putBoolean("singleLocationTooltipCurrentLocationShown", true).apply()
                        } else if (locationCount > 1) {
                            AppUtils.multiLocationTooltipShown = true
                            val shownCount = menuPrefs.prefs.getInt("multiLocationTooltipShownCount", 0)
                            menuPrefs.prefs.edit().putInt("multiLocationTooltipShownCount", shownCount + 1).apply()
                        }
                        // The second flag of the copied state is true only when there is more than
                        // one location.
                        do {
                            val current = drawerState.value
                        } while (!drawerState.compareAndSet(current, TooltipState.copyWith(current as TooltipState, false, locationCount > 1, 2)))
                    }
                    action == VerticalForecastTooltipDismissed -> {
                        // The permanent dismissal flag is written first. apply updates the
                        // in-memory preferences at once, so the read inside the loop sees true and
                        // showVerticalTooltip is always false here.
                        menuPrefs.prefs.edit().putBoolean("verticalForecastTooltipDismissedForever", true).apply()
                        do {
                            val current = drawerState.value
                            val showVerticalTooltip =
                                !menuPrefs.prefs.getBoolean("verticalForecastTooltipDismissedForever", false) &&
                                    (dependencies.store.items.value as List<*>).size > 1
                            current as TooltipState
                        } while (!drawerState.compareAndSet(current, TooltipState(false, true, showVerticalTooltip)))
                    }
                    action == TooltipCheckRequested -> {
                        // When the tooltip is not dismissed, a check task is launched with the
                        // saved values read here. When it is dismissed, both flags in the copied
                        // state are reset to false.
                        if (!(drawerState.value as TooltipState).dismissed) {
                            // SDK_INT of 28 or higher is passed to the task as isBottomNav.
                            val isBottomNav = Build.VERSION.SDK_INT >= 28
                            val multiLocationShownCount = menuPrefs.prefs.getInt("multiLocationTooltipShownCount", 0)
                            val singleLocationTooltipCurrentLocationShown =
                                menuPrefs.prefs.getBoolean("singleLocationTooltipCurrentLocationShown", false)
                            Coroutines.launch(
                                ViewModelScopes.scopeOf(pair),
                                null,
                                null,
                                TooltipCheckTask(pair, singleLocationTooltipCurrentLocationShown, multiLocationShownCount, isBottomNav, null),
                                3,
                            )
                        } else {
                            do {
                                val current = drawerState.value
                            } while (!drawerState.compareAndSet(current, TooltipState.copyWith(current as TooltipState, false, false, 6)))
                        }
                    }
                    // Hiding writes a copy with both flags false, using a different trailing
                    // argument from the dismissed reset above.
                    action == TooltipHidden -> {
                        do {
                            val current = drawerState.value
                        } while (!drawerState.compareAndSet(current, TooltipState.copyWith(current as TooltipState, false, false, 3)))
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }
            21 -> {
                val json = argument as JsonValue
                receiver as ExperimentResultFactory
                val content = json.w()
                // Missing is_match reports through JsonErrors.fail and returns null. The value is
                // read with b(false), as in the audience branch.
                val matchValue = content.f("is_match")
                if (matchValue == null) {
                    JsonErrors.fail("Missing required field: 'is_match'")
                    return null
                }
                val matchType: KClass<*> = Boolean::class
                val audienceMatch: Boolean
                if (matchType == String::class) {
                    audienceMatch = matchValue.t() as Boolean
                } else if (matchType == CharSequence::class) {
                    audienceMatch = matchValue.t() as Boolean
                } else if (matchType == Boolean::class) {
                    audienceMatch = matchValue.b(false)
                } else if (matchType == Long::class) {
                    audienceMatch = matchValue.k(0L) as Boolean
                } else if (matchType == ULong::class) {
                    audienceMatch = matchValue.k(0L).toULong() as Boolean
                } else if (matchType == Double::class) {
                    audienceMatch = matchValue.d(0.0) as Boolean
                } else if (matchType == Float::class) {
                    audienceMatch = matchValue.e(0.0f) as Boolean
                } else if (matchType == Int::class) {
                    audienceMatch = matchValue.f(0) as Boolean
                } else if (matchType == UInt::class) {
                    audienceMatch = matchValue.f(0).toUInt() as Boolean
                } else if (matchType == JsonList::class) {
                    val list = matchValue.q()
                    if (list == null) {
                        Guard.nullCast("null cannot be cast to non-null type kotlin.Boolean")
                        return null
                    }
                    audienceMatch = list as Boolean
                } else if (matchType == JsonMap::class) {
                    val map = matchValue.r()
                    if (map == null) {
                        Guard.nullCast("null cannot be cast to non-null type kotlin.Boolean")
                        return null
                    }
                    audienceMatch = map as Boolean
                } else {
                    if (matchType != JsonValue::class) {
                        JsonErrors.fail("Invalid type 'Boolean' for field 'is_match'")
                        return null
                    }
                    audienceMatch = matchValue as Boolean
                }
                // reporting_metadata is optional. When present, its list is copied to a Kotlin
                // list; otherwise metadata is null.
                val metadata = content.f("reporting_metadata")?.let { it.v().d.toList() }
                ExperimentResult(metadata, audienceMatch)
            }
            // Passes the JSON value to the in-app parser and returns its result.
            22 -> (receiver as InAppPayloadParser).parse(argument as JsonValue)
            23 -> {
                (argument as Set<*>)
                val registry = receiver as ListenerRegistry
                // The listener values are copied under the registry lock, so the iteration that
                // follows runs on that copy outside the lock.
                val listeners = registry.lock.withLock {
                    registry.listeners.values.toList()
                }
                val iterator = listeners.iterator()
                if (iterator.hasNext()) {
                    iterator.next() as ChangeListener
                    throw NullPointerException()
                }
                Unit
            }
            // Passes the throwable to the error sink and returns Unit.
            24 -> {
                (receiver as ErrorSink).onError(argument as Throwable)
                Unit
            }
            25 ->
                when (argument as ErrorScreenEvent) {
                    // Only the ErrorScreenEvent value itself tracks the major-error page; any
                    // other value that passes the cast throws.
                    ErrorScreenEvent -> {
                        (receiver as ErrorViewModel).analytics.trackPage("weather.majorerror.page")
                        Unit
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            // Passes the gesture to the handler and returns whatever handle returns.
            26 -> (receiver as GestureHandler).handle(argument as GestureEvent)
            27 -> (receiver as ActionPayloadParser).parse(argument as JsonValue)
            // Index 28 draws the overlay background. The final else covers every unmatched index
            // and draws its foreground.
            28 -> (receiver as OverlayRenderer).drawBackground(argument as DrawContext)
            else -> (receiver as OverlayRenderer).drawForeground(argument as DrawContext)
        }
    }
}
