package ru.alsano.component.editors;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;


import java.time.Duration;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.server.DemoServer;

/** Shared steps of the editor tests: a card of the demo data opened from the app's start. */
public abstract class CardTest extends AppTest {
    protected DataActivity card;

    /** Signs in as user2 (no alarm comes between), walks to the list and taps the row. */
    protected DataActivity openCard(String module, String list, String row) {
        MainActivity main = signIn("user2", "user2");
        MenuActivity menu = openScreen(main, module, MenuActivity.class);
        card = openScreen(menu, list, DataActivity.class);
        waitForText(card, row);
        clickText(card, row);
        waitFor(() -> card.findViewById(R.id.rootBody) != null && editors(card.getWindow().getDecorView()) > 0);
        return card;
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

    /** Turns the shown card to its edit mode. */
    protected void edit() {
        click(card, R.id.actionEdit);
        waitFor(() -> card.findViewById(R.id.actionSaveEdit) != null);
    }

    /** Saves the edited card and waits until it is shown again. */
    protected void save() {
        click(card, R.id.actionSaveEdit);
        waitFor(() -> card.findViewById(R.id.actionSaveEdit) == null);
    }

    /** The shown card's editor of this field (in view mode the pager's current page). */
    protected <T> T editor(String field, Class<T> cls) {
        View found = find(page(), field);
        assertNotNull("an editor of " + field, found);
        return cls.cast(found);
    }

    /** The shown card: in view mode the pager's current page. */
    protected View page() {
        View root = card.getWindow().getDecorView();
        ViewGroup pager = card.findViewById(R.id.data_pager);
        if (pager != null)
            for (int i = 0; i < pager.getChildCount(); i++)
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) root = pager.getChildAt(i);
        return root;
    }

    /** The row the server now holds. */
    protected static JsonObject stored(String table, long id) {
        return DemoServer.get().row(table, id);
    }

    private static View find(View view, String field) {
        if (view instanceof EditorInterface && ((EditorInterface) view).equalFieldName(field)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), field);
                if (found != null) return found;
            }
        return null;
    }

    protected static <V> V first(View view, Class<V> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = first(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }

    private static int editors(View view) {
        int n = view instanceof EditorInterface ? 1 : 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += editors(((ViewGroup) view).getChildAt(i));
        return n;
    }
}
