/*
 * Runs a location service according to a ScheduleWeek and re-arms itself with WorkManager for the
 * next working window. start first stops any previous run, then either starts GeoLocationService
 * now or leaves it stopped, and enqueues one unique OneTimeWorkRequest, named after the service,
 * that fires at the next enabled day's start time. When that work runs, doWork calls start again
 * with the same stored record, which continues the cycle. stop cancels the unique work and the
 * service and saves the last location.
 */
package ru.alsano.service.scheduler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import ru.alsano.core.App;
import ru.alsano.service.GeoLocationService;
import ru.alsano.service.notification.NotificationManager;

public class ScheduleWorker extends Worker {

    public ScheduleWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The record is the full schedule JSON saved by start; without it there is nothing to
        // schedule, and the work still reports success.
        String record = getInputData().getString("RECORD");
        if (record == null) return Result.success();
        try {
            // For schedules with this one ID, a notification shows the planned day and the actual
            // start time.
            if (new ScheduleWeek(new JSONObject(record)).getId() == 20679856) {
                NotificationManager.notify("Запуск:\n" + getInputData().getString("DAY") + "\n" + new Date().toString());
            }
        } catch (Exception ignored) {

        }
        try {
            // Re-evaluates the schedule from the stored record, which may start the service and
            // always tries to enqueue the following run. Exceptions are swallowed, so the work
            // reports success even if scheduling fails.
            start(new JSONObject(record));
        } catch (Exception ignored) {

        }
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }

    /**
     * Returns false only for an invalid schedule; true means it was valid, even if no next run
     * could be found.
     */
    public static boolean start(JSONObject record) {
        // Always cancels the pending work, stops the service and saves the location before
        // re-evaluating, so repeated calls do not stack runs or services.
        stop(record);
        // Проверка расписания
        ScheduleWeek schedule = new ScheduleWeek(record);
        if (!schedule.isValid()) return false;
        // Если рабочее время уже наступило, то сразу запускаем службу и корректируем следующее рабочее время
        int nextDay; ScheduleWeek.DayWeek nextDayWeek;
        ScheduleWeek.DayWeek today = schedule.getToday(); nextDay = today.getDay();
        // Start now if there is no schedule, or if today is enabled and the moved current time
        // falls inside today's window.
        if (schedule.isNoSchedule() || (today.isEnabled() && today.betweenNow(90000))) {
            // Запуск службы
            Intent intent = new Intent(App.getInstance(), GeoLocationService.class)
                    .setAction(GeoLocationService.ACTION_START_LOCATION)
                    .putExtra(GeoLocationService.EXTRA_SERVICE, schedule.getServiceName())
                    .putExtra(GeoLocationService.EXTRA_ID, schedule.getId())
                    .putExtra(GeoLocationService.EXTRA_DAY, today)
                    .putExtra(GeoLocationService.EXTRA_NOSCHEDULE, schedule.isNoSchedule())
                    .putExtra(GeoLocationService.EXTRA_INTERVAL, schedule.getRefreshInterval());
            // Android O and later require startForegroundService for a service started from the
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) App.getContext().startForegroundService(intent);
            else App.getContext().startService(intent);
            // The service is already running for today, so the next window is searched from
            // tomorrow. Sunday (7) becomes 8, which findNext wraps to Monday. If today's window
            // has already ended, the search also starts from tomorrow; otherwise it starts from
            // today, whose window is still ahead.
            nextDay += 1;
        } else if (today.isEnabled() && today.isAfterNow(0)) nextDay += 1;
        // Установка на запуск следующего рабочего времени
        nextDayWeek = schedule.findNext(nextDay);
        // With no schedule the service just keeps running and no follow-up work is queued.
        if (nextDayWeek != null && !schedule.isNoSchedule()) {
            Data data = new Data.Builder()
                    .putString("RECORD", record.toString())
                    .putString("DAY", nextDayWeek.toString())
                    .putString("TITLE", schedule.getServiceName())
                    .build();
            // The delay is the next window's start time minus now, both in milliseconds. REPLACE
            // together with the service-name tag keeps at most one pending run per service.
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ScheduleWorker.class)
                    .addTag(schedule.getTag())
                    .setInitialDelay(nextDayWeek.getDate().getTimeInMillis() - Calendar.getInstance().getTimeInMillis(), TimeUnit.MILLISECONDS)
                    .setInputData(data)
                    .build();
            WorkManager.getInstance(App.getContext())
                    .enqueueUniqueWork(schedule.getTag(), ExistingWorkPolicy.REPLACE, request);
            if (schedule.getId() == 20679856) {
                NotificationManager.notify("Следующий:\n" + nextDayWeek.toString() + "\n" + new Date().toString());
            }
        }
        return true;
    }

    public static void stop(JSONObject record) {
        stop(record, true);
    }

    public static void stop(JSONObject record, boolean finishLocation) {
        // A null record does nothing. Otherwise the unique work is cancelled using the service
        // name from the record, the location service is stopped, and when finishLocation is true
        // the last location is saved using the record's ID and service name.
        if (record == null) return;
        // Остановка
        WorkManager.getInstance(App.getContext()).cancelUniqueWork(ScheduleWeek.getTag(record));
        // Остановка службы
        App.getContext().stopService(
                new Intent(App.getInstance(), GeoLocationService.class)
                .setAction(GeoLocationService.ACTION_STOP_LOCATION));
        // Сохранение последних координат (только если finishLocation == true)
        if (finishLocation)
            GeoLocationService.saveLocation(record.optLong("ID"), record.optString(ScheduleWeek.FIELD_NAME_SERVICENAME), null);
    }

}
