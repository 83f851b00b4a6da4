/*
 * Returns the shared p85 held in oua.a on every call.
 */
package unnamed;

public final class SerializerProvider {
    public final p85 serializer() {
        return oua.a;
    }
}
