/*
 * Hour-and-minute picker shown as a MaterialDialog with two zero-padded numeric wheels.
 * newInstance stores the starting hour and minute as arguments. onCreateDialog builds the wheels
 * through createView, then positions them from the arguments or from saved state. On OK the wheel
 * positions are joined into a time string, parsed with FormatingUtils.formatTime and passed to the
 * listener; either button vibrates and dismisses.
 */
package ru.alsano.component.dialogs;

import static android.content.Context.VIBRATOR_SERVICE;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import mdw.utils.drawable.DrawableUtils;
import mdw.wheel.adapters.NumericWheelAdapter;
import mdw.wheel.view.WheelView;

import ru.alsano.R;
import ru.alsano.utils.FormatingUtils;

/**
 * Диалог выбора времени
 */

public class TimeDialog extends DialogFragment implements MaterialDialog.SingleButtonCallback {

    private final static String ARG_HOUR = "ARG_HOUR";
    private final static String ARG_MINUTE = "ARG_MINUTE";

    private WheelView hourWheel, minuteWheel;

    private OnTimeSetListener onTimeSetListener;

    /**
     * A null date means now. HOUR_OF_DAY yields 0–23, so the stored values can be used directly as
     * wheel indices.
     */
    public static TimeDialog newInstance(Date period) {
        TimeDialog dialog = new TimeDialog();
        Calendar calendar = Calendar.getInstance();
        if (null == period) period = new Date();
        calendar.setTime(period);
        Bundle args = new Bundle();
        args.putInt(ARG_HOUR, calendar.get(Calendar.HOUR_OF_DAY));
        args.putInt(ARG_MINUTE, calendar.get(Calendar.MINUTE));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("Выберите время")
                .icon(DrawableUtils.Iconic(getContext(), "gmi-time", 20, DrawableUtils.accentColor(getActivity())))
                .customView(createView(), true)
                .autoDismiss(false)
                .positiveText(android.R.string.ok)
                .onPositive(this)
                .negativeText(android.R.string.cancel)
                .onNegative(this)
                .build();
        // Both wheels start at 0, so hour and minute values equal item indices with no offset.
        int hourCurrentItem = getArguments().getInt(ARG_HOUR);
        int minuteCurrentItem = getArguments().getInt(ARG_MINUTE);
        // After recreation, the positions written by onSaveInstanceState replace the argument
        // values.
        if (savedInstanceState != null) {
            hourCurrentItem = savedInstanceState.getInt(ARG_HOUR, hourCurrentItem);
            minuteCurrentItem = savedInstanceState.getInt(ARG_MINUTE, minuteCurrentItem);
        }
        // The wheel fields were assigned by createView during the builder call above.
        hourWheel.setCurrentItem(hourCurrentItem);
        minuteWheel.setCurrentItem(minuteCurrentItem);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_HOUR, hourWheel.getCurrentItem());
        outState.putInt(ARG_MINUTE, minuteWheel.getCurrentItem());
    }

    public View createView() {
        View dialogView = View.inflate(getContext(), R.layout.dialog_time, null);
        hourWheel = dialogView.findViewById(R.id.hourWheel);
        minuteWheel = dialogView.findViewById(R.id.minuteWheel);
        hourWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 23, "%02d"));
        minuteWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 59, "%02d"));
        return dialogView;
    }

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        if (dialogAction == DialogAction.POSITIVE && onTimeSetListener != null) {
            try {
                // Items are joined without padding, e.g. hour 9 and minute 5 give "9:5". The Date
                // passed on is whatever formatTime parses from that string and carries nothing
                // from the date given to newInstance. A ParseException skips the listener, but the
                // dialog still closes.
                onTimeSetListener.onTimeSet(this, FormatingUtils.formatTime.parse(hourWheel.getCurrentItem() + ":" + minuteWheel.getCurrentItem()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // autoDismiss is off, so the dialog is dismissed here for both buttons.
        vibrate();
        dismiss();
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(50);
    }

    /**
     * Not kept in saved state; after recreation OK only closes the dialog until a listener is set
     * again.
     */
    public void setOnTimeSetListener(OnTimeSetListener onTimeSetListener) {
        this.onTimeSetListener = onTimeSetListener;
    }

    public interface OnTimeSetListener {
        void onTimeSet(TimeDialog dialog, Date time);
    }

}
