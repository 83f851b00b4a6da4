/*
 * Composable UI for weather warnings, written against the composer API directly. WarningsScreen
 * puts the page content in a scaffold, WarningsPage lays out a padded column and calls
 * WarningsSection, and WarningsSection builds a lazy grid whose content comes from a remembered
 * list builder; WarningItems adds header, warning and separator entries to a lazy list scope. Each
 * composable opens a restart group, packs per-parameter change flags into a dirty bitmask, skips
 * its body when nothing changed, and registers a lambda that reruns it with the same arguments.
 */
package unnamed;

import bbc.mobile.weather.R;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class WarningsContent {

    static {
        // Builds a sample warning; the instance is not kept.
        new Warning("forecasterText", DateTimeParsing.parseInstant("2022-10-04T11:02:10Z"), Boolean.FALSE, DateTimeParsing.parseInstant("2022-10-04T11:02:10Z"), DateTimeParsing.parseInstant("2023-10-07T11:02:23Z"), WarningLevel.RED, "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Nulla vestibulum ligula facilisis viverra.\n\n- Lorem ipsum dolor sit amet, consectetur adipiscing elit. Nulla vestibulum ligula facilisis viverra.\n- Lorem ipsum dolor sit amet, consectetur adipiscing elit. Suspendisse varius maximus turpis id tempus. Pellentesque vehicula commodo neque. Ut ut dui.\n- Lorem ipsum dolor sit amet, consectetur adipiscing elit. Maecenas nibh tortor, semper eu justo sit amet, dignissim lacinia erat. Curabitur vel massa feugiat, ultricies magna ac, consectetur mi augue.\n", ListUtils.listOf(new String[]{"SNOW", "ICE"}), "Rabhadh buidhe shoilleir sneachda agus deigh", DateTimeParsing.parseInstant("2022-10-04T11:02:10Z"), "Northern Ireland", "WW1");
    }

    /**
     * Each parameter owns a 3-bit slot in the flags: the low bit (2, 16, 128, 1024, 8192, 65536)
     * means unchanged and the next bit (4, 32, 256, 2048, 16384, 131072) means changed. A slot the
     * caller left at zero is filled by comparing with the remembered value, and the top bit of a
     * list slot (64, 512, 4096) switches that comparison to instance comparison.
     */
    public static final void WarningsSection(String title, List activeWarnings, List upcomingWarnings, List relatedItems, Function1 onItemAction, ParamSource recomposerImpl, int changedFlags) {
        recomposerImpl.startRestartGroup(1243732450);
        int dirty;
        if ((changedFlags & 6) == 0) {
            dirty = (recomposerImpl.changed(title) ? 4 : 2) | changedFlags;
        } else {
            dirty = changedFlags;
        }
        if ((changedFlags & 48) == 0) {
            dirty |= ((changedFlags & 64) == 0 ? recomposerImpl.changed(activeWarnings) : recomposerImpl.changedInstance(activeWarnings)) ? 32 : 16;
        }
        if ((changedFlags & 384) == 0) {
            dirty |= ((changedFlags & 512) == 0 ? recomposerImpl.changed(upcomingWarnings) : recomposerImpl.changedInstance(upcomingWarnings)) ? 256 : 128;
        }
        if ((changedFlags & 3072) == 0) {
            dirty |= ((changedFlags & 4096) == 0 ? recomposerImpl.changed(relatedItems) : recomposerImpl.changedInstance(relatedItems)) ? 2048 : 1024;
        }
        if ((changedFlags & 24576) == 0) {
            dirty |= recomposerImpl.changedInstance(onItemAction) ? 16384 : 8192;
        }
        if ((196608 & changedFlags) == 0) {
            // The sixth slot is filled by comparing null rather than a parameter.
            dirty |= recomposerImpl.changed(null) ? 131072 : 65536;
        }
        // 74899 keeps bit 0 and the unchanged bit of all six slots. When every slot reads
        // unchanged the masked value is 2+16+128+1024+8192+65536 = 74898 and the body may be
        // skipped; any changed slot or bit 0 lets it run.
        if (recomposerImpl.shouldExecute(dirty & 1, (74899 & dirty) != 74898)) {
            WidthClass widthClass = Logger2.currentWidthClass(recomposerImpl);
            boolean isMedium = widthClass.equals(MediumWidth.INSTANCE);
            CompactWidth compactWidth = CompactWidth.INSTANCE;
            // Padding of 16 for medium and compact widths and 64 for wider ones.
            ScaleSpec scaleSpec = isMedium ? UiHelpers.uniformInsets(2, 16.0f) : widthClass.equals(compactWidth) ? UiHelpers.uniformInsets(2, 16.0f) : UiHelpers.uniformInsets(2, 64.0f);
            int columns;
            // One column on compact widths and three otherwise, including medium.
            if (Logger2.currentWidthClass(recomposerImpl).equals(compactWidth)) {
                columns = 1;
            } else {
                columns = 3;
            }
            recomposerImpl.startReplaceGroup(-648778823);
            recomposerImpl.endGroup(false);
            recomposerImpl.startReplaceGroup(-648675871);
            GridState gridState = GridStates.rememberGridState(0, recomposerImpl, 0, 3);
            recomposerImpl.endGroup(false);
            // The coroutine scope is created on first composition, while the slot still holds the
            // empty marker, and reused afterwards.
            Object scopeValue = recomposerImpl.rememberedValue();
            EmptyMarker empty = ComposerDefaults.EMPTY;
            if (scopeValue == empty) {
                scopeValue = SharedHelpers.createCoroutineScope(kotlin.coroutines.g.d, recomposerImpl);
                recomposerImpl.updateRememberedValue(scopeValue);
            }
            CoroutineScopeHolder2 coroutineScopeHolder2 = (CoroutineScopeHolder2) scopeValue;
            // The effect lambda is rebuilt only when the scope instance or grid state changes;
            // otherwise the remembered one is reused.
            boolean effectInvalid = recomposerImpl.changedInstance(coroutineScopeHolder2) | recomposerImpl.changed(gridState);
            Object effect = recomposerImpl.rememberedValue();
            if (effectInvalid || effect == empty) {
                effect = new TaskSuspendLambda(coroutineScopeHolder2, gridState, null, 28);
                recomposerImpl.updateRememberedValue(effect);
            }
            SharedHelpers.launchEffect(recomposerImpl, gridState, (Function2) effect);
            // A new scroll handler is made only when the scope or grid state changes, so its
            // identity stays stable for the content check below.
            boolean handlerInvalid = recomposerImpl.changedInstance(coroutineScopeHolder2) | recomposerImpl.changed(gridState);
            Object handler = recomposerImpl.rememberedValue();
            if (handlerInvalid || handler == empty) {
                handler = new ScrollLambda(26, coroutineScopeHolder2, gridState);
                recomposerImpl.updateRememberedValue(handler);
            }
            Function1 scrollHandler = (Function1) handler;
            String activeLabel = SerializationUtils.stringResource(R.string.warnings_section_active, recomposerImpl);
            String upcomingLabel = SerializationUtils.stringResource(R.string.warnings_section_upcoming, recomposerImpl);
            FixedColumns fixedColumns = new FixedColumns(columns);
            SpacedArrangement spacedArrangement = new SpacedArrangement(16.0f, true, new ErrorReporter(1));
            SpacedArrangement flatArrangement = new SpacedArrangement(0.0f, true, new ErrorReporter(1));
            ValueSource modifier = ModifierUtils.background(SizeModifiers.fillMaxWidth(EmptyModifier.INSTANCE, 1.0f), ((ThemeColors) recomposerImpl.consume(ThemeLocals.COLORS)).background, Shapes.RECTANGLE);
            // A list counts as changed when its slot says changed, or when instance comparison is
            // flagged and the instance differs.
            boolean activeChanged = (dirty & 112) == 32 || (dirty & 64) != 0 && recomposerImpl.changedInstance(activeWarnings);
            // Covers every value the list builder captures; if none changed, the remembered
            // builder is reused and the grid receives the same content function.
            boolean contentInvalid = ((dirty & 896) == 256 || (dirty & 512) != 0 && recomposerImpl.changedInstance(upcomingWarnings)) | activeChanged | recomposerImpl.changedInt(columns) | (dirty & 14) == 4
                    | recomposerImpl.changed(activeLabel) | ((dirty & 7168) == 2048 || (dirty & 4096) != 0 && recomposerImpl.changedInstance(relatedItems)) | (dirty & 57344) == 16384
                    | recomposerImpl.changed(scrollHandler) | recomposerImpl.changed(upcomingLabel);
            Object content = recomposerImpl.rememberedValue();
            if (contentInvalid || content == empty) {
                WarningsListBuilder listBuilder = new WarningsListBuilder(activeWarnings, upcomingWarnings, activeLabel, columns, relatedItems, onItemAction, scrollHandler, upcomingLabel, title);
                recomposerImpl.updateRememberedValue(listBuilder);
                content = listBuilder;
            }
            MetaStateUtils.lazyGrid(fixedColumns, modifier, gridState, scaleSpec, flatArrangement, spacedArrangement, null, false, null, (Function1) content, recomposerImpl, 1769472, 912);
        } else {
            recomposerImpl.skipToGroupEnd();
        }
        // Only a non-null scope receives the restart lambda, which reruns WarningsSection with the
        // original arguments and changedFlags.
        WarningsContentScope scope = recomposerImpl.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new SectionRestartLambda(title, activeWarnings, upcomingWarnings, relatedItems, onItemAction, changedFlags, 9);
        }
    }

    /**
     * Unlike the other two functions, this one compares every parameter regardless of
     * changedFlags. 147 keeps bit 0 and the three unchanged bits, so a masked value of 2+16+128 =
     * 146 means all three are unchanged and the body may be skipped.
     */
    public static final void WarningsScreen(HeaderState headerState, Function0 action, WarningsUiState uiState, ParamSource recomposerImpl, int changedFlags) {
        // action and uiState are null-checked through getClass; headerState is not.
        action.getClass();
        uiState.getClass();
        recomposerImpl.startRestartGroup(350023482);
        int dirty = changedFlags | (recomposerImpl.changedInstance(headerState) ? 4 : 2) | (recomposerImpl.changedInstance(action) ? 32 : 16) | (recomposerImpl.changedInstance(uiState) ? 256 : 128);
        if (recomposerImpl.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
            // The top bar is built from headerState and the body from uiState and action, each
            // wrapped in a keyed remembered lambda.
            SerializationUtils.screenScaffold(null, ComposableLambdas.rememberLambda(75966206, new TopBarLambda(13, headerState), recomposerImpl), null, null, null, 0, 0L, 0L, null, ComposableLambdas.rememberLambda(120044041, new LambdaDispatcher2(15, uiState, action), recomposerImpl), recomposerImpl, 805306416, 509);
        } else {
            recomposerImpl.skipToGroupEnd();
        }
        WarningsContentScope scope = recomposerImpl.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new ScreenRestartLambda(headerState, action, uiState, changedFlags, 21, false);
        }
    }

    public static final void WarningsPage(WarningsPageData pageData, Function1 onItemAction, ContentInsets contentInsets, ParamSource recomposerImpl, int changedFlags) {
        pageData.getClass();
        onItemAction.getClass();
        recomposerImpl.startRestartGroup(400448100);
        int dirty;
        if ((changedFlags & 6) == 0) {
            // pageData's slot uses equality unless bit 8 asks for instance comparison.
            dirty = (((changedFlags & 8) == 0 ? recomposerImpl.changed(pageData) : recomposerImpl.changedInstance(pageData)) ? 4 : 2) | changedFlags;
        } else {
            dirty = changedFlags;
        }
        if ((changedFlags & 48) == 0) {
            dirty |= recomposerImpl.changedInstance(onItemAction) ? 32 : 16;
        }
        // contentInsets is compared only if its slot is zero; 3072 then sets both bits of the
        // fourth slot.
        int fullDirty = ((changedFlags & 384) == 0 ? dirty | (recomposerImpl.changed(contentInsets) ? 256 : 128) : dirty) | 3072;
        // 1171 keeps bit 0 and the unchanged bits 2, 16, 128 and 1024. Because 3072 always sets
        // 1024, the masked value is 1170 and the body may be skipped whenever the first three
        // parameters are unchanged.
        if (recomposerImpl.shouldExecute(fullDirty & 1, (fullDirty & 1171) != 1170)) {
            ValueSource paddedModifier = UiHelpers.withPaddingValues(EmptyModifier.INSTANCE, contentInsets);
            ColumnPolicy columnPolicy = ColumnPolicies.create(Arrangements.TOP, TimerHolder.START, recomposerImpl, 0);
            int hashCode = Long.hashCode(recomposerImpl.compoundKeyHash);
            LocalsMap localsMap = recomposerImpl.currentLocals();
            ValueSource materializedModifier = ModifierUtils.materializeModifier(recomposerImpl, paddedModifier);
            UiNode.COMPANION.getClass();
            // Opens the column's layout node, creating it on the first composition and reusing it
            // afterwards, then sets the measure policy, locals, key hash and modifier before
            // emitting the section.
            recomposerImpl.startNode();
            if (recomposerImpl.inserting) {
                recomposerImpl.createNode(ValueSink.NODE_FACTORY);
            } else {
                recomposerImpl.useNode();
            }
            CursorUtil.setNodeValue(recomposerImpl, columnPolicy, NodeSetters.SET_MEASURE_POLICY);
            CursorUtil.setNodeValue(recomposerImpl, localsMap, NodeSetters.SET_LOCALS);
            CursorUtil.setNodeValue(recomposerImpl, hashCode, NodeSetters.SET_KEY_HASH);
            CursorUtil.finishNodeSetup(recomposerImpl);
            CursorUtil.setNodeValue(recomposerImpl, materializedModifier, NodeSetters.SET_MODIFIER);
            // Forwards known flags. Shifting by 9 moves onItemAction's slot (16..112) into
            // WarningsSection's fifth slot (8192..57344), so an unchanged handler, 16, becomes
            // 8192. Shifting by 6 turns the forced 3072 into 196608, which fills the sixth slot.
            // Title and the lists are left zero, so WarningsSection compares them itself.
            WarningsSection(pageData.title, pageData.active, pageData.upcoming, pageData.relatedItems, onItemAction, recomposerImpl, fullDirty << 9 & 57344 | fullDirty << 6 & 458752);
            recomposerImpl.endGroup(true);
        } else {
            recomposerImpl.skipToGroupEnd();
        }
        WarningsContentScope scope = recomposerImpl.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new PageRestartLambda(pageData, onItemAction, contentInsets, changedFlags, 5);
        }
    }

    /**
     * Adds one header entry, then for each warning a keyed entry followed by an unkeyed separator,
     * each with a span built from columns. With prefix "active" and two warnings the keys are
     * active-0 and active-1, giving five entries in all.
     */
    public static final void WarningItems(LazyListScope lazyListScope, String header, String keyPrefix, List warnings, int columns, List relatedItems, Function1 primaryAction, Function1 secondaryAction) {
        GridSpanLambda headerSpan = new GridSpanLambda(columns, 14);
        HeaderTextLambda headerContent = new HeaderTextLambda(header, 18);
        LazyListScope.addItem(lazyListScope, null, headerSpan, new ComposableLambda(headerContent, -1627043916, true), 5);
        Iterator it = warnings.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object item = it.next();
            int nextIndex = index + 1;
            // index goes negative only after int overflow past Integer.MAX_VALUE, which is then
            // reported through throwIndexOverflow.
            if (index < 0) {
                ListUtils.throwIndexOverflow();
                throw null;
            }
            Warning warning = (Warning) item;
            String key = keyPrefix + "-" + index;
            GridSpanLambda itemSpan = new GridSpanLambda(columns, 15);
            ScreenContentLambda2 screenContentLambda2 = new ScreenContentLambda2(warning, relatedItems, primaryAction, secondaryAction, key, 5);
            LazyListScope.addItem(lazyListScope, key, itemSpan, new ComposableLambda(screenContentLambda2, 1799678241, true), 4);
            // Separators share one constant lambda and carry no key.
            LazyListScope.addItem(lazyListScope, null, new GridSpanLambda(columns, 16), WarningsLambdas.SEPARATOR, 5);
            index = nextIndex;
        }
    }
}
