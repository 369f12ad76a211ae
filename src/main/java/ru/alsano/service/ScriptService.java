/*
 * Handles intents from notification taps on the IntentService worker thread, one intent at a time.
 * An intent carrying a valid serialized Signal dismisses the notification, brings MainActivity up
 * and posts a SignalNotify event. Any other intent is read as a notification payload: its string
 * extras are parsed into ids and an alarm level, then posted as an EventNotify, or as an
 * EventAlarm when the level is nonzero. Sticky events go through the system variant when the user
 * is logged in and through the plain variant otherwise.
 */
package ru.alsano.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import mdw.tablefix.adapter.DimensionConverter;
import mdw.tablefix.adapter.Id;

import ru.alsano.activity.MainActivity;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.model.signal.Signal;
import ru.alsano.core.App;
import ru.alsano.events.EventsChat;
import ru.alsano.events.EventsNotify;
import ru.alsano.service.notification.NotificationManager;

public class ScriptService extends IntentService {

    public static final String FIELD_IDDATA = "IDDATA";
    public static final String FIELD_RELDATA = "RELDATA";
    public static final String FIELD_IDLIST = "IDLIST";
    public static final String FIELD_IDMODULE = "IDMODULE";
    public static final String FIELD_IDMENUITEM = "IDMENUITEM";
    public static final String FIELD_ISREAD = "ISREAD";
    public static final String FIELD_ROWDATA = "ROWDATA";

    public static final String FIELD_IDAMNOTIFY = "IDAMNOTIFY";
    public static final String FIELD_RELAMNOTIFY = "RELAMNOTIFY";
    public static final String FIELD_ALARMLEVEL = "NALARMLEVEL";

    public static final String FIELD_SCRIPT_TYPE = "SCRIPT_TYPE";
    public static final String SCRIPT_TYPE_LINK = "SCRIPT_LINK";


    private static final String TAG = "admappResoScriptService";

    public ScriptService() {
        super(TAG);
    }



    @Override
    protected void onHandleIntent(Intent intent) {

        Log.e("ScriptService", intent == null ? "null" : intent.toString());

        if(intent == null)
            return;

        // The Signal is read under the key Signal.TAG. A missing extra gives null and falls
        // through to the payload path below.
        Signal signal = (Signal) intent.getSerializableExtra(Signal.TAG);

        if(signal != null && signal.isValid()){

            NotificationManager.closeSysDialogs();
            // The notification id extra defaults to 0 when absent.
            NotificationManager.cancel(intent.getIntExtra(NotificationManager.TAG_NOTIFICATION_ID, 0));
            App.postEvent(new EventsNotify.EventNotificationsUpdate());

            // start Activity
            App.getContext().startActivity(
                    new Intent(App.getContext(), MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setAction(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_LAUNCHER));

            EventsChat.SignalNotify event = new EventsChat.SignalNotify(signal);
            if(Authorize.isLogin()){
                App.postSystemStickyEvent(event);
            }else{
                App.postStickyEvent(event);
            }
            return;
        }

        // обработка события
        if (!SCRIPT_TYPE_LINK.equals(intent.getStringExtra(FIELD_SCRIPT_TYPE))) {
            // close dialogs
            NotificationManager.closeSysDialogs();
            NotificationManager.cancel(intent.getIntExtra(NotificationManager.TAG_NOTIFICATION_ID, 0));
            App.postEvent(new EventsNotify.EventNotificationsUpdate());
        }
        // MainActivity is launched for link scripts too; for them, only the closing of dialogs and
        // the cancelling of the notification are skipped.
        App.getContext().startActivity(
                new Intent(App.getContext(), MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setAction(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER));

        // Each value is parsed from a string extra, with 0 or an empty string passed as the
        // default.
        long
            nIdAmNotify = DimensionConverter.parseLong(intent.getStringExtra(FIELD_IDAMNOTIFY), 0),
            nIdModule = DimensionConverter.parseLong(intent.getStringExtra(FIELD_IDMODULE), 0),
            nIdMenuItem = DimensionConverter.parseLong(intent.getStringExtra(FIELD_IDMENUITEM), 0),
            nIdData = DimensionConverter.parseLong(intent.getStringExtra(FIELD_IDDATA), 0);

        String
                nRelAmNotify = DimensionConverter.parseString(intent.getStringExtra(FIELD_RELAMNOTIFY), ""),
                nRelData = DimensionConverter.parseString(intent.getStringExtra(FIELD_RELDATA), "");

        int
                nAlarmLnvl = DimensionConverter.parseInt(intent.getStringExtra(FIELD_ALARMLEVEL), 0);

        // Level 0 builds an EventNotify from the notification Id, the module, the menu item and
        // the data Id, and posts it as a sticky event.
        if (nAlarmLnvl == 0){

            EventsNotify.EventNotify o = new EventsNotify.EventNotify(
                    new Id(nIdAmNotify, nRelAmNotify),
                    nIdModule,
                    nIdMenuItem,
                    new Id(nIdData, nRelData),
                    false,
                    null);
            if(Authorize.isLogin()){
                App.postSystemStickyEvent(o);
            }else{
                App.postStickyEvent(o);
            }

        } else{
            // A nonzero level posts an EventAlarm with the notification id and level, but only
            // when logged in; otherwise no alarm event is posted.
            EventsNotify.EventAlarm o = new EventsNotify.EventAlarm(nIdAmNotify, nAlarmLnvl);
            if(Authorize.isLogin()){
                App.postEvent(o);
            }
        }

    }

    /**
     * This only defers to IntentService, which stops itself once its queued intents have been
     * handled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
