package bbc.mobile.weather.datamodel;

import bbc.mobile.weather.json.UkWarningsJson;
import bbc.mobile.weather.utils.DateTimeUtils;
import bbc.mobile.weather.utils.DateTimeUtils.DateTimeFormats;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the flood and weather warning flags and descriptions for a location, plus the fetch time
 * used to decide when they need refetching.
 */
public class UkWarnings implements Serializable {

    /**
     * The serialVersionUID is fixed, so stored instances only stay readable while the fields
     * remain compatible.
     */
    private static final long serialVersionUID = 0L;

    private static final String TAG = bbc.mobile.weather.model.UkWarnings.class.getSimpleName();
    private long lastFetchedTimestamp;
    private boolean hasFloodWarnings;
    private boolean hasWeatherWarnings;
    private boolean hasBeenPopulated;
    private List<String> floodDescriptions = new LinkedList<String>();
    private List<String> weatherDescriptions = new LinkedList<String>();
    private String floodsLastPublishedTimestamp = "";
    private String weatherLastPublishedTimestamp = "";
    private String lastUpdatedTimestamp = "";

    public UkWarnings() {
        // A fetch time of 0 makes isDataOld report true until populate runs.
        clearLastFetchedTimestamp();
    }

    /**
     * Compute the hash of the flood descriptions for this
     * UkWarnings to perform content differencing.
     *
     * @return the hash of the flood descriptions;
     */
    public int getFLoodWarningsContentHash() {

        // Descriptions are joined in list order with no separator, so only the combined text
        // affects the hash.
        StringBuilder quoteBuilder = new StringBuilder();

        for (String quote : floodDescriptions) {
            quoteBuilder.append(quote);
        }

        return quoteBuilder.toString().hashCode();
    }

    public boolean addFloodDescription(String description) {
        return floodDescriptions.add(description);
    }

    public boolean addWeatherDescription(String description) {
        return weatherDescriptions.add(description);
    }

    /**
     * Resets to the freshly constructed state. populate only appends, so call this first to
     * replace rather than accumulate descriptions.
     */
    public void clear() {
        clearLastFetchedTimestamp();
        floodsLastPublishedTimestamp = "";
        weatherLastPublishedTimestamp = "";
        lastUpdatedTimestamp = "";
        hasFloodWarnings = false;
        hasWeatherWarnings = false;
        hasBeenPopulated = false;
        floodDescriptions.clear();
        weatherDescriptions.clear();
    }

    /**
     * Sets the flags.
     * 
     * @param hasWeatherWarnings
     *            whether there are weather warnings.
     * @param hasFloodWarnings
     *            whether there are flood warnings.
     */
    public void setFlags(boolean hasWeatherWarnings, boolean hasFloodWarnings) {
        this.hasFloodWarnings = hasFloodWarnings;
        this.hasWeatherWarnings = hasWeatherWarnings;
    }

    /**
     * Check to see if this location has updated flood warnings when compared to the previous
     * UkWarnings.
     *
     * @param previousUkWarnings the previous model with flood descriptions.
     * @return whether there are updated flood warnings.
     */
    public boolean haveFloodWarningsBeenUpdated(UkWarnings previousUkWarnings) {

        // we will only update the flood warnings if
        // 1. we have flood warnings.
        // 2. we have flood warnings quotes for this location.
        // 3. the new flood warnings are different from the old.
        // 4. we have an old set of flood warnings to compare with the new
        //    flood warnings.
        return hasFloodWarnings() &&
                (getFLoodWarningsContentHash() != 0) &&
                ((previousUkWarnings != null) &&
                (previousUkWarnings.getFLoodWarningsContentHash() !=
                        getFLoodWarningsContentHash()));
    }

    /**
     * @return whether there are flood warnings.
     */
    public boolean hasFloodWarnings() {
        return hasFloodWarnings;
    }

    /**
     * @return whether there are weather warnings.
     */
    public boolean hasWeatherWarnings() {
        return hasWeatherWarnings;
    }

