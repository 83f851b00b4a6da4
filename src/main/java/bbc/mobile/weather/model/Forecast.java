/*
 * Holds one location's parsed forecast feed and turns its raw, often missing values into display
 * text. Gson fills the fields from their @SerializedName keys. Forecasts holds each day's summary
 * report and list of detailed time-slot reports, while Location and ConfigStatus hold feed
 * metadata. The report getters mostly go through shared static helpers, which read the user's unit
 * and index preferences from PreferenceUtil on every call and return the "--" placeholder for
 * absent values. Times are parsed with Joda-Time, and the staleness and gust thresholds come from
 * App.getConfig() settings.
 */
package bbc.mobile.weather.model;

import androidx.annotation.Keep;

import bbc.mobile.weather.App;
import bbc.mobile.weather.Constants;
import bbc.mobile.weather.R;
import bbc.mobile.weather.util.PreferenceUtil;
import bbc.mobile.weather.util.ResourceUtil;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@Keep
public class Forecast implements Serializable {

    /**
     * Fixed stream version for Java serialization: a stored copy whose version differs is rejected
     * on reading, so changing it makes previously saved forecasts unreadable.
     */
    private static final long serialVersionUID = 0L;

    /**
     * One entry per day. Index 0 is the only day isNight can mark as night, and a missing list
     * makes getForecastSize report 0.
     */
    @SerializedName("forecasts")
    private ArrayList<Forecasts> mForecasts;
    /**
     * Raw ISO-8601 text, parsed again on every read by getLastUpdatedDateTime rather than once.
     */
    @SerializedName("lastUpdated")
    private String mLastUpdated;
    @SerializedName("configStatus")
    private ConfigStatus mConfigStatus;
    @SerializedName("location")
    private Location mLocation;
    /**
     * Two feed keys for the same night flag; isNight accepts either one.
     */
    @SerializedName("isNight")
    private Boolean mIsNight;
    @SerializedName("night")
    private Boolean mNight;

    /**
     * Set when the instance is constructed; isDataStale falls back to it when lastUpdated cannot
     * be parsed.
     */
    private Long mTimestamp = System.currentTimeMillis();

    /**
     * Placeholder text returned for missing or unparseable values.
     */
    private static final String NOT_AVAILABLE = "--";
    /**
     * Degree sign appended by temperatureText, so 12 becomes "12°" with no C or F.
     */
    private static final String DEGREES = "\u00B0";

    public enum Temperature {
        Celsius,
        Fahrenheit;

        /**
         * "C" or "F", as written after a temperature.
         */
        public String toShortString() {
            return name().substring(0, 1);
        }
    }

    /**
     * Its toString is the unit label that speedFullText writes after the number, as in "12 mph" or
     * "19 km/h".
     */
    public enum WindSpeed {
        Mph("mph"),
        Kph("km/h");

        private final String mUnit;

        WindSpeed(String unit) {
            mUnit = unit;
        }

        @Override
        public String toString() {
            return mUnit;
        }
    }

    /**
     * When an environmental index (UV, pollen, pollution) is shown: never, from a moderate level up
     * by day only, or always.
     */
    public enum Environmental {
        Never,
        Moderate,
        Always
    }

    /**
     * Chooses the getLastUpdatedTime prefix: COMPACT prints the bare time, and any other value
     * adds "Updated ".
     */
    public enum LastUpdatedTimeFormat {
        WIDGET,
        COMPACT
    }

    /**
     * Parsed from a detailed report's dayGroup string, where only "night" in any case gives Night.
     */
    public enum DayGroup {
        Day,
        Night
    }

    /**
     * No bounds or null check: callers must keep day below getForecastSize(), or the list lookup
     * throws, and a missing list throws NullPointerException.
     */
    public Forecasts atDay(int day) {
        return mForecasts.get(day);
    }

    public int getForecastSize() {
        return mForecasts != null ? mForecasts.size() : 0;
    }

