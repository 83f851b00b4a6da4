/*
 * Typed constant whose value is a TypedArgument. resolveType ignores the module and returns that
 * argument's type, so value must be a TypedArgument whichever constructor built it.
 */
package unnamed;

public final class TypeReference extends TypedConstant {
    public TypeReference(TypedArgument argumentType) {
        super(argumentType);
    }

    @Override
    public final TypeDescriptor resolveType(ModuleContext module) {
        return ((TypedArgument) this.value).getType();
    }

    public TypeReference(Object value) {
        super(value);
    }
}
