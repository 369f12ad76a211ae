package ru.alsano.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between the database forms of dates and times ("yyyy-MM-dd HH:mm:ss", or the date
 * alone) and the forms the user sees and types ("dd.MM.yyyy", "dd.MM.yyyy HH:mm", "HH:mm",
 * "HH:mm - HH:mm", period "MM.yyyy"). Parsing methods return null for an empty or unparsable
 * text; string-to-string methods give "" for an empty text and the text itself when it does not
 * parse.
 */
public class FormatingUtils {
    /**
     * SimpleDateFormat keeps state while parsing and formatting, so the shared instances are used
     * under a lock in the methods below.
     */
    public static SimpleDateFormat formatDateTimeDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final SimpleDateFormat formatDateDB = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final SimpleDateFormat formatTimeDB = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public static SimpleDateFormat formatDateTimeSecond = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat formatDateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
    public static SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    public static SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static SimpleDateFormat formatPeriod = new SimpleDateFormat("MM.yyyy", Locale.getDefault());

    private static final String TIME_RANGE_SEPARATOR = " - ";

    static {
        // a typed date must exist: 30.02.2024 is not read as 01.03.2024
        formatDate.setLenient(false);
        formatDateTime.setLenient(false);
    }

    private static Date parse(SimpleDateFormat format, String value) {
        if (TextUtils.isEmpty(value)) return null;
        synchronized (FormatingUtils.class) {
            try {
                return format.parse(value.trim());
            } catch (ParseException e) {
                return null;
            }
        }
    }

    private static String format(SimpleDateFormat format, Date date) {
        if (date == null) return null;
        synchronized (FormatingUtils.class) {
            return format.format(date);
        }
    }

    /**
     * The longer pattern is tried first, because parse accepts a leading match and would drop the
     * time.
     */
    public static Date stringDateDBToDate(String value) {
        Date date = parse(formatDateTimeDB, value);
        return date != null ? date : parse(formatDateDB, value);
    }

    private static String convert(String value, Date date, SimpleDateFormat to) {
        if (TextUtils.isEmpty(value)) return "";
        return date == null ? value : format(to, date);
    }

    public static String stringDateDBToString(String value) {
        return convert(value, stringDateDBToDate(value), formatDate);
    }

    public static String stringDateTimeDBToString(String value) {
        return convert(value, stringDateDBToDate(value), formatDateTime);
    }

    public static String stringDateTimeDBToStringSecond(String value) {
        return convert(value, stringDateDBToDate(value), formatDateTimeSecond);
    }

    /**
     * A time may come as a full database date-time or as the time alone, with or without seconds.
     */
    public static String stringTimeDBToString(String value) {
        Date date = stringDateDBToDate(value);
        if (date == null) date = parse(formatTimeDB, value);
        if (date == null) date = parse(formatTime, value);
        return convert(value, date, formatTime);
    }

    public static Date stringDateToDate(String value) {
        return parse(formatDate, value);
    }

    public static Date stringDateTimeToDate(String value) {
        return parse(formatDateTime, value);
    }

    public static Date stringPeriodToDate(String value) {
        return parse(formatPeriod, value);
    }

    public static Date periodStringToDate(String value) {
        return stringPeriodToDate(value);
    }

    /**
     * Null when the text is not a date, so no value is sent.
     */
    public static String stringDateToStringDateTimeDB(String value) {
        return format(formatDateTimeDB, stringDateToDate(value));
    }

    /**
     * A period is sent as the first day of its month, e.g. "03.2024" gives "2024-03-01 00:00:00".
     */
    public static String stringPeriodToStringDateTimeDB(String value) {
        return format(formatDateTimeDB, stringPeriodToDate(value));
    }

    public static String dateToString(Date date) {
        return format(formatDate, date);
    }

    public static String dateTimeToString(Date date) {
        return format(formatDateTime, date);
    }

    public static String dateToStringDB(Date date) {
        return format(formatDateDB, date);
    }

    public static String dateToPeriod(Date date) {
        return format(formatPeriod, date);
    }

    public static String timeToString(Date date) {
        return format(formatTime, date);
    }

    /**
     * The month is zero-based, as date pickers deliver it.
     */
    public static String dateCalendarToString(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return dateToString(calendar.getTime());
    }

    public static Date stringToTime(String value) {
        return parse(formatTime, value);
    }

    /**
     * Reads "HH:mm - HH:mm". Always returns two elements; a part that does not parse is null.
     */
    public static Date[] stringToTimeRange(String value) {
        Date[] range = new Date[2];
        if (TextUtils.isEmpty(value)) return range;
        int idx = value.indexOf('-');
        if (idx < 0) {
            range[0] = stringToTime(value);
            return range;
        }
        range[0] = stringToTime(value.substring(0, idx));
        range[1] = stringToTime(value.substring(idx + 1));
        return range;
    }

    /**
     * "" unless both ends are set.
     */
    public static String timeRangeToString(Date from, Date to) {
        if (from == null || to == null) return "";
        return timeToString(from) + TIME_RANGE_SEPARATOR + timeToString(to);
    }

    /**
     * Keeps only the hour and minute, on the same base day that stringToTime gives, so the result
     * compares with parsed times.
     */
    public static Date roundTime(Date date) {
        Calendar source = Calendar.getInstance();
        source.setTime(date);
        Calendar result = Calendar.getInstance();
        result.clear();
        result.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
        return result.getTime();
    }

    /**
     * Adds the given number of milliseconds.
     */
    public static Date incTime(Date date, long time) {
        return new Date(date.getTime() + time);
    }

    /**
     * si selects units of 1000 (kB, MB) instead of 1024 (KiB, MiB).
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
