/*
 * Opens the client ООО Ромашка, turns on edit mode and drives four editors through the dialogs
 * their buttons open: a date picker, an hour wheel, a two-ended time range and a combined
 * date-and-time dialog. Each dialog's choice must appear as the editor's value. After save, the
 * server's clients row 1 must hold these values in its own formats. The dialog helper taps an
 * editor's button and finds the resulting dialog fragment by tag.
 */
package ru.alsano.component.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;

import mdw.wheel.view.WheelView;
import ru.alsano.R;

/** The date and time editors of the client card take their values through their dialogs. */
public class DateTimeEditorsTest extends CardTest {

    @Test
    public void dateAndTimeEditorsTakeTheirDialogsValuesAndTheCardSavesThem() {
        openCard("Клиенты", "Клиенты", "ООО Ромашка");
        edit();

        EditorDate contract = editor("DCONTRACT", EditorDate.class);
        assertEquals("15.01.2024", contract.getValue());
        // The mask inserts the dots, giving 30.02.2024, which is accepted as text but fails
        // validation because February has no 30th.
        contract.getTextView().setText("30022024");
        assertEquals("30.02.2024", contract.getTextView().getText().toString());
        assertFalse(contract.validate());
        assertEquals("Неверное значение даты.", contract.getTextEditor().getError());
        DatePickerDialog calendar = (DatePickerDialog) dialog(contract, "date_picker_dialog_");
        // Months count from zero here, so 2024, 5, 3 is 3 June and the value becomes 03.06.2024.
        calendar.onDayOfMonthSelected(2024, 5, 3);
        calendar.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
        assertEquals("03.06.2024", contract.getValue());

        EditorTime hour = editor("SHOUR", EditorTime.class);
        MaterialDialog time = (MaterialDialog) dialog(hour, "time_dialog_").getDialog();
        // Wheel positions map straight to values: item 10 is the stored hour 10, and items 11 and
        // 45 give 11:45.
        assertEquals(10, ((WheelView) time.findViewById(R.id.hourWheel)).getCurrentItem());
        ((WheelView) time.findViewById(R.id.hourWheel)).setCurrentItem(11);
        ((WheelView) time.findViewById(R.id.minuteWheel)).setCurrentItem(45);
        time.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("11:45", hour.getValue());

        EditorTimeRange hours = editor("STIMERANGE", EditorTimeRange.class);
        MaterialDialog range = (MaterialDialog) dialog(hours, "time_range_dialog_").getDialog();
        // The range dialog has one wheel pair for each end, starting at 9 and 18 from the stored
        // range.
        assertEquals(9, ((WheelView) range.findViewById(R.id.hourWheel1)).getCurrentItem());
        assertEquals(18, ((WheelView) range.findViewById(R.id.hourWheel2)).getCurrentItem());
        ((WheelView) range.findViewById(R.id.hourWheel1)).setCurrentItem(8);
        ((WheelView) range.findViewById(R.id.minuteWheel1)).setCurrentItem(30);
        ((WheelView) range.findViewById(R.id.hourWheel2)).setCurrentItem(17);
        ((WheelView) range.findViewById(R.id.minuteWheel2)).setCurrentItem(15);
        range.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("08:30 - 17:15", hours.getValue());

        // the last call is on the second page
        ((TabLayout) card.findViewById(R.id.pages)).getTabAt(1).select();
        idle();
        EditorDateTime lastCall = editor("DLASTCALL", EditorDateTime.class);
        assertEquals("20.05.2024 15:30", lastCall.getValue());
        Dialog dateTime = dialog(lastCall, "date_time_picker_dialog_").getDialog();
        // Again zero-based: month 5 is June, so with 9 and 5 set on the clock the value is
        // 01.06.2024 09:05.
        first(dateTime.getWindow().getDecorView(), DatePicker.class).updateDate(2024, 5, 1);
        TimePicker clock = first(dateTime.getWindow().getDecorView(), TimePicker.class);
        clock.setHour(9);
        clock.setMinute(5);
        ((AlertDialog) dateTime).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("01.06.2024 09:05", lastCall.getValue());

        save();
        JsonObject row = stored("clients", 1);
        // The server keeps dates as year-month-day with a time, and a date-only editor sends
        // midnight. The time and range editors store their shown text unchanged.
        assertEquals("2024-06-03 00:00:00", row.get("DCONTRACT").getAsString());
        assertEquals("11:45", row.get("SHOUR").getAsString());
        assertEquals("08:30 - 17:15", row.get("STIMERANGE").getAsString());
        assertEquals("2024-06-01 09:05:00", row.get("DLASTCALL").getAsString());
        // Back in view mode, the saved card shows the new contract date.
        waitForText(card, "03.06.2024");
    }

    /** Taps the editor's button and returns the dialog it shows. */
    private DialogFragment dialog(EditorText editor, String tag) {
        ((View) editor.getTextView().getParent()).findViewById(android.R.id.checkbox).performClick();
        // The idle lets the fragment transaction run so that the tag lookup can find the dialog.
        idle();
        // Tags are a per-dialog prefix plus the text view's id, so each editor's dialog is found
        // on its own.
        return (DialogFragment) card.getSupportFragmentManager().findFragmentByTag(tag + editor.getTextView().getId());
    }
}
