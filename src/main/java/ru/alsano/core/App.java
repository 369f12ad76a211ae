package ru.alsano.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.alsano.BuildConfig;
import ru.alsano.R;
import ru.alsano.activity.ErrorActivity;
import ru.alsano.activity.InfoActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.api.Urls;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.chat.ClientWebSocket;
import ru.alsano.api.db.ObjectBox;
import ru.alsano.api.model.ModelData;
import ru.alsano.events.EventsLogin;
import ru.alsano.service.FirebaseMessageService;
import ru.alsano.service.notification.NotificationManager;

/**
 * The application: shared settings and model, the two event buses (the normal one is
 * EventBus.getDefault(), the system one reaches activities that are stopped too), the UI helpers,
 * and the start-up work: the local store, the notification channels, the saved sign-in and the
 * chat socket, which follows the app between foreground and background.
 */
public class App extends Application implements androidx.work.Configuration.Provider {

    /**
     * The kind of app this build is. It decides the main module, the sign-in screen and the
     * editors' look.
     */
    public enum AppType {
        Office(50, false, 24, R.layout.editor_text, false),
        Telemed(0, true, 24, R.layout.editor_text, true);

        /**
         * The app's own module (push token registration, registration menu).
         */
        public final long id;
        /**
         * The chat list is not offered in the main menu.
         */
        public final boolean isWebSocket;
        public final int editorButtonSize;
        public final int editorTextId;
        /**
         * Sign-in by phone only.
         */
        public final boolean _rmUser;

        AppType(long id, boolean isWebSocket, int editorButtonSize, int editorTextId, boolean rmUser) {
            this.id = id;
            this.isWebSocket = isWebSocket;
            this.editorButtonSize = editorButtonSize;
            this.editorTextId = editorTextId;
            this._rmUser = rmUser;
        }
    }

    public enum ShowInfoType {
        Message, MessageLong, Error, ErrorShort, CriticalError
    }

    /**
     * Told when the app as a whole is created, comes to the foreground and leaves it.
     */
    public interface LifecycleAppListener {
        void onCreateEvent();

        void onStartEvent();

        void onResumeEvent();

        void onPauseEvent();

        void onStopEvent();
    }

    /**
     * The flavour admapp is the Office app.
     */
    private static final AppType APP_TYPE = AppType.Office;

    /**
     * Set by the sign-in screen for a login with the prefix ACTUARY@: Urls then takes the second
     * server root.
     */
    public static boolean isActuaryHost = false;

    private static App instance;
    private static Prefs settings;
    private static final EventBus systemBus = EventBus.builder().build();
    private static Snackbar infoSnackbar;

    private ModelData modelData;
    private ClientWebSocket clientWebSocket;
    private int mainActivities = 0;
    private int startedActivities = 0;
    private boolean foreground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        settings = new Prefs();

        ObjectBox.init();
        NotificationManager.createChannel(NotificationManager.ID_CHANNEL_MESSAGE, getString(R.string.app_name));
        NotificationManager.createChannel(NotificationManager.ID_CHANNEL_SERVICE_LOCATION, getString(R.string.app_name));
        Authorize.restoreAuthorize();

