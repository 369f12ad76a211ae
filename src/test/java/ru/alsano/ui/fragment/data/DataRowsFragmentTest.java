package ru.alsano.ui.fragment.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;

/**
 * The data list of a menu, as a grid, an XML or an HTML list, a tree; its SQL cursors, the
 * filter a list needs, the action button's hint and the phone cells.
 */
@Config(qualifiers = "h1000dp")
public class DataRowsFragmentTest extends AppTest {

    private MenuActivity clientsMenu() {
        MainActivity main = signInWithoutAlarm();
        return openScreen(main, "Клиенты", MenuActivity.class);
    }

    @Test
    public void theRowsShowInTheMenusTemplates() {
        MenuActivity menu = clientsMenu();
        DataActivity grid = openScreen(menu, "Клиенты", DataActivity.class);
        waitForText(grid, "ИП Лютиков");
        List<String> shown = texts(grid);
        assertTrue(shown.toString(), shown.containsAll(List.of("Клиенты: 3", "Наименование", "Город", "Санкт-Петербург", "АО Василек", "Казань")));
        grid.finish();

        // an XML template: a view for each field, its label beside it
        DataActivity xml = openScreen(menu, "Клиенты (карточки)", DataActivity.class);
        waitForText(xml, "АО Василек");
        shown = texts(xml);
        assertEquals(List.of("ООО Ромашка", "Город", "Москва", "ИП Лютиков", "Город", "Санкт-Петербург", "АО Василек", "Город", "Казань"),
                shown.subList(shown.indexOf("ООО Ромашка"), shown.indexOf("Казань") + 1));
        xml.finish();

        // an HTML template: labels and values of the fields that have one
        DataActivity html = openScreen(menu, "Клиенты (HTML)", DataActivity.class);
        waitForText(html, "ИП Лютиков\nГород: Санкт-Петербург\nРейтинг: 3");
        assertTrue(texts(html).contains("ООО Ромашка\nГород: Москва\nРейтинг: 5"));
        html.finish();

        // a tree list shows its root and opens a branch on a tap
        waitForText(menu, "Справочники");
        clickText(menu, "Справочники");
        DataActivity tree = openScreen(menu, "Регионы", DataActivity.class);
        waitForText(tree, "Россия");
        assertFalse(texts(tree).contains("Центральный ФО"));
        clickText(tree, "Россия");
        waitForText(tree, "Центральный ФО");
        assertTrue(texts(tree).contains("Северо-Западный ФО"));
    }

    @Test
    public void aSqlCursorNarrowsTheRows() {
        DataActivity data = openScreen(clientsMenu(), "Клиенты", DataActivity.class);
        waitForText(data, "ИП Лютиков");
        ((Toolbar) data.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuSqlCursor).getActionView().performClick();
        clickInDialog("VIP-клиенты");
        waitForText(data, "Клиенты: 1");
        assertTrue(texts(data).contains("ООО Ромашка"));
        assertFalse(texts(data).contains("ИП Лютиков"));
    }

    @Test
    public void aListThatNeedsAFilterOpensItAndAnActionHintShows() {
        MenuActivity menu = clientsMenu();
        // the tasks list loads nothing until a filter is set: the filter opens at once
        DataActivity tasks = openScreen(menu, "Задачи", DataActivity.class);
        waitForText(tasks, "Установите фильтр");
        tasks.onBackPressed();
        waitForText(tasks, "Ошибка. Для получения данных необходимо установить фильтр.");
        tasks.finish();

        // a list whose actions all need a row tells to hold a row
        DataActivity tracking = openScreen(menu, "Отслеживание", DataActivity.class);
        waitFor(() -> tracking.findViewById(R.id.app_bar_fab).isShown());
        click(tracking, R.id.app_bar_fab);
        assertEquals("Для запуска \"Действия\" нажмите и удерживайте нужную строку.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhoneCellCallsAfterAQuestion() {
        DataActivity contacts = openScreen(clientsMenu(), "Контакты (в окне)", DataActivity.class);
        waitForText(contacts, "+7 900 555-02-01");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        View cell = (View) findText(contacts, "+7 900 555-02-01").getParent();
        tap(cell.findViewById(R.id.imgPhone));
        clickInDialog(contacts.getString(android.R.string.yes));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+79005550201", call.getDataString());
    }

    private static View findText(android.app.Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }
}
