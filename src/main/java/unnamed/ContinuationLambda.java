/*
 * Holds four tiny suspend lambda bodies selected by branch. invoke casts its three arguments for
 * that branch, builds a new instance with arity 3 around the given continuation, and runs
 * invokeSuspend with Unit.
 */
package unnamed;

import kotlin.Unit;

public final class ContinuationLambda extends SuspendLambda implements BindingFactory {
    /**
     * Selects the body to run; invoke keeps 0, 1 and 2 as they are and maps every other value to
     * 3.
     */
    public final int branch;

    public ContinuationLambda(int arity, Continuation completion, int branch) {
        super(arity, completion);
        this.branch = branch;
    }

    /**
     * Branch 2 ignores invokeSuspend's result and always returns FALSE; the other branches return
     * whatever invokeSuspend yields.
     */
    @Override
    public final Object invoke(Object first, Object obj, Object obj2) {
        int i = this.branch;
        if (i == 0) {
            CoroutineScopeHolder scope = (CoroutineScopeHolder) first;
            long position = ((LongResult) obj).value;
            Continuation continuation = (Continuation) obj2;
            return new ContinuationLambda(3, continuation, 0).invokeSuspend(Unit.INSTANCE);
        } else if (i == 1) {
            CoroutineScopeHolder scope = (CoroutineScopeHolder) first;
            ((Number) obj).floatValue();
            Continuation continuation = (Continuation) obj2;
            return new ContinuationLambda(3, continuation, 1).invokeSuspend(Unit.INSTANCE);
        } else if (i != 2) {
            FlowScope flowScope = (FlowScope) first;
            long position = ((LongResult) obj).value;
            Continuation continuation = (Continuation) obj2;
            return new ContinuationLambda(3, continuation, 3).invokeSuspend(Unit.INSTANCE);
        } else {
            ((Number) first).intValue();
            Throwable error = (Throwable) obj;
            Continuation continuation = (Continuation) obj2;
            new ContinuationLambda(3, continuation, 2).invokeSuspend(Unit.INSTANCE);
            return Boolean.FALSE;
        }
    }

    /**
     * throwOnFailure rethrows when obj carries a failed result; no branch suspends, so each one
     * finishes immediately.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.branch;
        if (i == 0) {
            CommonUtils suspended = CommonUtils.COROUTINE_SUSPENDED;
            ResultUtils.throwOnFailure(obj);
            return Unit.INSTANCE;
        } else if (i == 1) {
            CommonUtils suspended = CommonUtils.COROUTINE_SUSPENDED;
            ResultUtils.throwOnFailure(obj);
            return Unit.INSTANCE;
        } else if (i == 2) {
            CommonUtils suspended = CommonUtils.COROUTINE_SUSPENDED;
            ResultUtils.throwOnFailure(obj);
            return Boolean.FALSE;
        } else {
            CommonUtils suspended = CommonUtils.COROUTINE_SUSPENDED;
            ResultUtils.throwOnFailure(obj);
            return Unit.INSTANCE;
        }
    }
}
