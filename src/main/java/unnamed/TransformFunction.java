/*
 * Function type with a single seven-argument invoke that returns an Object.
 */
package unnamed;

public interface TransformFunction extends BaseFunction {
    Object invoke(Object obj, Integer num, ModifierChain modifier, Boolean bool, Object obj2, ParamSource paramSource, Integer num2);
}
