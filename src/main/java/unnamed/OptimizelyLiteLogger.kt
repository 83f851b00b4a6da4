package unnamed

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.urbanairship.UALog
import java.io.File
import java.io.IOException
import java.security.Provider
import java.util.ArrayList
import java.util.UUID
import javax.crypto.Cipher
import org.slf4j.Logger
import org.slf4j.Marker
import uk.co.quarator.smpan.ui.fullscreen.FullScreenPlayoutActivity

/**
 * Implementation of the slf4j [Logger] interface using the Android logging system.
 * Trace messages and plain debug messages are dropped.
 */
public class OptimizelyLiteLogger :
    ActivityCallback,
    kotlin.coroutines.f,
    FullScreenPlayoutStrategy,
    ResourceEncoder,
    CipherFactory,
    ScaleCalculator,
    TypedComponent,
    Logger {

    override fun getName(): String = "OptimizelyLiteLogger"

    override fun isInfoEnabled(): Boolean {
        return false
    }

    override fun isWarnEnabled(): Boolean {
        return true
    }

    override fun isErrorEnabled(): Boolean {
        return true
    }

    override fun isInfoEnabled(marker: Marker?): Boolean {
        return false
    }


    override fun isWarnEnabled(marker: Marker?): Boolean {
        return true

    }

    override fun isErrorEnabled(marker: Marker?): Boolean {
        return true
    }

    override fun isDebugEnabled(): Boolean {
        return false
    }

    override fun isDebugEnabled(marker: Marker?): Boolean {
        return false
    }

    override fun isTraceEnabled(): Boolean {
        return false
    }

    override fun trace(message: String?) {
    }

    override fun trace(message: String?, param1: Any?) {
    }

    override fun trace(message: String?, param1: Any?, param2: Any?) {
    }

    override fun trace(message: String?, vararg params: Any?) {
    }

    override fun trace(message: String?, th: Throwable?) {
    }

    override fun isTraceEnabled(marker: Marker?): Boolean {
        return false
    }

    override fun trace(marker: Marker?, message: String?) {
     }

    override fun trace(marker: Marker?, message: String?, param1: Any?) {
      }

    override fun trace(marker: Marker?, message: String?, param1: Any?, param2: Any?) {
       }

    override fun trace(marker: Marker?, message: String?, vararg params: Any?) {
     }

    override fun trace(marker: Marker?, message: String?, th: Throwable?) {
      }

    override fun warn(message: String?) {
        Log.w(TAG, message)
    }

    override fun debug(message: String?) {
        //ignore
    }

    override fun info(message: String?) {
        Log.i(TAG, message)
    }

    override fun warn(message: String?, param1: Any?) {
        Log.w(TAG, formatPlaceholders(message, param1))
    }

    override fun error(errorMessage: String?) {
        Log.e(TAG, errorMessage)
    }

    override fun info(message: String?, param1: Any?) {
        Log.i(TAG, formatPlaceholders(message, param1))
    }

    override fun error(message: String?, param1: Any?) {
        Log.e(TAG, formatPlaceholders(message, param1))
    }

    override fun debug(message: String?, param1: Any?) {
        Log.d(TAG, formatPlaceholders(message, param1))
    }

    override fun warn(message: String?, param1: Any?, param2: Any?) {
        Log.w(TAG, formatPlaceholders(message, param1, param2))
    }

    override fun error(message: String?, param1: Any?, param2: Any?) {
        Log.e(TAG, formatPlaceholders(message, param1, param2))
    }

    override fun info(message: String?, param1: Any?, param2: Any?) {
        Log.i(TAG, formatPlaceholders(message, param1, param2))
    }

    override fun debug(message: String?, param1: Any?, param2: Any?) {
        Log.d(TAG, formatPlaceholders(message, param1, param2))
    }

    override fun warn(message: String?, vararg params: Any?) {
        Log.w(TAG, formatPlaceholders(message, *params))
    }

    override fun info(message: String?, vararg params: Any?) {
        Log.i(TAG, formatPlaceholders(message, *params))
    }

    override fun error(message: String?, vararg params: Any?) {
        Log.e(TAG, formatPlaceholders(message, *params))
    }

    override fun debug(message: String?, vararg params: Any?) {
        Log.d(TAG, formatPlaceholders(message, *params))
    }

    override fun warn(message: String?, th: Throwable) {
        Log.w(TAG, formatWithCause(message, th))
    }

    override fun info(message: String?, th: Throwable) {
        Log.i(TAG, formatWithCause(message, th))
    }

    override fun error(message: String?, th: Throwable) {
        Log.e(TAG, formatWithCause(message, th))
    }

    override fun debug(message: String?, th: Throwable) {
        Log.d(TAG, formatWithCause(message, th))
    }

    override fun error(marker: Marker?, errorMessage: String?) {
        Log.e(TAG, errorMessage)
    }

    override fun warn(marker: Marker?, message: String?) {
        Log.w(TAG, message)
    }

    override fun debug(marker: Marker?, message: String?) {
        Log.d(TAG, message)
    }

    override fun info(marker: Marker?, message: String?) {
        Log.i(TAG, message)
    }

    override fun warn(marker: Marker?, message: String?, param1: Any?) {
        Log.w(TAG, formatPlaceholders(message, param1))
    }

    override fun debug(marker: Marker?, message: String?, param1: Any?) {
        Log.d(TAG, formatPlaceholders(message, param1))
    }

    override fun error(marker: Marker?, message: String?, param1: Any?) {
        Log.e(TAG, formatPlaceholders(message, param1))
    }

    override fun info(marker: Marker?, message: String?, param1: Any?) {
        Log.i(TAG, formatPlaceholders(message, param1))
    }

    override fun warn(marker: Marker?, message: String?, param1: Any?, param2: Any?) {
        Log.w(TAG, formatPlaceholders(message, param1, param2))
    }

    override fun debug(marker: Marker?, message: String?, param1: Any?, param2: Any?) {
        Log.d(TAG, formatPlaceholders(message, param1, param2))
    }

    override fun info(marker: Marker?, message: String?, param1: Any?, param2: Any?) {
        Log.i(TAG, formatPlaceholders(message, param1, param2))
    }

    override fun error(marker: Marker?, message: String?, param1: Any?, param2: Any?) {
        Log.e(TAG, formatPlaceholders(message, param1, param2))
    }

    override fun error(marker: Marker?, message: String?, vararg params: Any?) {
        Log.e(TAG, formatPlaceholders(message, *params))
    }

    override fun warn(marker: Marker?, message: String?, vararg params: Any?) {
        Log.w(TAG, formatPlaceholders(message, *params))
    }

    override fun debug(marker: Marker?, message: String?, vararg params: Any?) {
        Log.d(TAG, formatPlaceholders(message, *params))
    }

    override fun info(marker: Marker?, message: String?, vararg params: Any?) {
        Log.i(TAG, formatPlaceholders(message, *params))
    }

    override fun error(marker: Marker?, message: String?, th: Throwable) {
        Log.e(TAG, formatWithCause(message, th))
    }

    override fun warn(marker: Marker?, message: String?, th: Throwable) {
        Log.w(TAG, formatWithCause(message, th))
    }

    override fun debug(marker: Marker?, message: String?, th: Throwable) {
        Log.d(TAG, formatWithCause(message, th))
    }

    override fun info(marker: Marker?, message: String?, th: Throwable) {
        Log.i(TAG, formatWithCause(message, th))
    }

    companion object {

        private const val TAG = "com.optimizely.ab.android.sdk.OptimizelyManager"

        @JvmStatic
        fun createSession(
            activity: ContextHolder,
            navController: NavController,
            intent: Bundle?,
            screenStreamHandler: ScreenStreamHandler,
            eventSender: EventSender,
        ): ListItem {
            val id = UUID.randomUUID().toString()
            return ListItem(
                activity,
                navController,
                intent,
                screenStreamHandler,
                eventSender,
                id,
                null
            )
        }
        /**
         * Format log messages with placeholders
         *
         * @param message       incoming message
         * @param placeholders values that replace the `{}` markers in order
         * @return formatted string with passed in placeholders
         */
        @JvmStatic
        fun formatPlaceholders(message: String?, vararg placeholders: Any?): String? {
            var message = message
            for (placeholder in placeholders) {
                message = message!!.replaceFirst(
                    "\\{\\}".toRegex(),
                    Regex.escapeReplacement(placeholder.toString())
                )
            }
            return message
        }

        /**
         * Format the message provided to take into account the provided throwable
         *
         * @param message the log message
         * @param t the throwable whose message is appended on a new line
         * @return the combined message
         */
        @JvmStatic
        fun formatWithCause(message: String?, t: Throwable): String {
            return "$message\n" + t.message
        }

        /**
         * Utility method to create a [JsonValue] from a String. If the value is not a valid json, then
         * a fallback [JsonValue] will be returned.
         *
         * @param string The string.
         * @return The [JsonValue].
         */
        @JvmStatic
        fun parseJsonValue(string: String?): JsonValue? {
            if (string == null) {
                return null
            }

            try {
                return JsonValue.parseString(string)
            } catch (jsonException: JsonException) {
                UALog.e(jsonException, "Unable to parse json value: $string")
                return JsonValue.NULL
            }
        }

        /**
         * Converts a json value to a string.
         *
         * @param jsonValue JsonValue
         * @return String representation. A null JsonValue will return a null string.
         */
        @JvmStatic
        fun jsonToString(jsonValue: JsonValue?): String? {
            return jsonValue?.toJsonString(false)
        }
    }

    override fun closePlayout(player: PlayerController, activity: FullScreenPlayoutActivity, isLive: Boolean) {
        if (isLive) {
            player.stop()
        }
        player.fullScreenNavigationController().onFullscreenClosed()
        activity.finish()
    }

    override fun onActivity(activity: Activity) {
    }

    override fun divideFloatBits(srcSize: Long, dstSize: Long): Long {
        // Ratio of the low 32-bit floats (destination / source), packed for both axes
        val scale = Float.fromBits((dstSize and 0xffffffffL).toInt()) /
            Float.fromBits((srcSize and 0xffffffffL).toInt())
        return (scale.toRawBits().toLong() shl 32) or (scale.toRawBits().toLong() and 0xffffffffL)
    }

    override fun getCipher(algorithm: String, provider: Provider?): Any {
        return provider?.let { Cipher.getInstance(algorithm, it) } ?: Cipher.getInstance(algorithm)
    }

    override fun writeGifData(data: Any, file: File, options: Options): Boolean {
        val gifDrawable = (data as Resource<*>).get() as GifDrawable
        try {

            val byteBuffer = (gifDrawable.state.frameLoader as GifFrameLoader).gifDecoder.data
           val byteBuffer2 = byteBuffer.asReadOnlyBuffer()
            ByteBufferUtil.toFile(byteBuffer2, file)
            return true
        } catch (e: IOException) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            return false
        }
    }

    override fun getEncodeType(options: Options): Int {
        return 1
    }

    override fun getType(): ComponentType {
        throw IllegalStateException("This method should not be called")
    }

    override fun lockLandscape(player: PlayerController, activity: FullScreenPlayoutActivity) {
        // Updates orientation lock state
        player.fullScreenNavigationController().isLockedToLandscape = true
        activity.lockToLandscape()
    }

    /** Maps [Log.ASSERT] to [Log.ERROR] and every other level to [Log.DEBUG]. */
    fun mapLogLevel(log4jLevel: Int): Int {
        return if (log4jLevel == Log.ASSERT) Log.ERROR else Log.DEBUG
    }

    override fun stopIfRequested(
        player: PlayerController,
        stopPlayer: Boolean,
    ) {
        if (stopPlayer) {
            player.stop()
        }
    }

    /**
     * Lets [runner] collect actions for [items], then runs every collected action.
     * The first failure is rethrown after all actions ran, with later failures suppressed into it.
     */
    public suspend operator fun invoke(
        items: List<*>,
        runner: BlockRunner,
    ) {
        val results = ArrayList<suspend () -> Unit>()
        runner.execute(ActionCollector(items, results, null))
        var lastError: Throwable? = null

        for (func in results) {
            try {
                func()
            } catch (t: Throwable) {
                val prev = lastError
                if (prev == null) {
                    lastError = t
                } else {
                    prev.addSuppressed(t)
                }
            }
        }

        val errorToThrow = lastError
        if (errorToThrow != null) {
            throw errorToThrow
        }
    }
}
