/*
 * Lets one mutation hold the slot at a time. enqueue swaps the new request into an atomic
 * reference and cancels the request it replaced, unless the holder has higher priority, in which
 * case the newcomer is rejected with a CancellationException.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

public final class Mutator {

  public final AtomicReference current = new AtomicReference((Object) null);
  public final MutationQueue queue = new MutationQueue();

  /**
   * Runs block at MutationPriority.Default through a MutateBlock inside a new coroutine scope.
   */
  public static Object mutate$default(Mutator instance, Function1 block, MutationContinuation continuation) {
    return CoroutineScopeFactory.coroutineScope(new MutateBlock(MutationPriority.Default, instance, block, null, 4), continuation);
  }

  public final void enqueue(MutationRequest mutation) {
    MutationRequest request;
    do {
      request = (MutationRequest) this.current.get();
      // The priority check repeats whenever another thread swaps the slot before compareAndSet
      // succeeds.
      if (request != null && mutation.priority.compareTo(request.priority) < 0) {
        throw new CancellationException("Current mutation had a higher priority");
      }
    } while (!this.current.compareAndSet(request, mutation));

    // The replaced request's job is cancelled only after the swap has succeeded.
    if (request != null) {
      InterruptionStatus exception = new InterruptionStatus("Mutation interrupted", 0);
      request.job.cancel(exception);
    }
  }

  public Mutator() {
  }
}
