package ru.alsano.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DashboardActivity;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.NotificationsActivity;
import ru.alsano.component.dashbord.DashboardCardLayout;
import ru.alsano.component.dashbord.DashboardListButton;
import ru.alsano.core.App;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;

/**
 * The dashboard, opened from a notification through the menu-item router, lays out its
 * controls by position and width, fills each from its data, follows the list chosen in its
 * selector and opens its links.
 */
public class DashboardFragmentTest extends AppTest {

    @Test
    public void theDashboardShowsItsControlsAndItsLinksOpenTheirMenuItems() {
        DashboardActivity dash = dashboard();
        // the title (the main title above it is hidden), the chosen list, the links, the card, the
        // tasks of the chosen list and the pages of the places
        assertEquals(List.of("Панель менеджера", "Статус задач", "Новые", "▼", "Разделы", "Клиенты", "Задачи", "Карта",
                "Сводка", "Клиентов: 3, заказов: 2", "Задачи по статусу", "Позвонить: ООО Ромашка", "Объекты", "Склад", "Офис"), texts(dash));

        // the links (left 1, width 2) and the card (left 3, width 2) share a row of four columns
        View links = first(dash.getWindow().getDecorView(), DashboardListButton.class);
        View card = first(dash.getWindow().getDecorView(), DashboardCardLayout.class);
        int width = ((View) links.getParent()).getWidth();
        assertEquals(0, links.getX(), 0);
        assertEquals((width - App.dpToPx(2)) / 2, links.getWidth());
        assertEquals(links.getWidth(), card.getWidth());
        assertEquals(links.getWidth() + App.dpToPx(2), card.getX(), 0);

        ScriptNotificationActivity router = open(dash, "Клиенты", ScriptNotificationActivity.class);
        waitFor(router::isFinishing);
        waitForText(next(DataActivity.class), "ООО Ромашка");
    }

    @Test
    public void theChosenListNarrowsTheTasksAndAnEmptyOneShowsItsMessage() {
        DashboardActivity dash = dashboard();
        assertFalse(texts(dash).contains("Задач нет"));

        clickText(dash, "Новые");
        Dialog lists = ShadowDialog.getLatestDialog();
        assertTrue(texts(lists).containsAll(List.of("Статус задач", "Новые", "В работе", "Выполненные", "Отложенные")));
        clickText(lists, "В работе");
        assertFalse(lists.isShowing());
        waitForText(dash, "Отправить договор");
        assertTrue(texts(dash).contains("В работе"));
        assertFalse(texts(dash).contains("Позвонить: ООО Ромашка"));

        clickText(dash, "В работе");
        clickText(ShadowDialog.getLatestDialog(), "Отложенные");
        waitForText(dash, "Задач нет");
        assertFalse(texts(dash).contains("Отправить договор"));
    }

    /** Signs in, opens the notifications from the drawer and taps the dashboard's notification. */
    private DashboardActivity dashboard() {
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Продажи");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        idle();
        NotificationsActivity notifications = open(main, "Уведомления", NotificationsActivity.class);
        ScriptNotificationActivity router = open(notifications, "Панель менеджера обновлена", ScriptNotificationActivity.class);
        waitFor(router::isFinishing);
        DashboardActivity dash = next(DashboardActivity.class);
        waitForText(dash, "Позвонить: ООО Ромашка");
        return dash;
    }
}
