/*
 * A serializable record of one saved location: its slot position, selected day, active flag,
 * cached Forecast and Warnings, and its name, container, country id and geo id. Each constructor
 * except the nine-argument one delegates to it, building the record empty, from a position, from
 * another instance, from forecast data, from a CachedRecentLocation or from a Favourite.
 * containsValidData needs a real position and day plus a forecast. isSame compares the position,
 * the geo id and the identity of the forecast and warnings.
 */
package bbc.mobile.weather.model;

import androidx.annotation.Keep;

import bbc.mobile.weather.Constants;

import java.io.Serializable;

@Keep
public class PersistedRecentLocation implements Serializable {

    /**
     * Fixed stream version; changing it makes previously serialized records fail to read.
     */
    private static final long serialVersionUID = 0L;

    ///////////////////////////////////////////////////////////////////////////
    // Members
    ///////////////////////////////////////////////////////////////////////////

    private int mPosition;
    private int mDay;
    private boolean mIsActiveLocation;
    /**
     * Serializing this record writes the whole Forecast and Warnings objects along with it.
     */
    private Forecast mForecast;
    private Warnings mWarnings;

    private String mLocationName;
    private String mLocationContainer;
    private String mCountryId;
    private String mGeoId;

    ///////////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    public PersistedRecentLocation() {
        // Both position and day start at INVALID_POSITION, so containsValidData stays false until
        // both are set and a forecast is added. The country id defaults to "zz".
        this(Constants.INVALID_POSITION, Constants.INVALID_POSITION, false, null, null, null, null, "zz", null);
    }

    public PersistedRecentLocation(int position) {
        // Day 0 and no forecast, so containsValidData is false until setForecast supplies one.
        this(position, 0, false, null, null, null, null, "zz", null);
    }

    /**
     * Copies field references, so forecast and warnings objects are shared with the source.
     */
    public PersistedRecentLocation(PersistedRecentLocation location) {
        this(location.getPosition(), location.getDay(), location.isActiveLocation(), location.getForecast(),
                location.getWarnings(), location.getLocationName(), location.getLocationContainer(),
                location.getLocationCountryId(), location.getGeoId());
    }

    public PersistedRecentLocation(Forecast forecast, Warnings warnings, String locationName, String locationContainer, String countryId, String geoId) {
        // Position is INVALID_POSITION, so the record is not valid data until setPosition is
        // called, even with a forecast.
        this(Constants.INVALID_POSITION, 0, false, forecast, warnings, locationName, locationContainer, countryId, geoId);
    }

    public PersistedRecentLocation(int position, int day, boolean isActiveLocation, Forecast forecast, Warnings warnings, String locationName, String locationContainer, String countryId, String geoId) {
        mPosition = position;
        mDay = day;
        mIsActiveLocation = isActiveLocation;
        mForecast = forecast;
        mWarnings = warnings;
        mLocationName = locationName;
        mLocationContainer = locationContainer;
        mCountryId = countryId;
        mGeoId = geoId;
    }

    public PersistedRecentLocation(int position, CachedRecentLocation cachedRecentLocation) {
        // The cached location's cache key becomes the geo id; the position comes from the caller
        // and no forecast or warnings are attached.
        this(position, 0, false, null, null, cachedRecentLocation.getName(), cachedRecentLocation.getContainer(),
                cachedRecentLocation.getCountryCode(), cachedRecentLocation.getCacheKey());
    }

    public PersistedRecentLocation(Favourite favourite) {
        // The favourite's selected flag becomes the active-location flag, and its forecast and
        // warnings references are shared.
        this(favourite.getPosition(), favourite.getDay(), favourite.isSelected(), favourite.getForecast(),
                favourite.getWarnings(), favourite.getLocationName(), favourite.getLocationContainer(),
                favourite.getLocationCountryId(), favourite.getGeoId());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Getters
    ///////////////////////////////////////////////////////////////////////////

    public int getPosition() {
        return mPosition;
    }

    public int getDay() {
        return mDay;
    }

    public boolean isActiveLocation() {
        return mIsActiveLocation;
    }

    public Forecast getForecast() {
        return mForecast;
    }

    public Warnings getWarnings() {
        return mWarnings;
    }

    public boolean isForecastAvailable() {
        return mForecast != null;
    }

    public boolean areWarningsAvailable() {
        return mWarnings != null;
    }

    public boolean containsValidData() {
        // Position and day must both differ from INVALID_POSITION and a forecast must be attached;
        // warnings are not required.
        return mPosition != Constants.INVALID_POSITION && mDay != Constants.INVALID_POSITION && isForecastAvailable();
    }

    public String getLocationName() {
        return mLocationName;
    }

    public String getLocationContainer() {
        return mLocationContainer;
    }

    public String getLocationCountryId() {
        return mCountryId;
    }

    public String getGeoId() {
        return mGeoId;
    }

    /**
     * The same place at the same position, with the same forecast and warnings.
     */
    public boolean isSame(PersistedRecentLocation other) {
        // Forecast and warnings are compared by reference, so an equal but separately parsed
        // forecast makes the records differ. Geo ids compare by value, with two nulls matching,
        // while the day, active flag and names are ignored.
        return other != null && mPosition == other.mPosition
                && (mGeoId == null ? other.mGeoId == null : mGeoId.equals(other.mGeoId))
                && mForecast == other.mForecast && mWarnings == other.mWarnings;
    }

    /**
     * This and the other m-named getters read the same fields as getLocationCountryId, getGeoId,
     * getLocationContainer and getLocationName.
     */
    public String getmCountryId() {
        return mCountryId;
    }

    public String getmGeoId() {
        return mGeoId;
    }

    public String getmLocationContainer() {
        return mLocationContainer;
    }

    public String getmLocationName() {
        return mLocationName;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Setters
    ///////////////////////////////////////////////////////////////////////////

    public void setmCountryId(String mCountryId) {
        this.mCountryId = mCountryId;
    }

    public void setmGeoId(String mGeoId) {
        this.mGeoId = mGeoId;
    }

    public void setmLocationContainer(String mLocationContainer) {
        this.mLocationContainer = mLocationContainer;
    }

    public void setmLocationName(String mLocationName) {
        this.mLocationName = mLocationName;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public void setAsActiveLocation(boolean isActiveLocation) {
        mIsActiveLocation = isActiveLocation;
    }

    public void setForecast(Forecast forecast) {
        mForecast = forecast;
    }

    public void setWarnings(Warnings warnings) {
        mWarnings = warnings;
    }

    public void setLocation(Locator.Location location) {
        // A null location leaves every field unchanged. Otherwise the location's id becomes the
        // geo id and its country the country id, while position, day, forecast and warnings are
        // untouched.
        if (location != null) {
            mLocationContainer = location.getContainer();
            mLocationName = location.getName();
            mGeoId = location.getId();
            mCountryId = location.getCountry();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        return "PersistedRecentLocation{" +
                "mPosition=" + mPosition +
                ", mDay=" + mDay +
                ", mIsActiveLocation=" + mIsActiveLocation +
                ", mForecast=" + mForecast +
                ", mWarnings=" + mWarnings +
                ", mLocationName='" + mLocationName + '\'' +
                ", mLocationContainer='" + mLocationContainer + '\'' +
                ", mCountryId='" + mCountryId + '\'' +
                ", mGeoId='" + mGeoId + '\'' +
                '}';
    }
}
