/*
 * Receives Firebase Cloud Messaging events. A new token triggers an upload of the current token,
 * but only for a logged-in user. Each incoming message is turned into a Signal that either
 * processes itself or falls back to refreshing the notifications screen and posting a
 * notification.
 */
package ru.alsano.service;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import mdw.tablefix.adapter.DimensionConverter;

import ru.alsano.activity.NotificationsActivity;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.model.signal.Signal;
import ru.alsano.api.model.signal.SignalFactory;
import ru.alsano.core.App;
import ru.alsano.events.EventsNotify;
import ru.alsano.service.notification.NotificationManager;

public class FirebaseMessageService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The token argument is not used here, because saveToken asks FirebaseMessaging for the
        // current token itself.
        saveToken();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();

            Signal mS = SignalFactory.getInstance().signal(data, remoteMessage);
            if (mS.isValid()) {
                mS.processing();
            } else {
                // An invalid signal means the payload is handled as an ordinary notification; a
                // missing NALARMLEVEL is given 0 as the default.
                int nAlarmLvl = DimensionConverter.parseInt(data.get("NALARMLEVEL"), 0);
                if (NotificationsActivity.isCreated) {
                    App.postEvent(new EventsNotify.EventNotificationsUpdate());
                }

                // A notification is posted when the notifications screen is not created, or for
                // any nonzero alarm level even while it is. A message without a notification part
                // gets an empty string as its body.
                if (!NotificationsActivity.isCreated || nAlarmLvl != 0) { //то показываем пуш
                    NotificationManager.notifyPayload(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody(): "", data);
                }

            }
        } catch (Throwable t) {
            // Any failure while handling a message is only logged, so one bad payload does not
            // propagate out of the messaging callback.
            Log.e("FCM", t.getMessage(), t);
        }
    }

    public static void saveToken() {
        // Without a login no token request is made, including when onNewToken fires before
        // sign-in.
        if (!Authorize.isLogin())
            return;

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.e("FirebaseMessaging", "!task.isSuccessful()");
                    return;
                }

                String token = task.getResult();


                try {

                    Log.e("FirebaseMessaging", "token received");
                    DataController.saveFcmToken(token);

                } catch (Throwable t){
                    t.printStackTrace();
                }
            }
        });
    }
}
