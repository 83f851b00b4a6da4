/*
 * A single function type that bundles many unrelated callbacks, such as UI state rendering, edit
 * command formatting, database row reading, tree traversal and connection pool cleanup. Each
 * instance fixes one behaviour through the integer kind given at construction and keeps one
 * captured object. Every call to invoke routes on that kind, casts captured and the argument to
 * the types that branch needs, and returns either Unit or a computed value. Instances share no
 * state with each other, except that kind 12 creates new kind 12 instances and kind 23 relies on a
 * flag held outside the instance.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.CancellationSignal
import android.text.Html
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bbc.mobile.weather.R
import java.io.IOException
import uk.co.quarator.iDAuth.v5.usercore.UserCore

/**
 * Function object whose behaviour is selected by [kind]; [captured] is the value the chosen
 * behaviour works on.
 */
class DispatchLambda(
    @JvmField val kind: Int,
    @JvmField val captured: Any?
) : (Any?) -> Any? {

    /**
     * Builds a kind 16 formatter that captures the command to be marked as current when a list of
     * edit commands is printed.
     */
    constructor(command: EditCommand, isSelected: SelectionState) : this(16, command)

    /**
     * Casts are unchecked pairings: if the kind does not match the captured object or the
     * argument, the cast throws ClassCastException before any work is done. Kinds above 28 all
     * fall through to the pool cleanup branch.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val block = captured as ScopeAction
                val scope = p1 as ActionScope
                // complete runs only after the block returns normally, so the scope is completed
                // exactly once per call, and never if the block throws.
                block.invoke(scope)
                scope.complete()
                return Unit
            }
            1 -> {
                val key = captured as ItemKey
                val other = p1 as ItemKey
                // Equality is asked of the argument, not of the captured key, so the argument
                // type's equals decides the result.
                return other.equals(key)
            }
            2 -> {
                val sink = captured as TextSink
                val entry = p1 as TextEntry
                val text = entry.text
                if (text != null) {
                    sink.accept(text)
                }
                // The result is true whether or not the entry had text, so a caller using it as a
                // filter or handled flag keeps every entry.
                return true
            }
            3 -> {
                val signal = captured as CancellationSignal
                if ((p1 as Throwable?) != null) {
                    // A null throwable, meaning normal completion, leaves the signal untouched;
                    // only a failure cancels it.
                    signal.cancel()
                }
                return Unit
            }
            4 -> {
                val host = captured as ModuleHost
                var module = host.cachedModule
                // Lazy creation: the first call builds the module from the host's source and
                // stores it on the host, and later calls return that same instance.
                if (module == null) {
                    module = Module(host.source)
                    host.cachedModule = module
                }
                return module
            }
            5 -> {
                val tagKey = captured as TagKey
                val scope = p1 as LocalScope
                // The search starts from the view taken from the scope's local values and climbs
                // through parents. It returns the first non-null tag for the key, the nearest view
                // winning, or null once a parent is not a View.
                var view: View? = (LocalLookup.valueOf(scope, ViewLocals.LOCAL_VIEW) as ViewHolder).view
                // Walk up the hierarchy until a view carries the tag.
                while (view != null) {
                    val tag = view.getTag(tagKey.tagId())
                    if (tag != null) {
                        return tag
                    }
                    val parent = ViewHierarchy.parentOf(view)
                    view = if (parent is View) parent else null
                }
                return null
            }
            6 -> {
                val fragment = captured as AccountLinkingFragment
                when (p1 as AccountLinkingState) {
                    is AgeRestricted -> {
                        fragment.showContent()
                        fragment.hideProgress()
                        fragment.closeButtonView.visibility = View.VISIBLE
                        fragment.agePolicyText.text = String.format(
                            fragment.getString(R.string.authtoolkit_age_policy_text),
                            fragment.clientID
                        )
                        fragment.okButton.setOnClickListener(ClickAction(fragment, 0))
                        fragment.consentLayout.visibility = View.GONE
                        fragment.ageLayout.visibility = View.VISIBLE
                    }
                    is SignOutTrouble -> {
                        // Only the error text is shown here; the progress and content views are
                        // left as they are.
                        fragment.showError(fragment.getString(R.string.authtoolkit_trouble_sign_out))
                    }
                    is ConsentRequired -> {
                        fragment.consentLayout.visibility = View.VISIBLE
                        fragment.connectTitleTextView.text = String.format(
                            fragment.getString(R.string.authtoolkit_connect_third_party_title),
                            fragment.clientID
                        )
                        fragment.descriptionText.text = String.format(
                            fragment.getString(R.string.authtoolkit_connect_third_party_text),
                            fragment.clientID
                        )
                        fragment.hideProgress()
                        val avatarView = fragment.userAvatar
                        val viewModel = fragment.accountLinkingViewModel
                        val context = fragment.requireContext()
                        val user = viewModel.session?.currentUser()
                        // Round avatar with the user's initial drawn in the middle.
                        val drawable = if (user != null) {
                            val userCore: UserCore = user.userCore
                            val displayName = userCore.displayName
                            val credential = userCore.credential
                            // Uses the display name when it has at least one character, otherwise
                            // the credential, so the initial never comes from an empty string.
                            val initials = if (displayName != null && displayName.length != 0) {
                                Initials.of(displayName)
                            } else {
                                Initials.of(credential)
                            }
                            val textPaint: Paint = TextPaint()
                            textPaint.isAntiAlias = true
                            textPaint.textSize = 54.054054f
                            textPaint.color = -1
                            textPaint.typeface = FontLoader.load(context, R.font.reith_sans_bold)
                            val circlePaint = Paint()
                            circlePaint.isAntiAlias = true
                            circlePaint.color = context.getColor(R.color.authtoolkit_service_neutral_core)
                            val bounds = Rect(0, 0, 100, 100)
                            val textBounds = RectF(bounds)
                            // Only the first character is measured, so the box is sized for a
                            // single initial even if more characters are drawn.
                            textBounds.right = textPaint.measureText(initials, 0, 1)
                            textBounds.bottom = textPaint.descent() - textPaint.ascent()
                            // Centres horizontally in the 100 by 100 bitmap: a 30 px wide initial
                            // gives left = (100 - 30) / 2 = 35.
                            textBounds.left = (bounds.width() - textBounds.right) / 2.0f + textBounds.left
                            // Vertical placement divides the spare height by 1.65 rather than 2:
                            // with a text height of 40, top = (100 - 40) / 1.65, about 36.4.
                            textBounds.top = (bounds.height() - textBounds.bottom) / 1.65f + textBounds.top
                            val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmap)
                            canvas.drawCircle(50.0f, 50.0f, 50.0f, circlePaint)
                            // Adding back the negative ascent turns the box top into a baseline,
                            // so the glyph's top lines up with the computed top.
                            canvas.drawText(initials, textBounds.left, textBounds.top - textPaint.ascent(), textPaint)
                            BitmapDrawable(context.resources, bitmap)
                        } else {
                            null
                        }
                        avatarView.setImageDrawable(drawable)
                        val name = fragment.accountLinkingViewModel.session?.currentUser()?.displayName()
                        // With a display name, it becomes the primary label and the user name goes
                        // second; without one, the user name is primary and the secondary label is
                        // hidden.
                        if (!name.isNullOrBlank()) {
                            fragment.primaryUserLabel.text = name
                            fragment.secondaryUserLabel.text =
                                fragment.accountLinkingViewModel.session?.currentUser()?.userName()
                        } else {
                            fragment.primaryUserLabel.text =
                                fragment.accountLinkingViewModel.session?.currentUser()?.userName()
                            fragment.secondaryUserLabel.visibility = View.GONE
                        }
                        fragment.dropdownTitleAndIcon =
                            fragment.requireView().findViewById<View>(R.id.dropdown_layout) as LinearLayout
                        fragment.dropdownTextView =
                            fragment.requireView().findViewById<View>(R.id.dropdown_text) as TextView
                        val dropdownIcon = fragment.requireView().findViewById<ImageView>(R.id.dropdown_icon)
                        val moreAboutTemplate = fragment.getString(R.string.authtoolkit_more_about_data_text)
                        // Both links are read by casting the current UI state to LinkingDetails,
                        // so this branch requires that state when consent is shown.
                        val moreAboutText = String.format(
                            moreAboutTemplate,
                            fragment.clientID,
                            (fragment.accountLinkingViewModel.uiState.value as LinkingDetails).primaryLink,
                            (fragment.accountLinkingViewModel.uiState.value as LinkingDetails).secondaryLink
                        )
                        fragment.dropdownTextView.text = Html.fromHtml(moreAboutText, 0)
                        // LinkMovementMethod is needed for the links produced by Html.fromHtml to
                        // respond to taps.
                        fragment.dropdownTextView.movementMethod = LinkMovementMethod.getInstance()
                        fragment.dropdownTitleAndIcon.setOnClickListener(ToggleClickAction(0, fragment, dropdownIcon))
                        fragment.showContent()
                        fragment.closeButtonView.visibility = View.VISIBLE
                    }
                    else -> {
                        // Any other state yields null instead of Unit, after the no-match hook
                        // runs.
                        WhenBranches.noMatch()
                        return null
                    }
                }
                return Unit
            }
            7 -> {
                val thread = captured as MessageThread
                val requestedId = p1 as String
                val session = thread.activeSession()
                // With no active session, all four lists are null; a request for an id other than
                // the session's also ends that way.
                if (session == null) {
                    return CollectedContent(null, null, null, null)
                }
                // Only the events are kept, in the thread's entry order, which is the order the
                // loop relies on.
                val events = thread.entries().map { it.event }
                if (requestedId == session.id) {
                    val firstValues = ArrayList<Any?>()
                    val secondValues = ArrayList<Any?>()
                    val thirdValues = ArrayList<Any?>()
                    val wrapped = ArrayList<Any?>()
                    var currentAuthor: String? = null
                    // Collect everything up to the end marker or a change of author.
                    for (event in events) {
                        if (event is EndEvent) {
                            break
                        }
                        // Events without an author are gathered by type into the three lists or
                        // the wrapped list and never stop the loop. Event types not listed are
                        // skipped.
                        if (event !is AuthoredEvent) {
                            when (event) {
                                is ListsEvent -> {
                                    val first = event.first
                                    if (first != null) {
                                        firstValues.addAll(first)
                                    }
                                    val second = event.second
                                    if (second != null) {
                                        secondValues.addAll(second)
                                    }
                                    val third = event.third
                                    if (third != null) {
                                        thirdValues.addAll(third)
                                    }
                                }
                                is KeyedEvent -> wrapped.add(WrappedItem(KeyedPayload(KeyedData(event.key, event.value))))
                                is TaggedEvent -> wrapped.add(WrappedItem(TaggedPayload(TaggedData(event.key, event.value))))
                                is SingleEvent -> wrapped.add(SingleItem(event.value, null))
                                is PairEvent -> wrapped.add(PairItem(event.first, event.second))
                            }
                            continue
                        }
                        // Authored events end collection when the session is limited to one author
                        // and this author differs, or when the author differs from the previous
                        // authored event. For example authors A, A, B collect up to the second A
                        // and stop at B.
                        if (!session.acceptsAnyAuthor && event.authorId != session.authorId
                            || currentAuthor != null && currentAuthor != event.authorId
                        ) {
                            break
                        }
                        currentAuthor = event.authorId
                    }
                    return CollectedContent(firstValues, secondValues, thirdValues, wrapped)
                }
                return CollectedContent(null, null, null, null)
            }
            8 -> {
                val dispatcher = captured as Dispatcher
                val item = p1 as WorkItem
                // The work item is not run on the calling thread; a DispatchTask for it is handed
                // to the dispatcher's executor.
                dispatcher.executor().execute(DispatchTask(dispatcher, item, 1))
                return Unit
            }
            9 -> {
                val pair = captured as Pair<*, *>
                // Only the first element of the pair is used, and it must be a String.
                Labeling.assign(p1 as LabelTarget, pair.first as String)
                return Unit
            }
            10 -> {
                val controller = captured as ScrollController
                val delta = p1 as Float
                val cell = controller.scrollState.position()
                // Relative update: a current position of 120f with delta -15f becomes 105f.
                cell.set(cell.current.floatValue() + delta)
                return Unit
            }
            11 -> {
                val editor = captured as CacheEditor
                p1 as IOException
                // The exception itself is ignored; it only marks the editor as having errors.
                editor.hasErrors = true
                return Unit
            }
            12 -> {
                val owner = captured as TraversalOwner
                val node = p1 as TrackedNode
                // A detached node makes the traversal skip everything beneath it.
                if (!node.node.isAttached) {
                    return TraversalAction.SkipSubtreeAndContinueTraversal
                }
                val child = node.pendingChild
                if (child != null) {
                    // A fresh visitor with the same owner handles the pending child. Its
                    // descendants are visited only when the child itself returns
                    // ContinueTraversal, so the same detach check applies at each level.
                    val visitor = DispatchLambda(12, owner)
                    if (visitor.invoke(child) == TraversalAction.ContinueTraversal) {
                        NodeTraversal.traverseDescendants(child, visitor)
                    }
                }
                // Both pending references are cleared after the child is handled, and also when
                // there was none, so a node's pending child is processed only once.
                node.pendingChild = null
                node.pendingSource = null
                return TraversalAction.ContinueTraversal
            }
            13 -> {
                (captured as Trigger).invoke()
                return Unit
            }
            14 -> {
                val handler = captured as PointerHandler
                val change = p1 as PointerChange
                val delta = PointerMath.positionChange(change, false)
                handler.onDrag(change, PositionDelta(delta))
                // The change is consumed after onDrag runs, so later handlers in the same pass see
                // it as already used.
                change.consume()
                return Unit
            }
            15 -> {
                val predicate = captured as NodePredicate
                val element = p1 as Element
                // Only focusable elements are tested by the predicate; every other element passes.
                return if (element is FocusableElement) predicate.invoke(element) as Boolean else true
            }
            16 -> {
                val current = captured as EditCommand
                val command = p1 as EditCommand
                // Identity, not equality, picks the marker, so only the exact captured instance is
                // flagged; the three spaces keep unmarked lines aligned.
                val marker = if (current === command) " > " else "   "
                // Text commands print only the text length and cursor position, not the text
                // itself; the listed region, delete and selection commands use their own toString.
                val description = when (command) {
                    is CommitTextCommand -> StringConcat.of(
                        command.text.text.length,
                        command.newCursorPosition,
                        "CommitTextCommand(text.length=",
                        ", newCursorPosition=",
                        ")"
                    )
                    is SetComposingTextCommand -> StringConcat.of(
                        command.text.text.length,
                        command.newCursorPosition,
                        "SetComposingTextCommand(text.length=",
                        ", newCursorPosition=",
                        ")"
                    )
                    is RegionCommand -> command.toString()
                    is DeleteCommand -> command.toString()
                    is CodePointDeleteCommand -> command.toString()
                    is SelectionCommand -> command.toString()
                    is FinishComposingTextCommand -> "FinishComposingTextCommand()"
                    is DeleteAllCommand -> "DeleteAllCommand()"
                    else -> {
                        // Anonymous classes have no simple name, so the fallback label is used.
                        val name = command::class.simpleName
                        "Unknown EditCommand: " + (name ?: "{anonymous EditCommand}")
                    }
                }
                return marker + description
            }
            17 -> {
                val connection = p1 as SqlConnection
                // Every row of the events table is read; the column indexes are looked up once
                // before stepping.
                val statement = connection.prepare("SELECT * FROM events")
                val events: ArrayList<MeteredUsageEvent>
                try {
                    // A missing column throws before any row is read, and the statement is still
                    // closed by the finally block.
                    val eventIdIndex = StatementUtils.columnIndexOrThrow(statement, "eventId")
                    val entityIdIndex = StatementUtils.columnIndexOrThrow(statement, "entityId")
                    val typeIndex = StatementUtils.columnIndexOrThrow(statement, "type")
                    val productIndex = StatementUtils.columnIndexOrThrow(statement, "product")
                    val reportingContextIndex = StatementUtils.columnIndexOrThrow(statement, "reportingContext")
                    val timestampIndex = StatementUtils.columnIndexOrThrow(statement, "timestamp")
                    val contactIdIndex = StatementUtils.columnIndexOrThrow(statement, "contactId")
                    events = ArrayList()
                    while (statement.step()) {
                        val eventId = statement.getText(eventIdIndex)
                        val entityId = if (statement.isNull(entityIdIndex)) null else statement.getText(entityIdIndex)
                        val type = statement.getText(typeIndex)
                        // Any row with a different type aborts the whole read with
                        // IllegalStateException, so no partial list is returned.
                        if (type != "iax_impression") {
                            throw IllegalStateException("Invalid metered usage type")
                        }
                        val product = statement.getText(productIndex)
                        // A null reporting context is passed to the converter as null.
                        val reportingContext = ReportingContextConverter.fromString(
                            if (statement.isNull(reportingContextIndex)) null else statement.getText(reportingContextIndex)
                        )
                        val timestamp = if (statement.isNull(timestampIndex)) null else statement.getLong(timestampIndex)
                        val contactId = if (statement.isNull(contactIdIndex)) null else statement.getText(contactIdIndex)
                        events.add(MeteredUsageEvent(eventId, entityId, product, reportingContext, timestamp, contactId))
                    }
                } finally {
                    statement.close()
                }
                // An empty table yields an empty list, never null.
                return events
            }
            18 -> {
                val setup = captured as SessionDataStoreSetup
                val exception = p1 as DataCorruptionException
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", exception)
                // On a corruption error the stored data is replaced by a fresh session from the
                // factory, with the other two fields null.
                return SessionData(setup.sessionFactory.create(null), null, null)
            }
            19 -> {
                val items = captured as ObjectVector
                val content = items.content
                val size = items.size
                // Only the first size slots are released; the backing array may hold more slots
                // than that.
                for (index in 0 until size) {
                    (content[index] as Releasable).release()
                }
                return Unit
            }
            20 -> {
                val resolver = captured as TypefaceResolver
                val request = p1 as TypefaceRequest
                // Resolves a copy of the request whose first field is null while weight, style,
                // synthesis and cache key are kept, and returns the value of the result.
                return resolver.resolve(
                    TypefaceRequest(null, request.weight, request.style, request.synthesis, request.cacheKey)
                ).value
            }
            21 -> {
                val handler = captured as TextInputHandler
                handler.onValueChange.invoke(p1 as String)
                return Unit
            }
            22 -> {
                val holder = captured as PendingResultHolder
                val value = p1 as ResumeValue
                val continuation = holder.pending as PendingContinuation?
                if (continuation != null) {
                    continuation.resume(value)
                }
                return Unit
            }
            23 -> {
                val signal = captured as CompletableSignal
                // Completes only for the first caller.
                if (OneShot.fired.compareAndSet(false, true)) {
                    signal.complete(Unit)
                }
                return Unit
            }
            24 -> {
                val owner = captured as DrawOwner
                val drawContext = p1 as DrawContext
                val canvas = drawContext.drawParams().canvas()
                val callback = owner.onDraw
                // Without a draw callback this does nothing; otherwise the callback gets the
                // canvas and the current layer.
                if (callback != null) {
                    callback.invoke(canvas, drawContext.drawParams().layer as Layer)
                }
                return Unit
            }
            25 -> {
                val field = captured as ValueField
                val value = p1 as TextValue
                // The value is applied to the field before the listener is told, so the listener
                // sees the updated field.
                field.applyValue(value)
                val listener = field.onValueChanged
                if (listener != null) {
                    listener.invoke(value)
                }
                return Unit
            }
            26 -> {
                val holder = captured as CallbackHolder
                val value = p1 as ResumeValue
                // Same behaviour as kind 22, reading the pending continuation from a different
                // holder type.
                val continuation = holder.pending as PendingContinuation?
                if (continuation != null) {
                    continuation.resume(value)
                }
                return Unit
            }
            27 -> {
                val activity = captured as HostActivity
                p1 as CloseEvent
                val dialog = activity.dialog
                // The dialog is dismissed before the activity finishes.
                if (dialog != null) {
                    dialog.dismiss()
                }
                activity.finish()
                return Unit
            }
            28 -> {
                val node = captured as EdgeDrawNode
                val scope = p1 as DrawCacheScope
                // The thickness is in density-independent units; multiplying by density turns it
                // into pixels, so thickness 1 at density 2 gives offset 2.
                val thickness = (node.thickness.current() as Dimension).value
                val offset = scope.density() * thickness
                val shapePath = Paths.create()
                val shape = node.shape
                // An explicit shape on the node wins; otherwise the standard shape is taken from
                // the current shape scheme.
                val outline = (shape ?: Shapes.shapeFor(
                    NodeLocals.currentValueOf(node, Shapes.LOCAL_SHAPES) as ShapeScheme,
                    ShapeKey.STANDARD
                )).createOutline(scope.drawScope.size(), scope.drawScope.layoutDirection, scope)
                when (outline) {
                    is RectOutline -> PathWrapper.addRect(shapePath, outline.rect)
                    is RoundedOutline -> PathWrapper.addRoundRect(shapePath, outline.roundRect)
                    is PathOutline -> PathWrapper.addPath(shapePath, outline.path)
                    else -> {
                        WhenBranches.noMatch()
                        return null
                    }
                }
                val clipPath = Paths.create()
                // The size is packed: width in the high 32 bits, height in the low 32 bits.
                val top = Float.fromBits((scope.drawScope.size() and 0xffffffffL).toInt()) - offset
                val right = Float.fromBits((scope.drawScope.size() shr 32).toInt())
                val bottom = Float.fromBits((scope.drawScope.size() and 0xffffffffL).toInt())
                if (0.0f.isNaN() || top.isNaN() || right.isNaN() || bottom.isNaN()) {
                    Paths.fail("Invalid rectangle, make sure no value is NaN")
                }
                // The RectF is created on first use and reused after that.
                var rect = clipPath.rect
                if (rect == null) {
                    rect = RectF()
                    clipPath.rect = rect
                }
                rect.set(0.0f, top, right, bottom)
                clipPath.path.addRect(clipPath.rect!!, Path.Direction.CCW)
                val combined = Paths.create()
                // The bottom strip and the shape outline are combined with path operation 1, and
                // the result is drawn through a kind 24 draw action capturing the node.
                combined.op(clipPath, shapePath, 1)
                return scope.onDraw(DrawAction(24, combined, node))
            }
            else -> {
                val pool = captured as ConnectionPool
                val client = p1 as PooledClient
                // The client's connection is closed and its reference cleared before the client
                // leaves the pool.
                val connection = client.connection
                if (connection != null) {
                    connection.closeConnection()
                    client.connection = null
                }
                val clients = pool.clients
                val content = clients.content
                val size = clients.size
                var index = -1
                for (i in 0 until size) {
                    // Only the first matching entry is removed; a client not found leaves the list
                    // unchanged.
                    if ((content[i] as PoolEntry) == client) {
                        index = i
                        break
                    }
                }
                if (index >= 0) {
                    clients.removeAt(index)
                }
                // onEmpty runs whenever the list is empty after this step, even if the client was
                // not in it.
                if (clients.size == 0) {
                    pool.onEmpty.invoke()
                }
                return Unit
            }
        }
    }
}
