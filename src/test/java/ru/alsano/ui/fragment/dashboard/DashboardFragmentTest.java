package ru.alsano.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * J38: the dashboard, opened from a notification through the menu-item router (J13), lays out its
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
        tap(clickable(find(lists.getWindow().getDecorView(), "В работе")));
        assertFalse(lists.isShowing());
        waitForText(dash, "Отправить договор");
        assertTrue(texts(dash).contains("В работе"));
        assertFalse(texts(dash).contains("Позвонить: ООО Ромашка"));

        clickText(dash, "В работе");
        tap(clickable(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Отложенные")));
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

    private static List<String> texts(Dialog dialog) {
        List<String> out = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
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

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static View clickable(View view) {
        assertNotNull(view);
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }

    private static <T extends View> T first(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }
}
