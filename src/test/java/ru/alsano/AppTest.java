package ru.alsano;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
import org.robolectric.shadows.ShadowDialog;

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

    /** A finger held on the shown text until the long press fires (lists open their row actions so). */
    protected static void longPress(Activity activity, String text) {
        waitForText(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.isLongClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The texts of the dialog shown last (a popup menu, a list to choose from, a question). */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /** Taps the text in the dialog shown last, scrolling its list down as a finger would until the text shows. */
    protected static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        View root = dialog.getWindow().getDecorView();
        for (int i = 0; i < 20 && find(root, text) == null; i++) {
            View list = first(root, androidx.recyclerview.widget.RecyclerView.class);
            if (list == null) list = first(root, android.widget.AbsListView.class);
            if (list == null) break;
            list.scrollBy(0, list.getHeight() / 2);
            idle();
        }
        View view = find(root, text);
        assertNotNull("the dialog shows \"" + text + "\" in " + dialogTexts(), view);
        while (view != null && !view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        tap(view);
    }
}
