/*
 * An mw8 mapping that returns its float input unchanged.
 */
package unnamed;

public final class IdentityFloatMapping implements mw8 {

    @Override
    public final float a(float value) {
        return value;
    }
}
