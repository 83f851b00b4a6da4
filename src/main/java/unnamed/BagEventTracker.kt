/*
 * Collects analytics events, groups them into batch requests per endpoint and posts them over
 * HTTP, keeping failed sends in a shared EventCache for timed retries. dispatchEvent and
 * trackPageView build QueuedEvent lists and pass them to sendEvents, which posts each batch with
 * this tracker as the HTTP listener. Those callbacks come back to onDispatchSuccess, which resets
 * the retry scheduler, and onDispatchError, which appends the failed events to the cache and may
 * schedule a retry. The retry callback drains the cache and resends it. initialize sets the userId
 * written into every batch and loads any persisted cache.
 */
package unnamed

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.ObjectInputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Implements both the tracking interface and the HTTP listener, so the same instance receives its
 * own dispatch results.
 */
class BagEventTracker(
    private val clientId: String?,
    private val bagParams: HashMap<String, String>,
    private var identity: UserState?,
    private val cache: EventCache,
    private val context: Context
) : AnalyticsTracking, TrackerListener {

    /**
     * Gates dispatchEvent and trackPageView; starts true and is switched off at construction when
     * bag.enabled is "false".
     */
    private var enabled: Boolean = true
    /**
     * For activityUrl, bag.url is returned as is only when bag.activity.params is missing;
     * otherwise the base URL plus "/activity" is used.
     */
    val activityUrl = buildEndpointUrl("/activity", params = bagParams["bag.activity.params"], customUrl = bagParams["bag.url"])
    val statusUrl = buildEndpointUrl("/status", params = bagParams["bag.status.params"])
    /**
     * bag.v1.path replaces "/event" unless it is itself one of the four standard paths.
     */
    val eventUrl = buildEndpointUrl("/event", bagParams["bag.v1.path"], bagParams["bag.v1.params"], bagParams["bag.customEventUrl"])
    val eventV2Url = buildEndpointUrl("/v2/event", params = bagParams["bag.v2.params"])
    /**
     * Stays empty until initialize is called, and is copied into every batch built by sendEvents.
     */
    private var userId: String = ""
    private val trace: String? = bagParams["trace"]
    /**
     * Mode 2 keeps new events in the cache instead of posting and skips status checks and retries;
     * mode 3 drops failed events instead of caching them.
     */
    private var cacheMode: Int = 1
    private var sessionId: String = "No-atiSessionID-available"
    private var pageId: String = ""
    private var producer: String = ""
    private var appsFlyerUid: String = "No-AppsFlyerUID-available"
    private val sdkVersion: String = "1.0.0"

    private var objectCache: ObjectCache? = null

    /**
     * Retry limit and base delay come from the bag parameters and fall back to 3 attempts and 8.0
     * when missing or unparsable.
     */
    private val retryQueue = RetryScheduler(
        bagParams["bag.cacheMaxAttempt"]?.toIntOrNull() ?: 3,
        bagParams["bag.cacheBaseDelay"]?.toDoubleOrNull() ?: 8.0,
        {
            // Resends the cached events; failed ones are cached again
            @Suppress("UNCHECKED_CAST")
            val cachedEvents = ArrayList(cache.events as ArrayList<QueuedEvent>)
            // The copy is taken before clearing, so events that fail again are appended to a fresh
            // list rather than added beside the ones being resent.
            clearQueue()
            if (cachedEvents.isNotEmpty()) {
                // fromCache true makes sendEvents post even in cache mode 2 instead of storing the
                // events back in the cache.
                sendEvents(cachedEvents, true)
            }
        }
    )

    /**
     * Holds the last known event spec values; dispatchEvent updates only the keys it receives and
     * clearEventSpecFields nulls chosen ones.
     */
    private var eventSpec: EventSpec = EventSpec(
        eventSpecId = null, eventSpecVersion = null, language = null, url = null, referrerUrl = null,
        contentBrand = null, contentId = null, contentType = null, pageTitle = null,
        contentCollection = null, contentTopic = null
    )

    init {
        producer = bagParams["producer"] ?: ""

        if (bagParams["cache_mode"] != null) {
            val cacheModeString = bagParams["cache_mode"]!!
            // Only applied when cache_mode is present, so cacheMode stays 1 otherwise.
            cacheMode = CacheModeParser.parse(cacheModeString)
        }

        if (bagParams["bag.enabled"] != null && bagParams["bag.enabled"] == "false") {
            disable()
        }

        if (bagParams["bag.avReportingEnabled"] != null) {
            bagParams["bag.avReportingEnabled"] == "true"
        }

    }

    override fun enable() { enabled = true }

    override fun disable() {
        enabled = false
        // Also resets the retry scheduler.
        retryQueue.reset()
    }

    override fun reset() = clearQueue()

    override fun initialize(s: String) {
        userId = s
        // Reads back a serialized list of queued events if the cache file exists; read errors are
        // logged and the in-memory cache is left as it was.
        val file = cache.file as File
        try {
            if (file.exists()) {
                val fileInputStream = FileInputStream(file)
                val objectInputStream = ObjectInputStream(fileInputStream)

                @Suppress("UNCHECKED_CAST")
                cache.events = objectInputStream.readObject() as ArrayList<QueuedEvent>
                fileInputStream.close()
                objectInputStream.close()
            }
        } catch (e: FileNotFoundException) {
            Logger2.log(3, "Failed to read cache from storage. File Not Found")
        } catch (e: Exception) {
            Logger2.log(3, "Failed to read cache from storage. IO error")
        }

        // Any mode other than 2 checks the status endpoint, which resets the retry scheduler if
        // the service reports itself available.
        if (cacheMode != 2) {
            fetchStatus()
        }
    }

    override fun dispatchEvent(s: String, map: Map<String, TypedValue>?) {

        objectCache = ObjectCache(14, s)

        if (!enabled || map == null) {
            return
        }

        val eventMap = MapUtils.toLinkedMap(map)

        // Each field takes the incoming value when present and keeps the previous one otherwise;
        // for example, an event carrying only language changes language and keeps the earlier page
        // title.
        eventSpec = EventSpec(
            eventSpecId = eventMap["event_spec_id"]?.asString() ?: eventSpec.eventSpecId,
            eventSpecVersion = eventMap["event_spec_version"]?.asString() ?: eventSpec.eventSpecVersion,
            language = eventMap["language"]?.asString() ?: eventSpec.language,
            url = eventMap["bbc_url"]?.asString() ?: eventSpec.url,
            referrerUrl = eventMap["bbc_referrer_url"]?.asString() ?: eventSpec.referrerUrl,
            contentBrand = eventMap["content_brand"]?.asString() ?: eventSpec.contentBrand,
            contentId = eventMap["bbc_content_id"]?.asString() ?: eventSpec.contentId,
            contentType = eventMap["bbc_content_type"]?.asString() ?: eventSpec.contentType,
            pageTitle = eventMap["page_title"]?.asString() ?: eventSpec.pageTitle,
            contentCollection = eventMap["content_collection"]?.asString() ?: eventSpec.contentCollection,
            contentTopic = eventMap["content_topic"]?.asString() ?: eventSpec.contentTopic
        )

        // If normalization leaves it unchanged, a section such as "A:: ::B" yields section A and
        // subSection B with subSubSection null; levels past the third are dropped.
        eventMap["section"]?.asString()?.let { sectionString ->
            val sectionCache = objectCache
            if (sectionCache != null) {
                // Section levels are separated by "::"; blank levels are skipped
                val parts = SectionNormalizer.normalize(sectionString)
                    .split("::")
                    .mapNotNull { part -> part.trim().ifEmpty { null } }
                sectionCache.section = parts.getOrNull(0)
                sectionCache.subSection = parts.getOrNull(1)
                sectionCache.subSubSection = parts.getOrNull(2)
            }
        }

        // A null result from the builder means nothing is sent for this event.
        val standard = MapMerger.buildEvents(eventMap, listOf(TrackerEventBuilder(this@BagEventTracker)))
        val processedList: ArrayList<QueuedEvent>? = when {
            standard != null -> ArrayList(standard)
            else -> null
        }

        processedList?.let { eventList ->
            val converted = eventMap.mapValues { entry -> entry.value?.asString() }
            val metadata = PageMetadata(
                converted["bbc_content_id"],
                converted["language"],
                converted["bbc_content_type"],
                converted["page_title"]
            )
            // Appends one extra envelope with a generated id, the current UTC time, the URL if
            // given, the page id, the producer and the page metadata.
            val eventEnvelope = EventEnvelope(
                IdGenerator.generate(),
                formatTimestamp(),
                if (converted.containsKey("bbc_url")) converted["bbc_url"] else null,
                pageId,
                producer,
                metadata
            )
            eventList.add(eventEnvelope)
        }

        processedList?.let { sendEvents(it, false) }
    }

    override fun clearEventSpecFields(set: Set<String>) {
        // The section key clears all three section levels together.
        if (set.contains("section")) {
            val sectionCache = objectCache
            if (sectionCache != null) {
                sectionCache.section = null
                sectionCache.subSection = null
                sectionCache.subSubSection = null
            }
        }

        // Keys named in the set are reset to null; every other field keeps its current value.
        eventSpec = EventSpec(
            eventSpecId = if (set.contains("event_spec_id")) null else eventSpec.eventSpecId,
            eventSpecVersion = if (set.contains("event_spec_version")) null else eventSpec.eventSpecVersion,
            language = if (set.contains("language")) null else eventSpec.language,
            url = if (set.contains("bbc_url")) null else eventSpec.url,
            referrerUrl = if (set.contains("bbc_referrer_url")) null else eventSpec.referrerUrl,
            contentBrand = if (set.contains("content_brand")) null else eventSpec.contentBrand,
            contentId = if (set.contains("bbc_content_id")) null else eventSpec.contentId,
            contentType = if (set.contains("bbc_content_type")) null else eventSpec.contentType,
            pageTitle = if (set.contains("page_title")) null else eventSpec.pageTitle,
            contentCollection = if (set.contains("content_collection")) null else eventSpec.contentCollection,
            contentTopic = if (set.contains("content_topic")) null else eventSpec.contentTopic
        )
    }

    override fun trackPageView(s: String?, s2: String?, map: HashMap<String, String>?) {

        if (enabled) {
            // Null inputs become empty values so the requests can always be built.
            val safeStatsCounter = s ?: ""
            val safeApiKey = s2 ?: ""
            val safeMap = map ?: emptyMap()

            // Two requests are built from the same inputs, one with type 1 and one with type 0,
            // and both are passed to the same builder call.
            val activity = BagEventRequest(safeStatsCounter, safeApiKey, this, 1)
            val legacy = BagEventRequest(safeStatsCounter, safeApiKey, this, 0)

            val allRequests = ListUtils.fromArray(arrayOf<EventBuilder>(activity, legacy))
            val finalList = MapMerger.buildEvents(MapUtils.toLinkedMap(safeMap), allRequests)

            finalList?.let { sendEvents(it, false) }
        }
    }

    override fun clearQueue() {
        cache.events = ArrayList<QueuedEvent>()
    }

    override fun isPaused(): Boolean = false

    override fun setAppsFlyerUid(s: String?) {
        s?.let { appsFlyerUid = it }
    }

    override fun setPageId(config: ConfigDefaults) {
        pageId = config.pageId
    }

    override fun setIdentity(newIdentity: UserState) {
        // Switching to a different identity id drops queued events; the first identity set, or one
        // with the same id, keeps them.
        val existing = identity
        if (existing != null && existing.id != newIdentity.id) {
            clearQueue()
        }
        identity = newIdentity
    }

    override fun setSessionId(s: String) {
        sessionId = s
    }

    override fun start() {}

    override fun onStop() {}

    override fun onProgress(i: Int) {}

    override fun setLabel(s: String) {}

    override fun onDispatchSuccess(s: String) {
        Logger2.log(1, "BAG Delegate successfully dispatched event")
        // A successful send clears retry state, so later failures get the full attempt budget
        // again.
        retryQueue.reset()
    }

    override fun onDispatchError(s: String, vm: BagRequest) {
        val errorCode = s.toIntOrNull()

        // Codes "0", "timeout" and anything in the 400–500 range are logged; 4xx errors are only
        // logged and never cached.
        if (s == "0" ||
            s == "timeout" ||
            (errorCode != null && IntRanges.between(400, 500).includes(errorCode))) {
            Logger2.log(3, "BAG Delegate encountered an error when dispatching event: $s")
        }

        // Mode 3 never keeps failed events.
        if (cacheMode == 3) {
            return
        }

        // Only connection failures, timeouts and 5xx codes put the request's events back into the
        // cache.
        if (s == "0" ||
            s == "timeout" ||
            (errorCode != null && errorCode >= 500)) {

            @Suppress("UNCHECKED_CAST")
            val cachedEvents = cache.events as ArrayList<QueuedEvent>
            for (event in vm.events) {
                cachedEvents.add(event)
            }

            if (cacheMode != 2) {
                val scheduler = retryQueue
                synchronized(scheduler.lock) {
                    // Attempts already made plus retries pending must stay under the limit; with a
                    // limit of 3, one attempt made and one pending, pending becomes 2. A timer is
                    // started only if none is running.
                    if (scheduler.attemptCount + scheduler.pendingCount < scheduler.maxAttempts) {
                        scheduler.pendingCount++
                        if (scheduler.timer == null) {
                            scheduler.scheduleRetry()
                        }
                    }
                }
            }
        }
    }

    fun fetchStatus() {
        // Only a positive status resets the scheduler; a failed check leaves retry state
        // unchanged.
        val callback: (Boolean) -> Unit = { available ->
            if (available) {
                retryQueue.reset()
            }
        }

        val requestChecker = BagHttpClient(0)

        try {
            requestChecker.get(statusUrl) { result -> callback(result) }
        } catch (e: Exception) {
            val message = String.format("Issue with get request: %s", e)
            Logger2.log(3, message)
            callback(false)
        }
    }

    /**
     * customUrl wins only when no path override and no params are given; otherwise the base URL is
     * joined to the path so exactly one slash separates them, and params are appended unchanged.
     */
    fun buildEndpointUrl(path: String, pathOverride: String? = null, params: String?, customUrl: String? = null): String {
        if (pathOverride == null && params == null && customUrl != null) {
            return customUrl
        }

        // An override equal to one of the four standard paths is ignored in favour of the path
        // argument.
        val actualPath = if (pathOverride != null && pathOverride != "/activity" && pathOverride != "/event" && pathOverride != "/v2/event" && pathOverride != "/status") pathOverride else path
        val paramValue = params ?: ""
        val baseUrlRaw = bagParams["bag.baseUrl"] ?: "https://bag.api.example"
        return baseUrlRaw.trimEnd('/') + "/" + actualPath.trimStart('/') + paramValue
    }

    fun formatTimestamp(): String {
        val currentDate = Date()
        // The POSIX US locale keeps digits ASCII whatever the device locale is.
        val locale = Locale("en", "US", "POSIX")
        // Produces seconds precision in UTC with a literal Z suffix.
        val originalFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", locale)
        originalFormat.timeZone = TimeZone.getTimeZone("UTC")
        return originalFormat.format(currentDate)
    }

    fun sendEvents(list: List<QueuedEvent>, fromCache: Boolean) {
        // In cache mode 2, new events are only appended to the cache; only resends from the retry
        // callback reach the network.
        if (cacheMode == 2 && !fromCache) {
            @Suppress("UNCHECKED_CAST")
            val eventList = cache.events as ArrayList<QueuedEvent>
            for (event in list) {
                eventList.add(event)
            }
            return
        }

        if (list.isEmpty()) return

        val endpointMap = mapOf(
            EndpointType.V1 to BatchType(1),
            EndpointType.V2 to BatchType(2),
            EndpointType.ACTIVITY to BatchType(0)
        )

        // Events are grouped by endpoint, then each group is turned into batch requests of the
        // matching type.
        val groupedEvents = list.groupBy { it.endpoint }

        val dispatchMap = mutableMapOf<String, List<BagRequest>>()

        for ((endpointType, eventList) in groupedEvents) {
            val batchTypeItem = endpointMap[endpointType]
            if (batchTypeItem == null) {
                continue
            }
            val batchKey = batchTypeItem.type

            var batchRequests = emptyList<BagRequest>()
            when (batchKey) {
                1 -> {
                    // Events without a spec id are left out; for example spec ids A, A, B and null
                    // give one batch with two events for A and one for B.
                    val groupedBySpecId = eventList.filter { it.specId != null }.groupBy { it.specId!! }
                    for ((specId, items) in groupedBySpecId) {
                        val requests = listOf(
                            EventBatch2(
                                UUID.randomUUID().toString(),
                                userId,
                                sdkVersion,
                                identity?.advertisingId as String?,
                                identity?.analyticsId as String?,
                                trace,
                                specId,
                                formatTimestamp(),
                                items
                            )
                        )
                        batchRequests = batchRequests.toMutableList().apply { addAll(requests) }
                    }
                }
                // All activity events go into one batch carrying the app package name, session id
                // and attribution id.
                0 -> {
                    val appInfo = AppInfo(
                        context.applicationContext.packageName,
                        sessionId
                    )
                    val attributionInfo = AttributionInfo(
                        appsFlyerUid
                    )
                    val batchId = UUID.randomUUID().toString()
                    val requests = listOf(
                        EventBatch2(
                            batchId,
                            userId,
                            sdkVersion,
                            appInfo,
                            attributionInfo,
                            eventList,
                            identity?.advertisingId as String?,
                            identity?.analyticsId as String?,
                            trace
                        )
                    )
                    batchRequests = batchRequests.toMutableList().apply { addAll(requests) }
                }
                else -> {
                    // Same grouping by spec id as type 1, but each batch is a V2EventBatch with a
                    // missing clientId or trace sent as empty strings.
                    val groupedBySpecId = eventList.filter { it.specId != null }.groupBy { it.specId!! }
                    for ((specId, items) in groupedBySpecId) {
                        val requests = listOf(
                            V2EventBatch(
                                IdGenerator.generate(),
                                clientId ?: "",
                                "MOBILE_APP",
                                userId,
                                sdkVersion,
                                trace ?: "",
                                specId,
                                formatTimestamp(),
                                items
                            )
                        )
                        batchRequests = batchRequests.toMutableList().apply { addAll(requests) }
                    }
                }
            }

            val url = when (endpointType) {
                EndpointType.ACTIVITY -> activityUrl
                EndpointType.V1 -> eventUrl
                EndpointType.V2 -> eventV2Url
            }

            if (url != null) {
                // Requests for the same URL are collected into one list before posting.
                val currentList = dispatchMap[url] ?: emptyList()
                val updated = currentList.toMutableList()
                updated.addAll(batchRequests)
                dispatchMap[url] = updated.toList()
            }
        }

        for ((url, requests) in dispatchMap) {
            for (request in requests) {
                // Each request gets its own client with this tracker as listener, so every send
                // reports success or failure separately; empty URLs are skipped and exceptions are
                // only logged.
                val httpClient = BagHttpClient(0)
                httpClient.listener = this@BagEventTracker
                try {
                    if (!url.isEmpty()) {
                        // The request is attached to the client so that a failure callback can
                        // recover its events.
                        httpClient.request = request
                        PostRequestTask(httpClient, url).execute(request)
                    }
                } catch (e: Exception) {
                    val message = String.format("Issue with post request: %s", e)
                    Logger2.log(3, message)
                }
            }
        }
    }

    override fun trackEvent(s: String, map: HashMap<String, String>?) {
        // Every value is wrapped as a string typed value; a null map stays null and is ignored by
        // dispatchEvent.
        val typedMap = map?.mapValues { (_, value) -> TypedValue(ValueType.STRING, value) }
        dispatchEvent(s, typedMap)
    }
}
