/*
 * Checks ScheduleWeek, built from a tracking record's JSON, for three things: whether the record
 * is valid, whether it may start now, and which working day comes next. It then drives
 * ScheduleWorker.start and stop against the WorkManager queue. The record helper fills only the
 * fields the schedule reads plus one day's hours, so each case changes just one of them.
 */
package ru.alsano.service.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ru.alsano.AppTest;
import ru.alsano.core.App;

/** The weekly schedule that tracking keeps to, and the worker that starts it on the next working day. */
public class ScheduleWorkerTest extends AppTest {

    /** Monday 1 ... Sunday 7, as the record's STIMERANGE1..7. */
    private static int day(int shift) {
        // Maps Calendar's Sunday-first 1..7 to Monday-first: Monday (2) gives (2+5)%7+1 = 1,
        // Saturday (7) gives (7+5)%7+1 = 6, Sunday (1) gives 7.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, shift);
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    private static JSONObject record(String service, int day, String hours) throws Exception {
        return new JSONObject().put("ID", 5).put("SSERVICENAME", service).put("NREFRESHINTERVAL", 5)
                .put("LNOSCHEDULE", false).put("STIMERANGE" + day, hours);
    }

    @Test
    public void aScheduleNeedsAnIdAServiceAndAWorkingDayAndStartsOnlyInItsHours() throws Exception {
        assertTrue(new ScheduleWeek(record("route", 1, "09:00 - 18:00")).isValid());
        assertFalse(new ScheduleWeek(record("route", 1, "09:00 - 18:00").put("ID", 0)).isValid());
        assertFalse(new ScheduleWeek(record("", 1, "09:00 - 18:00")).isValid());
        assertFalse("a day whose end is before its start does not work", new ScheduleWeek(record("route", 1, "18:00 - 09:00")).isValid());
        // With LNOSCHEDULE set, the day's empty hours do not make the record invalid.
        assertTrue(new ScheduleWeek(record("route", 1, "").put("LNOSCHEDULE", true)).isValid());

        // today's hours, but the other half of the day; another day; no schedule at all
        String otherHalf = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "20:00 - 21:00" : "02:00 - 03:00";
        // Before noon these hours lie ahead this evening, and from noon on they ended early this
        // morning, so the current time is never inside them.
        assertFalse(new ScheduleWeek(record("route", day(0), otherHalf)).canStartNow());
        // Full-day hours set for tomorrow leave today with no hours, so it cannot start now.
        assertFalse(new ScheduleWeek(record("route", day(1), "00:00 - 23:59")).canStartNow());
        // Without a schedule it may start whatever day the hours are set for.
        assertTrue(new ScheduleWeek(record("route", day(1), "").put("LNOSCHEDULE", true)).canStartNow());

        // the next working day is searched to Sunday, then from Monday
        ScheduleWeek tuesday = new ScheduleWeek(record("route", 2, "09:00 - 18:00"));
        // From Saturday (6) the search wraps past Sunday to Monday and finds Tuesday. From Tuesday
        // itself it returns Tuesday, and from Wednesday it wraps around the week back to Tuesday.
        assertEquals(2, tuesday.findNext(6).getDay());
        assertEquals(2, tuesday.findNext(2).getDay());
        assertEquals(2, tuesday.findNext(3).getDay());
    }

    @Test
    public void outsideItsHoursTrackingWaitsForTheNextWorkingDayInTheWorker() throws Exception {
        JSONObject record = record("route", day(1), "09:00 - 18:00");
        // A valid schedule is accepted even though it cannot start today; the work is queued
        // instead of a service being started.
        assertTrue(ScheduleWorker.start(record));
        // nothing started today; the worker is queued for tomorrow's start, under the service's name
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The work is tagged with the record's SSERVICENAME, so it is looked up by that tag.
        List<WorkInfo> work = WorkManager.getInstance(App.getContext()).getWorkInfosByTag("route").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertTrue(App.isWorkerRunning("route"));

        ScheduleWorker.stop(record);
        assertFalse(App.isWorkerRunning("route"));
        // Stopping cancels the queued work rather than removing it, so the same tag still finds it
        // in the CANCELLED state.
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(App.getContext()).getWorkInfosByTag("route").get().get(0).getState());

        // put changes the same record, so the now empty service name makes it invalid and start
        // returns false.
        assertFalse("an invalid schedule is not started", ScheduleWorker.start(record.put("SSERVICENAME", "")));
    }
}
