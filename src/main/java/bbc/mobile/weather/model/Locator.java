/*
 * Holds the Gson-mapped response of a location lookup and reads it according to the Lookup mode.
 * For GEO and LOCATION lookups the response carries a nested results list, which getSize counts
 * and getResponse indexes. For POSTCODE a present response counts as one entry. Accessors fall
 * back to a new empty Response or Location instead of returning null, and most of their getters
 * return "--" or Constants.EMPTY_INTEGER_RESPONSE for missing fields.
 */
package bbc.mobile.weather.model;

import bbc.mobile.weather.Constants;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Data class for location lookup
 */
public class Locator implements Serializable {

    @SerializedName("response")
    private Response mResponse;
    /**
     * Defaults to LOCATION, so getSize counts the results list unless setLookup switches the mode.
     */
    private Lookup mLookup = Lookup.LOCATION;

    public void setLookup(Lookup lookup) {
        mLookup = lookup;
    }

    public Lookup getLookup() {
        return mLookup;
    }

    /**
     * Both this and getGeoIdResponse return the same parsed response. When none was parsed, each
     * call makes a new empty Response, so changes to the returned object are not kept.
     */
    public Response getPostcodeResponse() {
        return mResponse != null ? mResponse : new Response();
    }

    public Response getGeoIdResponse() {
        return mResponse != null ? mResponse : new Response();
    }

    /**
     * The bounds check comes first: when mResponse is null, getSize returns 0, so the condition
     * fails before mResponse is dereferenced. In POSTCODE mode getSize is 1, so index 0 passes and
     * the list checks then decide; with no results list a new empty Location is returned.
     */
    public Location getResponse(int index) {

        return index >= 0 && index < getSize() && mResponse.getResults() != null &&
                mResponse.getResults().getResults() != null &&
                index < mResponse.getResults().getResults().size() ?
                mResponse.getResults().getResults().get(index) : new Location();
    }

    public int getSize() {
        int result = 0;
        switch (mLookup) {
            case GEO:
            case LOCATION:
                if (mResponse != null && mResponse.getResults() != null &&
                        mResponse.getResults().getResults() != null) {
                        result = mResponse.getResults().getResults().size();
                }
                break;
            // POSTCODE reaches here: a single flat response with no results list is counted as one
            // entry.
            default:
                if (mResponse != null) {
                    result = 1;
                }
        }
        return result;
    }

    public enum Lookup {
        GEO,
        LOCATION,
        POSTCODE
    }

    /**
     * Mirrors the nested "results" object: the location list plus a total count, which reads as
     * Constants.EMPTY_INTEGER_RESPONSE when absent.
     */
    private class Result implements Serializable
    {

        @SerializedName("results")
        public List<Location> mResults;

        @SerializedName("totalResults")
        public Integer mTotalResults;

        public List<Location> getResults()
        {
            return mResults;
        }


        public int getTotalResults()
        {
            return mTotalResults != null ? mTotalResults : Constants.EMPTY_INTEGER_RESPONSE;
        }

    }

    /**
     * Internal class used for reading API response information
     */
    public class Response implements Serializable{

        @SerializedName("id")
        private String mId;

        @SerializedName("name")
        private String mName;

        @SerializedName("container")
        private String mContainer;

        @SerializedName("country")
        private String mCountry;

        @SerializedName("results")
        private Result mResults;

        private Result getResults()
        {
            return mResults;
        }


        public String getId() {
            return mId != null ? mId : "--";
        }

        public String getName() {
            return mName != null ? mName : "--";
        }

        public String getContainer() {
            return mContainer != null ? mContainer : "--";
        }

        /**
         * Unlike the other getters, this returns null rather than "--" when the country is
         * missing.
         */
        public String getCountry()
        {
            return mCountry;
        }

    }

    /**
     * Internal class used for reading API response information
     */
    public class Location implements Serializable {

        @SerializedName("id")
        private String mId;

        @SerializedName("name")
        private String mName;

        @SerializedName("container")
        private String mContainer;

        @SerializedName("language")
        private String mLanguage;

        @SerializedName("timezone")
        private String mTimezone;

        @SerializedName("country")
        private String mCountry;

        @SerializedName("latitude")
        private Double mLatitude;

        @SerializedName("longitude")
        private Double mLongitude;

        @SerializedName("placeType")
        private String mPlaceType;

        public String getId() {
            return mId != null ? mId : "--";
        }

        public String getName() {
            return mName != null ? mName : "--";
        }

        public String getContainer() {
            return mContainer != null ? mContainer : "--";
        }

        public String getLanguage() {
            return mLanguage != null ? mLanguage : "--";
        }

        public String getTimezone() {
            return mTimezone != null ? mTimezone : "--";
        }

        public String getCountry() {
            return mCountry != null ? mCountry : "--";
        }

        /**
         * Missing coordinates come back as Constants.EMPTY_INTEGER_RESPONSE converted to a double.
         */
        public double getLatitude() {
            return mLatitude != null ? mLatitude : Constants.EMPTY_INTEGER_RESPONSE;
        }

        public double getLongitude() {
            return mLongitude != null ? mLongitude : Constants.EMPTY_INTEGER_RESPONSE;
        }

        public String getPlaceType() {
            return mPlaceType != null ? mPlaceType : "--";
        }
    }

}
