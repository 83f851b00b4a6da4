/*
 * Lets an implementing type expose its BufferBehavior through one getter.
 */
package unnamed;

public interface HasBehavior {
    BufferBehavior getBehavior();
}
