/*
 * Routes callbacks from many unrelated platform and library interfaces into one object holding an
 * integer kind and a single target, casting the target to whatever type the called method expects.
 * Methods with a single behaviour ignore kind, while invoke, onMenuItemClick, onSuccess and
 * onApplyWindowInsets switch on it, so the kind given at construction must match the method the
 * caller will use or a cast fails. The areas served include navigation matching, permission
 * results, IME content commits, sample-position clamping, deep links, player listener fan-out,
 * Firebase token retry, message center menus and window insets dispatch.
 */
package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import bbc.mobile.weather.R
import bbc.mobile.weather.feature.app.ui.main.MainActivity

import com.google.android.gms.tasks.Task
import com.optimizely.ab.Optimizely
import com.optimizely.ab.config.ProjectConfig
import com.urbanairship.UALog
import com.urbanairship.messagecenter.ui.MessageActivity
import com.urbanairship.messagecenter.ui.MessageCenterListFragment
import com.urbanairship.messagecenter.ui.MessageCenterMessageFragment
import com.urbanairship.permission.PermissionsActivity

import java.net.URLDecoder

import org.slf4j.Logger

/**
 * Shared callback object; [kind] selects the behaviour for callbacks that serve several call sites.
 */
class ListenerAdapter(
    val kind: Int,
    val target: Any?,
) : TimestampConverter, ErrorCallback, TaskContinuation<Any?, Any?>, UpdateNotifier, SuccessListener<Any?>,
    LongClickHandler, ResultCallback<Any?>, NavEntryMatcher<Any?>, InsetsListener, ListenerEvent<Any?>,
    InstanceFactory<Any?>, MenuItemClickListener {

    // The middle argument is accepted but not stored.
    constructor(kind: Int, ignored: Any?, target: Any?) : this(kind, target)

    /**
     * Wraps the activity of the target ActivityHolder in a new ActivityDelegate on every call;
     * either cast throws if the target or its activity has another type.
     */
    override fun create(): Any? {
        val holder = target as ActivityHolder
        return ActivityDelegate(holder.activity as Activity)
    }

    /**
     * Runs the stored no-argument function and returns true so the view treats the long click as
     * handled.
     */
    override fun onLongClick(view: View): Boolean {
        val longClickHandler = target as Function0<*>
        longClickHandler.invoke()
        return true
    }

    /**
     * Returns 1 only when the entry's route equals the target's own route or the one NavRoutes
     * derives for it, and the entry then matches the target with the flag false; every other case
     * returns 0, and the cheap route comparison runs before matches.
     */
    override fun matchAction(entry: Any?): Int {
        val navTarget = target as NavTarget
        val navEntry = entry as NavEntry
        val route = navEntry.route
        if (route != navTarget.route && route != NavRoutes.routeOf(navTarget)) {
            return 0
        }
        return if (navEntry.matches(navTarget, false)) 1 else 0
    }

    /**
     * Sends one ConfigUpdatedNotification first to the client's notification center and then to
     * the registry for the project's SDK key; the value argument takes no part. An invalid client
     * or a null center sends nothing, while a null project config or SDK key stops only after the
     * first send has happened.
     */
    override fun sendUpdateNotification(value: String) {
        val state = (target as ClientStateRef).state

        val logger = state.primary as Logger
        val notification = ConfigUpdatedNotification()

        val optimizely = state.secondary as Optimizely?
        val notificationListener: ConfigNotificationCenter?
        if (optimizely != null && optimizely.isValid) {
            notificationListener = optimizely.notificationCenter
        } else {
            logger.warn("Optimizely is not initialized, could not get the notification listener")
            notificationListener = null
        }
        if (notificationListener == null) {
            logger.debug("NotificationCenter null, not sending notification")
            return
        }
        notificationListener.send(notification)

        // The client's validity is checked again here instead of reusing the earlier check.
        var projectConfig: ProjectConfig? = null
        if (optimizely != null && optimizely.isValid) {
            projectConfig = optimizely.projectConfig
        } else {
            logger.warn("Optimizely is not initialized, could not get project config")
        }

        if (projectConfig == null) {
            logger.warn("ProjectConfig null, not sending internal UpdateConfigNotification")
            return
        }

        val sdkKey = projectConfig.sdkKey
        if (sdkKey == null) {
            logger.warn("sdkKey null, not sending internal UpdateConfigNotification")
            return
        }

        ConfigNotificationRegistry.forSdkKey(sdkKey).send(notification)
    }

    /**
     * Turns a boolean permission result into a status Bundle for the request's result receiver,
     * and returns without doing anything when permissionsActivity.v is null.
     */
    override fun onPermissionResult(result: Any?) {
        val permissionsActivity = target as PermissionsActivity
        val isGranted = result as Boolean

        val permissionRequest = permissionsActivity.v ?: return

        val initialShouldShowRationale = permissionRequest.shouldShowRationaleBefore
        val permission = permissionRequest.permission
        // The field is set to null before the rationale query and the send, so a second result
        // arriving for the same request returns early.
        permissionsActivity.v = null

        val shouldShowRationale = PermissionCompat.shouldShowRationale(permissionsActivity, permission)

        // Elapsed milliseconds since the request was made; it feeds both the log line and the
        // silent-denial rule below.
        val requestDuration = System.currentTimeMillis() - permissionRequest.requestTime

        val sb = StringBuilder("Received permission result: ")
        sb.append("permission ")
        sb.append(permission)
        sb.append(", shouldShowRequestPermissionRationale before: ")
        sb.append(initialShouldShowRationale)
        sb.append(", shouldShowRequestPermissionRationale after: ")
        CommonUtils.appendBooleanPair(sb, shouldShowRationale, ", granted: ", isGranted, ", time: ")
        sb.append(requestDuration)

        UALog.v(sb.toString())

        val resultData = Bundle()
        if (isGranted) {
            resultData.putString("PERMISSION_STATUS", "GRANTED")
        } else {
            resultData.putString("PERMISSION_STATUS", "DENIED")

            // A quick denial with no rationale shown before or after means the system denied it without a prompt.
            if (requestDuration <= 2000L && !shouldShowRationale && !initialShouldShowRationale) {
                // For example, a denial 1500 ms after the request with no rationale either time is
                // flagged; the same denial at 2500 ms, or with a rationale shown at either point,
                // is reported only as DENIED.
                resultData.putBoolean("SILENTLY_DENIED", true)
            }
        }

        // Result code -1 is sent for both outcomes; only the PERMISSION_STATUS string in the
        // bundle tells grant from denial.
        permissionRequest.resultReceiver.send(-1, resultData)

        permissionsActivity.m()
    }

    /**
     * Ignores the error's details: records a registration-failure event only when a telemetry
     * tracker exists, then always fails the callback with RegistrationStatus.UNKNOWN.
     */
    override fun error(error: RegistrationError) {
        val registrationCallback = target as RegistrationCallback
        val tracker = Telemetry.tracker
        if (tracker != null) {
            tracker.trackEvent("", "registration-failure")
        }

        registrationCallback.fail(RegistrationStatus.UNKNOWN)
    }

    /**
     * Hands IME content to the target edit text through the receive-content path and reports
     * whether it was taken. On API 25 and later with flag bit 1 set, read permission is requested
     * first, and a failure returns false before the view is touched.
     */
    fun commitContent(content: ContentInfoHolder, flags: Int, bundle: Bundle?): Boolean {
        val editText = target as ContentEditText
        var extras = bundle
        val sdkInt = Build.VERSION.SDK_INT

        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                (content.impl as ContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }

            val parcelable = (content.impl as ContentInfoImpl).inputContentInfo() as Parcelable
            // A copy is made so the caller's bundle never gains the content-info extra; a null
            // bundle becomes a fresh one.
            extras = if (extras == null) Bundle() else Bundle(extras)

            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }

        val contentInfo = content.impl as ContentInfoImpl
        // The clip holds one item for the content URI, labelled with the content's description.
        val clipData = ClipData(contentInfo.getDescription(), ClipData.Item(contentInfo.contentUri()))

        val builder: ContentInfoBuilder
        // API 31 and later use the platform-backed builder; older releases fill the compat
        // builder's fields directly, both with source 2.
        if (sdkInt >= 31) {
            builder = PlatformContentInfoBuilder(clipData, 2)
        } else {
            val compatBuilder = CompatContentInfoBuilder()
            builder = compatBuilder
            compatBuilder.clip = clipData
            compatBuilder.source = 2
        }

        builder.setLinkUri(contentInfo.linkUri())
        builder.setExtras(extras)

        // True only when the dispatch returns null, meaning no part of the content was left over.
        return ViewSupport.performReceiveContent(editText, builder.build()) == null
    }

    /**
     * Converts microseconds to a sample index and clamps it to the range 0 to totalSamples - 1.
     * For example, 1,500,000 us at 44,100 Hz gives 66,150; with 50,000 total samples the result is
     * 49,999, and a negative time gives 0.
     */
    override fun clampTimestamp(timeUs: Long): Long {
        val metadata = target as StreamMetadata
        return NumberUtils.clamp(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    /**
     * Maps a custom-scheme deep link to an in-app navigation URL and opens it in MainActivity
     * through a built back stack. Returns false when the link matches none of the handled forms or
     * yields no URL, and true once a URL exists, even if no pending intent is produced.
     */
    fun handleDeepLink(deepLink: String): Boolean {
        val clipboardController = target as ClipboardController
        "Received DeepLink: ".plus(deepLink)
        ErrorReporter.log()
        "Received DeepLink: ".plus(deepLink)
        ErrorReporter.log()

        var navUrl: String? = null
        // Only the warnings form carries a parameter; the other handled links must match the whole
        // string exactly.
        if (deepLink.startsWith("forecastapp://warnings?gssId=")) {
            val queryStart = deepLink.indexOf('?')
            var gssId: String? = null
            if (queryStart != -1) {
                for (pair in deepLink.substring(queryStart + 1).split(*charArrayOf())) {
                    val parts = pair.split(*charArrayOf(), limit = 2)
                    if (parts.size == 2 && parts[0] == "") {
                        gssId = URLDecoder.decode(parts[1], "UTF-8")
                        break
                    }
                }
            }
            // A warnings link whose query yields no value leaves the URL null, so the method
            // returns false.
            if (gssId != null) {
                navUrl = "https://www.forecast.example/app/warnings/{gssId}".replace("", gssId)
            }
        } else if (deepLink == "forecastapp://audio_forecast") {
            navUrl = "https://www.forecast.example/app/audioForecast"
        } else if (deepLink == "forecastapp://notifications/daily_forecast") {
            navUrl = "https://www.forecast.example/app/dailyForecast"
        } else if (deepLink == "forecastapp://settings") {
            navUrl = "https://www.forecast.example/app/settings"
        } else {
            "No matching nav deeplink for: ".plus(deepLink)
            ErrorReporter.log()
        }
        if (navUrl == null) {
            return false
        }

        val context = clipboardController.context

        // An explicit VIEW intent aimed at MainActivity, carrying the navigation URL as its data.
        val intent = Intent(
            "android.intent.action.VIEW",
            Uri.parse(navUrl),
            context,
            MainActivity::class.java
        )
        val backStackBuilder = BackStackBuilder(context)
        backStackBuilder.addIntent(intent)

        val pendingIntent = backStackBuilder.buildPendingIntent()
        // A null pending intent is skipped without error, and success is still reported.
        if (pendingIntent != null) {
            pendingIntent.send()
        }

        return true
    }

    /**
     * Delivers the stored value to one listener, choosing the callback by kind. Kind 0 targets an
     * analytics listener and kinds 3 to 9 player listener callbacks; every other kind, including
     * kinds used by other methods here, falls to the video-dimensions branch, so a mismatched kind
     * fails on the cast.
     */
    override fun invoke(listener: Any?) {
        when (kind) {
            0 -> {
                val event = target as AnalyticsEvent
                (listener as AnalyticsEventListener).onAnalyticsEvent(event)
            }
            3 -> {
                val mediaInfo = target as MediaInfo
                (listener as PlayerListener).onMediaInfoChanged(mediaInfo)
            }
            4 -> {
                val errorState = target as PlayerErrorState
                (listener as PlayerListener).onErrorStateChanged(errorState)
            }
            5 -> {
                val cueGroup = target as SubtitleCueGroup
                (listener as PlayerListener).onCueGroupChanged(cueGroup)
            }
            6 -> {
                // Reads the player's current media info at delivery time rather than a value
                // captured when the adapter was built.
                val eventSource = target as PlayerEventSource
                (listener as PlayerListener).onMediaInfoChanged(eventSource.player.mediaInfo)
            }
            7 -> {
                val metadata = target as TimedMetadata
                (listener as PlayerListener).onTimedMetadata(metadata)
            }
            8 -> {
                val cues = target as List<*>
                (listener as PlayerListener).onCuesChanged(cues)
            }
            9 -> {
                val device = target as PlaybackDevice
                (listener as PlayerListener).onPlaybackDeviceChanged(device)
            }
            else -> {
                val dimensions = target as VideoDimensions
                (listener as PlayerListener).onVideoDimensionsChanged(dimensions)
            }
        }
    }

    /**
     * When the task failed with a message containing FID_ALREADY_USED, deletes the installations
     * cache file and returns a fresh getToken call as a retry. In every other case, success and
     * other failures included, it returns the task itself rather than its result.
     */
    override fun awaitResult(task: Task<Any?>): Any? {
        val messagingClient = target as MessagingClient
        if (!task.isSuccessful) {
            val error = task.exception
            if (error != null && !TextUtils.isEmpty(error.message) && error.message.orEmpty().contains("FID_ALREADY_USED:")) {
                Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!")
                (messagingClient.helper as InstallationsImpl).cache.file().delete()
                return messagingClient.getToken()
            }
        }
        return task
    }

    /**
     * Kind 18 handles the message list menu and returns false for unrecognised items; every other
     * kind handles the single-message menu, where only the delete item is consumed.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (kind) {
            18 -> {
                val messageCenterListFragment = target as MessageCenterListFragment
                val itemId = menuItem.itemId
                if (itemId == R.id.enter_edit_mode) {
                    messageCenterListFragment.S(true)
                } else if (itemId == R.id.leave_edit_mode) {
                    messageCenterListFragment.S(false)
                } else if (itemId == R.id.mark_all_read) {
                    // Reads the current UI state once; when it is not a MessageListState nothing
                    // is marked, yet the item is still reported as handled.
                    val stateData = messageCenterListFragment.Q().uiState.flow.value
                    val messageList = stateData as? MessageListState

                    if (messageList != null) {
                        val unreadItems = ArrayList<Any?>()
                        // Only unread messages are collected, so the announced count is the number
                        // actually changed: with five messages of which two are unread, two are
                        // marked and the plural resource gets 2.
                        for (element in messageList.messages) {
                            if (!(element as InboxMessage).isRead) {
                                unreadItems.add(element)
                            }
                        }

                        messageCenterListFragment.Q().markRead(unreadItems)

                        // The announcement happens only when u0 is non-null; its primary serves as
                        // the host and its secondary as the fragment supplying resources.
                        val event = messageCenterListFragment.u0
                        if (event != null) {
                            val size = unreadItems.size
                            val host = event.primary as MessageCenterHost
                            val resources = (event.secondary as MessageCenterListFragment).l()
                            host.announce(
                                resources.getQuantityString(
                                    R.plurals.ua_mc_description_marked_read,
                                    size,
                                    size
                                )
                            )
                        }
                    }
                } else if (itemId == R.id.delete_all) {
                    val stateData = messageCenterListFragment.Q().uiState.flow.value
                    val messageList = stateData as? MessageListState

                    if (messageList != null) {
                        val messages = messageList.messages
                        // Unlike mark-all-read, every message in the list is passed, read or not,
                        // and the announced count is the full list size.
                        messageCenterListFragment.Q().delete(messages)

                        val event = messageCenterListFragment.u0
                        if (event != null) {
                            val size = messages.size
                            val host = event.primary as MessageCenterHost
                            val resources = (event.secondary as MessageCenterListFragment).l()
                            host.announce(
                                resources.getQuantityString(
                                    R.plurals.ua_mc_description_deleted,
                                    size,
                                    size
                                )
                            )
                        }
                    }
                } else if (itemId == R.id.refresh) {
                    val refreshAction = CallbackAdapter(21)
                    messageCenterListFragment.Q().refresh(refreshAction)
                } else {
                    // Unrecognised item ids return false, so the click is not consumed here.
                    return false
                }
                return true
            }
            else -> {
                val fragment = target as MessageCenterMessageFragment
                // Deletion needs a current message; with none, the delete click is still consumed.
                if (menuItem.itemId == R.id.delete) {
                    val currentMessage = fragment.R().currentMessage()
                    if (currentMessage != null) {
                        val event = fragment.y0
                        if (event != null) {
                            val eventType = event.kind
                            // Event kind 18 means its primary is a message fragment and its
                            // secondary a MessageActivity, so the deletion is shown as a toast and
                            // the activity finishes; any other kind uses a host that announces the
                            // deletion and closes.
                            if (eventType != 18) {
                                val host = event.primary as MessageCenterHost
                                host.announce(
                                    (event.secondary as MessageCenterMessageFragment).l().getQuantityString(
                                        R.plurals.ua_mc_description_deleted,
                                        1,
                                        1
                                    )
                                )

                                host.close()
                            } else {
                                val messageCenterMessageFragment = event.primary as MessageCenterMessageFragment
                                val activity = event.secondary as MessageActivity
                                messageCenterMessageFragment.Q(currentMessage)

                                val message = activity.resources.getQuantityString(
                                    R.plurals.ua_mc_description_deleted,
                                    1,
                                    1
                                )

                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

                                activity.finish()
                            }
                        }

                        // This call on the target fragment runs whether or not y0 is present,
                        // after any announcement or toast.
                        fragment.Q(currentMessage)
                    }

                    return true
                }
                return false
            }
        }
    }

    /**
     * Kind 12 forwards the result to a SuccessAction and every other kind to a
     * SignInSuccessAction; a target of the wrong type fails the cast.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            12 -> {
                val successAction = target as SuccessAction
                successAction.invoke(result)
            }
            else -> {
                val signInSuccessAction = target as SignInSuccessAction
                signInSuccessAction.invoke(result)
            }
        }
    }

    /**
     * Kind 15 consumes insets for its children, 21 forwards them to one view, 27 passes them
     * unchanged to every child, and any other kind forwards them to a container's content view.
     */
    override fun onApplyWindowInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        when (kind) {
            15 -> {
                val group = target as ConsumingInsetsLayout
                val sdkInt = Build.VERSION.SDK_INT
                // Picks the newest insets builder the running API level supports, checked from 36
                // down to the legacy fallback.
                val insetsBuilder: InsetsBuilderImpl = if (sdkInt >= 36) {
                    InsetsBuilderApi36()
                } else if (sdkInt >= 35) {
                    InsetsBuilderApi35()
                } else if (sdkInt >= 34) {
                    InsetsBuilderApi34()
                } else if (sdkInt >= 31) {
                    InsetsBuilderApi31()
                } else if (sdkInt >= 30) {
                    InsetsBuilderApi30()
                } else if (sdkInt >= 29) {
                    InsetsBuilderApi29()
                } else {
                    InsetsBuilderLegacy()
                }
                // The built snapshot sets the types in mask 519 to no inset; it goes to every
                // child and is returned to the caller in place of the incoming insets.
                insetsBuilder.setInsets(519, InsetValues.NONE)

                val consumedInsets = insetsBuilder.build()
                val childCount = group.childCount
                for (i in 0 until childCount) {
                    ViewSupport.dispatchApplyWindowInsets(group.getChildAt(i), consumedInsets)
                }
                return consumedInsets
            }
            21 -> {
                val insetsView = target as InsetsAwareView
                return ViewSupport.dispatchApplyWindowInsets(insetsView, insets)
            }
            27 -> {
                val group = target as PassThroughInsetsLayout
                // Each child gets the same incoming insets, and those are returned unchanged.
                val childCount = group.childCount
                for (i in 0 until childCount) {
                    ViewSupport.dispatchApplyWindowInsets(group.getChildAt(i), insets)
                }
                return insets
            }
            else -> {
                val container = target as InsetsContainer
                return ViewSupport.dispatchApplyWindowInsets(container.contentView, insets)
            }
        }
    }
}
