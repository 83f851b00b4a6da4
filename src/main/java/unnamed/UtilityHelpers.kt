package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.icu.text.DecimalFormatSymbols
import android.os.Build
import android.os.Parcelable
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.method.PasswordTransformationMethod
import android.view.ActionMode
import android.widget.TextView

import bbc.mobile.weather.R

import kotlin.reflect.KClass

/**
 * The class itself declares only the two abstract typeface callbacks at the bottom. Every helper
 * lives in the companion, so none of them needs an instance.
 */
public abstract class UtilityHelpers {
    public companion object {
        /**
         * NONE and NO_FLAGS both hold 0. They are compile-time constants, so call sites inline the
         * value.
         */
        public const val NONE: Int = 0
        public const val NO_FLAGS: Int = 0

        /**
         * Turns a JSON object into a JsonMatcher. The object must have a 'value' entry, and the
         * first key found inside it picks the ValueMatcher. The keys are tried in a fixed order:
         * equals, at_least/at_most, is_present, version_matches, version, array_length,
         * array_contains, string_begins, string_ends, string_contains. 'key', 'scope' and
         * 'ignore_case' are read as optional. Example: {"key":"k","value":{"at_least":1}} gives
         * key k, a RangeMatcher with 1.0 and null, an empty scope and a null ignore-case flag.
         */
        @JvmStatic
        @Throws(JsonException::class)
        public fun parseMatcher(json: JsonValue): JsonMatcher? {
            // Anything that is not a map is rejected before any field is read, and so is a map
            // with no entries.
            if (json.value !is JsonMap || json.optMap().map.isEmpty()) {
                throw JsonException("Unable to parse empty JsonValue: $json", 0)
            }
            val data: JsonMap = json.optMap()
            val value: JsonValue? = data.get("value")
            // Kept null so that a missing 'ignore_case' entry produces a null flag rather than
            // false. Only the presence of the key yields a Boolean.
            val noIgnoreCase: Boolean? = null
            if (value != null) {
                var scope: List<String> = emptyList()
                val key: String? = data.opt("key").getString()
                // A 'value' that is not a map is treated as an empty map. It then falls through
                // every branch to the unknown-matcher error.
                val valueMatcherMap: JsonMap = value.optMap() ?: JsonMap.EMPTY
                val matchers = valueMatcherMap.map
                val matcher: ValueMatcher
                // Only the first matching branch counts. A value map holding both 'equals' and
                // 'string_begins' becomes an EqualsMatcher.
                if (matchers.containsKey("equals")) {
                    matcher = EqualsMatcher(valueMatcherMap.opt("equals"))
                } else if (matchers.containsKey("at_least") || matchers.containsKey("at_most")) {
                    // A bound that is present but not numeric reads as getDouble's 0.0 default. An
                    // absent bound stays null and leaves that side of the range open.
                    val atLeast: Double? = valueMatcherMap.get("at_least")?.getDouble(0.0)
                    val atMost: Double? = valueMatcherMap.get("at_most")?.getDouble(0.0)
                    try {
                        // Bounds are compared only when both exist. at_least 5 with at_most 3
                        // throws here and is rewrapped below as an invalid range; equal bounds
                        // such as 3 and 3 pass.
                        if (atLeast != null && atMost != null && atMost < atLeast) {
                            throw IllegalArgumentException("Failed requirement.")
                        }
                        matcher = RangeMatcher(
                            atLeast,
                            atMost,
                        )
                    } catch (e: Exception) {
                        throw JsonException("Invalid range matcher: $value", e)
                    }
                } else if (matchers.containsKey("is_present")) {
                    // Only a stored true builds PresenceMatcher(true). False and values that
                    // getBoolean cannot read as true both produce PresenceMatcher(false).
                    matcher = if (valueMatcherMap.opt("is_present").getBoolean(false)) {
                        PresenceMatcher(true)
                    } else {
                        PresenceMatcher(false)
                    }
                } else if (matchers.containsKey("version_matches")) {
                    // Any exception thrown while building the version constraint is rewrapped as a
                    // JsonException that quotes the raw 'version_matches' value.
                    try {
                        matcher = VersionMatcher(
                            VersionParser.parse(
                                valueMatcherMap.opt("version_matches").optString(),
                            ),
                        )
                    } catch (e: Exception) {
                        throw JsonException(
                            "Invalid version constraint: ${valueMatcherMap.opt("version_matches")}",
                            e,
                        )
                    }
                } else if (matchers.containsKey("version")) {
                    // 'version' is handled the same way as 'version_matches'. It is reached only
                    // when 'version_matches' is absent, so 'version_matches' wins if both keys are
                    // present.
                    try {
                        matcher = VersionMatcher(
                            VersionParser.parse(
                                valueMatcherMap.opt("version").optString(),
                            ),
                        )
                    } catch (e: Exception) {
                        throw JsonException(
                            "Invalid version constraint: ${valueMatcherMap.opt("version")}",
                            e,
                        )
                    }
                } else if (matchers.containsKey("array_length")) {
                    // Both array matchers take the element test from a JsonPredicate parsed out of
                    // the nested JSON. Predicate errors therefore come from
                    // JsonParsers.parsePredicate, not from this method.
                    matcher = ArrayLengthMatcher(JsonParsers.parsePredicate(valueMatcherMap.get("array_length")))
                } else if (matchers.containsKey("array_contains")) {
                    val predicate: JsonPredicate = JsonParsers.parsePredicate(valueMatcherMap.get("array_contains"))
                    // With an 'index' entry, the predicate is bound to one position, and a
                    // non-integer index reads as getInt's -1 default. Without the entry, the index
                    // passed on is null.
                    if (matchers.containsKey("index")) {
                        val indexJson: JsonValue = valueMatcherMap.get("index")
                            ?: throw JsonException("Invalid index for array_contains matcher: ${valueMatcherMap.get("index")}", 0)
                        matcher = ArrayContainsMatcher(predicate, indexJson.getInt(-1))
                    } else {
                        matcher = ArrayContainsMatcher(predicate, null)
                    }
                } else if (matchers.containsKey("string_begins")) {
                    matcher = StringBeginsMatcher(valueMatcherMap.opt("string_begins"))
                } else if (matchers.containsKey("string_ends")) {
                    matcher = StringEndsMatcher(valueMatcherMap.opt("string_ends"))
                } else if (matchers.containsKey("string_contains")) {
                    matcher = StringContainsMatcher(valueMatcherMap.opt("string_contains"))
                } else {
                    // No recognised key, for example {"less_than":3}, aborts the whole parse
                    // instead of picking a default matcher.
                    throw JsonException("Unknown value matcher: $value", 0)
                }

                // 'scope' may be a single string or a list. A string becomes a one-element list.
                // In a list, items whose getString() is null are dropped. Any other type, or no
                // entry, leaves the empty list.
                val scopeJson: JsonValue = data.opt("scope")
                val scopeValue = scopeJson.value
                if (scopeValue is String) {
                    scope = listOf(scopeJson.optString())
                } else if (scopeValue is JsonList) {
                    val names = ArrayList<String>()
                    // toList() iterates over a copy of the list's items rather than the list
                    // itself.
                    for (item in scopeJson.optList().list.toList()) {
                        val name: String? = (item as JsonValue).getString()
                        if (name != null) {
                            names.add(name)
                        }
                    }
                    scope = names.toList()
                }
                val ignoreCaseJson: JsonValue? = data.get("ignore_case")
                val ignoreCase: Boolean? = if (ignoreCaseJson != null) ignoreCaseJson.getBoolean(false) else noIgnoreCase
                return JsonMatcher(
                    key,
                    scope,
                    matcher,
                    ignoreCase,
                )
            }
            // Reached only when the map has no 'value' entry. The null return follows whatever
            // Requirements.fail does with the message.
            Requirements.fail("JsonMatcher must contain a value matcher.")
            return null
        }

        /** Returns 0 when the range is well-formed UTF-8, otherwise a non-zero state for the broken or incomplete tail. */
        @JvmStatic
        public fun readUnsignedBytePrefix(start: Int, bytes: ByteArray, end: Int): Int {
            // First skips the ASCII run, since non-negative signed bytes are single-byte
            // characters. The second loop then classifies each negative lead byte and checks its
            // continuation bytes, which are -128 to -65 as signed values. For 'A', 0xC3, 0xA9 with
            // end 3: 'A' is skipped, lead -61 needs one continuation, -87 qualifies, index reaches
            // 3 and the result is 0.
            var index = start
            while (index < end && bytes[index] >= 0) {
                index++
            }
            // A range that is entirely ASCII returns here without entering the per-character loop.
            if (index >= end) {
                return 0
            }
            while (index < end) {
                val next = index + 1
                val lead = bytes[index].toInt()
                if (lead < 0) {
                    // Signed leads below -32 cover 0x80 to 0xDF. Only -62 and above (0xC2 to 0xDF)
                    // start two-byte sequences. Stray continuation bytes and 0xC0 and 0xC1 skip
                    // the inner block and reach the -1 below.
                    if (lead < -32) {
                        // A two-byte lead in the last position has no room for its continuation.
                        // The lead byte itself is returned as the non-zero state of the incomplete
                        // tail.
                        if (next >= end) {
                            return lead
                        }
                        if (lead >= -62) {
                            // The index moves past both bytes before the continuation check. If
                            // that byte is not a continuation, the loop does not continue and
                            // control falls through to -1.
                            index += 2
                            if (bytes[next] <= -65) {
                                continue
                            }
                        }
                    } else if (lead < -16) {
                        // Leads from -32 to -17 (0xE0 to 0xEF) start three-byte sequences. If
                        // fewer than two bytes follow, decodeTail packs what is there. For 'A',
                        // 0xE2, 0x82 with end 3: lead -30 sits at 1, next is 2 and end - 1 is 2,
                        // so decodeTail(2, bytes, 3) combines -30 and -126 into 32226.
                        if (next >= end - 1) {
                            return decodeTail(next, bytes, end)
                        }
                        val third = index + 2
                        val second = bytes[next].toInt()
                        // Besides being a continuation, the second byte must be at least 0xA0
                        // after 0xE0 (second >= -96), which rejects overlong forms. After 0xED it
                        // must be below 0xA0 (second < -96), which rejects the UTF-16 surrogate
                        // range.
                        if (second <= -65 && (lead != -32 || second >= -96) && (lead != -19 || second < -96)) {
                            index += 3
                            if (bytes[third] <= -65) {
                                continue
                            }
                        }
                    } else {
                        // Leads from -16 upward take the four-byte path. Fewer than three bytes
                        // after the lead is an incomplete tail, handed to decodeTail.
                        if (next >= end - 2) {
                            return decodeTail(next, bytes, end)
                        }
                        val third = index + 2
                        var second = bytes[next].toInt()
                        if (second <= -65) {
                            // The second byte plus 112 is combined with the lead shifted left by
                            // 28. The top bits must come out zero for the pair to continue; any
                            // other pair goes to -1.
                            second += 112
                            if (((second + (lead shl 28)) shr 30) == 0) {
                                val fourth = index + 3
                                if (bytes[third] <= -65) {
                                    index += 4
                                    if (bytes[fourth] <= -65) {
                                        continue
                                    }
                                }
                            }
                        }
                    }
                    // Every failed check inside a multi-byte branch lands here. So -1 means
                    // malformed input, while other non-zero results mean a truncated tail.
                    return -1
                }
                // A non-negative byte met after the first multi-byte character advances by one
                // position.
                index = next
            }
            // Reaching end exactly after the last complete sequence means the whole range was
            // well-formed.
            return 0
        }

        /**
         * Steps through a statement whose rows carry id, seq, from and to columns and builds one
         * ForeignKeyInfo per row. It returns them in ForeignKeyInfo's natural order. Column
         * positions are looked up once and reused for every row. The statement is stepped to
         * exhaustion but not closed here, so the caller keeps ownership of it. No rows gives an
         * empty list.
         */
        @JvmStatic
        public fun parseIndexedTable(statement: SqlStatement): List<ForeignKeyInfo> {
            val idColumn: Int = TableUtils.getColumnIndex(statement, "id")
            val seqColumn: Int = TableUtils.getColumnIndex(statement, "seq")
            val fromColumn: Int = TableUtils.getColumnIndex(statement, "from")
            val toColumn: Int = TableUtils.getColumnIndex(statement, "to")
            val list = buildList {
                while (statement.step()) {
                    // id and seq are read as longs and narrowed with toInt, which keeps the low 32
                    // bits.
                    val id = statement.getLong(idColumn).toInt()
                    val sequence = statement.getLong(seqColumn).toInt()
                    val from: String = statement.getText(fromColumn)
                    val to: String = statement.getText(toColumn)
                    add(
                        ForeignKeyInfo(
                            from,
                            id,
                            sequence,
                            to,
                        ),
                    )
                }
            }
            // Sorting after collection makes the result independent of the order in which the
            // statement returns rows.
            return list.sorted()
        }

        @JvmStatic
        public fun readIndexInfo(database: SqlDatabase, indexName: String, unique: Boolean): IndexInfo? {
            return database.prepare("PRAGMA index_xinfo(`$indexName`)").use { statement: SqlStatement ->
                val seqnoColumn: Int = TableUtils.getColumnIndex(statement, "seqno")
                val cidColumn: Int = TableUtils.getColumnIndex(statement, "cid")
                val nameColumn: Int = TableUtils.getColumnIndex(statement, "name")
                val descColumn: Int = TableUtils.getColumnIndex(statement, "desc")
                val info: IndexInfo?
                if (seqnoColumn != -1 && cidColumn != -1 && nameColumn != -1 && descColumn != -1) {
                    // Rows are keyed by seqno in insertion-ordered maps and sorted afterwards, so
                    // the result does not depend on row order. A repeated seqno keeps only its
                    // last row.
                    val columns = LinkedHashMap<Int, String>()
                    val orders = LinkedHashMap<Int, String>()
                    while (statement.step()) {
                        // Negative column ids belong to the rowid, not to an indexed column
                        if (statement.getLong(cidColumn).toInt() >= 0) {
                            val seqno: Int = statement.getLong(seqnoColumn).toInt()
                            val name = statement.getText(nameColumn)
                            // Any positive desc value maps to DESC, and zero maps to ASC.
                            val order = if (statement.getLong(descColumn) > 0L) "DESC" else "ASC"
                            columns.put(
                                seqno,
                                name,
                            )
                            orders.put(
                                seqno,
                                order,
                            )
                        }
                    }
                    // Example: rows (seqno 1, 'b', desc 1) then (seqno 0, 'a', desc 0) give
                    // columnNames [a, b] and sortOrders [ASC, DESC], both ordered by seqno.
                    val columnNames = columns.entries.sortedBy { it.key }.map { it.value }.toList()
                    val sortOrders = orders.entries.sortedBy { it.key }.map { it.value }.toList()
                    info = IndexInfo(
                        indexName,
                        unique,
                        columnNames,
                        sortOrders,
                    )
                } else {
                    info = null
                }
                info
            }
        }

        /**
         * Passes lifecycle, state and block to a RepeatOnLifecycleBlock and runs it through
         * Scopes.runScoped, with the continuation supplied explicitly. The result is either the
         * coroutine-suspended marker, which must be returned unchanged so the caller suspends, or
         * Unit. INITIALIZED is refused as a target state. A lifecycle already in DESTROYED returns
         * Unit at once without creating a scope.
         */
        @JvmStatic
        public fun repeatOnLifecycleBlock(
            lifecycle: LifecycleHandle,
            state: LifecycleStage,
            block: Function2<*, *, *>,
            continuation: ContinuationFrame,
        ): Any? {
            if (state != LifecycleStage.INITIALIZED) {
                // The cast requires the lifecycle to be a StateTrackingLifecycle, because its
                // currentState is what is checked.
                if ((lifecycle as StateTrackingLifecycle).currentState == LifecycleStage.DESTROYED) {
                    return Unit
                }
                // Any result other than the suspension marker is reported as Unit, so callers only
                // ever see those two values from this path.
                val result = Scopes.runScoped(RepeatOnLifecycleBlock(lifecycle, state, block, null, 3), continuation)
                if (result === SuspendMarkers.COROUTINE_SUSPENDED) {
                    return result
                }
                return Unit
            }
            // Reached only for INITIALIZED. The null return follows whatever failArgument does
            // with the message.
            Preconditions.failArgument("repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state.")
            return null
        }

        /**
         * Same contract as repeatOnLifecycleBlock, but takes an owner and uses its lifecycle. The
         * marker check is repeated, so the return is again either the suspension marker or Unit.
         */
        @JvmStatic
        public fun repeatOnLifecycleInternal(
            owner: LifecycleHolder,
            state: LifecycleStage,
            block: Function2<*, *, *>,
            continuation: ContinuationFrame,
        ): Any? {
            val result = repeatOnLifecycleBlock(owner.lifecycle, state, block, continuation)
            if (result === SuspendMarkers.COROUTINE_SUSPENDED) {
                return result
            }
            return Unit
        }

        /**
         * Writes fixed values to a layer: zero shadow elevation, reset scale and rotation, black
         * spot color, no render effect, alpha 1 and compositing strategy 3. Every property is
         * written on each call, so a reused scope keeps nothing from an earlier layer.
         */
        @JvmStatic
        public fun resetCanvasDefaults(scope: LayerPropertiesScope) {
            scope.setShadowElevation(0f)
            scope.resetScale()
            scope.resetRotation()
            scope.setSpotColor(Colors.BLACK)
            scope.setRenderEffect(null)
            scope.setAlpha(1f)
            scope.setCompositingStrategy(3)
        }

        /**
         * Builds a TargetMatcher for target and pattern with its third argument fixed to false.
         * Callers cannot choose that argument through this helper.
         */
        @JvmStatic
        public fun createTextMatcher(
            target: MatchTarget,
            pattern: MatchPattern,
        ): TargetMatcher {
            return TargetMatcher(
                target,
                pattern,
                false,
            )
        }

        /**
         * Places the first baseline firstBaselineToTopHeight pixels below the view's top edge. API
         * 28 and newer delegate to the platform. Older versions change only the top padding. They
         * use the font's top (with font padding) or ascent (without), both negative distances
         * above the baseline, and replace the existing top padding rather than adding to it.
         * Example: height 40 with ascent -30 gives top padding 10.
         */
        @JvmStatic
        public fun setFirstBaselineTopPadding(view: TextView, firstBaselineToTopHeight: Int) {
            LayoutHelpers.checkNonNegative(firstBaselineToTopHeight)
            if (Build.VERSION.SDK_INT >= 28) {
                Api28Impl.setFirstBaselineToTopHeight(view, firstBaselineToTopHeight)
                return
            } else {
                val fontMetricsInt: Paint.FontMetricsInt = view.paint.fontMetricsInt
                val top: Int = if (view.includeFontPadding) {
                    fontMetricsInt.top
                } else {
                    fontMetricsInt.ascent
                }

                // When the requested height does not exceed the distance above the baseline, the
                // padding would be zero or negative, so it is left unchanged. A height of 20
                // against ascent -30 does nothing.
                if (firstBaselineToTopHeight > Math.abs(top)) {
                    view.setPadding(view.paddingLeft, firstBaselineToTopHeight + top, view.paddingRight, view.paddingBottom)
                }
            }
        }

        /**
         * Places the last baseline lastBaselineToBottomHeight pixels above the bottom edge on
         * every API level, by replacing the bottom padding. The font's bottom (with font padding)
         * or descent (without) is the positive distance below the baseline, so padding is the
         * height minus that value. Example: height 20 with descent 8 gives 12. A height of 8 or
         * less leaves the padding as it was.
         */
        @JvmStatic
        public fun setLastBaselineBottomPadding(view: TextView, lastBaselineToBottomHeight: Int) {
            LayoutHelpers.checkNonNegative(lastBaselineToBottomHeight)
            val fontMetricsInt: Paint.FontMetricsInt = view.paint.fontMetricsInt
            val bottom: Int = if (view.includeFontPadding) {
                fontMetricsInt.bottom
            } else {
                fontMetricsInt.descent
            }

            if (lastBaselineToBottomHeight > Math.abs(bottom)) {
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, lastBaselineToBottomHeight - bottom)
            }
        }

