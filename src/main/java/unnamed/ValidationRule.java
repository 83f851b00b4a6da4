/*
 * Two descriptor checks chosen by kind, shared as typeParameterRule (0) and varargsRule (1). Kind
 * 0 builds a KProperty type and passes when it is a subtype of the function's second value
 * parameter type. Kind 1 fails any function that has a parameter with a default value or a vararg
 * element type. Both kinds get their message from the same helper.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ValidationRule implements DescriptorCheck {
    public static final ValidationRule typeParameterRule = new ValidationRule(0);
    public static final ValidationRule varargsRule = new ValidationRule(1);
    public final int kind;

    public ValidationRule(int kind) {
        this.kind = kind;
    }

    @Override
    public final String checkMessage(FunctionDescriptor descriptor) {
        // Both branches call the same helper with this rule, so the switch does not change the
        // result.
        switch (this.kind) {
            case 0:
                return CheckDefaults.defaultMessage(this, descriptor);
            default:
                return CheckDefaults.defaultMessage(this, descriptor);
        }
    }

    @Override
    public final boolean isSatisfied(FunctionDescriptor descriptor) {
        int kind = this.kind;
        boolean satisfied = false;
        switch (kind) {
            case 0:
                {
                    // get(1) requires at least two value parameters; with fewer it throws
                    // IndexOutOfBoundsException.
                    VariableDescriptor parameter = (ValueParameterDescriptor) descriptor.getValueParameters().get(1);
                    ClassId callableClassId = ReflectionTypes.callableClassId;
                    parameter.getClass();
                    int marker = ParameterChecks.MARKER;
                    ModuleDescriptor module = DescriptorModules.moduleOf(parameter);
                    module.getClass();
                    callableClassId.getClass();
                    // If KProperty is not found in the parameter's module, expectedType stays null
                    // and the check returns false.
                    ClassDescriptor kPropertyDescriptor = ModuleLookup.findClass(module, StandardClassIds.kProperty);
                    SimpleType expectedType;
                    if (kPropertyDescriptor == null) {
                        expectedType = null;
                    } else {
                        TypeAttributes.Companion.getClass();
                        TypeAttributes attributes = TypeAttributes.EMPTY;
                        List supertypes = kPropertyDescriptor.getTypeConstructor().getSupertypes();
                        supertypes.getClass();
                        // The element obtained here must be non-null, or getClass throws
                        // NullPointerException; it becomes the single type argument of the
                        // KProperty type.
                        Object first = CollectionsKt.f0(supertypes);
                        first.getClass();
                        TypeReference supertype = (TypeReference) first;
                        expectedType = TypeFactory.simpleType(attributes, kPropertyDescriptor, CollectionsKt.listOf(new TypeProjection(supertype)));
                    }
                    if (expectedType != null) {
                        KotlinType type = parameter.getType();
                        type.getClass();
                        // Nullability is removed from the parameter type before the comparison, so
                        // a nullable parameter is judged as if it were non-null.
                        UnwrappedType parameterType = TypeUtils.withNullability(type, false);
                        satisfied = TypeChecker.DEFAULT.isSubtypeOf(expectedType, parameterType);
                    }
                    return satisfied;
                }
            default:
                {
                    List parameters = descriptor.getValueParameters();
                    parameters.getClass();
                    // The check fails at the first parameter that has a default value or a vararg
                    // element type; an empty list, or one of plain parameters only, passes.
                    if (!parameters.isEmpty()) {
                        for (ValueParameterDescriptor valueParameter : (List<ValueParameterDescriptor>) parameters) {
                            if (!ParameterChecks.hasDefaultValue(valueParameter) && valueParameter.varargElementType == null) {
                                continue;
                            }
                            // satisfied is still false here, so this returns false.
                            return satisfied;
                        }
                    }
                    return true;
                }
        }
    }

    @Override
    public final String getDescription() {
        switch (this.kind) {
            case 0:
                return "second parameter must be of type KProperty<*> or its supertype";
            default:
                return "should not have varargs or parameters with default values";
        }
    }
}
