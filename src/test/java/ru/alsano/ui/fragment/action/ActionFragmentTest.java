/*
 * Runs server actions on the demo client list from a row's long press, a card's action button and
 * the list's action popup. Each test then checks what the server stored, the info or error screen
 * started and where the app goes next. The cases are a direct action, a parameters screen that
 * survives process death and refuses an empty required field, an SMS code confirmation, a list
 * action that opens the record it made, a copy opened for editing, and unknown ids given to the
 * popup directly. The editors helper lists the parameter editors in layout order.
 */
package ru.alsano.ui.fragment.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import mdw.tablefix.adapter.Id;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.ActionPopupActivity;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.ErrorActivity;
import ru.alsano.activity.InfoActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.server.DemoServer;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;

/**
 * Server actions run from a list's long press, a card's actions and the list's actions
 * popup: the parameters screen, the code request, the message and the follow-up.
 */
public class ActionFragmentTest extends ActionsAppTest {

    @Test
    public void aRowActionFromALongPressChangesTheRecord() {
        DataActivity list = clientList();
        waitForText(list, "ИП Лютиков");
        longPress(list, "ИП Лютиков");
        clickInDialog("Сделать VIP");
        waitFor(() -> "Y".equals(value("clients", 2, "LVIP")));
        // The same action sets the discount to 10; it is checked after LVIP, by which time the
        // server has stored both.
        assertEquals(10, Double.parseDouble(value("clients", 2, "NDISCOUNT")), 0);
        // the server's message, and the list loaded again with the new discount (the sum 20.00)
        Intent info = started(InfoActivity.class);
        assertEquals("Клиент ИП Лютиков теперь VIP", info.getStringExtra("info"));
        // The list is loaded again after the action, which is how the new sum comes to be shown.
        waitForText(list, "20.00");
    }

    @Test
    public void theParametersScreenHasAnEditorForEachTypeAndRefusesAnEmptyRequiredOne() throws ReflectiveOperationException {
        DataActivity list = clientList();
        clickText(list, "ООО Ромашка");
        waitForText(list, "Основное");
        click(list, R.id.app_bar_fab);
        clickInDialog("Записать звонок");
        // the caption, and the defaults the server made from the record
        waitForText(list, "Запись звонка: ООО Ромашка");
        // The server fills defaults from the record, so the call's subject already names the
        // client.
        assertTrue(texts(list).contains("Звонок: ООО Ромашка"));
        // one editor each: memo, date, logical, number, period, string, address, coordinates, reference
        assertEquals(java.util.Arrays.asList("P_TEXT", "P_DATE", "P_DONE", "P_SUM", "P_PERIOD", "P_STR", "P_ADDRESS", "P_GEO", "P_CITY"),
                editors(list.getWindow().getDecorView(), new java.util.ArrayList<>()));

        // the screen restored after the process ended runs the same action
        DataActivity again = afterProcessDeath(list);
        waitForText(again, "Запись звонка: ООО Ромашка");
        retype(again, "Звонок: ООО Ромашка", "");
        // The field just emptied is required, so the run is refused and SCOMMENT keeps its old
        // value.
        shadowOf(again).clickMenuItem(R.id.execAction);
        assertEquals("Оптовый покупатель", value("clients", 1, "SCOMMENT"));

        retype(again, "", "Договорились о встрече");
        shadowOf(again).clickMenuItem(R.id.execAction);
        waitFor(() -> "Договорились о встрече".equals(value("clients", 1, "SCOMMENT")));
        assertEquals("Звонок записан: Договорились о встрече", started(InfoActivity.class).getStringExtra("info"));
    }

    @Test
    public void anActionThatAsksForACodeRunsWithTheCodeSentAndClosesTheCard() {
        DataActivity list = clientList();
        clickText(list, "ИП Лютиков");
        waitForText(list, "Основное");
        click(list, R.id.app_bar_fab);
        clickInDialog("Подтвердить договор");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && dialogTexts().contains("Подтверждение операции"));
        String code = DemoServer.lastSmsCode();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText(code.equals("1000") ? "1001" : "1000");
        clickInDialog("Подтвердить");
        assertEquals("Неверный код подтверждения", started(ErrorActivity.class).getStringExtra("error"));
        // The failed confirmation leaves the contract date unchanged.
        assertEquals("2024-03-01 00:00:00", value("clients", 2, "DCONTRACT"));

