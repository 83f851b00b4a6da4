/*
 * Turns a started span into one ng8 entry: finish returns early unless both start and pending are
 * set, records the name, details and duration, then clears both fields for the next span.
 */
package unnamed

import com.urbanairship.UALog

import java.util.ArrayList

class TimedRecording {
    @JvmField
    var start: t23? = null
    @JvmField
    var pending: df7? = null
    @JvmField
    val entries = ArrayList<ng8>()

    fun finish(now: Long) {
        val start = start ?: return
        val startNanos = start.d
        val pending = pending ?: return
        val diff = t23.c(now, startNanos)
        if (diff < 0) {
            UALog.w(null, hl6(26))
        }

        val name = pending.a
        val details = pending.b
        val duration = t23.i(now, startNanos)
        // A negative duration goes through t23.n before being recorded.
        val positiveDuration = if (duration < 0L) t23.n(duration) else duration
        entries.add(ng8(details, positiveDuration, name))
        this.start = null
        this.pending = null
    }
}
