package bbc.mobile.weather.util;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Formats forecast day labels. Every method returns "--" when the date is exactly "--". Otherwise
 * it may parse the date as an ISO local date-time, so a null date throws a NullPointerException
 * and an unparseable one throws an IllegalArgumentException.
 */
public class DateUtil {

    /**
     * The holder class is only loaded on the first call, so the instance is created lazily, and
     * JVM class initialisation makes that creation thread-safe.
     */
    public static DateUtil getInstance() {
        return InstanceHolder.mInstance;
    }

    private DateUtil() { }

    /**
     * Returns a date based on the location day the forecast was for today.
     *
     * @param forecastDate location day as string.
     * @param dayIndex offset in days.
     * @param isForecastNight if it is night forecast of the day or not.
     * @param isForecastAsHour if the forecast is for the next hour or not.
     * @return date as string.
     */
    public String getFullDateFormat(String forecastDate, int dayIndex, boolean isForecastNight,
            boolean isForecastAsHour) {
        String dateResult = "";

        // matches() must match the whole string, and "-" is literal outside a character class, so
        // only exactly "--" takes this branch; "--x" would be parsed as a date.
        if (forecastDate.matches("--")) {
            dateResult = "--";
        } else {
            // For today the date string is never parsed, so any text passes. Night and "next hour"
            // only matter for offset 0; from day 1 on they are ignored.
            if (dayIndex == 0 && isForecastNight) {
                if (isForecastAsHour) {
                    dateResult = "Next hour";
                } else {
                    dateResult = "Tonight";
                }
            } else {
                if (dayIndex == 0) {
                    if (isForecastAsHour) {
                        dateResult = "Next hour";
                    } else {
                        dateResult = "Today";
                    }
                } else {
                    LocalDateTime date = new LocalDateTime(forecastDate);
                    // "EEEE" gives the full weekday name in the default locale, e.g. "Saturday",
                    // while the fixed words and suffixes stay English.
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("EEEE");
                    String type = "th";
                    dateResult = fmt.print(date);

                    // From a week ahead the weekday name repeats one shown earlier, so the day of
                    // month is appended, e.g. "Friday 21st". Negative offsets get the name alone.
                    if (dayIndex >= 7) {
                        int index = date.getDayOfMonth();

                        // 11, 12 and 13 take "th" although their last digit is 1, 2 or 3. Checking
                        // them first keeps 11 from becoming "11st", while 21, 22 and 23 still get
                        // "st", "nd" and "rd".
                        if (index >= 11 && index <= 13) {
                            type = "th";
                        } else {
                            switch (index % 10) {
                                case 1:
                                    type = "st";
                                    break;
                                case 2:
                                    type = "nd";
                                    break;
                                case 3:
                                    type = "rd";
                                    break;
                                default:
                                    type = "th";
                                    break;
                            }
                        }

                        dateResult += " " + index + type;
                    }
                }
            }
        }

        return dateResult;
    }

    /**
     * Returns a date based on the location day the forecast was for today.
     *
     * @param forecastDate Date of the day.
     * @param dayIndex An offset.
     * @param isForecastNight if it is night forecast of the day or not.
     * @return The date, either as "Today's", "Tonight's" etc.
     */
    public String getFullDateFormatForShare(String forecastDate, int dayIndex,
            boolean isForecastNight) {
        String dateResult = "";

        if (forecastDate.matches("--")) {
            dateResult = "--";
        } else {
            if (dayIndex == 0 && isForecastNight) {
                dateResult = "Tonight's";
            } else {
                if (dayIndex == 0) {
                    dateResult = "Today's";
                } else {
                    LocalDateTime date = new LocalDateTime(forecastDate);
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("EEEE");
                    // Possessive form for share text, e.g. "Saturday's"; no day-of-month suffix is
                    // added at any offset.
                    dateResult = fmt.print(date) + "'s";
                }
            }
        }

        return dateResult;
    }

    /**
     * Returns a date based on the location day the forecast was for today.
     *
     * @param forecastDate Date of the day.
     * @param dayIndex An offset.
     * @param isForecastNight if it is night forecast of the day or not.
     * @return The date, either as "Today", "Tonight" etc.
     */
    public String getSmallDateFormat(String forecastDate, int dayIndex, boolean isForecastNight) {
        String dateResult = "";

        if (forecastDate.matches("--")) {
            dateResult = "--";
        } else {
            if (dayIndex == 0 && isForecastNight) {
                dateResult = "Tonight";
            } else {
                if (dayIndex == 0) {
                    dateResult = "Today";
                } else {
                    LocalDateTime date = new LocalDateTime(forecastDate);
                    // "EE" gives the short weekday name, e.g. "Sat", so a result a week out reads
                    // "Sat 21st".
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("EE");
                    String type = "th";
                    dateResult = fmt.print(date);

                    if (dayIndex >= 7) {
                        int index = date.getDayOfMonth();

                        if (index >= 11 && index <= 13) {
                            type = "th";
                        } else {
                            switch (index % 10) {
                                case 1:
                                    type = "st";
                                    break;
                                case 2:
                                    type = "nd";
                                    break;
                                case 3:
                                    type = "rd";
                                    break;
                                default:
                                    type = "th";
                                    break;
                            }
                        }

                        dateResult += " " + index + type;
                    }
                }
            }
        }

        return dateResult;
    }

