/*
 * Holds the warnings answer for one location: the location's region identifiers, a list of days,
 * the local date for day offset zero, a map of Warning objects by string key, and a last-updated
 * string. Each Day carries an integer offset and an array of strings, and getWarning reads the map
 * by a single string key. Every nested class is an inner class, so its instances belong to an
 * enclosing WarningsJson. Nothing here parses the date or timestamp strings.
 */
package bbc.mobile.weather.json;

import java.util.HashMap;

/**
 * JavaBean representing the response from a warnings query for a single location.
 */
public class WarningsJson {

	private Location location;
	private Day[] days;
	private String dayOffsetZeroLocalDate;
	private HashMap<String, Warning> warnings;
	private String lastUpdated;


	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}


	public Day[] getDays() {
		return days;
	}

	public void setDays(Day[] days) {
		this.days = days;
	}

	public String getDayOffsetZeroLocalDate() {
		return dayOffsetZeroLocalDate;
	}

	public void setDayOffsetZeroLocalDate(String dayOffsetZeroLocalDate) {
		this.dayOffsetZeroLocalDate = dayOffsetZeroLocalDate;
	}

	public HashMap<String, Warning> getWarnings() {
		return warnings;
	}

	/**
	 * Plain HashMap lookup: an unknown or null key returns null, while a null warnings map throws
	 * NullPointerException.
	 */
	public Warning getWarning(String warningId) {
		return warnings.get(warningId);
	}

	public void setWarnings(HashMap<String, Warning> warnings) {
		this.warnings = warnings;
	}

	public String getLastUpdated() { return lastUpdated; }

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public class Location {
		private String region;
		private String gssId;
		private String subRegion;

		public String getSubRegion() {
			return subRegion;
		}

		public void setSubRegion(String subRegion) {
			this.subRegion = subRegion;
		}

		public String getGssId() {
			return gssId;
		}

		public void setGssId(String gssId) {
			this.gssId = gssId;
		}

		public String getRegion() {
			return region;
		}

		public void setRegion(String region) {
			this.region = region;
		}

		/**
		 * Prints region, subRegion and gssId, with a missing value shown as null.
		 */
		@Override
		public String toString() {
			return "location(" +
				"region=" + region +
				" subRegion=" + subRegion +
				" gssId=" + gssId +				
				")";
		}
	}

	public class Warning {
		private String warningId;
		private String forecasterText;
		/**
		 * Safety guidance comes both as a list and as a single text, kept separately.
		 */
		private String[] safetyList;
		private String safetyText;
		private String warningText;
		private String weather;
		private String modified;
		private String validFrom;
		private String validTo;
		private String warningClass;
		private String warningLevel;
		/**
		 * Impact and likelihood are primitive ints, so an unset value reads as 0 rather than null.
		 */
		private int warningImpact;
		private int warningLikelihood;

		public String getWarningId() {
			return warningId;
		}

		public void setWarningId(String warningId) {
			this.warningId = warningId;
		}

		public String getForecasterText() { return forecasterText; }

		public void setForecasterText(String forecasterText) { this.forecasterText = forecasterText;}

		public String[] getSafetyList() {
			return safetyList;
		}

		public void setSafetyList(String[] safetyList) {
			this.safetyList = safetyList;
		}

		public String getSafetyText() {
			return safetyText;
		}

		public void setSafetyText(String safetyText) {
			this.safetyText = safetyText;
		}

		public String getWarningText() {
			return warningText;
		}

		public void setWarningText(String warningText) {
			this.warningText = warningText;
		}

		public String getWeather() {
			return weather;
		}

		public void setWeather(String weather) {
			this.weather = weather;
		}

		/**
		 * The accessor names say ModifiedTimestamp while the field is named modified; validFrom
		 * and validTo are split the same way, so renaming either side leaves the other unchanged.
		 */
		public String getModifiedTimestamp() {
			return modified;
		}

		public void setModifiedTimestamp(String modifiedTimestamp) {
			this.modified = modifiedTimestamp;
		}

		public String getValidFromTimestamp() {
			return validFrom;
		}

		public void setValidFromTimestamp(String validFromTimestamp) {
			this.validFrom = validFromTimestamp;
		}

		public String getValidToTimestamp() {
			return validTo;
		}

		public void setValidToTimestamp(String validToTimestamp) {
			this.validTo = validToTimestamp;
		}

		public String getWarningClass() {
			return warningClass;
		}

		public void setWarningClass(String warningClass) {
			this.warningClass = warningClass;
		}
		public String getWarningLevel() {
			return warningLevel;
		}

		public void setWarningLevel(String warningLevel) {
			this.warningLevel = warningLevel;
		}

		public int getWarningImpact() {
			return warningImpact;
		}

		public void setWarningImpact(int warningImpact) {
			this.warningImpact = warningImpact;
		}

		public int getWarningLikelihood() {
			return warningLikelihood;
		}

		public void setWarningLikelihood(int warningLikelihood) {
			this.warningLikelihood = warningLikelihood;
		}

		/**
		 * Prints only id, level and weather; texts, times and scores are left out.
		 */
		public String toString() {
			return "warning(" +
					"warningId=" + warningId +
					" warningLevel=" + warningLevel +
					" weather=" + weather +
					")";
		}



	}

	public class Day {
		private int dayOffset;
		/**
		 * Holds strings rather than Warning objects; the objects themselves live in the enclosing
		 * map read by getWarning.
		 */
		private String[] warnings;

		public int getDayOffset() {
			return dayOffset;
		}

		public void setDayOffset(int dayOffset) {
			this.dayOffset = dayOffset;
		}

		public String[] getWarnings() {
			return warnings;
		}

		public void setWarnings(String[] warnings) {
			this.warnings = warnings;
		}
	}

	@Override
	public String toString() {
		// Requires location and warnings to be non-null; prints the number of map entries, not the
		// warnings themselves.
		return "LocationWarnings(" +
				"lastUpdated=" + lastUpdated +
				" " + location.toString() +
				" warnings[" + warnings.values().size() + "])";
	}

}
