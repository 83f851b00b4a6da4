/*
 * Continuation for ValueUpdater.emit: when resumed it saves the result, sets the sign bit of label
 * and calls emit again with itself.
 */
package unnamed;

public final class PagerContinuation extends BaseContinuation {
   public Object result;
   public int label;
   public final ValueUpdater owner;

   public PagerContinuation(ValueUpdater owner, BaseContinuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.emit(null, 0.0F, this);
   }
}
