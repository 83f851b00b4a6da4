package bbc.mobile.weather.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@Keep
public class Forecast implements Serializable {

    /**
     * Java serialization compatibility rests on this fixed value. Added fields still let old saved
     * copies load, with the new fields left null. Changing this value or a field's type stops them
     * loading.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Declared as ArrayList rather than List, so the declared type is itself Serializable.
     */
    @SerializedName("forecasts")
    private ArrayList<Forecasts> mForecasts;
    @SerializedName("lastUpdated")
    private String mLastUpdated;
    @SerializedName("configStatus")
    private ConfigStatus mConfigStatus;
    @SerializedName("location")
    private Location mLocation;
    /**
     * isNight and night are separate feed keys. Either can be absent and stay null.
     */
    @SerializedName("isNight")
    private Boolean mIsNight;
    @SerializedName("night")
    private Boolean mNight;

    private Long mTimestamp = System.currentTimeMillis();

    /**
     * These are inner (non-static) classes, so each instance holds a hidden reference to its
     * enclosing object. Java serialization writes that reference too, so making them static
     * changes the stored form.
     */
    @Keep
    public class Forecasts implements Serializable{

        private static final long serialVersionUID = 0L;

        @SerializedName("summary")
        private Summary mSummary;
        @SerializedName("detailed")
        private Detailed mDetailed;

        private Integer mReportsMinimumTemperature;
        private Integer mReportsMaximumTemperature;

        @Keep
        public class Summary implements Serializable{

            private static final long serialVersionUID = 0L;
            @SerializedName("lastUpdated")
            private String mLastUpdated;
            @SerializedName("report")
            private Report mReport;

            /**
             * Shares its simple name with Detailed.Report, so qualify it to pick the right one.
             * Its serialVersionUID differs from the others and must stay as it is for saved copies
             * to load.
             */
            @Keep
            public class Report implements Serializable {

                private static final long serialVersionUID = 7793925491861904668L;

                @SerializedName("localDate")
                private String mLocalDate;
                /**
                 * Numbers are boxed, so a key missing from the feed stays null instead of 0. Check
                 * for null before unboxing.
                 */
                @SerializedName("pollutionIndex")
                private Integer mPollutionIndex;
                @SerializedName("pollutionIndexBand")
                private String mPollutionIndexBand;
                @SerializedName("pollutionIndexText")
                private String mPollutionIndexText;
                @SerializedName("pollutionIndexIconText")
                private String mPollutionIndexIconText;
                @SerializedName("pollenIndex")
                private Integer mPollenIndex;
                @SerializedName("pollenIndexBand")
                private String mPollenIndexBand;
                @SerializedName("pollenIndexText")
                private String mPollenIndexText;
                @SerializedName("pollenIndexIconText")
                private String mPollenIndexIconText;
                @SerializedName("windSpeedMph")
                private Integer mWindSpeedMph;
                @SerializedName("windSpeedKph")
                private Integer mWindSpeedKph;
                @SerializedName("windDirection")
                private String mWindDirection;
                @SerializedName("windDirectionFull")
                private String mWindDirectionFull;
                @SerializedName("uvIndex")
                private Integer mUVIndex;
                @SerializedName("uvIndexBand")
                private String mUVIndexBand;
                @SerializedName("uvIndexText")
                private String mUVIndexText;
                @SerializedName("uvIndexIconText")
                private String mUVIndexIconText;
                @SerializedName("sunrise")
                private String mSunrise;
                @SerializedName("sunset")
                private String mSunset;
                @SerializedName("weatherType")
                private Integer mWeatherType;
                @SerializedName("weatherTypeText")
                private String mWeatherTypeText;
                @SerializedName("extendedWeatherType")
                private Integer mExtendedWeatherType;
                @SerializedName("enhancedWeatherDescription")
                private String mEnhancedWeatherDescription;
                /**
                 * The feed supplies Fahrenheit and Celsius separately. Nothing here derives one
                 * from the other.
                 */
                @SerializedName("maxTempF")
                private Integer mMaxTempF;
                @SerializedName("maxTempC")
                private Integer mMaxTempC;
                @SerializedName("minTempF")
                private Integer mMinTempF;
                @SerializedName("minTempC")
                private Integer mMinTempC;
            }
        }

        @Keep
        public class Detailed implements Serializable{

            private static final long serialVersionUID = 0L;

            @SerializedName("lastUpdated")
            private String mLastUpdated;
            /**
             * Gson fills this in the order the feed's array lists the entries.
             */
            @SerializedName("reports")
            private ArrayList<Report> mReports;

