package uk.co.quarator.uas.plays;

/**
 * Domain model for a Play Action.
 */

public class UASAction {
  /**
   * Known action values; the constructor and setAction accept any string.
   */
  public static final String ENDED = "ended";
  public static final String LOVED = "loved";
  public static final String PAUSED = "paused";
  public static final String STARTED = "started";
  public static final String UNLOVED = "unloved";
  private String mAction;

  /**
   * UASAction constructor.
   *
   * @param action String value
   */
  public UASAction(String action) {
    mAction = action;
  }

  @Override
  public final boolean equals(Object object) {
    // Equal when the other object is a UASAction with an equal action string; the other action
    // must not be null.
    return !(!(object instanceof UASAction)
        || !((UASAction) object).getAction().equals(mAction));
  }

  /**
   * Returns the action.
   *
   * @return An action represented as a String.
   */
  public final String getAction() {
    return mAction;
  }

  /**
   * Sets the action.
   *
   * @param action String value
   */
  public final void setAction(String action) {
    mAction = action;
  }
}
