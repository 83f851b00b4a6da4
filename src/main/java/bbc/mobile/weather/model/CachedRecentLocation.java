/*
 * Serializable holder for a recently used location: cache key, name, container and country code,
 * plus an empty flag. The no-argument form is a placeholder with "--" texts and the flag set;
 * either data constructor clears it, and of the setters only setCacheKey does, so a placeholder
 * given just a name still reports empty.
 */
package bbc.mobile.weather.model;

import java.io.Serializable;

public class CachedRecentLocation implements Serializable {
    private String mCacheKey;
    private String mName;
    private String mContainer;
    private String mCountryCode;
    private boolean mIsEmpty;

    /**
     * Country code is left null here, unlike the other texts, which get the "--" placeholder.
     */
    public CachedRecentLocation() {
        mCacheKey = "--";
        mName = "--";
        mContainer = "--";
        mIsEmpty = true;
    }

    public CachedRecentLocation(String cacheKey, String name, String container, String countryCode) {
        mCacheKey = cacheKey;
        mName = name;
        mContainer = container;
        mCountryCode = countryCode;
        mIsEmpty = false;
    }

    /**
     * Maps the persisted geo id to the cache key and the country id to the country code.
     */
    public CachedRecentLocation(PersistedRecentLocation persistedRecentLocation) {
        this(persistedRecentLocation.getGeoId(),
                persistedRecentLocation.getLocationName(),
                persistedRecentLocation.getLocationContainer(),
                persistedRecentLocation.getLocationCountryId());
    }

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
