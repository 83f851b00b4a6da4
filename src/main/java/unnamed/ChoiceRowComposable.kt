/*
 * Builds one keyed row of an animated choice. From transitionState it picks a TransitionSpec and
 * an ExitSpec for this key and keeps a TabSelection in step with the transition's states. It then
 * hands these, remembered handlers and the wrapped content to QuiteChoice. The remembered values
 * sit in composer slots read by rememberedValue in a fixed order, so the remember blocks must run
 * in the same order on every pass, or each block would read another block's value.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class ChoiceRowComposable(
    val key: Any?,
    val transitionState: StateCollectorHandle,
    val tabItem: TabItem?,
    val onSelect: (Any?) -> Any?,
    val pendingState: TabConfig,
    val modifierState: ModifierState,
    val content: ComposableLambda
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed are not 2, the body always runs; with 2, shouldExecute
        // decides, and a skip goes to skipToGroupEnd below.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            val transition = transitionState
            // Composer.Empty marks a slot that has never been filled, which forces each block
            // below to compute its value on the first pass.
            val empty = Composer.Empty

            // Transition spec for this key, recomputed when it becomes or stops being the target
            val targetChanged = composer.changed(key == transition.targetState.value)
            var transformValue = composer.rememberedValue()
            if (targetChanged || transformValue === empty) {
                // Three cases, taking segment A→B and target B as an example. Key B with a tabItem
                // uses onSelect(tabItem). A key C that is neither end of the segment uses a
                // TabItem of pendingState, A and C. Key A, or key B without a tabItem, uses
                // onSelect(pendingState).
                transformValue = if (key == transition.targetState.value && tabItem != null) {
                    onSelect(tabItem) as TransitionSpec
                } else if (key != transition.segment().initialState() && key != transition.segment().targetState()) {
                    onSelect(TabItem(pendingState, transition.segment().initialState(), key)) as TransitionSpec
                } else {
                    onSelect(pendingState) as TransitionSpec
                }
                composer.updateRememberedValue(transformValue)
            }
            val transform = transformValue as TransitionSpec

            // Exit spec for this key; no exit while it is the segment's target
            val isSegmentTarget = transition.segment().targetState() == key
            val isTarget = key == transition.targetState.value
            val exitChanged = composer.changed(isSegmentTarget) or composer.changed(isTarget)
            var exitValue = composer.rememberedValue()
            if (exitChanged || exitValue === empty) {
                // The result is also None when this key is the overall target and tabItem is set;
                // otherwise the TabItem takes key and the initial state in the opposite order to
                // the enter case.
                exitValue = if (transition.segment().targetState() != key && (key != transition.targetState.value || tabItem == null)) {
                    if (key != transition.segment().initialState() && key != transition.segment().targetState()) {
                        (onSelect(TabItem(pendingState, key, transition.segment().initialState())) as TransitionSpec).exit
                    } else {
                        (onSelect(pendingState) as TransitionSpec).exit
                    }
                } else {
                    ExitSpec.None
                }
                composer.updateRememberedValue(exitValue)
            }
            val exit = exitValue as ExitSpec

            var selectionValue = composer.rememberedValue()
            if (selectionValue === empty) {
                // The constructor value is overwritten straight away by the assignments below,
                // which run on every pass.
                selectionValue = TabSelection(key == transition.currentState.value)
                composer.updateRememberedValue(selectionValue)
            }
            val selection = selectionValue as TabSelection

            val enter = transform.enter
            val modifier: Modifier = ZIndexModifier(key, transform.zIndex.floatValue)
            selection.selected.value = key == transition.currentState.value
            // Enabled only when the key is the target but is neither the current state nor
            // stateHolder's current state; during A→B, for example, B stays enabled until it
            // becomes current.
            selection.enabled.value = !(key != transition.targetState.value
                    || key == transition.currentState.value
                    || key == transition.stateHolder.currentState())
            val childModifier = modifier.then(selection)

            // Rebuilt only when key is a different instance, not merely an equal one.
            val keyChanged = composer.changedInstance(key)
            var handlerValue = composer.rememberedValue()
            if (keyChanged || handlerValue === empty) {
                handlerValue = ChoiceSelectHandler(0, key)
                composer.updateRememberedValue(handlerValue)
            }
            val selectHandler = handlerValue as (Any?) -> Any?

            val exitSpecChanged = composer.changed(exit)
            var bindingValue = composer.rememberedValue()
            // A new ExitSpec from the block above yields a new binding.
            if (exitSpecChanged || bindingValue === empty) {
                bindingValue = ChoiceBinding(exit)
                composer.updateRememberedValue(bindingValue)
            }
            val binding = bindingValue as (Any?, Any?) -> Any?

            val rowContent = rememberComposableLambda(
                1831990167,
                true,
                ChoiceRowContent(key, modifierState, pendingState, content),
                composer
            )

            QuiteChoice(transitionState, selectHandler, childModifier, enter, exit, binding, rowContent, composer, 100663296)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
