package ru.alsano;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import moxy.MvpFacade;
import moxy.PresenterStore;
import moxy.PresentersCounter;
import com.google.android.material.navigation.NavigationView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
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
        return waitForNext(cls);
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
        // a device not yet activated for this user gets the code by SMS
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

    /** The first view with this text, shown or not (a list's rows before they are laid out). */
    protected static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Every text inside the view, shown or not. */
    protected static List<String> allTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
        return out;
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

    protected static <T> T first(View view, Class<T> cls) {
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
        long end = System.currentTimeMillis() + 30000;
        while (!holds(condition, System.currentTimeMillis() > end)) {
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

    /** A condition that asserts what is not shown yet holds not yet, until the time is up. */
    private static boolean holds(BooleanSupplier condition, boolean last) {
        try {
            return condition.getAsBoolean();
        } catch (AssertionError notYet) {
            if (last) throw notYet;
            return false;
        }
    }

    /** Waits until the activity shows this text. */
    protected static void waitForText(Activity activity, String text) {
        long end = System.currentTimeMillis() + 30000;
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

    /** A finger stays on the shown text until the long press is taken (a row's actions open so). */
    protected static void longPress(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("a view shows \"" + text + "\" in " + texts(activity), view);
        while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Clicks the text in the dialog shown last, scrolling its list to it. */
    protected static void clickInDialog(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View view = find(root, text);
        RecyclerView items = first(root, RecyclerView.class);
        for (int i = 0; view == null && items != null && i < items.getAdapter().getItemCount(); i++) {
            items.scrollToPosition(i);
            idle();
            view = find(root, text);
        }
        assertNotNull("the dialog shows \"" + text + "\"", view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Waits until the app starts this activity (its server call answered), and starts it. */
    protected <T extends Activity> T waitForNext(Class<T> cls) {
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName());
        });
        return next(cls);
    }

    /** Scrolls the list with this id to its end, as a finger would, so that its last items show. */
    protected static void scrollToEnd(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    /** The edit field that the editor captioned so shows (its hint). */
    protected static EditText edit(Activity activity, String caption) {
        EditText edit = byHint(activity.getWindow().getDecorView(), caption);
        assertNotNull("an editor \"" + caption + "\" in " + texts(activity), edit);
        return edit;
    }

    private static EditText byHint(View view, String hint) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof EditText && hint.contentEquals(String.valueOf(((EditText) view).getHint()))) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = byHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        return null;
    }

    /** The dialog shown last, once it shows this text. */
    protected static Dialog dialogWith(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** The texts the dialog shows, in layout order. */
    protected static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /** Taps the view of the dialog whose text is this. */
    protected static void clickText(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("a view shows \"" + text + "\" in " + texts(dialog), view);
        while (view != null && !view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        tap(view);
    }

    /** The root view of the dialog shown last (a chooser, a picture, a question), or null. */
    protected static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** Waits until the dialog shown last shows this text, and returns its root view. */
    protected static View waitForDialog(String text) {
        waitFor(() -> dialog() != null && texts(dialog()).contains(text));
        return dialog();
    }

    /** Taps the shown view with this text inside the root (a dialog, a list row). */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("a view shows \"" + text + "\" in " + texts(root), view);
        while (view != null && !view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        tap(view);
    }

    /** The texts shown inside the root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The first view of this class inside the root, e.g. an editor of a card. */
    protected static <T> T find(View root, Class<T> cls) {
        return first(root, cls);
    }

    /** The row of a list that shows this text. */
    protected static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("a row shows \"" + text + "\"", view);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Signs in as user2 and opens the documents of the client ООО Ромашка from its card. */
    protected ru.alsano.activity.DocActivity openDocuments() {
        MainActivity main = signIn("user2", "user2");
        Activity menu = open(main, "Клиенты", ru.alsano.activity.MenuActivity.class);
        waitForText(menu, "Объекты на карте");  // the menu is loaded: the title shows "Клиенты" too
        Activity data = open(menu, "Клиенты", ru.alsano.activity.DataActivity.class);
        waitForText(data, "ООО Ромашка");
        clickText(data, "ООО Ромашка");
        waitForText(data, "Основное");
        // the document field's button
        find(data.getWindow().getDecorView(), ru.alsano.component.editors.EditorDoc.class).findViewById(android.R.id.checkbox).performClick();
        idle();
        ru.alsano.activity.DocActivity docs = next(ru.alsano.activity.DocActivity.class);
        waitForText(docs, "Паспорт директора");
        return docs;
    }

    /** Signs in as user2 and opens the meetings list, the module's last menu item. */
    protected ru.alsano.activity.DataActivity openMeetings() {
        MainActivity main = signIn("user2", "user2");
        Activity menu = open(main, "Клиенты", ru.alsano.activity.MenuActivity.class);
        androidx.recyclerview.widget.RecyclerView items = find(menu.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        idle();
        ru.alsano.activity.DataActivity meetings = open(menu, "Встречи", ru.alsano.activity.DataActivity.class);
        waitForText(meetings, "Встреча с ООО Ромашка");
        return meetings;
    }

    /** Waits until the app starts an activity for this action (a viewer, a call), passing over others. */
    protected static Intent started(String action) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (action.equals(i.getAction())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Ends the activities the test started, as the system would, and starts the event bus and
     * the presenters' store empty, so that nothing stays on them for the next test (the classes
     * live on between the tests, a device's process would not); and forgets the file provider's roots, which name this test's
     * data folder (the provider keeps them in a static map), and the update manager that the
     * process keeps for its first activity.
     */
    @After
    public void endActivities() throws ReflectiveOperationException {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = started.get(i);
            for (Runnable step : new Runnable[]{controller::pause, controller::stop, controller::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException ignored) {
                    // already past this step
                }
            }
        }
        started.clear();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MvpFacade.getInstance().setPresenterStore(new PresenterStore());
        MvpFacade.getInstance().setPresentersCounter(new PresentersCounter());
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Field updates = ru.alsano.utils.MyAppUpdateManager.class.getDeclaredField("instance");
        updates.setAccessible(true);
        updates.set(null, null);
    }

    /**
     * The system ends the app's process while this screen is in the background, and the user comes
     * back to it: its state goes through a parcel, the process's memory is gone, and the screen is
     * built again from its intent and that state.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T afterProcessDeath(T screen) throws ReflectiveOperationException {
        ActivityController<?> controller = started.stream().filter(c -> c.get() == screen).findFirst().get();
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        restored.setClassLoader(screen.getClassLoader());
        endActivities();
        ru.alsano.core.App.getInstance().getModelData().clear();
        ActivityController<T> again = Robolectric.buildActivity((Class<T>) screen.getClass(), controller.getIntent()).setup(restored);
        started.add(again);
        return again.get();
    }

    /** Taps the drawer's main-menu item with this title (its items share one id, so by the item). */
    protected static void mainMenu(MainActivity main, String title) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        MenuItem[] item = new MenuItem[1];
        waitFor(() -> {
            for (int i = 0; i < menu.size(); i++)
                for (int j = 0; menu.getItem(i).hasSubMenu() && j < menu.getItem(i).getSubMenu().size(); j++)
                    if (title.contentEquals(menu.getItem(i).getSubMenu().getItem(j).getTitle()))
                        item[0] = menu.getItem(i).getSubMenu().getItem(j);
            return item[0] != null;
        });
        ((MenuBuilder) menu).performItemAction(item[0], 0);
        idle();
    }

    /** Runs the service that the app started last, as the system would (an IntentService works on its own thread). */
    protected static void runStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("a service was started", intent);
        try {
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class), intent)
                    .create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the app starts this activity, and starts it; the launcher intent that only brings
     * the running app to the front is passed over.
     */
    protected <T extends Activity> T waitForScreen(Class<T> cls) {
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            String name = intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (MainActivity.class.getName().equals(name))
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return cls.getName().equals(name);
        });
        return next(cls);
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

    /** The edit field of the shown editor of the card field (edit(activity, caption) finds it by its caption). */
    protected static EditText fieldEdit(Activity activity, String field) {
        return first(editor(activity, field).getRoot(), EditText.class);
    }

    /** Signs in as user2 and opens the module Клиенты's list of clients, its rows loaded. */
    protected ru.alsano.activity.DataActivity clientList() {
        ru.alsano.activity.MenuActivity menu = open(signIn("user2", "user2"), "Клиенты", ru.alsano.activity.MenuActivity.class);
        waitForText(menu, "Объекты на карте");
        ru.alsano.activity.DataActivity list = open(menu, "Клиенты", ru.alsano.activity.DataActivity.class);
        waitForText(list, "ООО Ромашка");
        return list;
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

    /** Taps the text, scrolling a long list to it, and starts the screen it asks for. */
    protected <T extends Activity> T openScreen(Activity from, String text, Class<T> cls) {
        // a long list shows its last items after a scroll
        waitFor(() -> {
            RecyclerView list = first(from.getWindow().getDecorView(), RecyclerView.class);
            if (list == null || list.getAdapter() == null) return false;
            // in the list: a module's menu shows the module's name in its title too
            if (texts(list).contains(text)) return true;
            if (list.getAdapter().getItemCount() > 0)
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return false;
        });
        clickText(from, text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return waitForNext(cls);
    }
}
