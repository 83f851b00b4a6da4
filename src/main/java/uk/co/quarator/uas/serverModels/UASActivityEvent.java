package uk.co.quarator.uas.serverModels;

import java.util.HashMap;

import uk.co.quarator.uas.favourites.UASFavourite;
import uk.co.quarator.uas.filters.UASDomainFilter;
import uk.co.quarator.uas.filters.UASDomainFilter.ResourceDomain;
import uk.co.quarator.uas.follows.UASFollow;
import uk.co.quarator.uas.loves.UASLove;
import uk.co.quarator.uas.plays.UASPlay;
import uk.co.quarator.uas.reads.UASRead;

/**
 * Server model for an activity event.
 */

public class UASActivityEvent {
  /**
   * Each constructor copies one domain model into these flat fields; fields a source does not
   * supply stay null.
   */
  private String action;
  private String actionContext;
  private HashMap<String, String> metaData;

  private String resourceDomain;

  private String resourceId;
  private String resourceType;

  /**
   * Constructor for a UASActivityEvent.
   *
   * @param uasFavourite A UASFavourite object.
   * @param resourceDomain a ResourceDomain object.
   */
  public UASActivityEvent(UASFavourite uasFavourite, ResourceDomain resourceDomain) {
    // Every constructor derives the domain string the same way from the given ResourceDomain.
    this.resourceDomain = new UASDomainFilter(resourceDomain).getValue();
    resourceType = uasFavourite.getResourceType();
    resourceId = uasFavourite.getResourceId();
    // Favourite and follow values are taken from their getters without conversion.
    action = uasFavourite.getAction();
    actionContext = uasFavourite.getActionContext();
    metaData = uasFavourite.getMetaData();
  }

  /**
   * Constructor for a UASActivityEvent.
   *
   * @param uasFollow A UASFollow object.
   * @param resourceDomain a ResourceDomain object.
   */
  public UASActivityEvent(UASFollow uasFollow, ResourceDomain resourceDomain) {
    this.resourceDomain = new UASDomainFilter(resourceDomain).getValue();
    resourceType = uasFollow.getResourceType();
    resourceId = uasFollow.getResourceId();
    action = uasFollow.getAction();
    actionContext = uasFollow.getActionContext();
    metaData = uasFollow.getMetaData();
  }

  /**
   * Constructor for a UASActivityEvent.
   *
   * @param uasLove A UASLove object.
   * @param resourceDomain a ResourceDomain object.
   */
  public UASActivityEvent(UASLove uasLove, ResourceDomain resourceDomain) {
    this.resourceDomain = new UASDomainFilter(resourceDomain).getValue();
    resourceType = uasLove.getResourceType();
    resourceId = uasLove.getResourceId();
    // Requires a non-null action on the love; the event stores its string form.
    action = uasLove.getAction().getAction();
    // A love has no action context; its only metadata is the availability entry, written as "true"
    // or "false".
    metaData = new HashMap<>();
    metaData.put("availability", String.valueOf(uasLove.isAvailable()));
  }

  /**
   * Constructor for a UASActivityEvent.
   *
   * @param uasPlay A UASPlay object.
   * @param resourceDomain a ResourceDomain object.
   */
  public UASActivityEvent(UASPlay uasPlay, ResourceDomain resourceDomain) {
    this.resourceDomain = new UASDomainFilter(resourceDomain).getValue();
    resourceType = uasPlay.getResourceType();
    resourceId = uasPlay.getResourceId();
    // Requires a non-null action context with a play offset; a play event carries no metadata.
    actionContext = uasPlay.getActionContext().getStringValue();
    action = uasPlay.getAction().getAction();
  }

  /**
   * Constructor for a UASActivityEvent.
   *
   * @param uasItemState A UASRead object.
   * @param resourceDomain a ResourceDomain object.
   */
  public UASActivityEvent(UASRead uasItemState, ResourceDomain resourceDomain) {
    this.resourceDomain = new UASDomainFilter(resourceDomain).getValue();
    resourceType = uasItemState.getResourceType();
    resourceId = uasItemState.getResourceId();
    action = uasItemState.getAction();
    actionContext = uasItemState.getActionContext();
    // The read's metadata map is shared with the event, not copied.
    metaData = uasItemState.getMetaData();
  }

  public final String getAction() {
    return action;
  }

  public final String getActionContext() {
    return actionContext;
  }

  public final HashMap<String, String> getMetaData() {
    return metaData;
  }

  public final String getResourceDomain() {
    return resourceDomain;
  }

  public final String getResourceId() {
    return resourceId;
  }

  public final String getResourceType() {
    return resourceType;
  }
}
