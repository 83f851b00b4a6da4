/*
 * Holds UK flood and weather warnings parsed by Gson and derives per-type description lists from
 * them. The first call to getFloodDescriptions or getWeatherDescriptions builds both lists
 * together from the warnings array, grouping each warning's texts by its type string. The flood
 * list then feeds a content hash, which haveFloodWarningsBeenUpdated compares against an earlier
 * snapshot to decide whether flood warnings changed. getLastUpdatedDateTime formats the feed's ISO
 * 8601 update time.
 */
package bbc.mobile.weather.model;

import bbc.mobile.weather.util.Logger;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Data model for UK Warnings
 */
public class UkWarnings implements Serializable {
    private static final transient String STATUS_ON = "on";
    private static final long serialVersionUID = 1;
    private static final String TAG = UkWarnings.class.getSimpleName();
    @SerializedName("dataStatus")
    private String mDataStatus;
    @SerializedName("floodWarningStatus")
    private String mFloodWarningStatus;
    /**
     * Not mapped from JSON. It stays null until a description getter runs setFloodsAndWarnings,
     * which fills it and mWeatherDescriptions together.
     */
    private List<String> mFloodDescriptions;
    private List<String> mWeatherDescriptions;
    private String mSource;
    @SerializedName("weatherWarningStatus")
    private String mWeatherWarningStatus;
    @SerializedName("updatedLast")
    private UpdatedLast mUpdatedLast;
    @SerializedName("warnings")
    private Warnings[] mWarnings;
    private String mFloodsLastPublishedTimestamp;
    private String mWeatherLastPublishedTimestamp;

    public String getSource() {
        return mSource;
    }

    public void setSource(String mSource) {
        this.mSource = mSource;
    }

    public String getDataStatus() {
        return mDataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.mDataStatus = dataStatus;
    }

    public String getFloodWarningStatus() {
        return mFloodWarningStatus;
    }

    public void setFloodWarningStatus(String floodWarningStatus) {
        this.mFloodWarningStatus = floodWarningStatus;
    }

    public String getWeatherWarningStatus() {
        return mWeatherWarningStatus;
    }

    public void setWeatherWarningStatus(String weatherWarningStatus) {
        this.mWeatherWarningStatus = weatherWarningStatus;
    }

    /**
     * Case-sensitive match against "on". mFloodWarningStatus must be non-null, or equals is called
     * on null and throws NullPointerException.
     */
    public boolean isFloodWarningStatusOn() {
        return mFloodWarningStatus.equals(STATUS_ON);
    }

    /**
     * Same rule as the flood check: the weather status string must be non-null.
     */
    public boolean isWeatherWarningStatusOn() {
        return mWeatherWarningStatus.equals(STATUS_ON);
    }

    public Warnings[] getWarnings() {
        return mWarnings;
    }

    public void setWarnings(Warnings[] warnings) {
        this.mWarnings = warnings;
    }

    public UpdatedLast getUpdatedLast() {
        return mUpdatedLast;
    }

    /**
     * Logs both objects at debug level, then reports an update only when the flood status is "on"
     * and the current hash is non-zero, and either there is no previous snapshot or its hash
     * differs. Example: status "on" with the same flood texts in both gives equal hashes and
     * false; a null previous gives true.
     */
    public boolean haveFloodWarningsBeenUpdated(UkWarnings previousUkWarnings) {

        Logger.d(TAG, "Previous warnings: " + previousUkWarnings);
        Logger.d(TAG, "Current warnings: " + this);

        return isFloodWarningStatusOn() && getFLoodWarningsContentHash() != 0 &&
                ((previousUkWarnings != null &&
                previousUkWarnings.getFLoodWarningsContentHash() != getFLoodWarningsContentHash())
                || (previousUkWarnings == null));
    }

    /**
     * Applies the same rule against the other UkWarnings type, relying on that type's own
     * getFLoodWarningsContentHash.
     */
    public boolean haveFloodWarningsBeenUpdated(
            bbc.mobile.weather.datamodel.UkWarnings previousUkWarnings) {

        Logger.d(TAG, "Previous warnings: " + previousUkWarnings);
        Logger.d(TAG, "Current warnings: " + this);

        return isFloodWarningStatusOn() && getFLoodWarningsContentHash() != 0 &&
                ((previousUkWarnings != null &&
                previousUkWarnings.getFLoodWarningsContentHash() != getFLoodWarningsContentHash())
                || (previousUkWarnings == null));
    }

    /**
     * Concatenates the flood texts in order with no separator and hashes the result, so ["ab","c"]
     * and ["a","bc"] give the same hash. Calling it triggers the lazy list build.
     */
    public int getFLoodWarningsContentHash() {
        StringBuilder sb = new StringBuilder();
        for (String floodDescription : getFloodDescriptions()) {
            sb.append(floodDescription);
        }
        return sb.toString().hashCode();
    }

