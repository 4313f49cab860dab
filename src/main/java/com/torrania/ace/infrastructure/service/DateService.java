/*
 * Converts between dates, strings in a few fixed patterns and Unix timestamps in seconds, and
 * builds readable date ranges from those strings. The parsing methods return null instead of
 * throwing on bad input. Each formatting call builds its own SimpleDateFormat, so no formatter is
 * shared. Patterns without an explicit locale use the device's default locale for month names, and
 * all conversions use the default time zone.
 */
package com.torrania.ace.infrastructure.service;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateService {

    public Calendar toCalendar(Date date) {

        // Calendar.getInstance uses the default time zone and locale, so the fields read later
        // follow the device's settings.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar;
    }

    /**
     * Takes day/month/year separated by slashes and reorders it into the yyyy-MM-dd pattern at
     * midnight; extra parts are ignored, and fewer than three parts or a null input give null.
     */
    public Date fromStringFile(String s) {
        Date date = null;

        if( s != null ) {
            String[] items = s.split("/");
            if (items.length >= 3) {
                s = items[2] + "-" + items[1] + "-" + items[0];
                s += " 00:00:00";

                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

                try {
                    // SimpleDateFormat is lenient by default, so an out-of-range day or month
                    // rolls over into the next month or year instead of failing.
                    date = format.parse(s);
                } catch (ParseException ex) {
                }
            }
        }

        return date;
    }

    public Date fromString(String s) {
        return fromString(s, null);
    }

    public Date fromString(String s, String timeIn) {

        String time = timeIn;
        // The time comes from timeIn when given, else from the second space-separated token of s,
        // else midnight; for a null s nothing is chosen and parsing below fails, giving null.
        if (s != null && (time == null || time.isEmpty())) {
            if (s.contains( " ")) {
                String[] items = s.split(" ");
                if (items.length >= 2) {
                    time = items[1];
                } else {
                    time = "00:00:00";
                }
            } else {
                time = "00:00:00";
            }
        }

        // When s already holds a time it gets a second one appended, e.g. "yyyy-MM-dd 08:30:00
        // 08:30:00"; parse(String) reads only the leading match and ignores the rest, so the first
        // time always wins, even over timeIn.
        s += " " + time;

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = null;

        try {
            date = format.parse(s);

        } catch (ParseException ex) {
        }

        return date;
    }

    public String getDateString() {
        return getDateString(null);
    }

    public String getDateString(Date date) {

        if (date == null)
            date = Calendar.getInstance().getTime();
        // Formats in the default time zone; a null date means the current moment.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public String getDateTimeString() {
        return getDateTimeString(null);
    }

    public String getDateTimeString(Date date) {

        if (date == null)
            date = Calendar.getInstance().getTime();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public long getCurrentTimestamp() {
        // Milliseconds are divided down to whole seconds, dropping the remainder.
        return Calendar.getInstance().getTime().getTime() / 1000;
    }

    public String getDateFormattedString(Date date) {
        return new SimpleDateFormat("MMM dd, yyyy").format(date);
    }

    public String getDateFormattedTimestamp(long timestamp) {
        return new SimpleDateFormat("MMM dd, yyyy").format(fromTimestamp(timestamp));
    }

    public long toTimestamp(Date date) {
        return date.getTime() / 1000;
    }

    public String fromStringToMonthDayNumYear(String date) {
        return fromStringToFormat(date, "MMMM d, yyyy");
    }

    public String fromStringToMonthDayNumYearShort(String date) {
        return fromStringToFormat(date, "MMM d, yyyy");
    }

    public String fromTimestampToFormat(long timestamp, String format) {
        return new SimpleDateFormat(format).format(fromTimestamp(timestamp));
    }

    public String fromTimestampToMonthDayNumYear(long timestamp) {
        return fromTimestampToFormat(timestamp, "MMMM d yyyy");
    }

    public String fromTimestampToMonthDayNumYearShort(long timestamp) {
        return fromTimestampToFormat(timestamp, "MMM d yyyy");
    }

    public String toFormat(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public String fromStringToFormat(String date, String format) {
        return toFormat(fromString(date), format);
    }

    public Date fromTimestamp(long timestamp) {
        // The 1000L literal makes the multiplication long, so large second counts do not overflow
        // int arithmetic.
        return new Date(timestamp * 1000L);
    }

    public String getDateRange(String from, String to, boolean use_parenthesis, boolean short_month) {

        String date_range = "";

        String pre_date = (use_parenthesis ? "(" : "");
        String post_date = (use_parenthesis ? ")" : "");

        // A null end or this fixed all-zero string gives a single date with no range.
        if( to == null || "0000-00-00 00:00:00".equals( to ) ) {

            date_range = pre_date +
                    (short_month ?
                            fromStringToMonthDayNumYearShort(from) :
                            fromStringToMonthDayNumYear(from))
                    + post_date;
        }
        else {
            Date date_from = fromString(from);
            Date date_to = fromString(to);

            Calendar calendar_from = toCalendar(date_from);
            Calendar calendar_to = toCalendar(date_to);

            // Months are compared only inside the same year, so the year is printed once, e.g.
            // "(Mar 3-9, 2020)" within one month or "(Mar 28 - Apr 2, 2020)" across months.
            if( calendar_from.get(Calendar.YEAR) == calendar_to.get(Calendar.YEAR) ) {

                String month = short_month ? "MMM" : "MMMM";

                if( calendar_from.get(Calendar.MONTH) == calendar_to.get(Calendar.MONTH) ) {

                    date_range = pre_date + toFormat(date_from, month) + " " +
                            toFormat(date_from, "d") + "-" +
                            toFormat(date_to, "d") + ", " +
                            toFormat(date_from, "yyyy") + post_date;
                }
                else {
                    date_range = pre_date + toFormat(date_from, month) + " " +
                            toFormat(date_from, "d") + " - " +
                            toFormat(date_to, month) + " " +
                            toFormat(date_to, "d") + ", " +
                            toFormat(date_from, "yyyy") + post_date;
                }
            }
            else {

                // Across years both ends are printed in full, each with its own year.
                date_range = pre_date + (short_month ?
                        fromStringToMonthDayNumYearShort(from) :
                        fromStringToMonthDayNumYear(from)) +

                        " - " +

                        (short_month ?
                                fromStringToMonthDayNumYearShort(to) :
                                fromStringToMonthDayNumYear(to))
                        + post_date;
            }
        }

        return date_range;
    }

    public String getDateRange(String from, String to) {
        // Defaults to parentheses and full month names.
        return getDateRange(from, to, true, false);
    }
}
