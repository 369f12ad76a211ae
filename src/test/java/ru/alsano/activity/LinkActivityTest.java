package ru.alsano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ru.alsano.AppTest;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;

/** A deep link opens the item it names, through the menu-item router; a link without a module is ignored. */
public class LinkActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aLinkOpensItsItemAndALinkWithoutAModuleIsIgnored() {
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Продажи");
        shadowOf(app).clearNextStartedActivities();

        assertTrue(follow("admapp://localhost/link?idModule=1&idMenuItem=110&idData=2").isFinishing());
        runStartedService();
        ScriptNotificationActivity router = waitForScreen(ScriptNotificationActivity.class);
        waitFor(router::isFinishing);
        waitForText(next(DataActivity.class), "Отправить договор");

        assertTrue(follow("http://localhost/link?idMenuItem=110&idData=2").isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aLinkFollowedBeforeSignInOpensItsItemAfterIt() {
        follow("admapp://localhost/link?idModule=1&idMenuItem=110&idData=1");
        runStartedService();
        // the link starts the app, which asks for the sign-in first
        MainActivity main = waitForNext(MainActivity.class);
        ActivityController<?> mainScreen = started.get(started.size() - 1);
        // the sign-in screen covers the main screen until the user is in
        Activity auth = next(AuthActivity.class);
        mainScreen.pause().stop();
        signIn(main, auth, "user2", "user2");
        mainScreen.restart().resume();
        // the link waits for the modules, looking again each second
        waitForText(main, "Продажи");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScriptNotificationActivity router = waitForScreen(ScriptNotificationActivity.class);
        waitFor(router::isFinishing);
        waitForText(next(DataActivity.class), "Позвонить: ООО Ромашка");
    }

    /** The system hands the link to the activity whose intent filter takes it. */
    private Activity follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(LinkActivity.class.getName(), info.activityInfo.name);
        return start(view.setClassName(app, info.activityInfo.name));
    }
}
