// Stand-in for SwitchDateTime's dialog: an AndroidX DialogFragment picking a date (calendar) and a time, switched by a button.
package com.kunzisoft.switchdatetime;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SwitchDateTimeDialogFragment extends DialogFragment {

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    private static final String TAG_TITLE = "title";
    private static final String TAG_POSITIVE = "positive";
    private static final String TAG_NEGATIVE = "negative";
    private static final String TAG_DEFAULT_DATE = "defaultDate";
    private static final String TAG_CALENDAR_VIEW = "calendarView";
    private static final String TAG_SHOW_CALENDAR = "showCalendar";

    private OnButtonClickListener onButtonClickListener;
    private boolean is24HoursMode = false;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button switchButton;

    public static SwitchDateTimeDialogFragment newInstance(String title, String positiveButton, String negativeButton) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(TAG_TITLE, title);
        args.putString(TAG_POSITIVE, positiveButton);
        args.putString(TAG_NEGATIVE, negativeButton);
        fragment.setArguments(args);
        return fragment;
    }

    /** The dialog opens on the calendar rather than on the time. */
    public void startAtCalendarView() {
        requireArguments().putBoolean(TAG_CALENDAR_VIEW, true);
    }

    public void set24HoursMode(boolean is24HoursMode) {
        this.is24HoursMode = is24HoursMode;
        if (timePicker != null)
            timePicker.setIs24HourView(is24HoursMode);
    }

    /** The date and time the pickers start at. */
    public void setDefaultDateTime(Date date) {
        requireArguments().putLong(TAG_DEFAULT_DATE, date.getTime());
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(args.getLong(TAG_DEFAULT_DATE, calendar.getTimeInMillis()));

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);

        switchButton = new Button(requireContext());
        root.addView(switchButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        datePicker = new DatePicker(requireContext());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        root.addView(datePicker);

        timePicker = new TimePicker(requireContext());
        timePicker.setIs24HourView(is24HoursMode);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        root.addView(timePicker);

        boolean showCalendar = savedInstanceState != null
                ? savedInstanceState.getBoolean(TAG_SHOW_CALENDAR)
                : args.getBoolean(TAG_CALENDAR_VIEW, false);
        showPanel(showCalendar);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(datePicker.getVisibility() != View.VISIBLE);
            }
        });

        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(TAG_TITLE))
                .setView(root)
                .setPositiveButton(args.getString(TAG_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onButtonClickListener != null)
                            onButtonClickListener.onPositiveButtonClick(getSelectedDate());
                    }
                })
                .setNegativeButton(args.getString(TAG_NEGATIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onButtonClickListener != null)
                            onButtonClickListener.onNegativeButtonClick(getSelectedDate());
                    }
                })
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (datePicker != null) {
            // the picked value becomes the start value of a recreated dialog
            requireArguments().putLong(TAG_DEFAULT_DATE, getSelectedDate().getTime());
            outState.putBoolean(TAG_SHOW_CALENDAR, datePicker.getVisibility() == View.VISIBLE);
        }
    }

    /** Shows the calendar or the time; the switch button shows the value of the hidden one. */
    private void showPanel(boolean showCalendar) {
        datePicker.setVisibility(showCalendar ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(showCalendar ? View.GONE : View.VISIBLE);
        String pattern = showCalendar ? (is24HoursMode ? "HH:mm" : "hh:mm a") : "dd.MM.yyyy";
        switchButton.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(getSelectedDate()));
    }

    private Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        return calendar.getTime();
    }
}
