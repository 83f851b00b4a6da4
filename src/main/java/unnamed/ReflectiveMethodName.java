/*
 * A member signature backed by a reflected Method; describe hands the method to the shared
 * MemberSignature.ofMethod formatter.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ReflectiveMethodName extends MemberSignature {

    public final Method method;

    public ReflectiveMethodName(Method method) {
        this.method = method;
    }

    @Override
    public final String describe() {
        return MemberSignature.ofMethod(method);
    }

}
