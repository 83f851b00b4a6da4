/*
 * Passes API calls to the client's manager by posting them as messages to the manager's Handler,
 * then returns the same call object.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ResultTracker {
   /**
    * Backed by a WeakHashMap, so members are held weakly.
    */
   public static final Set activeResults = Collections.newSetFromMap(new WeakHashMap());
   public final ApiClient client;

   public ResultTracker(ApiClient client) {
      this.client = client;
   }

   public final ApiCall enqueueResult(ApiCall call) {
      // BasePendingResult.l is read only when call.pinned is false, and a null Boolean there would
      // throw on unboxing.
      call.pinned = call.pinned || (Boolean)BasePendingResult.l.get();
      ApiClient client = this.client;
      ApiManager manager = client.manager;
      manager.getClass();
      QueuedCall queued = new QueuedCall(call);
      AtomicInteger sequence = manager.sequence;
      // Carries the manager's sequence value, read once here, and is sent with what code 4.
      CallMessage message = new CallMessage(queued, sequence.get(), client);
      Handler handler = manager.handler;
      handler.sendMessage(handler.obtainMessage(4, message));
      return call;
   }
}
