/*
 * Opens ООО Ромашка's card and checks three logical editors: a check box, yes/no buttons and a
 * consent box. Taps change values only in edit mode. A save with the consent cleared shows a
 * question and sends nothing, and the question's positive button sets the consent. After the save
 * the server's row holds each flag as Y or N. find walks the views for the first one of a class,
 * optionally with a given text.
 */
package ru.alsano.component.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ru.alsano.R;

/** The logical editors of the client card: a check box, yes/no buttons and a required consent. */
public class LogicalEditorsTest extends CardTest {

    @Test
    public void logicalEditorsTakeTheirTapsAndTheConsentMustBeGiven() {
        openCard("Клиенты", "Клиенты", "ООО Ромашка");
        // a card that is only viewed takes no taps on its yes/no buttons
        tap(find(editor("LACTIVE", EditorLogicalButtons.class), MaterialButton.class, "Нет"));
        // The value is still true because the tap came before edit mode.
        assertEquals("true", editor("LACTIVE", EditorLogicalButtons.class).getValue());
        edit();

        EditorCheckBox vip = editor("LVIP", EditorCheckBox.class);
        assertEquals("VIP", vip.getLabel());
        assertEquals("true", vip.getValue());
        tap(find(vip, CheckBox.class, null));
        assertEquals("false", vip.getValue());

        EditorLogicalButtons active = editor("LACTIVE", EditorLogicalButtons.class);
        assertEquals("true", active.getValue());
        tap(find(active, MaterialButton.class, "Нет"));
        assertEquals("false", active.getValue());

        // the consent is on the second page; a save without it asks for it and is not sent
        ((TabLayout) card.findViewById(R.id.pages)).getTabAt(1).select();
        idle();
        EditorConfirmPermission consent = editor("LAGREE", EditorConfirmPermission.class);
        assertEquals("Согласие на обработку персональных данных", consent.getLabel());
        CheckBox agree = find(consent, CheckBox.class, null);
        // The consent starts checked, and this tap clears it to test the refused save.
        tap(agree);
        assertFalse(agree.isChecked());
        click(card, R.id.actionSaveEdit);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("Подтвердите согласие на обработку персональных данных.", ask.getContentView().getText().toString());
        // The row still holds the old Y for LACTIVE, showing that the edited card was not sent.
        assertEquals("Y", stored("clients", 1).get("LACTIVE").getAsString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The question's positive button gives the consent, so the following save goes through.
        assertTrue(agree.isChecked());

        save();
        JsonObject row = stored("clients", 1);
        // Logical values are stored as Y for true and N for false.
        assertEquals("N", row.get("LVIP").getAsString());
        assertEquals("N", row.get("LACTIVE").getAsString());
        assertEquals("Y", row.get("LAGREE").getAsString());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> cls, String text) {
        // When text is given, the match also needs the TextView's text to be equal, so cls must
        // then be a TextView type. With null text the first view of the class in depth-first order
        // matches.
        if (cls.isInstance(view) && (text == null || text.equals(((android.widget.TextView) view).getText().toString()))) return (T) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls, text);
                if (found != null) return found;
            }
        return null;
    }
}
