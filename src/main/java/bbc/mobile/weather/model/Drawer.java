/*
 * Holds one drawer entry: id, cache key, name, container and forecast. Getters put "--" in place
 * of null texts and a new Forecast in place of a null forecast; such a Forecast is not stored, so
 * edits to it are lost. Each availability flag turns true on its setter call, even when null is
 * passed, and nothing sets it back to false.
 */
package bbc.mobile.weather.model;

public class Drawer {
    private long mId;
    private String mCacheKey;
    private String mName;
    private String mContainer;
    private boolean mContainerAvailable;
    private Forecast mForecast;
    private boolean mForecastAvailable;

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName != null ? mName : "--";
    }

    public void setContainer(String container) {
        mContainer = container;
        mContainerAvailable = true;
    }

    public String getContainer() {
        return mContainer != null ? mContainer : "--";
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    public String getCacheKey() {
        return mCacheKey != null ? mCacheKey : "--";
    }

    public void setId(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public void setForecast(Forecast forecast) {
        mForecast = forecast;
        mForecastAvailable = true;
    }

    public Forecast getForecast() {
        return mForecast != null ? mForecast : new Forecast();
    }

    public boolean isForecastAvailable() {
        return mForecastAvailable;
    }

    public boolean isContainerAvailable() {
        return mContainerAvailable;
    }
}
