package uk.co.quarator.uas.loves;

import java.util.List;

import uk.co.quarator.uas.UASListener;

/**
 * Base interface for LovesManager.
 */

public interface LovesManager {

  /**
   * Fetches loves for the provided resource id
   *
   * @param resourceType The resource type of the love
   * @param resourceId The resource id of the love
   * @param listener   UASListener that will receive the result
   */
  void fetchLoveForResourceId(String resourceType, String resourceId, UASListener<UASLove> listener);

  /**
   * Fetches loves
   *
   * @param listener   UASListener that will receive the result
   */
  void fetchLoves(UASListener<List<UASLove>> listener);

  /**
   * Method to record a single love.
   *
   * @param uasLove  - The love to be recorded
   * @param listener - UASListener to receive the response
   */
  void recordLove(UASLove uasLove, UASListener<UASLove> listener);

  /**
   * Method to record a set of loves.
   *
   * @param uasLoves - The list of loves to be recorded
   * @param listener - UASListener to receive the response
   */
  void recordLoves(List<UASLove> uasLoves, UASListener<List<UASLove>> listener);
}
