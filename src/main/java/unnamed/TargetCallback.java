/*
 * Function0 that works on a SelectionManager, with the kind choosing the action. Kind 0 reports
 * whether the manager is enabled and kind 1 selects all of the text. Any other kind runs an
 * optional callback.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TargetCallback implements Function0 {

    public final int kind;

    public final SelectionManager manager;

    public TargetCallback(SelectionManager manager, int i) {
        this.kind = i;
        this.manager = manager;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        SelectionManager manager = this.manager;
        switch (kind) {
            case 0:
                return Boolean.valueOf(!manager.disabled);
            case 1:
                // Selects all: the new range runs from 0 to the text length, so text "hello" gives
                // range 0 to 5.
                Selection newValue = SelectionManager.createValue(manager.currentValue().annotatedText, RangeUtils.range(0, manager.currentValue().annotatedText.text.length()));
                // Listeners are told about the new value before the manager records it as its own.
                manager.onValueChange.invoke(newValue);
                manager.lastRange = new Spacing(newValue.range);
                // The stored value keeps its text and takes the new range. updateState(true) then
                // refreshes state from these fields, so this order must be kept.
                manager.value = Selection.copyWith(manager.value, null, newValue.range, 5);
                manager.updateState(true);
                return Unit.INSTANCE;
            default:
                Function0 callback = manager.callback;
                // A null callback is skipped and Unit is still returned.
                if (callback != null) {
                    callback.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
