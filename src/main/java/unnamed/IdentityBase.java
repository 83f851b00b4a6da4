/*
 * Abstract base that stores a UUID, an mbb value and a LinkedHashSet as final public fields, all
 * set once at construction; the set is kept by reference.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.UUID;

public abstract class IdentityBase {

    public final UUID uuid;
    public final mbb config;
    public final LinkedHashSet entries;

    public IdentityBase(UUID uuid, mbb config, LinkedHashSet linkedHashSet) {
        this.uuid = uuid;
        this.config = config;
        this.entries = linkedHashSet;
    }
}
