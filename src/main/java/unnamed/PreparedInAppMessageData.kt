/*
 * Data class grouping a message with its displayAdapter, displayCoordinator, analytics and
 * actionRunner.
 */
package unnamed

public data class PreparedInAppMessageData constructor(val message: hn4, val displayAdapter: vo2, val displayCoordinator: ow2, val analytics: kn4, val actionRunner: ei2)
