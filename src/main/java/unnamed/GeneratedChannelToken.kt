/*
 * Wraps a channel id as a ChannelToken, with data-class equality on the id.
 */
package unnamed

public data class GeneratedChannelToken(public val channelId: String) : ChannelToken()
