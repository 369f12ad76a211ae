/*
 * Checks, through the Play in-app update API, whether the market offers a newer version code than
 * the one installed, and opens the market page. doInBackground takes a package name, waits for the
 * update info and gives either the offered version code or 0. onPostExecute hands that number to
 * the OnVersionResult given at construction. getCurrentVersion and showMarket are static helpers
 * that read the installed version code and open the store page.
 */
package ru.alsano.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.pm.PackageInfoCompat;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Tasks;

import java.util.concurrent.TimeUnit;

import ru.alsano.api.utils.Executer;
import ru.alsano.core.App;

/**
 * Asks the market, in the background, for the version code published for a package. The result is
 * 0 when no newer version is offered or the market does not answer.
 */
public class AppVersion extends Executer<String, Void, Long> {
    private static final String TAG = "AppVersion";
    private static final long TIMEOUT_SECONDS = 30;

    /**
     * May be null, and the result is then dropped.
     */
    private final OnVersionResult onVersionResult;

    public interface OnVersionResult {
        void onVersionResult(long newVersion);
    }

    public AppVersion(OnVersionResult onVersionResult) {
        this.onVersionResult = onVersionResult;
    }

    @Override
    protected Long doInBackground(String packageName) {
        try {
            // Tasks.await blocks the calling thread for at most TIMEOUT_SECONDS. A timeout or a
            // failed task throws into the catch, and the result is 0.
            AppUpdateInfo info = Tasks.await(AppUpdateManagerFactory.create(App.getContext()).getAppUpdateInfo(), TIMEOUT_SECONDS, TimeUnit.SECONDS);
            // A number comes back only when the info is for this very package and an update is
            // available now. A missing update, or info for another package name, gives 0.
            if (info.packageName().equals(packageName) && info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                return (long) info.availableVersionCode();
        } catch (Exception e) {
            Log.w(TAG, "The market did not give the published version", e);
        }
        return 0L;
    }

    @Override
    protected void onPostExecute(Long newVersion) {
        // With no listener the result is thrown away.
        if (onVersionResult != null)
            onVersionResult.onVersionResult(newVersion);
    }

    public static long getCurrentVersion(Context context) {
        try {
            // getLongVersionCode joins the major and minor parts into one long, which makes it
            // comparable with the available version code. A package that cannot be found counts as
            // 0.
            return PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Opens the app's page in the market app, or in the browser when no market app is installed.
     */
    public static void showMarket(Context context) {
        String packageName = context.getPackageName();
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
            // Without a market app, the ActivityNotFoundException sends the same id to the web
            // page instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
