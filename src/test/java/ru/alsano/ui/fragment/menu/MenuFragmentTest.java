package ru.alsano.ui.fragment.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.TypedValue;

import org.junit.Test;

import java.util.List;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataPopupActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;

/** J12: the module's menu tree in its module's colours: hidden items and empty folders left out, a folder opens, a tap opens the item. */
public class MenuFragmentTest extends AppTest {

    @Test
    public void theTreeShowsItsFoldersAndATapOpensTheItem() {
        MainActivity main = signIn("user2", "user2");
        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        waitForText(menu, "Клиенты (без запроса карточки)");
        TypedValue color = new TypedValue();
        menu.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, color, true);
        assertEquals(menu.getColor(R.color.colorPrimary_1), color.data);

        scrollToEnd(menu, R.id.recyclerView);
        List<String> shown = texts(menu);
        // "Разделы" is not shown on devices, "Пустая папка" has nothing in it
        assertEquals("Справочники", shown.get(shown.size() - 1));
        assertFalse(shown.contains("Разделы") || shown.contains("Пустая папка") || shown.contains("Регионы"));

        clickText(menu, "Справочники");
        scrollToEnd(menu, R.id.recyclerView);
        shown = texts(menu);
        assertEquals(List.of("Справочники", "Регионы", "Города"), shown.subList(shown.size() - 3, shown.size()));
        // a modal list opens in the popup
        waitForText(open(menu, "Города", DataPopupActivity.class), "Казань");
    }
}
