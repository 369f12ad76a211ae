/*
 * Covers the client card's text editors in three tests. The first edits the name, mobile, e-mail,
 * percent and colour, checking each validator's message on a bad value before entering a good one,
 * then saves and reads the server's row. The second copies a shown name with a long press and taps
 * a link inside the literal's HTML to share it. The third builds a standalone editor box to check
 * that its clear handler still works after its extra button is hidden. panel finds a colour swatch
 * in the picker dialog.
 */
package ru.alsano.component.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.TextView;
import android.content.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jaredrummler.android.colorpicker.ColorPanelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import ru.alsano.R;
import ru.alsano.component.text.MaterialAutoCompleteEditorBox;

/** The text editors of the client card show, take, check and save their values. */
public class TextEditorsTest extends CardTest {

    @Test
    public void textEditorsTakeCheckedValuesAndTheCardSavesThem() {
        openCard("Клиенты", "Клиенты", "ООО Ромашка");
        // In view mode the masked mobile and the colour's hex text appear among the card's texts.
        assertTrue(texts(card).contains("+7 (900) 555-01-01"));
        assertTrue(texts(card).contains("#00FF00"));
        edit();
        EditorText name = editor("SNAME", EditorText.class);
        name.getTextView().setText("Р");
        // A one-letter name fails the two-character rule, so the save is refused and the server
        // keeps the old name.
        click(card, R.id.actionSaveEdit);
        assertEquals("Не менее двух символов", name.getTextEditor().getError());
        assertEquals("ООО Ромашка", stored("clients", 1).get("SNAME").getAsString());
        name.getTextView().setText("ООО Ромашка и К");

        // the mobile takes its mask from SMASK
        EditorPhone mobile = editor("SMOBILE", EditorPhone.class);
        // Emptying the field first makes the mask start over, so the digits fill it from the
        // beginning.
        mobile.getTextView().setText("");
        mobile.getTextView().setText("900111");
        // Six digits leave the mask incomplete, which fails validation with a message naming the
        // first empty position.
        assertFalse(mobile.validate());
        assertEquals("Позиция 14 обязательна для заполнения.", mobile.getTextEditor().getError());
        mobile.getTextView().setText("");
        mobile.getTextView().setText("9001112233");
        // Ten digits fill the mask completely.
        assertEquals("+7 (900) 111-22-33", mobile.getTextView().getText().toString());

        EditorEmail mail = editor("SEMAIL", EditorEmail.class);
        mail.getTextView().setText("sales@romashka");
        assertFalse(mail.validate());
        assertEquals("Введите корректный E-mail", mail.getTextEditor().getError());
        // A long top-level domain such as .moscow is accepted.
        mail.getTextView().setText("sales@romashka.moscow");
        assertTrue(mail.validate());
        mail.getTextView().setText("sales@romashka.ru");

        EditorPercent ready = editor("NPRCREADY", EditorPercent.class);
        ready.getTextView().setText("140");
        assertFalse(ready.validate());
        assertEquals("Значение должно быть в интервале от 0 до 100.", ready.getTextEditor().getError());
        ready.getTextView().setText("40");
        // A valid percent also moves the seek bar to the same value.
        assertEquals(40, ready.seekBar.getProgress());

        // the colour comes from the picker: material red
        EditorColor color = editor("NCOLOR", EditorColor.class);
        ((View) color.getTextView().getParent()).findViewById(android.R.id.checkbox).performClick();
        idle();
        Dialog picker = ((DialogFragment) card.getSupportFragmentManager().findFragmentByTag("color_picker_dialog_" + color.getTextView().getId())).getDialog();
        // The swatch is matched by its exact ARGB colour, and the text then shows only the RGB
        // part as #F44336.
        panel(picker.getWindow().getDecorView(), 0xFFF44336).performClick();
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("#F44336", color.getTextView().getText().toString());

        save();
        JsonObject row = stored("clients", 1);
        assertEquals("ООО Ромашка и К", row.get("SNAME").getAsString());
        // The server receives the mobile as bare digits, without the mask.
        assertEquals("9001112233", row.get("SMOBILE").getAsString());
        assertEquals("sales@romashka.ru", row.get("SEMAIL").getAsString());
        assertEquals(40, row.get("NPRCREADY").getAsDouble(), 0);
        // The stored colour number has the colour bytes in reverse order, so F4 43 36 shown
        // becomes 0x3643F4.
        assertEquals(0x3643F4, row.get("NCOLOR").getAsInt());
        waitForText(card, "ООО Ромашка и К");
    }

    @Test
    public void aShownTextIsCopiedAndItsLinkShared() {
        openCard("Клиенты", "Клиенты", "АО Василек");
        EditorText name = editor("SNAME", EditorText.class);
        // A long press copies the shown text and confirms it with a toast.
        name.getTextView().performLongClick();
        assertEquals("АО Василек", card.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Текст скопирован в буфер обмена", ShadowToast.getTextOfLatestToast());

        // the literal shows its HTML with a link; a tap on the link offers to open or share it
        TabLayout pages = (TabLayout) ((View) name.getParent()).getRootView().findViewById(R.id.pages);
        pages.getTabAt(1).select();
        idle();
        EditorText title = editor("STITLE", EditorText.class);
        assertEquals("Сайт: vasilek.example", title.getValue());
        TextView text = title.getTextView();
        Layout layout = text.getLayout();
        int offset = text.getText().toString().indexOf("vasilek");
        // x is midway between the start of vasilek and the position seven characters on, which is
        // its end. y is 2 pixels below the first line's top, so the touch lands inside the link.
        float x = text.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 7)) / 2;
        float y = text.getTotalPaddingTop() + layout.getLineTop(0) + 2;
        long time = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The link tap offers two actions, and item 1 shares the link.
        assertEquals(List.of("Открыть ссылку", "Поделиться ссылкой"), choice.getItems().stream().map(CharSequence::toString).collect(Collectors.toList()));
        choice.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared link carries the https scheme, although the text shows only vasilek.example.
        assertEquals("https://vasilek.example", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theBoxKeepsItsClearHandlerWhenItsButtonGoes() {
        openCard("Клиенты", "Клиенты", "АО Василек");
        MaterialAutoCompleteEditorBox box = new MaterialAutoCompleteEditorBox(card);
        // A one-element array lets the lambda count its calls.
        int[] cleared = {0};
        box.setShowClearButton(true);
        box.setOnClearButtonClick(v -> cleared[0]++);
        box.setButton(new ColorDrawable(Color.BLUE), e -> { }, null);
        box.hideButton();
        // After the custom button is hidden, a click on the end icon must still reach the clear
        // handler, exactly once.
        box.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        assertEquals(1, cleared[0]);
    }

    private static View panel(View view, int color) {
        // Searches depth-first and returns the first panel with exactly this colour, or null.
        if (view instanceof ColorPanelView && ((ColorPanelView) view).getColor() == color) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = panel(((ViewGroup) view).getChildAt(i), color);
                if (found != null) return found;
            }
        return null;
    }
}
