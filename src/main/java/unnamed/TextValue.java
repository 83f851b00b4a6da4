/*
 * Carries a single label string as a TextBase subtype, set once in the constructor.
 */
package unnamed;

public final class TextValue extends TextBase {

    public final String label;

    public TextValue(String label) {
        this.label = label;
    }
}
