/*
 * Turns one ResourceType constant into the resourceType query parameter used by FilterHelper, with
 * a lower-case name as the value, e.g. EPISODE gives resourceType=episode. A later filter with the
 * same key replaces an earlier one when FilterHelper builds its map.
 */
package uk.co.quarator.uas.filters;

/**
 * Resource type filters for UAS e.g. episode
 */
public class UASResourceTypeFilter implements UASFilter {
    private ResourceType type;

    public UASResourceTypeFilter(ResourceType type) {
        this.type = type;
    }

    @Override
    public final String getKey() {
        return "resourceType";
    }

    @Override
    public final String getValue() {
        switch (type) {
            case ARTIST:
                return "artist";
            case BRAND:
                return "brand";
            case CLIP:
                return "clip";
            case EPISODE:
                return "episode";
            case LOCATION:
                return "location";
            case PLAYLIST:
                return "playlist";
            case SERIES:
                return "series";
            case SERVICE:
                return "service";
            case TOPIC:
                return "topic";
            case INDEX_CPS:
                // No hyphen here, unlike STORE_TV in the domain filter: INDEX_CPS maps to
                // indexcps.
                return "indexcps";
            default:
                return null;
        }
    }

    /**
     * Enum determining which resource type the filter pertains to
     */
    public enum ResourceType {
        ARTIST, BRAND, CLIP, EPISODE, LOCATION, PLAYLIST, SERIES, SERVICE, TOPIC, INDEX_CPS
    }
}
