/*
 * Data class holding a set of nullable tag strings, extending ChannelTagsBase.
 */
package unnamed

data class ChannelTags(
    @JvmField
    val tags: Set<String?>
) : ChannelTagsBase()
