/*
 * Adapts one upstream flow to a downstream collector: each value passed to emit is cast, filtered
 * or transformed according to the integer kind fixed at construction, then handed to collector or
 * dropped. emit handles kinds 0 through 9 itself and sends kinds 10 through 29 to emitSimple,
 * which switches on kind a second time; any other kind forwards only df5 values. Dropping a value
 * just means returning without calling collector.emit, so downstream sees fewer items but no
 * marker. The casts are unchecked against the flow's real element type, so a value of the wrong
 * type for the chosen kind fails the cast and the exception surfaces in the collecting coroutine.
 */
package unnamed

import android.view.MotionEvent
import com.urbanairship.UALog
import kotlinx.coroutines.flow.FlowCollector

/**
 * Because kind never changes after construction, every value this instance receives takes the same
 * branch.
 */
class EventRouter(
    @JvmField val collector: FlowCollector<Any?>,
    @JvmField val kind: Int,
) : FlowCollector<Any?> {
    /**
     * Each branch either calls collector.emit at most once or emits nothing; the one
     * exception-catching branch is kind 9, so a throw in any other branch reaches the caller.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            // Kinds 0, 1 and 2 behave the same: the value is cast to a nullable String and
            // forwarded only when non-null.
            0 -> {
                val value = value as String?
                if (value != null) {
                    this.collector.emit(value)
                }
            }

            1 -> {
                val value = value as String?
                if (value != null) {
                    this.collector.emit(value)
                }
            }

            2 -> {
                val value = value as String?
                if (value != null) {
                    this.collector.emit(value)
                }
            }

            3 -> {
                val activity = value as g9b
                // The filtered list of bd4 elements is emitted even when it is empty, so
                // downstream gets one list per upstream value.
                val folds = activity.a.filterIsInstance(bd4::class.java)
                this.collector.emit(folds)
            }

            4 -> {
                val state = value as pf5
                // Only the cf5 and df5 subtypes pass, and the original value is forwarded rather
                // than the cast copy.
                if (state is cf5 || state is df5) {
                    this.collector.emit(value)
                }
            }

            5 -> {
                val configuration = value as kia
                // The single qj0 is wrapped in a one-item list so this kind emits the same list
                // shape as kinds 6 and 7.
                this.collector.emit(listOf(qj0(configuration)))
            }

            6 -> {
                // true becomes a FOREGROUND trigger and false a BACKGROUND one, both built with
                // null and 6 as the other arguments; a null value fails the Boolean cast.
                val event =
                    if (value as Boolean) pj0(ac3.FOREGROUND, null, 6) else pj0(ac3.BACKGROUND, null, 6)
                this.collector.emit(listOf(event))
            }

            7 -> {
                when (val event = value as ff) {
                    is ef -> {
                        ac3.e
                        // Always fails with a NullPointerException.
                        throw NullPointerException()
                    }

                    is df -> {
                        // Maps the event's type ordinal to the matching trigger types.
                        val payload = when (event.a.ordinal) {
                            6 -> listOf(
                                pj0(
                                    ac3.REGION_ENTER,
                                    event.b,
                                    4
                                )
                            )

                            7 -> listOf(
                                pj0(
                                    ac3.REGION_EXIT,
                                    event.b,
                                    4
                                )
                            )

                            // Ordinal 8 is the only case that yields two triggers; the value
                            // trigger takes event.c as a Double, falling back to 1.0 when c is
                            // null, so c = 5 gives 5.0 while the count trigger gets 4.
                            8 -> ni1.i(
                                pj0(
                                    ac3.CUSTOM_EVENT_COUNT,
                                    event.b,
                                    4
                                ),
                                pj0(
                                    ac3.CUSTOM_EVENT_VALUE,
                                    event.b,
                                    event.c?.toDouble() ?: 1.0
                                )
                            )

                            9 -> listOf(
                                pj0(
                                    ac3.FEATURE_FLAG_INTERACTION,
                                    event.b,
                                    4
                                )
                            )

                            10 -> listOf(
                                pj0(
                                    ac3.IN_APP_DISPLAY,
                                    event.b,
                                    4
                                )
                            )

                            11 -> listOf(
                                pj0(
                                    ac3.IN_APP_RESOLUTION,
                                    event.b,
                                    4
                                )
                            )

                            12 -> listOf(
                                pj0(
                                    ac3.IN_APP_BUTTON_TAP,
                                    event.b,
                                    4
                                )
                            )

                            13 -> listOf(
                                pj0(
                                    ac3.IN_APP_PERMISSION_RESULT,
                                    event.b,
                                    4
                                )
                            )

                            14 -> listOf(
                                pj0(
                                    ac3.IN_APP_FORM_DISPLAY,
                                    event.b,
                                    4
                                )
                            )

                            15 -> listOf(
                                pj0(
                                    ac3.IN_APP_FORM_RESULT,
                                    event.b,
                                    4
                                )
                            )

                            16 -> listOf(
                                pj0(
                                    ac3.IN_APP_GESTURE,
                                    event.b,
                                    4
                                )
                            )

                            17 -> listOf(
                                pj0(
                                    ac3.IN_APP_PAGER_COMPLETED,
                                    event.b,
                                    4
                                )
                            )

                            18 -> listOf(
                                pj0(
                                    ac3.IN_APP_PAGER_SUMMARY,
                                    event.b,
                                    4
                                )
                            )

                            19 -> listOf(
                                pj0(
                                    ac3.IN_APP_PAGE_SWIPE,
                                    event.b,
                                    4
                                )
                            )

                            20 -> listOf(
                                pj0(
                                    ac3.IN_APP_PAGE_VIEW,
                                    event.b,
                                    4
                                )
                            )

                            21 -> listOf(
                                pj0(
                                    ac3.IN_APP_PAGE_ACTION,
                                    event.b,
                                    4
                                )
                            )

                            else -> null
                        }
                        // The payload is emitted even when it is null, which happens for any
                        // ordinal outside 6 to 21, so downstream of kind 7 has to accept null.
                        this.collector.emit(payload)
                    }

                    else -> {
                        // An ff that is neither ef nor df reaches e35.b() and nothing is emitted.
                        e35.b()
                    }
                }
            }

            8 -> {
                val status = value as sd8
                // The mapping is positional: ordinals 0, 1 and 2 map to UP_TO_DATE, STALE and
                // OUT_OF_DATE, so reordering sd8's entries changes the result.
                this.collector.emit(
                    when (status.ordinal) {
                        0 -> wm4.UP_TO_DATE
                        1 -> wm4.STALE
                        2 -> wm4.OUT_OF_DATE
                        else -> {
                            // Any other ordinal calls e35.b() and returns before the outer emit
                            // runs, so the collector receives nothing.
                            e35.b()
                            return
                        }
                    }
                )
            }

            9 -> {
                val exceptions = value as List<*>
                // An Exception from kb4.t is logged at debug level through UALog and replaced by a
                // po4 built from i73.d, so the flow keeps emitting one status per list.
                val status = try {
                    kb4.t(exceptions)
                } catch (exception: Exception) {
                    UALog.d(exception, dh0.i)
                    po4(i73.d)
                }
                this.collector.emit(status)
            }

            // Kinds 10 through 29 all go to emitSimple, which re-reads kind to pick its branch.
            10 -> this.emitSimple(value)
            11 -> this.emitSimple(value)
            12 -> this.emitSimple(value)
            13 -> this.emitSimple(value)
            14 -> this.emitSimple(value)
            15 -> this.emitSimple(value)
            16 -> this.emitSimple(value)
            17 -> this.emitSimple(value)
            18 -> this.emitSimple(value)
            19 -> this.emitSimple(value)
            20 -> this.emitSimple(value)
            21 -> this.emitSimple(value)
            22 -> this.emitSimple(value)
            23 -> this.emitSimple(value)
            24 -> this.emitSimple(value)
            25 -> this.emitSimple(value)
            26 -> this.emitSimple(value)
            27 -> this.emitSimple(value)
            28 -> this.emitSimple(value)
            29 -> this.emitSimple(value)

            else -> {
                // Any kind outside 0 to 29, negatives included, forwards only df5 values, the same
                // as kinds 10 and 29.
                if (value is df5) {
                    this.collector.emit(value)
                }
            }
        }
    }

    /**
     * Called only from emit with kind between 10 and 29, so the when has no else; a different kind
     * here would emit nothing.
     */
    private suspend fun emitSimple(value: Any?) {
        when (kind) {
            10 -> {
                // Kinds 10 through 14 are pure type filters: null and non-matching values are
                // dropped, and 12 and 13 both pass nf5.
                if (value is df5) {
                    this.collector.emit(value)
                }
            }

            11 -> {
                if (value is mf5) {
                    this.collector.emit(value)
                }
            }

            12 -> {
                if (value is nf5) {
                    this.collector.emit(value)
                }
            }

            13 -> {
                if (value is nf5) {
                    this.collector.emit(value)
                }
            }

            14 -> {
                if (value is of5) {
                    this.collector.emit(value)
                }
            }

            15 -> {
                // Kinds 15 and 16 forward a single field of the cast value, so a null or mistyped
                // value fails the cast instead of being skipped.
                this.collector.emit((value as sm9).G)
            }

            16 -> {
                this.collector.emit((value as om9).w)
            }

            17 -> {
                if (value is wt1) {
                    this.collector.emit(value)
                }
            }

            18 -> {
                val envelope = value as uv1?
                val data = envelope?.a
                // Both a null envelope and an envelope whose a is null are dropped; only the
                // unwrapped a is emitted.
                if (data != null) {
                    this.collector.emit(data)
                }
            }

            19 -> {
                val envelope = value as ed0
                // Kinds 19 and 20 do the same thing: envelope.b is wrapped in a new dk8 for each
                // value.
                this.collector.emit(dk8(envelope.b))
            }

            20 -> {
                val envelope = value as ed0
                this.collector.emit(dk8(envelope.b))
            }

            21 -> {
                val envelope = value as uv1?
                if (envelope?.c == true) {
                    envelope.a?.let { this.collector.emit(it) }
                }
            }

            22 -> {
                val envelope = value as uv1?
                if (envelope != null) {
                    // Unlike kinds 18 and 21, the whole envelope is forwarded, not its a field.
                    this.collector.emit(envelope)
                }
            }

            23 -> {
                // A v68 rethrows its b into the collecting coroutine, a v92 forwards its b, rm3
                // and tna both go to k00.p with a fixed message, and any other an9 goes to
                // e35.b().
                when (val caught = value as an9) {
                    is v68 -> throw caught.b
                    is v92 -> this.collector.emit(caught.b)
                    is rm3,
                    -> k00.p("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")

                    is tna,
                    -> k00.p("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")

                    else -> e35.b()
                }
            }

            24 -> {
                // Any non-null value passes through unchanged, whatever its type.
                if (value != null) {
                    this.collector.emit(value)
                }
            }

            25 -> {
                // The value must be a List; whatever tc4.Q returns for it is emitted.
                this.collector.emit(tc4.Q(value as List<*>))
            }

            26 -> {
                val state = value as sm9
                // getOrNull yields null when i is negative or past the end of y, so an
                // out-of-range index emits null rather than throwing.
                this.collector.emit(state.y.getOrNull(state.i))
            }

            27 -> {
                // The MotionEvent is forwarded only when kza.f returns true for it.
                if (kza.f(value as MotionEvent)) {
                    this.collector.emit(value)
                }
            }

            // The value is ignored and Unit is emitted, so each upstream item becomes a bare
            // signal.
            28 -> this.collector.emit(Unit)
            29 -> {
                if (value is df5) {
                    this.collector.emit(value)
                }
            }
        }
    }
}
