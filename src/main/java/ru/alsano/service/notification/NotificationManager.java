/*
 * Builds and posts message notifications through the system notification service, always under the
 * tag NOTIFICATION_ID, so that cancel(id) can remove them by id. The public notify overloads all
 * end in the six-argument notify. For a jpg, jpeg or png URL it first loads the image with Glide
 * and posts from the load callback; otherwise it posts at once. buildMessageNotification fills in
 * defaults, copies the payload into an intent for NotificationTrampolineActivity, and places the
 * notification on the channel returned by createChannel. The wrapper overloads catch any Throwable
 * and report it through CrashlyticsHelper; the six-argument form does not.
 */
package ru.alsano.service.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Map;

import org.apache.commons.io.FilenameUtils;

import ru.alsano.R;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.model.signal.Signal;
import ru.alsano.core.App;
import ru.alsano.utils.CrashlyticsHelper;

public class NotificationManager {

    public static final String TAG_NOTIFICATION_TITLE = "notificationTitle";
    public static final String TAG_NOTIFICATION_ID = "notificationId";
    /**
     * Tag passed to every notify and cancel here. It is computed when the class initialises, so
     * App's context must already exist the first time this class is touched.
     */
    static public final String NOTIFICATION_ID = App.getContext().getPackageName() + ".ntfyid";
    /**
     * Fallback notification id for notifyPayload when IDAMNOTIFY is missing or not an integer.
     */
    static public int ID = 200;
    /**
     * Channel numbers are appended to CHANNEL_ID by createChannel, e.g. 0 gives
     * "<package>.ntchannel.id.0".
     */
    static public int ID_CHANNEL_MESSAGE = 0;
    static public int ID_CHANNEL_SERVICE_LOCATION = 1;
    static public int ID_CHANNEL_SERVICE_CALL = 2;

    private static final String CHANNEL_ID = App.getContext().getPackageName() + ".ntchannel.id.";

    public static android.app.NotificationManager getNotificationManager() {
        return (android.app.NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static public void cancelAll() {
        getNotificationManager().cancelAll();
    }

    static public void cancel(int id) {
        getNotificationManager().cancel(NOTIFICATION_ID, id);
    }

    /**
     * Matches on id alone and ignores the tag, so a notification with the same id under any tag
     * also counts as found.
     */
    static public boolean findNotify(int id) {
        StatusBarNotification[] ss = getNotificationManager().getActiveNotifications();
        for (StatusBarNotification s : ss) {
            if (s.getId() == id) return true;
        }
        return false;
    }

    static protected void setLargeIconBitmap(NotificationCompat.Builder builder, Bitmap image) {
        if (image == null) return;
        // A null image leaves the builder unchanged; otherwise the bitmap is resized to the
        // platform's large-icon width and height, without filtering.
        builder.setLargeIcon(Bitmap.createScaledBitmap(image,
                (int) App.getContext().getResources().getDimension(android.R.dimen.notification_large_icon_width),
                (int) App.getContext().getResources().getDimension(android.R.dimen.notification_large_icon_height),
                false));
    }

    static protected void addSound(NotificationCompat.Builder builder, int id) {
        builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + App.getContext().getPackageName() + "/" + id));
    }

    static protected void addVibration(NotificationCompat.Builder builder) {
        // In Android's vibration pattern the first value is a delay: wait 100 ms, vibrate 200 ms,
        // pause 100 ms, vibrate 500 ms.
        builder.setVibrate(new long[]{100, 200, 100, 500});
    }

    static public void closeSysDialogs() {
    }

