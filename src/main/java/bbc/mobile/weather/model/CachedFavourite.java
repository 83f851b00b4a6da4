/*
 * Holds one favourite location's cache key, name, container and country code, with a flag that
 * marks an entry never given a key. Persistence keeps a list of these and finds them by cache key.
 */
package bbc.mobile.weather.model;

public class CachedFavourite {
    private String mCacheKey;
    private String mName;
    private String mContainer;
    private boolean mIsEmpty;
    private String mCountryCode;

    /**
     * Builds the placeholder entry. Every text field except the country code reads "--", the
     * country code stays null, and isEmpty() returns true.
     */
    public CachedFavourite() {
        mCacheKey = "--";
        mName = "--";
        mContainer = "--";
        mIsEmpty = true;
    }

    public CachedFavourite(String cacheKey, String name, String container, String countryCode) {
        mCacheKey = cacheKey;
        mName = name;
        mContainer = container;
        mCountryCode = countryCode;
        mIsEmpty = false;
    }

    /**
     * This is the only setter that clears the empty flag. A placeholder given a key stops
     * reporting empty even though its name and container still read "--".
     */
    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
        mIsEmpty = false;
    }

    public String getCacheKey() {
        return mCacheKey;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setContainer(String container) {
        mContainer = container;
    }

    public String getContainer() {
        return mContainer;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }
}
