/*
 * Runs device-side actions on the Заказы and client lists, started from a row's long press or the
 * list's action button. It checks the intents they start, the download they queue and what reaches
 * the server. The view helper finds a started VIEW intent for one exact address, and run picks one
 * action from a row's long-press dialog.
 */
package ru.alsano.ui.fragment.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;

import mdw.tablefix.adapter.Id;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ru.alsano.R;
import ru.alsano.api.auth.Authorize;
import ru.alsano.activity.DataActivity;
import ru.alsano.server.DemoServer;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;

/**
 * Actions done on the device with the record's values, without the server: an SMS, links,
 * menu items by SCONST, saving the card and logging out (a contact and a calendar event: in
 * DeviceContentFragmentTest).
 */
public class ActionDeviceTest extends ActionsAppTest {

    private static Intent view(String url) {
        // Matches both the action and the whole parsed URI, so a link that differs only in its
        // path does not match.
        return started(url, i -> Intent.ACTION_VIEW.equals(i.getAction()) && Uri.parse(url).equals(i.getData()));
    }

    private static void run(DataActivity list, String row, String action) {
        waitForText(list, row);
        longPress(list, row);
        clickInDialog(action);
    }

    @Test
    public void anSmsGetsTheOrdersNumberAndTextAndNeedsBoth() {
        DataActivity list = list("Продажи", "Заказы");
        run(list, "1001", "Отправить SMS");
        Intent sms = started("the SMS", i -> Intent.ACTION_VIEW.equals(i.getAction()) && i.getData() != null && "smsto".equals(i.getData().getScheme()));
        // The number goes into the smsto address and the text into the sms_body extra.
        assertEquals("smsto:+79005550101", sms.getData().toString());
        assertEquals("Ваш заказ 1001 ожидает оплаты", sms.getStringExtra("sms_body"));

        // Rows 1003 and 1004 lack the number and the text in turn, and each refusal is shown as a
        // message in the list.
        run(list, "1003", "Отправить SMS");
        waitForText(list, "Не заполнен номер для отправки СМС.");
        run(list, "1004", "Отправить SMS");
        waitForText(list, "Не заполнено сообщение для отправки СМС.");
    }

    @Test
    public void linksAndMenuItemsOpenFromTheRecord() {
        DataActivity list = clientList();
        run(list, "ООО Ромашка", "Открыть сайт");
        // The plain link opens a fixed help address, while the file variant opens the client's own
        // site taken from the record.
        view("https://alsano.example/help");
        run(list, "ООО Ромашка", "Открыть сайт (файл)");
        view("https://romashka.example");
        run(list, "ООО Ромашка", "Скачать с сайта");
        waitForText(list, "Загрузка начата.");
        DownloadManager downloads = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = null;
        // The request id is not known ahead, so ids 0 to 2 are probed until the shadow returns a
        // request.
        for (long id = 0; request == null && id < 3; id++) request = shadowOf(downloads).getRequest(id);
        assertEquals(Uri.parse("https://romashka.example"), shadowOf(request).getUri());

        // the tasks (menu item 110): of this client, this client's card, all
        run(list, "ООО Ромашка", "Задачи клиента");
        Intent tasks = started(ScriptNotificationActivity.class);
        assertEquals(110, tasks.getLongExtra("IDMENUITEM", 0));
        // IDLIST carries the client the action was run on, 1 for ООО Ромашка.
        assertEquals(1, tasks.getLongExtra("IDLIST", 0));
        run(list, "ООО Ромашка", "Открыть задачи (карточка)");
        assertEquals(1, ((Id) started(ScriptNotificationActivity.class).getSerializableExtra("IDDATA")).id());
        click(list, R.id.app_bar_fab);
        clickInDialog("Открыть задачи");
        tasks = started(ScriptNotificationActivity.class);
        assertEquals(110, tasks.getLongExtra("IDMENUITEM", 0));
        // The default of -1 tells an absent extra from one set to 0, so this proves the list-level
        // action passes IDLIST 0 explicitly.
        assertEquals(0, tasks.getLongExtra("IDLIST", -1));
    }

    @Test
    public void theCardIsSavedAndTheUserLogsOut() {
        DataActivity list = clientList();
        clickText(list, "ООО Ромашка");
        waitForText(list, "Оптовый покупатель");
        // the card for editing
        click(list, R.id.actionEdit);
        // The data pager leaving the layout marks the switch from viewing the card to editing it.
        waitFor(() -> list.findViewById(R.id.data_pager) == null);
        waitForText(list, "Оптовый покупатель");
        retype(list, "Оптовый покупатель", "Крупный покупатель");
        click(list, R.id.app_bar_fab);
        clickInDialog("Сохранить");
        waitFor(() -> "Крупный покупатель".equals(value("clients", 1, "SCOMMENT")));

        list.onBackPressed();
        // The token under 2 must exist before logout, or the later wait for null would pass
        // without proving anything.
        assertTrue(DemoServer.get().pushToken(2) != null);
        run(list, "ИП Лютиков", "Выйти из приложения");
        // signed out: the device's push token is dropped at the server
        waitFor(() -> DemoServer.get().pushToken(2) == null);
        assertFalse(Authorize.isLogin());
    }
}
