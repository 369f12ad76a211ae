package ru.alsano.ui.fragment.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mdw.tablefix.adapter.Id;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.alsano.R;
import ru.alsano.api.auth.Authorize;
import ru.alsano.activity.DataActivity;
import ru.alsano.server.DemoServer;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;

/**
 * J35: actions done on the device with the record's values, without the server: a contact, a
 * calendar event, an SMS, links, menu items by SCONST, saving the card and logging out.
 */
public class ActionDeviceTest extends ActionsAppTest {

    /** The device's contacts: the rows the app inserts. */
    public static class Contacts extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Intent view(String url) {
        return started(url, i -> Intent.ACTION_VIEW.equals(i.getAction()) && Uri.parse(url).equals(i.getData()));
    }

    private static void run(DataActivity list, String row, String action) {
        longPress(list, row);
        clickInDialog(action);
    }

    @Test
    public void aContactIsMadeFromTheRecordsNameAndPhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Contacts.rows.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        DataActivity list = list("Клиенты", "Менеджеры");
        run(list, "Смирнова Анна", "Добавить в контакты");
        Intent shown = started("the contact", i -> ContactsContract.Intents.SHOW_OR_CREATE_CONTACT.equals(i.getAction()));
        assertEquals(Uri.fromParts("tel", "+79001112233", null), shown.getData());
        // a raw contact, its name, phone and e-mail (none here)
        assertEquals(4, Contacts.rows.size());
        assertEquals("Смирнова Анна", Contacts.rows.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals("+79001112233", Contacts.rows.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertNull(Contacts.rows.get(3).getAsString(ContactsContract.CommonDataKinds.Email.ADDRESS));
    }

    @Test
    public void anEventAndAnSmsGetTheOrdersValuesAndAnSmsNeedsANumberAndAText() {
        Application app = RuntimeEnvironment.getApplication();
        // the device has a calendar
        Intent insert = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        ResolveInfo calendar = new ResolveInfo();
        calendar.activityInfo = new ActivityInfo();
        calendar.activityInfo.packageName = "com.android.calendar";
        calendar.activityInfo.name = "com.android.calendar.EditEventActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(insert, calendar);
        DataActivity list = list("Продажи", "Заказы");

        run(list, "1001", "Добавить в календарь");
        Intent event = started("the event", i -> Intent.ACTION_INSERT.equals(i.getAction()));
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("2024-05-21 10:00", String.format("%tF %<tR", at));

        run(list, "1001", "Отправить SMS");
        Intent sms = started("the SMS", i -> Intent.ACTION_VIEW.equals(i.getAction()) && i.getData() != null && "smsto".equals(i.getData().getScheme()));
        assertEquals("smsto:+79005550101", sms.getData().toString());
        assertEquals("Ваш заказ 1001 ожидает оплаты", sms.getStringExtra("sms_body"));

        run(list, "1003", "Отправить SMS");
        waitForText(list, "Не заполнен номер для отправки СМС.");
        run(list, "1004", "Отправить SMS");
        waitForText(list, "Не заполнено сообщение для отправки СМС.");
    }

    @Test
    public void linksAndMenuItemsOpenFromTheRecord() {
        DataActivity list = clients();
        run(list, "ООО Ромашка", "Открыть сайт");
        view("https://alsano.example/help");
        run(list, "ООО Ромашка", "Открыть сайт (файл)");
        view("https://romashka.example");
        run(list, "ООО Ромашка", "Скачать с сайта");
        waitForText(list, "Загрузка начата.");
        DownloadManager downloads = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = null;
        for (long id = 0; request == null && id < 3; id++) request = shadowOf(downloads).getRequest(id);
        assertEquals(Uri.parse("https://romashka.example"), shadowOf(request).getUri());

        // the tasks (menu item 110): of this client, this client's card, all
        run(list, "ООО Ромашка", "Задачи клиента");
        Intent tasks = started(ScriptNotificationActivity.class);
        assertEquals(110, tasks.getLongExtra("IDMENUITEM", 0));
        assertEquals(1, tasks.getLongExtra("IDLIST", 0));
        run(list, "ООО Ромашка", "Открыть задачи (карточка)");
        assertEquals(1, ((Id) started(ScriptNotificationActivity.class).getSerializableExtra("IDDATA")).id());
        click(list, R.id.app_bar_fab);
        clickInDialog("Открыть задачи");
        tasks = started(ScriptNotificationActivity.class);
        assertEquals(110, tasks.getLongExtra("IDMENUITEM", 0));
        assertEquals(0, tasks.getLongExtra("IDLIST", -1));
    }

    @Test
    public void theCardIsSavedAndTheUserLogsOut() {
        DataActivity list = clients();
        clickText(list, "ООО Ромашка");
        waitForText(list, "Оптовый покупатель");
        // the card for editing
        click(list, R.id.actionEdit);
        waitFor(() -> list.findViewById(R.id.data_pager) == null);
        waitForText(list, "Оптовый покупатель");
        retype(list, "Оптовый покупатель", "Крупный покупатель");
        // the app takes a domain of two to four letters only
        retype(list, "info@romashka.example", "info@romashka.test");
        click(list, R.id.app_bar_fab);
        clickInDialog("Сохранить");
        waitFor(() -> "Крупный покупатель".equals(value("clients", 1, "SCOMMENT")));
        assertEquals("info@romashka.test", value("clients", 1, "SEMAIL"));

        list.onBackPressed();
        assertTrue(DemoServer.get().pushToken(2) != null);
        run(list, "ИП Лютиков", "Выйти из приложения");
        // signed out: the device's push token is dropped at the server
        waitFor(() -> DemoServer.get().pushToken(2) == null);
        assertFalse(Authorize.isLogin());
    }
}
