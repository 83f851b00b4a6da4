/*
 * Base for a callable backed by a reflective Method. It keeps the declared parameter list and the
 * method's return type, returns null from b() and false from c(), and offers an argument-count
 * check to run before invoking.
 */
package unnamed;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

public abstract class ReflectiveCallable implements a61 {

    public final Method method;
    public final List parameters;
    public final Class returnType;

    public ReflectiveCallable(Method method, List parameters) {
        this.method = method;
        this.parameters = parameters;
        // The return type is read once here and returned by h(). getClass is a null check.
        Class returnType = method.getReturnType();
        returnType.getClass();
        this.returnType = returnType;
    }

    @Override
    public final List a() {
        return this.parameters;
    }

    @Override
    public final Member b() {
        return null;
    }

    @Override
    public final boolean c() {
        return false;
    }

    public final void checkArgumentCount(Object[] args) {
        args.getClass();
        List list = this.parameters;
        // When the parameter count and args.length differ, for example 2 against 3, a message
        // naming both counts goes to ErrorReporter.k.
        if (list.size() != args.length) {
            ErrorReporter.k(CommonUtils.appendIntAndString(new StringBuilder("Callable expects ").append(list.size()).append(" arguments, but "), args.length, " were provided."));
        }
    }

    @Override
    public final Type h() {
        return this.returnType;
    }
}
