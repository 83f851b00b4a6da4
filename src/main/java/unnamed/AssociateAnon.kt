/*
 * Immutable channel descriptor pairing a channel ID with its channel type.
 */
package unnamed

public data class AssociateAnon(
    public val channelId: String,
    public val channelType: ChannelType
) : ChannelBase()
