package uk.co.quarator.uas.plays;

/**
 * Domain model for a UASPlayOffset.
 */
public class UASPlayOffset {
  private int mPlayOffsetValue;

  /**
   * UASPlayOffset constructor.
   *
   * @param stringPlayOffset String, representing the playOffset value
   */
  public UASPlayOffset(String stringPlayOffset) {
    // "42" yields 42, while null, "abc" or a number outside the int range yields -1.
    int playOffset;
    try {
      playOffset = Integer.parseInt(stringPlayOffset);
    } catch (NumberFormatException e) {
      playOffset = -1;
    }
    mPlayOffsetValue = playOffset;
  }

  /**
   * UASPlayOffset constructor.
   *
   * @param playOffset int, representing the playOffset value
   */
  public UASPlayOffset(int playOffset) {
    mPlayOffsetValue = playOffset;
  }

  @Override
  public final boolean equals(Object object) {
    // Equal only to another UASPlayOffset holding the same integer, so two unparsable inputs
    // compare equal at -1.
    return object instanceof UASPlayOffset
        && ((UASPlayOffset) object).getPlayOffsetValue() == mPlayOffsetValue;
  }

  /**
   * Returns the playOffsetValue field.
   *
   * @return playOffsetValue
   */
  public final int getPlayOffsetValue() {
    return mPlayOffsetValue;
  }

  /**
   * Returns the playOffset time as a String format.
   *
   * @return mPlayOffsetValue String, representing the playOffset value
   */
  public final String getStringPlayOffsetValue() {
    return String.valueOf(mPlayOffsetValue);
  }
}