    /**
     * Only the first day (today or tonight) can be a night forecast.
     */
    public boolean isNight(int day) {
        // Null flags count as false through Boolean.TRUE.equals. For example, isNight(1) is false
        // even when mIsNight is true.
        return day == 0 && (Boolean.TRUE.equals(mIsNight) || Boolean.TRUE.equals(mNight));
    }

    public String getGeoId() {
        // Null when the feed had no location block, as with getGssId.
        return mLocation != null ? mLocation.mGeoId : null;
    }

    public String getGssId() {
        return mLocation != null ? mLocation.mGssId : null;
    }

    public boolean isGssIdAvailable() {
        // An empty id counts as unavailable, the same as a missing one.
        return getGssId() != null && !getGssId().isEmpty();
    }

    public String getLocationName() {
        return mLocation != null && mLocation.mName != null ? mLocation.mName : NOT_AVAILABLE;
    }

    public ConfigStatus getConfig() {
        // A fresh, empty ConfigStatus stands in when it is absent, so callers get its defaults:
        // both flagpole checks are true and the config version is 0. Being an inner class, it is
        // bound to this forecast.
        return mConfigStatus != null ? mConfigStatus : new ConfigStatus();
    }

    public long getTimestamp() {
        // A missing timestamp maps to 0, which isDataStale then treats as far older than any
        // limit.
        return mTimestamp != null ? mTimestamp : 0L;
    }

