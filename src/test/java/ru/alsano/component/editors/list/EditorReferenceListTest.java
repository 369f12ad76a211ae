package ru.alsano.component.editors.list;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.component.editors.CardTest;

/** The filter's inline reference list: the task list asks for a status, picked in the list itself. */
public class EditorReferenceListTest extends CardTest {

    @Test
    public void aStatusPickedInTheInlineListFiltersTheTasks() {
        MainActivity main = signIn("user2", "user2");
        MenuActivity menu = openScreen(main, "Клиенты", MenuActivity.class);
        card = openScreen(menu, "Задачи", DataActivity.class);
        waitForText(card, "В работе");
        EditorReferenceList status = editor("IDSTATUS", EditorReferenceList.class);
        View row = findText(status, "В работе");
        while (!row.isClickable()) row = (View) row.getParent();
        tap(row);
        assertEquals("В работе", status.getValue());
        assertEquals(2L, ((Number) status.getFkFieldValue()).longValue());

        click(card, R.id.setFilter);
        waitForText(card, "Отправить договор");
        assertEquals(false, texts(card).contains("Сверка оплат"));
    }
}
