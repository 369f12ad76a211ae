/*
 * Drives a client card and a delivery card through the CardTest helpers to check what the card's
 * scripts do. Toggling the VIP checkbox rewrites the discount editor. A save with the name emptied
 * is stopped by a dialog carrying the script's message, and the stored row stays as it was. The
 * delivery's open script hides one field. Two faulty scripts are also parsed directly, and their
 * errors must begin with the number of the failing line.
 */
package ru.alsano.component.editors.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ru.alsano.R;
import ru.alsano.component.editors.CardTest;
import ru.alsano.component.editors.EditorCheckBox;
import ru.alsano.component.editors.EditorText;

/** The card's scripts run on open, after a change and before a save; a script error tells its line. */
public class WebScriptTest extends CardTest {

    @Test
    public void scriptsChangeFieldsOnChangeAndOnOpenAndVetoASave() {
        openCard("Клиенты", "Клиенты", "ООО Ромашка");
        edit();
        // after a change: VIP off sets no discount, VIP on ten percent
        EditorCheckBox vip = editor("LVIP", EditorCheckBox.class);
        EditorText discount = editor("NDISCOUNT", EditorText.class);
        // The first tap gives "0", so VIP starts on for this record and this tap turns it off; the
        // second tap puts the checkbox back as it began.
        tap(first(vip, android.widget.CheckBox.class));
        assertEquals("0", discount.getValue());
        tap(first(vip, android.widget.CheckBox.class));
        assertEquals("10", discount.getValue());

        // before a save: a client without a name is refused with the script's message
        editor("SNAME", EditorText.class).getTextView().setText("");
        // The save is refused, so the latest dialog is the one showing the script's message.
        click(card, R.id.actionSaveEdit);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Укажите наименование клиента", message.getText().toString());
        // Client row 1 still holds the original name, so the refused save wrote nothing.
        JsonObject row = stored("clients", 1);
        assertEquals("ООО Ромашка", row.get("SNAME").getAsString());
    }

    @Test
    public void theOpenScriptHidesTheCodeOfAnUndeliveredParcel() {
        openCard("Клиенты", "Доставки", "Доставка 1001");
        assertFalse(editor("SCODE", EditorText.class).getVisible());
        assertTrue(editor("SNAME", EditorText.class).getVisible());
    }

    @Test
    public void aScriptErrorTellsItsLine() {
        try {
            new WebScript(null, "IF [LVIP].Value == \"Y\" THEN\nLET [NDISCOUNT].Value = \"10\"\nLET [NDISCOUNT].Value = 10\nENDIF");
            fail("the script parses");
        } catch (WebScript.WebScriptException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Строка: 3."));
        }
        try {
            // A one-line script whose RETURN value is not accepted; here the whole message is
            // compared.
            new WebScript(null, "RETURN MAYBE");
            fail("the script parses");
        } catch (WebScript.WebScriptException e) {
            assertEquals("Строка: 1. Не определен результат в операторе RETURN : \"MAYBE\"", e.getMessage());
        }
    }
}
