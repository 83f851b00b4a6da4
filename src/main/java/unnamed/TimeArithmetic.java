/*
 * Declares long-valued time arithmetic (saturated add and subtract, multiply, divide, remainder,
 * negate), conversions, and an infinity check.
 */
package unnamed;

public interface TimeArithmetic {
  boolean isInfinite();

  long subtractSaturated(long left, long right);

  long toMillis(long value);

  long addSaturated(long left, long right);

  long remainder(long left, long right);

  long multiply(long left, long right);

  long negate(long value);

  long toSeconds();

  TimeRange toRange(long value);

  long divide(long left, long right);
}