        click(list, R.id.app_bar_fab);
        clickInDialog("Подтвердить договор");
        // A second request sends a new code, so the test waits until it differs from the first
        // rather than typing the stale one.
        waitFor(() -> !code.equals(DemoServer.lastSmsCode()));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText(DemoServer.lastSmsCode());
        clickInDialog("Подтвердить");
        waitFor(() -> !"2024-03-01 00:00:00".equals(value("clients", 2, "DCONTRACT")));
        assertTrue(started(InfoActivity.class).getStringExtra("info").startsWith("Договор с ИП Лютиков подтвержден 20"));
        // the card closes after the action: its record leaves the cards paged through
        waitFor(() -> texts(list).stream().anyMatch(t -> t.endsWith("из 2")));
    }

    @Test
    public void anActionForTheListOpensTheRecordItMade() {
        DataActivity list = clientList();
        waitForText(list, "ООО Ромашка");
        click(list, R.id.app_bar_fab);
        clickInDialog("Создать задачу");
        // shown in a small dialog of its own
        ActionPopupActivity popup = next(ActionPopupActivity.class);
        // The default text ends with a space, and retype must be given it exactly as shown.
        waitForText(popup, "Звонок клиенту ");
        retype(popup, "Звонок клиенту ", "Позвонить в понедельник");
        shadowOf(popup).clickMenuItem(R.id.execAction);
        Intent card = started(ScriptNotificationActivity.class);
        JsonObject task = DemoServer.get().row("tasks", 4);
        assertEquals("Позвонить в понедельник", task.get("SCOMMENT").getAsString());
        assertEquals("Создана задача: Позвонить: ", started(InfoActivity.class).getStringExtra("info"));
        // the card of the task made, in its menu
        assertEquals(110, card.getLongExtra("IDMENUITEM", 0));
        // The new task's card opens under menu item 110 with data id 4, the row the server just
        // created.
        assertEquals(4, ((Id) card.getSerializableExtra("IDDATA")).id());
    }

    @Test
    public void aCopyOfTheRecordOpensForEditing() {
        DataActivity list = clientList();
        waitForText(list, "АО Василек");
        longPress(list, "АО Василек");
        clickInDialog("Копировать");
        // Row 4 does not exist until the copy action makes it.
        waitFor(() -> DemoServer.get().row("clients", 4) != null);
        assertEquals("АО Василек (копия)", value("clients", 4, "SNAME"));
        assertEquals("Создана копия: АО Василек (копия)", started(InfoActivity.class).getStringExtra("info"));
        waitForText(list, "Редактирование.");
        waitForText(list, "АО Василек (копия)");
    }

    /**
     * Walks the view tree depth first and collects each EditorInterface's field name in layout
     * order. The editor check comes first, so an editor that is itself a ViewGroup is not
     * descended into.
     */
    private static java.util.List<String> editors(android.view.View view, java.util.List<String> names) {
        if (view instanceof ru.alsano.component.editors.EditorInterface)
            names.add(((ru.alsano.component.editors.EditorInterface) view).getFieldName());
        else if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                editors(((android.view.ViewGroup) view).getChildAt(i), names);
        return names;
    }

    @Test
    public void anUnknownActionOrMenuIsRefused() {
        clientList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionPopupActivity.class)
                .putExtra("moduleId", 1L).putExtra("menuId", 101L).putExtra("actionId", 999L);
        // An unknown action id makes the popup finish at once with a toast.
        assertTrue(start(intent).isFinishing());
        assertEquals("Действие не найдено!", ShadowToast.getTextOfLatestToast());
        // putExtra changes the same intent, so the action id stays 999; with the menu id also
        // unknown, the menu message is the one shown.
        assertTrue(start(intent.putExtra("menuId", 999L)).isFinishing());
        assertEquals("Пункт меню не найден!", ShadowToast.getTextOfLatestToast());
    }
}
