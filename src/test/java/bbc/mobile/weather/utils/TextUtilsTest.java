/*
 * Checks the text helpers in TextUtils against fixed input and expected output pairs, using place
 * names, strings with several kinds of line break, and null or empty values. Each test calls one
 * static TextUtils method directly, and no state is shared between tests, so they can run in any
 * order.
 */
package bbc.mobile.weather.utils;

import bbc.mobile.weather.utils.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.Assert;

import org.junit.Test;

public class TextUtilsTest {

    /**
     * The expected outputs give the sanitising rule: letters are lower-cased, and each run of
     * spaces, commas, ampersands or asterisks becomes a single underscore. For example, "Central,
     * Tayside & Fife" becomes "central_tayside_fife".
     */
    @Test
    public void testGetSanitisedText() throws Exception {

        String inputText = "Elephant & Castle";
        String expectedText = "elephant_castle";
        Assert.assertEquals(expectedText, TextUtils.getSanitisedText(inputText));

        // Hyphens must survive sanitising, so a character class that removes punctuation has to
        // leave '-' alone.
        inputText = "Southend-on-Sea";
        expectedText = "southend-on-sea";
        Assert.assertEquals(expectedText, TextUtils.getSanitisedText(inputText));

        inputText = "London & South East England";
        expectedText = "london_south_east_england";
        Assert.assertEquals(expectedText, TextUtils.getSanitisedText(inputText));

        inputText = "SW Scotland, Lothian Borders";
        expectedText = "sw_scotland_lothian_borders";
        Assert.assertEquals(expectedText, TextUtils.getSanitisedText(inputText));

        inputText = "Central, Tayside & Fife";
        expectedText = "central_tayside_fife";
        Assert.assertEquals(expectedText, TextUtils.getSanitisedText(inputText));

        // A literal "and" is kept as a word and joined with underscores, unlike "&", which
        // disappears into the separator.
        inputText = "Bath and North East Somerset";
        expectedText = "bath_and_north_east_somerset";
        Assert.assertEquals(expectedText, TextUtils.getSanitisedText(inputText));

        // This is the hardest case: comma, asterisk, four spaces, ampersand and two spaces all
        // fall between two words and must still collapse to one underscore, with none at either
        // end.
        inputText = "Elephant, *    &  Castle";
        expectedText = "elephant_castle";
        Assert.assertEquals(expectedText, TextUtils.getSanitisedText(inputText));

    }

