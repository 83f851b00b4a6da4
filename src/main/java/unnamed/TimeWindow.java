/*
 * Immutable holder of a start time, an end time and an inclusive flag, with no behaviour.
 */
package unnamed;

public final class TimeWindow {
  public final long startTime;
  public final long endTime;
  public final boolean inclusive;

  public TimeWindow(long startTime, long endTime, boolean inclusive) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.inclusive = inclusive;
  }
}
