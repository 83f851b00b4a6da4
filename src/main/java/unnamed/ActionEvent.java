/*
 * Serializes an action event as a JSON map with action, type and name entries, and adds a value
 * entry only when the instance is a ValueActionEvent; toJsonValue is final, so subclasses cannot
 * change this form.
 */
package unnamed;

public abstract class ActionEvent implements FormData {
    public final ActionKind action;
    public final ActionType type;
    public final String name;

    public ActionEvent(ActionKind actionKind, ActionType actionType, String str) {
        this.action = actionKind;
        this.type = actionType;
        this.name = str;
    }

    @Override
    public final JsonValue toJsonValue() {
        JsonMap empty = JsonMap.EMPTY;
        JsonMapBuilder builder = new JsonMapBuilder(1);
        builder.put("action", this.action);
        builder.put("type", this.type);
        builder.putString("name", this.name);
        if (this instanceof ValueActionEvent) {
            builder.put("value", ((ValueActionEvent) this).value);
        }
        JsonMap map = builder.build();
        return JsonValue.FACTORY.wrap(map);
    }
}
