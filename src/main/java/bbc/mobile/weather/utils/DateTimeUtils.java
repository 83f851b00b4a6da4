package bbc.mobile.weather.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time conversions between the feeds' ISO 8601 forms and the text shown with weather
 * warnings.
 */
public class DateTimeUtils {

    public enum DateTimeFormats {
        ISO_8601_DATE("yyyy-MM-dd"),
        ISO_8601_DATE_TIME("yyyy-MM-dd'T'HH:mm:ssZ"),
        WEATHER_WARNINGS_VALIDITY("HH:mm 'on' EEE d MMM"),
        UK_DATE("d MMMM"),
        UK_TIME("HH:mm");

        private final String pattern;

        DateTimeFormats(String pattern) {
            this.pattern = pattern;
        }

        SimpleDateFormat format() {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.UK);
            if (this == WEATHER_WARNINGS_VALIDITY || this == UK_DATE || this == UK_TIME) {
                // warnings are issued for the UK and shown in UK time
                format.setTimeZone(TimeZone.getTimeZone("Europe/London"));
            }
            return format;
        }
    }

    /** "--" when the text does not parse; the text itself when both formats are the same. */
    public static String getFormattedDateTime(String dateTime, DateTimeFormats from, DateTimeFormats to) {
        if (from == to) {
            return dateTime;
        }
        Date date = getDate(from, dateTime);
        return date == null ? "--" : to.format().format(date);
    }

    /**
     * zeroText for a time less than a minute ago, else the time as "5th August at 14:30"
     * put into prefixText's %s.
     */
    public static String getTextualRelativeTimespan(String dateTime, DateTimeFormats format, String prefixText, String zeroText) {
        Date date = getDate(format, dateTime);
        if (date == null) {
            return "--";
        }
        if (Math.abs(System.currentTimeMillis() - date.getTime()) < 60 * 1000L) {
            return zeroText;
        }
        String text = new SimpleDateFormat("d'%s' MMMM 'at' HH:mm", Locale.UK).format(date);
        return String.format(prefixText, String.format(text, getDayOfMonthSuffix(getDayOfMonth(dateTime, format))));
    }

    /** False when the text does not parse. */
    public static boolean isAM(DateTimeFormats format, String dateTime) {
        Date date = getDate(format, dateTime);
        if (date == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.AM_PM) == Calendar.AM;
    }

    /** The parsed date, or null when the text does not parse. A date-time format also reads a bare date. */
    public static Date getDate(DateTimeFormats format, String dateTime) {
        if (dateTime == null) {
            return null;
        }
        try {
            return format.format().parse(dateTime.replaceAll("Z$", "+0000"));
        } catch (ParseException e) {
            if (format == DateTimeFormats.ISO_8601_DATE_TIME && dateTime.length() == 10) {
                return getDate(DateTimeFormats.ISO_8601_DATE, dateTime);
            }
            return null;
        }
    }

    public static int getDayOfMonth(String dateTime, DateTimeFormats format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDate(format, dateTime));
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String getDayOfMonthSuffix(int day) {
        if (day < 1) {
            return "";
        }
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }
}