        /**
         * Sets extra spacing so consecutive baselines sit lineHeight pixels apart.
         * getFontMetricsInt(null) returns the font's recommended line spacing, and the difference
         * is applied as extra spacing with multiplier 1. Example: lineHeight 24 against spacing 19
         * adds 5, and 16 adds -3. Equal values skip the call and keep whatever spacing was set
         * before.
         */
        @JvmStatic
        public fun setLineHeightSpacing(view: TextView, lineHeight: Int) {
            LayoutHelpers.checkNonNegative(lineHeight)
            val fontHeight: Int = view.paint.getFontMetricsInt(null as Paint.FontMetricsInt?)
            if (lineHeight != fontHeight) {
                view.setLineSpacing((lineHeight - fontHeight).toFloat(), 1.0f)
            }
        }

        /**
         * Repacks the constraints through ConstraintsFactory.create with the four bounds in their
         * original order. The result matches lerpRange(constraints, Orientation.Horizontal).
         */
        @JvmStatic
        public fun toHorizontalOffsets(constraints: Long): Long {
            val orientation = Orientation.Horizontal
            return ConstraintsFactory.create(
                PackedConstraints.minWidth(constraints),
                PackedConstraints.maxWidth(constraints),
                PackedConstraints.minHeight(constraints),
                PackedConstraints.maxHeight(constraints),
            )
        }

        /**
         * Formats the raw long, so 7 gives "PointerId(value=7)".
         */
        @JvmStatic
        public fun describePointerId(value: Long): String {
            return "PointerId(value=$value)"
        }

        /**
         * Reverses wrapCallback: on API 26 and newer a wrapper is replaced by the callback it
         * holds. Any other callback, including null, comes back unchanged.
         */
        @JvmStatic
        public fun unwrapCallback(callback: ActionMode.Callback?): ActionMode.Callback? {
            return if (callback is ActionModeCallbackWrapper && Build.VERSION.SDK_INT >= 26) {
                callback.wrapped
            } else {
                callback
            }
        }

        /**
         * Wraps the callback together with the TextView only on API 26 and 27. Null callbacks and
         * ones that are already wrappers are returned as they are, so repeated calls never stack
         * wrappers.
         */
        @JvmStatic
        public fun wrapCallback(callback: ActionMode.Callback?, view: TextView): ActionMode.Callback? {
            val sdk: Int = Build.VERSION.SDK_INT
            return if (sdk >= 26 && sdk <= 27 && callback !is ActionModeCallbackWrapper && callback != null) {
                ActionModeCallbackWrapper(callback, view)
            } else {
                callback
            }
        }

