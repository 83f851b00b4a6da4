/*
 * One class serves many unrelated roles, chosen by the kind each constructor sets, and the four
 * untyped slots owner, state, values and store hold whatever that role needs. Methods cast the
 * slots to the types their matching constructor stored, so calling a method on an instance built
 * for another kind fails at the cast. Kind 7 is a lock-guarded expiring cache, kind 10 tracks
 * added and active fragments, kind 8 holds a dependency graph, kind 13 persists notification
 * channels, kind 19 posts task timeouts and kind 16 builds token-cookie requests. The vector
 * methods delegate per component to the iu in owner.
 */
package unnamed

import android.app.NotificationManager
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.res.XmlResourceParser
import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log

import bbc.mobile.weather.R

import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UALog

import java.lang.ref.ReferenceQueue
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Objects
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.text.Charsets

import org.json.JSONObject

import uk.co.quarator.iDAuth.v5.RefreshTokenClientId
import uk.co.quarator.iDAuth.v5.accesstoken.AccessToken

class ObjectCache : zm0, le1, pva {
    /**
     * Third slot: attributes for kind 0, the timeout in milliseconds for kind 7, the task-map
     * monitor for kind 19, a reference queue for the executor role, or the output buffer of i.
     */
    @JvmField
    var values: Any? = null
    /**
     * Second slot: the size limit for kind 7, the active-fragment map for kind 10, the graph map
     * for kind 8, the code-point chars for kind 12, or the output buffer of t.
     */
    @JvmField
    var state: Any? = null
    /**
     * First slot, usually what the methods act through: the cache lock, the added-fragment list,
     * the per-component iu or the auth URL.
     */
    @JvmField
    var owner: Any? = null
    /**
     * Fourth slot: the cache map, pending-task map, entry lookup map, session or
     * NotificationManager depending on kind, or the output buffer of u.
     */
    @JvmField
    var store: Any? = null
    /**
     * Read only by toString; no other method checks it, so each one assumes its matching
     * constructor was used.
     */
    @JvmField
    var kind: Int = 0

    /**
     * Takes the largest per-component result of the iu's c, starting from 0, so an empty vector
     * gives 0; e.g. components giving 120 and 300 return 300.
     */
    override fun b(position: hu, valueVector: hu, initialVelocityVector: hu): Long {
        val size = position.b()
        var maxTimes = 0L
        for (i in 0 until size) {
            maxTimes = Math.max(
                maxTimes,
                (this.owner as iu).get(i).c(
                    position.a(i), valueVector.a(i), initialVelocityVector.a(
                        i
                    )
                )
            )
        }
        return maxTimes
    }

