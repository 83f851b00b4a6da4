/*
 * A form field node that backs one text input. At construction it finds its index in the field
 * registry, restores any stored value from the host settings, writes an initial FieldValue back to
 * the host and starts a node coroutine. createView builds a TextFieldView and copies stored text
 * into textState and, if it is empty, into the bound input. bindView starts view coroutines, and
 * resolveValue picks a check for entered text from the field type. valueState holds the chosen
 * selection and textState the current text.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public final class TextFieldNode extends FormFieldNode {

    public static final int NO_ID;

    public final int fieldIndex;

    public final RemoteSettings host;

    public final ValueState valueState;

    public final ValueState textState;

    public final int viewId;

    static {
        NO_ID = 0;
    }

    public TextFieldNode(FieldSpec fieldInfo, RemoteSettings host, NodeContext rc, FieldController controller) {
        super(fieldInfo, rc, controller);
        ParsedValue parsed;
        this.host = host;
        Object obj = rc.registry;
        FieldRegistry referenceResort = (FieldRegistry)obj;
        // One generated id per node, shared by getViewId and createView, so the view's id stays
        // stable across rebuilds.
        this.viewId = View.generateViewId();
        FieldKey selection = fieldInfo.key;
        this.fieldIndex = referenceResort.indexOf((FormSchema)fieldInfo.section.owner, selection.id);
        this.valueState = CoroutineScopeFactory.stateOf(null);
        this.textState = CoroutineScopeFactory.stateOf("");
        StoredValue existingValue = host.find(selection.id);
        if (existingValue != null) {
            // A stored value that fails to parse counts as missing instead of failing
            // construction.
            try {
                parsed = ValueParser.parse(existingValue);
            }
            catch (Exception e) {
                parsed = null;
            }
        } else {
            parsed = null;
        }
        // valueState must be set before the FieldValue is built, because the FieldValue reads the
        // selection back from it.
        this.valueState.set(parsed != null ? parsed.selection : null);
        // A disabled field gets an empty text default; an enabled one gets a DefaultValue holding
        // null.
        final FieldValue update = new FieldValue(fieldInfo.type, (SelectionOption)this.valueState.getValue(), selection.id,
                parsed != null ? parsed.message : null,
                !fieldInfo.options.enabled ? new DefaultValue(new TextDefault("", null, null)) : new DefaultValue(null));
        // Writes the initial value into the host within the controller's scope.
        this.host.put(update, controller.scope);
        CoroutineScopeFactory.launch(nodeScope, null, null, new NodeCoroutine(this, null, 28), 3);
        // textState still holds "" here, so bindText starts from empty text.
        bindText(selection.id, this.host, (String)this.textState.getValue(), this.textState, fieldInfo);
    }

    @Override
    public int getViewId() {
        return this.viewId;
    }

    @Override
    public View createView(Context context, ViewRequest request, FocusHint defaultFocus) {
        View view = new TextFieldView(context, this);
        view.setId(this.viewId);
        String selection = ((FieldSpec)this.descriptor).key.id;
        FieldValue dialogueItemSnapshot = (FieldValue)this.host.get(selection);
        if (dialogueItemSnapshot != null) {
            String value = dialogueItemSnapshot.text;
            if (value != null) {
                ValueState state;
                Object current;
                // Retry loop: compareAndSet repeats until the stored text replaces whatever value
                // it last read, so the stored text wins over a concurrent write.
                do {
                    state = this.textState;
                    current = state.getValue();
                } while (!state.compareAndSet(current, value));
                FieldViewHolder managed = (FieldViewHolder)this.boundView;
                if (managed != null) {
                    CharSequence text = TextFieldView.inputOf(managed.view).getText();
                    // Stored text only fills an empty input, so text already in the field is kept.
                    if (text == null || text.length() == 0) {
                        TextFieldView.inputOf(managed.view).setText(value);
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void bindView(View view) {
        TextFieldView fieldView = (TextFieldView) view;
        ValueState localState = CoroutineScopeFactory.stateOf(null);
        TaskScope scope = this.viewScope;
        CoroutineScopeFactory.launch(scope, null, null, new BackgroundTaskCoroutine(fieldView, this, localState, null, 7), 3);
        // The second coroutine starts only when the field's section has rules.
        if (RuleChecks.hasRules((ArrayList)((FieldSpec)this.descriptor).section.rules)) {
            CoroutineScopeFactory.launch(scope, null, null, new ViewCoroutine(fieldView, this, null, 23), 3);
        }
    }

    public final ValueCheck resolveValue(String value) {
        // Null or empty text gets no check.
        if (value != null) {
            int length = value.length();
            if (length != 0) {
                // Ordinal 0 gives a pattern check only if the field has a pattern; ordinal 2 gives
                // an option check only if a selection with an item exists; ordinals 1, 3 and 4
                // give none.
                switch (((FieldSpec)this.descriptor).type.ordinal()) {
                    case 0:
                        PatternCheck patternCheck;
                        ValuePattern numericFieldMatcher = ((FieldSpec)this.descriptor).pattern;
                        if (numericFieldMatcher != null) {
                            patternCheck = new PatternCheck(value, numericFieldMatcher);
                        } else {
                            patternCheck = null;
                        }
                        return patternCheck;
                    case 1:
                        return null;
                    case 2:
                        SelectionOption option = (SelectionOption)this.valueState.getValue();
                        if (option != null) {
                            OptionItem item = option.item;
                            if (item != null) {
                                return new OptionCheck(value, item);
                            }
                        }
                        return null;
                    case 3:
                        return null;
                    case 4:
                        return null;
                    default:
                        // Any other ordinal is reported as unreachable through FatalError.
                        FatalError.unreachable();
                        return null;
                }
            }
        }
        return null;
    }

    @Override
    public void unbindView(View view) {
        // Unbinding launches an update block instead of changing the view directly.
        this.launchUpdate(new SuspendLambda3(this, null, 10));
    }
}
