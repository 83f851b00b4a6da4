/*
 * Bundles everything needed to display one in-app message.
 */
package unnamed

data class InAppDisplayArgs(val displayContent: InAppContent, val assets: InAppAssets?, val displayListener: InAppDisplayListener, val extras: JsonValue2?, val actionRunner: InAppActionRunner)
