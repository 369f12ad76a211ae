/*
 * Drives the app's screens under Robolectric and checks the intents and contact rows that calls
 * and card actions produce. A stub contacts provider is registered at the contacts authority, so
 * every row the app inserts is kept, in order, in one static list that the asserts index by
 * position. The first test places a call from a grid cell and from a phone editor, confirming a
 * dialog each time. It then adds the meeting to the contacts and to a calendar through the card's
 * action menu, which runAction opens. Each test must call device() first, since it grants the
 * permissions, empties the shared list and registers the provider.
 */
package ru.alsano.component.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.view.cells.DataCellPhone;
import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.component.editors.EditorPhone;

/** A call with a dialog from a grid cell and from a phone editor; a contact and a calendar event from a card's actions. */
public class DeviceContentFragmentTest extends AppTest {

    /** The device's contacts as its contacts app keeps them: the rows inserted, in order. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so it is shared by every provider instance and outlives a single test; the
         * asserts rely on the insert order, reading the name at index 1, the phone at 2 and the
         * email at 3.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned URI carries the 1-based position of the row, so the first insert yields
            // id 1 and the fourth yields id 4.
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries get no cursor, so the app sees no existing contacts here.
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

    /** The device with its contacts app, the app allowed to call and to write contacts. */
    private static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the app's permission checks pass and no permission request
        // interrupts the call or the contact insert.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Without this, rows left by an earlier test would shift the indexes the asserts read.
        Contacts.rows.clear();
        // Routes the app's inserts on contacts URIs to the Contacts stub above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        return app;
    }

    @Test
    public void callsAContactAndACalendarEvent() throws Exception {
        Application app = device();
        DataActivity meetings = openMeetings();

        // the grid's phone cell, then the card's phone editor: each asks before it calls
        tap(find(meetings.getWindow().getDecorView(), DataCellPhone.class).findViewById(mdw.tablefix.R.id.imgPhone));
        // The call is started only after the outgoing-call dialog is confirmed, and the intent
        // checked next must carry the number as a tel URI.
        clickText(waitForDialog("Исходящий вызов"), "OK");
        assertEquals("tel:+74951234567", started(Intent.ACTION_CALL).getDataString());
        clickText(meetings, "Встреча с ООО Ромашка");
        waitForText(meetings, "Обсуждение договора поставки");
        // The phone editor's call control is its checkbox view, so clicking it starts the same
        // confirm-then-call path as the grid cell.
        find(meetings.getWindow().getDecorView(), EditorPhone.class).findViewById(android.R.id.checkbox).performClick();
        clickText(waitForDialog("Исходящий вызов"), "OK");
        assertEquals("tel:+74951234567", started(Intent.ACTION_CALL).getDataString());

        // the card's actions
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        runAction(meetings, "Добавить в контакты");
        assertEquals(Uri.fromParts("tel", "+74951234567", null), started(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT).getData());
        // Four rows are inserted; the row at index 0 is not checked, and rows 1 to 3 hold the
        // name, the phone and the email.
        assertEquals(4, Contacts.rows.size());
        assertEquals("Встреча с ООО Ромашка", Contacts.rows.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals("+74951234567", Contacts.rows.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertEquals("info@romashka.test", Contacts.rows.get(3).getAsString(ContactsContract.CommonDataKinds.Email.ADDRESS));

        runAction(meetings, "Добавить в календарь");
        // With no activity resolving the insert intent yet, the action shows this toast instead of
        // starting anything.
        assertEquals("Ошибка! Отсутствует календарь который поддерживает добавление новой записи!", ShadowToast.getTextOfLatestToast());
        // once the device has a calendar app
        ComponentName calendar = new ComponentName("com.example.calendar", "com.example.calendar.EditEvent");
        // The activity and its filter below make an ACTION_INSERT intent with a content URI under
        // the calendar authority resolve, so the second run of the action finds a calendar.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(calendar);
        IntentFilter insert = new IntentFilter(Intent.ACTION_INSERT);
        insert.addCategory(Intent.CATEGORY_DEFAULT);
        insert.addDataScheme("content");
        insert.addDataAuthority(CalendarContract.AUTHORITY, null);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(calendar, insert);
        runAction(meetings, "Добавить в календарь");
        Intent event = started(Intent.ACTION_INSERT);
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("Встреча с ООО Ромашка", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Обсуждение договора поставки", event.getStringExtra(CalendarContract.Events.DESCRIPTION));
        // The expected begin time is parsed in the JVM's default time zone.
        long begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-06-10 15:00:00").getTime();
        assertEquals(begin, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The end time is floored to whole minutes before comparing; for example, an end of
        // 15:00:42.500 becomes 15:00:00 and equals the begin.
        assertEquals(begin, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) / 60000 * 60000);
    }

    @Test
    public void aClientsContactGetsItsPhoneNotItsListOfPhones() {
        device();
        DataActivity clients = clientList();
        longPress(clients, "ИП Лютиков");
        clickInDialog("Добавить в контакты");
        assertEquals(Uri.fromParts("tel", "+78121234567", null), started(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT).getData());
        // A client whose record holds several phones gets a single phone row, at the same index 2
        // as the meeting's contact.
        assertEquals("+78121234567", Contacts.rows.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
    }

    /**
     * Opens the card's action menu from the app bar button, waits until a dialog showing the
     * action's text appears, then clicks that text.
     */
    private void runAction(DataActivity card, String action) {
        click(card, R.id.app_bar_fab);
        View actions = waitForDialog(action);
        clickText(actions, action);
    }
}