        /**
         * Composable that draws a small rounded bar. It pads by the union of system-bar and
         * display-cutout insets, then by 0, 12, 0 and 16. It sizes the result 32 by 4, clips it to
         * corners of radius 2 and fills a box with the handle color. The start and end group calls
         * must stay paired in this order so the composer's slots line up across recompositions.
         */
        @JvmStatic
        public fun dragHandle(style: SheetStyle, composer: UiComposer, changed: Int) {
            composer.startRestartGroup(-1339254271)
            // Change state is packed in three-bit slots starting at bit 1. The style slot gets 4
            // when composer.changed(style) reports a change and 2 when not, and the caller's bits
            // are merged in. Bit 0 is passed to shouldExecute separately.
            val dirty = (if (composer.changed(style)) 4 else 2) or changed
            // When dirty and 3 equals 2, style reads unchanged and bit 0 is clear. Only then may
            // the composer skip to the group end and keep the previous output.
            if (composer.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
                val insets = UnionInsets(InsetsHolder.current(composer).systemBars, InsetsHolder.current(composer).displayCutout)
                val insetsPadding = InsetsPaddingLambda(insets, 16)
                val padded: UiModifier = ComposeUtils.paddingWithDefaults(
                    InsetModifiers.withInsets(UiModifierCompanion.INSTANCE, insetsPadding),
                    0.0f,
                    12.0f,
                    0.0f,
                    16.0f,
                    5,
                )
                val sized: UiModifier = SizeModifiers.size(padded, 32.0f, 4.0f)
                val clipped: UiModifier = ComposeUtils.clip(sized, Shapes.rounded(2.0f))
                composer.startReplaceGroup(1466862500)
                val handleColor: Long = style.colors.dragHandleColor
                // 16 marks an unspecified color
                val color: Long = if (handleColor == 16L) {
                    // The default handle color is the scheme's outline color at 50% alpha.
                    Colors.withAlpha(0.5f, (composer.consume(ColorSchemes.LOCAL) as ColorPalette).outline)
                } else {
                    handleColor
                }
                composer.endGroup(false)
                BoxKit.box(ModifierOps.background(clipped, color, CommonValues.RECTANGLE_SHAPE), composer, 0)
            } else {
                composer.skipToGroupEnd()
            }
            // When a restart scope comes back, DragHandleLambda with the same style and changed
            // bits becomes its update block, so the scope can call this function again on its own.
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = DragHandleLambda(style, changed)
            }
        }

        /**
         * Packs a float and two flags into one long. The raw bits of value fill the upper 32 bits,
         * first sets bit 0 and second sets bit 1. Example: 1.0f (raw bits 0x3F800000) with first
         * true and second false gives 0x3F80000000000001. The mask keeps the flags inside the
         * lower word.
         */
        @JvmStatic
        public fun packFloatPair(value: Float, first: Boolean, second: Boolean): Long {
            return (((if (first) 1L else 0L) or (if (second) 2L else 0L)) and 0xffffffffL) or
                (value.toRawBits().toLong() shl 32)
        }

        /**
         * Composable that shows the current SnackbarData through fade transitions. A remembered
         * FadeInFadeOutState holds the last seen data and a list of items, one per data key, each
         * with a composable transition. When current changes, the list is rebuilt. The function
         * then emits a layout node, stores its restart scope in the state, and renders every item
         * inside a movable group keyed by its data.
         */
        @JvmStatic
        public fun snackbarHost(
            current: SnackbarData?,
            modifier: UiModifier,
            content: ComposableBlock,
            composer: UiComposer,
            changed: Int,
        ) {
            composer.startRestartGroup(-977568115)
            // Each parameter is compared only when the caller left its slot empty: 6 covers
            // current, 0x30 covers modifier and 0x180 covers content. A filled slot means the
            // caller already supplied the change state.
            var dirty: Int = if ((changed and 6) == 0) {
                (if (composer.changed(current)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changed(modifier)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.changedInstance(content)) 256 else 128)
            }
            // 0x93 selects bit 0 and the low bit of the first three slots. 146 means all three
            // read unchanged with bit 0 clear, which is the only case that lets the body be
            // skipped.
            if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                val paneTitle: String = stringResource(R.string.m3c_snackbar_pane_title, composer)
                var remembered: Any? = composer.rememberedValue()
                // On first composition the slot holds the EMPTY sentinel. A new state is stored
                // with a fresh Any() as current and an empty list, so the first pass with null or
                // ordinary data takes the rebuild branch.
                if (remembered === ComposerSentinels.EMPTY) {
                    val created = FadeInFadeOutState()
                    remembered = created
                    created.current = Any()
                    created.items = ArrayList()
                    composer.updateRememberedValue(remembered)
                }
                val state: FadeInFadeOutState = remembered as FadeInFadeOutState
                val previous: Any? = state.current
                val items = state.items
                // Example: items for [A] with current B give keys [A, B] and new items for A and
                // B. A current already in the list is not added twice. When current becomes null,
                // the null is added and then filtered out, leaving [A, B].
                if (current != previous) {
                    composer.startReplaceGroup(1154891761)
                    state.current = current
                    val keys = ArrayList<Any?>(items.size)
                    val itemCount = items.size
                    for (index in 0 until itemCount) {
                        keys.add((items[index] as FadeInFadeOutItem).key as SnackbarData?)
                    }
                    val keysWithCurrent = ArrayList<Any?>(keys)
                    if (!keysWithCurrent.contains(current)) {
                        keysWithCurrent.add(current)
                    }
                    // Items are cleared and recreated rather than patched, so each transition
                    // lambda captures the latest current, state and pane title.
                    items.clear()
                    val nonNullKeys = ArrayList<Any?>(keysWithCurrent.size)
                    val keyCount = keysWithCurrent.size
                    for (index in 0 until keyCount) {
                        val key = keysWithCurrent[index]
                        if (key != null) {
                            nonNullKeys.add(key)
                        }
                    }
                    val nonNullCount = nonNullKeys.size
                    for (index in 0 until nonNullCount) {
                        val key = nonNullKeys[index] as SnackbarData
                        items.add(
                            FadeInFadeOutItem(
                                key,
                                ComposeKit.composableLambda(
                                    -1952400805,
                                    SnackbarItemLambda(key, current, state, paneTitle),
                                    composer,
                                ),
                            ),
                        )
                    }
                    composer.endGroup(false)
                } else {
                    // The unchanged path still opens and closes a replace group, so both paths
                    // emit a group at this position.
                    composer.startReplaceGroup(1443908949)
                    composer.endGroup(false)
                }

                // Emits a layout node with top-start alignment, the current composition locals and
                // the materialized modifier. createNode runs only while inserting; later passes
                // reuse the existing node with useNode.
                val measurePolicy: MeasurePolicy = BoxKit.measurePolicy(Alignments.TOP_START, false)
                val compositeKeyHash: Int = CompositionKeys.currentHash(composer)
                val locals: CompositionLocalValues = composer.currentLocals()
                val materialized: UiModifier = ModifierOps.materialize(composer, modifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(NodeFactories.CONSTRUCTOR)
                } else {
                    composer.useNode()
                }

                Updaters.set(composer, measurePolicy, NodeSetters.SET_MEASURE_POLICY)
                Updaters.set(composer, locals, NodeSetters.SET_LOCALS)
                val setHash: NodeSetter = NodeSetters.SET_COMPOSITE_KEY_HASH
                // The hash is written only while inserting or when the remembered slot holds a
                // different value.
                if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                    NodeUpdates.setCompositeHash(compositeKeyHash, composer, compositeKeyHash, setHash)
                }

                Updaters.set(composer, materialized, NodeSetters.SET_MODIFIER)
                val recomposeScope: RestartScope? = composer.recomposeScope()
                if (recomposeScope == null) {
                    // Without a recompose scope there is nothing to store in the state, and the
                    // function returns right after failState.
                    Preconditions.failState("no recompose scope found")
                    return
                }
                // Bit 0 is set in the scope's flags, and the scope is stored in state.scope so
                // code holding the state can reach this composition's restart scope.
                recomposeScope.flags = recomposeScope.flags or 1
                state.scope = recomposeScope
                composer.startReplaceGroup(-1888182177)
                val size = items.size
                for (index in 0 until size) {
                    val entry = items[index] as FadeInFadeOutItem
                    val key = entry.key as SnackbarData
                    val transition: ComposableBlock = entry.transition
                    // A movable group keyed by each SnackbarData lets the composer match an item
                    // to its earlier slots by key rather than by position when the list order
                    // changes.
                    composer.startMovableGroup(1325010085, key)
                    transition.render(
                        ComposeKit.composableLambda(-1893791890, SnackbarContentLambda(content, false, key, 9), composer),
                        composer,
                        6,
                    )
                    composer.endGroup(false)
                }
                composer.endGroup(false)
                // Pairs with startReusableNode above and closes the layout node.
                composer.endGroup(true)
            } else {
                composer.skipToGroupEnd()
            }

            val scope = composer.endRestartGroup()
            if (scope != null) {
                // SnackbarRecompose keeps the original arguments and changed bits, so this scope
                // can be re-run alone.
                scope.updateBlock = SnackbarRecompose(current, modifier, content, changed, 2)
            }
        }

        /**
         * Composable that shows a modal bottom sheet built from style, with content supplied by
         * SheetContentLambda. It resolves change bits for every parameter and picks the modifier,
         * insets provider and drag handle. It derives the sheet shape from the sheet's progress
         * and fills unspecified colors from the color scheme, then hands everything to
         * SheetLayouts.modalSheet. The modifier, insets provider and drag handle it picked are
         * also what the restart scope stores.
         */
        @JvmStatic
        public fun modalBottomSheet(
            host: SheetHost,
            onDismiss: Function0<*>,
            style: SheetStyle,
            modifier: UiModifier,
            anchor: SheetAnchor?,
            behavior: SheetBehavior,
            sheetState: SheetState,
            insetsProvider: Function2<*, *, *>,
            dragHandle: Function2<*, *, *>,
            composer: UiComposer,
            changed: Int,
        ) {
            composer.startRestartGroup(1907609118)
            // Slots follow parameter order, three bits each from bit 1: host in 0x6, onDismiss in
            // 0x30, style in 0x180, anchor in 0x6000, behavior in 0x30000, sheetState in 0x180000.
            // The anchor is compared by its ordinal, with -1 standing for null.
            var dirty: Int = if ((changed and 6) == 0) {
                (if (composer.changed(host)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changedInstance(onDismiss)) 32 else 16)
            }
            var dirty2: Int = (if ((changed and 0x180) == 0) dirty or (if (composer.changed(style)) 256 else 128) else dirty) or 0xc00
            if ((changed and 0x6000) == 0) {
                dirty2 = dirty2 or (if (composer.changedInt(if (anchor == null) -1 else anchor.ordinal)) 16384 else 8192)
            }
            if ((0x30000 and changed) == 0) {
                dirty2 = dirty2 or (if (composer.changed(behavior)) 131072 else 65536)
            }
            if ((0x180000 and changed) == 0) {
                dirty2 = dirty2 or (if (composer.changed(sheetState)) 1048576 else 524288)
            }
            var dirty3: Int = (if ((0xc00000 and changed) == 0) dirty2 or 0x400000 else dirty2) or 0x6000000
            if ((0x30000000 and changed) == 0) {
                dirty3 = dirty3 or (if (composer.changedInstance(null)) 536870912 else 268435456)
            }
            val actualDragHandle: Function2<*, *, *>
            val actualInsetsProvider: Function2<*, *, *>
            val actualModifier: UiModifier
            // 0x12492493 selects bit 0 and the low bit of every slot. Only a result of 306783378,
            // every slot reading unchanged with bit 0 clear, allows the body to be skipped.
            if (composer.shouldExecute(dirty3 and 1, (0x12492493 and dirty3) != 306783378)) {
                // Defaults are resolved between startDefaults and endDefaults. When the caller set
                // bit 0 and the composer reports the defaults still valid, the passed modifier,
                // insets provider and drag handle are kept. Otherwise the defaults built in the
                // else branch are used for all three.
                composer.startDefaults()
                val resolvedDirty: Int
                if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
                    composer.skipToGroupEnd()
                    actualModifier = modifier
                    actualInsetsProvider = insetsProvider
                    // Both branches clear the bits 0x01C00000, which form the insets provider's
                    // slot.
                    resolvedDirty = dirty3 and 0xfe3fffff.toInt()
                    actualDragHandle = dragHandle
                } else {
                    val defaultInsets = InsetsDefaultLambda(17)
                    val defaultHandle: ComposableBlock = ComposeKit.composableLambda(-68067672, DragHandleLambda(style), composer)
                    val defaultModifier = UiModifierCompanion.INSTANCE
                    resolvedDirty = dirty3 and 0xfe3fffff.toInt()
                    actualDragHandle = defaultHandle
                    actualModifier = defaultModifier
                    actualInsetsProvider = defaultInsets
                }
                composer.endDefaults()
                val insets = UnionInsets(InsetsHolder.current(composer).systemBars, InsetsHolder.current(composer).displayCutout)
                val insetModifier: UiModifier = InsetModifiers.withInsets(actualModifier, InsetsPaddingLambda(insets, 15))
                val shapes: SheetShapes = style.shapes
                val colors: SheetColors = style.colors
                var shape: Shape = shapes.sheetShape
                // Shifting right by 15 moves the sheetState slot from bits 19 to 21 down to bits 4
                // to 6, where the 0x70 and 0x30 masks in the next check read it.
                val stateDirty = resolvedDirty shr 15
                composer.startReplaceGroup(-1311597361)
                if (shape !is RoundedShape) {
                    composer.endGroup(false)
                } else {
                    val cornerPx: Float = (composer.consume(CompositionLocals.LOCAL_DENSITY) as Density).toPx(32.0f)
                    // Recomputes when the sheetState slot reads changed (32 after the shift). It
                    // also recomputes when the slot is neither the same nor the changed pattern
                    // and composer.changed(sheetState) reports a change, or when the corner size
                    // in pixels differs. The non-short-circuit or makes changedFloat run on every
                    // pass.
                    val invalid: Boolean =
                        ((((stateDirty and 0x70) xor 0x30) > 32 && composer.changed(sheetState)) || (stateDirty and 0x30) == 32) or
                            composer.changedFloat(cornerPx)
                    // The derived state is kept in this slot and rebuilt only for a new sheetState
                    // or corner size. Between rebuilds, fraction updates come from derivedStateOf
                    // itself.
                    var progress: Any? = composer.rememberedValue()
                    if (invalid || progress === ComposerSentinels.EMPTY) {
                        progress = SnapshotStates.derivedStateOf(SheetProgressLambda(cornerPx, sheetState))
                        composer.updateRememberedValue(progress)
                    }
                    val fraction = progress as ObservableState
                    // Top corners shrink while the sheet approaches full expansion
                    if (!((fraction.value as Number).toFloat() >= 1.0f)) {
                        // Only the top corners are wrapped in ScaledCorner with the current
                        // fraction; the bottom corners keep the style's values. At a fraction of 1
                        // or more, the shape stays as the style gives it.
                        val rounded = shape
                        shape = RoundedShape(
                            ScaledCorner(rounded.topStart, (fraction.value as Number).toFloat()),
                            ScaledCorner(rounded.topEnd, (fraction.value as Number).toFloat()),
                            rounded.bottomEnd,
                            rounded.bottomStart,
                        )
                    }
                    composer.endGroup(false)
                }
                composer.startReplaceGroup(-738640965)
                val containerValue: Long = colors.containerColor
                // A stored 16 selects the theme default: surfaceContainerLow for the container,
                // onSurface for the content and the scheme's scrim at 40% alpha. Any other value
                // is used as given.
                val containerColor: Long = if (containerValue == 16L) {
                    (composer.consume(ColorSchemes.LOCAL) as ColorPalette).surfaceContainerLow
                } else {
                    containerValue
                }
                composer.endGroup(false)
                composer.startReplaceGroup(-738637296)
                val contentValue: Long = colors.contentColor
                val contentColor: Long = if (contentValue == 16L) {
                    (composer.consume(ColorSchemes.LOCAL) as ColorPalette).onSurface
                } else {
                    contentValue
                }
                composer.endGroup(false)
                composer.startReplaceGroup(-738634177)
                val scrimValue: Long = colors.scrimColor
                val scrimColor: Long = if (scrimValue == 16L) {
                    Colors.withAlpha(0.4f, (composer.consume(ColorSchemes.LOCAL) as ColorPalette).scrim)
                } else {
                    scrimValue
                }
                composer.endGroup(false)
                // The 0.0f and false arguments are fixed for every sheet. The first changed int
                // forwards two slots. onDismiss's slot (bits 4 to 6) is shifted right by 3 into
                // slot 0, matching onDismiss as the first argument. sheetState's slot is shifted
                // right by 12 into 0x380, its third position.
                SheetLayouts.modalSheet(
                    onDismiss,
                    insetModifier,
                    sheetState,
                    0.0f,
                    false,
                    shape,
                    containerColor,
                    contentColor,
                    scrimColor,
                    actualDragHandle,
                    actualInsetsProvider,
                    null,
                    ComposeKit.composableLambda(1369378812, SheetContentLambda(host, anchor, style, behavior, 5), composer),
                    composer,
                    ((resolvedDirty shr 3) and 0xe) or ((resolvedDirty shr 12) and 0x380),
                    ((resolvedDirty shr 24) and 0xe) or 0xc00,
                )
            } else {
                // On the skip path, the passed modifier, insets provider and drag handle are kept
                // for the restart scope.
                composer.skipToGroupEnd()
                actualModifier = modifier
                actualInsetsProvider = insetsProvider
                actualDragHandle = dragHandle
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = BottomSheetRecompose(
                    host,
                    onDismiss,
                    style,
                    actualModifier,
                    anchor,
                    behavior,
                    sheetState,
                    actualInsetsProvider,
                    actualDragHandle,
                    changed,
                )
            }
        }

        /**
         * Composable body of the profiles screen. It builds change bits for its fourteen inputs
         * across two changed ints and remembers a fetch effect. It works out from the screen state
         * whether the selected profile is a manager. Then it renders ProfilesContentLambda inside
         * ThemeMode.Dark with the inputs passed through. The restart scope stores every argument,
         * so the screen can recompose on its own.
         */
        @JvmStatic
        public fun profilesScreenContent(
            state: ProfilesScreenState,
            loading: Boolean,
            canAddChild: Boolean,
            canOpenSettings: Boolean,
            onFetchData: Function0<*>,
            onSettingsSelected: Function0<*>,
            onRequestSignOut: Function1<*, *>,
            onAcknowledgeFailure: Function0<*>,
            onAdminUserSelected: Function0<*>,
            onAddChild: Function0<*>,
            onDismissSignOutDialog: Function0<*>,
            onSignOutTapped: Function0<*>,
            onProfileSelected: Function1<*, *>,
            onNavigate: Function1<*, *>,
            composer: UiComposer,
            changed: Int,
            changed2: Int,
        ) {
            composer.startRestartGroup(1444183100)
            // The first int holds ten slots: state through onAdminUserSelected, plus one slot fed
            // by changedInt(1). These are compared on every call, whatever changed already holds.
            // The remaining callbacks and a modifier slot go into dirtyExtra, built from changed2.
            val dirty = changed or (if (composer.changed(state)) 4 else 2) or (if (composer.changedBoolean(loading)) 32 else 16) or
                (if (composer.changedBoolean(canAddChild)) 256 else 128)
            val dirtyWithSettings = dirty or (if (composer.changedBoolean(canOpenSettings)) 2048 else 1024)
            val dirtyWithFetch = dirtyWithSettings or (if (composer.changedInstance(onFetchData)) 16384 else 8192)
            val dirtyAll = dirtyWithFetch or (if (composer.changedInstance(onSettingsSelected)) 131072 else 65536) or
                (if (composer.changedInt(1)) 1048576 else 524288) or
                (if (composer.changedInstance(onRequestSignOut)) 8388608 else 4194304) or
                (if (composer.changedInstance(onAcknowledgeFailure)) 67108864 else 33554432) or
                (if (composer.changedInstance(onAdminUserSelected)) 536870912 else 268435456)
            var dirtyExtra: Int = if ((changed2 and 6) == 0) {
                changed2 or (if (composer.changedInstance(onAddChild)) 4 else 2)
            } else {
                changed2
            }
            if ((changed2 and 0x30) == 0) {
                dirtyExtra = dirtyExtra or (if (composer.changedInstance(onDismissSignOutDialog)) 32 else 16)
            }
            if ((changed2 and 0x180) == 0) {
                dirtyExtra = dirtyExtra or (if (composer.changedInstance(onSignOutTapped)) 256 else 128)
            }
            if ((changed2 and 0xc00) == 0) {
                dirtyExtra = dirtyExtra or (if (!composer.changedInstance(onProfileSelected)) 1024 else 2048)
            }
            if ((changed2 and 0x6000) == 0) {
                dirtyExtra = dirtyExtra or (if (composer.changedInstance(onNavigate)) 16384 else 8192)
            }
            val dirtyExtraAll: Int = if ((changed2 and 0x30000) == 0) {
                dirtyExtra or (if (composer.changed(UiModifierCompanion.INSTANCE)) 131072 else 65536)
            } else {
                dirtyExtra
            }
            // The body may be skipped only when all ten slots of the first int read unchanged and
            // bit 0 is clear, and the six slots of dirtyExtra selected by 0x12493 equal 74898.
            if (composer.shouldExecute(dirtyAll and 1, (dirtyAll and 0x12492493) != 306783378 || (dirtyExtraAll and 0x12493) != 74898)) {
                val scrollState: ScrollPosition = ScrollStates.remember(composer)
                // Slot 4 (0xE000) is onFetchData. A value of 16384 there means it changed, and a
                // new LaunchedFetchBlock replaces the remembered one.
                val fetchInvalid = (dirtyAll and 0xe000) == 16384
                var effect: Any? = composer.rememberedValue()
                if (fetchInvalid || effect === ComposerSentinels.EMPTY) {
                    effect = LaunchedFetchBlock(onFetchData, null, 3)
                    composer.updateRememberedValue(effect)
                }
                Effects.launchedEffect(composer, Unit, effect as Function2<*, *, *>)
                val content: ProfileListState = state.content
                val managerSelected: Boolean
                // Loaded and partial lists take the first profile whose selected flag is set and
                // report its manager flag; no selected profile gives false. An error state
                // supplies canManage directly, and any other state gives false.
                if (content is ProfilesLoaded) {
                    val selected = content.profiles.firstOrNull { (it as ProfileItem).selected } as ProfileItem?
                    managerSelected = selected != null && selected.manager
                } else if (content is ProfilesPartial) {
                    val selected = content.profiles.firstOrNull { (it as ProfileItem).selected } as ProfileItem?
                    managerSelected = selected != null && selected.manager
                } else if (content is ProfilesError) {
                    managerSelected = content.canManage
                } else {
                    managerSelected = false
                }
                Effects.theme(
                    ThemeMode.Dark,
                    null,
                    ComposeKit.composableLambda(
                        -1259278859,
                        ProfilesContentLambda(
                            scrollState,
                            managerSelected,
                            loading,
                            onDismissSignOutDialog,
                            canOpenSettings,
                            onNavigate,
                            state,
                            canAddChild,
                            onAdminUserSelected,
                            onAddChild,
                            onProfileSelected,
                            onSettingsSelected,
                            onAcknowledgeFailure,
                            onSignOutTapped,
                            onRequestSignOut,
                        ),
                        composer,
                    ),
                    composer,
                    3126,
                    4,
                )
            } else {
                composer.skipToGroupEnd()
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = ProfilesRecompose(
                    state,
                    loading,
                    canAddChild,
                    canOpenSettings,
                    onFetchData,
                    onSettingsSelected,
                    onRequestSignOut,
                    onAcknowledgeFailure,
                    onAdminUserSelected,
                    onAddChild,
                    onDismissSignOutDialog,
                    onSignOutTapped,
                    onProfileSelected,
                    onNavigate,
                    changed,
                    changed2,
                )
            }
        }

        /**
         * Entry composable that connects a ProfilesViewModel to profilesScreenContent. It collects
         * screenState and loading as composition state and reads the two config flags. It
         * remembers a bound method reference for each view-model action, so the same function
         * objects are passed down until the view model instance changes.
         */
        @JvmStatic
        public fun profilesScreen(viewModel: ProfilesViewModel, modifier: UiModifier, onNavigate: Function1<*, *>, composer: UiComposer, changed: Int) {
            composer.startRestartGroup(1344419008)
            // Slot 1 is set to 0x30 without calling changed. viewModel and onNavigate are compared
            // on every call.
            val dirty = changed or (if (composer.changedInstance(viewModel)) 4 else 2) or 0x30 or
                (if (composer.changedInstance(onNavigate)) 256 else 128)
            val actualModifier: UiModifier
            if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                val stateFlow: ObservableFlow = viewModel.screenState
                val config: ProfilesConfig = viewModel.config
                val screenState = ComposeUtils.collectAsState(stateFlow, composer, 0).value as ProfilesScreenState
                val loading = ComposeUtils.collectAsState(viewModel.loading, composer, 0).value as Boolean
                val canAddChild: Boolean = config.canAddChild
                val canOpenSettings: Boolean = config.canOpenSettings
                val empty: EmptySentinel = ComposerSentinels.EMPTY

                // Each remember block calls changedInstance(viewModel) again, and each call reads
                // its own slot. The nine blocks must keep this order and count so the slots line
                // up on the next pass.
                val fetchInvalid = composer.changedInstance(viewModel)
                var fetchRef: Any? = composer.rememberedValue()
                if (fetchInvalid || fetchRef === empty) {
                    // The reference carries viewModel, the method name fetchData and its JVM
                    // signature. A new view model instance replaces the stored reference.
                    val reference = MethodReference0(0, viewModel, ProfilesViewModel::class.java, "fetchData", "fetchData()V", 0, 20)
                    composer.updateRememberedValue(reference)
                    fetchRef = reference
                }
                val fetchData = fetchRef as MethodReferenceBase

                val adminInvalid = composer.changedInstance(viewModel)
                var adminRef: Any? = composer.rememberedValue()
                if (adminInvalid || adminRef === empty) {
                    val reference = MethodReference0(0, viewModel, ProfilesViewModel::class.java, "onAdminUserSelected", "onAdminUserSelected()V", 0, 21)
                    composer.updateRememberedValue(reference)
                    adminRef = reference
                }
                val adminUserSelected = adminRef as MethodReferenceBase

                val settingsInvalid = composer.changedInstance(viewModel)
                var settingsRef: Any? = composer.rememberedValue()
                if (settingsInvalid || settingsRef === empty) {
                    val reference = MethodReference0(0, viewModel, ProfilesViewModel::class.java, "onSettingsSelected", "onSettingsSelected()V", 0, 22)
                    composer.updateRememberedValue(reference)
                    settingsRef = reference
                }
                val settingsSelected = settingsRef as MethodReferenceBase

                val addChildInvalid = composer.changedInstance(viewModel)
                var addChildRef: Any? = composer.rememberedValue()
                if (addChildInvalid || addChildRef === empty) {
                    val reference = MethodReference0(0, viewModel, ProfilesViewModel::class.java, "addChildClicked", "addChildClicked()V", 0, 23)
                    composer.updateRememberedValue(reference)
                    addChildRef = reference
                }
                val addChildClicked = addChildRef as MethodReferenceBase

                val profileInvalid = composer.changedInstance(viewModel)
                var profileRef: Any? = composer.rememberedValue()
                if (profileInvalid || profileRef === empty) {
                    // The profile and sign-out references take one argument, a String and a
                    // boolean according to their signatures, which is why they are passed down as
                    // Function1.
                    val reference = MethodReference1(1, viewModel, ProfilesViewModel::class.java, "onProfileSelected", "onProfileSelected(Ljava/lang/String;)V", 0, 9)
                    composer.updateRememberedValue(reference)
                    profileRef = reference
                }
                val profileSelected = profileRef as MethodReferenceBase

                val signOutInvalid = composer.changedInstance(viewModel)
                var signOutRef: Any? = composer.rememberedValue()
                if (signOutInvalid || signOutRef === empty) {
                    val reference = MethodReference1(1, viewModel, ProfilesViewModel::class.java, "requestSignOut", "requestSignOut(Z)V", 0, 10)
                    composer.updateRememberedValue(reference)
                    signOutRef = reference
                }
                val requestSignOut = signOutRef as MethodReferenceBase

                val acknowledgeInvalid = composer.changedInstance(viewModel)
                var acknowledgeRef: Any? = composer.rememberedValue()
                if (acknowledgeInvalid || acknowledgeRef === empty) {
                    val reference = MethodReference0(0, viewModel, ProfilesViewModel::class.java, "acknowledgeFailureToSignOut", "acknowledgeFailureToSignOut()V", 0, 24)
                    composer.updateRememberedValue(reference)
                    acknowledgeRef = reference
                }
                val acknowledgeFailure = acknowledgeRef as MethodReferenceBase

                val dismissInvalid = composer.changedInstance(viewModel)
                var dismissRef: Any? = composer.rememberedValue()
                if (dismissInvalid || dismissRef === empty) {
                    val reference = MethodReference0(0, viewModel, ProfilesViewModel::class.java, "dismissSignOutDialog", "dismissSignOutDialog()V", 0, 25)
                    composer.updateRememberedValue(reference)
                    dismissRef = reference
                }
                val dismissSignOutDialog = dismissRef as MethodReferenceBase

                val tappedInvalid = composer.changedInstance(viewModel)
                var tappedRef: Any? = composer.rememberedValue()
                if (tappedInvalid || tappedRef === empty) {
                    val reference = MethodReference0(0, viewModel, ProfilesViewModel::class.java, "signOutTapped", "signOutTapped()V", 0, 26)
                    composer.updateRememberedValue(reference)
                    tappedRef = reference
                }
                val signOutTapped = tappedRef as MethodReferenceBase

                // changed2 forwards onNavigate's state: (dirty shl 6) and 0xE000 moves bits 7 to 9
                // up to bits 13 to 15, which is slot 4 of changed2 and onNavigate's position
                // there. 0x30000 fills slot 5, so the callee does not compare its modifier.
                profilesScreenContent(
                    screenState,
                    loading,
                    canAddChild,
                    canOpenSettings,
                    fetchData as Function0<*>,
                    settingsSelected as Function0<*>,
                    requestSignOut as Function1<*, *>,
                    acknowledgeFailure as Function0<*>,
                    adminUserSelected as Function0<*>,
                    addChildClicked as Function0<*>,
                    dismissSignOutDialog as Function0<*>,
                    signOutTapped as Function0<*>,
                    profileSelected as Function1<*, *>,
                    onNavigate,
                    composer,
                    0,
                    (0xe000 and (dirty shl 6)) or 0x30000,
                )
                actualModifier = UiModifierCompanion.INSTANCE
            } else {
                composer.skipToGroupEnd()
                actualModifier = modifier
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = ScreenRecompose(viewModel, actualModifier, onNavigate, changed, 15, false)
            }
        }

        /**
         * Composable that lays out a full-size column padded by the system-bar insets and hosts a
         * navigation graph that starts at "login_screen". The NavigationController is remembered
         * with no extra navigators. The graph builder is remembered until the controller, the args
         * or the view model changes. The modifier slot is fixed to 0x180, and the default
         * companion is recorded for the restart scope.
         */
        @JvmStatic
        public fun signInRoute(viewModel: SignInViewModel, args: NavigationArgs, modifier: UiModifier, composer: UiComposer, changed: Int) {
            composer.startRestartGroup(899839799)
            val dirty = changed or (if (composer.changedInstance(viewModel)) 4 else 2) or (if (composer.changed(args)) 32 else 16) or 0x180
            val actualModifier: UiModifier
            if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                val navController: NavigationController = TableUtils.rememberNavController(emptyArray<Navigator>(), composer)
                val companion = UiModifierCompanion.INSTANCE
                val filled: UiModifier = SizeModifiers.fillMaxSize(companion, 1.0f)
                val measurePolicy: ColumnPolicy = ColumnKit.measurePolicy(Arrangements.TOP, Alignments.START, composer, 0)
                val compositeKeyHash: Int = composer.compositeKeyHash.hashCode()
                val locals: CompositionLocalValues = composer.currentLocals()
                val materialized: UiModifier = ModifierOps.materialize(composer, filled)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(NodeFactories.CONSTRUCTOR)
                } else {
                    composer.useNode()
                }

                Updaters.set(composer, measurePolicy, NodeSetters.SET_MEASURE_POLICY)
                Updaters.set(composer, locals, NodeSetters.SET_LOCALS)
                // Here the composite key hash is written on every pass, and completeNode runs
                // before the modifier is set.
                Updaters.set(composer, compositeKeyHash, NodeSetters.SET_COMPOSITE_KEY_HASH)
                Updaters.completeNode(composer)
                Updaters.set(composer, materialized, NodeSetters.SET_MODIFIER)
                LayoutHelpers.applyWindowInsets(composer, Scopes.toPadding(InsetsHolder.current(composer).systemBars))
                // Slot 1 (0x70) belongs to args, and 32 there means args changed. The
                // changedInstance calls for the controller and view model run on every pass,
                // because or does not short-circuit.
                val argsChanged = (dirty and 0x70) == 32
                val invalid = composer.changedInstance(navController) or argsChanged or composer.changedInstance(viewModel)
                var builder: Any? = composer.rememberedValue()
                if (invalid || builder === ComposerSentinels.EMPTY) {
                    builder = NavGraphLambda(args, navController, viewModel, 25)
                    composer.updateRememberedValue(builder)
                }

                NavHosts.navHost(navController, "login_screen", null, null, null, null, null, null, builder as Function1<*, *>, composer, 0)
                // Closes the column node opened by startReusableNode.
                composer.endGroup(true)
                actualModifier = companion
            } else {
                composer.skipToGroupEnd()
                actualModifier = modifier
            }

            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = ScreenRecompose(viewModel, args, actualModifier, changed, 11)
            }
        }

        /**
         * Composable for an outlined button running onClick. It has a transparent container,
         * primary content color and a 1-unit border in the outline color. The outlined color set
         * is built once from button tokens and cached on the palette, and later calls reuse it.
         * The restart block passes the arguments back in the same order, with changed first.
         */
        @JvmStatic
        public fun spinnerDivider(changed: Int, composer: UiComposer, modifier: UiModifier, onClick: Function0<*>) {
            composer.startRestartGroup(-1147506136)
            val dirty = (if (composer.changedInstance(onClick)) 4 else 2) or changed
            if (composer.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
                val local: CompositionLocalKey = ColorSchemes.LOCAL
                val primary: Long = (composer.consume(local) as ColorPalette).primary
                val unspecified: Long = Colors.UNSPECIFIED
                val palette = composer.consume(local) as ColorPalette
                // The cached set is (transparent, label color, transparent, disabled label at its
                // token alpha). copy then passes primary in the second position and UNSPECIFIED in
                // the other three.
                var buttonColors: ButtonColorSet? = palette.outlinedButtonColors
                if (buttonColors == null) {
                    val transparent: Long = Colors.TRANSPARENT
                    val labelColor: Long = ColorSchemes.fromToken(palette, ButtonTokens.LABEL_COLOR)
                    val disabledLabel: Long = ColorSchemes.fromToken(palette, ButtonTokens.DISABLED_LABEL_COLOR)
                    val disabledContent: Long = Colors.withAlpha(ButtonTokens.DISABLED_LABEL_ALPHA, disabledLabel)
                    buttonColors = ButtonColorSet(transparent, labelColor, transparent, disabledContent)
                    palette.outlinedButtonColors = buttonColors
                }

                // (dirty and 0xE) forwards onClick's slot as slot 0 of button, which is where
                // onClick is passed.
                ComposeKit.button(
                    onClick,
                    modifier,
                    false,
                    null,
                    buttonColors.copy(unspecified, primary, unspecified, unspecified),
                    Borders.stroke(
                        1.0f,
                        (composer.consume(local) as ColorPalette).outline,
                    ),
                    null,
                    composer,
                    (dirty and 0xe) or 0x30000030,
                )
            } else {
                composer.skipToGroupEnd()
            }

            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = ButtonRecompose(changed, 11, onClick, modifier)
            }
        }

        /**
         * Composable that announces the controller's current snackbar data for accessibility and
         * shows it through snackbarHost. The announcement effect is keyed on the data. Its block
         * is remembered until the data or the accessibility service changes.
         */
        @JvmStatic
        public fun signInErrorRow(
            controller: SnackbarController,
            modifier: UiModifier,
            content: ComposableBlock,
            composer: UiComposer,
            changed: Int,
        ) {
            composer.startRestartGroup(-1077081618)
            val dirty = changed or 0x30
            val actualModifier: UiModifier
            if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                val data = controller.state.value as SnackbarData?
                val accessibility = composer.consume(CompositionLocals.LOCAL_ACCESSIBILITY_MANAGER) as AccessibilityService?
                val invalid = composer.changed(data) or composer.changedInstance(accessibility)
                var effect: Any? = composer.rememberedValue()
                if (invalid || effect === ComposerSentinels.EMPTY) {
                    effect = AnnounceEffect(data, accessibility, null, 16)
                    composer.updateRememberedValue(effect)
                }

                Effects.launchedEffect(composer, data, effect as Function2<*, *, *>)
                // state.value is read again after the effect, and this second value is what
                // snackbarHost shows.
                val latest = controller.state.value as SnackbarData?
                val companion = UiModifierCompanion.INSTANCE
                // 432 fills the modifier and content slots of snackbarHost's changed, so
                // snackbarHost compares only current against its last value.
                snackbarHost(latest, companion, content, composer, 432)
                actualModifier = companion
            } else {
                composer.skipToGroupEnd()
                actualModifier = modifier
            }

            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = ScreenRecompose(controller as Any, actualModifier as Any, content as Any, changed, 18)
            }
        }

        /**
         * Composable that shows a fixed resource string in a rounded box. The modifier is clipped
         * to 20-unit corners, filled with errorContainer and padded symmetrically by 16 and 14.
         * The text is drawn in onErrorContainer with bodyMedium. Only the modifier is tracked, in
         * slot 0.
         */
        @JvmStatic
        public fun authToolkitMessage(modifier: UiModifier, composer: UiComposer, changed: Int) {
            composer.startRestartGroup(-1393733675)
            val dirty = changed or (if (composer.changed(modifier)) 4 else 2)
            if (composer.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
                val message: String = StringResources.get(R.string.authtoolkit_sorry_we_cannot_show_all_profiles_right_now, composer)
                val clipped: UiModifier = ComposeUtils.clip(modifier, Shapes.rounded(20.0f))
                val local: CompositionLocalKey = ColorSchemes.LOCAL
                TextKit.text(
                    message,
                    ComposeUtils.paddingSymmetric(
                        ModifierOps.background(
                            clipped,
                            (composer.consume(local) as ColorPalette).errorContainer,
                            CommonValues.RECTANGLE_SHAPE,
                        ),
                        16.0f,
                        14.0f,
                    ),
                    (composer.consume(local) as ColorPalette).onErrorContainer,
                    0L,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    (composer.consume(TypographyLocals.LOCAL) as TypographySet).bodyMedium,
                    composer,
                    0,
                    0,
                    131064,
                )
            } else {
                composer.skipToGroupEnd()
            }

            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = MessageRecompose(changed, 9, modifier)
            }
        }

        /**
         * For each anchor, finds its group and looks at that group's first data slot, using the
         * EMPTY sentinel when the group has none. A RestartScope found there gets owner as its
         * owner; any other slot content is left alone. An empty list does nothing.
         */
        @JvmStatic
        public fun markRangeSpans(editor: SlotEditor, anchors: List<*>, owner: RecomposeOwner) {
            if (!anchors.isEmpty()) {
                val size: Int = anchors.size
                for (index in 0 until size) {
                    val group: Int = editor.anchorIndex(anchors[index] as Anchor)
                    val dataStart: Int = editor.dataIndex(editor.groupAddress(group), editor.groups)
                    val groups: IntArray = editor.groups
                    // A group's slots run from its data index up to the data end of the next
                    // group, so dataStart below that end means at least one slot exists. Example:
                    // data 5 to 7 reads slot 5, while 5 to 5 has no slot.
                    val slot: Any? = if (dataStart < editor.dataEnd(editor.groupAddress(group + 1), groups)) {
                        val slotIndex: Int = editor.slotIndex(dataStart)
                        editor.slots[slotIndex]
                    } else {
                        ComposerSentinels.EMPTY
                    }
                    val scope: RestartScope? = if (slot is RestartScope) slot else null
                    if (scope != null) {
                        scope.owner = owner
                    }
                }
            }
        }

        /**
         * Rebuilds constraints with the main axis first. Horizontal keeps the width bounds and
         * then the height bounds; any other orientation swaps them. Example: minWidth 0, maxWidth
         * 100, minHeight 10, maxHeight 50 under a non-horizontal orientation become 10, 50, 0,
         * 100.
         */
        @JvmStatic
        public fun lerpRange(constraints: Long, orientation: Orientation): Long {
            val horizontal = Orientation.Horizontal
            return ConstraintsFactory.create(
                if (orientation == horizontal) PackedConstraints.minWidth(constraints) else PackedConstraints.minHeight(constraints),
                if (orientation == horizontal) PackedConstraints.maxWidth(constraints) else PackedConstraints.maxHeight(constraints),
                if (orientation == horizontal) PackedConstraints.minHeight(constraints) else PackedConstraints.minWidth(constraints),
                if (orientation == horizontal) PackedConstraints.maxHeight(constraints) else PackedConstraints.maxWidth(constraints),
            )
        }

        /**
         * Maps a ProjectionKind by ordinal: 0 to INV, 1 to IN, 2 to OUT. Any other ordinal goes
         * through noBranchMatched and returns null, so a new enum constant needs its own branch
         * here.
         */
        @JvmStatic
        public fun toVariance(kind: ProjectionKind): TypeVariance? {
            val ordinal = kind.ordinal
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        return TypeVariance.OUT
                    }
                    WhenBranches.noBranchMatched()
                    return null
                }
                return TypeVariance.IN
            }
            return TypeVariance.INV
        }

        /**
         * Relaxes constraints. The minimum width drops to 0, both maxima are kept, and the minimum
         * height is kept only when mask has the 4 bit. Example: minimum 50 by 30 with mask 0
         * becomes 0 by 0; with mask 4 it becomes 0 by 30.
         */
        @JvmStatic
        public fun horizontalInsets(constraints: Long, mask: Int): Long {
            return ConstraintsFactory.create(
                0,
                PackedConstraints.maxWidth(constraints),
                if ((mask and 4) != 0) PackedConstraints.minHeight(constraints) else 0,
                PackedConstraints.maxHeight(constraints),
            )
        }

        /**
         * Plain value equality of two longs, callable from Java as a static.
         */
        @JvmStatic
        public fun sameLong(first: Long, second: Long): Boolean {
            return first == second
        }

        /**
         * Parses a timezone description. The 'type' string picks one of TimezoneType.ALL by value.
         * Ordinal 0 gives DeviceTimezone and 1 gives UtcTimezone. Ordinal 2 gives an
         * IdentifiersTimezone built from 'identifiers', an optional 'fallback_seconds_from_utc'
         * and a required 'on_failure'. An unknown type or failure mode becomes a JsonException
         * that names the bad value.
         */
        @JvmStatic
        @Throws(JsonException::class)
        public fun parseFailureTimezone(json: JsonValue): TimezoneSpec? {
            val map: JsonMap = json.requireMap()
            val typeJson: JsonValue = map.require("type")
            val type: TimezoneType
            try {
                // first throws NoSuchElementException when nothing matches, and that case is
                // rewrapped. requireString runs inside the predicate for each candidate until one
                // matches.
                type = TimezoneType.ALL.first { (it as TimezoneType).value.equals(typeJson.requireString()) } as TimezoneType
            } catch (e: NoSuchElementException) {
                throw JsonException("Invalid failure timezone type $typeJson", e)
            }
            val ordinal = type.ordinal
            if (ordinal != 0) {
                if (ordinal != 1) {
                    var fallback: TimeSpan? = null
                    if (ordinal == 2) {
                        // The same object is read again as a map. Every identifier must be a
                        // string, and the list keeps their order.
                        val identifiersMap: JsonMap = json.requireMap()
                        val identifiers: JsonList = identifiersMap.require("identifiers").requireList()
                        val list = ArrayList<String>()
                        for (item in identifiers.list) {
                            list.add((item as JsonValue).requireString())
                        }
                        val fallbackJson: JsonValue? = identifiersMap.get("fallback_seconds_from_utc")
                        if (fallbackJson != null) {
                            // The seconds are turned into a duration with CommonValues.toDuration,
                            // so 3600 becomes a one-hour TimeSpan. Without the entry, the fallback
                            // stays null.
                            val seconds: Int = fallbackJson.getInt(0)
                            val duration: Long = CommonValues.toDuration(seconds, TimeUnitKind.SECONDS)
                            fallback = TimeSpan(duration)
                        }
                        val failureJson: JsonValue = identifiersMap.require("on_failure")
                        val mode: FailureMode
                        try {
                            mode = FailureMode.ALL.first { (it as FailureMode).value.equals(failureJson.requireString()) } as FailureMode
                        } catch (e: NoSuchElementException) {
                            throw JsonException("Invalid failure mode $failureJson", e)
                        }
                        return IdentifiersTimezone(list, fallback, mode)
                    }
                    WhenBranches.noBranchMatched()
                    return null
                }
                return UtcTimezone.INSTANCE
            }
            return DeviceTimezone.INSTANCE
        }

        /**
         * Parses a layout state by its 'type' string. Ordinals 0 to 4 delegate to other parsers.
         * Ordinal 5 builds a MutationState from 'identifier' and a mutations map. Ordinal 6 builds
         * a MediaGroupState from the video, play-group and mute-group maps plus optional current
         * ids. Ordinal 7 builds an IdentifierState. An unknown type throws JsonException, while a
         * missing required field goes through Requirements.fail and ends with null.
         */
        @JvmStatic
        @Throws(JsonException::class)
        public fun parseState(json: JsonValue): LayoutState? {
            val typeJson: JsonValue = json.requireMap().require("type")
            val typeName: String = typeJson.requireString()
            // firstOrNull lets an unknown type reach the explicit JsonException below, which
            // includes the type name.
            val type = StateType.ALL.firstOrNull { (it as StateType).value.equals(typeName) } as StateType?
            if (type == null) {
                throw JsonException("Unknown state type: $typeName", 0)
            }
            when (type.ordinal) {
                0 -> return JsonParsers.parseStateFromJson(json)
                1 -> return ProfileListState.parseFromJson(json)
                2 -> return PagerStates.parse(json)
                3 -> return CheckboxStates.parse(json)
                4 -> return RadioStates.parse(json)
                5 -> {
                    val stateMap: JsonMap = json.requireMap()
                    val mutationsMap: JsonMap? = JsonMaps.optMap(stateMap, "mutations")
                    val mutations: Map<Any?, Any?>
                    if (mutationsMap != null) {
                        // Entries are copied before iterating, and the result map is sized from
                        // their count. Each Mutation is stored under its original entry key, in
                        // the copy's order.
                        val entries: Map<*, *> = MapCopies.copy(mutationsMap.map)
                        val result = LinkedHashMap<Any?, Any?>(MapSizing.capacity(entries.size))
                        for (entry in entries.entries) {
                            val key = entry.key
                            val entryValue = entry.value as JsonValue
                            val fields: JsonMap = entryValue.requireMap()
                            val idJson: JsonValue? = fields.get("id")
                            if (idJson == null) {
                                Requirements.fail("Missing required field: 'id'")
                                return null
                            }
                            // With the class fixed to String, the String branch is taken and the
                            // id comes from optString. The same pattern recurs for key, identifier
                            // and the media fields below.
                            val idClass: KClass<*> = String::class
                            val id: String? = when (idClass) {
                                String::class -> idJson.optString()
                                CharSequence::class -> idJson.optString()
                                Boolean::class -> idJson.getBoolean(false) as Any as String
                                Long::class -> idJson.getLong(0L) as Any as String
                                ULongValue::class -> ULongValue(idJson.getLong(0L)) as Any as String
                                Double::class -> idJson.getDouble(0.0) as Any as String
                                Float::class -> idJson.getFloat(0.0f) as Any as String
                                Int::class -> idJson.getInt(0) as Any as String
                                UIntValue::class -> UIntValue(idJson.getInt(0)) as Any as String
                                JsonList::class -> {
                                    val list: JsonList? = idJson.optList()
                                    if (list == null) {
                                        TypeCasts.nullCastFailure("null cannot be cast to non-null type kotlin.String")
                                        return null
                                    }
                                    list as Any as String
                                }
                                JsonMap::class -> {
                                    val map: JsonMap? = idJson.optMap()
                                    if (map == null) {
                                        TypeCasts.nullCastFailure("null cannot be cast to non-null type kotlin.String")
                                        return null
                                    }
                                    map as Any as String
                                }
                                JsonValue::class -> idJson as Any as String
                                else -> {
                                    Requirements.fail("Invalid type 'String' for field 'id'")
                                    return null
                                }
                            }
                            val keyJson: JsonValue? = fields.get("key")
                            if (keyJson == null) {
                                Requirements.fail("Missing required field: 'key'")
                                return null
                            }
                            val keyClass: KClass<*> = String::class
                            val mutationKey: String? = when (keyClass) {
                                String::class -> keyJson.optString()
                                CharSequence::class -> keyJson.optString()
                                Boolean::class -> keyJson.getBoolean(false) as Any as String
                                Long::class -> keyJson.getLong(0L) as Any as String
                                ULongValue::class -> ULongValue(keyJson.getLong(0L)) as Any as String
                                Double::class -> keyJson.getDouble(0.0) as Any as String
                                Float::class -> keyJson.getFloat(0.0f) as Any as String
                                Int::class -> keyJson.getInt(0) as Any as String
                                UIntValue::class -> UIntValue(keyJson.getInt(0)) as Any as String
                                JsonList::class -> {
                                    val list: JsonList? = keyJson.optList()
                                    if (list == null) {
                                        TypeCasts.nullCastFailure("null cannot be cast to non-null type kotlin.String")
                                        return null
                                    }
                                    list as Any as String
                                }
                                JsonMap::class -> {
                                    val map: JsonMap? = keyJson.optMap()
                                    if (map == null) {
                                        TypeCasts.nullCastFailure("null cannot be cast to non-null type kotlin.String")
                                        return null
                                    }
                                    map as Any as String
                                }
                                JsonValue::class -> keyJson as Any as String
                                else -> {
                                    Requirements.fail("Invalid type 'String' for field 'key'")
                                    return null
                                }
                            }
                            val valueJson: JsonValue? = fields.get("value")
                            if (valueJson == null) {
                                Requirements.fail("Missing required field: 'value'")
                                return null
                            }
                            // The value is kept as the raw JsonValue, so a mutation can carry any
                            // JSON type.
                            val valueClass: KClass<*> = JsonValue::class
                            val mutationValue: JsonValue? = when (valueClass) {
                                String::class -> valueJson.optString() as Any? as JsonValue?
                                CharSequence::class -> valueJson.optString() as Any? as JsonValue?
                                Boolean::class -> valueJson.getBoolean(false) as Any as JsonValue
                                Long::class -> valueJson.getLong(0L) as Any as JsonValue
                                ULongValue::class -> ULongValue(valueJson.getLong(0L)) as Any as JsonValue
                                Double::class -> valueJson.getDouble(0.0) as Any as JsonValue
                                Float::class -> valueJson.getFloat(0.0f) as Any as JsonValue
                                Int::class -> valueJson.getInt(0) as Any as JsonValue
                                UIntValue::class -> UIntValue(valueJson.getInt(0)) as Any as JsonValue
                                JsonList::class -> {
                                    val list: JsonList? = valueJson.optList()
                                    if (list == null) {
                                        TypeCasts.nullCastFailure("null cannot be cast to non-null type com.urbanairship.json.JsonValue")
                                        return null
                                    }
                                    list as Any as JsonValue
                                }
                                JsonMap::class -> {
                                    val map: JsonMap? = valueJson.optMap()
                                    if (map == null) {
                                        TypeCasts.nullCastFailure("null cannot be cast to non-null type com.urbanairship.json.JsonValue")
                                        return null
                                    }
                                    map as Any as JsonValue
                                }
                                JsonValue::class -> valueJson
                                else -> throw JsonException(
                                    "Invalid type '${JsonValue::class.java.simpleName}' for field 'value'",
                                    0,
                                )
                            }
                            // Mutation takes value, id and key in that order, which differs from
                            // the order the fields are read.
                            result[key] = Mutation(mutationValue, id, mutationKey)
                        }
                        mutations = result
                    } else {
                        mutations = emptyMap()
                    }

                    // The identifier is required here, and its absence stops the parse even after
                    // all mutations were built.
                    val identifierJson: JsonValue? = stateMap.get("identifier")
                    if (identifierJson == null) {
                        Requirements.fail("Missing required field: 'identifier'")
                        return null
                    }
                    val identifierClass: KClass<*> = String::class
                    val identifier: String? = when (identifierClass) {
                        String::class -> identifierJson.optString()
                        CharSequence::class -> identifierJson.optString()
                        Boolean::class -> identifierJson.getBoolean(false) as Any as String
                        Long::class -> identifierJson.getLong(0L) as Any as String
                        ULongValue::class -> ULongValue(identifierJson.getLong(0L)) as Any as String
                        Double::class -> identifierJson.getDouble(0.0) as Any as String
                        Float::class -> identifierJson.getFloat(0.0f) as Any as String
                        Int::class -> identifierJson.getInt(0) as Any as String
                        UIntValue::class -> UIntValue(identifierJson.getInt(0)) as Any as String
                        JsonList::class -> {
                            val list: JsonList? = identifierJson.optList()
                            if (list == null) {
                                TypeCasts.nullCastFailure("null cannot be cast to non-null type kotlin.String")
                                return null
                            }
                            list as Any as String
                        }
                        JsonMap::class -> {
                            val map: JsonMap? = identifierJson.optMap()
                            if (map == null) {
                                TypeCasts.nullCastFailure("null cannot be cast to non-null type kotlin.String")
                                return null
                            }
                            map as Any as String
                        }
                        JsonValue::class -> identifierJson as Any as String
                        else -> {
                            Requirements.fail("Invalid type 'String' for field 'identifier'")
                            return null
                        }
                    }
                    return MutationState(identifier, mutations)
                }

                6 -> {
                    val stateMap: JsonMap = json.requireMap()
                    val videosMap: JsonMap? = JsonMaps.optMap(stateMap, "videos")
                    val videos: Map<Any?, Any?>
                    if (videosMap != null) {
                        val entries: Map<*, *> = MapCopies.copy(videosMap.map)
                        val result = LinkedHashMap<Any?, Any?>(MapSizing.capacity(entries.size))
                        for (entry in entries.entries) {
                            val key = entry.key
                            val entryValue = entry.value as JsonValue
                            // Each video entry is read as a map, and both flags are optional, with
                            // an absent one becoming false. Example: {"v1":{"playing":true}} gives
                            // VideoState(true, false) under key v1.
                            val fields: JsonMap = entryValue.optMap()!!
                            val playingJson: JsonValue? = fields.get("playing")
                            val playingFlag: Boolean?
                            if (playingJson == null) {
                                playingFlag = null
                            } else {
                                val fieldClass: KClass<*> = Boolean::class
                                playingFlag = when (fieldClass) {
                                    String::class -> playingJson.optString() as Any? as Boolean?
                                    CharSequence::class -> playingJson.optString() as Any? as Boolean?
                                    Boolean::class -> playingJson.getBoolean(false)
                                    Long::class -> playingJson.getLong(0L) as Any as Boolean
                                    ULongValue::class -> ULongValue(playingJson.getLong(0L)) as Any as Boolean
                                    Double::class -> playingJson.getDouble(0.0) as Any as Boolean
                                    Float::class -> playingJson.getFloat(0.0f) as Any as Boolean
                                    Int::class -> playingJson.getInt(0) as Any as Boolean
                                    UIntValue::class -> UIntValue(playingJson.getInt(0)) as Any as Boolean
                                    JsonList::class -> {
                                        val list: JsonList? = playingJson.optList()
                                        if (list == null) {
                                            TypeCasts.nullCastFailure("null cannot be cast to non-null type kotlin.Boolean")
                                            return null
                                        }
                                        list as Any as Boolean
                                    }
                                    JsonMap::class -> {
                                        val map: JsonMap? = playingJson.optMap()
                                        if (map == null) {
                                            TypeCasts.nullCastFailure("null cannot be cast to non-null type kotlin.Boolean")
                                            return null
                                        }
                                        map as Any as Boolean
                                    }
                                    JsonValue::class -> playingJson as Any as Boolean
                                    else -> {
                                        Requirements.fail("Invalid type 'Boolean' for field 'playing'")
                                        return null
                                    }
                                }
                            }
                            val playing: Boolean = playingFlag ?: false
                            val mutedJson: JsonValue? = fields.get("muted")
                            val mutedFlag: Boolean?
                            if (mutedJson == null) {
                                mutedFlag = null
                            } else {
                                val fieldClass: KClass<*> = Boolean::class
                                mutedFlag = when (fieldClass) {
                                    String::class -> mutedJson.optString() as Any? as Boolean?
                                    CharSequence::class -> mutedJson.optString() as Any? as Boolean?
                                    Boolean::class -> mutedJson.getBoolean(false)
                                    Long::class -> mutedJson.getLong(0L) as Any as Boolean
                                    ULongValue::class -> ULongValue(mutedJson.getLong(0L)) as Any as Boolean
                                    Double::class -> mutedJson.getDouble(0.0) as Any as Boolean
                                    Float::class -> mutedJson.getFloat(0.0f) as Any as Boolean
                                    Int::class -> mutedJson.getInt(0) as Any as Boolean
                                    UIntValue::class -> UIntValue(mutedJson.getInt(0)) as Any as Boolean
                                    JsonList::class -> {
                                        val list: JsonList? = mutedJson.optList()
                                        if (list == null) {
                                            TypeCasts.nullCastFailure("null cannot be cast to non-null type kotlin.Boolean")
                                            return null
                                        }
                                        list as Any as Boolean
                                    }
                                    JsonMap::class -> {
                                        val map: JsonMap? = mutedJson.optMap()
                                        if (map == null) {
                                            TypeCasts.nullCastFailure("null cannot be cast to non-null type kotlin.Boolean")
                                            return null
                                        }
                                        map as Any as Boolean
                                    }
                                    JsonValue::class -> mutedJson as Any as Boolean
                                    else -> {
                                        Requirements.fail("Invalid type 'Boolean' for field 'muted'")
                                        return null
                                    }
                                }
                            }
                            val muted: Boolean = mutedFlag ?: false
                            result[key] = VideoState(playing, muted)
                        }
                        videos = result
                    } else {
                        videos = emptyMap()
                    }

                    val playGroupMap: JsonMap? = JsonMaps.optMap(stateMap, "play_group_state")
                    val playGroups: Map<Any?, Any?>
                    if (playGroupMap != null) {
                        val entries: Map<*, *> = MapCopies.copy(playGroupMap.map)
                        val result = LinkedHashMap<Any?, Any?>(MapSizing.capacity(entries.size))
                        for (entry in entries.entries) {
                            // Every key is kept, and each value is read with getBoolean(false).
                            result[entry.key] = (entry.value as JsonValue).getBoolean(false)
                        }
                        playGroups = result
                    } else {
                        playGroups = emptyMap()
                    }

                    val muteGroupMap: JsonMap? = JsonMaps.optMap(stateMap, "mute_group_state")
                    val muteGroups: Map<Any?, Any?>
                    if (muteGroupMap != null) {
                        val entries: Map<*, *> = MapCopies.copy(muteGroupMap.map)
                        val result = LinkedHashMap<Any?, Any?>(MapSizing.capacity(entries.size))
                        for (entry in entries.entries) {
                            result[entry.key] = (entry.value as JsonValue).getBoolean(false)
                        }
                        muteGroups = result
                    } else {
                        muteGroups = emptyMap()
                    }

                    // Unlike the mutation branch, identifier and the three current_* fields are
                    // optional here and default to null.
                    val identifierJson: JsonValue? = stateMap.get("identifier")
                    val identifier: String?
                    if (identifierJson == null) {
                        identifier = null
                    } else {
                        val fieldClass: KClass<*> = String::class
                        identifier = when (fieldClass) {
                            String::class -> identifierJson.optString()
                            CharSequence::class -> identifierJson.optString()
                            Boolean::class -> identifierJson.getBoolean(false) as Any as String
                            Long::class -> identifierJson.getLong(0L) as Any as String
                            ULongValue::class -> ULongValue(identifierJson.getLong(0L)) as Any as String
                            Double::class -> identifierJson.getDouble(0.0) as Any as String
                            Float::class -> identifierJson.getFloat(0.0f) as Any as String
                            Int::class -> identifierJson.getInt(0) as Any as String
                            UIntValue::class -> UIntValue(identifierJson.getInt(0)) as Any as String
                            JsonList::class -> identifierJson.optList() as Any? as String?
                            JsonMap::class -> identifierJson.optMap() as Any? as String?
                            JsonValue::class -> identifierJson as Any as String
                            else -> {
                                Requirements.fail("Invalid type 'String' for field 'identifier'")
                                return null
                            }
                        }
                    }

                    val videoIdJson: JsonValue? = stateMap.get("current_video_id")
                    val currentVideoId: String?
                    if (videoIdJson == null) {
                        currentVideoId = null
                    } else {
                        val fieldClass: KClass<*> = String::class
                        currentVideoId = when (fieldClass) {
                            String::class -> videoIdJson.optString()
                            CharSequence::class -> videoIdJson.optString()
                            Boolean::class -> videoIdJson.getBoolean(false) as Any as String
                            Long::class -> videoIdJson.getLong(0L) as Any as String
                            ULongValue::class -> ULongValue(videoIdJson.getLong(0L)) as Any as String
                            Double::class -> videoIdJson.getDouble(0.0) as Any as String
                            Float::class -> videoIdJson.getFloat(0.0f) as Any as String
                            Int::class -> videoIdJson.getInt(0) as Any as String
                            UIntValue::class -> UIntValue(videoIdJson.getInt(0)) as Any as String
                            JsonList::class -> videoIdJson.optList() as Any? as String?
                            JsonMap::class -> videoIdJson.optMap() as Any? as String?
                            JsonValue::class -> videoIdJson as Any as String
                            else -> {
                                Requirements.fail("Invalid type 'String' for field 'current_video_id'")
                                return null
                            }
                        }
                    }

                    val playGroupJson: JsonValue? = stateMap.get("current_play_group")
                    val currentPlayGroup: String?
                    if (playGroupJson == null) {
                        currentPlayGroup = null
                    } else {
                        val fieldClass: KClass<*> = String::class
                        currentPlayGroup = when (fieldClass) {
                            String::class -> playGroupJson.optString()
                            CharSequence::class -> playGroupJson.optString()
                            Boolean::class -> playGroupJson.getBoolean(false) as Any as String
                            Long::class -> playGroupJson.getLong(0L) as Any as String
                            ULongValue::class -> ULongValue(playGroupJson.getLong(0L)) as Any as String
                            Double::class -> playGroupJson.getDouble(0.0) as Any as String
                            Float::class -> playGroupJson.getFloat(0.0f) as Any as String
                            Int::class -> playGroupJson.getInt(0) as Any as String
                            UIntValue::class -> UIntValue(playGroupJson.getInt(0)) as Any as String
                            JsonList::class -> playGroupJson.optList() as Any? as String?
                            JsonMap::class -> playGroupJson.optMap() as Any? as String?
                            JsonValue::class -> playGroupJson as Any as String
                            else -> {
                                Requirements.fail("Invalid type 'String' for field 'current_play_group'")
                                return null
                            }
                        }
                    }

                    val muteGroupJson: JsonValue? = stateMap.get("current_mute_group")
                    val currentMuteGroup: String?
                    if (muteGroupJson == null) {
                        currentMuteGroup = null
                    } else {
                        val fieldClass: KClass<*> = String::class
                        currentMuteGroup = when (fieldClass) {
                            String::class -> muteGroupJson.optString()
                            CharSequence::class -> muteGroupJson.optString()
                            Boolean::class -> muteGroupJson.getBoolean(false) as Any as String
                            Long::class -> muteGroupJson.getLong(0L) as Any as String
                            ULongValue::class -> ULongValue(muteGroupJson.getLong(0L)) as Any as String
                            Double::class -> muteGroupJson.getDouble(0.0) as Any as String
                            Float::class -> muteGroupJson.getFloat(0.0f) as Any as String
                            Int::class -> muteGroupJson.getInt(0) as Any as String
                            UIntValue::class -> UIntValue(muteGroupJson.getInt(0)) as Any as String
                            JsonList::class -> muteGroupJson.optList() as Any? as String?
                            JsonMap::class -> muteGroupJson.optMap() as Any? as String?
                            JsonValue::class -> muteGroupJson as Any as String
                            else -> {
                                Requirements.fail("Invalid type 'String' for field 'current_mute_group'")
                                return null
                            }
                        }
                    }

                    // Argument order places the three current_* ids between videos and the group
                    // maps; it must stay aligned with MediaGroupState's constructor.
                    return MediaGroupState(
                        identifier,
                        videos,
                        currentVideoId,
                        currentPlayGroup,
                        currentMuteGroup,
                        playGroups,
                        muteGroups,
                    )
                }

                7 -> {
                    // Only 'identifier' is read for this type, and other fields in the object are
                    // ignored.
                    val identifierJson: JsonValue? = json.requireMap().get("identifier")
                    if (identifierJson == null) {
                        Requirements.fail("Missing required field: 'identifier'")
                        return null
                    }
                    val fieldClass: KClass<*> = String::class
                    val identifier: String? = when (fieldClass) {
                        String::class -> identifierJson.optString()
                        CharSequence::class -> identifierJson.optString()
                        Boolean::class -> identifierJson.getBoolean(false) as Any as String
                        Long::class -> identifierJson.getLong(0L) as Any as String
                        ULongValue::class -> ULongValue(identifierJson.getLong(0L)) as Any as String
                        Double::class -> identifierJson.getDouble(0.0) as Any as String
                        Float::class -> identifierJson.getFloat(0.0f) as Any as String
                        Int::class -> identifierJson.getInt(0) as Any as String
                        UIntValue::class -> UIntValue(identifierJson.getInt(0)) as Any as String
                        JsonList::class -> {
                            val list: JsonList? = identifierJson.optList()
                            if (list == null) {
                                TypeCasts.nullCastFailure("null cannot be cast to non-null type kotlin.String")
                                return null
                            }
                            list as Any as String
                        }
                        JsonMap::class -> {
                            val map: JsonMap? = identifierJson.optMap()
                            if (map == null) {
                                TypeCasts.nullCastFailure("null cannot be cast to non-null type kotlin.String")
                                return null
                            }
                            map as Any as String
                        }
                        JsonValue::class -> identifierJson as Any as String
                        else -> {
                            Requirements.fail("Invalid type 'String' for field 'identifier'")
                            return null
                        }
                    }
                    return IdentifierState(identifier)
                }

                else -> {
                    // Ordinals beyond 7 reach noBranchMatched, so a new StateType needs a branch
                    // here.
                    WhenBranches.noBranchMatched()
                    return null
                }
            }
        }

        /**
         * Returns false only when details and flags are both present and the DisplayMode built
         * from the flags' mode has value 1. Missing details, missing flags or any other mode give
         * true.
         */
        @JvmStatic
        public fun isFullyIgnored(content: MessageContent): Boolean {
            val details: MessageDetails? = content.details
            val flags: MessageFlags? = details?.flags
            val mode: DisplayMode? = if (details != null && flags != null) {
                DisplayMode(flags.mode)
            } else {
                null
            }
            return !(mode != null && mode.value == 1)
        }

        /**
         * Reads a Parcelable extra filtered by type. API 34 and newer pass the class to
         * v4.getParcelableExtra. Older versions read the extra untyped and return it only if
         * type.isInstance accepts it, so a missing extra or one of another class gives null.
         */
        @JvmStatic
        public fun getParcelableExtraCompat(intent: Intent, name: String, type: Class<*>): Any? {
            if (Build.VERSION.SDK_INT >= 34) {
                return v4.getParcelableExtra(intent, name, type)
            } else {
                val extra: Parcelable? = intent.getParcelableExtra<Parcelable>(name)
                return if (type.isInstance(extra)) extra else null
            }
        }

        /**
         * The configuration local is consumed before the lookup, so the calling composition reads
         * it and recomposes when it changes. The string itself comes from the context's resources.
         */
        @JvmStatic
        public fun stringResource(resId: Int, composer: UiComposer): String {
            composer.consume(AndroidLocals.CONFIGURATION)
            return (composer.consume(AndroidLocals.CONTEXT) as Context).resources.getString(resId)
        }

        /**
         * Collects the settings that decide text layout for a view. API 28 and newer copy them
         * from the platform. Older versions build them from a copy of the view's paint, its break
         * strategy, its hyphenation frequency and a direction heuristic. Password fields lay out
         * left to right; otherwise textDirection picks the heuristic, with FIRSTSTRONG_LTR as the
         * starting value.
         */
        @JvmStatic
        public fun createTextLayoutParams(view: CompatTextView): TextMetricsParams {
            val sdk: Int = Build.VERSION.SDK_INT
            if (sdk >= 28) {
                return TextMetricsParams(Api28Impl.getTextMetricsParams(view))
            }
            // Copying into a new TextPaint keeps later changes to the view's paint out of the
            // returned params.
            val paint = TextPaint(view.paint)
            var heuristic: TextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR
            val breakStrategy: Int = view.breakStrategy
            val hyphenationFrequency: Int = view.hyphenationFrequency
            if (view.transformationMethod is PasswordTransformationMethod) {
                heuristic = TextDirectionHeuristics.LTR
            } else if (sdk >= 28 && (view.inputType and 0xf) == 3) {
                val digit: String = Api28Impl.getDigitStrings(DecimalFormatSymbols.getInstance(view.textLocale))[0]
                val directionality: Int = Character.getDirectionality(digit.codePointAt(0)).toInt()
                heuristic = if (directionality != 1 && directionality != 2) {
                    TextDirectionHeuristics.LTR
                } else {
                    TextDirectionHeuristics.RTL
                }
            } else {
                // Directions 2 to 5 and 7 map to ANYRTL_LTR, LTR, RTL, LOCALE and FIRSTSTRONG_RTL,
                // and 6 keeps FIRSTSTRONG_LTR. Any other value follows the layout direction, where
                // 1 means right-to-left and selects FIRSTSTRONG_RTL.
                val rtlLayout = view.layoutDirection == 1
                when (view.textDirection) {
                    2 -> heuristic = TextDirectionHeuristics.ANYRTL_LTR
                    3 -> heuristic = TextDirectionHeuristics.LTR
                    4 -> heuristic = TextDirectionHeuristics.RTL
                    5 -> heuristic = TextDirectionHeuristics.LOCALE
                    6 -> {}
                    7 -> heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL
                    else -> if (rtlLayout) {
                        heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL
                    }
                }
            }
            return TextMetricsParams(paint, heuristic, breakStrategy, hyphenationFrequency)
        }

        /**
         * Packs a lead byte with the one byte after it. The result is -1 when the lead is above
         * -12 or the second byte is above -65, and otherwise first xor (second shl 8). Example:
         * -30 and -126 give 32226.
         */
        @JvmStatic
        public fun combineTwoBytes(first: Int, second: Int): Int {
            return if (first > -12 || second > -65) -1 else (first xor (second shl 8))
        }

        /**
         * Handles a multi-byte sequence cut off at limit. bytes[index - 1] is the lead, and limit
         * - index is how many bytes follow it. With none, the result is the lead itself, or -1
         * above -12. With one, combineTwoBytes decides. With two, the three bytes are packed with
         * shifts of 0, 8 and 16 and xor, or the result is -1 if any check fails. Any other count
         * throws AssertionError, so at most two trailing bytes may be passed.
         */
        @JvmStatic
        public fun decodeTail(index: Int, bytes: ByteArray, limit: Int): Int {
            val first: Byte = bytes[index - 1]
            when (limit - index) {
                0 -> return if (first > -12) -1 else first.toInt()
                1 -> return combineTwoBytes(first.toInt(), bytes[index].toInt())
                2 -> {
                    val second: Byte = bytes[index]
                    val third: Byte = bytes[index + 1]
                    return if (first > -12 || second > -65 || third > -65) {
                        -1
                    } else {
                        (third.toInt() shl 16) xor ((second.toInt() shl 8) xor first.toInt())
                    }
                }
                else -> throw AssertionError()
            }
        }

        /**
         * Returns whether the node's semantics configuration contains
         * SemanticsProperties.FLAG_KEY, without reading the property's value.
         */
        @JvmStatic
        public fun isDarkColor(node: SemanticsNode): Boolean {
            val config: SemanticsConfig = node.config()
            return config.props.contains(SemanticsProperties.FLAG_KEY)
        }

        /**
         * Linear interpolation written so that fraction 0 gives start and 1 gives stop. Example:
         * 10, 20 and 0.25 give 2.5 + 7.5... more precisely 20 * 0.25 + 10 * 0.75 = 12.5. Fractions
         * outside 0 to 1 extrapolate.
         */
        @JvmStatic
        public fun lerpFloat(start: Float, stop: Float, fraction: Float): Float {
            return stop * fraction + start * (1.0f - fraction)
        }

        /**
         * Walks the child chain below node, looking for the first node whose kinds share a bit
         * with mask. The walk starts only when the first child's aggregateKinds include mask. It
         * stops with null at a node whose kinds have the 2 bit, and returns null if the chain ends
         * without a match.
         */
        @JvmStatic
        public fun findNodeWithMask(node: DelegatableNode, mask: Int): ModifierNode? {
            var child: ModifierNode? = (node as ModifierNode).node.child
            if (child != null && (child.aggregateKinds and mask) != 0) {
                while (child != null) {
                    val kinds: Int = child.kinds
                    if ((kinds and 2) != 0) {
                        return null
                    }
                    if ((kinds and mask) != 0) {
                        return child
                    }
                    child = child.child
                }
                return null
            }
            return null
        }
    }

    /**
     * Abstract callbacks a subclass implements: onTypefaceFailed receives an int code, and
     * onTypefaceLoaded receives the Typeface together with a flag.
     */
    public abstract fun onTypefaceFailed(code: Int)

    public abstract fun onTypefaceLoaded(typeface: Typeface, flag: Boolean)
}
