/*
 * Runs location tracking as a foreground service and reports accepted fixes to the server for a
 * record id. An ACTION_START_LOCATION intent supplies the id, interval, optional week-day schedule
 * and label through initRecord. The service then shows a persistent notification with a stop
 * action and starts the GeoLocationPresenter, which calls back onLocationUpdate. Those callbacks
 * are throttled by lastSend and, when a schedule applies, stop the service once the day's window
 * is left. stop sends a final report with zero coordinates before halting the presenter and the
 * service.
 */
package ru.alsano.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Date;

import javax.annotation.Nullable;

import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.R;
import ru.alsano.activity.MainActivity;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.presentation.presenter.geolocation.GeoLocationPresenter;
import ru.alsano.service.notification.NotificationManager;
import ru.alsano.service.scheduler.ScheduleWeek;
import ru.alsano.utils.FormatingUtils;

public class GeoLocationService extends Service implements GeoLocationPresenter.OnLocationUpdate {

    public final static String TAG = "GeoLocationService";

    public final static String ACTION_START_LOCATION = "ACTION_START_LOCATION";
    public final static String ACTION_STOP_LOCATION = "ACTION_STOP_LOCATION";

    public final static String EXTRA_ID = "EXTRA_ID";
    public final static String EXTRA_SERVICE = "EXTRA_SERVICE";
    public final static String EXTRA_INTERVAL = "EXTRA_INTERVAL";
    public final static String EXTRA_DAY = "EXTRA_DAY";
    public final static String EXTRA_NOSCHEDULE = "EXTRA_NOSCHEDULE";


    private GeoLocationPresenter presenter;

    private ScheduleWeek.DayWeek dayWeek;

    private long id = 0;
    /**
     * Held in milliseconds; it defaults to ten minutes until initRecord reads the extra.
     */
    private int interval = 10 * 60 * 1000;

    private String serviceName;

    private boolean noSchedule;


    /**
     * Time in milliseconds of the last report sent from onLocationUpdate; 0 lets the next fix
     * through immediately.
     */
    private long lastSend = 0;

    public GeoLocationService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate "+this);
        super.onCreate();

        presenter = new GeoLocationPresenter();
        presenter.needStart();
        // The presenter starts out with the default interval, and onStartCommand passes the
        // interval read from the intent before starting it.
        presenter.setInterval(interval);

        presenter.setNoAddress(true);

        presenter.setOnLocationUpdate(this);

    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy "+this);

        presenter.stop();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e(TAG, "onStartCommand "+(intent == null ? null :intent.getAction()));

        // With no intent there is nothing to initialise the record from, so the service stops.
        if(intent == null) {
            stop();
            return START_NOT_STICKY;
        }
        if (ACTION_START_LOCATION.equals(intent.getAction())) {

            boolean isStart = false;
            try {
                // If initRecord returns false, for example for id 0 or a disabled day with
                // scheduling on, the method returns without going foreground or starting the
                // presenter.
                isStart = initRecord(intent);
                if(!isStart)
                    throw new Exception();
            } catch (Exception e) {
                return START_NOT_STICKY;
            }


            presenter.setInterval(interval);

            Intent activIntent = new Intent(this, MainActivity.class);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0,
                    activIntent, PendingIntent.FLAG_IMMUTABLE);

            Intent i = new Intent(this, GeoLocationService.class);
            i.setAction(ACTION_STOP_LOCATION);
            PendingIntent btnPIntent = PendingIntent.getService(this, 0,
                    i, PendingIntent.FLAG_IMMUTABLE);

            // The notification's stop action targets this service with ACTION_STOP_LOCATION, which
            // reaches stop through the branch below.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationManager.createChannel(NotificationManager.ID_CHANNEL_SERVICE_LOCATION, getText(R.string.app_name).toString()))
                    .setContentTitle("Отслеживание геолокации")
                    .setContentText((serviceName == null ? getText(R.string.app_name).toString() : serviceName) + (id == 20679856L ? dayWeek.toString(): "") )
                    .setSmallIcon(R.drawable.ic_reso)
                    .setContentIntent(pIntent)
                    .addAction(0, "Остановить отслеживание", btnPIntent);

