/*
 * Result callback with two modes, chosen by the constructor used. Kind 0 completes a ResultSink's
 * task from a Status; kind 1 removes the pending result from a ClockProvider's pendingResults map.
 * callback holds the sink or the provider, and onResult casts it back according to kind.
 */
package unnamed;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class PendingResultCallback {
   public final int kind;
   public final PendingResult pendingResult;
   public final Object callback;

   public PendingResultCallback(PendingResult pendingResult, ResultSink sink, CallbackOptions options) {
      this.kind = 0;
      this.pendingResult = pendingResult;
      this.callback = sink;
   }

   public PendingResultCallback(ClockProvider provider, BasePendingResult pendingResult) {
      this.kind = 1;
      this.pendingResult = pendingResult;
      // A null provider throws NullPointerException here, before callback is set.
      Object checked = Objects.requireNonNull(provider);
      this.callback = (ClockProvider)checked;
   }

   public final void onResult(Status status) {
      switch(this.kind) {
      case 0:
         if (status.b()) {
            PendingResult pending = this.pendingResult;
            TimeUnit unit = TimeUnit.MILLISECONDS;
            BasePendingResult result = (BasePendingResult)pending;
            boolean notConsumed;
            if (!result.i) {
               notConsumed = true;
            } else {
               notConsumed = false;
            }

            // checkState gets this message together with whether result.i was false.
            CursorUtil.checkState("Result has already been consumed.", notConsumed);

            try {
               // If the zero-millisecond wait returns false, result.d receives Status.A; an
               // interrupt instead passes Status.y.
               if (!result.c.await(0L, unit)) {
                  result.d(Status.A);
               }
            } catch (InterruptedException e) {
               result.d(Status.y);
            }

            // Readiness is checked and result.g called only after those steps, and the sink then
            // receives null as its result.
            CursorUtil.checkState("Result is not ready.", result.e());
            result.g();
            ((ResultSink)this.callback).setResult(null);
         } else {
            ResultSink sink = (ResultSink)this.callback;
            ApiError error;
            // A non-null status.i selects ResolvableApiError; otherwise a plain ApiError is set as
            // the task's exception.
            if (status.i != null) {
               error = new ResolvableApiError(status);
            } else {
               error = new ApiError(status);
            }

            sink.task.setException(error);
         }
         break;
      default:
         ((Map)((ClockProvider)this.callback).pendingResults).remove((BasePendingResult)this.pendingResult);
      }

   }
}
