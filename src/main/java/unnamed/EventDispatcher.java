/*
 * Routes a value passed to h according to kind: kind 0 turns a Pair into a StateUpdate applied to
 * an AtomicStateHolder, any other kind hands the value to an EventHandler, and both paths return
 * Unit.a.
 */
package unnamed;

import kotlin.Pair;
import kotlin.Unit;

public final class EventDispatcher implements kq3 {
   public final int kind;
   public final Object receiver;
   public final Object argument;

   public EventDispatcher(int kind, Object receiver, Object argument) {
      this.kind = kind;
      this.receiver = receiver;
      this.argument = argument;
   }

   @Override
   public final Object h(Object p, az1 continuation) {
      int kind = this.kind;
      Object argument = this.argument;
      Object receiver = this.receiver;
      switch(kind) {
         case 0:
            Pair pair = (Pair)p;
            EmittedItem item = (EmittedItem)pair.d;
            // Unboxing means a null second component in the pair throws NullPointerException here.
            boolean flag = (Boolean)pair.e;
            ((AtomicStateHolder)receiver).update(new StateUpdate(item, flag, (UpdateTarget)argument, 4));
            return Unit.a;
         default:
            EmittedEvent event = (EmittedEvent)p;
            ((EventHandler)receiver).handle((HandlerTarget)argument, event);
            return Unit.a;
      }
   }
}
