/*
 * Continuation for ApiFetcher.fetchEntity: on resume it saves the result, flags label and calls
 * fetchEntity again with itself.
 */
package unnamed;

public final class AdapterContinuation extends BaseContinuation {
   public Object result;
   public int label;
   public final ApiFetcher owner;

   public AdapterContinuation(ApiFetcher owner, BaseContinuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets only the sign bit and leaves the lower bits of label intact.
      this.label |= Integer.MIN_VALUE;
      return this.owner.fetchEntity(null, null, null, this);
   }
}
