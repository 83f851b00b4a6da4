/*
 * Handles channel id updates by null-checking the new id, then null-checking the shared AppLog
 * tree before calling LogTree.log.
 */
package unnamed;

public final class ChannelIdLogger implements ChannelListener {
    @Override
    public final void onChannelIdUpdated(String channelId) {
        channelId.getClass();
        LogTree tree = AppLog.tree;
        "ChannelId updated: ".concat(channelId);
        Object[] args = new Object[0];
        tree.getClass();
        LogTree.log(args);
    }
}
