/*
 * Exercises the list filter of the clients and tasks lists against the demo server. A name filter
 * narrows the shown rows. A reference that needs a search asks for a criterion before any
 * dictionary call. A list that requires a filter opens the filter at once and refuses it empty.
 * Server call counters from DemoServer.calls show when a request was or was not made. firstVisible
 * searches the view tree depth-first for the first visible view of a class, for screens that hold
 * several candidates.
 */
package ru.alsano.ui.fragment.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.buildware.widget.indeterm.IndeterminateCheckBox;

import org.junit.Test;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.server.DemoServer;

/** The list filter: its editors, the filters it refuses empty, and the list the server filters. */
public class FilterFragmentTest extends AppTest {

    @Test
    public void theClientsListIsFilteredByName() throws ReflectiveOperationException {
        DataActivity data = clientList();
        waitForText(data, "ИП Лютиков");
        shadowOf(data).clickMenuItem(R.id.menuFilter);
        waitForText(data, "Установите фильтр");
        // Only a fragment of the name is typed; the rows asserted next show which clients the
        // server keeps for it.
        edit(data, "Наименование").setText("ром");
        shadowOf(data).clickMenuItem(R.id.setFilter);
        // Waiting for a row to leave, rather than for one to appear, ensures that the filtered
        // list has replaced the full one.
        waitFor(() -> !texts(data).contains("ИП Лютиков"));
        waitForText(data, "ООО Ромашка");
        assertFalse(texts(data).contains("АО Василек"));

        // the filter restored after the process ended still filters the list
        shadowOf(data).clickMenuItem(R.id.menuFilter);
        waitForText(data, "Установите фильтр");
        // The process is rebuilt while the filter form is open, so the form and its list must both
        // come back.
        DataActivity again = afterProcessDeath(data);
        waitForText(again, "Установите фильтр");
        edit(again, "Наименование").setText("лют");
        shadowOf(again).clickMenuItem(R.id.setFilter);
        waitFor(() -> !texts(again).contains("ООО Ромашка"));
        assertTrue(texts(again).contains("ИП Лютиков"));
    }

    @Test
    public void aReferenceThatNeedsASearchAsksForItFirst() {
        DataActivity data = clientList();
        waitForText(data, "ИП Лютиков");
        shadowOf(data).clickMenuItem(R.id.menuFilter);
        waitForText(data, "Установите фильтр");
        ((View) edit(data, "Регион").getParent()).findViewById(android.R.id.checkbox).performClick();
        Dialog ask = dialogWith("Для сокращения результатов запроса, задайте критерий отбора данных.");
        // No dictionary request has been made yet: the criterion is asked for before anything is
        // loaded.
        assertEquals(0, DemoServer.get().calls("GET api/dic/"));
        firstVisible(ask.getWindow().getDecorView(), EditText.class).setText("обл");
        clickText(ask, "OK");

        // Exactly one dictionary request follows the OK.
        waitFor(() -> DemoServer.get().calls("GET api/dic/") == 1);
        // reduce keeps the last DialogFragment in the manager's list, which is taken as the
        // picker; get fails the test if there is none.
        Fragment picker = data.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).reduce((a, b) -> b).get();
        Dialog regions = ((DialogFragment) picker).getDialog();
        waitFor(() -> texts(regions).contains("Ленинградская область"));
        assertTrue(texts(regions).contains("Московская область"));
        // An entry without the typed criterion in its name is left out.
        assertFalse(texts(regions).contains("Россия"));
    }

    @Test
    public void aListThatNeedsAFilterRefusesItEmpty() {
        MainActivity main = signIn("user2", "user2");
        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        DataActivity data = open(menu, "Задачи", DataActivity.class);
        // the tasks are not loaded without a filter: the filter opens at once
        waitForText(data, "Установите фильтр");
        // The tasks' data endpoint has not been called at all before a filter is set.
        assertEquals(0, DemoServer.get().calls("GET api/data/1/110/"));
        // "at least one" of the status and the done mark
        shadowOf(data).clickMenuItem(R.id.setFilter);
        // A single idle is enough for the refusal to show, and the filter form stays open.
        idle();
        assertTrue(texts(data).contains("Требуется заполнить один."));
        assertTrue(texts(data).contains("Установите фильтр"));

        // a tap on the done mark sets it (from "any") to "not done"
        firstVisible(data.getWindow().getDecorView(), IndeterminateCheckBox.class).performClick();
        shadowOf(data).clickMenuItem(R.id.setFilter);
        waitForText(data, "Отправить договор");
        assertTrue(texts(data).contains("Позвонить: ООО Ромашка"));
        assertFalse(texts(data).contains("Сверка оплат"));
    }

    private static <T> T firstVisible(View view, Class<T> cls) {
        // Checks the view's own visibility flag rather than isShown, so a VISIBLE view inside a
        // hidden parent still matches.
        if (cls.isInstance(view) && view.getVisibility() == View.VISIBLE) return cls.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstVisible(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        // Null when no visible view of the class is in the tree; callers dereference it directly,
        // so the test then fails.
        return null;
    }
}
