/*
 * A StateRegistry that hands canSave, save, consume and register unchanged to a
 * DefaultStateRegistry. Its results, including those for unknown or repeated keys, are exactly the
 * delegate's.
 */
package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class DelegatingRegistry implements StateRegistry {
    public final DefaultStateRegistry delegate;
    public final StateHolder factory;

    /**
     * Both arguments are stored as given; with a null registry, every method fails on its first
     * call.
     */
    public DelegatingRegistry(DefaultStateRegistry registry, StateHolder stateHolder) {
        this.delegate = registry;
        this.factory = stateHolder;
    }

    @Override // unnamed.StateRegistry
    public final boolean canSave(Object obj) {
        return this.delegate.canSave(obj);
    }

    @Override // unnamed.StateRegistry
    public final Map save() {
        return this.delegate.save();
    }

    @Override // unnamed.StateRegistry
    public final Object consume(String key) {
        return this.delegate.consume(key);
    }

    @Override // unnamed.StateRegistry
    public final RegistryEntry register(Function0 function0, String key) {
        return this.delegate.register(function0, key);
    }
}
