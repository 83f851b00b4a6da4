/*
 * Normalises analytics label keys and values before they are used. cleanLabelValue picks one of
 * several cleaning routines from the rule that LabelRuleMap holds for the key, while keys always
 * go through generalClean. Each routine turns null into a default, trims, rewrites disallowed
 * characters and reports through EchoDebug when the result differs from the input. Blank input
 * becomes null, except for counternames, which fall back to "no.name.page".
 */
package uk.co.quarator.echo.util.cleansing;

import java.util.Locale;

import uk.co.quarator.echo.util.EchoDebug;

public class LabelCleanser {

    private final LabelRuleMap labelRuleMap;

    public LabelCleanser() {
        labelRuleMap = LabelRuleMap.getInstance();
    }

    /**
     * Rules without a case of their own, for example custom ones, fall through to customClean.
     */
    public String cleanLabelValue(String labelKey, String labelValue) {
        LabelRule ruleType = labelRuleMap.lookUpRule(labelKey);
        switch (ruleType) {
            case STRICT:
                labelValue = strictClean(labelValue);
                break;
            case EVENT_MASTER_BRAND:
                labelValue = generalClean(labelValue);
                break;
            case COUNTERNAME:
                labelValue = cleanCountername(labelValue);
                break;
            case NO_CLEANSING:
                break;
            default:
                labelValue = customClean(labelValue);
        }
        return labelValue;
    }

    public String cleanLabelKey(String labelKey) {
        labelKey = generalClean(labelKey);
        return labelKey;
    }

    public String cleanCountername(String countername) {
        String cleanedCountername;
        String dotPageValue = "no.name.page";
        // A null countername takes the default and so goes to the else branch below.
        String counternameVal = defaultIfNull(countername, dotPageValue);

        if (!counternameVal.trim().equals("") && !counternameVal.equals(dotPageValue)) {
            // For example " My Page!! " becomes "my page!!", then "my_page_", then "my_page", and
            // after addDotPage "my_page.page"; the last replace collapses runs of two or more
            // dots, so "a..b" becomes "a.b".
            cleanedCountername = counternameVal.trim()
                    .toLowerCase(Locale.UK)
                    .replaceAll("[^a-z0-9\\.]+", "_")
                    .replaceAll("^[\\_]+|[\\_]+$", "")
                    .replaceAll("[\\.]\\.{1,}", ".");
            cleanedCountername = addDotPage(cleanedCountername);
            logIfCleaned(cleanedCountername, counternameVal);
        } else {
            EchoDebug.reportArgumentError("Countername should not be null, default countername set");
            cleanedCountername = dotPageValue;
        }
        return cleanedCountername;
    }

    private String generalClean(String value) {
        String cleanedValue;
        String valueVal = defaultIfNull(value, "");

        if (!valueVal.trim().equals("")) {
            // Unlike strictClean this joins with underscores, so "Event Name" becomes
            // "event_name"; a blank value reports an error and yields null.
            cleanedValue = valueVal.trim()
                    .toLowerCase(Locale.UK)
                    .replaceAll("[^a-z0-9]+", "_")
                    .replaceAll("^[\\_]+|[\\_]+$", "");
            logIfCleaned(cleanedValue, valueVal);
        } else {
            EchoDebug.reportArgumentError("Label or Label Key must not be null or empty");
            cleanedValue = null;
        }
        return cleanedValue;
    }

    private String strictClean(String value) {
        String valueVal = defaultIfNull(value, "");
        String cleanedValue;

        if (!valueVal.trim().equals("")) {
            // Any run of non-alphanumerics becomes one hyphen, and hyphens at either end are then
            // dropped, so "News & Sport" becomes "news-sport".
            cleanedValue = valueVal.trim()
                    .toLowerCase(Locale.UK)
                    .replaceAll("[^a-z0-9]+", "-")
                    .replaceAll("^[\\-]+|[\\-]+$", "");
            logIfCleaned(cleanedValue, valueVal);
        } else {
            EchoDebug.reportArgumentError("Label value must not be null or empty");
            cleanedValue = null;
        }
        return cleanedValue;
    }

    private String customClean(String value) {
        String valueVal = defaultIfNull(value, "");
        String cleanedValue;

        if (!valueVal.trim().equals("")) {
            // Case and other characters are kept; only the pipe is swapped for "!", and blank
            // input yields null without any report.
            cleanedValue = valueVal.trim()
                    .replaceAll("\\|", "!");
            logIfCleaned(cleanedValue, valueVal);
        } else {
            cleanedValue = null;
        }
        return cleanedValue;
    }

    private String addDotPage(String countername) {
        String counternameVal = countername;
        if (!counternameVal.endsWith(".page")) {
            counternameVal += ".page";
        }
        return counternameVal;
    }

    private String defaultIfNull(String value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    private void logIfCleaned(String cleanedValue, String originalValue) {
        // The comparison is against the untrimmed original, so input that only needed trimming is
        // still reported; callers pass a non-null cleanedValue here because they call this only on
        // non-blank input.
        if (!cleanedValue.equals(originalValue)) {
            EchoDebug.reportArgumentError("Label had to be cleaned from: " + originalValue + " to " + cleanedValue
                    + " error only thrown in debug mode");
        }
    }
}
