/*
 * When resumed through s, stores the result, sets the sign bit of label while keeping its other
 * bits, and calls owner.fetch(null, this) again, returning what it returns.
 */
package unnamed;

public final class ResultContinuation extends cz1 {
   public Object result;
   public int label;
   public final WeatherRepository owner;

   public ResultContinuation(WeatherRepository owner, cz1 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object s(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.fetch(null, this);
   }
}