    constructor(store: Typeface, arena: ij6) {
        kind = 12
        this.store = store
        this.owner = arena
        values = kj6(1024)

        // Length of the metadata vector, read from the flatbuffer table
        val listOffset: Int = arena.a(6)
        val listSize: Int
        // A zero field offset means the vector is absent, so its length counts as zero.
        if (listOffset != 0) {
            // Vectors are reached by relative offset: the int at vectorOffset is added to
            // vectorOffset itself, and the first int at the vector start is its length.
            val vectorOffset = listOffset + arena.d
            val vectorStart = (arena.v as ByteBuffer).getInt(vectorOffset) + vectorOffset
            listSize = (arena.v as ByteBuffer).getInt(vectorStart)
        } else {
            listSize = 0
        }
        // Two chars per entry, because a code point above U+FFFF needs a surrogate pair; e.g. 3
        // entries give a 6-char array.
        state = CharArray(listSize * 2)
        // Reads field 6 again with the same steps, so keyCount equals listSize and the loop fills
        // exactly the allocated pairs.
        val keyOffset: Int = arena.a(6)
        val keyCount: Int
        if (keyOffset != 0) {
            val vectorOffset = keyOffset + arena.d
            val vectorStart = (arena.v as ByteBuffer).getInt(vectorOffset) + vectorOffset
            keyCount = (arena.v as ByteBuffer).getInt(vectorStart)
        } else {
            keyCount = 0
        }
        for (i in 0 until keyCount) {
            val rasterizer = tla(this, i)
            // Each entry takes two chars of the array for its codepoint
            val codepointItem: o46 = rasterizer.b()
            val codepointOffset: Int = codepointItem.a(4)
            Character.toChars(
                if (codepointOffset != 0) (codepointItem.v as ByteBuffer).getInt(codepointOffset + codepointItem.d) else 0,
                state as CharArray,
                i * 2
            )
            val lengthItem: o46 = rasterizer.b()
            val lengthOffset: Int = lengthItem.a(16)
            val keyLength: Int
            if (lengthOffset != 0) {
                val vectorOffset = lengthOffset + lengthItem.d
                val vectorStart = (lengthItem.v as ByteBuffer).getInt(vectorOffset) + vectorOffset
                keyLength = (lengthItem.v as ByteBuffer).getInt(vectorStart)
            } else {
                keyLength = 0
            }
            jd4.m(
                "invalid metadata codepoint length",
                keyLength > 0
            )
            val valueIndex: kj6 = values as kj6
            val valueItem: o46 = rasterizer.b()
            // This is the same field-16 length read again, so value equals keyLength and the range
            // passed below runs from 0 to keyLength - 1, e.g. 0..1 for length 2.
            val valueOffset: Int = valueItem.a(16)
            val value: Int
            if (valueOffset != 0) {
                val vectorOffset = valueOffset + valueItem.d
                val vectorStart = (valueItem.v as ByteBuffer).getInt(vectorOffset) + vectorOffset
                value = (valueItem.v as ByteBuffer).getInt(vectorStart)
            } else {
                value = 0
            }
            valueIndex.a(rasterizer, 0, value - 1)
        }
    }

    constructor(source: e08, arena: as6, entities: n01, receiver: pb9) {
        kind = 15
        this.owner = arena
        this.state = entities
        this.values = receiver
        // owner must already be set here because the associateBy lambda reads this.owner for each
        // key; associateBy keeps the last element when two keys collide and yields the
        // insertion-ordered LinkedHashMap that m reads.
        store = (source.z as Iterable<*>)
            .associateBy { bsa.u(this.owner as as6, (it as iz7).w) }
    }

    constructor(context: Context, handler: t14, provider: z84) {
        kind = 9
        owner = context
        state = handler
        values = provider
        store = LinkedHashMap<Any?, Any?>()
    }

    constructor(source: r41, position: r98, unitOfKindLevel: vk9, name: String) {
        kind = 18
        this.state = position
        this.owner = name
        this.values = unitOfKindLevel
        store = source
    }

    /**
     * Kind 19: the fresh Any() in values is the monitor guarding the task-to-runnable map in
     * store.
     */
    constructor(scheduler: cb0, launcher: gc3) {
        kind = 19
        this.owner = scheduler
        this.state = launcher
        values = Any()
        store = LinkedHashMap<zl9, Runnable>()
    }

    constructor(list: ArrayList<*>, select: p9a, type: pi5, resolver: ContentResolver) {
        kind = 1
        this.owner = select
        this.state = type
        this.values = resolver
        store = list
    }

    /**
     * Kind 7 cache: negative limits clamp to zero and null arguments throw at the !! checks. The
     * timeout is kept in milliseconds, e.g. 30 seconds becomes 30000L; a maxSize of 0 turns off
     * putEntry, removeEntry and getCachedValue, and a timeout of 0 disables expiry.
     */
    constructor(maxSize: Int?, timeoutSeconds: Int?) {
        kind = 7
        owner = ReentrantLock()
        store = xj2(this)
        state = if (maxSize!! < 0) 0 else maxSize
        values = if (timeoutSeconds!! < 0) 0L else timeoutSeconds * 1000L
    }

