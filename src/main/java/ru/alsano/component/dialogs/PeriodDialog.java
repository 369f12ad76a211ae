/*
 * Month-and-year picker shown as a MaterialDialog with two wheels. newInstance stores the starting
 * year and month as arguments. onCreate then works out the current year and the localized month
 * names, which createView feeds into the wheels, so onCreate has to run before onCreateDialog. The
 * year wheel spans a hundred years on either side of the current year, and its item index is
 * converted back to a year on confirm. On OK the chosen month is parsed into a Date and handed to
 * the registered listener; either button vibrates briefly and closes the dialog.
 */
package ru.alsano.component.dialogs;

import static android.content.Context.VIBRATOR_SERVICE;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mdw.utils.drawable.DrawableUtils;
import mdw.wheel.adapters.ArrayWheelAdapter;
import mdw.wheel.adapters.NumericWheelAdapter;
import mdw.wheel.view.WheelView;

import ru.alsano.R;

/**
 * Диалог выбора периода
 */

public class PeriodDialog extends DialogFragment implements MaterialDialog.SingleButtonCallback {

    private final static String ARG_YEAR = "ARG_YEAR";
    private final static String ARG_MONTH = "ARG_MONTH";

    /**
     * The year wheel covers nowYear - YEAR_PERIOD to nowYear + YEAR_PERIOD, which is 201 items, so
     * item index = year + YEAR_PERIOD - nowYear.
     */
    private static final int YEAR_PERIOD = 100; // Сколько лет отображать на цифровом колесе
    private WheelView monthWheel, yearWheel;
    /**
     * Filled in onCreate with standalone month names in the device locale, indexed like
     * Calendar.MONTH (0 = January), so a month value doubles as a wheel index.
     */
    private String[] months = new String[12];

    private int nowYear;

    private OnPeriodSetListener onPeriodSetListener;

    /**
     * A null period means the current month. Only the year and month reach the arguments; the day
     * and time of the given date are dropped.
     */
    public static PeriodDialog newInstance(Date period) {
        PeriodDialog dialog = new PeriodDialog();
        Calendar calendar = Calendar.getInstance();
        if (null == period) period = new Date();
        calendar.setTime(period);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Bundle args = new Bundle();
        args.putInt(ARG_YEAR, calendar.get(Calendar.YEAR));
        args.putInt(ARG_MONTH, calendar.get(Calendar.MONTH));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        // Day 1 keeps set(MONTH) from rolling over. For example, a calendar on the 31st set to
        // February would otherwise report March and repeat a month name.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        nowYear = calendar.get(Calendar.YEAR);
        for (int i = 0; i < 12; ++i) {
            calendar.set(Calendar.MONTH, i);
            months[i] = DateFormat.format("LLLL", calendar.getTime()).toString();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("Выберите период")
                .icon(DrawableUtils.Iconic(getContext(), "faw-calendar-minus", 20, DrawableUtils.accentColor(getActivity())))
                .customView(createView(), true)
                .autoDismiss(false)
                .positiveText(android.R.string.ok)
                .onPositive(this)
                .negativeText(android.R.string.cancel)
                .onNegative(this)
                .build();
        // The argument holds an actual year, so it is turned into a wheel index. For example, with
        // nowYear N, year N - 3 becomes item 97 and the current year becomes item 100.
        int yearCurrentItem = getArguments().getInt(ARG_YEAR) + YEAR_PERIOD - nowYear;
        int monthCurrentItem = getArguments().getInt(ARG_MONTH);
        // Saved state holds wheel indices rather than years, so it is used as-is and takes
        // precedence over the arguments after recreation.
        if (savedInstanceState != null) {
            yearCurrentItem = savedInstanceState.getInt(ARG_YEAR, yearCurrentItem);
            monthCurrentItem = savedInstanceState.getInt(ARG_MONTH, monthCurrentItem);
        }
        // The wheel fields exist only because createView already ran inside the builder call
        // above.
        monthWheel.setCurrentItem(monthCurrentItem);
        yearWheel.setCurrentItem(yearCurrentItem);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_YEAR, yearWheel.getCurrentItem());
        outState.putInt(ARG_MONTH, monthWheel.getCurrentItem());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public View createView() {
        View dialogView = View.inflate(getContext(), R.layout.dialog_period, null);
        monthWheel = dialogView.findViewById(R.id.monthWheel);
        yearWheel = dialogView.findViewById(R.id.yearWheel);
        monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), months));
        yearWheel.setViewAdapter(new NumericWheelAdapter(getContext(), nowYear - YEAR_PERIOD, nowYear + YEAR_PERIOD));
        return dialogView;
    }

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        // Month item 0 becomes "1", and the year item is shifted back by YEAR_PERIOD. For example,
        // items 4 and 100 give "5.N", which parses to midnight on the first of May of year N in
        // the default time zone. A ParseException skips the listener, but the dialog still closes.
        if (dialogAction == DialogAction.POSITIVE && onPeriodSetListener != null) {
            try {
                onPeriodSetListener.onPeriodSet(this, new SimpleDateFormat("MM.yyyy", Locale.getDefault()).parse((monthWheel.getCurrentItem() + 1) + "." + (nowYear + yearWheel.getCurrentItem() - YEAR_PERIOD)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // autoDismiss is off, so both buttons reach this point and the dialog is closed here
        // rather than by the builder.
        vibrate();
        dismiss();
    }

    /**
     * A 50 ms buzz, skipped when the system returns no vibrator service.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(50);
    }

    /**
     * The listener is a plain field that is not written to saved state. After recreation it is
     * null until set again, and OK then only closes the dialog.
     */
    public void setOnPeriodSetListener(OnPeriodSetListener onPeriodSetListener) {
        this.onPeriodSetListener = onPeriodSetListener;
    }

    public interface OnPeriodSetListener {
        void onPeriodSet(PeriodDialog dialog, Date period);
    }

}