    /**
     * Each input has a two-character line-break sequence repeated zero to three times. The
     * expected count of "<br />" tags equals the number of repeats, not the number of characters.
     */
    @Test
    public void testHtmlBreakReplacement() {

        Matcher matcher;
        int count = 0;

        // The control case has no carriage return or line feed and must produce no break tag.
        String noNewLineString = "This string has not any new line";
        String oneNewLineStringRN = "This string has\r\none new line";
        String twoNewLinesStringRN = "This string has\r\n\r\ntwo new lines";
        String threeNewLinesStringRN = "This string has\r\n\r\n\r\nthree new lines";
        // The reversed order "\n\r" must count as one break, just like "\r\n", so the replacement
        // cannot look only for the Windows order.
        String oneNewLineStringNR = "This string has\n\rone new line";
        String twoNewLinesStringNR = "This string has\n\r\n\rtwo new lines";
        String threeNewLinesStringNR = "This string has\n\r\n\r\n\rthree new lines";
        // Here "\n\n" must give exactly one break, and "\n\n\n\n" two. A pair of identical newline
        // characters is therefore treated as one unit rather than as two separate breaks.
        String oneNewLineStringNN = "This string has\n\none new line";
        String twoNewLinesStringNN = "This string has\n\n\n\ntwo new lines";
        String threeNewLinesStringNN = "This string has\n\n\n\n\n\nthree new lines";
        // Bare carriage returns follow the same pairing rule: "\r\r" gives one break and six of
        // them give three.
        String oneNewLineStringRR = "This string has\r\rone new line";
        String twoNewLinesStringRR = "This string has\r\r\r\rtwo new lines";
        String threeNewLinesStringRR = "This string has\r\r\r\r\r\rthree new lines";

        // The break tags are counted by calling find() until it returns false. Matches cannot
        // overlap, so each "<br />" in the output adds exactly one to count.
        matcher = Pattern.compile("(<br />)")
                .matcher(TextUtils.replaceNewLinesWithSingleHtmlBreak(noNewLineString));
        count = 0;
        while (matcher.find()) {
            count++;
        }
        Assert.assertEquals("There are html line break breaks",0, count);

        matcher = Pattern.compile("(<br />)")
                .matcher(TextUtils.replaceNewLinesWithSingleHtmlBreak(oneNewLineStringRN));
        count = 0;
        while (matcher.find()) {
            count++;
        }
        Assert.assertEquals("There is not exactly one html line break",1, count);

        matcher = Pattern.compile("(<br />)")
                .matcher(TextUtils.replaceNewLinesWithSingleHtmlBreak(twoNewLinesStringRN));
        count = 0;
        while (matcher.find()) {
            count++;
        }
        Assert.assertEquals("There are not exactly two html line breaks",2, count);

        matcher = Pattern.compile("(<br />)")
                .matcher(TextUtils.replaceNewLinesWithSingleHtmlBreak(threeNewLinesStringRN));
        count = 0;
        while (matcher.find()) {
            count++;
        }
        Assert.assertEquals("There are not exactly three html line breaks",3, count);

        matcher = Pattern.compile("(<br />)")
                .matcher(TextUtils.replaceNewLinesWithSingleHtmlBreak(oneNewLineStringNR));
        count = 0;
        while (matcher.find()) {
            count++;
        }
        Assert.assertEquals("There is not exactly one html line break",1, count);

        matcher = Pattern.compile("(<br />)")
                .matcher(TextUtils.replaceNewLinesWithSingleHtmlBreak(twoNewLinesStringNR));
        count = 0;
        while (matcher.find()) {
            count++;
        }
        Assert.assertEquals("There are not exactly two html line breaks",2, count);

        matcher = Pattern.compile("(<br />)")
                .matcher(TextUtils.replaceNewLinesWithSingleHtmlBreak(threeNewLinesStringNR));
        count = 0;
        while (matcher.find()) {
            count++;
        }
        Assert.assertEquals("There are not exactly three html line breaks",3, count);

        matcher = Pattern.compile("(<br />)")
                .matcher(TextUtils.replaceNewLinesWithSingleHtmlBreak(oneNewLineStringNN));
        count = 0;
        while (matcher.find()) {
            count++;
        }
        Assert.assertEquals("There is not exactly one html line break",1, count);

        matcher = Pattern.compile("(<br />)")
                .matcher(TextUtils.replaceNewLinesWithSingleHtmlBreak(twoNewLinesStringNN));
        count = 0;
        while (matcher.find()) {
            count++;
        }
        Assert.assertEquals("There are not exactly two html line breaks",2, count);

        matcher = Pattern.compile("(<br />)")
                .matcher(TextUtils.replaceNewLinesWithSingleHtmlBreak(threeNewLinesStringNN));
        count = 0;
        while (matcher.find()) {
            count++;
        }
        Assert.assertEquals("There are not exactly three html line breaks",3, count);

        matcher = Pattern.compile("(<br />)")
                .matcher(TextUtils.replaceNewLinesWithSingleHtmlBreak(oneNewLineStringRR));
        count = 0;
        while (matcher.find()) {
            count++;
        }
        Assert.assertEquals("There is not exactly one html line break",1, count);

        matcher = Pattern.compile("(<br />)")
                .matcher(TextUtils.replaceNewLinesWithSingleHtmlBreak(twoNewLinesStringRR));
        count = 0;
        while (matcher.find()) {
            count++;
        }
        Assert.assertEquals("There are not exactly two html line breaks",2, count);

        matcher = Pattern.compile("(<br />)")
                .matcher(TextUtils.replaceNewLinesWithSingleHtmlBreak(threeNewLinesStringRR));
        count = 0;
        while (matcher.find()) {
            count++;
        }
        Assert.assertEquals("There are not exactly three html line breaks",3, count);
    }

    /**
     * Both null and "" must report true, and any non-empty text must report false.
     */
    @Test
    public void testIsNullOrEmpty() {

        String nullValue = null;
        String emptyValue = "";
        String regularValue = "regularValue";

        // The null case comes first, so if the method dereferenced its argument before checking
        // it, the test would fail here with an exception.
        org.junit.Assert.assertTrue("Value is not null or empty", TextUtils.isNullOrEmpty(nullValue));
        org.junit.Assert.assertTrue("Value is not null or empty", TextUtils.isNullOrEmpty(emptyValue));
        Assert.assertFalse("Value is null or empty", TextUtils.isNullOrEmpty(regularValue));
    }
}