    /**
     * Returns a date based on the location day the forecast was for today.
     *
     * @param forecastDate Date of the day.
     * @param dayIndex An offset.
     * @param isForecastNight if it is night forecast of the day or not.
     * @return The date, either as "Today", "Tonight" etc.
     */
    public String getSmallDateFormatWithoutSuffix(String forecastDate, int dayIndex, boolean isForecastNight) {
        String dateResult = "";

        if (forecastDate.matches("--")) {
            dateResult = "--";
        } else {
            if (dayIndex == 0 && isForecastNight) {
                dateResult = "Tonight";
            } else {
                if (dayIndex == 0) {
                    dateResult = "Today";
                } else {
                    LocalDateTime date = new LocalDateTime(forecastDate);
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("EE");
                    dateResult = fmt.print(date);
                }
            }
        }

        return dateResult;
    }

    /**
     * Returns a date based only on the location day of the forecast.
     *
     * @param forecastDate Date of the day.
     * @return The short day name, or "--".
     */
    public String getSmallDateFormatWithoutSuffix(String forecastDate) {
        // Unlike the overload above there is no Today/Tonight wording; every date gets its weekday
        // name.
        String dateResult = "";

        if (forecastDate.matches("--")) {
            dateResult = "--";
        } else {
            LocalDateTime date = new LocalDateTime(forecastDate);
            DateTimeFormatter fmt = DateTimeFormat.forPattern("EE");
            dateResult = fmt.print(date);
        }

        return dateResult;
    }

    /**
     * Returns a date based on the location day the forecast was for today.
     *
     * @param forecastDate The forecast date.
     * @param dayIndex An index offset.
     * @param isForecastNight if it is night forecast of the day or not.
     * @return The date, either as "Today", "Tonight" etc.
     */
    public String getFullDateFormatWithoutSuffix(String forecastDate, int dayIndex, boolean isForecastNight) {
        String dateResult = "";

        if (forecastDate.matches("--")) {
            dateResult = "--";
        } else {
            if (dayIndex == 0 && isForecastNight) {
                dateResult = "Tonight";
            } else {
                if (dayIndex == 0) {
                    dateResult = "Today";
                } else {
                    LocalDateTime date = new LocalDateTime(forecastDate);
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("EEEE");
                    dateResult = fmt.print(date);
                }
            }
        }

        return dateResult;
    }

    /**
     * Returns the day of the month with its suffix for days a week or more ahead.
     *
     * @param forecastDate The forecast date.
     * @param dayIndex Offset in days.
     * @param isForecastNight if it is night forecast of the day or not.
     * @return The day of the month such as "21st", an empty string, or "--".
     */
    public String getDayOfTheMonthWithSuffix(String forecastDate, int dayIndex, boolean isForecastNight) {
        String dateResult = "";

        if (forecastDate.matches("--")) {
            dateResult = "--";
        } else {
            // Today and tonight get no suffix. Offsets 1 to 6 also return an empty string, but
            // only after the date has been parsed, so a bad date still throws.
            if (dayIndex == 0 && isForecastNight) {
                dateResult = "";
            } else {
                if (dayIndex == 0) {
                    dateResult = "";
                } else {
                    LocalDateTime date = new LocalDateTime(forecastDate);
                    String type = "th";

                    if (dayIndex >= 7) {
                        int index = date.getDayOfMonth();

                        if (index >= 11 && index <= 13) {
                            type = "th";
                        } else {
                            switch (index % 10) {
                                case 1:
                                    type = "st";
                                    break;
                                case 2:
                                    type = "nd";
                                    break;
                                case 3:
                                    type = "rd";
                                    break;
                                default:
                                    type = "th";
                                    break;
                            }
                        }

                        // Only the number and suffix, e.g. 2 gives "2nd" and 23 gives "23rd".
                        dateResult = index + type;
                    }
                }
            }
        }

        return dateResult;
    }

    private static class InstanceHolder {
        private static final DateUtil mInstance = new DateUtil();
    }
}
