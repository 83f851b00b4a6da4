/*
 * A single shared instance offers string helpers for display and analytics. Page names are built
 * by sanitising four items and placing them into a format string. The temperature checks parse the
 * number out of display text such as "-12°" and compare it with a three-digit limit and a
 * two-digit negative limit. The remaining helpers trim line breaks and measure text through the
 * TextView's paint.
 */
package bbc.mobile.weather.util;

import android.widget.TextView;

import bbc.mobile.weather.utils.TextUtils;

import java.util.Locale;

/**
 * Text helpers for the forecast screens, analytics page names and widgets.
 */
public class TextUtil {

    private static final String DOMESTIC_COUNTRY_CODE = "GB";

    public static TextUtil getInstance() {
        return InstanceHolder.mInstance;
    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call.
         */
        private static final TextUtil mInstance = new TextUtil();
    }

    private TextUtil() {
    }

    public boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Fills the page name template with the sanitised items, in order.
     */
    public String buildPageName(String format, String countryCode, String container, String name, String key) {
        // The format's four %s slots receive country, container, name and key, in that order, and
        // a missing item fills its slot with "unknown".
        return String.format(format, getPageViewSanitisedItem(countryCode), getPageViewSanitisedItem(container),
                getPageViewSanitisedItem(name), getPageViewSanitisedItem(key));
    }

    /**
     * Lower case, spaces as underscores, and nothing but letters, digits, '_' and '-': "St. Ives"
     * becomes "st_ives". A missing item becomes "unknown".
     */
    public String getPageViewSanitisedItem(String item) {
        if (isNullOrEmpty(item)) {
            return "unknown";
        }
        // Locale.UK keeps lower-casing the same on every device. Trace: "St.  Ives" gives "st.
        // ives", then "st.__ives", then "st__ives", then "st_ives".
        return item.toLowerCase(Locale.UK).replace(" ", "_").replaceAll("[^a-z0-9_-]", "").replaceAll("_+", "_");
    }

    /**
     * Each pair of line breaks ("\r\n", "\n\n") becomes one "\n", so the text fits a widget.
     */
    public String replaceNewLinesWithSingleLineFeed(String text) {
        // Pairs are matched left to right without overlap: "a\r\n\r\nb" becomes "a\n\nb", a lone
        // "\n" stays, and "\n\n\n" becomes "\n\n".
        return text != null ? text.replaceAll("[\r\n][\r\n]", "\n") : null;
    }

    public int getNumberOfLines(TextView textView, int deviceWidth) {
        return TextUtils.getNumberOfLines(textView, deviceWidth);
    }

    /**
     * Width in pixels of the text's last character, with its spacing.
     */
    public int getWidthOfLastCharIncludingSpacing(TextView textView) {
        CharSequence text = textView.getText();
        if (text == null || text.length() == 0) {
            return 0;
        }
        // Measures only the final character's range and rounds up, so a glyph 10.2 px wide reports
        // 11.
        return (int) Math.ceil(textView.getPaint().measureText(text, text.length() - 1, text.length()));
    }

    public boolean isDomesticCountryCode(String countryCode) {
        // Case is ignored, and a null code is not domestic.
        return DOMESTIC_COUNTRY_CODE.equalsIgnoreCase(countryCode);
    }

    public boolean isPositiveThreeDigitTemperature(String temperature) {
        Integer value = getTemperatureValue(temperature);
        // For example, "104°" gives 104, so the result is true.
        return value != null && value >= 100;
    }

    public boolean isNegativeTwoDigitTemperature(String temperature) {
        Integer value = getTemperatureValue(temperature);
        // For example, "-12°" is true and "-9°" is false.
        return value != null && value <= -10;
    }

    /**
     * The number in a temperature text such as "-12°"; null for "--".
     */
    private Integer getTemperatureValue(String temperature) {
        if (temperature == null) {
            return null;
        }
        // Strips everything but digits and minus signs; text such as "--" then fails to parse and
        // gives null.
        String digits = temperature.replaceAll("[^0-9-]", "");
        try {
            return Integer.valueOf(digits);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
