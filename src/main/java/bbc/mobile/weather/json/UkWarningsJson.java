/*
 * Holds UK-wide warning status: source and data status strings, separate flood and weather warning
 * switches, an array of warnings and a last-updated record. The isFloodWarningStatusOn and
 * isWeatherWarningStatusOn methods, and each warning's isFloodWarning and isWeatherWarning,
 * compare stored strings against fixed constants, so those strings must be present before these
 * are called. The nested classes are inner, not static, so each instance is tied to an enclosing
 * UkWarningsJson.
 */
package bbc.mobile.weather.json;

import java.util.Arrays;

public class UkWarningsJson {

	private String source;
	private String dataStatus;
	private String floodWarningStatus;
	private String weatherWarningStatus;
	private Warnings[] warnings;
	private UpdatedLast updatedLast;


	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDataStatus() {
		return dataStatus;
	}

	public void setDataStatus(String dataStatus) {
		this.dataStatus = dataStatus;
	}

	public String getFloodWarningStatus() {
		return floodWarningStatus;
	}

	public void setFloodWarningStatus(String floodWarningStatus) {
		this.floodWarningStatus = floodWarningStatus;
	}

	public String getWeatherWarningStatus() {
		return weatherWarningStatus;
	}

	public void setWeatherWarningStatus(String weatherWarningStatus) {
		this.weatherWarningStatus = weatherWarningStatus;
	}

	/**
	 * Case-sensitive match against STATUS_ON: "on" gives true, "On" or "off" give false, and a
	 * null status throws NullPointerException.
	 */
	public boolean isFloodWarningStatusOn() {
		return floodWarningStatus.equals(STATUS_ON);
	}

	public boolean isWeatherWarningStatusOn() {
		return weatherWarningStatus.equals(STATUS_ON);
	}

	public Warnings[] getWarnings() {
		return warnings;
	}

	public void setWarnings(Warnings[] warnings) {
		this.warnings = warnings;
	}

	public UpdatedLast getUpdatedLast() {
		return updatedLast;
	}



	@Override
	public String toString() {
		// Prints both status strings and the warnings array through Arrays.toString, which calls
		// each warning's toString and prints null for a null array.
		return "UkWarningsJson{" +
				"floodWarningStatus='" + floodWarningStatus + "'" +
				"weatherWarningStatus='" + weatherWarningStatus + "'" +
				", warnings=" + Arrays.toString(warnings) +
				"}";
	}


	public class Warnings {
		/**
		 * isFloodWarning and isWeatherWarning compare against these exactly, including case and
		 * the space.
		 */
		private static final transient String FLOOD_WARNING_TYPE = "Flood Warning";
		private static final transient String WEATHER_WARNING_TYPE = "Weather Warning";
		private String type;
		private String timestamp;
		private String[] texts;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String[] getTexts() {
			return texts;
		}

		public void setTexts(String[] texts) {
			this.texts = texts;
		}

		public boolean isFloodWarning(){
			return type.equals(FLOOD_WARNING_TYPE);
		}

		public boolean isWeatherWarning(){
			return type.equals(WEATHER_WARNING_TYPE);
		}

		/**
		 * Only flood warnings print their type and texts; any other type, weather or not, prints a
		 * fixed placeholder, and a null type throws because isFloodWarning runs first.
		 */
		@Override
		public String toString() {
			return isFloodWarning() ?
					"FloodWarning{" +
							"type='" + type + "'" +
							", texts=" + Arrays.toString(texts) +
							"}" :
					"WeatherWarning{ ... }";
		}


	}

	public class UpdatedLast {
		private String iso8601;
		/**
		 * An int flag, not a boolean; nothing in this class interprets its values.
		 */
		private int isValid;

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

	private static final transient String STATUS_ON = "on";

}
