/*
 * Returns the generated qualifier serializer singleton as this type's serializer.
 */
package unnamed;

public final class QualifierSerializer {

    public final Serializer serializer() {
        return GeneratedQualifierSerializer.INSTANCE;
    }
}
