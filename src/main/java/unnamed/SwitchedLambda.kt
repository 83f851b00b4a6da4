/*
 * Single-argument lambda that switches on caseIndex, casts first and second to the types that case
 * expects, and treats the invocation argument o as that case's input. Any caseIndex outside 0..28
 * takes the else branch. The cases have little in common: database work on an oq8 handle, graphics
 * and semantics setup, navigation options, lifecycle observer wiring, push token updates and error
 * recording under a lock. Cases 2, 5, 12, 13, 14, 24 and 28 return a computed value, and every
 * other case returns Unit. If first or second does not match the types the chosen case casts to,
 * that case throws ClassCastException.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import com.urbanairship.Airship
import com.urbanairship.messagecenter.ui.view.MessageView
import java.util.ArrayList
import java.util.concurrent.CancellationException
import uk.co.quarator.authtoolkit.profiles.view.picker.ProfileWelcomePickerActivity

class SwitchedLambda(val caseIndex: Int, val first: Any?, val second: Any?) : (Any?) -> Any? {
    /**
     * Fixes caseIndex at 3 and stores list as first and store as second, which is the order case 3
     * casts them back in.
     */
    constructor(store: cg6, list: List<*>) : this(3, list, store)
    override fun invoke(o: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val behindPoller0 = first as List<*>
                val holder = second as ns5
                val scope = o as al7
                // When z92.y returns null, nothing runs. Otherwise each entry is a Pair of a bl7
                // target and an optional thunk.
                z92.y(behindPoller0, holder.b as () -> Any?)?.let { list0 ->
                    list0.forEach { entry ->
                        val (target, behindPoller1) = entry as Pair<*, *>
                        // A null thunk gives 0L. A present thunk is invoked and its zt4 result
                        // supplies field a.
                        al7.m(scope, target as bl7, if (behindPoller1 != null) ((behindPoller1 as () -> Any?).invoke() as zt4).a else 0L)
                    }
                }
            }
            1 -> {
                val keyEntry = first as p85
                val valueEntry = second as p85
                val builder = o as bf1
                // Writes exactly two entries, named "key" and "value", each taken from the a() of
                // the matching p85.
                bf1.a(builder, "key", keyEntry.a())
                bf1.a(builder, "value", valueEntry.a())
            }
            2 -> {
                val message = first as pa6
                val info = second as ym9
                val state = o as zm9
                // Adds (message.t, info.d) only when t is non-null and not yet a key of state.z.
                // Otherwise state.z passes through unchanged, so an existing mapping is never
                // overwritten.
                val fonts0 =
                    message.t?.takeUnless { state.z.containsKey(it) }?.let { key -> n56.h(state.z, Pair(key, info.d)) } ?: state.z
                // Follows the same rule for message.u against state.A, using info.e as the value.
                val fonts1 =
                    message.u?.takeUnless { state.A.containsKey(it) }?.let { key -> n56.h(state.A, Pair(key, info.e)) } ?: state.A
                // Maps message.s to info in state.i. Keeps state.v if it is set and falls back to
                // message.s otherwise. The trailing 25 is forwarded to zm9.a as given.
                return zm9.a(state, n56.h(state.i, Pair(message.s, info)), state.v ?: message.s, null, null, fonts0, fonts1, 25)
            }
            3 -> {
                val messageStore0 = second as cg6
                val list0 = first as List<*>
                val db0 = o as oq8
                messageStore0.b.e0(db0, list0)
            }
            4 -> {
                val messageStore0 = first as cg6
                val messageEntity0 = second as gg6
                val db2 = o as oq8
                messageStore0.b.f0(db2, messageEntity0)
            }
            5 -> {
                val str0 = first as String
                val messageStore0 = second as cg6
                val db3 = o as oq8
                // Keeps rows that are not deleted and that either have no expiration or expire at
                // or after the bound value. SQLite datetime() normalises both sides before they
                // are compared.
                val sql: String = "SELECT * FROM richpush WHERE (expiration_timestamp IS NULL OR " + "datetime(expiration_timestamp) >= datetime(?)) AND deleted = 0"
                val _stmt = db3.Q(sql)
                try {
                    var _argIndex = 1
                    // SQLite parameter indexes start at 1, so str0 fills the single ? in the
                    // query.
                    _stmt.t(_argIndex, str0)
                    // Each column index is resolved by name once, before the row loop, and then
                    // reused for every row.
                    val _columnIndexOfId = jc4.L(_stmt, "_id")
                    val _columnIndexOfMessageId = jc4.L(_stmt, "message_id")
                    val _columnIndexOfMessageUrl = jc4.L(_stmt, "message_url")
                    val _columnIndexOfMessageBodyUrl = jc4.L(_stmt, "message_body_url")
                    val _columnIndexOfMessageReadUrl = jc4.L(_stmt, "message_read_url")
                    val _columnIndexOfTitle = jc4.L(_stmt, "title")
                    val _columnIndexOfExtra = jc4.L(_stmt, "extra")
                    val _columnIndexOfUnread = jc4.L(_stmt, "unread")
                    val _columnIndexOfUnreadOrig = jc4.L(_stmt, "unread_orig")
                    val _columnIndexOfDeleted = jc4.L(_stmt, "deleted")
                    val _columnIndexOfTimestamp = jc4.L(_stmt, "timestamp")
                    val _columnIndexOfRawMessageObject = jc4.L(_stmt, "raw_message_object")
                    val _columnIndexOfExpirationTimestamp = jc4.L(_stmt, "expiration_timestamp")
                    val _columnIndexOfAssociatedData = jc4.L(_stmt, "associated_data")
                    val _result: MutableList<gg6> = ArrayList<gg6>()
                    while (_stmt.N()) {
                        val _item: gg6
                        val _tmpId: Int
                        // _id is read as a Long and narrowed to Int.
                        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                        val _tmpMessageId: String
                        // message_id is read without a null check, unlike the nullable text
                        // columns that follow.
                        _tmpMessageId = _stmt.D(_columnIndexOfMessageId)
                        val _tmpMessageUrl: String?
                        if (_stmt.isNull(_columnIndexOfMessageUrl)) {
                            _tmpMessageUrl = null
                        } else {
                            _tmpMessageUrl = _stmt.D(_columnIndexOfMessageUrl)
                        }
                        val _tmpMessageBodyUrl: String?
                        if (_stmt.isNull(_columnIndexOfMessageBodyUrl)) {
                            _tmpMessageBodyUrl = null
                        } else {
                            _tmpMessageBodyUrl = _stmt.D(_columnIndexOfMessageBodyUrl)
                        }
                        val _tmpMessageReadUrl: String?
                        if (_stmt.isNull(_columnIndexOfMessageReadUrl)) {
                            _tmpMessageReadUrl = null
                        } else {
                            _tmpMessageReadUrl = _stmt.D(_columnIndexOfMessageReadUrl)
                        }
                        val _tmpTitle: String?
                        if (_stmt.isNull(_columnIndexOfTitle)) {
                            _tmpTitle = null
                        } else {
                            _tmpTitle = _stmt.D(_columnIndexOfTitle)
                        }
                        val _tmpExtra: String?
                        if (_stmt.isNull(_columnIndexOfExtra)) {
                            _tmpExtra = null
                        } else {
                            _tmpExtra = _stmt.D(_columnIndexOfExtra)
                        }
                        val _tmpUnread: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfUnread).toInt()
                        // Stored integers become booleans: 0 gives false, and any other value,
                        // such as 1 or 2, gives true.
                        _tmpUnread = _tmp != 0
                        val _tmpUnreadOrig: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfUnreadOrig).toInt()
                        _tmpUnreadOrig = _tmp_1 != 0
                        val _tmpDeleted: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfDeleted).toInt()
                        _tmpDeleted = _tmp_2 != 0
                        val _tmpTimestamp: String?
                        if (_stmt.isNull(_columnIndexOfTimestamp)) {
                            _tmpTimestamp = null
                        } else {
                            _tmpTimestamp = _stmt.D(_columnIndexOfTimestamp)
                        }
                        val _tmpRawMessageObject: String
                        // raw_message_object, like message_id, is read without an isNull check.
                        _tmpRawMessageObject = _stmt.D(_columnIndexOfRawMessageObject)
                        val _tmpExpirationTimestamp: String?
                        if (_stmt.isNull(_columnIndexOfExpirationTimestamp)) {
                            _tmpExpirationTimestamp = null
                        } else {
                            _tmpExpirationTimestamp = _stmt.D(_columnIndexOfExpirationTimestamp)
                        }
                        val _tmpAssociatedData: i35?
                        val _tmp_3: String?
                        if (_stmt.isNull(_columnIndexOfAssociatedData)) {
                            _tmp_3 = null
                        } else {
                            _tmp_3 = _stmt.D(_columnIndexOfAssociatedData)
                        }
                        // associated_data may be null here, and hy1.l turns the text or null into
                        // an i35?.
                        _tmpAssociatedData = hy1.l(_tmp_3)
                        _item = gg6(_tmpId, _tmpMessageId, _tmpMessageUrl, _tmpMessageBodyUrl,
                            _tmpMessageReadUrl, _tmpTitle, _tmpExtra, _tmpUnread, _tmpUnreadOrig,
                            _tmpDeleted, _tmpTimestamp, _tmpRawMessageObject, _tmpExpirationTimestamp,
                            _tmpAssociatedData)
                        _result.add(_item)
                    }
                    // The finally block still runs after this return, so the statement is closed
                    // on success as well as on any exception thrown while reading rows.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            6 -> {
                val messageStore0 = first as cg6
                val set0 = second as Set<*>
                val db6 = o as oq8
                val messageIds3: List<Any?> = set0.toList()
                // Deletes the ids in chunks of at most 999.
                val subListSize2 = 999
                val totalListSize2 = messageIds3.size
                // Example: 2500 ids give ceil(2500 / 999) = 3 passes. An empty set gives 0, and
                // the loop body never runs.
                val listCount2 = Math.ceil(totalListSize2.toDouble() / subListSize2.toDouble()).toInt()
                for (i in 0..listCount2 - 1) {
                    // For 2500 ids the chunk sizes are 999, 999 and 502, so the slices are
                    // [0,999), [999,1998) and [1998,2500).
                    val lastIndex2 = Math.min(totalListSize2 - (i * subListSize2), subListSize2)
                    val startIndex2 = i * subListSize2
                    val endIndex2 = startIndex2 + lastIndex2
                    val item: List<Any?> = messageIds3.subList(startIndex2, endIndex2)
                    val _stringBuilder2 = StringBuilder()
                    val _stringBuilder32 = _stringBuilder2
                    _stringBuilder32.append("DELETE FROM richpush WHERE message_id IN (")
                    // we4.t fills the space between the parentheses of the IN clause, given the
                    // current chunk's size.
                    we4.t(_stringBuilder2, item.size)
                    _stringBuilder32.append(")")
                    val _sql: String = _stringBuilder2.toString()
                    // Each chunk's statement text and id slice are wrapped in th0 and run through
                    // isa.B0 against messageStore0.a, so every chunk is a separate call.
                    isa.B0(messageStore0.a, false, true, th0(_sql, item, 4))
                }
            }
            7 -> {
                val messageView0 = first as MessageView
                val loader = second as iz4
                val throwable0 = o as Throwable?
                val action = fc6(2, messageView0, loader)
                // Runs the action at once when already on the main looper. Any other thread posts
                // it to a main-looper Handler, so fc6 always executes on the main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    action.invoke()
                } else {
                    val mainLooper = Looper.getMainLooper()
                    Handler(mainLooper).post(t26(2, action))
                }
            }
            8 -> {
                val layout = first as p99
                val radiusState = second as sr
                val graphics = o as el8
                val aabbWidth: Float = layout.d.i.g()
                val packedSize = graphics.K
                val aabbRatio: Float =
                    java.lang.Float.intBitsToFloat((packedSize and 0xffffffffL).toInt())
                // Nothing is set when either value is NaN or the ratio is zero, which prevents
                // dividing by zero below.
                if (!aabbWidth.isNaN() && !aabbRatio.isNaN()) {
                    if (aabbRatio != 0.0f) {
                        val outlineCornerRadius: Float = (radiusState.d() as Number).toFloat()
                        graphics.k(fl6.d(graphics, outlineCornerRadius))
                        graphics.l(fl6.e(graphics, outlineCornerRadius))
                        val max: Float = 0.5f
                        // Example: aabbWidth = 2 and aabbRatio = 1 give min = 3, so bsa.k receives
                        // 0.5 and 3.
                        val min: Float = (aabbWidth + aabbRatio) / aabbRatio
                        graphics.p(bsa.k(max, min))
                    }
                }
            }
            9 -> {
                val str1 = first as String
                val onClick = second as () -> Any?
                val semantics = o as e19
                // Sets a19.u to 1.0, applies str1 through c19.d, and registers onClick under p09.b
                // after wrapping it in kb3 and g4.
                semantics.c(a19.u, 1.0f)
                c19.d(semantics, str1)
                val clickHandler = kb3(20, onClick)
                val clickAction = g4(null, clickHandler)
                semantics.c(p09.b, clickAction)
            }
            10 -> {
                val graph = first as bp6
                val entry = second as m19
                // Appends a new yo6 on every call without checking for an existing entry, so
                // repeated calls add duplicates.
                graph.v.add(yo6(o, entry))
            }
            11 -> {
                val destination = first as kt6
                val controller = (second as zt6).b
                val options = o as ku6
                val builder = options.a
                // Resets b and c on every call, even when the destination is not a vt6.
                builder.b = 0
                builder.c = 0
                if (destination is vt6) {
                    // Walks kb4.w(destination) and stops at the first element equal to the i of
                    // controller.h(). controller.h() is read again on each step.
                    val iterator = kb4.w(destination).iterator()
                    var onBackStack = false
                    while (iterator.hasNext()) {
                        val parent = iterator.next() as kt6
                        val current = controller.h()
                        if (parent == current?.i) {
                            onBackStack = true
                            break
                        }
                    }
                    if (!onBackStack) {
                        val graph = controller.i()
                        // Runs only when no element matched. It sets options.d from the kt6 picked
                        // out of the graph, with e = false and f = true.
                        options.d = (y19.j(v19.e(jl6(13), graph)) as kt6).e.b
                        options.e = false
                        options.f = true
                    }
                }
            }
            12 -> {
                val vu60 = first as vu6
                val au60 = second as au6
                val scope = o as ex2?
                vu6.a(vu60, au60)
                return hb(11, au60)
            }
            13 -> {
                val state = first as en9
                val composition = second as kn1
                val scope = o as ex2?
                return qn0(4, state, composition)
            }
            14 -> {
                val content = first as zt6
                val owner = second as cq5
                val scope = o as ex2?
                val controller = content.b
                val observer = controller.r
                // Re-wires the observer only when the owner changes. It leaves the previous
                // owner's lifecycle, if there was one, and joins the new owner's lifecycle, so the
                // same owner twice is a no-op.
                if (owner != controller.n) {
                    controller.n?.lifecycle?.b(observer)
                    controller.n = owner
                    owner.lifecycle.a(observer)
                }
                return ep(2)
            }
            15 -> {
                val job = first as hl9
                val continuation = second as tv7
                val result = o as xt1?
                job.h(null)
                continuation.e(result)
            }
            16 -> {
                val launcher = first as h46
                val onResult = second as (Any?) -> Any?
                val enabled = o as Boolean
                // The POST_NOTIFICATIONS runtime permission exists from API 33. Older devices and
                // a false flag skip the request and report v07.a straight to onResult.
                if (Build.VERSION.SDK_INT >= 33 && enabled) {
                    launcher.a("android.permission.POST_NOTIFICATIONS")
                } else {
                    onResult.invoke(v07.a)
                }
            }
            17 -> {
                val indicator = first as r37
                val target = second as bl7
                val scope = o as al7
                if (indicator.I) {
                    val f3: Float = indicator.H
                    al7.n(
                        scope,
                        target,
                        scope.w0(0.0f),
                        scope.w0(f3)
                    )
                } else {
                    val f4: Float = indicator.H
                    scope.k(
                        target,
                        scope.w0(0.0f),
                        scope.w0(f4),
                        0.0f
                    )
                }
            }
            18 -> {
                val indicator = first as bb7
                val target = second as bl7
                val scope = o as al7
                if (indicator.L) {
                    val f5: Float = indicator.H
                    val f6: Float = indicator.I
                    al7.n(
                        scope,
                        target,
                        scope.w0(f5),
                        scope.w0(f6)
                    )
                } else {
                    val f7: Float = indicator.H
                    val f8: Float = indicator.I
                    scope.k(
                        target,
                        scope.w0(f7),
                        scope.w0(f8),
                        0.0f
                    )
                }
            }
            19 -> {
                val callback = first as (Any?, Any?) -> Any?
                val node = second as dra
                val coordinates = o as it7
                // Forwards coordinates.a and node.A().b to the callback and ignores whatever it
                // returns.
                callback.invoke(coordinates.a, node.A().b)
            }
            20 -> {
                val state = first as wq6
                val items = second as ArrayList<*>
                val scope = o as al7
                val fun0: Any? = bn(3, items)
                // scope.d is true only while the bn callback runs and is cleared right after it.
                scope.d = true
                (fun0 as Function1<Any?, Any?>).invoke(scope)
                scope.d = false
                state.value
            }
            21 -> {
                val filter = first as y29
                val handlerState = second as mq7
                val event0 = o as MotionEvent
                val int00: Int = event0.getActionMasked()
                // Masked action 0 is ACTION_DOWN. Only on that event does the handler's Boolean
                // result set filter.i. Later events still reach the handler, but filter.i keeps
                // its value.
                if (int00 == 0) {
                    if ((handlerState.g() as yq).invoke(event0) as Boolean) {
                        filter.i = lq7.Dispatching
                    } else {
                        filter.i = lq7.NotDispatching
                    }
                } else {
                    (handlerState.g() as yq).invoke(event0)
                }
            }
            22 -> {
                val dao = first as ns7
                val entity = second as ls7
                val db9 = o as oq8
                dao.b.f0(db9, entity)
            }
            23 -> {
                val dao = first as ms7
                val entity = second as os7
                val db10 = o as oq8
                dao.b.f0(db10, entity)
            }
            24 -> {
                val profileWelcomePickerActivity0 = first as ProfileWelcomePickerActivity
                val pickerState = second as st2
                // Picks the content by the runtime type of o. sk7 and k5b both use lw7, with 0 and
                // 1. w32 also passes pickerState through u7. Any other type yields tt6(Unit,
                // ycb.f).
                return if (o is sk7) {
                    tt6(o, rm1(lw7(profileWelcomePickerActivity0, 0), -527444537, true))
                } else if (o is w32) {
                    tt6(o, rm1(u7(10, profileWelcomePickerActivity0, pickerState), 972012976, true))
                } else if (o is k5b) {
                    tt6(o, rm1(lw7(profileWelcomePickerActivity0, 1), 1496819087, true))
                } else {
                    tt6(Unit, ycb.f)
                }
            }
            25 -> {
                val class0 = first as Class<*>
                val str1 = second as String?
                o as Airship
                // Reads state through Airship.e() rather than through the o argument.
                val push = Airship.e()
                val store = push.c
                val provider = push.v
                // Nothing happens unless a provider exists and push.e.e(zu7.v) is true.
                if (provider != null && push.e.e(zu7.v)) {
                    if (provider.javaClass == class0) {
                        val tokenKey = s38.H
                        val storedToken = store.a(tokenKey) as String?
                        if (str1 != null && str1 != storedToken) {
                            store.e(s38.F, provider.deliveryType.d)
                            store.e(tokenKey, str1)
                            push.y.n(null, g38(str1))
                            push.r()
                            push.g.k()
                        }
                    }
                    // Runs whenever the outer check passes, even when the provider class did not
                    // match or the token was unchanged.
                    push.h()
                }
            }
            26 -> {
                val channel = first as yo1
                val listener = second as pq6?
                channel.A(o)
                if (listener != null) {
                    listener.a(o)
                }
            }
            27 -> {
                val holder = first as c88
                val throwable0 = second as Throwable?
                val throwable1 = o as Throwable?
                synchronized(holder.c) {
                    // Attaches throwable1 to throwable0 through ce3.a only when both exist and
                    // throwable1 is not a CancellationException.
                    if (throwable0 != null && throwable1 != null && throwable1 !is CancellationException) {
                        ce3.a(throwable0, throwable1)
                    }
                    // Stores throwable0 even when it is null, then moves holder.u to ShutDown.
                    holder.e = throwable0
                    holder.u.n(null, z78.ShutDown)
                }
            }
            28 -> {
                val owner = first as cq5?
                val listener = second as fn1
                val scope = o as ex2?
                val observer = i5(2, listener)
                // With an owner, the observer is added to that owner's lifecycle. Without one, the
                // listener gets ON_RESUME's value and is run directly.
                owner?.lifecycle?.a(observer)
                if (owner == null) {
                    val resumed = mp5.ON_RESUME
                    listener.e = resumed.a()
                    listener.a()
                }
                // The returned j5 holds the owner, the observer and the listener together.
                return j5(owner, observer, listener, 5)
            }
            else -> {
                val holder = first as ar6
                val previous = second as u7b
                val current = o as u7b?
                val ie0 = ie3(previous, current)
                holder.a.value = ie0
            }
        }
        return Unit
    }
}
