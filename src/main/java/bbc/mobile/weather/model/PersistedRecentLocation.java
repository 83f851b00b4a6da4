package bbc.mobile.weather.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Saved by Java serialization together with its Forecast and Warnings. Whether a stored copy loads
 * therefore also depends on those classes' serialVersionUIDs and fields.
 */
@Keep
public class PersistedRecentLocation implements Serializable {

    private static final long serialVersionUID = 0L;

    ///////////////////////////////////////////////////////////////////////////
    // Members
    ///////////////////////////////////////////////////////////////////////////

    private int mPosition;
    private int mDay;
    private boolean mIsActiveLocation;
    private Forecast mForecast;
    private Warnings mWarnings;

    private String mLocationName;
    private String mLocationContainer;
    private String mCountryId;
    private String mGeoId;

    ///////////////////////////////////////////////////////////////////////////
    // Getters
    ///////////////////////////////////////////////////////////////////////////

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

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        // Forecast and Warnings do not override toString, so they print as class name and hash. A
        // null string prints in quotes, e.g. mGeoId='null'.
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
