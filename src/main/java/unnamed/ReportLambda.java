/*
 * Handles three kinds of values emitted to one callback, chosen by the tag fixed at construction:
 * an int selection that is submitted to remote settings and then stored, a Unit signal passed on
 * to ReportActions.onSignal, and a ViewState that toggles the sticky button. Each branch returns
 * Unit.INSTANCE.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;

public final class ReportLambda implements kq3 {
    public final int tag;
    public final ReportOwner owner;

    public ReportLambda(ReportOwner reportOwner, int i) {
        this.tag = i;
        this.owner = reportOwner;
    }

    @Override
    public final Object h(Object obj, az1 continuation) {
        switch (this.tag) {
            case 0:
                int intValue = ((Number) obj).intValue();
                ReportOwner reportOwner = this.owner;
                RemoteSettings remoteSettings = reportOwner.remoteSettings;
                ReportData reportData = (ReportData) reportOwner.model;
                String str = reportData.info.id;
                Integer value = new Integer(intValue);
                Integer selected = new Integer(intValue);
                ValueCategory category = reportData.category;
                ValueLevel level = ValueLevel.Companion.fromInt(intValue);
                // Extras exist only when the report has a category and fromInt maps the value to a
                // level; otherwise the entry carries null extras.
                Map extras = category != null && level != null ? m56.b(new Pair<>(category, level)) : null;
                ValueHolder holder;
                // A negative selection such as -1 with options enabled submits an empty holder;
                // any other value, for example 2, sends an entry wrapping 2 and the extras.
                if (selected.intValue() <= -1 && reportData.options.enabled) {
                    holder = new ValueHolder(null);
                } else {
                    ValueEntry entry = new ValueEntry(selected, null, extras);
                    holder = new ValueHolder(entry);
                }
                remoteSettings.submit(new ValueUpdate(str, value, holder), reportOwner.target.id);
                if (ItemListUtil.requiresFormInput((ArrayList) reportData.form.entries)) {
                    reportOwner.track(EventType.FORM_INPUT, new Integer(intValue));
                }
                rn9 mutableStateFlow = reportOwner.selectedValue;
                Object current;
                // Re-reads the stored value and calls l with it and the new value, retrying until
                // l returns true.
                do {
                    current = mutableStateFlow.getValue();
                    ((Number) current).intValue();
                } while (!mutableStateFlow.l(current, new Integer(intValue)));
                return Unit.INSTANCE;
            case 1:
                Unit unit = (Unit) obj;
                EventTypeCompanion companion = EventType.Companion;
                ReportActions.onSignal(this.owner);
                return Unit.INSTANCE;
            default:
                ViewState viewState = (ViewState) obj;
                StickyButton stickyButton = (StickyButton) this.owner.button;
                // A null button is skipped, so a view state that arrives while no button is set
                // changes nothing.
                if (stickyButton != null) {
                    stickyButton.setEnabled(viewState.buttonEnabled);
                }
                return Unit.INSTANCE;
        }
    }
}
