/*
 * Parses a weekly working-time schedule from JSON: a service name, an ID, a refresh interval, a
 * "no schedule" flag and one time range per weekday. Days are numbered 1 for Monday through 7 for
 * Sunday, and day d is stored at index d-1 of dayWeeks. canStartNow, getToday and findNext let
 * ScheduleWorker decide whether to start the service now and which day comes next. DayWeek holds
 * one day's from/to times, round-trips through JSON via toString and fromString, and is
 * Serializable so it can travel as an intent extra.
 */
package ru.alsano.service.scheduler;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import ru.alsano.utils.FormatingUtils;

public class ScheduleWeek {
    public static final String FIELD_NAME_REFRESHINTERVAL = "NREFRESHINTERVAL";
    public static final String FIELD_NAME_NOSCHEDULE = "LNOSCHEDULE";
    public static final String FIELD_NAME_SERVICENAME = "SSERVICENAME";
    /**
     * The day number is appended to this key: STIMERANGE1 is Monday and STIMERANGE7 is Sunday.
     */
    public static final String FIELD_NAME_TIMERANGE = "STIMERANGE";
    private final long id;
    private final int refreshInterval;
    private final DayWeek[] dayWeeks = new DayWeek[7];
    private final String serviceName;
    private final boolean noSchedule;

    public ScheduleWeek(JSONObject resValue) {
        // A null input yields an empty schedule: id 0 and an empty name, so isValid returns false.
        if (resValue == null) resValue = new JSONObject();
        this.serviceName = resValue.optString(FIELD_NAME_SERVICENAME);
        this.refreshInterval = resValue.optInt(FIELD_NAME_REFRESHINTERVAL);
        this.noSchedule = resValue.optBoolean(FIELD_NAME_NOSCHEDULE, false);
        this.id = resValue.optLong("ID");
        for (int i = 0; i < 7; i++) {
            dayWeeks[i] = new DayWeek(resValue.optString(FIELD_NAME_TIMERANGE + (i + 1)), i + 1);
        }
    }

    public static String getTag(JSONObject resValue) {
        return resValue.optString(FIELD_NAME_SERVICENAME);
    }

    public String getTag() {
        return serviceName;
    }

    public long getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * Converts Calendar numbering (Sunday 1, Monday 2) to this class's numbering: Monday becomes 1
     * and Sunday, computed as 0, becomes 7.
     */
    private static int dayOfWeek(Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return (dayOfWeek == 0) ? 7 : dayOfWeek;
    }

    public DayWeek getToday() {
        return dayWeeks[dayOfWeek(Calendar.getInstance()) - 1];
    }

    public boolean canStartNow() {
        DayWeek dayWeek = getToday();
        // The window is tested at the current time moved forward by incTime with 90000, not at the
        // bare current time.
        return noSchedule || dayWeek.isEnabled() && dayWeek.betweenNow(90000);
    }

    /**
     * day is 1-based. The scan runs from that day to Sunday, then wraps from Monday up to the day
     * before it. For day 3 it checks indices 2..6, then 0..2. For day 8 (after Sunday) the first
     * loop is empty and the search starts at Monday. Returns null when noSchedule is set or no day
     * is enabled.
     */
    public DayWeek findNext(int day) {
        if (noSchedule)
            return null;
        // Ищем следующий рабочий день до конца недели (начиная с day)
        int start = Math.max(0, day - 1); // Если day < 1, то начинаем с 0
        for (int i = start; i < 7; i++)
            if (dayWeeks[i].enabled) return dayWeeks[i];
        // Ищем следующий рабочий день до конца недели (с начала ДО)
        for (int i = 0; i < Math.min(7, day); i++)
            if (dayWeeks[i].enabled) return dayWeeks[i];
        return null;
    }

    /**
     * Requires a positive ID and a non-empty service name. After that, either the noSchedule flag
     * or at least one enabled day is enough.
     */
    public boolean isValid() {
        if (id <= 0 || TextUtils.isEmpty(serviceName)) return false;
        if (noSchedule) return true;
        for (DayWeek dayWeek : dayWeeks) if (dayWeek.isEnabled()) return true;
        return false;
    }

