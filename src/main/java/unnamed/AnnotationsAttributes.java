/*
 * Reads the annotations stored in a tja attribute set through a key built once during static init,
 * falling back to u68.e when none are present.
 */
package unnamed;

public abstract class AnnotationsAttributes {

    public static final f85[] delegates;
    public static final c06 annotationsKey;

    static {
        // This property descriptor is turned by the gb8 factory into the single delegate that
        // annotationsOf passes to the key.
        py7 property = new py7(AnnotationsAttributes.class, "annotationsAttribute", "getAnnotationsAttribute(Lorg/jetbrains/kotlin/types/TypeAttributes;)Lorg/jetbrains/kotlin/types/AnnotationsTypeAttribute;", 1);
        hb8 factory = gb8.a;
        delegates = new f85[]{factory.g(property)};
        gc2 registry = tja.e;
        w55 kclass = factory.b(sv.class);
        registry.getClass();
        String qualifiedName = kclass.b();
        qualifiedName.getClass();
        // The tja.e registry maps sv's qualified name to an integer id. That id, with 4, builds
        // the lookup key.
        int typeId = registry.M0(qualifiedName);
        annotationsKey = new c06(typeId, 4);
    }

    public static final pv annotationsOf(tja typeAttributes) {
        typeAttributes.getClass();
        f85 delegate = delegates[0];
        sv annotationData = (sv) annotationsKey.j(delegate, typeAttributes);
        // Either a missing sv entry or one whose a field is null leads to the u68.e fallback, so
        // callers never get null.
        if (annotationData != null) {
            pv annotations = annotationData.a;
            if (annotations != null) {
                return annotations;
            }
        }
        return u68.e;
    }
}
