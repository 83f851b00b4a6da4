package bbc.mobile.weather.datamodel;

import java.util.Arrays;

/**
 * JSON shape of the UK warnings response. Statuses and types are plain strings compared exactly
 * against fixed values.
 */
public class UkWarningsJson {

    /**
     * Static, so never taken as a data field of the response.
     */
    private static final transient String STATUS_ON = "on";
    private String dataStatus;
    private String source;
    private String floodWarningStatus;
    private String weatherWarningStatus;
    private UpdatedLast updatedLast;
    private Warnings[] warnings;

    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param source
     *            the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @return the dataStatus
     */
    public String getDataStatus() {
        return dataStatus;
    }

    /**
     * @param dataStatus
     *            the dataStatus to set
     */
    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    /**
     * @return the floodWarningStatus
     */
    public String getFloodWarningStatus() {
        return floodWarningStatus;
    }

    /**
     * @param floodWarningStatus
     *            the floodWarningStatus to set
     */
    public void setFloodWarningStatus(String floodWarningStatus) {
        this.floodWarningStatus = floodWarningStatus;
    }

    /**
     * @return the weatherWarningStatus
     */
    public String getWeatherWarningStatus() {
        return weatherWarningStatus;
    }

    /**
     * @param weatherWarningStatus
     *            the weatherWarningStatus to set
     */
    public void setWeatherWarningStatus(String weatherWarningStatus) {
        this.weatherWarningStatus = weatherWarningStatus;
    }

    /**
     * @return true if flood warnings are on.
     */
    public boolean isFloodWarningStatusOn() {
        // Exact, case-sensitive match with "on". A null status throws NullPointerException.
        return floodWarningStatus.equals(STATUS_ON);
    }

    /**
     * @return true if weather warnings are on.
     */
    public boolean isWeatherWarningStatusOn() {
        // Same rule as isFloodWarningStatusOn: an exact "on" match, and a null status throws.
        return weatherWarningStatus.equals(STATUS_ON);
    }

    /**
     * @return the warnings
     */
    public Warnings[] getWarnings() {
        return warnings;
    }

    /**
     * @param warnings
     *            the warnings to set
     */
    public void setWarnings(Warnings[] warnings) {
        this.warnings = warnings;
    }

    /**
     * @return the updatedLast
     */
    public UpdatedLast getUpdatedLast() {
        return updatedLast;
    }

    @Override
    public String toString() {
        return "UkWarningsJson{" +
                "floodWarningStatus='" + floodWarningStatus +
                "'weatherWarningStatus='" + weatherWarningStatus + '\'' +
                ", warnings=" + Arrays.toString(warnings) +
                '}';
    }

    /**
     * One warning entry. Its type decides whether its texts count as flood or weather
     * descriptions.
     */
    public class Warnings {

        private static final transient String FLOOD_WARNING_TYPE = "Flood Warning";
        private static final transient String WEATHER_WARNING_TYPE = "Weather Warning";
        private String type;
        private String timestamp;
        private String[] texts;

        /**
         * @return the type
         */
        public String getType() {
            return type;
        }

        /**
         * @param type
         *            the type to set
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * @return the timestamp
         */
        public String getTimestamp() {
            return timestamp;
        }

        /**
         * @param timestamp
         *            the timestamp to set
         */
        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * @return the texts
         */
        public String[] getTexts() {
            return texts;
        }

        /**
         * @param texts
         *            the texts to set
         */
        public void setTexts(String[] texts) {
            this.texts = texts;
        }

        /**
         * @return true if this is a flood warning.
         */
        public boolean isFloodWarning() {
            // Exact, case-sensitive match on type. A null type throws NullPointerException, which
            // also affects toString.
            return type.equals(FLOOD_WARNING_TYPE);
        }

        /**
         * @return true if this is a weather warning.
         */
        public boolean isWeatherWarning() {
            return type.equals(WEATHER_WARNING_TYPE);
        }

        @Override
        public String toString() {
            // Only flood warnings print their texts. Every other type prints a fixed placeholder.
            return (isFloodWarning()) ? "FloodWarning{" +
                    "type='" + type + '\'' +
                    ", texts=" + Arrays.toString(texts) +
                    '}' : "WeatherWarning{ ... }";
        }
    }

    public class Timezone {
        private String shortName;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }
    }

    /**
     * Last-update marker of the response. UkWarnings reads only iso8601.
     */
    public class UpdatedLast {
        private int isValid;
        private String iso8601;

        public String getIso8601() {
            return iso8601;
        }

        public void setIso8601(String iso8601) {
            this.iso8601 = iso8601;
        }

        public int getIsValid() {
            return isValid;
        }

        public void setIsValid(int isValid) {
            this.isValid = isValid;
        }
    }
}
