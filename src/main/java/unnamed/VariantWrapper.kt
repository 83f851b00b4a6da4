/*
 * Holds one untyped target object and a numeric kind, and implements many unrelated interfaces by
 * casting target to whatever type each method needs. The constructors pick kind and build target:
 * some store a given object, some create a map, cache or nested wrapper for certain kinds, and
 * others parse it from JSON or choose it by API level. Each role method assumes target was built
 * for that role, so calling a method meant for another kind fails at the cast. Among the methods,
 * only getData and getEventType read kind; the rest depend on target alone or on nothing.
 */
package unnamed

import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.recyclerview.widget.RecyclerView
import bbc.mobile.weather.R
import com.google.gson.Gson
import com.urbanairship.messagecenter.ui.MessageCenterListFragment
import java.security.NoSuchAlgorithmException
import javax.crypto.NoSuchPaddingException
import kotlinx.coroutines.suspendCancellableCoroutine

class VariantWrapper : AppEvent, ViewBoundsCallback, AdapterFactory, TextControl, NeighborProvider, KeyedLoader,
    InstallDiagnostics, JsonWriter, AnnotationVisitor, Component {

    /**
     * Mutable so constructors can replace it after delegating, as the content and JSON
     * constructors do.
     */
    @JvmField
    var target: Any?

    // Selects which of the wrapped roles this instance plays.
    @JvmField
    val kind: Int

    /**
     * Stores the target without any check; the caller must pass an object of the type that kind's
     * role methods will cast to.
     */
    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Builds a default target only for kinds 17, 25, 6, 22 and 11; kind 5 and every other kind
     * leave target null.
     */
    constructor(kind: Int) {
        this.kind = kind
        var local: Any? = null
        when (kind) {
            // The access-order flag true makes iteration follow the order of most recent access,
            // so each get moves that entry to the end.
            17 -> local = LinkedHashMap<Any?, Any?>(0, 0.75f, true)
            5 -> Unit
            25 -> local = LongKeyMap(null)
            // Nests a kind-22 wrapper, whose own target is the TimedCache below, so a kind-6
            // instance reaches that cache only through the inner wrapper.
            6 -> local = VariantWrapper(22)
            22 -> local = TimedCache(500L)
            11 -> {
                local = HashMap<Any?, Any?>()
                HashMap<Any?, Any?>()
            }
            else -> { }
        }
        target = local
    }

    /**
     * For every kind except 16 the JSON value itself becomes target; kind 16 replaces it with an
     * AccessibilityRole read from the value's type field.
     */
    constructor(kind: Int, jsonValue: TypeAdapter8?) {
        this.kind = kind
        target = jsonValue
        if (kind == 16) {
            val jsonMap = jsonValue as TypeAdapter8
            // A missing type field is reported through JsonErrors.fail with this message before
            // any role lookup happens.
            val typeValue = jsonMap.field("type")
                ?: JsonErrors.fail("Missing required field: 'type'")
            val local = typeValue.asString()
            val matchingRole = AccessibilityRole.entries.firstOrNull {
                "list_item".equals(local, ignoreCase = true)
            }
            // With no matching role a JsonException carrying the type string is thrown, so a
            // kind-16 instance never keeps the raw JSON as target.
            target = matchingRole
                ?: throw JsonException("Invalid LinearLayoutItemInfo.AccessibilityRole type: $local", 0)
        }
    }

    constructor(signal: RemoteSettings) : this(3, signal)

    /**
     * Kinds 8 and 9 are the two kinds that getData and getEventType branch on.
     */
    constructor(request: FormDisplayData) : this(8, request)

    constructor(request: PageSwipeData) : this(9, request)

    constructor(context: Context) : this(0, ContextBinding(context, 1))

    /**
     * Delegates with a null target and then replaces it: from API 25 an InputContentInfoApi25,
     * below it a TopicOperationQueue, both built from the same three arguments.
     */
    constructor(text: Uri, mimeType: ClipDescription, value: Uri) : this(10, null) {
        target = if (Build.VERSION.SDK_INT >= 25) {
            InputContentInfoApi25(text, mimeType, value)
        } else {
            TopicOperationQueue(text, mimeType, value)
        }
    }

    /**
     * Passes the key with a null second argument to the CredentialStore target; the annotation
     * lets Java callers see the two checked exceptions.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun loadCredential(key: String): Any? = (target as CredentialStore).load(key, null)

    /**
     * Handles message list events on a MessageListScreen target: delete and mark-read first
     * announce a pluralized description when views exist, then pass the IDs to the view model;
     * list actions are wrapped in an EventAction; any other event reaches FatalError.unreachable.
     */
    fun onMessageEvent(event: UtilityHelpers) {
        val fragment = target as MessageListScreen
        if (event is DeleteMessagesEvent) {
            val messageCenterList = fragment.views
            if (messageCenterList != null) {
                // The count is passed twice, once to pick the plural form and once as the format
                // argument, so three IDs select the plural form and print 3.
                val resources = (messageCenterList.secondary as MessageCenterListFragment)
                    .l()
                    .getQuantityString(
                        R.plurals.ua_mc_description_deleted,
                        event.messageIds.size,
                        event.messageIds.size
                    )
                (messageCenterList.primary as DescriptionTarget).announce(resources)
            }
            // The delete runs even when views is null; only the spoken announcement depends on the
            // views being attached.
            fragment.viewModel().delete(event.messageIds)
        } else if (event is MarkReadEvent) {
            val messageCenterList = fragment.views
            if (messageCenterList != null) {
                val resources = (messageCenterList.secondary as MessageCenterListFragment)
                    .l()
                    .getQuantityString(
                        R.plurals.ua_mc_description_marked_read,
                        event.messageIds.size,
                        event.messageIds.size
                    )
                (messageCenterList.primary as DescriptionTarget).announce(resources)
            }
            fragment.viewModel().markRead(event.messageIds)
        } else if (event is ListActionEvent) {
            fragment.viewModel().update(EventAction(15, event))
        } else {
            FatalError.unreachable()
        }
    }

    /**
     * Logs the error, then forwards it to the renderer's dispatcher through its Handler, so the
     * callback runs on that handler's thread; without a handler the error is only logged.
     */
    fun onAudioSinkError(e: Exception) {
        Logs.error("MediaCodecAudioRenderer", "Audio sink error", e)
        val dispatcher = (target as AudioRenderer).eventDispatcher
        val handler = dispatcher.handler as Handler?
        if (handler != null) {
            handler.post(DispatchRunnable(dispatcher, e, 3))
        }
    }

    override fun toJson(fpsReportMessage: Any?): String = (target as Gson).toJson(fpsReportMessage)

    /**
     * Kind 8 returns the FormDisplayData, kind 9 the target cast to FormData, and any other kind
     * the target cast to TypeAdapter8.
     */
    override fun getData(): FormData = if (kind == 8) {
        target as FormDisplayData
    } else if (kind == 9) {
        target as FormData
    } else {
        target as TypeAdapter8
    }

    /**
     * Mirrors getData: kind 8 reports a form display, kind 9 a page swipe, and any other kind a
     * resolution.
     */
    override fun getEventType(): EventType = if (kind == 8) {
        EventType.IN_APP_FORM_DISPLAY
    } else if (kind == 9) {
        EventType.IN_APP_PAGE_SWIPE
    } else {
        EventType.IN_APP_RESOLUTION
    }

    /**
     * For example, an extent of 500 with an end padding of 20 leaves 480.
     */
    override fun getRemainingCount(): Int {
        val layout = target as ChildLayout
        return layout.extent - layout.endPadding()
    }

    override fun attachListener(content: TextContent) {
        (target as RichTextView).updateContent(content)
    }

    override fun getChildView(i: Int): View = (target as ChildLayout).childAt(i)

    /**
     * Turns a batch of pointer samples into PointerChanges, using the LongKeyMap target as
     * per-pointer memory of the last pressed sample. A pointer with no stored entry takes its
     * current time and position as its previous ones with previous pressed false; a tracked
     * pointer takes the stored values, with the stored position passed through toLocal.
     */
    fun computeLayout(d: PointerChannel, vl1: PositionMapper): PointerEventBatch {
        val layoutSubviews = target as LongKeyMap
        val layoutInfo = d.samples as ArrayList<PointerSample>
        // Keyed by pointer id, so a duplicate id within one batch overwrites the earlier change.
        val arrayList = LongKeyMap(layoutInfo.size)
        for (sample in layoutInfo) {
            val id = sample.id
            val timeLimitsData = layoutSubviews.get(id)
            val timeLimitsData2 = timeLimitsData as TimeLimitsData?
            val change = if (timeLimitsData2 == null) {
                PointerChange(
                    id,
                    sample.uptime,
                    sample.position,
                    sample.pressed,
                    sample.pressure,
                    sample.uptime,
                    sample.position,
                    false,
                    sample.pointerType,
                    sample.enterExit,
                    sample.historical,
                    sample.scrollDelta,
                    sample.originalPosition,
                    sample.buttonState
                )
            } else {
                PointerChange(
                    id,
                    sample.uptime,
                    sample.position,
                    sample.pressed,
                    sample.pressure,
                    timeLimitsData2.startTime,
                    vl1.toLocal(timeLimitsData2.endTime),
                    timeLimitsData2.inclusive,
                    sample.pointerType,
                    sample.enterExit,
                    sample.historical,
                    sample.scrollDelta,
                    sample.originalPosition,
                    sample.buttonState
                )
            }
            arrayList.put(id, change)
            // Only pressed pointers stay tracked; a release removes the entry, so the next press
            // of that id starts fresh with previous pressed false.
            if (sample.pressed) {
                // The screen position is stored here, which is why the next batch converts it with
                // toLocal before use.
                layoutSubviews.put(id, TimeLimitsData(sample.uptime, sample.screenPosition, sample.pressed))
            } else {
                layoutSubviews.remove(id)
            }
        }
        return PointerEventBatch(arrayList, d)
    }

    override fun findChild(classId: ClassId, location: LookupLocation): AnnotationVisitor? = null

    override fun onDetach() { }

    override fun onNodeChanged(changedNode: LookupLocation, query: ClassId, instance: LookupLocation) {}

    override fun getItemCount(): Int = (target as ChildLayout).childCount()

    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Wraps the nested VariantWrapper target, such as the kind-22 wrapper a kind-6 instance
     * builds, in a WrappedItemAdapter.
     */
    override fun createAdapter(onItemHoldListener: RemoteConfigManager): ItemAdapter {
        val viewHolder = target as VariantWrapper
        return WrappedItemAdapter(viewHolder)
    }

    /**
     * Maps the result code to its name, with 9 and unknown codes giving an empty message, logs it,
     * then sets the code as the receiver's result.
     */
    override fun onInstallResult(resultCode: Int, throwable: Any?) {
        val message = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        when (resultCode) {
            // The throwable is cast only for codes 6 to 8, where it must be null or a Throwable;
            // other codes are logged at debug level without it.
            6, 7, 8 -> Log.e("ProfileInstaller", message, throwable as Throwable?)
            else -> Log.d("ProfileInstaller", message)
        }
        (target as ProfileInstallReceiver).setResultCode(resultCode)
    }

    /**
     * A FixedPosition is returned unchanged; any other source is shifted by the negated offset, so
     * an offset of 12 gives ShiftedPosition(-12, base).
     */
    fun withNegatedOffset(baseOffset: PositionSource): PositionSource {
        if (baseOffset is FixedPosition) return baseOffset
        val offset = (target as OffsetProvider).offset()
        return ShiftedPosition(-offset, baseOffset)
    }

    /**
     * Lists the class's direct supertypes as ClassNodes, each taken from its declaration's
     * original; supertypes with no declaration, or whose original is not a ClassNode, are skipped.
     */
    override fun collectParents(value: Any?): Iterable<*> {
        val mapper = target as ClassMapper
        val supertypes = (value as ClassNode)
            .typeConstructor()
            .supertypes()
        val parents = ArrayList<ClassNode>()
        for (supertype in supertypes as Iterable<TypeRef>) {
            val declaration = supertype
                .constructorRef()
                .declaration()
            val original = declaration?.original()
            val node = original as? ClassNode
            var parent: ClassNode? = null
            if (node != null) {
                // A null from the mapper keeps the unmapped node instead of dropping that parent.
                parent = mapper.map(node) ?: node
            }
            if (parent != null) {
                parents.add(parent)
            }
        }
        return parents
    }

    override fun setEnabled(enabled: Boolean) {
        (target as RichTextView).setEnabled(enabled)
    }

    /**
     * Only the identifier "b" yields a provider, a NestedChildProvider over this wrapper; every
     * other name gives null.
     */
    override fun createChildProvider(location: LookupLocation): ChildProvider? {
        val value = location.identifier()
        return if ("b" == value) {
            NestedChildProvider(this, 2)
        } else {
            null
        }
    }

    /**
     * A missing child at i skips the animation cleanup, but removeViewAt is still called with that
     * index.
     */
    fun removeChildAt(i: Int) {
        val s = target as RecyclerView
        val view = s.getChildAt(i)
        if (view != null) {
            RecyclerView.M(view)
            view.clearAnimation()
        }
        s.removeViewAt(i)
    }

    /**
     * Subtracts both the decoration inset and the top margin: top 100, inset 8 and margin 4 give
     * 88.
     */
    override fun getViewTopOffset(view: View): Int {
        val layoutParams = view.layoutParams as RecyclerLayoutParams
        return view.top - (view.layoutParams as RecyclerLayoutParams).insets.top - layoutParams.topMargin
    }

    /**
     * Suspends until the call built from rc finishes and returns the outcome's value; cancelling
     * the coroutine runs a CallbackAction on the pending call.
     */
    suspend fun execute(rc: RemoteSettings): Any? {
        val ui = target as HttpClient
        val outcome = suspendCancellableCoroutine<CallOutcome> { continuation ->
            val call = PendingCall(ui, rc)
            continuation.invokeOnCancellation(CallbackAction(25, call))

            val handler = AccountResponseHandler(continuation)
            // The compare-and-set lets one PendingCall run only once; on a second attempt the
            // error is reported and no task is submitted.
            if (!call.executed.compareAndSet(false, true)) {
                ErrorReporter.illegalState("Already Executed")
                return@suspendCancellableCoroutine
            }
            // Captured before submission, while still on the caller's thread, so the trace records
            // where the call was started.
            call.callStackTrace = PlatformSupport.current.captureStackTrace()
            // The handler holds the continuation, which is how the dispatcher's result gets back
            // to this suspended call.
            ui.dispatcher.submit(AsyncCallTask(call, handler))
        }
        return outcome.value
    }

    override fun setRange(start: TextPosition, end: TextPosition) {
        TextRanges.applyRange(target as RichTextView, null, start, end)
    }

    override fun onBind(existing: LookupLocation, replacement: Any?) { }

    override fun onSelect(location: LookupLocation, selection: LiteralValue) { }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the view also stops taking layout space.
     */
    override fun setVisible(visible: Boolean) {
        (target as RichTextView).setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Schedules prefetch for every entry listed for the item index and returns the prefetcher's
     * handles in list order. The layout info is read outside snapshot observation, and the finally
     * block restores the previous snapshot state even when a cast throws.
     */
    fun createViews(index: Int): ArrayList<Any?> {
        val l = ArrayList<Any?>()
        val prefetchState = target as PrefetchState
        val snapshot = Snapshots.current()
        val readObserver = if (snapshot == null) null else snapshot.readObserver()
        val mutableSnapshot = Snapshots.enterNonObservable(snapshot)
        try {
            val isPinned = prefetchState.isPinned
            // Pinned state uses pinnedInfo; otherwise the current infoState value is read, and a
            // null value leaves the returned list empty.
            val info = if (isPinned) {
                prefetchState.pinnedInfo
            } else {
                prefetchState.infoState.getValue() as LayoutInfo?
            }
            info?.let { layoutInfo ->
                val singleEntryIndex = ListIndexState(0)
                singleEntryIndex.value = 1
                val inputDataList = layoutInfo.itemsAt.invoke(index) as List<*>
                var inputListIndex = 0
                val inputListSize = inputDataList.size
                while (inputListIndex < inputListSize) {
                    val pair = inputDataList[inputListIndex] as Pair<*, *>
                    // Each pair supplies an int index and a PackedConstraints whose packed value
                    // is passed on.
                    val view = prefetchState.prefetcher.schedule(
                        (pair.first as Number).toInt(),
                        (pair.second as PackedConstraints).packed,
                        false,
                        DispatchLambda2(null, singleEntryIndex, inputDataList, index, layoutInfo)
                    )
                    l.add(view)
                    inputListIndex++
                }
            }
        } finally {
            Snapshots.restoreNonObservable(snapshot, mutableSnapshot, readObserver)
        }
        return l
    }

    /**
     * Adds the decoration inset and the bottom margin: bottom 300, inset 8 and margin 4 give 312.
     */
    override fun getViewBottomOffset(view: View): Int {
        val layoutParams = view.layoutParams as RecyclerLayoutParams
        return view.bottom + (view.layoutParams as RecyclerLayoutParams).insets.bottom + layoutParams.bottomMargin
    }
}
