/*
 * serializer() hands back OwnerSerializer.instance; nothing is created per call.
 */
package unnamed;

public final class SerializerCompanion {
   public final p85 serializer() {
      return OwnerSerializer.instance;
   }
}