            Notification notification = builder.build();

            // From Android Q on, the foreground service type is declared as location.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            else
                startForeground(1, notification);

            presenter.start(this);


        } else if (ACTION_STOP_LOCATION.equals(intent.getAction())) {
            stop();
        } else
            stop();

        return START_NOT_STICKY;
    }

    private boolean initRecord(Intent intent){

        // читаем информацию о таймере
        id = intent.getLongExtra(EXTRA_ID, 0);
        // The extra is in minutes, so the default of 10 gives 10 * 60 * 1000 = 600000 ms.
        interval = intent.getIntExtra(EXTRA_INTERVAL, 10) * 60 * 1000;
        dayWeek = (ScheduleWeek.DayWeek) intent.getSerializableExtra(EXTRA_DAY);
        serviceName = intent.getStringExtra(EXTRA_SERVICE);
        this.noSchedule = intent.getBooleanExtra(EXTRA_NOSCHEDULE, true);

        lastSend = 0;

        // Tracking may start only for a positive id, and either without a schedule or with a day
        // that is present and enabled. noSchedule defaults to true when the extra is missing.
        return (id > 0 && (noSchedule || (dayWeek != null && dayWeek.isEnabled())));
    }

    public void stop(){

        // A null location is sent as 0.0/0.0, so each stop ends with such a report whenever an id
        // has been set.
        saveLocation(id, serviceName,null);

        presenter.stop();
        lastSend = 0;

        stopSelf();
    }

    @Override
    public void onLocationUpdate(@Nullable Location location) {


        // With a schedule, the day's window is checked by passing half the interval to betweenNow.
        // Leaving the window stops the service instead of sending a report.
        if(!noSchedule && !dayWeek.betweenNow(interval / 2)) {
            Log.e(TAG, "stopTimeBetween");
            stop();
            return;
        }

        // Fixes arriving within 80% of the interval since the last report are skipped. With 600000
        // ms, the next report is accepted only after 480000 ms.
        if(lastSend + interval * 0.8 > System.currentTimeMillis()) {
            Log.e("Geo", "Пропуск отправки: "+new Date().toString()+" "+(location != null ? (location.getLatitude()+" "+location.getLongitude()) : "0 0"));
            return;
        }

        lastSend = System.currentTimeMillis();

        saveLocation(id, serviceName,location);
    }


    public static void saveLocation(long id, String serviceName, Location location){
        // Id 0 means no record was initialised, so nothing is sent.
        if(id == 0)
            return;

        double
                lat = location == null ? 0.0 : location.getLatitude(),
                lon = location == null ? 0.0 : location.getLongitude();

        if(id == 20679856L)
            NotificationManager.notify("Отправка: "+new Date().toString()+" "+lat+" "+lon);

        Log.e("Geo","Отправка: "+new Date().toString()+" "+lat+" "+lon);

        try {
            Log.e(TAG, "saveLocation: "+FormatingUtils.formatDateTimeSecond.format(new Date())+" "+lat+" "+lon);

            // The request body carries the id, latitude, longitude and service name. The request's
            // outcome is only logged, and an exception while building the JSON is swallowed by the
            // empty catch.
            DataController.free().updateCoord(new DataJsonHelper.CallbackData() {
                @Override
                public void onResponse(Call<DataJson> call, DataJson response) {
                    Log.e(TAG, "saveLocation success: "+response.toString());
                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError error) {
                    Log.e(TAG, "saveLocation failure: "+error.toString());
                }
            }, new JSONObject().put("ID", id).put("NLATITUDE", lat).put("NLONGITUDE", lon).put("SERVICENAME", serviceName));

        } catch (Exception e) {
        }
    }



}
