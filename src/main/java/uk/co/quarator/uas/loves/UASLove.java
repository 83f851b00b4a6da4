package uk.co.quarator.uas.loves;

import uk.co.quarator.uas.plays.UASAction;

/**
 * Domain model for a Love.
 */

public class UASLove {
  /**
   * Fields are set once by the constructor, except the availability flag, which starts false and
   * changes only through setAvailable.
   */
  private UASAction mAction;
  private boolean mAvailable;
  private String mResourceId;
  private String mResourceType;

  /**
   * UASLove constructor.
   *
   * @param resourceType  - the type of resource, ie. series, vcs, film etc
   * @param resourceId    - string id of the series/episode etc
   * @param action        - love/unlove action of type UASAction
   */
  public UASLove(String resourceType, String resourceId, UASAction action) {
    mResourceType = resourceType;
    mResourceId = resourceId;
    mAction = action;
  }

  /**
   * Returns the action for the love.
   * @return The action for the love.
   */
  public final UASAction getAction() {
    return mAction;
  }

  /**
   * Returns the resource id for the love.
   * @return resourceId resource id for the love.
   */
  public final String getResourceId() {
    return mResourceId;
  }

  /**
   * Returns the resource type for the love.
   * @return resourceType resource type for the love.
   */
  public final String getResourceType() {
    return mResourceType;
  }

  /**
   * Check if resource that the love is associated with is available.
   *
   * @return boolean availability flag for resource that the love refers to
   */
  public final boolean isAvailable() {
    return mAvailable;
  }

  /**
   * Set the availability flag for resource that the love is associated with.
   *
   * @param availability Boolean
   */
  public final void setAvailable(boolean availability) {
    // This flag becomes the availability metadata entry when a love is turned into an activity
    // event.
    mAvailable = availability;
  }
}