    /**
     * Kind 3, consumed by success: auth in state, storage in values, the URL in owner and the
     * continuation in store.
     */
    constructor(auth: y29, storage: ea, url: String, continuation: i71) {
        kind = 3
        state = auth
        this.values = storage
        this.owner = url
        store = continuation
    }

    /**
     * Kind 6 leaves every slot null, kinds 8, 10 and 17 get empty collections, and any other kind
     * starts a single-thread executor with a reference map and queue.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> return
            8 -> {
                owner = kr7<Any?>(10)
                state = vb9<Any?, Any?>(0)
                values = ArrayList<Any?>()
                store = HashSet<Any?>()
            }
            10 -> {
                this.owner = ArrayList<Any?>()
                this.state = HashMap<Any?, Any?>()
                this.values = HashMap<Any?, Any?>()
            }
            17 -> {
                this.owner = HashMap<Any?, Any?>()
                this.state = HashMap<Any?, Any?>()
                this.values = HashMap<Any?, Any?>()
                this.store = HashMap<Any?, Any?>()
            }
            else -> {
                // The map and queue are assigned before execute, so they are already set when the
                // worker task, which receives this, starts.
                val executor = Executors.newSingleThreadExecutor(ga(0))
                state = HashMap<Any?, Any?>()
                values = ReferenceQueue<Any>()
                owner = executor
                executor.execute(ha(0, this))
            }
        }
    }

    /**
     * Kind 13: state is the lz6 database helper on the named file, values a scope built from the
     * dispatcher, store the NotificationManager; a null options.a throws at requireNonNull.
     */
    constructor(context: Context, options: AirshipConfigOptions) {
        kind = 13
        val requireNonNull = Objects.requireNonNull(options.a)
        val str = "ua_notification_channel_registry.db"
        val database = lz6(context, requireNonNull, str, 0)
        val dispatcher: ue3 = ze.a
        owner = context
        state = database
        values = a22.c(kotlin.coroutines.e.c(dispatcher, ja4.j()))
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        val systemService: Any? = context.getSystemService("notification")
        store = systemService as NotificationManager
    }

    constructor(client: q27, url: String, config: nb4, dispatcher: gy1) {
        kind = 16
        this.state = client
        this.owner = url
        this.values = dispatcher
        store = y29(config)
    }

