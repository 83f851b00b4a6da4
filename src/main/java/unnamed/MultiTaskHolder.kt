/*
 * Holds two untyped slots whose meaning depends on a numeric kind chosen by whichever constructor
 * built the object, and offers several unrelated operations that each cast those slots to the
 * types they expect. Constructors fill primary and secondary, and the operation methods only read
 * them, so calling a method on a holder built for another kind fails at the first cast with a
 * ClassCastException. The operations queue an analytics event for a background worker, send a
 * cloud-messaging request through a Binder transaction, rewrite closed-caption track formats, wait
 * on a push notification request, pick an object factory for a reflected type, fetch a data file
 * over HTTP, look up string resources, post an error metric and write protobuf extension fields in
 * order. Among these, writeFields alone changes state after construction, by advancing secondary
 * through an iterator.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Parcel

import bbc.mobile.weather.R

import com.optimizely.ab.android.event_handler.EventWorker
import com.optimizely.ab.event.internal.payload.EventBatch
import com.urbanairship.UALog
import com.urbanairship.push.PushMessage

import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayDeque
import java.util.EnumMap
import java.util.EnumSet
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeoutException

import kotlin.reflect.KClass

import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

import uk.co.quarator.smpan.HeartbeatBuilder

/**
 * Multi-purpose holder; [kind] selects what [primary] and [secondary] hold.
 */
class MultiTaskHolder : CallerKiller, BiConsumerTask, EventSender {

    /**
     * Set by the constructor and read back here only by toString; the operation methods don't
     * check it, so callers must pair each method with a holder of the matching kind.
     */
    @JvmField
    val kind: Int

    /**
     * First slot, fixed at construction; for example a Context for sendEvent, Resources for kind
     * 16, the URL string for kind 6 and the extension iterator for kind 9, while secondary stays
     * mutable for writeFields.
     */
    @JvmField
    val primary: Any?

    @JvmField
    var secondary: Any?