    private DateTime getLastUpdatedDateTime() {
        try {
            // withOffsetParsed keeps the offset written in the string as the zone, so a value at
            // 14:05+01:00 prints as 14:05 whatever the device zone. Any runtime parse failure
            // yields null, which callers show as NOT_AVAILABLE or replace with the construction
            // timestamp.
            return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(mLastUpdated);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getLastUpdatedTime() {
        DateTime lastUpdated = getLastUpdatedDateTime();
        // Fixed "Last updated " prefix, unlike the overload below, which uses "Updated " or no
        // prefix.
        return lastUpdated != null ? "Last updated " + DateTimeFormat.forPattern("HH:mm").print(lastUpdated) : NOT_AVAILABLE;
    }

    public String getLastUpdatedTime(LastUpdatedTimeFormat format) {
        DateTime lastUpdated = getLastUpdatedDateTime();
        if (lastUpdated == null) {
            return NOT_AVAILABLE;
        }
        String time = DateTimeFormat.forPattern("HH:mm").print(lastUpdated);
        // For an update at 14:05, COMPACT gives "14:05", while WIDGET or a null format gives
        // "Updated 14:05".
        return format == LastUpdatedTimeFormat.COMPACT ? time : "Updated " + time;
    }

    /**
     * Shown without a connection: when the forecast was last updated, with its day.
     */
    public String getLastOfflineTime() {
        DateTime lastUpdated = getLastUpdatedDateTime();
        // After the fixed prefix, the pattern prints the 24-hour time, then the short weekday
        // name, day of month and short month name.
        return lastUpdated != null ? "No connection. Last updated " + DateTimeFormat.forPattern("HH:mm, EEE d MMM").print(lastUpdated) : NOT_AVAILABLE;
    }

    /**
     * Stale once the feed's update time is older than the config's dataStaleAfterHours.
     */
    public boolean isDataStale() {
        DateTime lastUpdated = getLastUpdatedDateTime();
        // Without a parseable lastUpdated, the time this object was constructed stands in.
        long updatedMillis = lastUpdated != null ? lastUpdated.getMillis() : getTimestamp();
        // Multiplying by the long 3600000L keeps the product in long arithmetic. With
        // dataStaleAfterHours of 3 the limit is 10,800,000 ms, so an update 4 hours old
        // (14,400,000 ms) is stale, one exactly 3 hours old is not, and an update time in the
        // future never is.
        return System.currentTimeMillis() - updatedMillis > App.getConfig().getSettings().getDataStaleAfterHours() * 3600000L;
    }

    private static boolean isCelsius() {
        // Preferences are read on every call, so a unit change shows on the next getter call
        // without re-parsing; any value other than Celsius means Fahrenheit.
        return PreferenceUtil.getInstance().getUnitsForTemperature() == Temperature.Celsius;
    }

    private static boolean isMph() {
        // Any wind unit other than Mph selects the km/h values.
        return PreferenceUtil.getInstance().getUnitsForWindSpeed() == WindSpeed.Mph;
    }

    private static Integer inUnits(Integer celsius, Integer fahrenheit) {
        // No conversion between units: if the preferred unit's value is missing the result is
        // null, even when the other unit is present.
        return isCelsius() ? celsius : fahrenheit;
    }

    private static String temperatureText(Integer temperature) {
        // For example, 7 gives "7°", -3 gives "-3°" and null gives the placeholder.
        return temperature != null ? temperature + DEGREES : NOT_AVAILABLE;
    }

    private static String speedText(Integer mph, Integer kph) {
        // Number only, without a unit; speedFullText adds the unit.
        Integer speed = isMph() ? mph : kph;
        return speed != null ? String.valueOf(speed) : NOT_AVAILABLE;
    }

    private static String speedFullText(Integer mph, Integer kph) {
        Integer speed = isMph() ? mph : kph;
        // Appends the label of the current wind preference, so 19 under Kph gives "19 km/h".
        return speed != null ? speed + " " + PreferenceUtil.getInstance().getUnitsForWindSpeed() : NOT_AVAILABLE;
    }

    private static String text(String value) {
        return value != null ? value : NOT_AVAILABLE;
    }

    private static String text(Integer value) {
        return value != null ? String.valueOf(value) : NOT_AVAILABLE;
    }

    /**
     * An index is shown when present and the setting allows it: Never hides it, Moderate shows it
     * by day from above the low band, Always shows it day and night.
     */
    private static boolean isIndexAvailable(Integer index, int scaleResourceId, Environmental level, boolean isNight) {
        // A missing index hides the value even under Always.
        if (index == null || level == Environmental.Never) {
            return false;
        }
        if (level == Environmental.Always) {
            return true;
        }
        // In the Moderate case, a daytime index whose scale drawable is not scale_low is shown,
        // and the same index at night is not. The band is judged only by the drawable id the
        // caller looked up.
        return !isNight && scaleResourceId != R.drawable.scale_low;
    }

    /**
     * One day of the feed: a summary report and a list of detailed time-slot reports. As a
     * non-static inner class, each instance refers to its enclosing Forecast, which Java
     * serialization writes along with it.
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

        public Summary.Report getSummary() {
            // Throws NullPointerException when the day has no summary block; unlike
            // getDetailedSize, there is no guard here.
            return mSummary.mReport;
        }

        public Detailed.Report getDetailed(int index) {
            // The index must be below getDetailedSize(); there is no null or range check here.
            return mDetailed.mReports.get(index);
        }

        public int getDetailedSize() {
            // Returns 0 when either the detailed block or its list is missing, so a loop bounded
            // by this never calls getDetailed on a null list.
            return mDetailed != null && mDetailed.mReports != null ? mDetailed.mReports.size() : 0;
        }

        /**
         * Matches the feed's summary object; the getters read only its report.
         */
        @Keep
        public class Summary implements Serializable{

            private static final long serialVersionUID = 0L;
            @SerializedName("lastUpdated")
            private String mLastUpdated;
            @SerializedName("report")
            private Report mReport;

            @Keep
            public class Report implements Serializable {

                /**
                 * As with the other serialVersionUIDs here, changing this value makes summaries
                 * serialized earlier fail to read.
                 */
                private static final long serialVersionUID = 7793925491861904668L;

                @SerializedName("localDate")
                private String mLocalDate;
                /**
                 * Each environmental index arrives as a number plus band, text and icon-text
                 * strings; the number drives availability through isIndexAvailable.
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
                 * Every temperature comes in both units, and inUnits picks one by preference.
                 */
                @SerializedName("maxTempF")
                private Integer mMaxTempF;
                @SerializedName("maxTempC")
                private Integer mMaxTempC;
                @SerializedName("minTempF")
                private Integer mMinTempF;
                @SerializedName("minTempC")
                private Integer mMinTempC;

                public String getLocalDate() {
                    return text(mLocalDate);
                }

                public Integer getNumericMaxTemperature() {
                    // Null when the value in the preferred unit is missing.
                    return inUnits(mMaxTempC, mMaxTempF);
                }

                public Integer getNumericMinTemperature() {
                    return inUnits(mMinTempC, mMinTempF);
                }

                public String getMaxTemperature() {
                    return temperatureText(getNumericMaxTemperature());
                }

                public String getMinTemperature() {
                    return temperatureText(getNumericMinTemperature());
                }

                public Integer getWeatherType() {
                    return mWeatherType;
                }

                public String getWeatherTypeText() {
                    return text(mWeatherTypeText);
                }

                public Integer getExtendedWeatherType() {
                    // Falls back to the basic weather type when no extended type is given; both
                    // may be null.
                    return mExtendedWeatherType != null ? mExtendedWeatherType : mWeatherType;
                }

                public String getEnhancedWeatherDescription() {
                    // Falls back to weatherTypeText, and from there to "--".
                    return mEnhancedWeatherDescription != null ? mEnhancedWeatherDescription : getWeatherTypeText();
                }

                public String getWindSpeed() {
                    return speedText(mWindSpeedMph, mWindSpeedKph);
                }

                public String getWindDirection() {
                    return text(mWindDirection);
                }

                public String getWindDirectionFull() {
                    return text(mWindDirectionFull);
                }

                public Integer getUVIndex() {
                    return mUVIndex;
                }

                public String getUVIndexText() {
                    return text(mUVIndexText);
                }

                public Integer getPollenIndex() {
                    return mPollenIndex;
                }

                public String getPollenIndexText() {
                    return text(mPollenIndexText);
                }

                public Integer getPollutionIndex() {
                    return mPollutionIndex;
                }

                public String getPollutionIndexText() {
                    return text(mPollutionIndexText);
                }

                public boolean isUVAvailable(boolean isNight) {
                    // Looks up the scale drawable for the UV value and the user's UV setting, then
                    // applies the isIndexAvailable rules; isNight is supplied by the caller.
                    return isIndexAvailable(mUVIndex, ResourceUtil.getInstance().getUVScaleResourceID(mUVIndex), PreferenceUtil.getInstance().getUVLevel(), isNight);
                }

                public boolean isPollenAvailable(boolean isNight) {
                    return isIndexAvailable(mPollenIndex, ResourceUtil.getInstance().getPollenScaleResourceID(mPollenIndex), PreferenceUtil.getInstance().getPollenLevel(), isNight);
                }

                public boolean isPollutionAvailable(boolean isNight) {
                    return isIndexAvailable(mPollutionIndex, ResourceUtil.getInstance().getPollutionScaleResourceID(mPollutionIndex), PreferenceUtil.getInstance().getPollutionLevel(), isNight);
                }

                public boolean isSunriseAndSunsetAvailable() {
                    // Both times must be present; one without the other counts as unavailable.
                    return mSunrise != null && mSunset != null;
                }

                public String getSunrise() {
                    // Raw feed text, not reformatted.
                    return text(mSunrise);
                }

                public String getSunset() {
                    return text(mSunset);
                }
            }
        }

        /**
         * Matches the feed's detailed object: the day's list of time-slot reports.
         */
        @Keep
        public class Detailed implements Serializable{

            private static final long serialVersionUID = 0L;

            @SerializedName("lastUpdated")
            private String mLastUpdated;
            @SerializedName("reports")
            private ArrayList<Report> mReports;

            @Keep
            public class Report implements Serializable {

                private static final long serialVersionUID = 0L;
                @SerializedName("localDate")
                private String mLocalDate;
                /**
                 * Raw text, split at the first colon by getTimeslotHours and getTimeslotMinutes.
                 */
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

                public String getLocalDate() {
                    return text(mLocalDate);
                }

                public String getTimeslot() {
                    return text(mTimeslot);
                }

                /**
                 * The hours of an "HH:mm" timeslot.
                 */
                public String getTimeslotHours() {
                    // For example, "13:00" gives "13", and text without a colon gives "--".
                    return mTimeslot != null && mTimeslot.contains(":") ? mTimeslot.substring(0, mTimeslot.indexOf(':')) : NOT_AVAILABLE;
                }

                public String getTimeslotMinutes() {
                    // Returns everything after the first colon, so "13:00" gives "00" and
                    // "13:00:30" gives "00:30".
                    return mTimeslot != null && mTimeslot.contains(":") ? mTimeslot.substring(mTimeslot.indexOf(':') + 1) : NOT_AVAILABLE;
                }

                public int getTimeslotLength() {
                    // A missing length defaults to 1.
                    return mTimeslotLength != null ? mTimeslotLength : 1;
                }

                /**
                 * Day and night groups (the 12-hour columns of later days) carry a dayGroup.
                 */
                public boolean isDayGroup() {
                    // An empty string counts as no group.
                    return mDayGroup != null && !mDayGroup.isEmpty();
                }

                public DayGroup getDayGroup() {
                    // Null, or any value other than "night" in any case, gives Day, so a report
                    // without a group also reads as Day.
                    return "night".equalsIgnoreCase(mDayGroup) ? DayGroup.Night : DayGroup.Day;
                }

                private Integer getMostLikelyTemperature() {
                    // Night groups use the most likely low and day groups the most likely high,
                    // each in the preferred unit. For example, a Night group with a low of 4°C
                    // gives 4 under Celsius.
                    return getDayGroup() == DayGroup.Night
                            ? inUnits(mMostLikelyLowTemperatureC, mMostLikelyLowTemperatureF)
                            : inUnits(mMostLikelyHighTemperatureC, mMostLikelyHighTemperatureF);
                }

                public boolean hasValidMostLikelyTemperature() {
                    return getMostLikelyTemperature() != null;
                }

                /**
                 * A day or night group without a temperature shows its most likely one.
                 */
                public Integer getNumericTemperature() {
                    Integer temperature = inUnits(mTemperatureC, mTemperatureF);
                    // The fallback applies only to group reports, so an ordinary report missing
                    // its temperature stays null and shows "--". For example, with temperatureC
                    // null, dayGroup "Night" and a most likely low of 4, the result is 4 under
                    // Celsius.
                    return temperature == null && isDayGroup() ? getMostLikelyTemperature() : temperature;
                }

                public String getTemperature() {
                    return temperatureText(getNumericTemperature());
                }

                public String getFeelsLikeTemperature() {
                    // Uses the feels-like pair only, with no most-likely fallback.
                    return temperatureText(inUnits(mFeelsLikeTemperatureC, mFeelsLikeTemperatureF));
                }

                public String getWindSpeed() {
                    return speedText(mWindSpeedMph, mWindSpeedKph);
                }

                public String getWindSpeedFull() {
                    return speedFullText(mWindSpeedMph, mWindSpeedKph);
                }

                public String getWindDirection() {
                    return text(mWindDirection);
                }

                public String getWindDirectionFull() {
                    return text(mWindDirectionFull);
                }

                public String getWindDescription() {
                    return text(mWindDescription);
                }

                public String getGustSpeed() {
                    // Gusts follow the same unit preference as wind speed.
                    return speedText(mGustSpeedMph, mGustSpeedKph);
                }

                public String getGustSpeedFull() {
                    return speedFullText(mGustSpeedMph, mGustSpeedKph);
                }

                /**
                 * Gusts are shown from the config's minimum gust speed up.
                 */
                public boolean isGustSpeedAvailable() {
                    // Compared in mph whatever unit the user picked: with a minimum of 40, gusts
                    // of 40 and 45 mph are available and 39 is not. A missing mph value hides
                    // gusts even when the kph value is present.
                    return mGustSpeedMph != null && mGustSpeedMph >= App.getConfig().getSettings().getMinGustSpeedMph();
                }

                public String getHumidity() {
                    return text(mHumidity);
                }

                public String getPressure() {
                    // Plain digits without a unit.
                    return text(mPressure);
                }

                public String getVisibility() {
                    // Visibility is feed text, not a number.
                    return text(mVisibility);
                }

                public String getPrecipitationProbability() {
                    // For example, 30 becomes "30%".
                    return mPrecipitationProbability != null ? mPrecipitationProbability + "%" : NOT_AVAILABLE;
                }

                public String getPrecipitationProbabilityText() {
                    return text(mPrecipitationProbabilityText);
                }

                public Integer getWeatherType() {
                    return mWeatherType;
                }

                public String getWeatherTypeText() {
                    return text(mWeatherTypeText);
                }

                public Integer getExtendedWeatherType() {
                    // Same fallback as the summary report.
                    return mExtendedWeatherType != null ? mExtendedWeatherType : mWeatherType;
                }

                public String getEnhancedWeatherDescription() {
                    return mEnhancedWeatherDescription != null ? mEnhancedWeatherDescription : getWeatherTypeText();
                }
            }
        }

    }

    /**
     * Read only through Forecast's location getters, each of which guards against a missing block.
     */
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

    /**
     * Feed metadata about app configuration; each getter supplies a default when nested values are
     * missing.
     */
    @Keep
    public class ConfigStatus implements Serializable{

        private static final long serialVersionUID = 0L;

        @SerializedName("sharedFlagpolesAreNormal")
        private Boolean mSharedFlagpolesAreNormal;
        @SerializedName("osTypes")
        private OsTypes mOsTypes;

        /**
         * Mirrors the feed's osTypes.android nesting.
         */
        @Keep
        private class OsTypes implements Serializable{

            private static final long serialVersionUID = 0L;

            @SerializedName("android")
            private Android mAndroid;

            @Keep
            private class Android implements Serializable{

                private static final long serialVersionUID = 0L;

                @SerializedName("configVersions")
                private LinkedHashMap<String, String> mConfigVersions;
                @SerializedName("flagpoleIsNormal")
                private Boolean mFlagpoleIsNormal;
            }
        }

        /**
         * The config version the feed names for this app version; 0 when it names none.
         */
        public int getConfigVersionAsInteger() {
            try {
                // A missing osTypes, android, map or entry, or a non-numeric value, throws a
                // runtime exception here and so gives 0. For example, "7" gives 7 and "7a" gives
                // 0.
                return Integer.parseInt(mOsTypes.mAndroid.mConfigVersions.get(Constants.VERSION));
            } catch (RuntimeException e) {
                return 0;
            }
        }

        public boolean sharedFlagpolesAreNormal() {
            // A missing value counts as normal; only an explicit false returns false.
            return mSharedFlagpolesAreNormal == null || mSharedFlagpolesAreNormal;
        }

        public boolean flagpoleIsNormal() {
            // Any missing level of the chain counts as normal.
            return mOsTypes == null || mOsTypes.mAndroid == null || mOsTypes.mAndroid.mFlagpoleIsNormal == null
                    || mOsTypes.mAndroid.mFlagpoleIsNormal;
        }
    }

}
