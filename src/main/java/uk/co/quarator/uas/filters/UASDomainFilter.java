/*
 * Turns one ResourceDomain constant into a query parameter for FilterHelper: the key is always
 * resourceDomain and the value is a lower-case, hyphenated domain name. Because FilterHelper keys
 * its map by getKey, only the last of several domain filters reaches the url.
 */
package uk.co.quarator.uas.filters;

/**
 * Domain filters for UAS e.g. tv
 */
public class UASDomainFilter implements UASFilter {
    private ResourceDomain domain;

    public UASDomainFilter(ResourceDomain domain) {
        this.domain = domain;
    }

    @Override
    public final String getKey() {
        return "resourceDomain";
    }

    @Override
    public final String getValue() {
        // A null domain makes this switch throw NullPointerException; default returns null and is
        // reached by no current constant, only by one added to the enum without a case here.
        switch (domain) {
            case TV:
                return "tv";
            case STORE_TV:
                return "store-tv";
            case RADIO:
                return "radio";
            case SPORT:
                return "sport";
            case MUSIC:
                return "music";
            case HOMEPAGE:
                return "homepage";
            case HOMEPAGE_APP:
                return "homepage-app";
            case PROFILE:
                return "profile";
            case NEWS:
                return "news";
            case WEATHER:
                return "weather";
            case LEARNING:
                return "learning";
            case LOCATION:
                return "location";
            default:
                return null;
        }
    }

    /**
     * Enum determining which resource domain filter requests pertain to
     */
    public enum ResourceDomain {
        TV, STORE_TV, RADIO, SPORT, MUSIC, HOMEPAGE, PROFILE, NEWS, WEATHER, LEARNING, HOMEPAGE_APP, LOCATION
    }
}
