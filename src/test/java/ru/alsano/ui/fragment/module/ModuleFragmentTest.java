package ru.alsano.ui.fragment.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;

import java.util.List;

import eu.davidea.mdwflipview.FlipView;
import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.core.App;
import ru.alsano.server.DemoServer;

/** The modules the server serves, with their icons; the device info saved at sign-in; a refresh; the empty view. */
public class ModuleFragmentTest extends AppTest {

    @Test
    public void theModulesShowAfterSignInAndATapOpensTheModuleMenu() {
        // user2 has no alarm, whose screen would open in between
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Продажи");
        // the hidden modules (the main menu's and the documents') are not served
        assertEquals(List.of("Клиенты", "Продажи"), texts(main));
        View grid = main.findViewById(R.id.recyclerView);
        assertNotNull(((FlipView) grid.findViewById(R.id.image)).getFrontImageView().getDrawable());

        waitFor(() -> DemoServer.get().devInfo(2) != null);
        assertEquals(App.getSettings().getDevGUID(), DemoServer.get().devInfo(2).get("SDEVID").getAsString());
        assertEquals("1.10.25", DemoServer.get().devInfo(2).get("SVERAPP").getAsString());

        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        waitForText(menu, "Клиенты (без запроса карточки)");
    }

    @Test
    public void aRefreshReloadsTheModulesAndNoModulesShowTheEmptyView() {
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Продажи");
        DemoServer.get().hideModule(2);
        click(main, R.id.actionRefresh);
        waitFor(() -> texts(main).equals(List.of("Клиенты")));

        DemoServer.get().hideModule(1);
        click(main, R.id.actionRefresh);
        waitFor(() -> texts(main).equals(List.of("Нет данных")));
    }
}
