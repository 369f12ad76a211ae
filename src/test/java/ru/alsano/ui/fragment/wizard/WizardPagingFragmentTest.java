package ru.alsano.ui.fragment.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;

import mdw.tablefix.adapter.Id;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.server.DemoServer;

/** The step wizard of the request menu: its card step, list step and card-in-list step. */
public class WizardPagingFragmentTest extends AppTest {

    private DataActivity openWizard() {
        MainActivity main = signIn("user2", "user2");
        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        DataActivity data = open(menu, "Заявка (мастер)", DataActivity.class);
        waitForText(data, "Заявка на поставку");
        return data;
    }

    @Test
    public void aNewRequestIsSavedAndThenOffersItsListStep() {
        DataActivity data = openWizard();
        click(data, R.id.actionAdd);
        waitForText(data, "1. Заявка");
        // the server's SPAGES leave the list step out while the request is not saved
        assertFalse(texts(data).contains("2. Позиции"));

        edit(data, "Заявка").setText("Заявка на ремонт");
        shadowOf(data).clickMenuItem(R.id.actionSaveNew);
        waitForText(data, "2. Позиции");
        assertEquals("Заявка на ремонт", DemoServer.get().rows("requests").get(1).getAsJsonObject().get("SNAME").getAsString());
        // the wizard took the new id into its own Id: the shared empty one stays empty
        assertTrue(Id.empId.isEmpty());

        // forward to the new request's items (none yet), and back to its card
        clickText(data, "2. Позиции");
        waitFor(() -> DemoServer.get().calls("GET api/data/1/1074/0/2") == 1);
        idle();
        assertFalse(texts(data).contains("Бумага А4"));
        clickText(data, "1. Заявка");
        waitForText(data, "Заявка на ремонт");
    }

    @Test
    public void theStepsOfARequestAndTheQuestionOnUnsavedValues() throws ReflectiveOperationException {
        DataActivity data = openWizard();
        clickText(data, "Заявка на поставку");
        waitForText(data, "2. Позиции");
        waitFor(() -> "Заявка на поставку".equals(edit(data, "Заявка").getText().toString()));

        // the list step lists the request's items; a tap opens an item's card
        clickText(data, "2. Позиции");
        waitForText(data, "Картридж");
        clickText(data, "Бумага А4");
        waitForText(data, "100.0");
        data.onBackPressed();
        idle();

        // a changed step asks before the wizard moves on; "Отменить" stays on the step
        clickText(data, "1. Заявка");
        waitFor(() -> "Заявка на поставку".equals(edit(data, "Заявка").getText().toString()));
        edit(data, "Заявка").setText("Заявка на поставку бумаги");
        clickText(data, "2. Позиции");
        Dialog question = dialogWith("Данные не сохранены. Продолжить без сохранения?");
        clickText(question, "Отменить");
        assertEquals("Заявка на поставку бумаги", edit(data, "Заявка").getText().toString());

        shadowOf(data).clickMenuItem(R.id.actionSaveEdit);
        waitFor(() -> "Заявка на поставку бумаги".equals(DemoServer.get().rows("requests").get(0).getAsJsonObject().get("SNAME").getAsString()));

        // the wizard restored after the process ended shows the request, and its list step the items
        DataActivity again = afterProcessDeath(data);
        waitFor(() -> "Заявка на поставку бумаги".equals(edit(again, "Заявка").getText().toString()));
        clickText(again, "2. Позиции");
        waitForText(again, "Картридж");
        // one restored on its list step comes back on its card step
        DataActivity third = afterProcessDeath(again);
        waitFor(() -> "Заявка на поставку бумаги".equals(edit(third, "Заявка").getText().toString()));
    }
}
