/*
 * Picker for a start and a finish time of day, built from two hour/minute wheel pairs separated by
 * fixed ":" wheels. newInstance stores both times as arguments. onCreateDialog creates the wheels
 * through createView and positions them from the arguments or from saved state, and
 * onSaveInstanceState writes the four positions back under the same keys. On OK both pairs are
 * parsed with FormatingUtils.formatTime and delivered together to the listener; either button
 * vibrates and closes the dialog.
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
import mdw.wheel.adapters.ArrayWheelAdapter;
import mdw.wheel.adapters.NumericWheelAdapter;
import mdw.wheel.view.WheelView;

import ru.alsano.R;
import ru.alsano.utils.FormatingUtils;

/**
 * Диалог выбора диапазона времени
 */

public class TimeRangeDialog extends DialogFragment implements MaterialDialog.SingleButtonCallback {

    /**
     * These keys are shared by the arguments and the saved state. Both hold plain hour or minute
     * values, which equal wheel indices because every numeric wheel starts at 0.
     */
    private final static String ARG_HOUR_1 = "ARG_HOUR_1";
    private final static String ARG_MINUTE_1 = "ARG_MINUTE_1";

    private final static String ARG_HOUR_2 = "ARG_HOUR_2";
    private final static String ARG_MINUTE_2 = "ARG_MINUTE_2";

    private WheelView hourWheel1, minuteWheel1;
    private WheelView hourWheel2, minuteWheel2;

    private OnTimeRangeSetListener onTimeRangeSetListener;

    /**
     * Each null bound falls back to the current time on its own. Only hour and minute are kept, so
     * the dates of start and finish are lost.
     */
    public static TimeRangeDialog newInstance(Date start, Date finish) {
        TimeRangeDialog dialog = new TimeRangeDialog();
        Bundle args = new Bundle();

        Calendar firstCalendar = Calendar.getInstance();
        if (null == start) start = new Date();
        firstCalendar.setTime(start);
        args.putInt(ARG_HOUR_1, firstCalendar.get(Calendar.HOUR_OF_DAY));
        args.putInt(ARG_MINUTE_1, firstCalendar.get(Calendar.MINUTE));

        Calendar secondCalendar = Calendar.getInstance();
        if (null == finish) finish = new Date();
        secondCalendar.setTime(finish);
        args.putInt(ARG_HOUR_2, secondCalendar.get(Calendar.HOUR_OF_DAY));
        args.putInt(ARG_MINUTE_2, secondCalendar.get(Calendar.MINUTE));

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("Выберите диапазон времени")
                .icon(DrawableUtils.Iconic(getContext(), "gmi-time", 20, DrawableUtils.accentColor(getActivity())))
                .customView(createView(), true)
                .autoDismiss(false)
                .positiveText(android.R.string.ok)
                .onPositive(this)
                .negativeText(android.R.string.cancel)
                .onNegative(this)
                .build();
        int hourCurrentItem1 = getArguments().getInt(ARG_HOUR_1);
        int minuteCurrentItem1 = getArguments().getInt(ARG_MINUTE_1);
        int hourCurrentItem2 = getArguments().getInt(ARG_HOUR_2);
        int minuteCurrentItem2 = getArguments().getInt(ARG_MINUTE_2);
        // Positions saved by onSaveInstanceState take precedence over the arguments after
        // recreation.
        if (savedInstanceState != null) {
            hourCurrentItem1 = savedInstanceState.getInt(ARG_HOUR_1, hourCurrentItem1);
            minuteCurrentItem1 = savedInstanceState.getInt(ARG_MINUTE_1, minuteCurrentItem1);
            hourCurrentItem2 = savedInstanceState.getInt(ARG_HOUR_2, hourCurrentItem1);
            minuteCurrentItem2 = savedInstanceState.getInt(ARG_MINUTE_2, minuteCurrentItem1);
        }
        // The four wheel fields exist only because createView ran inside the builder call above.
        hourWheel1.setCurrentItem(hourCurrentItem1);
        minuteWheel1.setCurrentItem(minuteCurrentItem1);
        hourWheel2.setCurrentItem(hourCurrentItem2);
        minuteWheel2.setCurrentItem(minuteCurrentItem2);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_HOUR_1, hourWheel1.getCurrentItem());
        outState.putInt(ARG_MINUTE_1, minuteWheel1.getCurrentItem());
        outState.putInt(ARG_HOUR_2, hourWheel2.getCurrentItem());
        outState.putInt(ARG_MINUTE_2, minuteWheel2.getCurrentItem());
    }

    public View createView() {
        View dialogView = View.inflate(getContext(), R.layout.dialog_time_range, null);
        hourWheel1 = dialogView.findViewById(R.id.hourWheel1);
        minuteWheel1 = dialogView.findViewById(R.id.minuteWheel1);
        hourWheel2 = dialogView.findViewById(R.id.hourWheel2);
        minuteWheel2 = dialogView.findViewById(R.id.minuteWheel2);
        // Hours run 0–23 and minutes 0–59, each shown with two digits, e.g. 7 is shown as "07".
        hourWheel1.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 23, "%02d"));
        minuteWheel1.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 59, "%02d"));
        hourWheel2.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 23, "%02d"));
        minuteWheel2.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 59, "%02d"));
        // Each separator wheel holds a single ":" item and is disabled; it only divides hours from
        // minutes visually and is never read.
        WheelView splitterWheel1 = dialogView.findViewById(R.id.splitterWheel1);
        splitterWheel1.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), new String[]{":"}));
        splitterWheel1.setEnabled(false);
        WheelView splitterWheel2 = dialogView.findViewById(R.id.splitterWheel2);
        splitterWheel2.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), new String[]{":"}));
        splitterWheel2.setEnabled(false);
        return dialogView;
    }

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        if (dialogAction == DialogAction.POSITIVE && onTimeRangeSetListener != null) {
            try {
                // Each pair is joined without padding, e.g. 18 and 0 give "18:0". Both strings are
                // parsed before the listener is called, so a ParseException on either one means
                // the listener receives nothing, though the dialog still closes.
                onTimeRangeSetListener.onTimeRangeSet(this, FormatingUtils.formatTime.parse(hourWheel1.getCurrentItem() + ":" + minuteWheel1.getCurrentItem()), FormatingUtils.formatTime.parse(hourWheel2.getCurrentItem() + ":" + minuteWheel2.getCurrentItem()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // autoDismiss is off, so closing for both OK and Cancel happens only here.
        vibrate();
        dismiss();
    }

    /**
     * A 50 ms buzz, skipped when no vibrator service is available.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(50);
    }

    /**
     * Not written to saved state; after recreation it must be set again, or OK will only close the
     * dialog.
     */
    public void setOnTimeRangeSetListener(OnTimeRangeSetListener onTimeRangeSetListener) {
        this.onTimeRangeSetListener = onTimeRangeSetListener;
    }

    /**
     * start comes from the first wheel pair and finish from the second, as picked. No ordering
     * between them is enforced, so finish may be earlier than start.
     */
    public interface OnTimeRangeSetListener {
        void onTimeRangeSet(TimeRangeDialog dialog, Date start, Date finish);
    }

}