    /**
     * @return true if there are warnings.
     */
    public boolean hasWarnings() {
        return hasWeatherWarnings() || hasFloodWarnings();
    }

    /**
     * Fills this model from the parsed JSON. The fetch time is recorded before the null check, so
     * a null response still counts as a fresh fetch, while haveBeenPopulated stays false.
     */
    public void populate(UkWarningsJson json) {

        lastFetchedTimestamp = System.currentTimeMillis();

        if (json == null) {
            return;
        }

        hasBeenPopulated = true;

        // Requires getUpdatedLast() to be non-null. Only its ISO 8601 string can be null here.
        String lastUpdatedDate = json.getUpdatedLast().getIso8601();

        // A trailing "Z" becomes a numeric offset: "...T10:00:00Z" turns into "...T10:00:00+0000".
        lastUpdatedTimestamp = (lastUpdatedDate != null) ? lastUpdatedDate.replaceAll("Z$", "+0000") : "";
        hasFloodWarnings = json.isFloodWarningStatusOn();
        hasWeatherWarnings = json.isWeatherWarningStatusOn();

        // Requires a non-null warnings array. An entry that is neither a flood nor a weather
        // warning is skipped, and one matching both would add its texts to both lists.
        for (UkWarningsJson.Warnings warnings : json.getWarnings()) {
            if (warnings.isFloodWarning()) {

                if (floodsLastPublishedTimestamp == null) {
                    String warningTimestamp = warnings.getTimestamp();
                    floodsLastPublishedTimestamp = (warningTimestamp != null) ? warningTimestamp.replaceAll("Z$", "+0000") : "";
                }

                for (String desc : warnings.getTexts()) {
                    addFloodDescription(desc);
                }
            }
            if (warnings.isWeatherWarning()) {

                if (weatherLastPublishedTimestamp == null) {
                    String warningTimestamp = warnings.getTimestamp();
                    weatherLastPublishedTimestamp = (warningTimestamp != null) ? warningTimestamp.replaceAll("Z$", "+0000") : "";
                }

                for (String desc : warnings.getTexts()) {
                    addWeatherDescription(desc);
                }
            }
        }
    }

    public boolean isDataOld(Number minutes) {
        // minutes must be an Integer at runtime, or the cast throws ClassCastException. Example:
        // 15 minutes allows 900000 ms since the last fetch before the data counts as old.
        return (System.currentTimeMillis() - lastFetchedTimestamp) > (((Integer) minutes) * 60000L);
    }

    public List<String> getFloodDescriptions() {
        return floodDescriptions;
    }

    public List<String> getWeatherDescriptions() {
        return weatherDescriptions;
    }

    /** The feed's last-updated date in UK time, such as "14 December"; "--" when it has none. */
    public String getLastUpdatedDate() {
        return DateTimeUtils.getFormattedDateTime(lastUpdatedTimestamp, DateTimeFormats.ISO_8601_DATE_TIME, DateTimeFormats.UK_DATE);
    }

    /** The feed's last-updated time in UK time, such as "17:00"; "--" when it has none. */
    public String getLastUpdatedTime() {
        return DateTimeUtils.getFormattedDateTime(lastUpdatedTimestamp, DateTimeFormats.ISO_8601_DATE_TIME, DateTimeFormats.UK_TIME);
    }

    public String getFloodsLastPublishedDate() {
        return "";
    }

    public String getWeatherLastPublishedDate() {
        return "";
    }

    public String getFloodsLastPublishedTime() {
        return "";
    }

    public String getWeatherLastPublishedTime() {
        return "";
    }

    @Override
    public String toString() {
        return "UkWarnings{" +
                " floodDescriptions=" + floodDescriptions +
                " weatherDescriptions=" + weatherDescriptions +
                "}";
    }

    private void clearLastFetchedTimestamp() {
        lastFetchedTimestamp = 0;
    }

    public boolean haveBeenPopulated() {
        return hasBeenPopulated;
    }
}
