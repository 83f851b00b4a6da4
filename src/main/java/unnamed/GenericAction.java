/*
 * A Function1 whose invoke() does one of four jobs picked by mode, using the stored offset and
 * source together with the call argument. The jobs are: reading a page of stored events, storing a
 * k1 result on a holder, calling a scope for a run of indices, and inserting a collection into a
 * list. The two constructors differ only in argument order. Any Throwable from a job propagates
 * unwrapped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class GenericAction implements Function1 {
    // Selects which action invoke() performs.
    public final int mode;
    /**
     * Serves as the row limit in mode 0, the k1 argument in mode 1, the base index in mode 2, and
     * the insert index otherwise.
     */
    public final int offset;
    public final Object source;

    public GenericAction(int i, Object obj, int mode) {
        this.mode = mode;
        this.offset = i;
        this.source = obj;
    }

    public GenericAction(Object obj, int i, int mode) {
        this.mode = mode;
        this.source = obj;
        this.offset = i;
    }

    @Override
    public Object invoke(Object obj) {
        try {
            switch (mode) {
                // Reads at most offset rows in ascending id order; the limit is bound to parameter
                // 1.
                case 0: {
                    lc3 eventStore = (lc3) source;
                    oq8 delegate = ((oq8) obj);
                    tq8 sqlStatementPrepareStatement = delegate.Q("SELECT id, eventId, data FROM events ORDER BY id ASC LIMIT ?");
                    ArrayList arrayList;
                    try {
                        sqlStatementPrepareStatement.a((long) offset, 1);

                        arrayList = new ArrayList();
                        while (sqlStatementPrepareStatement.N()) {
                            // The id column is read but its value is not kept.
                            sqlStatementPrepareStatement.getLong(0);
                            String string = sqlStatementPrepareStatement.D(1);
                            String string2 = sqlStatementPrepareStatement.isNull(2) ? null : sqlStatementPrepareStatement.D(2);
                            hy1 converters = eventStore.c;
                            i35 jsonValue = hy1.l(string2);
                            // A row whose converted value is null aborts the whole read with
                            // IllegalStateException. The statement is still closed by the finally
                            // block.
                            if (jsonValue == null) {
                                throw new IllegalStateException("Expected NON-NULL 'com.urbanairship.json.JsonValue', but it was NULL.");
                            }
                            arrayList.add(new oc3(string, jsonValue));
                        }
                    } finally {
                        sqlStatementPrepareStatement.close();
                    }
                    return arrayList;
                }
                // Stores k1(offset) in the holder's d field and also returns it.
                case 1: {
                    v98 holder = (v98) source;
                    boolean result = ((lt3) obj).k1(offset);
                    holder.d = result;
                    return result;
                }
                case 2: {
                    ej5 owner = (ej5) source;
                    ol5 scope = (ol5) obj;
                    zj2 state = owner.a;
                    vg9 snapshot = p84.z();
                    Function1 readObserver = snapshot != null ? snapshot.e() : null;
                    p84.W(snapshot, p84.K(snapshot), readObserver);
                    // Uses scope.a as the call count, or 2 when it is -1. For example, offset 5
                    // with a = -1 calls a(5) and a(6).
                    int count = 2;
                    if (scope.a != -1) {
                        count = scope.a;
                    }
                    for (int index = 0; index < count; index++) {
                        scope.a(offset + index);
                    }
                    return Unit.a;
                }
                default: {
                    // Inserts source at index offset and returns List.addAll's result, which is
                    // true when the list changed. An offset beyond the list's size throws.
                    return Boolean.valueOf(((List) obj).addAll(offset, (Collection) source));
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
