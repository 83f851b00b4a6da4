/*
 * General two-slot holder whose integer type decides what the constructors put in first and second
 * and which methods can be used. Methods cast the slots to the kinds they need, so calling one on
 * a holder built for another type throws ClassCastException. The tracking methods take an owner
 * from first and an event sequence id from second and send events to the shared
 * RemoteSettings.analytics. The profile-cache methods work on a service in first. The time lookups
 * read a LongArray in second. The get* readers resolve nested dictionaries through resolvePath,
 * which caches them in the HashMap in first, starting from the root dictionary in second.
 */
package unnamed

import android.graphics.Rect
import android.view.WindowInsetsAnimation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.urbanairship.AirshipConfigOptions
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.Logger
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class TypedHolder2 : vra, pb8, le1, dt9, OnCompleteListener<Any?> {
    /**
     * Set exactly once by each constructor; equals, hashCode and toString branch on it, and the
     * JSON constructor branches on 11.
     */
    @JvmField
    val type: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    // Type 11 reads the "selected"/"unselected" maps, any other type reads "color" and "corner_radius".
    constructor(type: Int, json: s15) {
        this.type = type
        // Primitive JVM classes, so a requested kind declared as a primitive can match in the kind
        // checks below.
        val floatClass = java.lang.Float.TYPE
        val doubleClass = java.lang.Double.TYPE
        val longClass = java.lang.Long.TYPE
        val booleanClass = java.lang.Boolean.TYPE
        when (type) {
            11 -> {
                val selectedValue = json.f("selected")
                // A missing required field reports through ReadHelper.fail and then aborts
                // construction with NullPointerException.
                if (selectedValue == null) {
                    ReadHelper.fail("Missing required field: 'selected'")
                    throw NullPointerException()
                }
                val reflection = gb8.a
                // The requested kind, s15, is compared against each supported kind in turn, and
                // the matching branch decides how the value is read; the s15 branch, for example,
                // reads it with r() and throws when that gives no map.
                val targetType = reflection.b(s15::class.java)
                val selected: s15
                if (targetType == reflection.b(String::class.java)) {
                    selected = selectedValue.t() as s15
                } else if (targetType == reflection.b(CharSequence::class.java)) {
                    selected = selectedValue.t() as s15
                } else if (targetType == reflection.b(booleanClass)) {
                    selected = (selectedValue.b(false) as Any) as s15
                } else if (targetType == reflection.b(longClass)) {
                    selected = (selectedValue.k(0L) as Any) as s15
                } else if (targetType == reflection.b(zma::class.java)) {
                    val longValue = selectedValue.k(0L)
                    selected = (zma(longValue) as Any) as s15
                } else if (targetType == reflection.b(doubleClass)) {
                    selected = (selectedValue.d(0.0) as Any) as s15
                } else if (targetType == reflection.b(floatClass)) {
                    selected = (selectedValue.e(0.0f) as Any) as s15
                } else if (targetType == reflection.b(Int::class.javaObjectType)) {
                    selected = (selectedValue.f(0) as Any) as s15
                } else if (targetType == reflection.b(tma::class.java)) {
                    val intValue = selectedValue.f(0)
                    selected = (tma(intValue) as Any) as s15
                } else if (targetType == reflection.b(p15::class.java)) {
                    val list: p15? = selectedValue.q()
                    if (list == null) {
                        ml8.h("null cannot be cast to non-null type com.urbanairship.json.JsonMap")
                        throw NullPointerException()
                    }
                    selected = (list as Any) as s15
                } else if (targetType == reflection.b(s15::class.java)) {
                    val map: s15? = selectedValue.r()
                    if (map == null) {
                        ml8.h("null cannot be cast to non-null type com.urbanairship.json.JsonMap")
                        throw NullPointerException()
                    }
                    selected = map
                } else {
                    // Any kind not listed, other than i35, raises l15 naming the field; i35 keeps
                    // the raw value unconverted.
                    if (targetType != reflection.b(i35::class.java)) {
                        val message = StringUtils.concat("Invalid type '", s15::class.java.simpleName, "' for field 'selected'")
                        throw l15(message, 0)
                    }
                    selected = (selectedValue as Any) as s15
                }
                // The parsed selected map is wrapped in a NodeBase of kind 13; the unselected map
                // goes into second the same way.
                first = NodeBase(13, selected)
                // Same steps as for selected; only the field name in the messages changes.
                val unselectedValue = json.f("unselected")
                if (unselectedValue == null) {
                    ReadHelper.fail("Missing required field: 'unselected'")
                    throw NullPointerException()
                }
                val unselectedType = reflection.b(s15::class.java)
                val unselected: s15
                if (unselectedType == reflection.b(String::class.java)) {
                    unselected = unselectedValue.t() as s15
                } else if (unselectedType == reflection.b(CharSequence::class.java)) {
                    unselected = unselectedValue.t() as s15
                } else if (unselectedType == reflection.b(booleanClass)) {
                    unselected = (unselectedValue.b(false) as Any) as s15
                } else if (unselectedType == reflection.b(longClass)) {
                    unselected = (unselectedValue.k(0L) as Any) as s15
                } else if (unselectedType == reflection.b(zma::class.java)) {
                    val longValue = unselectedValue.k(0L)
                    unselected = (zma(longValue) as Any) as s15
                } else if (unselectedType == reflection.b(doubleClass)) {
                    unselected = (unselectedValue.d(0.0) as Any) as s15
                } else if (unselectedType == reflection.b(floatClass)) {
                    unselected = (unselectedValue.e(0.0f) as Any) as s15
                } else if (unselectedType == reflection.b(Int::class.javaObjectType)) {
                    unselected = (unselectedValue.f(0) as Any) as s15
                } else if (unselectedType == reflection.b(tma::class.java)) {
                    val intValue = unselectedValue.f(0)
                    unselected = (tma(intValue) as Any) as s15
                } else if (unselectedType == reflection.b(p15::class.java)) {
                    val list: p15? = unselectedValue.q()
                    if (list == null) {
                        ml8.h("null cannot be cast to non-null type com.urbanairship.json.JsonMap")
                        throw NullPointerException()
                    }
                    unselected = (list as Any) as s15
                } else if (unselectedType == reflection.b(s15::class.java)) {
                    val map: s15? = unselectedValue.r()
                    if (map == null) {
                        ml8.h("null cannot be cast to non-null type com.urbanairship.json.JsonMap")
                        throw NullPointerException()
                    }
                    unselected = map
                } else {
                    if (unselectedType != reflection.b(i35::class.java)) {
                        val message = StringUtils.concat("Invalid type '", s15::class.java.simpleName,
                                "' for field 'unselected'")
                        throw l15(message, 0)
                    }
                    unselected = (unselectedValue as Any) as s15
                }
                second = NodeBase(13, unselected)
            }
            else -> {
                val colorValue = json.f("color")
                // Optional: an absent color leaves first null, otherwise sk1.u converts the value.
                first = if (colorValue == null) null else sk1.u(colorValue)
                // Also optional: an absent corner_radius stores null in second.
                val radiusValue = json.f("corner_radius")
                val cornerRadius: Float?
                if (radiusValue == null) {
                    cornerRadius = null
                } else {
                    val reflection = gb8.a
                    // The requested kind here is the boxed Float, checked against the same list
                    // plus the primitive int class.
                    val targetType = reflection.b(Float::class.javaObjectType)
                    if (targetType == reflection.b(String::class.java)) {
                        cornerRadius = radiusValue.t() as Float?
                    } else if (targetType == reflection.b(CharSequence::class.java)) {
                        cornerRadius = radiusValue.t() as Float?
                    } else if (targetType == reflection.b(booleanClass)) {
                        cornerRadius = (radiusValue.b(false) as Any) as Float?
                    } else if (targetType == reflection.b(longClass)) {
                        cornerRadius = (radiusValue.k(0L) as Any) as Float?
                    } else if (targetType == reflection.b(zma::class.java)) {
                        val longValue = radiusValue.k(0L)
                        cornerRadius = (zma(longValue) as Any) as Float?
                    } else if (targetType == reflection.b(doubleClass)) {
                        cornerRadius = (radiusValue.d(0.0) as Any) as Float?
                    } else if (targetType == reflection.b(floatClass)) {
                        cornerRadius = radiusValue.e(0.0f)
                    } else if (targetType == reflection.b(Int::class.javaObjectType)) {
                        cornerRadius = (radiusValue.f(0) as Any) as Float?
                    } else if (targetType == reflection.b(java.lang.Integer.TYPE)) {
                        cornerRadius = (radiusValue.f(0) as Any) as Float?
                    } else if (targetType == reflection.b(tma::class.java)) {
                        val intValue = radiusValue.f(0)
                        cornerRadius = (tma(intValue) as Any) as Float?
                    } else if (targetType == reflection.b(p15::class.java)) {
                        val list: p15? = radiusValue.q()
                        if (list == null) {
                            ml8.h("null cannot be cast to non-null type kotlin.Float")
                            throw NullPointerException()
                        }
                        cornerRadius = (list as Any) as Float?
                    } else if (targetType == reflection.b(s15::class.java)) {
                        val map: s15? = radiusValue.r()
                        if (map == null) {
                            ml8.h("null cannot be cast to non-null type kotlin.Float")
                            throw NullPointerException()
                        }
                        cornerRadius = (map as Any) as Float?
                    } else {
                        if (targetType != reflection.b(i35::class.java)) {
                            // Unlike the selected and unselected chains, an unsupported kind here
                            // fails through ReadHelper.fail rather than l15.
                            ReadHelper.fail("Invalid type 'Float' for field 'corner_radius'")
                            throw NullPointerException()
                        }
                        cornerRadius = (radiusValue as Any) as Float?
                    }
                }
                // Either null or the parsed radius; the type-11 branch never sets this.
                second = cornerRadius
            }
        }
    }

    /**
     * Type 4 keeps t in second and starts first as an empty mutable list.
     */
    constructor(t: qu1, floor: xn5) {
        this.type = 4
        this.second = t
        this.first = ArrayList<Any?>()
    }

    /**
     * Type 12 starts both slots as empty lists.
     */
    constructor(options: AirshipConfigOptions) {
        this.type = 12
        this.first = ArrayList<Any?>()
        this.second = ArrayList<Any?>()
    }

    /**
     * Type 5 is the layout resolvePath and the get* readers expect: an empty path cache in first
     * and the root dictionary in second.
     */
    constructor(userAttributes: qr6) {
        this.type = 5
        this.first = HashMap<Any?, Any?>()
        this.second = userAttributes
    }

    /**
     * Type 6 suits the tracking methods. Second starts as the empty string, so events carry an
     * empty event_sequence_id until second is reassigned.
     */
    constructor(owner: AnalyticsOwner) {
        this.type = 6
        this.first = owner
        this.second = ""
    }

    /**
     * No checks: the caller must fill the slots with what the methods it later calls will cast
     * them to.
     */
    constructor(type: Int, first: Any?, second: Any?) {
        this.type = type
        this.first = first
        this.second = second
    }

    constructor(t: uz0, inner: oz0) {
        this.type = 13
        val staticInstance = qz0.A
        val otherStaticInstance = rz0.A
        this.first = t
        this.second = inner
    }

    /**
     * Type 16 stores the two values z7b derives from the bounds; toString prints them as lower and
     * upper.
     */
    constructor(bounds: WindowInsetsAnimation.Bounds) {
        this.type = 16
        this.first = z7b.g(bounds)
        this.second = z7b.f(bounds)
    }

    /**
     * Type 10 returns early, leaving both slots null, and every other type gets two new empty
     * Rects. Two type-10 holders made here compare equal, since both string pairs are null.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            10 -> return
            else -> {
                this.first = Rect()
                this.second = Rect()
            }
        }
    }

    /**
     * Sends two events for one group entry: it first sets the screen to groupName and then tracks
     * a view event whose data includes the sequence id from second.
     */
    fun trackGroupEntry(groupName: String?) {
        val eventData = MapFactory.create(
                Pair("event_sequence_id", second as String?),
                Pair("group_name", groupName),
                Pair("group_type", "companion-signin"),
                Pair("event_spec_id", "31a7f2c1-8e3d-4a9b-9f5e-2c8b1d4e7a9f"),
                Pair("event_spec_version", "1.0.0"),
                Pair("event_entity_name", "item"),
                Pair("event_grouping", "account-journey")
        )

        // The owner only gates the calls: both go to the global RemoteSettings.analytics. Nothing
        // is sent when the owner or analytics is null, and a non-null first of another kind throws
        // ClassCastException.
        val em = first as AnalyticsOwner?
        if (em != null) {
            val analytics = RemoteSettings.analytics
            if (analytics != null)
                analytics.setScreen(groupName)
        }
        // Runs after the screen is set, so the view event is recorded against the new screen.
        if (em != null) {
            val analytics = RemoteSettings.analytics
            if (analytics != null)
                analytics.track("viewability", "view", eventData)
        }
    }

    /**
     * Stores one profile, keyed by its user_id, in the service's in-memory cache and then writes
     * the whole cache to disk; first must hold a ura.
     */
    fun saveUserProfile(userProfile: HashMap<Any?, Any?>) {
        val service = first as ura
        val cache = service.i as ConcurrentHashMap<Any, Any>
        val logger = service.e as Logger
        // A missing or non-string-null id is logged and the profile dropped; a value of another
        // type would throw ClassCastException here.
        val userId = userProfile["user_id"] as String?
        if (userId == null) {
            logger.error("Unable to save user profile because user ID was null.")
            return
        }
        if (userId.isEmpty()) {
            logger.error("Unable to save user profile because user ID was empty.")
            return
        }
        // Replaces any earlier profile saved under the same user id.
        cache.put(userId, userProfile)
        val diskCache = service.d as tra
        // Persist the updated cache in the background.
        sra(diskCache, cache).executeOnExecutor(diskCache.i as Executor)
        // Logged as soon as the write is handed to the executor, not when it completes.
        logger.info("Saved user profile for {}.", userId)
    }

    /**
     * Replaces the in-memory cache with the contents of the JSON file named after diskCache.w.
     */
    fun loadUserProfileCache() {
        val service = first as ura
        val diskCache = service.d as tra
        val logger = service.e as Logger
        val cache = service.i as ConcurrentHashMap<Any, Any>
        try {
            // The file name is the fixed prefix, diskCache.w and ".json"; a null w gives the text
            // "null" in the name.
            val json = (diskCache.e as a41).k("optly-user-profile-service-" + (diskCache.w as String?) + ".json")
            val jsonObject: JSONObject
            // A missing file is treated as an empty object, so the cache ends up empty rather than
            // keeping old entries.
            if (json == null) {
                (diskCache.v as Logger).warn("Unable to load user profile cache from disk.")
                jsonObject = JSONObject()
            } else {
                jsonObject = JSONObject(json)
            }
            // The cache is cleared only after parsing and conversion succeed, so entries absent
            // from the file are dropped. Failures reach the catch with the old entries still
            // present, and the catch then wipes them.
            val loaded = je4.t(jsonObject)
            cache.clear()
            cache.putAll(loaded as Map<Any, Any>)
            logger.info("Loaded user profile cache from disk.")
        } catch (e: Exception) {
            // An unreadable cache is wiped and the empty cache written back.
            cache.clear()
            sra(diskCache, cache).executeOnExecutor(diskCache.i as Executor)
            logger.info("User profile cache cleared.")
            logger.error("Unable to parse user profile cache from disk.", e)
        }
    }

    /**
     * Tracks an "account"/"error" event for an error screen; unlike trackGroupEntry it does not
     * change the screen name.
     */
    fun trackErrorScreen(error: String, errorMessage: String?, errorType: String?, groupResourceId: String?) {
        // For example, {"error":"invalid_grant"} yields invalid_grant, while plain text such as
        // timeout is used unchanged.
        val name = getErrorName(error)
        val pair1 = Pair("group_name", "id.companion.error.screen")
        val pair2 = Pair("group_type", "companion-signin")
        val pair3 = Pair("event_sequence_id", second as String?)
        val pair4 = Pair("group_resource_id", groupResourceId)
        val pair5 = Pair("error_name", name)
        val pair6 = Pair("error_message", errorMessage)
        val pair7 = Pair("error_type", errorType)
        val pair8 = Pair("event_spec_id", "31a7f2c1-8e3d-4a9b-9f5e-2c8b1d4e7a9f")
        val pair9 = Pair("event_spec_version", "1.0.0")
        val pair10 = Pair("event_entity_name", "item")
        val pair11 = Pair("event_grouping", "account-journey")
        val eventData = MapFactory.create(pair1, pair2, pair3, pair4, pair5, pair6, pair7, pair8, pair9, pair10, pair11)

        // Sent only when first holds a non-null owner and RemoteSettings.analytics is set.
        if ((first as AnalyticsOwner?) != null) {
            val gallery = RemoteSettings.analytics
            if (gallery != null)
                gallery.track("account", "error", eventData)
        }
    }

    /**
     * Tracks a "viewability"/"select" event for a button, with the sequence id from second and a
     * label derived from buttonType.
     */
    fun trackButtonClick(eventName: String?, buttonType: String, buttonLabel: String?, eventDescription: String?) {
        val pair1 = Pair("group_name", eventName)
        val pair2 = Pair("group_type", "companion-signin")
        val pair3 = Pair("event_sequence_id", second as String?)
        val pair4 = Pair("group_resource_id", eventDescription)
        val pair5 = Pair("item_name", buttonType)
        val pair6 = Pair("item_type", "button")
        val pair7 = Pair("item_text", buttonLabel)
        // Lower-casing with Locale.ROOT keeps the label the same whatever the device locale;
        // "-button" is appended afterwards.
        val hi = kotlin.text.c.m(buttonType, " ", "-").lowercase(Locale.ROOT) + "-button"
        val pair8 = Pair("item_label", hi)
        val pair9 = Pair("event_spec_id", "31a7f2c1-8e3d-4a9b-9f5e-2c8b1d4e7a9f")
        val pair10 = Pair("event_spec_version", "1.0.0")
        val pair11 = Pair("event_entity_name", "item")
        val pair12 = Pair("event_grouping", "account-journey")
        val eventData = MapFactory.create(pair1, pair2, pair3, pair4, pair5, pair6, pair7, pair8, pair9, pair10, pair11, pair12)

        // Same gating as the other tracking methods: a non-null owner in first and a set analytics
        // instance.
        if ((first as AnalyticsOwner?) != null) {
            val analytics = RemoteSettings.analytics
            if (analytics != null)
                analytics.track("viewability", "select", eventData)
        }
    }

    /**
     * Uses the time array in second.
     */
    override fun c(timeUs: Long): Int {
        val timesUs = second as LongArray
        // An index equal to the array size, past the last entry, is turned into -1; any other
        // index is returned as is.
        val index = msa.b(timesUs, timeUs, false)
        if (index < timesUs.size) {
            return index
        }
        return -1
    }

    /**
     * Ignores the event and runs the yw7 held in first.
     */
    override fun d(event: ki4?) {
        (first as yw7).invoke()
    }

    /**
     * Reads a time from the array in second by position.
     */
    override fun e(index: Int): Long {
        val keyFrameUs = second as LongArray
        // Both bound conditions go to cn7.f before the read, and an index outside 0 until size
        // would in any case make the array read throw.
        cn7.f(index >= 0)
        cn7.f(index < keyFrameUs.size)
        return keyFrameUs[index]
    }

    /**
     * Type 10 is equal to another type-10 pair with the same two strings; other types defer to the
     * inherited equals.
     */
    override fun equals(other: Any?): Boolean {
        return when (type) {
            10 -> other is TypedHolder2 && other.type == 10 &&
                    (first as String?) == (other.first as String?) &&
                    (second as String?) == (other.second as String?)
            else -> super.equals(other)
        }
    }

    /**
     * Matches equals: type 10 hashes only the two strings and every other type uses the inherited
     * hash.
     */
    override fun hashCode(): Int {
        return when (type) {
            // Each string hash is XORed and a null counts as 0, so ("a","a") hashes to 0 and
            // ("a","b") hashes like ("b","a").
            10 -> {
                val firstText = first as String?
                val firstHash = firstText?.hashCode() ?: 0
                val secondText = second as String?
                firstHash xor (secondText?.hashCode() ?: 0)
            }
            else -> super.hashCode()
        }
    }

    /**
     * The lookup result is forced with !!, so a null root dictionary throws NullPointerException
     * rather than tp7. A missing member and a non-nr6 member each raise tp7 with a different
     * message.
     */
    @Throws(tp7::class)
    fun getJsonArray(memberName: String, nestedPath: sp1?): nr6 {
        val jsonValue = resolvePath(nestedPath)!!.f(memberName)
        if (jsonValue == null)
            throw tp7(n37.p("Error parsing array with key: ", memberName))
        if (jsonValue !is nr6)
            throw tp7(StringUtils.concat("Array with key: ", memberName, " is not a collection!"))
        return jsonValue
    }

    /**
     * Strict mode first tries yq1.r and, if that throws tp7, falls back to the member's text.
     * Non-strict mode calls yq1.r alone and lets its tp7 through.
     */
    @Throws(tp7::class)
    fun getBoolean(memberName: String, nestedPath: sp1?, strict: Boolean): Boolean {
        if (strict) {
            val dictionary = resolvePath(nestedPath)
            try {
                return yq1.r(memberName, dictionary)
            } catch (e: tp7) {
                // A missing member's tp7 is caught just below and replaced with the same generic
                // message.
                try {
                    val jsonValue = dictionary!!.f(memberName)
                    if (jsonValue == null)
                        throw tp7("Error parsing property with key: $memberName")
                    // Only the text "true", in any case, gives true; "yes" or "1" give false
                    // instead of an error.
                    return "true".equals(jsonValue.toString(), ignoreCase = true)
                } catch (inner: tp7) {
                    throw tp7(n37.p("Error parsing property with key: ", memberName))
                }
            }
        }
        // The path is resolved here only in non-strict mode; strict mode returned or threw above.
        return yq1.r(memberName, resolvePath(nestedPath))
    }

    /**
     * Looks up the cue at the index msa.e gives for timeUs.
     */
    override fun l(timeUs: Long): List<e62> {
        val index = msa.e(second as LongArray, timeUs, false)
        if (index != -1) {
            val cue = (first as Array<e62>)[index]
            // The shared e62.K entry counts as no cue, and -1 also gives an empty list.
            if (cue != e62.K)
                return Collections.singletonList(cue)
        }
        return Collections.emptyList()
    }

    /**
     * Resolves classId through x74.A using the cb8 in first, then asks the ds2 in second for the
     * result.
     */
    override fun m(classId: te1): ke1? {
        val classKotlinToJvmName = first as cb8
        val receiver = second as ds2
        receiver.c().c
        // No match ends the lookup with null.
        val classKotlinToJvmName2 = x74.A(classKotlinToJvmName, classId, lj6.g) ?: return null
        z98.a(classKotlinToJvmName2.a).equals(classId)
        return receiver.g(classKotlinToJvmName2)
    }

    /**
     * Ignores the update and runs the wk held in second.
     */
    override fun n(update: ll7?) {
        (second as wk).invoke()
    }

    /**
     * Number of entries in the time array, the upper bound that e checks and c compares against.
     */
    override fun o(): Int {
        return (second as LongArray).size
    }

    /**
     * Runs on every completion, successful or not; the task itself is not read.
     */
    override fun onComplete(task: Task<Any?>) {
        val feedback = first as okb
        val ctx = second as sz9

        // The removal is made under feedback.f, so it is serialized with other code locking that
        // object.
        synchronized(feedback.f) {
            feedback.e.remove(ctx)
        }
    }

    /**
     * A missing member also fails the is-check, so missing and wrongly typed members raise the
     * same tp7.
     */
    @Throws(tp7::class)
    fun getDictionary(memberName: String, nestedPath: sp1?): qr6 {
        val jsonValue = resolvePath(nestedPath)!!.f(memberName)
        if (jsonValue !is qr6)
            throw tp7(n37.p("Error parsing dictionary with key: ", memberName))
        return jsonValue
    }

    /**
     * Same strict fallback as getBoolean, but the member's text is parsed with Double.parseDouble,
     * so "2.5" gives 2.5.
     */
    @Throws(tp7::class)
    fun getDouble(memberName: String, nestedPath: sp1?, strict: Boolean): Double {
        if (strict) {
            val dictionary = resolvePath(nestedPath)
            try {
                return yq1.s(memberName, dictionary)
            } catch (e: tp7) {
                try {
                    val jsonValue = dictionary!!.f(memberName)
                    if (jsonValue == null)
                        throw tp7(n37.p("Error parsing property with key: ", memberName))
                    try {
                        return java.lang.Double.parseDouble(jsonValue.toString())
                    } catch (parseError: NumberFormatException) {
                        // This tp7 is caught by the enclosing handler and rethrown with the
                        // generic message, so callers never see the "is not a double" text.
                        throw tp7(StringUtils.concat("Property with key: ", memberName, " is not a double"))
                    }
                } catch (inner: tp7) {
                    throw tp7(n37.p("Error parsing property with key: ", memberName))
                }
            }
        }
        return yq1.s(memberName, resolvePath(nestedPath))
    }

    /**
     * Same pattern as getDouble with Float.parseFloat; for unparsable text the caller again sees
     * only the generic message.
     */
    @Throws(tp7::class)
    fun getFloat(memberName: String, nestedPath: sp1?, strict: Boolean): Float {
        if (strict) {
            val dictionary = resolvePath(nestedPath)
            try {
                return yq1.v(memberName, dictionary)
            } catch (e: tp7) {
                try {
                    val jsonValue = dictionary!!.f(memberName)
                    if (jsonValue == null)
                        throw tp7(n37.p("Error parsing property with key: ", memberName))
                    try {
                        return java.lang.Float.parseFloat(jsonValue.toString())
                    } catch (parseError: NumberFormatException) {
                        throw tp7(StringUtils.concat("Property with key: ", memberName, " is not a float"))
                    }
                } catch (inner: tp7) {
                    throw tp7(n37.p("Error parsing property with key: ", memberName))
                }
            }
        }
        return yq1.v(memberName, resolvePath(nestedPath))
    }

    /**
     * Type 10 prints both strings and type 16 prints the two bounds values; other types use the
     * inherited text.
     */
    override fun toString(): String {
        return when (type) {
            10 -> "Pair{" + (first as String?) + " " + (second as String?) + "}"
            16 -> "Bounds{lower=" + (first as ts4?) + " upper=" + (second as ts4?) + "}"
            else -> super.toString()
        }
    }

    /**
     * Same pattern as getDouble with Integer.parseInt, so "42" gives 42 while "4.0" ends in the
     * generic tp7.
     */
    @Throws(tp7::class)
    fun getInt(memberName: String, nestedPath: sp1?, strict: Boolean): Int {
        if (strict) {
            val dictionary = resolvePath(nestedPath)
            try {
                return yq1.w(memberName, dictionary)
            } catch (e: tp7) {
                try {
                    val jsonValue = dictionary!!.f(memberName)
                    if (jsonValue == null)
                        throw tp7(n37.p("Error parsing property with key: ", memberName))
                    try {
                        return Integer.parseInt(jsonValue.toString())
                    } catch (parseError: NumberFormatException) {
                        throw tp7(StringUtils.concat("Property with key: ", memberName, " is not a integer"))
                    }
                } catch (inner: tp7) {
                    throw tp7(n37.p("Error parsing property with key: ", memberName))
                }
            }
        }
        return yq1.w(memberName, resolvePath(nestedPath))
    }

    /**
     * Returns the converted member value from a(); only a missing member raises tp7.
     */
    @Throws(tp7::class)
    fun getValue(memberName: String, nestedPath: sp1?): Any? {
        val jsonValue = resolvePath(nestedPath)!!.f(memberName)
        if (jsonValue == null)
            throw tp7(n37.p("Error parsing property with key: ", memberName))
        return jsonValue.a()
    }

    // Walks the path from the root dictionary and caches the dictionary reached for each path.
    fun resolvePath(path: sp1?): qr6? {
        // Holds the root dictionary; assumes the type-5 layout.
        var pathRoot = second as qr6?
        val map = first as HashMap<Any?, Any?>
        // A null path returns the root directly and never touches the cache.
        if (path == null) return pathRoot

        // Each distinct path is walked only once, and later calls reuse the cached result even if
        // second has been reassigned.
        if (!map.containsKey(path)) {
            val buffer = path.b
            for (part in buffer as ArrayList<String>) {
                // The walk stops at the first missing part. For ["a","b"] where "a" exists but "b"
                // does not, the dictionary at "a" is cached and returned.
                if (pathRoot == null || !pathRoot.d.containsKey(part)) {
                    System.out.println(
                            y67.r("Couldn't find path element: ", part, " in path: ").append(
                                    bsa.n(buffer)).toString())
                    break
                }
                // A member that is present but not a dictionary makes this cast throw
                // ClassCastException.
                pathRoot = pathRoot.f(part) as qr6?
            }
            // A null result is also cached, and the get* readers then fail on it with
            // NullPointerException.
            map.put(path, pathRoot)
        }
        return map.get(path) as qr6?
    }

    /**
     * Returns the member's text form, so any member type is accepted; only a missing member raises
     * tp7.
     */
    @Throws(tp7::class)
    fun getString(memberName: String, nestedPath: sp1?): String {
        val jsonValue = resolvePath(nestedPath)!!.f(memberName)
        if (jsonValue == null)
            throw tp7(n37.p("Error parsing property with key: ", memberName))
        return jsonValue.toString()
    }

    /**
     * Runs three steps in order: the q27 call with a new ReadHelper(27), j.g(), and then the
     * periodic task on the scheduler from first.
     */
    fun scheduleSync() {
        val component = (first as ra0).h
        (component.i as q27).a(component.y as dn0, component.z as zx7, ReadHelper(27))
        (first as ra0).j.g()
        val scheduler = (first as ra0).z
        // Holding the scheduler's lock makes the check and the assignment one step, so concurrent
        // calls cannot both start a task.
        synchronized(scheduler) {
            val future = scheduler.v as ScheduledFuture<*>?
            if (future == null || future.isCancelled) {
                // A new task is started only when none exists or the last one was cancelled; it
                // first runs 30 seconds from now and then 30 seconds after each run ends.
                scheduler.v = (scheduler.i as ScheduledExecutorService).scheduleWithFixedDelay(
                        w0(19, scheduler), 30L, 30L, TimeUnit.SECONDS)
            }
        }
        // The MultiUseHolder in second is started only when its yk condition's e() is true.
        val multi = second as MultiUseHolder
        if ((multi.condition as yk).e()) {
            multi.start()
        }
    }

    // Uses the "error" member when the text is a JSON object, otherwise the text itself.
    private fun getErrorName(error: String): String {
        // Text that is not a JSON object, such as an array or plain words, throws JSONException
        // and is returned unchanged.
        return try {
            val jsonError = JSONObject(error)
            // An object without an "error" member also falls back to the whole text.
            jsonError.optString("error", error)
        } catch (e: JSONException) {
            error
        }
    }
}
