package ru.alsano.ui.fragment.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataPopupActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;

/** The module's menu tree in its module's colours: hidden items and empty folders left out, a folder opens, a tap opens the item. */
public class MenuFragmentTest extends AppTest {

    @Test
    public void theTreeShowsItsFoldersAndATapOpensTheItem() {
        MainActivity main = signIn("user2", "user2");
        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        waitForText(menu, "Клиенты (без запроса карточки)");
        TypedValue color = new TypedValue();
        menu.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, color, true);
        assertEquals(menu.getColor(R.color.colorPrimary_1), color.data);

        // the dashboard item is opened by the router, not from the menu
        RecyclerView items = menu.findViewById(R.id.recyclerView);
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            items.scrollToPosition(i);
            idle();
            assertFalse(texts(menu).contains("Панель"));
        }
        scrollToEnd(menu, R.id.recyclerView);
        List<String> shown = texts(menu);
        // "Разделы" is not shown on devices, "Пустая папка" has nothing in it
        assertTrue(shown.contains("Справочники"));
        assertFalse(shown.contains("Разделы") || shown.contains("Пустая папка") || shown.contains("Регионы"));

        clickText(menu, "Справочники");
        scrollToEnd(menu, R.id.recyclerView);
        shown = texts(menu);
        int folder = shown.indexOf("Справочники");
        assertEquals(List.of("Справочники", "Регионы", "Города"), shown.subList(folder, folder + 3));
        // a modal list opens in the popup
        waitForText(open(menu, "Города", DataPopupActivity.class), "Казань");
    }
}
