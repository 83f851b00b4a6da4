/*
 * x53 subclass that only forwards its z53 to the parent constructor.
 */
package unnamed;

public final class WrappedView extends x53 {

    public WrappedView(z53 z) {
        super(z);
    }
}
