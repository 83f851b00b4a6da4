/*
 * Stores each resumed item in the tracker's value and then throws a SuspensionSignal carrying this
 * object, so resume never returns normally; both kind branches behave the same.
 */
package unnamed;

public final class SuspendedReturn implements SuspendFunction2 {
  public final int kind;
  public final PointerTracker itemPointer;

  public SuspendedReturn(PointerTracker itemPointer, int kind) {
    this.kind = kind;
    this.itemPointer = itemPointer;
  }

  @Override
  public final Object resume(Object item, ContinuationHandle completion) {
    int kind = this.kind;
    PointerTracker itemPointer = this.itemPointer;
    switch (kind) {
    case 0:
      itemPointer.value = item;
      throw new SuspensionSignal(this);
    default:
      itemPointer.value = item;
      throw new SuspensionSignal(this);
    }
  }
}