    constructor(kind: Int, json: UaJsonMap) {
        // Kind 13 parses a shape list plus an optional icon; every other kind parses an
        // accessibility role plus an optional hierarchical flag from the same map.
        this.kind = kind
        when (kind) {
            13 -> {
                // A missing required field is reported through MultiCallback.fail and then aborts
                // construction with a NullPointerException, so no partly built holder is returned.
                val shapesValue = json.opt("shapes")
                if (shapesValue == null) {
                    MultiCallback.fail("Missing required field: 'shapes'")
                    throw NullPointerException()
                }
                val fieldClass: KClass<*> = UaJsonList::class
                // With fieldClass set to UaJsonList, the when takes the asList() branch, so shapes
                // is the field's list form.
                val shapes: UaJsonList = when (fieldClass) {
                    String::class -> shapesValue.optString() as UaJsonList
                    CharSequence::class -> shapesValue.optString() as UaJsonList
                    Boolean::class -> shapesValue.getBoolean(false) as UaJsonList
                    Long::class -> shapesValue.getLong(0L) as UaJsonList
                    UnsignedLong::class -> UnsignedLong(shapesValue.getLong(0L)) as UaJsonList
                    Double::class -> shapesValue.getDouble(0.0) as UaJsonList
                    Float::class -> shapesValue.getFloat(0.0f) as UaJsonList
                    Integer::class -> shapesValue.getInt(0) as UaJsonList
                    UnsignedInt::class -> UnsignedInt(shapesValue.getInt(0)) as UaJsonList
                    UaJsonList::class -> shapesValue.asList() as UaJsonList
                    UaJsonMap::class -> shapesValue.asMap() as UaJsonList
                    UaJsonValue::class -> shapesValue as UaJsonList
                    else -> throw JsonFormatException(
                        TextJoiner.join("Invalid type '", UaJsonList::class.java.simpleName, "' for field 'shapes'"),
                        0
                    )
                }
                // Each list element is turned into a shape by ShapeParser in list order; an absent
                // icon leaves secondary null instead of failing.
                primary = shapes.map { ShapeParser.fromJson(it) }
                val iconValue = json.opt("icon")
                secondary = if (iconValue != null) IconParser.fromJson(iconValue) else null
            }
            else -> {
                val typeValue = json.opt("type")
                if (typeValue == null) {
                    MultiCallback.fail("Missing required field: 'type'")
                    throw NullPointerException()
                }
                val fieldClass: KClass<*> = String::class
                // With fieldClass set to String, typeName is the value's optString() result.
                val typeName: String = when (fieldClass) {
                    String::class -> typeValue.optString()
                    CharSequence::class -> typeValue.optString()
                    Boolean::class -> typeValue.getBoolean(false) as String
                    Long::class -> typeValue.getLong(0L) as String
                    UnsignedLong::class -> UnsignedLong(typeValue.getLong(0L)) as String
                    Double::class -> typeValue.getDouble(0.0) as String
                    Float::class -> typeValue.getFloat(0.0f) as String
                    Integer::class -> typeValue.getInt(0) as String
                    UnsignedInt::class -> UnsignedInt(typeValue.getInt(0)) as String
                    UaJsonList::class -> typeValue.asList() as String
                    UaJsonMap::class -> typeValue.asMap() as String
                    UaJsonValue::class -> typeValue as String
                    else -> {
                        MultiCallback.fail("Invalid type 'String' for field 'type'")
                        throw NullPointerException()
                    }
                }
                // Only the "list_view" role is accepted
                val role = LayoutAccessibilityRole.ENTRIES.firstOrNull {
                    "list_view".equals(typeName, ignoreCase = true)
                }
                // A typeName other than list_view, compared case-insensitively, fails construction
                // with the rejected name in the message; for example List_View passes and grid
                // throws.
                if (role == null) {
                    throw JsonFormatException("Invalid LinearLayoutInfo.AccessibilityRole type: " + typeName, 0)
                }
                // primary holds the first entry of ENTRIES that passed the check.
                primary = role
                val hierarchicalValue = json.opt("hierarchical")
                // hierarchical stays null when the field is absent, so secondary tells "not given"
                // apart from an explicit false.
                var hierarchical: Boolean? = null
                if (hierarchicalValue != null) {
                    val hierarchicalClass: KClass<*> = Boolean::class
                    hierarchical = when (hierarchicalClass) {
                        String::class -> hierarchicalValue.optString() as Boolean
                        CharSequence::class -> hierarchicalValue.optString() as Boolean
                        // This Boolean branch is the one taken, reading the flag through
                        // getBoolean with false as the fallback argument.
                        Boolean::class -> hierarchicalValue.getBoolean(false)
                        Long::class -> hierarchicalValue.getLong(0L) as Boolean
                        UnsignedLong::class -> UnsignedLong(hierarchicalValue.getLong(0L)) as Boolean
                        Double::class -> hierarchicalValue.getDouble(0.0) as Boolean
                        Float::class -> hierarchicalValue.getFloat(0.0f) as Boolean
                        Integer::class -> hierarchicalValue.getInt(0) as Boolean
                        Int::class -> hierarchicalValue.getInt(0) as Boolean
                        UnsignedInt::class -> UnsignedInt(hierarchicalValue.getInt(0)) as Boolean
                        UaJsonList::class -> hierarchicalValue.asList() as Boolean
                        UaJsonMap::class -> hierarchicalValue.asMap() as Boolean
                        UaJsonValue::class -> hierarchicalValue as Boolean
                        else -> {
                            MultiCallback.fail("Invalid type 'Boolean' for field 'hierarchical'")
                            throw NullPointerException()
                        }
                    }
                }
                secondary = hierarchical
            }
        }
    }

    constructor(packageName: String, binding: ServiceBinding, options: BindingOptions) {
        kind = 2
        secondary = packageName
        // Kind 2 keeps the binding in primary and the package name in secondary.
        primary = binding
    }

    constructor(
        errorSource: PlaybackErrorSource,
        statsTracker: PlaybackStatsTracker,
        heartbeatBuilder: HeartbeatBuilder,
        hooks: PlaybackHooks
    ) {
        kind = 8
        primary = statsTracker
        secondary = heartbeatBuilder
        // Listeners are attached only after both slots are set, so a callback arriving at once
        // already sees the stats tracker and heartbeat builder.
        errorSource.addErrorStateListener(ErrorStateListenerAdapter(0, this))
        hooks.errorCallback = HolderListener(2, this)
    }

    constructor(context: Context, services: AppServices) {
        kind = 18
        secondary = services
        // Keeps the application context rather than the passed one, so the holder doesn't hold a
        // shorter-lived context such as an Activity.
        primary = context.applicationContext
    }

