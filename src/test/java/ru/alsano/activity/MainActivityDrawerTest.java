/*
 * Signs in as user2 and opens the navigation drawer. It checks which main-menu items are listed
 * and which are absent, then taps three of them in turn and waits for each opened screen's first
 * content.
 */
package ru.alsano.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;

import java.util.List;

import ru.alsano.AppTest;
import ru.alsano.R;

/** The drawer's main-menu items open their screens. */
public class MainActivityDrawerTest extends AppTest {

    @Test
    public void theMainMenuItemsOpenTheirScreens() {
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Продажи");
        drawer(main);
        assertTrue(texts(main).containsAll(List.of("Меню", "Уведомления", "Чаты", "Мой профиль")));
        // the Office build opens no registration, password or sign-in item from the drawer
        for (String item : new String[]{"Регистрация", "Восстановление пароля", "Смена пароля", "Вход"})
            assertFalse(item, texts(main).contains(item));

        waitForText(tap(main, "Уведомления", NotificationsActivity.class), "Вам назначена задача «Отправить договор»");
        waitForText(tap(main, "Чаты", ChatActivity.class), "Иванов И. — Петров П.");
        waitForText(tap(main, "Мой профиль", DataActivity.class), "user2@mail.test");
    }

    /**
     * Opens the drawer without animation and idles, so its items are laid out before their texts
     * are read or clicked.
     */
    private static void drawer(MainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        idle();
    }

    /**
     * Opens the drawer on every call, so each item is clicked with the drawer open, then returns
     * the next started activity of the expected class.
     */
    private <T extends Activity> T tap(MainActivity main, String text, Class<T> cls) {
        drawer(main);
        clickText(main, text);
        return next(cls);
    }
}