        clientWebSocket = new ClientWebSocket(Urls.getUrlWebSocket());
        clientWebSocket.onCreateEvent();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        subscribe(this);
    }

    /**
     * The app is in the foreground from the first activity resumed until the last one stopped
     * (a rotation does not count).
     */
    private final ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof MainActivity) mainActivities++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!foreground) {
                foreground = true;
                clientWebSocket.onStartEvent();
                clientWebSocket.onResumeEvent();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            if (startedActivities == 0 && foreground && !activity.isChangingConfigurations()) {
                foreground = false;
                clientWebSocket.onPauseEvent();
                clientWebSocket.onStopEvent();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof MainActivity) mainActivities--;
        }
    };

    @Subscribe
    public void onLoginSuccessEvent(EventsLogin.EventLoginSuccess event) {
        clientWebSocket.onResumeEvent();
        FirebaseMessageService.saveToken();
    }

    @Subscribe
    public void onLogoutEvent(EventsLogin.EventLogout event) {
        clientWebSocket.disconnect();
    }

    /**
     * WorkManager starts on first use with the default configuration.
     */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Prefs getSettings() {
        return settings;
    }

    public ModelData getModelData() {
        if (modelData == null)
            modelData = new ModelData();
        return modelData;
    }

    public static AppType appType() {
        return APP_TYPE;
    }

    public static String appVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * True while a MainActivity exists (read before its own creation is counted).
     */
    public static boolean isCreateMainActivity() {
        return instance.mainActivities > 0;
    }

    public static String getResString(int resId) {
        return instance.getString(resId);
    }

    public static int getResColor(int colorRes) {
        return ContextCompat.getColor(instance, colorRes);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * instance.getResources().getDisplayMetrics().density);
    }

    public static Point getDisplaySize() {
        Point size = new Point();
        ((WindowManager) instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static boolean isOrientationPortrait() {
        return instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean checkPermissions(String permission) {
        return ContextCompat.checkSelfPermission(instance, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * True when work with this tag is enqueued or running.
     */
    public static boolean isWorkerRunning(String tag) {
        try {
            for (WorkInfo workInfo : WorkManager.getInstance(instance).getWorkInfosByTag(tag).get()) {
                if (workInfo.getState() == WorkInfo.State.RUNNING || workInfo.getState() == WorkInfo.State.ENQUEUED)
                    return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    //region Event buses
    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postStickyEvent(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public static void removeStickyEvent(Object event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Only from a subscriber, while the event is delivered to it.
     */
    public static void cancelEvent(Object event) {
        EventBus.getDefault().cancelEventDelivery(event);
    }

    public static void subscribe(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber))
            EventBus.getDefault().register(subscriber);
    }

    public static void unsubscribe(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void postSystemEvent(Object event) {
        systemBus.post(event);
    }

    public static void postSystemStickyEvent(Object event) {
        systemBus.postSticky(event);
    }

    public static void removeSystemStickyEvent(Object event) {
        systemBus.removeStickyEvent(event);
    }

    public static void subscribeForSystemEvents(Object subscriber) {
        if (!systemBus.isRegistered(subscriber))
            systemBus.register(subscriber);
    }

    public static void unsubscribeFromSystemEvents(Object subscriber) {
        systemBus.unregister(subscriber);
    }
    //endregion

    //region UI helpers
    public static void hideInput(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(CharSequence text, boolean isLong) {
        Toast.makeText(instance, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Full-screen error (ErrorActivity).
     */
    public static void showError(Activity activity, String text) {
        ErrorActivity.showError(activity, text);
    }

    /**
     * Full-screen message to confirm (InfoActivity).
     */
    public static void showInformation(Activity activity, String text) {
        InfoActivity.showInfo(activity, text);
    }

    public static void showInfo(Activity activity, String text, ShowInfoType type) {
        showInfo(activity, text, type, null, null);
    }

    public static void showInfo(Activity activity, String text, ShowInfoType type, String buttonText, View.OnClickListener listener) {
        if (activity == null) return;
        showInfo(activity.findViewById(android.R.id.content), text, type, buttonText, listener);
    }

    public static void showInfo(View view, String text, ShowInfoType type) {
        showInfo(view, text, type, null, null);
    }

    /**
     * A snackbar at the bottom of the view's screen; one at a time, hideInfo() removes it.
     * Messages are short or long; errors are red; a critical error stays until its button (OK by
     * default) or hideInfo().
     */
    public static void showInfo(View view, String text, ShowInfoType type, String buttonText, View.OnClickListener listener) {
        hideInfo();
        int duration = type == ShowInfoType.Message || type == ShowInfoType.ErrorShort ? Snackbar.LENGTH_SHORT
                : type == ShowInfoType.CriticalError ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG;
        Snackbar snackbar = Snackbar.make(view, text != null ? text : "", duration);
        ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setMaxLines(10);
        if (type == ShowInfoType.Error || type == ShowInfoType.ErrorShort || type == ShowInfoType.CriticalError)
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), com.google.android.material.R.color.design_default_color_error));
        if (buttonText != null || type == ShowInfoType.CriticalError)
            snackbar.setAction(buttonText != null ? buttonText : "OK", listener != null ? listener : v -> { });
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                if (infoSnackbar == transientBottomBar) infoSnackbar = null;
            }
        });
        infoSnackbar = snackbar;
        snackbar.show();
    }

    public static void hideInfo() {
        if (infoSnackbar != null) {
            infoSnackbar.dismiss();
            infoSnackbar = null;
        }
    }
    //endregion
}
