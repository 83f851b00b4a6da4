package uk.co.quarator.uas.plays;

import java.util.List;

import uk.co.quarator.uas.UASListener;

/**
 * Base interface for PlaysManager class.
 */

public interface PlaysManager {

  /**
   * Fetches plays
   *
   * @param listener UASListener that will receive the result
   */
  void fetchPlays(UASListener<List<UASPlay>> listener);

  /**
   * Fetches plays for the provided resource id
   *
   * @param resourceType The resource type of the play
   * @param resourceId The resource id of the play
   * @param listener   UASListener that will receive the result
   */
  void fetchPlaysForResourceId(String resourceType, String resourceId, UASListener<UASPlay> listener);

  /**
   * Method to record a heartbeat.
   *
   * @param uasPlay  - The play to be recorded
   * @param listener - UASListener to receive the response
   */
  void recordHeartbeat(UASPlay uasPlay, UASListener<UASPlay> listener);

  /**
   * Method to record a single play.
   *
   * @param uasPlay  - The play to be recorded
   * @param listener - UASListener to receive the response
   */
  void recordPlay(UASPlay uasPlay, UASListener<UASPlay> listener);

  /**
   * Method to record a set of plays.
   *
   * @param uasPlays - The list of plays to be recorded
   * @param listener - UASListener to receive the response
   */
  void recordPlays(List<UASPlay> uasPlays, UASListener<List<UASPlay>> listener);

  /**
   * Deletes all plays.
   *
   * @param listener callback to receive value
   */
  void removeAllPlays(UASListener<Boolean> listener);
}
