package ru.alsano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import ru.alsano.AppTest;
import ru.alsano.BuildConfig;
import ru.alsano.ShadowAppUpdateManagerFactory;
import ru.alsano.activity.MainActivity;
import ru.alsano.core.App;

/**
 * A newer version in the store is told on the module list (its button opens the store's
 * page), and the main screen updates the app in place: downloaded, then installed on the user's
 * word. An equal version, or none, is not told.
 */
public class AppVersionTest extends AppTest {

    @Test
    public void aNewerVersionIsToldAndInstalledInPlace() {
        FakeAppUpdateManager store = ShadowAppUpdateManagerFactory.store();
        store.setUpdateAvailable(BuildConfig.VERSION_CODE + 1);
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Доступна новая версия приложения");
        clickText(main, "Обновить");
        assertEquals("market://details?id=ru.alsano.admapp", started(android.content.Intent.ACTION_VIEW).getDataString());

        // signed in, the main screen comes back and asks the store to update in place
        started.get(0).pause().stop().restart().start().resume();
        idle();
        assertTrue(store.isConfirmationDialogVisible());
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        waitForText(main, "Обновление было загружено.");
        clickText(main, "ОБНОВИТЬ");
        assertTrue(store.isInstallSplashScreenVisible());
    }

    @Test
    public void anEqualVersionOrNoneIsNotTold() {
        FakeAppUpdateManager store = ShadowAppUpdateManagerFactory.store();
        store.setUpdateAvailable(BuildConfig.VERSION_CODE);
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Продажи");
        // the store's answer, as the module list had it
        assertEquals(BuildConfig.VERSION_CODE, published());
        assertFalse(texts(main).contains("Доступна новая версия приложения"));

        store.setUpdateNotAvailable();
        assertEquals(0, published());
    }

    /** The version the store publishes, as AppVersion reads it. */
    private static long published() {
        AtomicReference<Long> version = new AtomicReference<>();
        new AppVersion(version::set).execute(App.getContext().getPackageName());
        waitFor(() -> version.get() != null);
        return version.get();
    }
}
