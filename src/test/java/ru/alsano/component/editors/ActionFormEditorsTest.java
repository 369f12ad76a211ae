/*
 * Opens the delivery card "Доставка 1001", runs its "Отметить доставку" action and fills each
 * editor of the action's form: the scanned code, a period picked on a month wheel, the three-state
 * logical, and the coordinates and address from a simulated location. A first run with required
 * fields empty must leave the stored deliveries row 1 without a code. After the form is filled, a
 * second run must write SCODE, SPERIOD, LDONE and SPLACE to that row. Two helpers find an editor's
 * button next to its text view and the clickable view that holds a given text.
 */
package ru.alsano.component.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.afollestad.materialdialogs.MaterialDialog;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import mdw.wheel.view.WheelView;
import ru.alsano.R;
import ru.alsano.component.editors.scanner.EditorScaner;

/**
 * The editors of an action's parameter form, opened from the delivery card: the barcode scanner,
 * the period with its dialog, the three-state logical and the current location and address.
 */
public class ActionFormEditorsTest extends CardTest {

    @Test
    public void theActionFormsEditorsTakeTheirValuesAndTheActionSavesThem() {
        // Location permissions are granted first so the geo editors can read the fix simulated
        // further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openCard("Клиенты", "Доставки", "Доставка 1001");
        // The floating button opens the card's actions as a dialog.
        click(card, R.id.app_bar_fab);
        Dialog actions = ShadowDialog.getLatestDialog();
        tap(find(actions.getWindow().getDecorView(), "Отметить доставку"));
        // The action form is built after the tap, so the test waits for its execAction button.
        waitFor(() -> card.findViewById(R.id.execAction) != null);

        // required: the code and the place are still empty, so nothing is sent
        click(card, R.id.execAction);
        EditorScaner code = editor("P_CODE", EditorScaner.class);
        assertEquals("Обязательно для заполнения.", code.getTextEditor().getError());
        assertNull(stored("deliveries", 1).get("SCODE"));

        // The next scan started by the editor's button returns this code.
        MaterialBarcodeScanner.setNextCode("4601234567893");
        button(code).performClick();
        idle();
        assertEquals("4601234567893", code.getValue());

        EditorPeriod period = editor("P_PERIOD", EditorPeriod.class);
        button(period).performClick();
        idle();
        // The period dialog is a fragment tagged with the editor's text view id, and its
        // MaterialDialog holds the month wheel.
        MaterialDialog months = (MaterialDialog) ((DialogFragment) card.getSupportFragmentManager()
                .findFragmentByTag("period_dialog_" + period.getTextView().getId())).getDialog();
        ((WheelView) months.findViewById(R.id.monthWheel)).setCurrentItem(5);
        months.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        String june = "06." + Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(june, period.getValue());
        assertEquals(june, period.getTextView().getText().toString());

        // three states: none, then false, true and none again
        EditorLogical done = editor("P_DONE", EditorLogical.class);
        assertNull(done.getValue());
        // Clicks go to the first IndeterminateCheckBox inside the editor, which cycles through
        // none, false and true.
        View box = first(done, IndeterminateCheckBox.class);
        box.performClick();
        assertEquals("false", done.getValue());
        box.performClick();
        assertEquals("true", done.getValue());
        box.performClick();
        assertNull(done.getValue());
        // Two more clicks move from none through false to true, so the action saves "Y" for LDONE.
        box.performClick();
        box.performClick();

        // the device's location fills the place and the coordinates
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.7558);
        fix.setLongitude(37.6173);
        fix.setTime(System.currentTimeMillis());
        shadowOf(card.getSystemService(LocationManager.class)).simulateLocation(fix);
        EditorGeoLocation geo = editor("P_GEO", EditorGeoLocation.class);
        // The value is empty until the editor receives the simulated fix, so the test waits for
        // it.
        waitFor(() -> !geo.getValue().isEmpty());
        assertEquals("55°45'20880\"N 37°37'2280\"E ", geo.getValue());
        EditorGeoAddress place = editor("P_PLACE", EditorGeoAddress.class);
        // The address editor's value starts with the same coordinates text.
        assertTrue(place.getValue().startsWith("55°45'20880\"N 37°37'2280\"E "));

        click(card, R.id.execAction);
        // The row may have no SCODE or a JSON null one until the action is saved, so the test
        // waits for a non-null value.
        waitFor(() -> stored("deliveries", 1).has("SCODE") && !stored("deliveries", 1).get("SCODE").isJsonNull());
        JsonObject row = stored("deliveries", 1);
        assertEquals("4601234567893", row.get("SCODE").getAsString());
        // The month period is saved as the first day of that month at midnight.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-06-01 00:00:00", row.get("SPERIOD").getAsString());
        assertEquals("Y", row.get("LDONE").getAsString());
        assertTrue(row.get("SPLACE").getAsString().startsWith("55°45'20880\"N 37°37'2280\"E"));
    }

    private static View button(EditorText editor) {
        // The editor's button is the view with android.R.id.checkbox inside the text view's
        // parent.
        return ((View) editor.getTextView().getParent()).findViewById(android.R.id.checkbox);
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            return view;
        }
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        // Returns null when no view in this subtree shows exactly that text.
        return null;
    }
}