    constructor(owner: RegistryOwner) {
        kind = 4
        // The registry is read once here, so later changes to owner.registry don't reach
        // secondary.
        val registry = owner.registry
        primary = owner
        secondary = registry
    }

    constructor(formats: List<*>) {
        kind = 15
        primary = formats
        // secondary starts with one null slot per format, filled at the same index by
        // applyCaptionsToRenderer; three formats give an array of size 3.
        secondary = arrayOfNulls<TrackSink>(formats.size)
    }

    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> {
                // Kind 16 resolves the package that owns a known string resource, so getString can
                // later look names up in that package.
                NullChecks.checkNotNull(context)
                val resources = context.resources
                primary = resources
                secondary = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue)
            }
            else -> {
                // Any other kind keeps the raw context and a logger, the pair sendEvent casts the
                // slots to.
                secondary = LoggerFactory.getLogger(MultiTaskHolder::class.java)
                primary = context
            }
        }
    }

    constructor(requestContext: DatafileRequestContext, url: String) {
        // Kind 6 pairs the request context with the data file URL that execute opens.
        kind = 6
        secondary = requestContext
        primary = url
    }

    constructor(registry: ComponentRegistry, first: HashMap<*, *>, second: HashMap<*, *>) {
        kind = 1
        primary = registry
        secondary = first
    }

    constructor() {
        kind = 17
        primary = IndexedFactory(12)
        secondary = IndexedSupplier(16)
    }

    constructor(message: ExtendableMessage) {
        kind = 9
        val extensions = message.extensions
        // primary keeps the iterator and secondary is preloaded with its first entry, or null when
        // there are no extensions; writeFields treats secondary as the next entry to write.
        val iterator = (extensions.fields.entries as EntrySetView).iterator()
        primary = iterator
        secondary = if (iterator.hasNext()) iterator.next() as Map.Entry<*, *> else null
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        primary = first
        secondary = second
    }

    /**
     * Queues the event batch for a background EventWorker instead of sending it inline; secondary
     * must be the Logger and primary the Context.
     */
    override fun sendEvent(request: DispatchRequest) {
        val logger = secondary as Logger
        val url: String? = request.url
        val eventBatch: EventBatch? = request.body

        // A null url is logged and the event dropped, with nothing queued.
        if (url == null) {
            logger.error("Event dispatcher received a null url")
            return
        }

        // A null batch becomes an empty body, while a serializer returning null aborts the send.
        val requestBody: String? = if (eventBatch == null) "" else SerializerHolder.INSTANCE.serialize(eventBatch)

        if (requestBody == null) {
            logger.error("Event dispatcher received a null request body")
            return
        }

        // An empty url is only logged; the event is still queued.
        if (url.isEmpty()) {
            logger.error("Event dispatcher received an empty url")
        }

        val requestBodyStr: String = if (eventBatch != null) SerializerHolder.INSTANCE.serialize(eventBatch) else ""

        // Large bodies are sent compressed; on failure the plain body is used
        val inputData = if (requestBodyStr.length < 9240) {
            // Bodies under 9240 characters go as-is under the body key; a 5000-character body
            // takes this path, while a 10000-character one tries compression first and is stored
            // under bodyCompressed.
            WorkInputData(mapOf("url" to url, "body" to requestBodyStr)).also { WorkDataChecks.checkSize(it) }
        } else {
            try {
                val compressedBody = EventCompressor.compress(requestBodyStr)
                WorkInputData(mapOf("url" to url, "bodyCompressed" to compressedBody)).also { WorkDataChecks.checkSize(it) }
            } catch (e: Exception) {
                // If compression throws, the plain body goes under the body key, so the queued
                // input carries either body or bodyCompressed, not both.
                WorkInputData(mapOf("url" to url, "body" to requestBodyStr)).also { WorkDataChecks.checkSize(it) }
            }
        }
        WorkerScheduler.enqueue(primary as Context, "EventWorker", EventWorker::class.java, inputData, -1L)
        // The info line is written only after enqueue returns, so an exception from enqueue
        // propagates without it.
        logger.info("Sent url {} to the event handler service", url)
    }

    /**
     * Sends a cloud-messaging request to a connected service by building the Binder transaction by
     * hand; primary must be the RPC object, secondary the request, o the client and o1 the task
     * source.
     */
    override fun accept(o: Any?, o1: Any?) {
        val rpc = primary as CloudMessagingRpc
        val taskSource = o1 as TaskSource
        val client = o as MessagingServiceClient
        val callback = MessagingCallbackBinder(rpc, taskSource)
        val context = rpc.context
        var versionCode = 0
        try {
            val wrapper = PackageWrappers.of(context)
            val packageName = context.packageName
            // A missing package is caught below, so versionCode then keeps its initial 0.
            versionCode = wrapper.context.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            // The version code stays 0
        }
        val request = secondary as CloudMessageRequest
        // The stored request is changed in place, so it keeps the version code after this call.
        request.versionCode = versionCode
        val service = client.connectedService() as MessagingServiceProxy
        val options = ClientOptions(-1, -1, 0, true)
        val optionsParcel = ClientOptionsParcel(options, true)
        optionsParcel.enabled = false
        val obtain = Parcel.obtain()
        // The parcel layout must match the remote interface exactly: interface token, callback
        // binder, then a 1 before each parcelable to mark that a non-null value follows.
        obtain.writeInterfaceToken("com.google.android.gms.cloudmessaging.internal.ICloudMessagingService")
        obtain.writeStrongBinder(callback)
        obtain.writeInt(/* true */ 1)
        request.writeToParcel(obtain, 0)
        obtain.writeInt(/* true */ 1)
        optionsParcel.writeToParcel(obtain, 0)
        val obtain2 = Parcel.obtain()
        try {
            // Flags 0 make this a blocking two-way call, and readException rethrows any exception
            // the remote side wrote into the reply.
            service.remote.transact(1, obtain, obtain2, 0)
            obtain2.readException()
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            obtain.recycle()
            obtain2.recycle()
        }
    }

    /**
     * For each slot in secondary, obtains a caption track and gives it a copy of the format at the
     * same index in primary, so the formats list and the array must be the same length.
     */
    fun applyCaptionsToRenderer(tracks: RendererCaptionFlags, trackGroupArray: YSubMarker) {
        @Suppress("UNCHECKED_CAST")
        val textRenderers = secondary as Array<TrackSink?>
        for (rendererIndex in textRenderers.indices) {
            trackGroupArray.generateNewId()
            trackGroupArray.checkInitialized()
            // generateNewId and checkInitialized run before rendererIndex is read, so each pass
            // requests its track with the value current after those calls.
            val caption = tracks.track(trackGroupArray.rendererIndex, 3)
            val format = (primary as List<*>)[rendererIndex] as MediaFormat
            val mimeType = format.sampleMimeType
            // Only the two CEA caption mime types pass; anything else fails checkArgument with the
            // rejected type in the message.
            val formatIsSupported = "application/cea-608" == mimeType
                    || "application/cea-708" == mimeType
            Checks.checkArgument(
                "Invalid closed caption mime type provided: ${mimeType}",
                formatIsSupported
            )
            var language = format.language
            // A format without a language takes the fallback code held by trackGroupArray.
            if (language == null) {
                trackGroupArray.checkInitialized()
                language = trackGroupArray.textRendererLanguageCode as String
            }
            // The copy carries language, mime type, peak bitrate, codecs, accessibility channel
            // and label taken from the source format.
            val accessibilityOverrideFormat = RecipeCompositeMarker()
            accessibilityOverrideFormat.language = language
            accessibilityOverrideFormat.sampleMimeType = mimeType
            accessibilityOverrideFormat.peakBitrate = format.peakBitrate
            accessibilityOverrideFormat.codecs = format.codecs
            accessibilityOverrideFormat.accessibilityChannel = format.accessibilityChannel
            accessibilityOverrideFormat.label = format.label
            caption.setFormat(MediaFormat(accessibilityOverrideFormat))
            // Stored at its format's index, replacing the null set by the constructor.
            textRenderers[rendererIndex] = caption
        }
    }

    /**
     * Builds a notification request for the stored push message and suspends until it completes;
     * exceptions are logged rather than rethrown, so the caller gets no signal of a timeout.
     */
    suspend fun showPushNotification(context: Context) {
        val builder = NotificationRequestBuilder(context)
        builder.pushMessage = secondary as PushMessage
        // callerName is the stored class's toString, that is "class " followed by its fully
        // qualified name.
        builder.callerName = (primary as Class<*>).toString()
        val request = builder.build()
        try {
            request.await()
        } catch (e: TimeoutException) {
            UALog.e(e, "Application took too long to process push. App may get closed.")
        } catch (e: Exception) {
            UALog.e(e, "Failed to wait for notification")
        }
    }

    /**
     * Picks an object factory for a reflected type in a fixed order: enum collections, then a
     * no-arg constructor, then known collection and map implementations, then an error or fallback
     * factory; primary is the map of registered creators and secondary a list of filters.
     */
    fun createTypeAdapter(type: TypeDescriptor, skipPast: Boolean): ObjectFactory? {
        val entireType: Type = type.type
        val rawType: Class<*> = type.rawType
        val entireFactories = primary as Map<*, *>

        // Registered creators for the type or its raw type are not supported here
        if (entireFactories[entireType] != null) {
            InternalErrors.throwUnexpected()
            return null
        }

        if (entireFactories[rawType] != null) {
            InternalErrors.throwUnexpected()
            return null
        }

        // Specialized creators
        val specialCreator = when {
            // EnumSet subtypes and exactly EnumMap get the enum-aware factory, since EnumSet is
            // abstract and EnumMap has no no-arg constructor.
            EnumSet::class.java.isAssignableFrom(rawType) -> EnumCollectionFactory(entireType, 0)
            rawType == EnumMap::class.java -> EnumCollectionFactory(entireType, 1)
            else -> null
        }
        if (specialCreator != null) {
            return specialCreator
        }

        // The filter list is checked before any reflective constructor lookup.
        FilterSupport.check(secondary as List<*>)

        // Regular creators.
        var noArgsConstructor: ObjectFactory? = null
        // Interfaces also carry the abstract modifier, so both interfaces and abstract classes
        // skip constructor lookup.
        if (!Modifier.isAbstract(rawType.modifiers)) {
            val declaredConstructor = try {
                rawType.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                null
            }
            if (declaredConstructor != null) {
                val exceptionMsg: String? = try {
                    // setAccessible can throw; its message, with the constructor's description and
                    // a troubleshooting suffix, then goes into the returned factory instead of the
                    // constructor.
                    declaredConstructor.isAccessible = true
                    null
                } catch (e: Exception) {
                    "Failed making constructor '" + ReflectionText.describe(declaredConstructor) +
                            "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " +
                            e.message + ReflectionText.troubleshootingSuffix(e)
                }
                noArgsConstructor = if (exceptionMsg != null) {
                    InnoActionBarStartSnowplow(exceptionMsg, 1)
                } else {
                    ConstructorFactory(21, declaredConstructor)
                }
            }
        }

        if (noArgsConstructor != null) {
            return noArgsConstructor
        }

        var special2Creator: SpecialTypeAdapter? = null
        if (Collection::class.java.isAssignableFrom(rawType)) {
            special2Creator = when {
                // Each check asks whether a default implementation fits the requested type: List
                // or Collection gets the ArrayList factory, Set the LinkedHashSet one, SortedSet
                // the TreeSet one and Queue the ArrayDeque one.
                rawType.isAssignableFrom(ArrayList::class.java) -> SpecialTypeAdapter(5)
                rawType.isAssignableFrom(LinkedHashSet::class.java) -> SpecialTypeAdapter(8)
                rawType.isAssignableFrom(TreeSet::class.java) -> SpecialTypeAdapter(9)
                rawType.isAssignableFrom(ArrayDeque::class.java) -> SpecialTypeAdapter(10)
                else -> null
            }
        } else if (Map::class.java.isAssignableFrom(rawType)) {
            var isTreeMapSubtype = rawType.isAssignableFrom(LinkedStringTreeMap::class.java)
            // A parameterized map type only qualifies when its key type is String
            if (isTreeMapSubtype && entireType is ParameterizedType) {
                val typeArguments = entireType.actualTypeArguments
                // Map<String, Int> keeps the LinkedStringTreeMap choice, Map<Int, String> clears
                // it and falls through to the LinkedHashMap branch, and a raw Map, not being
                // parameterized, stays eligible.
                if (typeArguments.isEmpty() || TypeUtils.rawTypeOf(typeArguments[0]) != String::class.java) {
                    isTreeMapSubtype = false
                }
            }
            special2Creator = when {
                isTreeMapSubtype -> SpecialTypeAdapter(11)
                rawType.isAssignableFrom(LinkedHashMap::class.java) -> SpecialTypeAdapter(12)
                rawType.isAssignableFrom(TreeMap::class.java) -> SpecialTypeAdapter(13)
                // The concurrent maps are reached only when the earlier map checks fail, for
                // example a ConcurrentMap request.
                rawType.isAssignableFrom(ConcurrentHashMap::class.java) -> SpecialTypeAdapter(6)
                rawType.isAssignableFrom(ConcurrentSkipListMap::class.java) -> SpecialTypeAdapter(7)
                else -> null
            }
        }

        if (special2Creator != null) {
            return special2Creator
        }

        // Interfaces and abstract types get a factory holding the explanatory message.
        val exceptionMsg = buildInstantiationError(rawType)
        if (exceptionMsg != null) {
            return InnoActionBarStartSnowplow(exceptionMsg, 1)
        }

        // With skipPast false a concrete type without a usable constructor gets an error factory;
        // otherwise a ConstructorFactory is built from the class itself.
        return if (!skipPast) {
            InnoActionBarStartSnowplow(
                "Unable to create instance of " + rawType +
                        "; Register an InstanceCreator or a TypeAdapter for this type.",
                1
            )
        } else {
            ConstructorFactory(22, rawType)
        }
    }

    /**
     * Fetches the data file synchronously: returns the body on 2xx, an empty string on 304, and
     * null on any other status, on an exception or when no connection is opened.
     */
    override fun execute(): Any? {
        val requestContext = secondary as DatafileRequestContext
        val logger = requestContext.logger as Logger

        var urlConnection: HttpURLConnection? = null
        var result: String? = null

        try {
            val url = URL(primary as String)

            val httpClient = requestContext.client as ConnectionClient
            logger.info("Requesting data file from {}", url)
            urlConnection = httpClient.openConnection(url)
            if (urlConnection == null) {
                return null
            }

            httpClient.prepareConnection(urlConnection)

            // Connect is limited to 10 seconds and read to 60 seconds; a timeout lands in the
            // catch block and leaves the result null.
            urlConnection.connectTimeout = 10000
            urlConnection.readTimeout = 60000
            urlConnection.connect()

            val responseCode = urlConnection.responseCode
            if (responseCode in 200..299) {
                httpClient.processHeaders(urlConnection)
                val response = httpClient.readBody(urlConnection)
                result = response
            } else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                logger.info("Data file has not been modified on the cdn")
                // The empty string lets callers tell not-modified apart from failure, which
                // returns null.
                result = ""
            } else {
                logger.error("Unexpected response from data file cdn, status: {}", responseCode)
            }
        } catch (ex: Exception) {
            logger.error("Error making request", ex)
        } finally {
            // Disconnect errors are logged and swallowed, so they don't replace the result already
            // computed.
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect()
                } catch (e: Exception) {
                    logger.error("Error closing connection", e)
                }
            }
        }

        return result
    }

    /**
     * Looks up a string resource by name in the package found by the kind 16 constructor; an
     * identifier of 0 means no such resource and gives null instead of an exception.
     */
    fun getString(name: String): String? {
        val packageName = secondary as String
        val resources = primary as Resources
        val identifier = resources.getIdentifier(name, "string", packageName)
        if (identifier == 0) {
            return null
        }
        return resources.getString(identifier)
    }

    /**
     * Posts a JSON body of the form metric plus properties with error_id and error_description to
     * the configured endpoint; a null errorCode becomes unknown error.
     */
    fun sendErrorMetric(event: ErrorMetric, errorCode: String?) {
        val config = secondary as AuthMetricsConfig
        val data = JSONObject()
        data.put("error_id", event.errorId.toString())
        data.put("error_description", errorCode ?: "unknown error")

        val eventJson = JSONObject()
        eventJson.put("metric", event.metricName)
        eventJson.put("properties", data)

        val eventAsString = eventJson.toString()

        val postRequest = HttpRequestBuilder.forUrl(config.endpoint as String)
        postRequest.method = "POST"

        val context = (config.packageWrapper as AppPackageWrapper).context
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName

        val productToken = UserAgentToken("AuthToolkit", "27.0.2")
        val appTokenString = TextPrefixer.prefix("weatherNMA/", versionName)
        // The user agent is built in layers: the product token's comments plus an app token
        // carrying the version name, then a copy of that with an HTTP client comment added,
        // rendered in the default style.
        val appComments = CopyOnWriteArrayList(productToken.comments)
        appComments.add(appTokenString)
        val appToken = UserAgentToken("AuthToolkit", "27.0.2", appComments)
        val coreToken = UserAgentToken(appToken)
        val coreComments = CopyOnWriteArrayList(coreToken.comments)
        coreComments.add("HTTPClient/5.2.1")
        val product = coreToken.product
        val version = coreToken.version
        postRequest.userAgent = UserAgentToken(product, version, coreComments).render(UserAgentToken.DEFAULT_STYLE)
        postRequest.body = eventAsString

        val fullRequest = postRequest.build()
        (primary as RequestDispatcher).dispatch(fullRequest, ResponseCallback(21), MultiCallback(27))
    }

    /**
     * Appends suffix to the base URL with no separator, so a base ending in /stats plus ?a=1 gives
     * /stats?a=1, and wraps the result with this holder.
     */
    fun buildUrl(source: UrlSource, suffix: String): StatsUrlRequest {
        val startUrl: String = source.baseUrl()
        val urlWithToken = startUrl.plus(suffix)
        val bd = UrlBuilder(urlWithToken)
        return StatsUrlRequest(this, bd)
    }

    /**
     * Writes extensions in iterator order until it meets one numbered endExclusive or higher,
     * leaving that entry in secondary for the next call; with entries 5, 12 and 30,
     * writeFields(20) writes 5 and 12 and stops at 30.
     */
    fun writeFields(endExclusive: Int, out: CodedOutput) {
        val mapIterator = primary as Iterator<*>
        while (true) {
            val next = secondary as Map.Entry<*, *>?
            if (next == null || (next.key as ExtensionDescriptor).number >= endExclusive) {
                return
            }
            val extension = next.key as ExtensionDescriptor
            val value = next.value

            val type = extension.type
            val number = extension.number
            if (extension.isRepeated) {
                for (element in value as List<*>) {
                    // Groups are framed by a start-group tag of wire type 3 and an end-group tag
                    // of wire type 4 with the same field number; other kinds write one tag per
                    // element using their own wire type.
                    if (type === FieldKind.GROUP) {
                        element as WritableMessage
                        out.writeTag(number, 3)
                        element.writeTo(out)
                        out.writeTag(number, 4)
                    } else {
                        out.writeTag(number, type.wireType)
                        ExtensionFieldSet.writeElement(out, type, element)
                    }
                }
            } else {
                if (type === FieldKind.GROUP) {
                    value as WritableMessage
                    out.writeTag(number, 3)
                    value.writeTo(out)
                    out.writeTag(number, 4)
                } else {
                    out.writeTag(number, type.wireType)
                    ExtensionFieldSet.writeElement(out, type, value)
                }
            }

            // Advancing only after writing keeps secondary as the next unwritten entry, and null
            // marks the end.
            secondary = if (mapIterator.hasNext()) {
                mapIterator.next() as Map.Entry<*, *>
            } else {
                null
            }
        }
    }

    override fun toString(): String {
        // Only kind 5 prints the map held in primary; every other kind uses the default from Any.
        return when (kind) {
            5 -> (primary as Map<*, *>).toString()
            else -> super.toString()
        }
    }

    companion object {

        /**
         * Returns an exception message if the provided class can't be instantiated, `null` otherwise.
         */
        @JvmStatic
        fun buildInstantiationError(c: Class<*>): String? {
            // The interface check comes first because interfaces also carry the abstract modifier,
            // so the abstract branch only catches abstract classes.
            val cModifiers = c.modifiers
            return when {
                Modifier.isInterface(cModifiers) ->
                    "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: ${c.name}"
                Modifier.isAbstract(cModifiers) ->
                    "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. " +
                            "Class name: ${c.name}\nSee https://github.com/google/gson/blob/main/Troubleshooting.md#r8-abstract-class"
                else ->
                    null
            }
        }
    }
}
