/*
 * Holds the parsed weather-warnings feed for one location: a map of warnings keyed by string, plus
 * an array of days, each with an offset and a list of strings. Gson fills the fields from their
 * keys, and the getters replace absent collections with empty ones or null. Each Warning turns its
 * raw strings into a Level, a list of Weather kinds, a title and UK-locale time texts, parsing
 * ISO-8601 times through the shared parse and format helpers.
 */
package bbc.mobile.weather.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@Keep
public class Warnings implements Serializable {

    private static final long serialVersionUID = 0L;

    @SerializedName("dayOffsetZeroLocalDate")
    private String mDayOffsetZeroLocalDate;
    @SerializedName("lastUpdated")
    private String mLastUpdated;
    @SerializedName("location")
    private Location mLocation;
    @SerializedName("days")
    private Day[] mDays;
    @SerializedName("warnings")
    private HashMap<String, Warning> mWarnings;

    public Warning get(String id) {
        // Null both when there is no map and when the id has no entry.
        return mWarnings != null ? mWarnings.get(id) : null;
    }

    public Day[] getDays() {
        // A new empty array when the feed has no days, so callers can loop without a null check.
        return mDays != null ? mDays : new Day[0];
    }

    public String getRegion() {
        return mLocation != null ? mLocation.mRegion : null;
    }

    public String getSubRegion() {
        return mLocation != null ? mLocation.mSubRegion : null;
    }

    public int getWarningsLength() {
        return mWarnings != null ? mWarnings.size() : 0;
    }

    public boolean warningsIssued() {
        // True for any entry in the map, whether or not that warning is currently active.
        return getWarningsLength() > 0;
    }

    private static DateTime parse(String isoDateTime) {
        try {
            // Keeps the offset written in the string as the zone; any runtime parse failure yields
            // null.
            return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(isoDateTime);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String format(String isoDateTime, String pattern) {
        DateTime dateTime = parse(isoDateTime);
        // The UK locale fixes English weekday and month names. On a parse failure the placeholder
        // "--" is returned, so the prefixed getters give texts such as "Valid from --".
        return dateTime != null ? DateTimeFormat.forPattern(pattern).withLocale(Locale.UK).print(dateTime) : "--";
    }

    /**
     * Each toString is the lowercase word matched against the feed's weather text, so THUNDERSTORM
     * matches only "thunderstorms".
     */
    @Keep
    public enum Weather {
        RAIN("rain"),
        WIND("wind"),
        SNOW("snow"),
        ICE("ice"),
        FOG("fog"),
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

    /**
     * Matched case-insensitively by getWarningLevel; its toString starts the warning title.
     */
    @Keep
    public enum Level {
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
     * ALERT prints as "early warning" in titles; any other class reads as WARNING.
     */
    @Keep
    public enum Class {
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

        public Level getWarningLevel() {
            for (Level level : Level.values()) {
                if (level.toString().equalsIgnoreCase(mWarningLevel)) {
                    return level;
                }
            }
            // An unknown or missing level falls back to YELLOW.
            return Level.YELLOW;
        }

        /**
         * The weather kinds the feed lists for this warning, in its order.
         */
        public List<Weather> getWeatherForWarning() {
            List<Weather> weatherForWarning = new ArrayList<>();
            String weather = mWeather != null ? mWeather.toLowerCase(Locale.UK) : "";
            // Splits on runs of non-letters after lowercasing, so "Rain, Wind" gives "rain" and
            // "wind", and then RAIN and WIND. Words matching no kind, such as "heavy", are
            // skipped, and a repeated kind is added once.
            for (String item : weather.split("[^a-z]+")) {
                for (Weather value : Weather.values()) {
                    if (value.toString().equals(item) && !weatherForWarning.contains(value)) {
                        weatherForWarning.add(value);
                    }
                }
            }
            if (weatherForWarning.isEmpty()) {
                // Null, empty or wholly unmatched text yields a single RAIN, so the list is never
                // empty.
                weatherForWarning.add(Weather.RAIN);
            }
            return weatherForWarning;
        }

        /**
         * For example "Yellow warning of rain, wind" or "Amber early warning of snow".
         */
        public String getWarningTitle() {
            StringBuilder weather = new StringBuilder();
            for (Weather value : getWeatherForWarning()) {
                weather.append(weather.length() > 0 ? ", " : "").append(value.toString());
            }
            // Only "early warning", in any case, selects the alert wording; any other or missing
            // class reads as "warning".
            String warningClass = Class.ALERT.toString().equalsIgnoreCase(mWarningClass) ? Class.ALERT.toString() : Class.WARNING.toString();
            // Because the weather list always has at least one kind, the title never ends in a
            // bare "of ".
            return getWarningLevel().toString() + " " + warningClass + " of " + weather;
        }

        public String getWarningText() {
            // A missing text gives an empty string, not the "--" placeholder.
            return mWarningText != null ? mWarningText : "";
        }

        /**
         * Active from its start until its end.
         */
        public boolean isActive() {
            DateTime from = parse(mValidFrom);
            DateTime to = parse(mValidTo);
            // An unparseable start makes the warning inactive, while a missing or unparseable end
            // leaves it open-ended. A start exactly now counts as started, and an end exactly now
            // counts as over.
            return from != null && !from.isAfterNow() && (to == null || to.isAfterNow());
        }

        public String getValidFrom() {
            return format(mValidFrom, "HH:mm EEE d MMM");
        }

        public String getValidFromDescription() {
            // The long pattern spells out the full weekday and month name around the literal "on".
            return "Valid from " + format(mValidFrom, "HH:mm 'on' EEEE d MMMM");
        }

        public String getValidTo() {
            return format(mValidTo, "HH:mm EEE d MMM");
        }

        public String getValidToDescription() {
            return "Valid to " + format(mValidTo, "HH:mm 'on' EEEE d MMMM");
        }

        public String getWarningUpdated() {
            return "Updated " + format(mModified, "HH:mm EEE d MMM");
        }

        public String getWarningUpdatedDescription() {
            return "Updated " + format(mModified, "HH:mm 'on' EEEE d MMMM");
        }
    }

    @Keep
    public class Day implements Serializable {

        private static final long serialVersionUID = 0L;

        @SerializedName("dayOffset")
        private Integer mDayOffset;
        @SerializedName("warnings")
        private List<String> mWarnings;

        public int getDayOffset() {
            // A missing offset reads as 0.
            return mDayOffset != null ? mDayOffset : 0;
        }

        public List<String> getWarnings() {
            // A missing list reads as an immutable empty list, so callers cannot add to it.
            return mWarnings != null ? mWarnings : Collections.<String>emptyList();
        }
    }
}
