/*
 * Dispatches each value passed to invoke to one of two static NewSessionStarted callbacks, chosen
 * by kind, with the stored NewSessionStarted as the first argument.
 */
package unnamed;

import uk.co.quarator.smpan.stats.av.NewSessionStarted;

public final class NewSessionStartedConsumer implements bc3 {
   public final int kind;
   public final NewSessionStarted started;

   public NewSessionStartedConsumer(NewSessionStarted newSessionStarted, int kind) {
      this.kind = kind;
      this.started = newSessionStarted;
   }

   @Override
   public final void invoke(Object p) {
      int kind = this.kind;
      NewSessionStarted started = this.started;
      switch (kind) {
         // Only 0 selects b with a jr4; every other kind casts to ym7 and calls a.
         case 0:
            NewSessionStarted.b(started, (jr4)p);
            break;
         default:
            NewSessionStarted.a(started, (ym7)p);
      }
   }
}
