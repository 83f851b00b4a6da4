/*
 * Turns a push message into a posted notification, in two variants. Both functions pull an image
 * address out of the message's style text, download and decode it on the repository's dispatcher,
 * then build a notification on the "Notifications" channel with title, text, tap intent and color.
 * sendBigPicture shows the image as an expanded picture under a fixed id. sendCanonical shows
 * expandable long text under an id derived from the canonical push id.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import androidx.core.graphics.drawable.IconCompat
import bbc.mobile.weather.R
import com.urbanairship.push.PushMessage
import java.io.InputStream
import kotlinx.coroutines.withContext

internal suspend fun sendBigPicture(
    message: PushMessage,
    factory: PushNotificationFactory,
    context: Context
) {
    // The value is cut out by string splitting, not JSON parsing: for {"big_picture":"pic.png"}
    // the part after the marker is pic.png"}, and cutting at "} leaves pic.png.
    val bigPictureUrl = message.e["com.urbanairship.style"]?.let { s ->
        s.split("\"big_picture\":\"")
            .lastOrNull()
            ?.split("\"}")
            ?.firstOrNull()
    }

    val bitmap = bigPictureUrl?.let { url ->
        val repository = factory.weatherRepository
        // The download runs on the repository's dispatcher; use closes the stream after decoding,
        // and a null stream or undecodable data leaves bitmap null.
        val stream: InputStream? = withContext(repository.dispatcher, RepositoryBlock(url, repository, null, 19))
        stream?.use {
            BitmapFactory.decodeStream(it)
        }
    }

    val contentTitle = message.e["com.urbanairship.title"]
    val contentText = message.b()
    try {
        factory.createNotificationChannel()
        val builder = ActionTextUtils(context, "Notifications")
        builder.notification.icon = R.drawable.notifications_logo
        builder.title = ActionTextUtils.styleText(contentTitle)
        // Only the first line is kept, so "Rain\nLater" becomes "Rain".
        builder.text = ActionTextUtils.styleText(contentText?.substringBefore("\n"))
        builder.contentIntent = factory.createContentIntent(context)

        // Without a bitmap, the notification has only title and text, with no large icon or
        // picture style.
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
            val style = LargePictureStyle()
            val icon = IconCompat(1)
            icon.b = bitmap
            style.picture = icon
            style.expandedIcon = null
            style.showExpandedIcon = true
            builder.setStyle(style)
        }

        builder.setAutoCancel(true)
        builder.color = context.getColor(R.color.weather_bright_blue)
        builder.priority = 1
        val notification = builder.build()
        // Every call uses id 1000, unlike sendCanonical, which keys by push id.
        factory.notificationManagerProvider.notify(null, 1000, notification)
    } catch (e: SecurityException) {
        ErrorReporter2.i(e.message, *emptyArray<Any>())
    }
}

internal suspend fun sendCanonical(
    message: PushMessage,
    factory: PushNotificationFactory,
    context: Context
) {
    val bigPictureUrl = message.e["com.urbanairship.style"]?.let { s ->
        s.split("\"big_picture\":\"")
            .lastOrNull()
            ?.split("\"}")
            ?.firstOrNull()
    }
    val bitmap = bigPictureUrl?.let { url ->
        val repository = factory.weatherRepository
        val stream: InputStream? = withContext(repository.dispatcher, RepositoryBlock(url, repository, null, 19))
        stream?.use {
            BitmapFactory.decodeStream(it)
        }
    }
    val pushId = message.e["com.urbanairship.push.CANONICAL_PUSH_ID"]
    // A missing id maps to 0, and equal ids hash alike, so pushes sharing a canonical id share one
    // notification id.
    val pushIdInt = pushId?.hashCode() ?: 0
    val contentTitle = message.e["com.urbanairship.title"]
    val contentText = message.b()

    try {
        factory.createNotificationChannel()
        val builder = ActionTextUtils(context, "Notifications")
        builder.notification.icon = R.drawable.notifications_logo
        builder.setLargeIcon(bitmap)
        builder.title = ActionTextUtils.styleText(contentTitle)
        builder.text = ActionTextUtils.styleText(contentText)
        builder.contentIntent = factory.createContentIntent(context)
        // The body is not cut at the first newline here, so the expanded long-text style shows all
        // of it.
        val style = LongTextStyle(0)
        style.text = ActionTextUtils.styleText(contentText)
        builder.setStyle(style)
        builder.setAutoCancel(true)
        builder.color = context.getColor(R.color.weather_bright_blue)
        builder.priority = 1
        val notification = builder.build()
        factory.notificationManagerProvider.notify(null, pushIdInt, notification)
    } catch (e: SecurityException) {
        ErrorReporter2.i(e.message, *emptyArray<Any>())
    }
}
