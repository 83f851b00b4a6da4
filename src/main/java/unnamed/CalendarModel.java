/*
 * Calendar arithmetic on java.time that represents every day as epoch milliseconds at midnight
 * UTC. buildMonth turns a date into a month slot holding its length and the count of leading cells
 * before that date, and the month getters first move to the first of the month and then call it.
 * Weekday names are built once in the constructor, and parsing and formatting reuse formatters
 * from the inherited formatterCache.
 */
package unnamed;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.chrono.Chronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.time.format.TextStyle;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

public final class CalendarModel extends CalendarModelBase {
    public static final ZoneId UTC_ZONE = ZoneId.of("UTC");
    public final int firstDayOfWeek;
    public final ArrayList weekdayNames;

    public CalendarModel(Locale locale) {
        super(locale);
        // ISO numbering, 1 for Monday through 7 for Sunday; a locale whose week starts on Sunday
        // gives 7.
        this.firstDayOfWeek = WeekFields.of(locale).getFirstDayOfWeek().getValue();
        EntryList days = CalendarConstants.DAYS_OF_WEEK;
        ArrayList arrayList = new ArrayList(days.getSize());
        int count = days.getSize();
        for (int i = 0; i < count; i++) {
            DayOfWeek dayOfWeek = (DayOfWeek) days.get(i);
            // Each pair holds the full and the narrow standalone name, in the order of
            // DAYS_OF_WEEK; the list is not rotated to start at firstDayOfWeek.
            arrayList.add(new Pair(dayOfWeek.getDisplayName(TextStyle.FULL_STANDALONE, locale), dayOfWeek.getDisplayName(TextStyle.NARROW_STANDALONE, locale)));
        }
        this.weekdayNames = arrayList;
    }

    public final ContentSlot buildMonth(LocalDate localDate) {
        // Leading cells before the given date, wrapped into 0..6: with weeks starting Sunday (7)
        // and a month beginning Wednesday (3), 3 - 7 = -4 becomes 3.
        int offset = localDate.getDayOfWeek().getValue() - this.firstDayOfWeek;
        if (offset < 0) {
            offset += 7;
        }
        // The last argument is midnight UTC of the date passed in, as epoch milliseconds.
        return new ContentSlot(localDate.getYear(), localDate.getMonthValue(), localDate.lengthOfMonth(), offset, localDate.atTime(LocalTime.MIDNIGHT).atZone(UTC_ZONE).toInstant().toEpochMilli());
    }

    @Override
    public final int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    @Override
    public final ContentSlot getMonth(int i, int i2) {
        return buildMonth(LocalDate.of(i, i2, 1));
    }

    @Override
    public final CalendarDay toDate(long j) {
        LocalDate localDate = Instant.ofEpochMilli(j).atZone(UTC_ZONE).toLocalDate();
        // Drops the time of day: 129600000 ms (1.5 days) gives 1970-01-02 and 86400000 ms, the
        // same midnight-UTC form the other methods produce.
        return new CalendarDay(localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth(), localDate.atStartOfDay().toEpochSecond(ZoneOffset.UTC) * 1000);
    }

    @Override
    public final ContentSlot getMonthForMillis(long j) {
        return buildMonth(Instant.ofEpochMilli(j).atZone(UTC_ZONE).withDayOfMonth(1).toLocalDate());
    }

    @Override
    public final CalendarDay getToday() {
        // The day is taken in the system default zone but stored as midnight UTC, like every other
        // date here.
        LocalDate localDate = LocalDate.now();
        return new CalendarDay(localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth(), localDate.atTime(LocalTime.MIDNIGHT).atZone(UTC_ZONE).toInstant().toEpochMilli());
    }

    @Override
    public final DateInputFormat getDatePattern(Locale currentLocale) {
        return SharedHelpers.parseDateFormat(DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, null, Chronology.ofLocale(currentLocale), currentLocale));
    }

    @Override
    public final ContentSlot getMonthFor(CalendarDay date) {
        return buildMonth(LocalDate.of(date.year, date.month, 1));
    }

    @Override
    public final ContentSlot addMonths(ContentSlot month, int i) {
        // Zero or negative counts return the same month, so this never moves backwards.
        if (i <= 0) {
            return month;
        }
        return buildMonth(Instant.ofEpochMilli(month.startMillis).atZone(UTC_ZONE).toLocalDate().plusMonths(i));
    }

    @Override
    public final List getWeekdayNames() {
        return this.weekdayNames;
    }

    @Override
    public final String toString() {
        return "CalendarModel";
    }

    @Override
    public final CalendarDay parseDate(String str, String pattern, Locale locale) {
        DateTimeFormatter formatter = DateFormatters.getFormatter(pattern, locale, this.formatterCache);
        try {
            LocalDate localDate = LocalDate.parse(str, formatter);
            return new CalendarDay(localDate.getYear(), localDate.getMonth().getValue(), localDate.getDayOfMonth(), localDate.atTime(LocalTime.MIDNIGHT).atZone(UTC_ZONE).toInstant().toEpochMilli());
        } catch (DateTimeParseException e) {
            // Text that does not match the pattern yields null instead of an exception.
            return null;
        }
    }

    @Override
    public final String formatDate(long j, String pattern, Locale locale) {
        DateTimeFormatter formatter = DateFormatters.getFormatter(pattern, locale, this.formatterCache);
        // Reads the millis in UTC so that a value from parseDate formats back to the same day.
        LocalDate localDate = Instant.ofEpochMilli(j).atZone(UTC_ZONE).toLocalDate();
        return formatter.format(localDate);
    }
}
