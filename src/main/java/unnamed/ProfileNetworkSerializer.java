/*
 * Returns the generated profile serializer singleton as this type's serializer.
 */
package unnamed;

import uk.co.quarator.authtoolkit.profiles.network.GeneratedProfileSerializer;

public final class ProfileNetworkSerializer {

    public final Serializer serializer() {
        return GeneratedProfileSerializer.INSTANCE;
    }
}
