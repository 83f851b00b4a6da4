/*
 * Supplies the shared ItemSerializer instance through a single accessor.
 */
package unnamed;

public final class SerializerHolder {
    public final p85 serializer() {
        return ItemSerializer.INSTANCE;
    }
}
