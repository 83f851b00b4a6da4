/*
 * Handles incoming push messages as a j07. b wraps each message in a yw6 and records both the
 * message and the result in shared fields. c reads the notification preferences and, if either is
 * on, launches a coroutine in scope to show a forecast, warning or news notification based on the
 * message-type extra. It then returns a d27 holding p07.CANCEL. createContentIntent builds its tap
 * intent from whatever b stored last, so b must run before the intent carries any message data. A
 * companion helper rasterizes a drawable resource into a Bitmap.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import com.urbanairship.push.NotificationProxyActivity
import com.urbanairship.push.PushMessage
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

public class PushNotificationFactory(
    public val settings: PreferenceStore,
    public val locationRepository: SearchService,
    public val weatherRepository: ApiFetcher,
    public val notificationManagerProvider: h07,
    public val scope: CoroutineScope,
) : j07 {
    /**
     * Both fields are written by b and read by createContentIntent. They hold only the latest
     * message and stay null until b first runs.
     */
    public var lastNotification: yw6? = null
    public var lastMessage: PushMessage? = null

    /**
     * Wraps the message in a qkb with a set to 1000 and d set to the Airship notification tag,
     * then records the message and the result.
     */
    public override fun b(context: Context, message: PushMessage): yw6 {
        // Debug logging
        r9a.a
        message.toString()
        zi7.g()
        return yw6(
            qkb(message).apply {
                val tag = message.e["com.urbanairship.notification_tag"]
                a = 1000
                d = tag
            }
        )
            .also {
                lastMessage = message
                lastNotification = it
            }
    }

    public override fun c(context: Context, paint: yw6): d27 {
        // Throws ClassCastException if paint.e holds anything other than a PushMessage.
        val message = paint.e as PushMessage

        val prefs = settings.preferences

        // Either flag enables all three kinds: with forecasts on and warnings off, a
        // weather-warning message still shows a warning notification. Both flags default to false
        // when unset.
        if (prefs.getBoolean(settings.forecastNotificationsKey, false) ||
            prefs.getBoolean(settings.warningNotificationsKey, false)
        ) {
            val messageType = message.e["message-type"]
            // Any other message-type, including a missing one, is shown as news.
            when {
                messageType == "daily-forecast" -> scope.launch {
                    context.showDailyForecastNotification()
                }

                messageType == "weather-warning" -> scope.launch {
                    context.showBigPicture(message, "warning")
                }

                else -> scope.launch { context.showBigPicture(message, "news") }
            }
        }

        // Returned on every path straight after launching, without waiting for the coroutine.
        return d27(null, p07.CANCEL)
    }

    public override fun a(context: Context, notification: Notification, paint: yw6) {}

    public fun createNotificationChannel() {
        // NotificationChannel exists only from API 26, so older devices skip channel setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            d80.e()
            NotificationChannel(
                "Notifications",
                "Notifications",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Skyline notifications"
            }.also {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManagerProvider.b.createNotificationChannel(it)
                }
            }
        }
    }

    public fun createContentIntent(context: Context): PendingIntent {
        return with(
            Intent(context, NotificationProxyActivity::class.java).apply {
                action = "com.urbanairship.push.ACTION_NOTIFICATION_RESPONSE"
                // A random category makes each Intent differ under filterEquals. getActivity with
                // request code 0 therefore creates a new PendingIntent instead of returning an
                // earlier one with stale extras.
                addCategory(UUID.randomUUID().toString())
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                // These extras come from the last b call and are null if b has not yet run.
                putExtra(
                    "com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE",
                    lastMessage?.e()
                )
                putExtra("com.urbanairship.push.NOTIFICATION_ID", lastNotification?.b)
                putExtra("com.urbanairship.push.NOTIFICATION_TAG", lastNotification?.d as String?)
            }
        ) {
            PendingIntent.getActivity(context, 0, this, PendingIntent.FLAG_IMMUTABLE)
        }
    }

    public companion object {
        @JvmStatic
        public fun drawableToBitmap(context: Context, resId: Int): Bitmap? {
            // A null drawable yields a null bitmap.
            val drawable = context.getDrawable(resId) ?: return null

            // An existing bitmap is returned directly instead of being redrawn.
            return if (drawable is BitmapDrawable && drawable.bitmap != null) {
                drawable.bitmap
            } else {
                // Drawables with no intrinsic size, such as a ColorDrawable reporting -1, get a
                // 1x1 bitmap.
                val bitmap = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                    Bitmap.createBitmap(
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )
                } else {
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                }

                val canvas = Canvas(bitmap)
                // Bounds must cover the canvas, since a drawable paints only inside its bounds and
                // those start out empty.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            }
        }
    }
}
