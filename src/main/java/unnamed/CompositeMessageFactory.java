/*
 * Routes each message class to the first factory in the array that supports it, so array order
 * decides which factory wins when several do.
 */
package unnamed;

public final class CompositeMessageFactory implements MessageFactory {
    /**
     * Must be set before any call; both methods iterate it directly.
     */
    public MessageFactory[] factories;

    @Override
    public final boolean isSupported(Class cls) {
        for (MessageFactory factory : this.factories) {
            if (factory.isSupported(cls)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final MessageInfo create(Class cls) {
        for (MessageFactory factory : this.factories) {
            if (factory.isSupported(cls)) {
                return factory.create(cls);
            }
        }
        // With no supporting factory the failure goes through ErrorHelpers.fail; null is returned
        // only if that call comes back.
        ErrorHelpers.fail("No factory is available for message type: ".concat(cls.getName()));
        return null;
    }
}
