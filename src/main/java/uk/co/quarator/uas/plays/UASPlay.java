package uk.co.quarator.uas.plays;

/**
 * Domain model for a Play.
 */

public class UASPlay {
  /**
   * Resource type, id and action come only from the constructor; only the action context can be
   * replaced later.
   */
  private UASAction mAction;
  private UASPlayActionContext mActionContext;
  private String mResourceId;
  private String mResourceType;

  /**
   * UASPlay constructor.
   *
   * @param resourceType  - the type of resource, ie. series, vcs, film etc
   * @param resourceId    - string id of the series/episode etc
   * @param action        - action*
   * @param actionContext - UASPlayActionContext - optional context associated with the action
   */
  public UASPlay(String resourceType, String resourceId, UASAction action,
                 UASPlayActionContext actionContext) {
    mResourceType = resourceType;
    mResourceId = resourceId;
    mAction = action;
    mActionContext = actionContext;
  }

  /**
   * Returns the action for the play. eg. ended, started etc
   *
   * @return The action for the play. eg. ended, started etc.
   */
  public final UASAction getAction() {
    return mAction;
  }

  /**
   * Returns the action context for the play (optional)
   *
   * @return mActionContext
   */
  public final UASPlayActionContext getActionContext() {
    // Returns null when no context was given, so callers must check before use; an activity event
    // built from this play requires a context.
    if (mActionContext != null) {
      return mActionContext;
    }
    return null;
  }

  /**
   * Returns the resource id for the play.
   *
   * @return The resource id for the play.
   */
  public final String getResourceId() {
    return mResourceId;
  }

  /**
   * Returns the resource type for the play, (Series, VCS, Film etc)
   *
   * @return resourceType
   */
  public final String getResourceType() {
    return mResourceType;
  }

  /**
   * @param playActionContext - Sets Action Context.
   */
  public final void setActionContext(UASPlayActionContext playActionContext) {
    mActionContext = playActionContext;
  }
}
