/*
 * invokeContent casts the five captured values, plus the scope, composer and flags arguments, to
 * the types that the chosen variant expects, then emits that variant's UI. Every branch first asks
 * composer.shouldExecute using bits of flags, and calls skipToGroupEnd when it declines. Callbacks
 * are cached in the composer's remembered slot and rebuilt only when their inputs change or the
 * slot still holds the empty marker. Layout nodes are emitted in a fixed order: start a reusable
 * node, create or reuse it, set its measure policy, local map, key hash and modifier, emit the
 * children, then close it with endGroup(true).
 */
package unnamed

import kotlin.collections.CollectionsKt

// Runs one of several captured composable content blocks, chosen by [variant].
class ScreenContentLambda2(
    @JvmField val captureRotation: Any?,
    @JvmField val captureClipboard: Any?,
    @JvmField val captureAction: Any?,
    @JvmField val captureData: Any?,
    @JvmField val captureOnEdit: Any?,
    @JvmField val variant: Int,
) : ContentLambda {
    /**
     * Returns Unit after rendering. The only exceptions are the unmatched branches of variants 1
     * and 2, which return null. A capture of the wrong type for the variant fails its cast with
     * ClassCastException.
     */
    override fun invokeContent(scopeArg: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        val variant = this.variant
        val modifier = EmptyModifier.instance
        val columnArrangement = Arrangements.columnArrangement
        val nodeFactory = UiNodes.nodeFactory
        // Compared by identity (===) with the remembered value to detect a slot that has never
        // been filled.
        val empty = ComposerConstants.empty
        return when (variant) {
            // Variant 0 builds a scaffold from the screen state, a remembered header lambda, a
            // cached launch callback and wrapped content.
            0 -> {
                val screenState = captureRotation as ScreenState
                val launchScope = captureClipboard as LaunchScope
                val header = captureAction as HeaderModel
                val pager = captureData as PagerController
                val content = captureOnEdit as ComposableContent
                val composer = composerArg as UiComposer
                val flags = flagsArg as Int
                // The second argument is false only when bits 0x11 are exactly 16. Example: flags
                // 16 give false, while 17 or 0 give true.
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    val headerContent = ComposableLambdas.rememberLambda(696652470, HeaderLambda(5, header), composer)
                    // The non-short-circuit or makes both changedInstance calls run every time,
                    // even when the first already reports a change.
                    val changed = composer.changedInstance(launchScope) or composer.changedInstance(screenState)
                    var callback = composer.rememberedValue()
                    // A callback that is not rebuilt is reused across recompositions as the same
                    // instance, so the scaffold sees a stable callback.
                    if (changed || callback === empty) {
                        callback = LaunchLambda(pager, launchScope, screenState, 14)
                        composer.updateRememberedValue(callback)
                    }
                    ScaffoldComposables.scaffold(
                        screenState, headerContent, null, false, false, callback as Function1<Any?, Unit>,
                        ComposableLambdas.rememberLambda(1962213692, ContentWrapperLambda(content, 0), composer),
                        composer, 12610616,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Variant 1 picks a layout from layoutMode's ordinal: 0 gives a padded box holding the
            // compact content, 1 gives the wide content, and any other ordinal is unmatched.
            1 -> {
                val layoutMode = captureRotation as LayoutMode
                val layoutConfig = captureClipboard as ListLayoutConfig
                val listState = captureAction as ListState
                val itemProvider = captureData as ItemProvider
                val onItemEvent = captureOnEdit as Function1<Any?, Unit>
                val scope = scopeArg as LayoutScope
                val composer = composerArg as UiComposer
                var flags = flagsArg as Int
                // When bits 2 and 4 are both clear, they are filled from whether scope changed.
                // Example: flags 16 with scope unchanged become 18, so 18 and 0x13 equals 18 and
                // execution is declined; with scope changed they become 20, which masks to 16, so
                // it runs.
                if ((flags and 6) == 0) {
                    flags = flags or if (composer.changed(scope)) 4 else 2
                }
                if (composer.shouldExecute(flags and 1, (flags and 0x13) != 18)) {
                    val ordinal = layoutMode.ordinal
                    // The unmatched path opens and closes an empty replace group before
                    // BranchErrors.unmatched, so the group nesting stays balanced before the early
                    // null return.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            composer.startReplaceGroup(-1000582226)
                            composer.endGroup(false)
                            BranchErrors.unmatched()
                            return null
                        }
                        composer.startReplaceGroup(-1000554712)
                        // flags and 0xe forwards only bits 1 to 3, the scope-change bits set
                        // above.
                        WideLayouts.wideContent(scope, listState, layoutConfig, null, itemProvider, null, onItemEvent, composer, flags and 0xe)
                        composer.endGroup(false)
                    } else {
                        composer.startReplaceGroup(-1000575735)
                        // The box is padded by layoutConfig.spacing.contentPadding around the
                        // compact content.
                        val paddedModifier = PaddingModifiers.padding(modifier, layoutConfig.spacing.contentPadding)
                        val measurePolicy = BoxLayouts.measurePolicy(Alignments.boxAlignment, false)
                        val keyHash = composer.compoundKeyHash.hashCode()
                        val localMap = composer.currentLocalMap()
                        val materialized = ModifierMaterializer.materialize(composer, paddedModifier)
                        composer.startReusableNode()
                        // A node is created only while the composer is inserting; otherwise the
                        // existing node is reused.
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        NodeUpdater.set(composer, measurePolicy, NodeSetters.setMeasurePolicy)
                        NodeUpdater.set(composer, localMap, NodeSetters.setLocalMap)
                        NodeUpdater.set(composer, keyHash, NodeSetters.setKeyHash)
                        // The key hash is synced after it is set and before the modifier is
                        // applied, the same order every node in this class uses.
                        NodeUpdater.syncKeyHash(composer)
                        NodeUpdater.set(composer, materialized, NodeSetters.setModifier)
                        CompactLayouts.compactContent(scope, listState, layoutConfig, null, itemProvider, onItemEvent, composer, flags and 0xe, 8)
                        // The first call closes the box node and the second closes the replace
                        // group opened for the compact branch.
                        composer.endGroup(true)
                        composer.endGroup(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Variant 2 chooses a prompt by stage. The three fixed stages are matched by equality
            // with their singleton instances, and ItemPromptStage by type. Any other stage is
            // unmatched and returns null after an empty group.
            2 -> {
                val stage = captureRotation as AuthStage
                val uiState = captureClipboard as AuthUiState
                val actions = captureAction as StageActions
                val onDismiss = actions.onDismiss
                val onPromptAction = captureData as Function1<Any?, Unit>
                val onStageAction = captureOnEdit as Function1<Any?, Unit>
                val insets = scopeArg as ContentInsets
                val composer = composerArg as UiComposer
                var flags = flagsArg as Int
                if ((flags and 6) == 0) {
                    flags = flags or if (composer.changed(insets)) 4 else 2
                }
                if (composer.shouldExecute(flags and 1, (flags and 0x13) != 18)) {
                    if (stage == InitialStage.instance) {
                        composer.startReplaceGroup(-478198945)
                        // (flags shl 6) and 0x380 moves the inset-change bits 1 to 3 up to bits 7
                        // to 9. Example: flags 4 give 256.
                        AuthScreens.stageContent(uiState, actions.primary, insets, composer, (flags shl 6) and 0x380)
                        composer.endGroup(false)
                    } else if (stage == FirstPromptStage.instance) {
                        composer.startReplaceGroup(-477899609)
                        val isLoading = uiState.isLoading
                        // Each prompt stage caches its own CallbackLambda inside its own replace
                        // group, rebuilt only when onPromptAction changes.
                        val changed = composer.changed(onPromptAction)
                        var callback = composer.rememberedValue()
                        if (changed || callback === empty) {
                            callback = CallbackLambda(onPromptAction, 21)
                            composer.updateRememberedValue(callback)
                        }
                        // The two prompt stages differ only in the CallbackLambda they cache; both
                        // pass onDismiss from actions and the loading flag from uiState.
                        AuthPrompts.prompt(isLoading, onDismiss, callback as Function0<Unit>, composer, 0)
                        composer.endGroup(false)
                    } else if (stage == SecondPromptStage.instance) {
                        composer.startReplaceGroup(-477541776)
                        val isLoading = uiState.isLoading
                        val changed = composer.changed(onPromptAction)
                        var callback = composer.rememberedValue()
                        if (changed || callback === empty) {
                            callback = CallbackLambda(onPromptAction, 22)
                            composer.updateRememberedValue(callback)
                        }
                        AuthPrompts.prompt(isLoading, onDismiss, callback as Function0<Unit>, composer, 0)
                        composer.endGroup(false)
                    } else {
                        if (stage !is ItemPromptStage) {
                            composer.startReplaceGroup(-569616525)
                            composer.endGroup(false)
                            BranchErrors.unmatched()
                            return null
                        }
                        composer.startReplaceGroup(-477183416)
                        val isLoading = uiState.isLoading
                        // The item prompt callback is also rebuilt when the stage instance
                        // changes, because the stage is captured inside StageCallbackLambda.
                        val changed = composer.changed(onStageAction) or composer.changedInstance(stage)
                        var callback = composer.rememberedValue()
                        if (changed || callback === empty) {
                            callback = StageCallbackLambda(8, onStageAction, stage)
                            composer.updateRememberedValue(callback)
                        }
                        AuthPrompts.itemPrompt(isLoading, onDismiss, callback as Function0<Unit>, composer, 0)
                        composer.endGroup(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Variant 3 lays out a centered column that fills the available size and is padded on
            // top by insets.top(). It holds a code header and one of two entry forms chosen by the
            // text length.
            3 -> {
                val onHeaderEvent = captureRotation as Function1<Any?, Unit>
                val codeState = captureClipboard as CodeInputState
                val onCodeChange = captureAction as Function1<Any?, Unit>
                val onSubmit = captureData as Function0<Unit>
                val onCodeEvent = captureOnEdit as Function1<Any?, Unit>
                val insets = scopeArg as ContentInsets
                val composer = composerArg as UiComposer
                var flags = flagsArg as Int
                if ((flags and 6) == 0) {
                    flags = flags or if (composer.changed(insets)) 4 else 2
                }
                if (composer.shouldExecute(flags and 1, (flags and 0x13) != 18)) {
                    val paddedModifier = PaddingModifiers.paddingSides(SizeModifiers.fillMaxSize(modifier, 1.0f), 0.0f, insets.top(), 0.0f, 0.0f, 13)
                    val measurePolicy = ColumnLayouts.measurePolicy(columnArrangement, Alignments.centeredHorizontal, composer, 48)
                    val keyHash = composer.compoundKeyHash.hashCode()
                    val localMap = composer.currentLocalMap()
                    val materialized = ModifierMaterializer.materialize(composer, paddedModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    NodeUpdater.set(composer, measurePolicy, NodeSetters.setMeasurePolicy)
                    NodeUpdater.set(composer, localMap, NodeSetters.setLocalMap)
                    NodeUpdater.set(composer, keyHash, NodeSetters.setKeyHash)
                    NodeUpdater.syncKeyHash(composer)
                    NodeUpdater.set(composer, materialized, NodeSetters.setModifier)
                    // The header callback is cached like the others and rebuilt only when
                    // onHeaderEvent changes.
                    val headerChanged = composer.changed(onHeaderEvent)
                    var headerCallback = composer.rememberedValue()
                    if (headerChanged || headerCallback === empty) {
                        headerCallback = InputLambda(onHeaderEvent, 20)
                        composer.updateRememberedValue(headerCallback)
                    }
                    CommonFunctions.codeHeader(headerCallback as Function1<Any?, Unit>, composer, 0)
                    // Non-empty text uses codeEntry. Length 0 uses codeEntryEmpty, which also
                    // gets the submit and event callbacks. For example, "a" gives codeEntry and
                    // "" gives codeEntryEmpty.
                    if (codeState.text.length > 0) {
                        // Each entry branch uses its own replace group key and wraps onCodeChange
                        // in its own InputLambda, so their cached callbacks are kept apart.
                        composer.startReplaceGroup(1331669011)
                        val changed = composer.changed(onCodeChange)
                        var codeCallback = composer.rememberedValue()
                        if (changed || codeCallback === empty) {
                            codeCallback = InputLambda(onCodeChange, 21)
                            composer.updateRememberedValue(codeCallback)
                        }
                        CommonFunctions.codeEntry(codeState, codeCallback as Function1<Any?, Unit>, composer, 0)
                        composer.endGroup(false)
                    } else {
                        composer.startReplaceGroup(1331846269)
                        val changed = composer.changed(onCodeChange)
                        var codeCallback = composer.rememberedValue()
                        if (changed || codeCallback === empty) {
                            codeCallback = InputLambda(onCodeChange, 17)
                            composer.updateRememberedValue(codeCallback)
                        }
                        // Only the empty form also receives onSubmit and onCodeEvent, which are
                        // passed directly without caching.
                        CommonFunctions.codeEntryEmpty(codeState, codeCallback as Function1<Any?, Unit>, onSubmit, onCodeEvent, composer, 0)
                        composer.endGroup(false)
                    }
                    // Closes the column node opened for this variant.
                    composer.endGroup(true)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Variant 4 nests three nodes inside an outer column: a title text padded by 24, a
            // weighted scrolling column holding the option list, and a row holding the confirm
            // button. Each inner node is closed before the next starts, and the outer column is
            // closed last.
            4 -> {
                val title = captureRotation as String
                val selected = captureClipboard as Set<*>
                val selectionModel = captureAction as SelectionModel
                val onSelect = captureData as Function1<Any?, Unit>
                val onConfirm = captureOnEdit as Function0<Unit>
                val composer = composerArg as UiComposer
                val flags = flagsArg as Int
                if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
                    val startAlignment = Alignments.startHorizontal
                    val columnPolicy = ColumnLayouts.measurePolicy(columnArrangement, startAlignment, composer, 0)
                    val keyHash = composer.compoundKeyHash.hashCode()
                    val localMap = composer.currentLocalMap()
                    val baseModifier = EmptyModifier.instance
                    val materialized = ModifierMaterializer.materialize(composer, baseModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    // The setters are kept in locals so the nested scroll column and row can reuse
                    // them.
                    val setMeasurePolicy = NodeSetters.setMeasurePolicy
                    NodeUpdater.set(composer, columnPolicy, setMeasurePolicy)
                    val setLocalMap = NodeSetters.setLocalMap
                    NodeUpdater.set(composer, localMap, setLocalMap)
                    val setKeyHash = NodeSetters.setKeyHash
                    NodeUpdater.set(composer, keyHash, setKeyHash)
                    NodeUpdater.syncKeyHash(composer)
                    val setModifier = NodeSetters.setModifier
                    NodeUpdater.set(composer, materialized, setModifier)
                    TextComposables.text(
                        title,
                        SizeModifiers.wrapHeight(PaddingModifiers.paddingAll(SizeModifiers.fillMaxWidth(baseModifier, 1.0f), 24.0f), 2),
                        0L, 0L, null, 0L, TextAlignment(3), 0L, 0, false, 0, 0, null,
                        (composer.consume(Typographies.localTypography) as TypographySet).titleStyle,
                        composer, 48, 0, 130044,
                    )
                    val scrollModifier = ScrollModifiers.verticalScroll(WeightModifier(1.0f, false), ScrollModifiers.rememberScroll(composer))
                    // The scroll column reuses the column arrangement and start alignment of the
                    // outer column but materializes its own scroll modifier.
                    val listPolicy = ColumnLayouts.measurePolicy(columnArrangement, startAlignment, composer, 0)
                    val listKeyHash = composer.compoundKeyHash.hashCode()
                    val listLocalMap = composer.currentLocalMap()
                    val listMaterialized = ModifierMaterializer.materialize(composer, scrollModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    NodeUpdater.set(composer, listPolicy, setMeasurePolicy)
                    NodeUpdater.set(composer, listLocalMap, setLocalMap)
                    // Nested nodes set their key hash through SharedOutlines.setKeyHash rather
                    // than the NodeUpdater.set and syncKeyHash pair used for the outer node.
                    SharedOutlines.setKeyHash(listKeyHash, composer, setKeyHash, composer)
                    NodeUpdater.set(composer, listMaterialized, setModifier)
                    // The selection callback captures the selected set, the model and onSelect, so
                    // a change to any of the three rebuilds it.
                    val changed = composer.changedInstance(selected) or composer.changedInstance(selectionModel) or composer.changed(onSelect)
                    var selectCallback = composer.rememberedValue()
                    if (changed || selectCallback === empty) {
                        selectCallback = SelectionLambda(selected, selectionModel, onSelect, 1)
                        composer.updateRememberedValue(selectCallback)
                    }
                    OptionLists.optionList(null, selectCallback as Function1<Any?, Unit>, composer, 0)
                    // Closes the scroll column so the button row is emitted as its sibling, not
                    // its child.
                    composer.endGroup(true)
                    // The row gets side padding of 16, symmetric padding of 16, and full width.
                    val rowModifier = SizeModifiers.fillMaxWidth(
                        PaddingModifiers.paddingSymmetric(PaddingModifiers.paddingSides(baseModifier, 0.0f, 0.0f, 16.0f, 0.0f, 11), 0.0f, 16.0f, 1),
                        1.0f,
                    )
                    val verticalAlignment = Alignments.centeredVertical
                    val rowPolicy = RowLayouts.measurePolicy(Arrangements.rowArrangement, verticalAlignment, composer, 54)
                    val rowKeyHash = composer.compoundKeyHash.hashCode()
                    val rowLocalMap = composer.currentLocalMap()
                    val rowMaterialized = ModifierMaterializer.materialize(composer, rowModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    NodeUpdater.set(composer, rowPolicy, setMeasurePolicy)
                    NodeUpdater.set(composer, rowLocalMap, setLocalMap)
                    SharedOutlines.setKeyHash(rowKeyHash, composer, setKeyHash, composer)
                    NodeUpdater.set(composer, rowMaterialized, setModifier)
                    ComposableLambdas.button(onConfirm, null, false, null, null, null, ButtonContents.label, composer, 805306368, 510)
                    composer.endGroup(true)
                    // Closes the outer column after the row.
                    composer.endGroup(true)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            else -> {
                // Every variant value not matched above, including negatives and values over 4,
                // renders a single topic row.
                val topic = captureRotation as TopicItem
                val selectedIds = captureClipboard as List<*>
                val onToggle = captureAction as Function1<Any?, Unit>
                val onOpen = captureData as Function1<Any?, Unit>
                val label = captureOnEdit as String
                val composer = composerArg as UiComposer
                val flags = flagsArg as Int
                if (composer.shouldExecute(1 and flags, (flags and 0x11) != 16)) {
                    // isSelected comes from CollectionsKt.G applied to selectedIds and the topic
                    // id.
                    val isSelected = CollectionsKt.G(selectedIds, topic.id)
                    // The click callback captures all four inputs, so a change to any one rebuilds
                    // ItemClickLambda.
                    val changed = composer.changed(onToggle) or composer.changedInstance(topic) or composer.changed(onOpen) or composer.changed(label)
                    var clickCallback = composer.rememberedValue()
                    if (changed || clickCallback === empty) {
                        clickCallback = ItemClickLambda(onToggle, topic, onOpen, label)
                        composer.updateRememberedValue(clickCallback)
                    }
                    TopicRows.row(topic, isSelected, clickCallback as Function1<Any?, Unit>, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
        }
    }
}
