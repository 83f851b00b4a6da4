/*
 * Exposes the a field of an oc5 as the "flags" property through the shared FLAGS instance; get
 * casts its argument to oc5, so any other type throws ClassCastException.
 */
package unnamed;

public final class ClassFlagsAccessor extends lq6 {
    public static final ClassFlagsAccessor FLAGS = new ClassFlagsAccessor(oc5.class, "flags", "getFlags$kotlin_metadata()I", 0);

    @Override
    public final Object get(Object obj) {
        return ((oc5) obj).a;
    }

    public ClassFlagsAccessor(Class owner, String name, String signature, int i) {
        super(owner, name, signature, i);
    }
}
