package ru.alsano;

import android.app.Application;
import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's part for the Play Store's in-app updates, which can't be reached here: Play Core's
 * own FakeAppUpdateManager plays the store, one for the app's run, and a test tells it what the
 * store offers and what the user does. Named in robolectric.properties, so it applies to every run
 * of the app.
 */
@Implements(value = AppUpdateManagerFactory.class, isInAndroidSdk = false)
public class ShadowAppUpdateManagerFactory {
    private static FakeAppUpdateManager store;
    private static Application run;

    @Implementation
    protected static AppUpdateManager create(Context context) {
        return store();
    }

    /** The store of this run of the app (each test runs the app anew). */
    public static synchronized FakeAppUpdateManager store() {
        if (run != RuntimeEnvironment.getApplication()) {
            run = RuntimeEnvironment.getApplication();
            store = new FakeAppUpdateManager(run);
        }
        return store;
    }
}
