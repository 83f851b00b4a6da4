/*
 * Holds the weather warnings for one location in two separate forms: a list of detailed Warning
 * records, each with a validity window and severity enums, and a map of Day entries keyed by day
 * offset that hold plain warning strings. The two forms are never linked by this code, so callers
 * must fill both. Warning and Day are inner classes, so each one keeps a reference to its
 * enclosing LocationWarnings. Warning also reads that instance's last update time. Date strings
 * are normalised when a Warning is built, then parsed on demand for display, AM checks and whether
 * the warning is active now.
 */
package bbc.mobile.weather.datamodel;

import android.content.res.Resources;
import android.util.Log;

import bbc.mobile.weather.R;
import bbc.mobile.weather.utils.DateTimeUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationWarnings implements Serializable {

    private static final String TAG = "LocationWarnings";
    private static final long serialVersionUID = 0L;
    /**
     * Set only by the six-argument constructor; the no-argument constructor leaves these null.
     */
    private String locationId, gssId, region, subregion;
    private String lastUpdatedIsoDateTime;
    /**
     * Wall-clock milliseconds captured by the full constructor; stays 0 when the no-argument
     * constructor is used alone.
     */
    private long lastFetchedTimeStamp;

    public String getDayOffsetZeroLocalDate() {
        return dayOffsetZeroLocalDate;
    }

    /**
     * Stored exactly as passed in and never parsed by this class.
     */
    private String dayOffsetZeroLocalDate;

    public List<Warning> getWarnings() {
        return warnings;
    }

    public void addWarning(Warning warning) {
        warnings.add(warning);
    }

    public void addWarning(String warningId, String forecasterText, String safetyText,
            String warningText, String weather, String modifiedIsoDateTime,
            String validFromIsoDateTime, String validToIsoDateTime, String warningLevel,
            String warningClass, int warningImpact, int warningLikelihood) {
        // Built through this instance because Warning is an inner class and needs an enclosing
        // LocationWarnings; the constructor throws if the weather, level or class names do not
        // match an enum constant.
        addWarning(new Warning(warningId, forecasterText, safetyText, warningText, weather,
                modifiedIsoDateTime, validFromIsoDateTime, validToIsoDateTime, warningLevel,
                warningClass, warningImpact, warningLikelihood));
    }

    /**
     * Created by the no-argument constructor, which the full constructor chains to through this(),
     * so it is never null; adding to it does not update any Day.
     */
    private List<Warning> warnings;
    /**
     * Keyed by day offset, so adding a second Day with the same offset replaces the first.
     */
    private Map<Integer, Day> days = new HashMap<Integer, LocationWarnings.Day>();

    public enum Weather {
        FOG, ICE, SNOW, WIND, RAIN
    }

    public enum WarningLevel {
        RED, AMBER, YELLOW
    }

    public enum WarningClass {
        ALERT, WARNING
    }

    public LocationWarnings() {
        warnings = new ArrayList<LocationWarnings.Warning>();
    }

    public LocationWarnings(String gssId, String locationId, String region, String subregion,
            String dayOffsetZeroLocalDate, String isoDateTime) {
        this();
        this.gssId = gssId;
        this.locationId = locationId;
        this.region = region;
        this.subregion = subregion;
        this.dayOffsetZeroLocalDate = dayOffsetZeroLocalDate;
        this.lastUpdatedIsoDateTime = isoDateTime;
        this.lastFetchedTimeStamp = System.currentTimeMillis();

    }

    public String getSubregion() {
        return subregion;
    }

    public String getGssId() {
        return gssId;
    }

    public String getLocatoinId() {
        return locationId;
    }

    public String getRegion() {
        return region;
    }

    public String getLastUpdatedIsoDateTime() {
        return lastUpdatedIsoDateTime;
    }

    public long getLastFetchedTimeStamp() {
        return lastFetchedTimeStamp;
    }

    /**
     * Returns the map's live values view in hash order, not sorted by offset.
     */
    public Collection<Day> getDays() {
        return days.values();
    }

    public void addDay(Day day) {
        days.put(day.getDayOffset(), day);
    }

    /**
     * Check if there are any warnings present.
     * 
     * @return false returned if there is no warnings
     */
    public boolean hasWarnings() {
        return !warnings.isEmpty();
    }

    /**
     * Checks only the Day's string list, not the warnings list; containsKey runs before get, so an
     * offset with no Day gives false instead of failing.
     */
    public boolean hasWarnings(int dayOffset) {
        return days.containsKey(dayOffset) && days.get(dayOffset).hasWarnings();
    }

    @Override
    public String toString() {
        return "LocationWarnings{" + "lastUpdatedIsoDateTime='" + lastUpdatedIsoDateTime + '\''
                + ", subregion='" + subregion + '\'' + ", gssId='" + gssId + '\'' + ", region='"
                + region + '\'' + ", warnings['" + warnings.size() + "']" + '}';
    }

    /**
     * Non-static inner class: each Day refers to its enclosing LocationWarnings, and serializing a
     * Day also serializes that instance.
     */
    public class Day implements Serializable {

        private static final long serialVersionUID = 0L;
        private List<String> warnings;
        private int dayOffset;

        public Day(int dayOffset) {
            this.dayOffset = dayOffset;
            warnings = new ArrayList<String>();
        }

        /**
         * Keeps the caller's list itself rather than a copy, so later changes to it are seen by
         * hasWarnings.
         */
        public Day(int dayOffset, List<String> warnings) {
            this.dayOffset = dayOffset;
            this.warnings = warnings;
        }

        public int getDayOffset() {
            return this.dayOffset;
        }

        public List<String> getWarnings() {
            return warnings;
        }

        public boolean hasWarnings() {
            return !warnings.isEmpty();
        }
    }

    /**
     * Non-static inner class, so isUpdatedTimeAM can read the enclosing instance's
     * lastUpdatedIsoDateTime.
     */
    public class Warning implements Serializable {

        private static final long serialVersionUID = 0L;
        private String warningId;
        private String forecasterText;
        private String modifiedIsoDateTime, validFromIsoDateTime, validToIsoDateTime;
        private String safetyText;
        private Weather weather;
        private WarningLevel warningLevel;
        private WarningClass warningClass;
        private String warningText;
        private List<String> safetyList;
        private int warningImpact;
        private int warningLikelihood;

        @Override
        public boolean equals(Object o) {
            // Equality rests on warningId alone, so two warnings with the same id but different
            // text or times compare equal; hashCode follows the same rule.
            if (this == o) {
                return true;
            }
            if (!(o instanceof Warning)) {
                return false;
            }

            Warning warning = (Warning)o;

            if (!warningId.equals(warning.warningId)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return warningId.hashCode();
        }

        /**
         * Leaves every field except safetyList unset; the enum and date methods rely on the full
         * constructor having filled them.
         */
        public Warning() {
            safetyList = new ArrayList<String>();
        }

        public Warning(String warningId, String forecasterText, String safetyText,
                String warningText, String weather, String modifiedIsoDateTime,
                String validFromIsoDateTime, String validToIsoDateTime, String warningLevel,
                String warningClass, int warningImpact, int warningLikelihood) {
            this();
            this.warningId = warningId;
            this.forecasterText = forecasterText;
            this.safetyText = safetyText;
            this.warningText = warningText;
            // valueOf needs an exact upper-case name such as "SNOW"; any other text throws
            // IllegalArgumentException, and null throws NullPointerException.
            this.weather = Weather.valueOf(weather);
            // A trailing "Z" becomes "+0000" so the "ZZ" pattern in isActive can parse it, e.g.
            // "...T09:00:00Z" becomes "...T09:00:00+0000". A null becomes "", which later fails to
            // parse.
            this.modifiedIsoDateTime = (modifiedIsoDateTime != null) ? modifiedIsoDateTime
                    .replaceAll("Z$", "+0000") : "";
            this.validFromIsoDateTime = (validFromIsoDateTime != null) ? validFromIsoDateTime
                    .replaceAll("Z$", "+0000") : "";
            this.validToIsoDateTime = (validToIsoDateTime != null) ? validToIsoDateTime.replaceAll(
                    "Z$", "+0000") : "";
            this.warningClass = WarningClass.valueOf(warningClass);
            this.warningImpact = warningImpact;
            this.warningLikelihood = warningLikelihood;
            this.warningLevel = WarningLevel.valueOf(warningLevel);
        }

        public String getWarningId() {
            return warningId;
        }

        public String getForecasterText() {
            return forecasterText;
        }

        public String getSafetyText() {
            return safetyText;
        }

        public String getWarningText() {
            return warningText;
        }

        /**
         * Loads and forms the warning string based on warning class, warning level
         * ({@link WarningLevel}) and weather ({@link Weather}) types.
         */
        public String getWarningDescription(Resources resources) {
            String warningLevelCapitalized;
            // If warningClass is neither WARNING nor ALERT, "--" is kept, and String.format
            // returns it unchanged because it has no format specifiers.
            String description = "--";

            if (warningClass == WarningClass.WARNING) {
                description = resources.getString(R.string.warningDescription);
            } else if (warningClass == WarningClass.ALERT) {
                description = resources.getString(R.string.earlyWarningDescription);
            }

            // Converts the enum name to title case, e.g. AMBER gives "Amber".
            warningLevelCapitalized =
                    Character.toUpperCase(warningLevel.toString().charAt(0))
                            + warningLevel.toString().substring(1).toLowerCase();

            // Fills the resource's format specifiers in order with the title-cased level and then
            // the lower-cased weather, e.g. "Amber" and "snow" for AMBER and SNOW.
            description =
                    String.format(description, warningLevelCapitalized,
                            weather.toString().toLowerCase());

            return description;
        }

        public Weather getWeather() {
            return weather;
        }

        public String getModifiedIsoDateTime() {
            return modifiedIsoDateTime;
        }

        public String getModifiedFormattedDateTime() {
            return DateTimeUtils.getFormattedDateTime(modifiedIsoDateTime,
                    DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME,
                    DateTimeUtils.DateTimeFormats.WEATHER_WARNINGS_VALIDITY);
        }

        public String getRelativeIssuedTimeSpan(String prefixText, String zeroDayText) {
            return DateTimeUtils.getTextualRelativeTimespan(modifiedIsoDateTime,
                    DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME, prefixText, zeroDayText);
        }

        public String getValidFromIsoDateTime() {
            return validFromIsoDateTime;
        }

        public String getValidToFormattedDateTime() {
            return DateTimeUtils.getFormattedDateTime(validToIsoDateTime,
                    DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME,
                    DateTimeUtils.DateTimeFormats.WEATHER_WARNINGS_VALIDITY);
        }

        public String getValidToIsoDateTime() {
            return validToIsoDateTime;
        }

        public String getValidFromFormattedDateTime() {
            return DateTimeUtils.getFormattedDateTime(validFromIsoDateTime,
                    DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME,
                    DateTimeUtils.DateTimeFormats.WEATHER_WARNINGS_VALIDITY);
        }

        public boolean isValidFromAM() {
            return DateTimeUtils.isAM(DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME,
                    validFromIsoDateTime);
        }

        public boolean isValidToAM() {
            return DateTimeUtils.isAM(DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME,
                    validToIsoDateTime);
        }

        /**
         * Uses the enclosing LocationWarnings' last update time, not a time stored on this
         * warning.
         */
        public boolean isUpdatedTimeAM() {
            return DateTimeUtils.isAM(DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME,
                    lastUpdatedIsoDateTime);
        }

        public WarningLevel getWarningLevel() {
            return warningLevel;
        }

        public WarningClass getWarningClass() {
            return warningClass;
        }

        public int getWarningImpact() {
            return warningImpact;
        }

        public int getWarningLikelihood() {
            return warningLikelihood;
        }

        /**
         * Returns the live list that addToSafetyList appends to; nothing here fills it from
         * safetyText.
         */
        public List<String> getSafetyList() {
            return safetyList;
        }

        public void addToSafetyList(String safetyConcept) {
            safetyList.add(safetyConcept);
        }

        public boolean isActive() {
            // The pattern accepts the "+0000" offset form produced by the constructor; a new
            // formatter per call means no formatter state is shared between calls.
            SimpleDateFormat wwIsoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
            Date now = new Date();
            Date validToTime;
            Date validFromTime;

            try {
                validToTime = wwIsoDateFormat.parse(validToIsoDateTime);
                validFromTime = wwIsoDateFormat.parse(validFromIsoDateTime);
            } catch (ParseException e) {
                Log.e("Error parsing WW iso date time", "Error parsing WW iso date time");
                return false;
            }

            // Both bounds are exclusive: at exactly validFrom or exactly validTo the result is
            // false.
            if (now.before(validToTime) && now.after(validFromTime)) {
                return true;
            }
            return false;
        }

    }
}
