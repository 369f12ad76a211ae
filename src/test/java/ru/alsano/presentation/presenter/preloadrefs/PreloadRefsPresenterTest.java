/*
 * Opens the tasks list of the clients module, whose filter form loads a status list. The test
 * picks a status, applies the filter and checks that a task with another status is gone. It then
 * opens the filter again and counts the server calls for that reference.
 */
package ru.alsano.presentation.presenter.preloadrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.server.DemoServer;

/** A reference is loaded once for its key and kept: the tasks filter's status list. */
public class PreloadRefsPresenterTest extends AppTest {

    @Test
    public void theStatusListIsLoadedOnceAndFiltersTheTasks() {
        MainActivity main = signIn("user2", "user2");
        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        DataActivity data = open(menu, "Задачи", DataActivity.class);
        waitForText(data, "Установите фильтр");
        waitForText(data, "В работе");
        clickText(data, "В работе");
        shadowOf(data).clickMenuItem(R.id.setFilter);
        waitForText(data, "Отправить договор");
        assertFalse(texts(data).contains("Позвонить: ООО Ромашка"));

        // the filter again: its status list comes from the cache
        shadowOf(data).clickMenuItem(R.id.menuFilter);
        waitForText(data, "Установите фильтр");
        waitForText(data, "Новая");
        // Two openings of the filter produce a single GET for the reference, so the second list is
        // served from the cache.
        assertEquals(1, DemoServer.get().calls("GET api/dic/0/0/Почтовая папка/"));
    }
}