    /**
     * Kind 0, printed by toString; a null attributes map becomes an empty one, while decisionInfo
     * may stay null.
     */
    constructor(type: String?, userId: String?, attributes: Map<*, *>?, decisionInfo: HashMap<*, *>?) {
        kind = 0
        owner = type
        state = userId
        values = attributes ?: HashMap<Any?, Any?>()
        store = decisionInfo
    }

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        owner = first
        state = second
        values = third
        store = fourth
    }

    constructor(kind: Int, owner: Any?) {
        this.kind = kind
        this.owner = owner
    }

    /**
     * Delegates to the two-slot constructor with kind 21 and aj8(13, up) as owner.
     */
    constructor(up: up3) : this(21, aj8(13, up))

    /**
     * The disabled check runs before locking; the same lock guards every other cache method.
     */
    fun removeEntry(key: String) {
        val lock = owner as ReentrantLock
        if ((state as Int) == 0) {
            return
        }
        lock.lock()
        try {
            val cache = store as xj2
            cache.remove(key)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Unlike the other cache methods, this does not check whether the cache is disabled.
     */
    fun clearEntries() {
        val lock = owner as ReentrantLock
        lock.lock()
        try {
            val cache = store as xj2
            cache.clear()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Stamps the entry with the current wall-clock milliseconds, which getCachedValue measures its
     * age from.
     */
    fun putEntry(value: Any?, key: String) {
        val lock = owner as ReentrantLock
        if ((state as Int) == 0) {
            return
        }
        lock.lock()
        try {
            val cache = store as xj2
            val entry = yj2()
            entry.a = value
            entry.b = Date().time
            cache.put(key, entry)
        } finally {
            lock.unlock()
        }
    }

    /**
     * A null bundle removes the key instead of storing null; either way the previous bundle for
     * that key, or null, is returned.
     */
    fun putBundle(value: String, bundle: Bundle?): Bundle? {
        return if (bundle != null) (values as HashMap<String, Bundle>).put(value, bundle) else (values as HashMap<String, Bundle>).remove(
            value
        )
    }

    /**
     * The map entry is recorded under the values monitor, and the runnable is posted outside it to
     * run after 5,400,000 ms; cancelTask undoes both.
     */
    fun scheduleTask(task: zl9) {
        val timeoutRunnable = tz4(16, this, task)
        synchronized(values!!) {
            (store as LinkedHashMap<zl9, Runnable>).put(task, timeoutRunnable)
        }
        // 90 minutes
        (owner as cb0).a.postDelayed(timeoutRunnable, 90L * 60L * 1000L)
    }

    /**
     * Shares the this monitor with removeReference. A displaced entry for the same owner has c
     * nulled and is cleared, so if it later reaches removeReference, that method stops before
     * calling store.
     */
    @Synchronized
    fun putReference(owner: c95, type: z83) {
        val reference = ia(owner, type, values as ReferenceQueue<Any>)
        val old = (state as HashMap<c95, ia>).put(owner, reference)
        if (old != null) {
            old.c = null
            old.clear()
        }
    }

    /**
     * The contains check runs outside the lock and only the add is synchronized on the list, the
     * same monitor getAddedFragments copies under; a duplicate goes to an3.r with the message
     * instead.
     */
    fun addFragment(fragment: f14) {
        val added = owner as ArrayList<f14>
        if (!added.contains(fragment)) {
            synchronized(added) { added.add(fragment) }
            fragment.D = true
            return
        }
        an3.r(fragment, "Fragment already added: ")
    }

    /**
     * Removes the runnable under the values monitor and unposts it outside the lock; a task never
     * scheduled, or already cancelled, gives null and nothing is unposted.
     */
    fun cancelTask(task: zl9) {
        val pendingTask: Runnable? = synchronized(values!!) {
            (store as LinkedHashMap<zl9, Runnable>).remove(task)
        }
        if (pendingTask != null) {
            (owner as cb0).a.removeCallbacks(pendingTask)
        }
    }

    /**
     * Drops the map entry keyed by reference.a under the lock, then returns unless b is true and c
     * is non-null; the z83 built from c goes to store's e outside the lock.
     */
    fun removeReference(reference: ia) {
        val type: pi8
        synchronized(this) {
            (state as HashMap<c95, ia>).remove(reference.a)
            if (!reference.b) {
                return
            }
            type = reference.c ?: return
        }
        val wrappedEntry = z83(type, true, false, reference.a, (store as r83))
        (store as r83).e(reference.a, wrappedEntry)
    }

    /**
     * Depth-first post-order sort over the graph in state, mapping a node to its dependency list
     * or null. visited holds only the current recursion path, so meeting a node on it reaches
     * h13.k as a cycle, while nodes already in sorted are skipped. E.g. with A -> B and C -> B,
     * visiting A then C gives [B, A, C]; with A -> B and B -> A, B's visit meets A still in
     * visited.
     */
    fun topologicalVisit(
        node: Any?,
        sorted: ArrayList<Any?>,
        visited: HashSet<Any?>
    ) {
        if (sorted.contains(node)) {
            return
        }
        if (!visited.contains(node)) {
            visited.add(node)
            val cycle = (state as vb9<Any?, Any?>).get(node) as ArrayList<*>?
            cycle?.forEach { element -> topologicalVisit(element, sorted, visited) }
            visited.remove(node)
            sorted.add(node)
            return
        }
        h13.k("This graph contains cyclic dependencies")
    }

    /**
     * Gives null both for an absent key and for a null placeholder slot.
     */
    fun getActiveFragment(key: String): f14? {
        val value = (state as HashMap<String?, g24?>)[key]
        return value?.c
    }

    /**
     * Depth-first: a manager's fragment is returned when its w equals who, otherwise its child
     * manager O.c is searched the same way; null slots are skipped and the first match wins.
     */
    fun findFragmentByWho(who: String): f14? {
        for (stateManager in (state as HashMap<String?, g24?>).values) {
            if (stateManager != null) {
                var fragment: f14? = stateManager.c
                if (who != stateManager.c.w) {
                    // Look in the fragment's child fragments
                    fragment = stateManager.c.O.c.findFragmentByWho(who)
                }
                if (fragment != null) {
                    return fragment
                }
            }
        }
        return null
    }

    /**
     * Unlike getActiveFragments, keeps a null for each placeholder left by removeActiveFragment,
     * so the list size matches the map size.
     */
    fun getFragments(): ArrayList<f14?> {
        val rl = ArrayList<f14?>()
        for (f in (state as HashMap<*, *>).values) {
            if (f != null) {
                rl.add((f as g24).c)
            } else {
                rl.add(null)
            }
        }
        return rl
    }

    /**
     * An empty list returns the shared immutable empty list without locking; otherwise the copy is
     * taken under the list's monitor, so callers can iterate it while addFragment runs.
     */
    fun getAddedFragments(): List<*> {
        if ((owner as ArrayList<*>).isEmpty()) {
            return Collections.EMPTY_LIST
        }
        synchronized(owner as ArrayList<*>) {
            return ArrayList(owner as ArrayList<*>)
        }
    }

    /**
     * Needs both tokens and logs through k00.p, returning null, if either is missing. The access
     * token is used while it has no expiry (0) or more than 600000 ms remain; e.g. 300000 ms left
     * falls to the refresh branch, which adds realm and client query parameters and sends the
     * refresh-token cookie. Both branches ask for JSON with GET.
     */
    fun buildAuthRequest(): dn0? {
        val session = store as y29
        val access = (session.i as ea).b().I() as c4?
        if (access != null) {
            val accessToken: AccessToken = access.a
            val refresh = (session.w as ea).f().I() as vb8?
            if (refresh != null) {
                val refreshTokenClientId: RefreshTokenClientId? = refresh.b
                val clientID = refreshTokenClientId?.value ?: "weatherNMA"
                val expiryTime = accessToken.expiryTime
                val isAccessTokenValid = (expiryTime == 0L || expiryTime - System.currentTimeMillis() > 600000L)
                val authURL = owner as String?
                val url: pl3
                if (isAccessTokenValid) {
                    url = pl3.n(authURL)
                    (url.b as HashMap<String, String>)["Cookie"] = "ckns_atkn=${accessToken.tokenValue}"
                } else {
                    url = pl3.n("$authURL?realm=NMARealm&clientId=$clientID&cassoClientId=weatherNMA")
                    (url.b as HashMap<String, String>)["Cookie"] = "ckns_rtkn=${refresh.a.tokenValue}"
                }
                (url.b as HashMap<String, String>)["Accept"] = "application/json"
                url.c = "GET"
                return url.a()
            }
            k00.p("Refresh token not set")
            return null
        }
        k00.p("Access token not set")
        return null
    }

    fun getActiveFragments(): ArrayList<g24?> {
        val rl = ArrayList<g24?>()
        for (f in (state as HashMap<*, *>).values) {
            if (f != null) {
                rl.add(f as g24)
            }
        }
        return rl
    }

    /**
     * Null for a key absent from the map built in the kind 15 constructor; otherwise wraps the
     * entry with owner, state and the result of invoking values on the key.
     */
    override fun m(p0: te1): ke1? {
        val entry = (store as LinkedHashMap<te1, iz7>)[p0] ?: return null
        return ke1(owner as as6, entry, state as n01, (values as pb9).invoke(p0) as ji9)
    }

    /**
     * Both failures are logged and give null; on interruption the interrupt flag is set again so
     * callers can still see it.
     */
    fun getNotificationChannel(id: String): jz6? {
        try {
            return z92.L(EmptyCoroutineContext, fp4(this, id, null, 21)) as jz6?
        } catch (e: InterruptedException) {
            UALog.e(e, "Failed to get notification channel.")
            Thread.currentThread().interrupt()
        } catch (e2: ExecutionException) {
            UALog.e(e2, "Failed to get notification channel.")
        }
        return null
    }

    /**
     * Looks up id among the channels in the default channel XML resource; a parse failure is
     * logged and h73.d is used instead, and the parser is closed in every case. A match is written
     * to notification_channels, replacing a conflicting row, and is returned even when the
     * database is unavailable; no match writes nothing and returns null.
     */
    fun registerChannel(id: String): jz6? {
        val context = owner as Context
        val parser: XmlResourceParser = context.resources.getXml(R.xml.ua_default_channels)
        val channels: Iterable<*> = try {
            x74.Q(context, parser)
        } catch (e: Exception) {
            UALog.e(e, "Failed to parse channels")
            h73.d
        } finally {
            parser.close()
        }
        val channel = channels.firstOrNull { (it as jz6).z == id } as jz6?

        if (channel != null) {
            val db: SQLiteDatabase? = (state as lz6).T0()
            if (db == null) {
                UALog.e("NotificationChannelRegistryDataManager - Unable to save notification channel.")
            } else {
                val values = ContentValues()
                values.put("channel_id", channel.z)
                values.put("data", channel.c().y(false))
                db.insertWithOnConflict(
                    "notification_channels",
                    null, values,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            }
        }
        return channel
    }

    override fun toString(): String {
        return when (kind) {
            // E.g. DecisionNotification{type='t', userId='u', attributes={}, decisionInfo=null};
            // other kinds use the inherited format.
            0 -> "DecisionNotification{type='" + (owner as String?) + '\''.toString() + ", userId='" + (state as String?) + '\''.toString() + ", attributes=" + (values as Map<*, *>?) + ", decisionInfo=" + (store as Map<*, *>?) + '}'.toString()
            else -> return super.toString()
        }

    }

    /**
     * Decodes the bytes as UTF-8 JSON and passes its tokens object, the full JSON, storage and URL
     * to the session's k0. The continuation gets Unit, or a failure wrapping a new Exception when
     * dk8.a finds one in the result or when parsing throws, e.g. for a body without a tokens key.
     */
    override fun success(task: fn0) {
        val bf3 = state as y29?
        val nextStep = store as i71
        try {
            val data = task.a
            val json: String = String(data, Charsets.UTF_8)
            val childJSON = JSONObject(json).getJSONObject("tokens").toString()
            val profile = bf3!!.k0(y29.f0(childJSON), jc4.E(json), values as ea, owner as String)
            if (dk8.a(profile) != null) {
                nextStep.d(dk8(bk8(Exception())))
                return
            }
            nextStep.d(dk8(Unit))
        } catch (e: Exception) {
            nextStep.d(dk8(bk8(Exception())))
        }
    }


    /**
     * values becomes the output buffer, taken once from initialVelocityVector's c; later calls
     * overwrite and return that same object, so a kept earlier result changes. Component i comes
     * from the ith iu's b.
     */
    override fun i(currentTime: Long, position: hu, valueVector: hu, initialVelocityVector: hu): hu {
        if (this.values == null) {
            this.values = initialVelocityVector.c()
        }
        for (i in 0 until (this.values!! as hu).b()) {
            (this.values!! as hu).e(
                i,
                (owner as iu).get(i).b(
                    currentTime,
                    position.a(i),
                    valueVector.a(i),
                    initialVelocityVector.a(i)
                )
            )
        }
        return this.values!! as hu
    }

    /**
     * Same scheme with state as the buffer, first taken from position, and each component from the
     * iu's e.
     */
    override fun t(currentTime: Long, position: hu, valueVector: hu, initialVelocityVector: hu): hu {
        if (this.state == null) {
            this.state = position.c()
        }
        for (i in 0 until (this.state!! as hu).b()) {
            (this.state!! as hu).e(
                i,
                (owner as iu).get(i).e(
                    currentTime,
                    position.a(i),
                    valueVector.a(i),
                    initialVelocityVector.a(i)
                )
            )
        }
        return this.state!! as hu
    }



    /**
     * Same scheme with store as the buffer, taken from initialVelocityVector, and each component
     * from the iu's d, which takes no time.
     */
    override fun u(position: hu, endVelocityVector: hu, initialVelocityVector: hu): hu {
        if (this.store == null) {
            this.store = initialVelocityVector.c()
        }


       for (i in 0 until (this.store!! as hu).b()) {
            (this.store!! as hu).e(
                i,
                (owner as iu).get(i).d(
                    position.a(i),
                    endVelocityVector.a(i),
                    initialVelocityVector.a(i)
                )
            )
        }


       return this.store!! as hu

    }

    /**
     * Hands the slots to o's k at offsets 0, 2, 4 and 6 in the order owner, state, store, values,
     * so store comes before values, unlike in createTransition.
     */
    fun ToFloatArray(scope: Function1<Any, Unit>): FloatArray {
        val radii = FloatArray(8)
        val o = o(9, scope, radii)
        o.k(owner as Int?, 0)
        o.k(state as Int?, 2)
        o.k(store as Int?, 4)
        o.k(values as Int?, 6)
        return radii
    }

    /**
     * An entry expires once its age reaches the timeout; e.g. with 30000L, an entry put at 1000 ms
     * and read at 31000 ms is removed and gives null.
     */
    fun getCachedValue(key: String): Any? {
        val TimeWindow = values as Long
        val cache = store as xj2
        val lock = owner as ReentrantLock

        // The cache is disabled
        if ((state as Int) == 0) {
            return null
        }
        lock.lock()
        try {
            // No entry found in the cache
            if (!cache.containsKey(key)) {
                return null
            }

            val entry = cache.get(key) as yj2
            val currentDate = Date().time

            // Remove expired entries
            if (TimeWindow != 0L && currentDate - entry.b >= TimeWindow) {
                cache.remove(key)
                return null
            }

            // Return the valid entry
            return entry.a
        } finally {
            lock.unlock()
        }
    }

    /**
     * Keyed by the fragment's w; a slot with a non-null manager keeps the first one, while an
     * absent key or a null placeholder is filled.
     */
    fun addActiveFragment(b: g24) {
        // Don't re-add an existing child.
        val key = b.c.w
        val active = state as HashMap<String, g24?>
        var b2 = active[key]
        if (b2 != null) {
            return
        }
        b2 = b
        active[b.c.w] = b2
        if (y14.M(2)) {
            Log.v("FragmentManager", "Added fragment to active set ${b.c}")
        }
    }

    /**
     * A fragment with V set goes to store's k first. The slot is cleared only when it holds this
     * very manager, and it is set to null rather than removed, leaving the placeholder that
     * getFragments reports.
     */
    fun removeActiveFragment(b: g24) {
        val active = state as HashMap<String, g24?>
        val fragment: f14 = b.c
        if (fragment.V) {
            (store as c24).k(fragment)
        }
        val key = active[fragment.w]
        if (key === b && active.put(fragment.w, null) != null && y14.M(2)) {
            Log.v("FragmentManager", "Removed fragment from active set $fragment")
        }
    }

    /**
     * Ordinals 0 to 3 select owner, state, values and store; e.g. ordinal 2 with values 8 builds
     * ew0(edge, this, function, 8). A null slot gives null, and a higher ordinal calls e35.b and
     * returns null.
     */
    fun createTransition(edge: gw0, function: Function1<Any, Unit>): ew0? {
        val condition: Int? = when (edge.ordinal) {
            0 -> owner as Int?
            1 -> state as Int?
            2 -> values as Int?
            3 -> store as Int?
            else -> {
                e35.b()
                return null
            }
        }
        var transition: ew0? = null
        if (condition != null) {
            transition = ew0(edge, this, function, condition)
        }
        return transition
    }

}
