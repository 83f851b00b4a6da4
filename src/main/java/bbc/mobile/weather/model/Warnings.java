package bbc.mobile.weather.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Level, weather and class arrive as plain strings. The enums below return the feed's spelling
 * from toString, so compare against that, not name().
 */
@Keep
public class Warnings implements Serializable {

    private static final long serialVersionUID = 0L;

    @SerializedName("dayOffsetZeroLocalDate")
    private String mDayOffsetZeroLocalDate;
    @SerializedName("lastUpdated")
    private String mLastUpdated;
    @SerializedName("location")
    private Location mLocation;
    /**
     * Its length is whatever the feed sends. It stays null if the key is absent.
     */
    @SerializedName("days")
    private Day[] mDays;
    /**
     * Keyed by the JSON object's own keys. Gson builds a HashMap, so iteration order does not
     * follow the feed.
     */
    @SerializedName("warnings")
    private HashMap<String, Warning> mWarnings;

    @Keep
    public enum Weather {
        RAIN("rain"),
        WIND("wind"),
        SNOW("snow"),
        ICE("ice"),
        FOG("fog"),
        /**
         * Plural in the feed, unlike the constant name.
         */
        THUNDERSTORM("thunderstorms"),
        LIGHTNING("lightning");

        private String mWarningWeather;

        Weather(String warningWeather) {
            mWarningWeather = warningWeather;
        }

        @Override
        public String toString() {
            return mWarningWeather;
        }
    }

    @Keep
    public enum Level {
        /**
         * Capitalised as the feed sends them; AMBER prints as "Amber".
         */
        YELLOW("Yellow"),
        AMBER("Amber"),
        RED("Red");

        private String mWarningLevel;

        Level(String warningLevel) {
            mWarningLevel = warningLevel;
        }

        @Override
        public String toString() {
            return mWarningLevel;
        }
    }

    /**
     * Inside Warnings this name hides java.lang.Class, so code here that needs the reflection type
     * must write it in full.
     */
    @Keep
    public enum Class {
        /**
         * ALERT prints as "early warning", not "alert".
         */
        ALERT("early warning"),
        WARNING("warning");

        private String mWarningClass;

        Class(String warningClass) {
            mWarningClass = warningClass;
        }

        @Override
        public String toString() {
            return mWarningClass;
        }
    }

    @Keep
    public class Location implements Serializable {

        private static final long serialVersionUID = 0L;

        @SerializedName("gssId")
        private String mGssId;
        @SerializedName("region")
        private String mRegion;
        @SerializedName("subRegion")
        private String mSubRegion;
    }

    @Keep
    public class Warning implements Serializable {

        private static final long serialVersionUID = 0L;

        @SerializedName("warningId")
        private String mWarningId;
        @SerializedName("warningClass")
        private String mWarningClass;
        @SerializedName("validFrom")
        private String mValidFrom;
        @SerializedName("validTo")
        private String mValidTo;
        @SerializedName("modified")
        private String mModified;
        @SerializedName("modifiedAfterCreation")
        private Boolean mModifiedAfterCreation;
        @SerializedName("warningLevel")
        private String mWarningLevel;
        @SerializedName("warningLikelihood")
        private Integer mWarningLikelihood;
        @SerializedName("weather")
        private String mWeather;
        @SerializedName("warningImpact")
        private Integer mWarningImpact;
        @SerializedName("warningText")
        private String mWarningText;
        @SerializedName("forecasterText")
        private String mForecasterText;
        @SerializedName("safetyList")
        private String mSafetyList;
        @SerializedName("safetyText")
        private String mSafetyText;
    }

    @Keep
    public class Day implements Serializable {

        private static final long serialVersionUID = 0L;

        @SerializedName("dayOffset")
        private Integer mDayOffset;
        @SerializedName("warnings")
        private List<String> mWarnings;
    }
}
