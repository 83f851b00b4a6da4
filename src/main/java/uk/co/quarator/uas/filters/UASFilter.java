package uk.co.quarator.uas.filters;

/**
 * Representation of filters used by UAS
 */
public interface UASFilter {
    /**
     * The 'key' of the filter for use in query parameters of url e.g. in url foo?bar=baz, bar is the key
     */
    String getKey();

    /**
     * The filter type value for use in query parameters of url e.g. in url foo?bar=baz, baz is the value
     */
    String getValue();
}
