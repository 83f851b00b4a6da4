/*
 * Continuation that records the resumed result, sets the sign bit of label, and re-enters
 * owner.execute with itself so that the owner can continue from its saved state.
 */
package unnamed;

public final class WrappedContinuation extends BaseContinuation {

  public final SuspendTarget owner;
  public Object result;
  public int label;

  public WrappedContinuation(SuspendTarget registry, ContinuationHandle completion) {
    super(completion);
    this.owner = registry;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Flags this call as a resumption
    this.label |= Integer.MIN_VALUE;
    return this.owner.execute(null, this);
  }
}
