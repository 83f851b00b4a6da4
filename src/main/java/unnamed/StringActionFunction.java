package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs one of five actions on its argument, chosen by variant, using the two stored strings.
 * Variant 0 looks up a trigger data row by schedule id and trigger id over a database connection.
 * Variants 1 to 3 and any other value write an accessibility description to a semantics receiver,
 * joining the strings with a comma, a space or a newline. Variants 2 and 3 also set the kind to 0,
 * and variant 3 adds a fixed test tag.
 */
public final class StringActionFunction implements Function1 {
    public final int variant;
    public final String first;
    public final String second;

    /**
     * Always selects the database lookup; the dao parameter is not stored.
     */
    public StringActionFunction(String first, String second, TriggerDao dao) {
        this.variant = 0;
        this.first = first;
        this.second = second;
    }

    public StringActionFunction(int variant, String first, String second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.variant) {
                case 0: {
                    DbConnection connection = (DbConnection) obj;
                    // The first string binds to scheduleId and the second to triggerId, and LIMIT
                    // 1 means at most one row is read.
                    DbStatement statement = connection.prepare("SELECT * FROM automation_trigger_data WHERE scheduleId = ? AND triggerId = ? LIMIT 1");
                    Object result = null;
                    try {
                        statement.bindText(1, this.first);
                        statement.bindText(2, this.second);
                        // Column indexes are resolved by name, so a missing column fails before
                        // any row is read.
                        int idIndex = StatementColumns.columnIndexOrThrow(statement, "id");
                        int triggerIdIndex = StatementColumns.columnIndexOrThrow(statement, "triggerId");
                        int scheduleIdIndex = StatementColumns.columnIndexOrThrow(statement, "scheduleId");
                        int stateIndex = StatementColumns.columnIndexOrThrow(statement, "state");
                        // Without a matching row, result stays null and null is returned.
                        if (statement.step()) {
                            int id = (int) statement.getLong(idIndex);
                            String triggerId = statement.getText(triggerIdIndex);
                            String scheduleId = statement.getText(scheduleIdIndex);
                            String state = null;
                            if (!statement.isNull(stateIndex)) {
                                state = statement.getText(stateIndex);
                            }
                            JsonData json = JsonConverters.parseJson(state);
                            // The state column is parsed to JSON, and a null parse result throws
                            // instead of producing a record with null data.
                            if (json == null) {
                                throw new IllegalStateException("Expected NON-NULL 'com.urbanairship.json.JsonValue', but it was NULL.");
                            }
                            result = new TriggerData(id, triggerId, scheduleId, json);
                        }
                    } finally {
                        // Closes the statement on success, on no row, and when parsing throws.
                        statement.close();
                    }
                    return result;
                }
                case 1:
                    SemanticsSetters.setDescription((SemanticsReceiver) obj, this.first + ", " + this.second);
                    return Unit.INSTANCE;
                case 2: {
                    SemanticsReceiver receiver = (SemanticsReceiver) obj;
                    SemanticsSetters.setKind(receiver, 0);
                    SemanticsSetters.setDescription(receiver, this.first + " " + this.second);
                    return Unit.INSTANCE;
                }
                case 3: {
                    SemanticsReceiver receiver = (SemanticsReceiver) obj;
                    SemanticsSetters.setKind(receiver, 0);
                    SemanticsSetters.setDescription(receiver, this.first + " " + this.second);
                    SemanticsSetters.setTag(receiver, "ListSearchLocationItem");
                    return Unit.INSTANCE;
                }
                // Covers variant 4 and any other value, negative ones included.
                default: {
                    SemanticsReceiver receiver = (SemanticsReceiver) obj;
                    SemanticsSetters.setDescription(receiver, this.first + "\n" + this.second);
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable th) {
            // Passes any exception from the database calls through without wrapping it.
            throw rethrowUnchecked(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
