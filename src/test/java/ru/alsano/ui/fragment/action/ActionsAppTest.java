package ru.alsano.ui.fragment.action;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import ru.alsano.AppTest;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;

/** The walk to a module's list and the steps that the tests of actions share. */
public abstract class ActionsAppTest extends AppTest {

    /** Signs in as user2 and opens the list of the module's menu item. */
    protected DataActivity list(String module, String item) {
        MainActivity main = signIn("user2", "user2");
        MenuActivity menu = open(main, module, MenuActivity.class);
        // the screen's title reads the module's name before its items load
        scrollTo(menu, item, item.equals(module) ? 2 : 1);
        return open(menu, item, DataActivity.class);
    }

    /** Scrolls the screen's list down, as a finger would, until it shows the text. */
    protected static void scrollTo(Activity activity, String text) {
        scrollTo(activity, text, 1);
    }

    private static void scrollTo(Activity activity, String text, int times) {
        long end = System.currentTimeMillis() + 15000;
        while (texts(activity).stream().filter(text::equals).count() < times && System.currentTimeMillis() < end) {
            androidx.recyclerview.widget.RecyclerView list = recycler(activity.getWindow().getDecorView());
            if (list != null) list.scrollBy(0, list.getHeight() / 2);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static androidx.recyclerview.widget.RecyclerView recycler(android.view.View view) {
        if (view.getVisibility() != android.view.View.VISIBLE) return null;
        if (view instanceof androidx.recyclerview.widget.RecyclerView && view.canScrollVertically(1))
            return (androidx.recyclerview.widget.RecyclerView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = recycler(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** A value the server holds. */
    public static String value(String table, long id, String field) {
        com.google.gson.JsonObject row = ru.alsano.server.DemoServer.get().row(table, id);
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : null;
    }

    /** What the app started and the test has not yet looked at, oldest first. */
    private static final List<Intent> unseen = new ArrayList<>();

    /** The device has allowed notifications and location before; nothing started is left unseen. */
    @Before
    public void allowAndForgetStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        unseen.clear();
    }

    /** The texts of the dialog shown last (a popup menu, a list to choose from, a question). */
    protected static List<String> dialogTexts() {
        return texts(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    /** The first activity of this class that the app started (waiting for it); those before it are passed over. */
    public static Intent started(Class<? extends Activity> cls) {
        return started(cls.getSimpleName(), i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
    }

    /** The first intent the app started that is the one looked for (waiting for it); those before it are passed over. */
    public static Intent started(String what, Predicate<Intent> wanted) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            // the shadow hands out the newest first
            List<Intent> newer = new ArrayList<>();
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                newer.add(0, i);
            unseen.addAll(newer);
            while (!unseen.isEmpty()) {
                Intent intent = unseen.remove(0);
                if (wanted.test(intent)) return intent;
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(what + " not started");
    }

    /** Replaces the text of the field that shows this text. */
    public static void retype(Activity activity, String shown, String text) {
        for (EditText edit : edits(activity.getWindow().getDecorView()))
            if (shown.contentEquals(edit.getText())) {
                edit.setText(text);
                idle();
                return;
            }
        throw new AssertionError("no field shows \"" + shown + "\" in " + texts(activity));
    }

    private static java.util.List<EditText> edits(android.view.View view) {
        java.util.List<EditText> out = new java.util.ArrayList<>();
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                out.addAll(edits(((android.view.ViewGroup) view).getChildAt(i)));
        return out;
    }

}
