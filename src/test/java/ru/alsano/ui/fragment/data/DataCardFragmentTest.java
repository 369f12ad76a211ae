package ru.alsano.ui.fragment.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.server.DemoServer;

/** J17, J18: the card of a list row, its pages and toolbar actions; editing and saving it. */
public class DataCardFragmentTest extends AppTest {

    private DataActivity clients() {
        // user2 has no alarm, whose screen would open in between
        MainActivity main = signIn("user2", "user2");
        DataActivity data = open(open(main, "Клиенты", MenuActivity.class), "Клиенты", DataActivity.class);
        waitForText(data, "ИП Лютиков");
        return data;
    }

    @Test
    public void theCardPagesThroughTheListWithTheMenusActions() {
        DataActivity data = clients();
        clickText(data, "ИП Лютиков");
        waitForText(data, "Клиент2 из 3");
        assertTrue(texts(data).contains("lutik@lutik.test"));
        // hidden fields (ID, REL) stay hidden on the card's first page
        assertNull(editor(data, "ID"));
        assertNull(editor(data, "REL"));
        // the clients menu allows new, edit and delete
        for (int id : new int[]{R.id.actionAdd, R.id.actionEdit, R.id.actionDelete, R.id.actionRefresh})
            assertTrue(data.getResources().getResourceEntryName(id), data.findViewById(id).isShown());

        swipeLeft(data.findViewById(R.id.data_pager));
        waitForText(data, "Клиент3 из 3");
        assertTrue(texts(data).contains("АО Василек"));
    }

    @Test
    public void anEditedCardIsSavedAndTheListShowsIt() {
        DataActivity data = clients();
        clickText(data, "ООО Ромашка");
        waitForText(data, "Клиент1 из 3");
        click(data, R.id.actionEdit);
        waitForText(data, "Редактирование.");

        // a name of one letter is refused by the field's rule and nothing is sent
        EditText name = edit(data, "SNAME");
        name.setText("Я");
        click(data, R.id.actionSaveEdit);
        assertEquals("Не менее двух символов", String.valueOf(name.getError()));
        assertEquals("ООО Ромашка", DemoServer.get().row("clients", 1).get("SNAME").getAsString());

        name.setText("ООО Ромашка и К");
        edit(data, "SCOMMENT").setText("Розничный покупатель");
        click(data, R.id.actionSaveEdit);
        waitForText(data, "Клиент1 из 3");
        waitForText(data, "ООО Ромашка и К");

        JsonObject row = DemoServer.get().row("clients", 1);
        assertEquals("ООО Ромашка и К", row.get("SNAME").getAsString());
        assertEquals("Розничный покупатель", row.get("SCOMMENT").getAsString());
        // the read-only title is not sent, the device field is filled in
        assertEquals("Ключевой клиент", row.get("STITLE").getAsString());
        assertTrue(row.get("SDEVINFO").getAsString(), row.get("SDEVINFO").getAsString().startsWith("ANDROID "));

        data.onBackPressed();
        waitForText(data, "Клиенты: 3");
        waitForText(data, "ООО Ромашка и К");
    }

    /** A finger drags the pager to its next page and lets it settle. */
    static void swipeLeft(ViewPager pager) {
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(-pager.getWidth() / 15f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        pager.endFakeDrag();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        idle();
    }

    /** The shown editor of the field, or null. */
    static EditorInterface editor(Activity activity, String field) {
        return find(activity.getWindow().getDecorView(), field);
    }

    /** The edit field of the shown editor of the field. */
    static EditText edit(Activity activity, String field) {
        return first(editor(activity, field).getRoot(), EditText.class);
    }

    private static EditorInterface find(View view, String field) {
        if (!view.isShown()) return null;
        if (view instanceof EditorInterface && ((EditorInterface) view).equalFieldName(field))
            return (EditorInterface) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditorInterface found = find(((ViewGroup) view).getChildAt(i), field);
                if (found != null) return found;
            }
        return null;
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
}