    public boolean isNoSchedule() {
        return noSchedule;
    }

    public static class DayWeek implements Serializable {
        private Date from;
        private Date to;
        private int day;
        private boolean enabled;

        public DayWeek(String value, int day) {
            Date[] timeRange = FormatingUtils.stringToTimeRange(value);
            this.from = timeRange[0];
            this.to = timeRange[1];
            this.day = day;
            // A day is enabled only if both times parsed, from is strictly earlier than to, and
            // day is within 1..7. A range such as 18:00–09:00 is therefore disabled.
            this.enabled = from != null && to != null && from.before(to) && day > 0 && day < 8;
        }

        public DayWeek() {
        }

        /**
         * Reads the JSON written by toString. Unparseable input leaves the times null and the day
         * 0, so the result is disabled rather than an exception.
         */
        public static DayWeek fromString(String jsonString) {
            DayWeek dayWeek = new DayWeek();
            try {
                JSONObject json = new JSONObject(jsonString);
                dayWeek.from = FormatingUtils.stringToTime(json.optString("FROM"));
                dayWeek.to = FormatingUtils.stringToTime(json.optString("TO"));
                dayWeek.day = json.optInt("DAY");
            } catch (Exception ignored) {
            }
            dayWeek.enabled = dayWeek.from != null && dayWeek.to != null && dayWeek.from.before(dayWeek.to) && dayWeek.day > 0 && dayWeek.day < 8;
            return dayWeek;
        }

        public int getDay() {
            return day;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Rounds the current time with roundTime before comparing it; any failure counts as
         * outside the window.
         */
        public boolean betweenNow() {
            try {
                return between(FormatingUtils.roundTime(new Date()));
            } catch (Exception ignored) {
            }
            return false;
        }

        /**
         * Same as betweenNow(), but the rounded current time is first moved by incTime with the
         * given amount and then rounded again.
         */
        public boolean betweenNow(int time) {
            try {
                return between(FormatingUtils.roundTime(FormatingUtils.incTime(FormatingUtils.roundTime(new Date()), time)));
            } catch (Exception ignored) {
            }
            return false;
        }

        /**
         * Both bounds are exclusive. A null bound throws inside the try and yields false.
         */
        public boolean between(Date date) {
            try {
                return from.before(date) && to.after(date);
            } catch (Exception ignored) {
            }
            return false;
        }

        public boolean isAfterNow(int time) {
            try {
                return isAfter(FormatingUtils.roundTime(FormatingUtils.incTime(FormatingUtils.roundTime(new Date()), time)));
            } catch (Exception ignored) {
            }
            return false;
        }

        /**
         * True once the window has closed before the given date. A null end time is treated as
         * already past and returns true.
         */
        public boolean isAfter(Date date) {
            try {
                return to.before(date);
            } catch (Exception ignored) {
                return true;
            }
        }

        public java.util.Date getFrom() {
            return from;
        }

        public java.util.Date getTo() {
            return to;
        }

        /**
         * Start time of this weekday's next occurrence, counting today. Example: today Wednesday
         * (3), day Friday (5): |7 - (3 - 5)| % 7 = 2, so add 2 days. For the same day the shift is
         * 0.
         */
        public Calendar getDate() {
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, from.getHours());
            calendar.set(Calendar.MINUTE, from.getMinutes());
            calendar.set(Calendar.SECOND, 0);
            // Reading the time makes Calendar recompute its fields after the set calls, before
            // dayOfWeek reads them below.
            calendar.getTime();
            // Сдвиг вперёд на число дней до нужного дня недели
            calendar.add(Calendar.DAY_OF_MONTH, Math.abs(7 - (dayOfWeek(calendar) - day)) % 7);
            return calendar;
        }

        @Override
        public String toString() {
            // Writes the FROM, TO and DAY keys that fromString reads back; if serialisation fails
            // the result is an empty string.
            try {
                return new JSONObject().put("FROM", FormatingUtils.timeToString(from)).put("TO", FormatingUtils.timeToString(to)).put("DAY", day).toString();
            } catch (Exception ignored) {
            }
            return "";
        }
    }
}
