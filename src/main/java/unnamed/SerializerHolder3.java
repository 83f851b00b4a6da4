/*
 * Returns ItemSerializer.INSTANCE as the ModelSerializer on every call.
 */
package unnamed;

public final class SerializerHolder3 {

    public SerializerHolder3() { }

    public final ModelSerializer serializer() {
        return ItemSerializer.INSTANCE;
    }
}
