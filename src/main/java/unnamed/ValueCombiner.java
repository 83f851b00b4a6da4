/*
 * Function type that combines four arguments into one result.
 */
package unnamed;

public interface ValueCombiner extends FunctionMarker {
    Object combine(Object obj, Object obj2, Object obj3, Object obj4);
}
