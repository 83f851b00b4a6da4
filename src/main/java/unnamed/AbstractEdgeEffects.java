/*
 * Abstract subtype of EffectsBase that declares no members of its own.
 */
package unnamed;

public abstract class AbstractEdgeEffects extends EffectsBase {
}
