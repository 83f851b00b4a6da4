package uk.co.quarator.uas.plays;

/**
 * Builder for the UASPlay object
 */

public class UASPlayBuilder {
  /**
   * Every field stays null until its setter is called; build performs no checks and may be called
   * repeatedly, each time returning a new play.
   */
  private UASAction mAction;
  private String mResourceId;
  private String mResourceType;
  private UASPlayActionContext mUASPlayActionContext;

  /**
   * UASPlayBuilder Constructor
   */
  public UASPlayBuilder() {
  }

  /**
   * UASPlayBuilder Constructor; the argument is ignored.
   *
   * @param ignored unused value
   */
  public UASPlayBuilder(int ignored) {
  }

  /**
   * Build method for UASPlayBuilder.
   *
   * @return UASPlay object
   */
  public final UASPlay build() {
    return new UASPlay(mResourceType, mResourceId, mAction, mUASPlayActionContext);
  }

  /**
   * Sets the mAction field.
   *
   * @param action An action represented as a UASAction.
   * @return UASPlayBuilder               reference to itself
   */
  public final UASPlayBuilder setAction(UASAction action) {
    mAction = action;
    return this;
  }

  /**
   * Sets the resource id representing the series/episode etc.
   *
   * @param resourceId String value
   * @return UASPlayBuilder reference to itself
   */
  public final UASPlayBuilder setResourceId(String resourceId) {
    mResourceId = resourceId;
    return this;
  }

  /**
   * Sets the resource type (series, episode, vcs etc)
   *
   * @param resourceType String value
   * @return UASPlayBuilder reference to itself
   */
  public final UASPlayBuilder setResourceType(String resourceType) {
    mResourceType = resourceType;
    return this;
  }

  /**
   * Optional; when left unset the built play has no action context and cannot be turned into an
   * activity event.
   */
  public final UASPlayBuilder setUASPlayActionContext(
      UASPlayActionContext uasPlayActionContext) {
    mUASPlayActionContext = uasPlayActionContext;
    return this;
  }
}