    /**
     * Parses the stored ISO 8601 string with Joda's DateTime and prints it with the given pattern,
     * for example "HH:mm". Returns "--" when either the UpdatedLast block or its timestamp is
     * missing.
     */
    public String getLastUpdatedDateTime(String dateTimeFormat) {
        if (getUpdatedLast() != null) {
            String lastUpdateTimestamp = getUpdatedLast().getIso8601();
            if (lastUpdateTimestamp != null) {
                return DateTimeFormat.forPattern(dateTimeFormat).print(new DateTime(lastUpdateTimestamp));
            }
        }
        return "--";
    }

    @Override
    public String toString() {
        return "UkWarningsJson{" +
                "floodWarningStatus='" + mFloodWarningStatus + '\'' +
                "weatherWarningStatus='" + mWeatherWarningStatus + '\'' +
                ", warnings=" + Arrays.toString(mWarnings) +
                '}';
    }

    /**
     * The list must already exist: calling this before a description getter has run throws
     * NullPointerException.
     */
    public boolean addFloodDescription(String text) {
        return mFloodDescriptions.add(text);
    }

    public boolean addWeatherDescription(String text) {
        return mWeatherDescriptions.add(text);
    }

    public List<String> getFloodDescriptions() {
        if (mFloodDescriptions == null) {
            setFloodsAndWarnings();
        }
        return mFloodDescriptions;
    }

    public List<String> getWeatherDescriptions() {
        if (mWeatherDescriptions == null) {
            setFloodsAndWarnings();
        }
        return mWeatherDescriptions;
    }

    /**
     * Replaces both lists with new ones each time it runs. A warning adds its texts to the flood
     * list, the weather list, or neither, depending on an exact type match; each warning's type
     * and texts must be non-null.
     */
    private void setFloodsAndWarnings() {
        mFloodDescriptions = new ArrayList<>();
        mWeatherDescriptions = new ArrayList<>();

        if (mWarnings != null) {
            for (Warnings warning : mWarnings) {
                if (warning.isFloodWarning()) {
                    for (String text : warning.getTexts()) {
                        addFloodDescription(text);
                    }
                }
                if (warning.isWeatherWarning()) {
                    for (String text : warning.getTexts()) {
                        addWeatherDescription(text);
                    }
                }
            }
        }
    }

    public class UpdatedLast implements Serializable {

        private static final long serialVersionUID = 1;

        @SerializedName("iso8601")
        private String mIso8601;
        @SerializedName("isValid")
        private int mIsValid;

        public String getIso8601() {
            return mIso8601;
        }

        public void setIso8601(String iso8601) {
            this.mIso8601 = iso8601;
        }

        public int getIsValid() {
            return mIsValid;
        }

        public void setIsValid(int isValid) {
            this.mIsValid = isValid;
        }

    }

    public class Timezone implements Serializable {

        private static final long serialVersionUID = 1;
        @SerializedName("name")
        private String mName;
        @SerializedName("shortName")
        private String mShortName;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public String getShortName() {
            return mShortName;
        }

        public void setShortName(String shortName) {
            this.mShortName = shortName;
        }

    }

    /**
     * One entry of the "warnings" array: a type string, a timestamp and its text lines.
     */
    public class Warnings implements Serializable {

        private static final transient String FLOOD_WARNING_TYPE = "Flood Warning";
        private static final transient String WEATHER_WARNING_TYPE = "Weather Warning";
        private static final long serialVersionUID = 1;
        @SerializedName("texts")
        private String[] mTexts;
        @SerializedName("timestamp")
        private String mTimestamp;
        @SerializedName("type")
        private String mType;

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public String getTimestamp() {
            return mTimestamp;
        }

        public void setTimestamp(String timestamp) {
            this.mTimestamp = timestamp;
        }

        public String[] getTexts() {
            return mTexts;
        }

        public void setTexts(String[] texts) {
            this.mTexts = texts;
        }

        public boolean isFloodWarning() {
            return mType.equals(FLOOD_WARNING_TYPE);
        }

        public boolean isWeatherWarning() {
            return mType.equals(WEATHER_WARNING_TYPE);
        }

        /**
         * Only flood warnings print their type and texts; every other type prints a fixed
         * placeholder.
         */
        @Override
        public String toString() {

            return isFloodWarning() ?
                    "FloodWarning{" +
                            "type='" + mType + '\'' +
                            ", texts=" + Arrays.toString(mTexts) +
                            '}' : "WeatherWarning{ ... }";
        }
    }
}
