/*
 * Exposes one shared instance whose serializer is built lazily by a factory lambda in publication
 * mode, on the first serializer() call rather than at class load.
 */
package unnamed;

@SerializableMarker
public final class SerializerHolder2 {
    public static final SerializerHolder2 INSTANCE = new SerializerHolder2();
    public static final NullableValue lazySerializer = LazyFactory.create(LazyMode.PUBLICATION, new SerializerFactoryLambda(19));

    public final TypeSerializer serializer() {
        return (TypeSerializer) lazySerializer.getValue();
    }
}
