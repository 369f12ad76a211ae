package ru.alsano;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.alsano.activity.MainActivity;
import ru.alsano.server.DemoServer;

/**
 * Shared base of the tests that start the app: the server stand-in runs in-process, the app
 * starts from its launcher intent, and the user signs in and walks through the real screens.
 * ObjectBox's JVM library is served for x86_64 only: elsewhere these tests can't start the app
 * and are skipped by the one assumption below.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        Assume.assumeTrue("ObjectBox's JVM library is served for x86_64 only",
                "amd64".equals(System.getProperty("os.arch")) || "x86_64".equals(System.getProperty("os.arch")));
        DemoServer.start();
    }

    @After
    public void stopServer() {
        DemoServer.stop();
    }

    /** Starts MainActivity from its launcher intent. */
    protected MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher", intent);
        return (MainActivity) start(intent);
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    protected Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the app asked for last, and returns it. */
    protected <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        if (!cls.getName().equals(intent.getComponent().getClassName()))
            fail("expected " + cls.getName() + ", started " + intent.getComponent().getClassName());
        return cls.cast(start(intent));
    }

    /** Taps the shown text and returns the activity the tap starts (lists post a tap 300 ms later). */
    protected <T extends Activity> T open(Activity from, String text, Class<T> cls) {
        waitForText(from, text);
        clickText(from, text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return next(cls);
    }

    /** Launches the app and signs in on the sign-in screen that it opens. */
    protected MainActivity signIn(String login, String password) {
        MainActivity main = launch();
        return signIn(main, next(ru.alsano.activity.AuthActivity.class), login, password);
    }

    protected MainActivity signIn(MainActivity main, Activity auth, String login, String password) {
        type(auth, R.id.login, login);
        type(auth, R.id.password, password);
        click(auth, R.id.btnLogin);
        // a device not yet activated for this user gets the code by SMS (J3)
        waitFor(() -> auth.isFinishing() || auth.findViewById(R.id.activationLayout).getVisibility() == View.VISIBLE);
        if (!auth.isFinishing()) {
            type(auth, R.id.code, DemoServer.lastSmsCode());
            click(auth, R.id.btnActivate);
        }
        waitFor(auth::isFinishing);
        return main;
    }

    /** Types the text into the edit field inside the view with this id. */
    protected void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
        EditText edit = view instanceof EditText ? (EditText) view : first(view, EditText.class);
        assertNotNull("an edit field in " + activity.getResources().getResourceEntryName(id), edit);
        edit.setText(text);
        idle();
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    /** Clicks the shown view whose text is this. */
    protected void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("a view shows \"" + text + "\" in " + texts(activity), view);
        while (view != null && !view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        tap(view);
    }

    /** A finger's tap in the middle of the view: down, then up. */
    protected static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The texts the activity shows, in layout order. */
    protected static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** The last shown view with this text: lists come after the toolbar's titles. */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        View found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), text);
                if (child != null) found = child;
            }
        return found;
    }

    private static <T> T first(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }

    /** Runs what the main thread has to do. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background calls (the server) finish until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Waits until the activity shows this text. */
    protected static void waitForText(Activity activity, String text) {
        long end = System.currentTimeMillis() + 15000;
        while (!texts(activity).contains(text)) {
            if (System.currentTimeMillis() > end) fail("\"" + text + "\" not shown in " + texts(activity));
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts the dialog shows, in layout order. */
    protected static List<String> texts(android.app.Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /** Taps the shown view whose text is this in the dialog shown last. */
    protected static void clickInDialog(String text) {
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("the dialog shows \"" + text + "\" in " + texts(dialog), view);
        while (view != null && !view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** The shown editor of the card field, or null. */
    protected static ru.alsano.component.editors.EditorInterface editor(Activity activity, String field) {
        return editor(activity.getWindow().getDecorView(), field);
    }

    private static ru.alsano.component.editors.EditorInterface editor(View view, String field) {
        if (!view.isShown()) return null;
        if (view instanceof ru.alsano.component.editors.EditorInterface && ((ru.alsano.component.editors.EditorInterface) view).equalFieldName(field))
            return (ru.alsano.component.editors.EditorInterface) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ru.alsano.component.editors.EditorInterface found = editor(((ViewGroup) view).getChildAt(i), field);
                if (found != null) return found;
            }
        return null;
    }

    /** The edit field of the shown editor of the card field. */
    protected static EditText edit(Activity activity, String field) {
        return first(editor(activity, field).getRoot(), EditText.class);
    }

    /**
     * Signs in as user2, who has no alarm (whose screen would open in between), on a device where
     * notifications were allowed before.
     */
    protected MainActivity signInWithoutAlarm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = signIn("user2", "user2");
        // the modules kept from an earlier run show at once: the list is tapped once it is fresh
        waitFor(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        return main;
    }

    /**
     * The activities started go as the system ends them, so that none of them stays on the event
     * bus (a process-wide one) to answer the next test's events; the file provider forgets the
     * folders of this test's device, which the next test has elsewhere.
     */
    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already ended
            }
        }
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * As open, tapping again while nothing starts: a list that shows what the app kept from an
     * earlier run is rebuilt when the server answers, and a tap on the old rows is lost.
     */
    protected <T extends Activity> T tapOpen(Activity from, String text, Class<T> cls) {
        for (int i = 0; i < 5 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            waitForText(from, text);
            clickText(from, text);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        return next(cls);
    }
}