            @Keep
            public class Report implements Serializable {

                private static final long serialVersionUID = 0L;
                @SerializedName("localDate")
                private String mLocalDate;
                @SerializedName("timeslot")
                private String mTimeslot;
                @SerializedName("timeslotLength")
                private Integer mTimeslotLength;
                @SerializedName("dayGroup")
                private String mDayGroup;
                @SerializedName("windSpeedMph")
                private Integer mWindSpeedMph;
                @SerializedName("windSpeedKph")
                private Integer mWindSpeedKph;
                @SerializedName("windDirection")
                private String mWindDirection;
                @SerializedName("windDirectionFull")
                private String mWindDirectionFull;
                @SerializedName("gustSpeedMph")
                private Integer mGustSpeedMph;
                @SerializedName("gustSpeedKph")
                private Integer mGustSpeedKph;
                @SerializedName("humidity")
                private Integer mHumidity;
                @SerializedName("precipitationProbabilityInPercent")
                private Integer mPrecipitationProbability;
                @SerializedName("precipitationProbabilityText")
                private String mPrecipitationProbabilityText;
                @SerializedName("visibility")
                private String mVisibility;
                @SerializedName("pressure")
                private Integer mPressure;
                @SerializedName("weatherType")
                private Integer mWeatherType;
                @SerializedName("weatherTypeText")
                private String mWeatherTypeText;
                @SerializedName("extendedWeatherType")
                private Integer mExtendedWeatherType;
                @SerializedName("windDescription")
                private String mWindDescription;
                @SerializedName("enhancedWeatherDescription")
                private String mEnhancedWeatherDescription;
                @SerializedName("feelsLikeTemperatureC")
                private Integer mFeelsLikeTemperatureC;
                @SerializedName("feelsLikeTemperatureF")
                private Integer mFeelsLikeTemperatureF;
                @SerializedName("temperatureC")
                private Integer mTemperatureC;
                @SerializedName("temperatureF")
                private Integer mTemperatureF;
                @SerializedName("mostLikelyLowTemperatureC")
                private Integer mMostLikelyLowTemperatureC;
                @SerializedName("mostLikelyLowTemperatureF")
                private Integer mMostLikelyLowTemperatureF;
                @SerializedName("mostLikelyHighTemperatureC")
                private Integer mMostLikelyHighTemperatureC;
                @SerializedName("mostLikelyHighTemperatureF")
                private Integer mMostLikelyHighTemperatureF;
                @SerializedName("uppermaxTemperatureC")
                private Integer mUpperMaxTemperatureC;
                @SerializedName("uppermaxTemperatureF")
                private Integer mUpperMaxTemperatureF;
                @SerializedName("lowermaxTemperatureC")
                private Integer mLowerMaxTemperatureC;
                @SerializedName("lowermaxTemperatureF")
                private Integer mLowerMaxTemperatureF;
                @SerializedName("upperminTemperatureC")
                private Integer mUpperMinTemperatureC;
                @SerializedName("upperminTemperatureF")
                private Integer mUpperMinTemperatureF;
                @SerializedName("lowerminTemperatureC")
                private Integer mLowerMinTemperatureC;
                @SerializedName("lowerminTemperatureF")
                private Integer mLowerMinTemperatureF;
            }
        }

    }

    @Keep
    private class Location implements Serializable{

        private static final long serialVersionUID = 0L;

        @SerializedName("gssId")
        private String mGssId;
        @SerializedName("name")
        private String mName;
        @SerializedName("geoId")
        private String mGeoId;
        @SerializedName("forecastWeatherId")
        private String mForecastWeatherId;

    }

    @Keep
    public class ConfigStatus implements Serializable{

        private static final long serialVersionUID = 0L;

        @SerializedName("sharedFlagpolesAreNormal")
        private Boolean mSharedFlagpolesAreNormal;
        @SerializedName("osTypes")
        private OsTypes mOsTypes;

        @Keep
        private class OsTypes implements Serializable{

            private static final long serialVersionUID = 0L;

            @SerializedName("android")
            private Android mAndroid;

            @Keep
            private class Android implements Serializable{

                private static final long serialVersionUID = 0L;

                /**
                 * LinkedHashMap keeps the keys in the order they appear in the JSON.
                 */
                @SerializedName("configVersions")
                private LinkedHashMap<String, String> mConfigVersions;
                @SerializedName("flagpoleIsNormal")
                private Boolean mFlagpoleIsNormal;
            }
        }
    }

}
