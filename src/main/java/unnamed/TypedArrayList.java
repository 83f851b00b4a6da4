/*
 * Holds a mutable list of items and reports one TypeInfo shared by all instances, built once at
 * class load from gb8.a.b for this class.
 */
package unnamed;

import java.util.ArrayList;

public final class TypedArrayList implements TypedItem {
    public final static TypeInfo TYPE;

    public final ArrayList items;

    static {
        TYPE = new TypeInfo(gb8.a.b(TypedArrayList.class));
    }

    public TypedArrayList() {
        items = new ArrayList();
    }

    @Override
    public final TypeInfo getType() {
        return TYPE;
    }
}
