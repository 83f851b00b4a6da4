/*
 * Tests DateTimeUtils on converting between the ISO 8601 and weather-warning formats, relative
 * "time ago" text, day-of-month suffixes and day extraction. setUp reads the current time into the
 * shared calendar once per test, and tests that shift it add the same seconds back so it ends
 * where it began. Expected strings are built from that calendar with SimpleDateFormat, so they
 * follow the default time zone and locale.
 */
package bbc.mobile.weather.utils;

import bbc.mobile.weather.utils.DateTimeUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import junit.framework.TestCase;

import org.junit.Before;

public class DateTimeUtilsTest extends TestCase {

    /**
     * Expected suffix for each day of the month, indexed by the day itself: index 21 holds "st",
     * and 11 to 13 hold "th". Index 0 is never read, because day 0 is checked separately.
     */
    static String[] suffixes = {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th",
            "th", "th", "th", "th", "th", "th", "th", "st", "nd", "rd", "th", "th", "th",
            "th", "th", "th", "th", "st"};
    Calendar calendar;
    private String currentIso8601DateTime;
    private String currentWeatherWarningDateTime;
    private List<String> iso8601DateTimes;
    private String iso8601BaseDateTimeFormatString = "%4d-%02d-%02d'T'%02d:%02d:00%3s00";
    private String weatherWarningsBaseDateTimeFormatString = "%02d:%02d' on '%3s %02d %3s";


    @Override
    @Before
    public void setUp() throws Exception {
        calendar = Calendar.getInstance();

        iso8601DateTimes = new ArrayList<String>();
        // Calendar.MONTH counts from zero, so one is added, and the zone offset is formatted with
        // a leading sign.
        currentIso8601DateTime = String.format(iso8601BaseDateTimeFormatString,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                new DecimalFormat("+00").format(calendar.get(Calendar.ZONE_OFFSET)));
        // The same moment in the warnings layout, with the weekday name taken from the
        // SimpleDateFormat pattern "EEE".
        currentWeatherWarningDateTime = String.format(weatherWarningsBaseDateTimeFormatString,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                new SimpleDateFormat("EEE").format(calendar.getTime()), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR) % 100);
    }

    public void testGetFormattedDateTime() throws Exception {
        String convertedDateTime = DateTimeUtils.getFormattedDateTime("2014-08-23T23:05:00+0100",
                DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME,
                DateTimeUtils.DateTimeFormats.WEATHER_WARNINGS_VALIDITY);
        // ISO input is rendered as time, weekday, day and month, dropping year and offset, so
        // 2014-08-23T23:05 becomes "23:05 on Sat 23 Aug".
        assertEquals("23:05 on Sat 23 Aug", convertedDateTime);

        convertedDateTime = DateTimeUtils.getFormattedDateTime("23:05 on Sat 23 Aug",
                DateTimeUtils.DateTimeFormats.WEATHER_WARNINGS_VALIDITY,
                DateTimeUtils.DateTimeFormats.WEATHER_WARNINGS_VALIDITY);
        // Converting to the same format returns the input unchanged, for both formats.
        assertEquals("23:05 on Sat 23 Aug", convertedDateTime);

        convertedDateTime = DateTimeUtils.getFormattedDateTime("2014-08-23T23:05:00+0100",
                DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME,
                DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME);
        assertEquals("2014-08-23T23:05:00+0100", convertedDateTime);

        convertedDateTime = DateTimeUtils.getFormattedDateTime("2014-08-23T23:05:00+0100",
                DateTimeUtils.DateTimeFormats.WEATHER_WARNINGS_VALIDITY,
                DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME);
        // When the input does not match the stated source format, the result is the placeholder
        // "--" rather than an exception.
        assertEquals("--", convertedDateTime);

        convertedDateTime = DateTimeUtils.getFormattedDateTime("23:05 on Sat 23 Aug",
                DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME,
                DateTimeUtils.DateTimeFormats.WEATHER_WARNINGS_VALIDITY);
        assertEquals("--", convertedDateTime);
    }

    public void testIsAMOfATimeThatDoesNotParse() throws Exception {
        // a warning's time in another format is no morning, and no crash
        assertFalse(DateTimeUtils.isAM(DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME, "23:05 on Sat 23 Aug"));
    }

    public void testGetTextualRelativeTimespan() throws Exception {
        // Ten hours and thirty seconds ago
        calendar.add(Calendar.SECOND, -36030);
        Date currentTime = calendar.getTime();
        String currentIso8601Time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(currentTime);
        // The quoted '%s' passes through SimpleDateFormat untouched and is then filled with the
        // day's suffix. A time on 23 August at 13:04 therefore reads "23rd August at 13:04".
        String currentWeatherWarningsTime = new SimpleDateFormat("d'%s' MMMM 'at' HH:mm")
                .format(currentTime);
        currentWeatherWarningsTime = String.format(currentWeatherWarningsTime, DateTimeUtils.getDayOfMonthSuffix(
                DateTimeUtils.getDayOfMonth(currentIso8601Time,
                        DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME)));

        String relativeTimespan = DateTimeUtils.getTextualRelativeTimespan(currentIso8601Time,
                DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME, "%s", new String());
        assertEquals(relativeTimespan, currentWeatherWarningsTime);

        // Less than a minute ago
        calendar.add(Calendar.SECOND, 36030);
        calendar.add(Calendar.SECOND, -10);
        currentTime = calendar.getTime();
        currentIso8601Time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(currentTime);
        // Ten seconds ago, the method is expected to return its fourth argument exactly as given.
        assertEquals(DateTimeUtils.getTextualRelativeTimespan(currentIso8601Time,
                DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME, "%s", "Less than a minute ago"),
                "Less than a minute ago");
        // Restores the calendar to the setUp time.
        calendar.add(Calendar.SECOND, 10);
    }

    public void testGetDayOfMonthSuffix() throws Exception {
        for (int i = 1; i <= 31; i++) {
            String expectedSuffix = suffixes[i];
            String currentSuffix = DateTimeUtils.getDayOfMonthSuffix(i);
            assertEquals(expectedSuffix, currentSuffix);
        }
        // Day 0 is outside 1 to 31 and gets an empty suffix.
        assertEquals(new String(), DateTimeUtils.getDayOfMonthSuffix(0));
    }

    public void testGetDayOfMonth() throws Exception {
        Date currentTime = calendar.getTime();
        // Only the date part is formatted, yet it is parsed with the full ISO 8601 date-time
        // format. The day must still match the calendar's.
        String currentIso8601Time = new SimpleDateFormat("yyyy-MM-dd").format(currentTime);
        int dayOfMonth = DateTimeUtils.getDayOfMonth(currentIso8601Time,
                DateTimeUtils.DateTimeFormats.ISO_8601_DATE_TIME);
        assertEquals(dayOfMonth, calendar.get(Calendar.DAY_OF_MONTH));
    }
}