    /**
     * Returns the composed channel id on every API level. On Android O and later, the channel is
     * created with high importance only if it does not exist yet, so an existing channel keeps its
     * original name and settings.
     */
    static public String createChannel(int id, String name) {
        String CHANNEL_ID_ACT = CHANNEL_ID + id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) return CHANNEL_ID_ACT;
            android.app.NotificationChannel mChannel = notificationManager.getNotificationChannel(CHANNEL_ID_ACT);
            if (mChannel != null) return CHANNEL_ID_ACT;
            mChannel = new android.app.NotificationChannel(CHANNEL_ID_ACT, name, android.app.NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }
        return CHANNEL_ID_ACT;
    }

    /**
     * Метод для создания и отображения уведомления.
     *
     * @param message Сообщение уведомления.
     */
    static public void notifyPayload(String message, Map<String, String> payload) {
        try {
            // parseInt(null) throws for a missing key, so the catch below keeps the default id 200
            // in that case too.
            int id = ID;
            try {
                id = Integer.parseInt(payload.get("IDAMNOTIFY"));
            } catch (Throwable ignored) {
            }
            // STITLE becomes the title, STEXT the subtitle and SFILEURL the image URL. The whole
            // map is passed as data, so every payload entry becomes an intent extra.
            NotificationManager.notify(id, message, payload.get("STITLE"), payload.get("STEXT"), payload.get("SFILEURL"), payload);
        } catch (Throwable e) {
            CrashlyticsHelper.logException(e);
        }
    }

    /**
     * Метод для создания и отображения уведомления.
     *
     * @param message Сообщение уведомления.
     */
    static public void notify(String message) {
        try {
            // The id comes from the text's hash, so posting the same text again replaces the
            // earlier notification instead of adding a second one.
            NotificationManager.notify(message.hashCode(), message, null, null, null, null);
        } catch (Throwable e) {
            CrashlyticsHelper.logException(e);
        }
    }

    /**
     * Метод для создания и отображения уведомления.
     *
     * @param id      Идентификатор уведомления.
     * @param subject Тема уведомления.
     * @param message Сообщение уведомления.
     */
    static public void notify(int id, String subject, String message) {
        try {
            // The subject becomes the title, and the message also serves as the collapsed text
            // because no subtitle is passed.
            NotificationManager.notify(id, message, subject, null, null, null);
        } catch (Throwable e) {
            CrashlyticsHelper.logException(e);
        }
    }

    /**
     * Throws straight to the caller, since nothing here catches. The extension check is
     * case-insensitive, so "photo.PNG" loads the image while any other extension skips loading.
     */
    static public void notify(final int id, final String message, final String title, final String subtitle, final String imageUrl, final Object data) {
        // Если передана ссылка на изображение, сначала загружаем его, затем показываем уведомление.
        if (!TextUtils.isEmpty(imageUrl) && ("jpg".equalsIgnoreCase(FilenameUtils.getExtension(imageUrl))
                || "jpeg".equalsIgnoreCase(FilenameUtils.getExtension(imageUrl))
                || "png".equalsIgnoreCase(FilenameUtils.getExtension(imageUrl)))) {
            // Loading is asynchronous, and the notification is posted only from one of the
            // callbacks below, so the method returns before anything is shown.
            Glide.with(App.getContext())
                    .asBitmap()
                    .load(DataController.glideUrl(imageUrl))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            getNotificationManager().notify(NotificationManager.NOTIFICATION_ID, id, buildMessageNotification(id, message, title, subtitle, resource, data));
                        }

                        // Left empty because the bitmap is used only inside onResourceReady and is
                        // not kept anywhere else.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed download still posts the notification, only without a
                            // picture.
                            getNotificationManager().notify(NotificationManager.NOTIFICATION_ID, id, buildMessageNotification(id, message, title, subtitle, null, data));
                        }
                    });
        } else {
            getNotificationManager().notify(NOTIFICATION_ID, id, buildMessageNotification(id, message, title, subtitle, null, data));
        }

    }

    /**
     * image is the loaded bitmap and may be null. An empty title falls back to the app name. An
     * empty subtitle falls back to message, or to the fixed text when message is empty too.
     */
    private static Notification buildMessageNotification(int id, String message, String title, String subtitle, Bitmap image, Object data) {
        if (TextUtils.isEmpty(title))
            title = App.getResString(R.string.app_name);
        if (TextUtils.isEmpty(subtitle))
            subtitle = TextUtils.isEmpty(message) ? "У вас есть новые сообщения, нажмите, чтобы прочитать." : message;

        // For title "App" and subtitle "Hi" this yields "App Hi".
        String tickerText = String.format("%s %s", title, subtitle);// Содержимое строки состояния

        // Строим намерение с нашему действию
        Intent intent = new Intent(App.getContext(), NotificationTrampolineActivity.class)
                .putExtra(TAG_NOTIFICATION_ID, id);
        // A Signal is attached whole under Signal.TAG; a Map is flattened so each entry becomes a
        // string extra under its own key. Any other data adds nothing beyond the id.
        if (data instanceof Signal) {
            intent.putExtra(Signal.TAG, (Signal) data);
        } else if (data instanceof Map) {
            for (String key : ((Map<String, String>) data).keySet())
                intent.putExtra(key, ((Map<String, String>) data).get(key));
        }

        // The request code is the notification id. With FLAG_UPDATE_CURRENT, a later notification
        // with the same id overwrites the extras of the earlier pending intent.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(App.getContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Each id gets its own group, so notifications are not bundled together. Auto-cancel is
        // off, so tapping leaves the notification in place.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getContext(), createChannel(ID_CHANNEL_MESSAGE, App.getResString(R.string.app_name)))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setTicker(tickerText)
                .setLargeIcon(image)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setGroup("Group" + id)
                .setAutoCancel(false);

        // With an image, the expanded view shows it as a big picture and hides the large icon
        // there; without one, the full subtitle is shown as big text.
        if (image != null)
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigLargeIcon(null)
                    .bigPicture(image)
                    .setBigContentTitle(title)
                    .setSummaryText(subtitle));
        else
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(title)
                    .bigText(subtitle));

        return builder.build();
    }


}
