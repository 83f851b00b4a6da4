/*
 * Sends account-journey analytics events through an optional AnalyticsClient. The constructor
 * fixes a page type from the account flow once. trackItemEvent reuses that page's group name,
 * group type and spec id, while trackGroupView takes every group field from its caller. Both
 * methods build a flat string map and do nothing when the client is null.
 */
package unnamed;

import java.util.HashMap;

import kotlin.Pair;

public final class AnalyticsEventTracker {
    public final AnalyticsClient tracker;
    public final AccountJourneyPage pageType;

    /**
     * A null flow keeps i at -1, so it ends at CREATE_PROFILE, as does any looked-up value other
     * than 1 (Picker) or 2 (Manager).
     */
    public AnalyticsEventTracker(AccountFlow accountFlow, AnalyticsClient client) {
        int i = -1;
        this.tracker = client;
        if (accountFlow != null) {
            i = gx7.$SwitchMap$unnamed$n7[accountFlow.ordinal()];
        }
        this.pageType = i != 1 ? i != 2 ? AccountJourneyPage.CREATE_PROFILE : AccountJourneyPage.Manager : AccountJourneyPage.Picker;
    }

    /**
     * Reports a viewability/view event for a whole group; the entity name is always "group" and
     * the grouping "account-journey".
     */
    public final void trackGroupView(String groupType, String groupName, String eventSpecId, String eventSpecVersion, String itemLabel) {
        HashMap map = MapFactory.hashMapOf(
                new Pair("group_type", groupType),
                new Pair("group_name", groupName),
                new Pair("item_label", itemLabel),
                new Pair("event_entity_name", "group"),
                new Pair("event_grouping", "account-journey"),
                new Pair("event_spec_id", eventSpecId),
                new Pair("event_spec_version", eventSpecVersion));
        AnalyticsClient analyticsClient = this.tracker;
        if (analyticsClient != null) {
            analyticsClient.track("viewability", "view", map);
        }
    }

    /**
     * Reports a tap as a viewability/select event. isButton chooses item_type "button" or "link",
     * and the spec version is fixed at v1.1.0 rather than passed in.
     */
    public final void trackItemEvent(String itemName, boolean isButton) {
        String itemType = isButton ? "button" : "link";
        Pair[] pairArr = new Pair[8];
        AccountJourneyPage page = this.pageType;
        String str = page.groupName;
        pairArr[0] = new Pair("group_name", str);
        String str2 = page.groupType;
        pairArr[1] = new Pair("group_type", str2);
        pairArr[2] = new Pair("event_entity_name", "item");
        pairArr[3] = new Pair("item_name", itemName);
        pairArr[4] = new Pair("item_type", itemType);
        pairArr[5] = new Pair("event_grouping", "account-journey");
        String str3 = page.eventSpecId;
        pairArr[6] = new Pair("event_spec_id", str3);
        pairArr[7] = new Pair("event_spec_version", "v1.1.0");
        HashMap map = MapFactory.hashMapOf(pairArr);
        AnalyticsClient analyticsClient = this.tracker;
        if (analyticsClient != null) {
            analyticsClient.track("viewability", "select", map);
        }
    }
}
