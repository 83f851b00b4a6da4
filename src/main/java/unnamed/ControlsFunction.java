/*
 * Captures seven values at construction and, each time k is called, forwards them to ox7.b
 * together with the first argument (cast to u54) and the result of pf4.Y(49), returning Unit.a.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ControlsFunction implements Function2 {
   public final Function0 supplier;
   public final gm6 state;
   public final long timestamp;
   public final float startFraction;
   public final long position;
   public final int mode;
   public final float volume;

   public ControlsFunction(Function0 supplier, gm6 state, long timestamp, float startFraction, long position, int mode, float volume, int flags) {
      this.supplier = supplier;
      this.state = state;
      this.timestamp = timestamp;
      this.startFraction = startFraction;
      this.position = position;
      this.mode = mode;
      this.volume = volume;
   }

   @Override
   public final Object k(Object p, Object p2) {
      u54 composer = (u54)p;
      int changed = pf4.Y(49);
      ox7.b(this.supplier, this.state, this.timestamp, this.startFraction, this.position, this.mode, this.volume, composer, changed);
      return Unit.a;
   }
}
