/*
 * Holds one saved location's display state: its list position, selected day, selection flag, the
 * Forecast and Warnings objects, and the location's name, container, geo id and country id.
 * Constructors fill these in different ways. setLocation later overwrites the four location
 * strings from a Locator.Location. containsValidData reports whether the position, day and
 * forecast have all been set.
 */
package bbc.mobile.weather.model;

import bbc.mobile.weather.Constants;

import java.io.Serializable;

public class Favourite implements Serializable{

    private static final long serialVersionUID = 0;
    /**
     * The six-argument constructor leaves this at Constants.INVALID_POSITION and leaves mDay at 0,
     * so such an instance fails containsValidData until setPosition is called.
     */
    private int mPosition = Constants.INVALID_POSITION;
    private int mDay = 0;
    /**
     * This default of true is kept only by the six-argument constructor; every other constructor
     * sets the flag explicitly.
     */
    private boolean mIsSelectedFavourite = true;
    private Forecast mForecast;
    private Warnings mWarnings;
    private String mLocationName;
    private String mLocationContainer;
    private String mGeoId;
    private String mCountryId;

    public Favourite() {
        // Position and day are both set to INVALID_POSITION, so containsValidData stays false
        // until setPosition and setDay are called and a forecast is set.
        this(Constants.INVALID_POSITION, Constants.INVALID_POSITION, true, null, null, null, null, "zz", null);
    }

    public Favourite(int position) {
        this(position, Constants.INVALID_POSITION, true, null, null, null, null, "zz", null);
    }

    /**
     * Builds a new Favourite from another's getter values. The Forecast and Warnings references
     * are shared with cachedFavourite, not duplicated, so changes made inside those objects show
     * through both.
     */
    public Favourite(Favourite cachedFavourite) {
        this(cachedFavourite.getPosition(), cachedFavourite.getDay(), cachedFavourite.isSelected(), cachedFavourite.getForecast(), cachedFavourite.getWarnings(), cachedFavourite.getLocationName(), cachedFavourite.getLocationContainer(), cachedFavourite.getLocationCountryId(), cachedFavourite.getGeoId());
    }

    public Favourite(Forecast forecast, Warnings warnings, String locationName, String locationContainer, String countryId, String geoId) {
        mForecast = forecast;
        mWarnings = warnings;
        mLocationName = locationName;
        mLocationContainer = locationContainer;
        mGeoId = geoId;
        this.mCountryId = countryId;
    }

    public Favourite(int position, int day, boolean isCachedLocationLoaded, Forecast forecast, Warnings warnings, String locationName, String locationContainer, String countryId, String geoId) {
        mPosition = position;
        mDay = day;
        mIsSelectedFavourite = isCachedLocationLoaded;
        mForecast = forecast;
        mWarnings = warnings;
        mLocationName = locationName;
        mLocationContainer = locationContainer;
        mGeoId = geoId;
        this.mCountryId = countryId;
    }

    /**
     * Unlike the nine-argument form, which takes an explicit flag, and the field default of true,
     * this overload marks the favourite as not selected.
     */
    public Favourite(int position, int day, Forecast forecast, Warnings warnings, String locationName, String locationContainer, String countryId, String geoId) {
        this(position, day,
                false, forecast, warnings,
                locationName, locationContainer, countryId, geoId);
    }

    public int getPosition() {
        return mPosition;
    }

    public int getDay() {
        return mDay;
    }

    public boolean isSelected() {
        return mIsSelectedFavourite;
    }

    /**
     * True only when position and day both differ from Constants.INVALID_POSITION and a Forecast
     * is present; warnings are not considered. Example: new Favourite(3) keeps day at
     * INVALID_POSITION, so it stays invalid even after setForecast.
     */
    public boolean containsValidData() {
        return mPosition != Constants.INVALID_POSITION && mDay != Constants.INVALID_POSITION && isForecastAvailable();
    }

    public Forecast getForecast() {
        return mForecast;
    }

    public void setForecast(Forecast forecast) {
        mForecast = forecast;
    }

    public Warnings getWarnings() {
        return mWarnings;
    }

    public void setWarnings(Warnings warnings) {
        this.mWarnings = warnings;
    }

    public boolean isForecastAvailable() {
        return mForecast != null;
    }

    public boolean areWarningsAvailable() {
        return mWarnings != null;
    }

    public void setSelected(boolean isCachedLocationSelected) {
        mIsSelectedFavourite = isCachedLocationSelected;
    }

    public void setDay(int day) {
        mDay = day;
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
     * A null location is ignored and leaves the current values. Otherwise all four location
     * strings are replaced, taking Location's "--" fallbacks for missing fields.
     */
    public void setLocation(Locator.Location location) {
        if (location != null) {
            mLocationContainer = location.getContainer();
            mLocationName = location.getName();
            mGeoId = location.getId();
            this.mCountryId = location.getCountry();
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

}
