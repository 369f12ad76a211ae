/*
 * Shows a dialog that fills the screen, with a title bar (icon, title, optional search field), a
 * content area, a row of custom buttons and up to three standard buttons. onCreateView inflates
 * the layout and caches every view in fields, and the public setters write straight into those
 * views. So setTitle, setIcon, setOk and the rest work only after the view exists; before that the
 * fields are still null. A single toggle listener switches the title bar between title mode and
 * search mode, and the back key leaves search mode before it can dismiss. Clicks on all three
 * standard buttons go through one shared listener to the DialogInterface listener stored for that
 * button, and any dismissal hides the soft keyboard first.
 */
package ru.alsano.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;

import com.rengwuxian.materialedittext.MaterialEditText;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;

/**
 * Полноэкранный диалог
 * <p>
 * Позволяет отображать заголовок, иконку, строку поиска, произвольное содержимое и кнопки.
 */
public class FullScreenDialogFragment extends DialogFragment {

    private View root;
    MaterialEditText search;

    FrameLayout titleDivider;
    LinearLayout topPanel;
    AppCompatImageButton buttonIcon, buttonSearch;
    TextView alertTitle;

    FrameLayout customPanel;
    LinearLayout customButtonPanel;
    Button buttonOk, buttonCancel, buttonNeutral;
    LinearLayout buttonPanel;

    LinearLayout parentPanel;
    RelativeLayout titlePanel;

    /**
     * Each listener stays null until its setter runs; a null listener means a click on that button
     * does nothing.
     */
    private DialogInterface.OnClickListener onOkClickListener, onCancelClickListener, onNeutralClickListener;
    private OnSearch onSearch = null;

