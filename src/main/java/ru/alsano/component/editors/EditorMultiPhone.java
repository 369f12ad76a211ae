/*
 * Shows a read-only list of phone numbers from a JSON array and lets the user call one of them.
 * setValue formats each number with a Russian phone mask and keeps the formatted numbers in list.
 * It shows one "type number" line per entry. Tapping or focusing the text then calls the only
 * number directly, or offers a chooser when there are several.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import mdw.utils.drawable.DrawableUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.component.system.DeviceContentFragment;
import ru.alsano.utils.CrashlyticsHelper;
import ru.tinkoff.decoro.Mask;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.PredefinedSlots;

public class EditorMultiPhone extends EditorText {

    /**
     * Formatted numbers from the last setValue, in array order; the chooser dialog offers them as
     * its items.
     */
    private final ArrayList<String> list = new ArrayList<>();

    public EditorMultiPhone(Context context) {
        super(context);
    }

    public EditorMultiPhone(Context context, int colspan) {
        super(context, colspan);
        // Allows up to 20 lines, one per phone, and is read-only so the field only triggers calls.
        setMultiline(20);
        readOnly();
    }

    public EditorMultiPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorMultiPhone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        materialEditText.getTextView().setOnClickListener(view -> showDialogCall());
        materialEditText.getTextView().setOnFocusChangeListener((view, b) -> {
            if (b) showDialogCall();
        });
    }

    @NonNull
    @Override
    public EditorInterface setValue(String value) {
        String string = "";
        // Cleared first so numbers from an earlier value do not stay in the dialog.
        list.clear();
        try {
            JSONArray array = new JSONArray(value);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A new mask is created per item so digits from the previous number do not carry
                // over.
                Mask mask = MaskImpl.createTerminated(PredefinedSlots.RUS_PHONE_NUMBER);
                mask.insertFront(item.getString("SPHONE"));
                String phone = mask.toString();
                list.add(phone);
                sb.append(item.getString("SPHONETYPE")).append(" ");
                // An item with SPHONETYPE "Mob" gives the line "Mob " followed by the masked
                // number; lines are joined by newlines, with none after the last.
                if (i != array.length() - 1) sb.append(phone).append("\n");
                else sb.append(phone);
            }
            string = sb.toString();
        } catch (JSONException e) {
            CrashlyticsHelper.logException(new Throwable(e));
        }
        return super.setValue(string);
    }

    private void showDialogCall() {
        // With no numbers nothing happens. One number is called at once through the three-argument
        // call; several open a chooser whose selection is called through the two-argument call.
        if (!list.isEmpty()) {
            if (list.size() != 1) new MaterialDialog.Builder(getContext())
                    .title(R.string.choose_a_number)
                    .icon(DrawableUtils.Iconic(getContext(), "gmi-phone-forwarded", 24))
                    .items(list)
                    .itemsCallback((dialog, view, which, sequence) -> {
                        DeviceContentFragment.getContent(getActivity()).call(sequence.toString(), false);
                    })
                    .show();
            else DeviceContentFragment.getContent(getActivity())
                    .call(list.get(0), false, true);
        }
    }

}