    /**
     * Finds the clicked button by reference and passes the dialog with the matching BUTTON_
     * constant. Nothing here dismisses the dialog, so a listener that wants the dialog closed must
     * close it itself.
     */
    View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View widget) {
            if (widget == buttonOk && onOkClickListener != null)
                onOkClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            if (widget == buttonCancel && onCancelClickListener != null)
                onCancelClickListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            if (widget == buttonNeutral && onNeutralClickListener != null)
                onNeutralClickListener.onClick(getDialog(), DialogInterface.BUTTON_NEUTRAL);
        }
    };
    /**
     * Kept so that closing search can put the title icon back, because opening search replaces it
     * with a back arrow.
     */
    Drawable icon = null;

    /**
     * The search field's visibility is the only record of the mode: visible means search mode, and
     * each call flips it. The search button, the title, the icon and the back key all route here
     * once setOnSearch has been given a listener.
     */
    View.OnClickListener onSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View widget) {
            if (search.getVisibility() == View.VISIBLE) {
                //Закрываем поиск
                search.setVisibility(View.GONE);
                alertTitle.setVisibility(View.VISIBLE);

                // In title mode the icon is shown only if one was set, and it is made unclickable
                // so that it acts as a back arrow only while search is open.
                buttonIcon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
                buttonIcon.setImageDrawable(icon);
                buttonIcon.setClickable(false);

                buttonSearch.setVisibility(View.VISIBLE);

                // Tells the listener that the search ended before the keyboard is hidden; the
                // typed text stays in the field for the next opening.
                if (onSearch != null)
                    onSearch.OnSearchCancel();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            } else {
                //Открываем поиск
                search.setVisibility(View.VISIBLE);
                alertTitle.setVisibility(View.GONE);

                search.requestFocus();

                buttonIcon.setImageDrawable(DrawableUtils.Iconic(getContext(), 20, "gmi-arrow-left", R.color.colorAccent));
                buttonIcon.setVisibility(View.VISIBLE);
                buttonIcon.setClickable(true);

                buttonSearch.setVisibility(View.GONE);

                // The keyboard request waits 500 ms so that it comes after the field, which has
                // only just been made visible, has taken focus.
                search.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(search, 0);
                    }
                }, 500);
                search.requestFocus();

                // Reopening with leftover text reports that text again, because the earlier cancel
                // told the listener to drop its filter.
                if (onSearch != null && !TextUtils.isEmpty(search.getText()))
                    onSearch.OnSearchText(search.getText());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has its own title bar, so the window title is removed; theme 0 keeps the
        // default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window exists only after super.onStart, so the size is set here; MATCH_PARENT in
        // both directions is what makes the dialog fill the screen.
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // While searching, Back closes search instead of the dialog. buttonSearch is
                // passed only because the listener ignores its argument.
                if (search.getVisibility() == View.VISIBLE)
                    onSearchClickListener.onClick(buttonSearch);
                else
                    super.onBackPressed();
            }
        };
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message stops the dialog from dismissing
        // itself when the view is torn down on a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This local shadows the field and is copied into it at the end.
        View root = inflater.inflate(R.layout.dialog_full_screen, container, false);

        buttonIcon = root.findViewById(R.id.buttonIcon);
        alertTitle = root.findViewById(R.id.alertTitle);

        titlePanel = root.findViewById(R.id.titlePanel);
        titleDivider = root.findViewById(R.id.titleDivider);
        topPanel = root.findViewById(R.id.topPanel);
        buttonSearch = root.findViewById(R.id.buttonSearch);
        buttonSearch.setImageDrawable(DrawableUtils.Iconic(getContext(), 20, "gmi-search", R.color.colorAccent));
        search = root.findViewById(R.id.search);
        // Every change reports the whole current text, including changes made in code.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onSearch != null)
                    onSearch.OnSearchText(s);
            }
        });

        customPanel = root.findViewById(R.id.customPanel);
        customButtonPanel = root.findViewById(R.id.customButtonPanel);
        buttonNeutral = root.findViewById(R.id.buttonNeutral);
        buttonCancel = root.findViewById(R.id.buttonCancel);
        buttonOk = root.findViewById(R.id.buttonOk);
        buttonPanel = root.findViewById(R.id.buttonPanel);

        parentPanel = root.findViewById(R.id.parentPanel);

        buttonOk.setOnClickListener(buttonOnClickListener);
        buttonCancel.setOnClickListener(buttonOnClickListener);
        buttonNeutral.setOnClickListener(buttonOnClickListener);

        this.root = root;

        return root;
    }

    //Убираем клавиатуру при закрытии диалога
    @Override
    public void dismiss() {
        // Hides the keyboard through the search field's window token, so the view must have been
        // created before dismissing.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
        super.dismissAllowingStateLoss();
    }

    /**
     * Maps a DialogInterface button constant to its button; any other value gives null.
     */
    public Button getButton(int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                return buttonOk;
            case DialogInterface.BUTTON_NEGATIVE:
                return buttonCancel;
            case DialogInterface.BUTTON_NEUTRAL:
                return buttonNeutral;
            default:
                return null;
        }
    }

    public FullScreenDialogFragment setCustomView(View view) {
        // Replaces whatever content was set before, and the new view is stretched to fill the
        // panel.
        customPanel.removeAllViews();
        customPanel.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return this;
    }

    public FullScreenDialogFragment addCustomButton(View view) {
        // Appends without clearing, so repeated calls add buttons in order.
        customButtonPanel.addView(view);
        return this;
    }

    /**
     * Always resets the bar to title mode. A null listener hides the search button and removes the
     * toggle from the title, icon and search button, so search can no longer be opened.
     */
    public void setOnSearch(OnSearch onSearch) {
        this.onSearch = onSearch;

        search.setVisibility(View.GONE);
        alertTitle.setVisibility(View.VISIBLE);

        buttonSearch.setVisibility(onSearch != null ? View.VISIBLE : View.INVISIBLE);
        buttonSearch.setMaxWidth(onSearch != null ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);

        buttonSearch.setOnClickListener(onSearch != null ? onSearchClickListener : null);

        alertTitle.setOnClickListener(onSearch != null ? onSearchClickListener : null);
        buttonIcon.setOnClickListener(onSearch != null ? onSearchClickListener : null);
        // Setting a click listener makes a view clickable, so this comes after it; the icon
        // becomes clickable only when search opens.
        buttonIcon.setClickable(false);
    }

    public FullScreenDialogFragment setTitle(CharSequence title) {
        alertTitle.setText(title);
        // A null title hides the whole top panel; any non-null title, even an empty one, shows it.
        topPanel.setVisibility(title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public FullScreenDialogFragment setIcon(Drawable icon) {
        this.icon = icon;
        buttonIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        buttonIcon.setImageDrawable(icon);
        return this;
    }

    public FullScreenDialogFragment setOk(int resource, DialogInterface.OnClickListener onClickListener) {
        // Resolves the string resource through the context and delegates to the text overload.
        setOk(getContext().getResources().getText(resource), onClickListener);
        return this;
    }

    public FullScreenDialogFragment setOk(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        onOkClickListener = onClickListener;
        buttonOk.setText(text);
        // Null text hides the button, but the listener is still stored.
        buttonOk.setVisibility(text == null ? View.GONE : View.VISIBLE);

        // The panel is shown if any of the three buttons is visible. For example, setOk("OK")
        // shows the panel, and a later setOk(null) hides it again when Cancel and Neutral are
        // gone.
        showButtonPanel(buttonOk.getVisibility() == View.VISIBLE || buttonCancel.getVisibility() == View.VISIBLE || buttonNeutral.getVisibility() == View.VISIBLE);
        return this;
    }

    public FullScreenDialogFragment setCancel(int resource, DialogInterface.OnClickListener onClickListener) {
        setCancel(getContext().getResources().getText(resource), onClickListener);
        return this;
    }

    public FullScreenDialogFragment setCancel(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        onCancelClickListener = onClickListener;
        buttonCancel.setText(text);
        buttonCancel.setVisibility(text == null ? View.GONE : View.VISIBLE);

        showButtonPanel(buttonOk.getVisibility() == View.VISIBLE || buttonCancel.getVisibility() == View.VISIBLE || buttonNeutral.getVisibility() == View.VISIBLE);
        return this;
    }

    public FullScreenDialogFragment setNeutral(int resource, DialogInterface.OnClickListener onClickListener) {
        setNeutral(getContext().getResources().getText(resource), onClickListener);
        return this;
    }

    public FullScreenDialogFragment setNeutral(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        onNeutralClickListener = onClickListener;
        buttonNeutral.setText(text);
        buttonNeutral.setVisibility(text == null ? View.GONE : View.VISIBLE);

        showButtonPanel(buttonOk.getVisibility() == View.VISIBLE || buttonCancel.getVisibility() == View.VISIBLE || buttonNeutral.getVisibility() == View.VISIBLE);
        return this;
    }

    /**
     * Each call to setOk, setCancel or setNeutral recomputes this, so a value set here by hand
     * lasts only until the next such call.
     */
    public FullScreenDialogFragment showButtonPanel(boolean show) {
        buttonPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * OnSearchText receives the text after every edit and when search reopens with text;
     * OnSearchCancel is called when search closes.
     */
    public interface OnSearch {
        void OnSearchText(CharSequence text);

        String OnSearchStart();

        void OnSearchCancel();
    }
}
