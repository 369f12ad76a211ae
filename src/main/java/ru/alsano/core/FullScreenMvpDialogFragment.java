/*
 * Builds a full-width dialog with a title bar, an optional icon, a custom content area, up to
 * three standard buttons plus extra custom ones, and an optional search field that can take the
 * title's place. onCreateView inflates the layout and binds every view field, so the chained
 * setters (setTitle, setIcon, setOk, setCustomView, setOnSearch and the rest) work only after the
 * view exists. Search mode is driven by showSearch: the search button, the title, the icon and the
 * back key all toggle it, and it survives recreation under "isShowSearch". An OnSearch callback
 * can refuse to open search and receives the typed text, while clicks on the standard buttons
 * vibrate and go to DialogInterface-style listeners.
 */
package ru.alsano.core;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.rengwuxian.materialedittext.MaterialEditText;

import mdw.utils.drawable.DrawableUtils;

import moxy.MvpAppCompatDialogFragment;

import ru.alsano.R;

/**
 * Every view field is null until onCreateView runs, and each setter dereferences them, so calling
 * a setter earlier throws NullPointerException.
 */
public class FullScreenMvpDialogFragment extends MvpAppCompatDialogFragment {

    protected AppCompatImageButton buttonIcon;
    TextView alertTitle;
    RelativeLayout titlePanel;
    FrameLayout titleDivider;
    LinearLayout topPanel;
    AppCompatImageButton buttonSearch;
    MaterialEditText search;
    FrameLayout customPanel;
    LinearLayout customButtonPanel;
    Button buttonNeutral;
    Button buttonCancel;
    Button buttonOk;
    protected LinearLayout buttonPanel;
    LinearLayout parentPanel;

    /**
     * Set by setOk, setCancel and setNeutral and may be null, in which case clicking that button
     * only vibrates.
     */
    private DialogInterface.OnClickListener onOkClickListener;
    private DialogInterface.OnClickListener onCancelClickListener;
    private DialogInterface.OnClickListener onNeutralClickListener;

    /**
     * Null means search is off: the search button is hidden, and showSearch neither asks for
     * permission nor reports text or cancellation.
     */
    private OnSearch onSearch = null;

    /**
     * onCanSearch is asked each time search is about to open and can refuse it. onSearchText
     * receives the full text after every edit, and again on reopening when the field is not empty.
     * onSearchCancel runs whenever showSearch hides the field.
     */
    public interface OnSearch {
        boolean onCanSearch();

        void onSearchCancel();

        void onSearchText(CharSequence text);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shared by all three standard buttons, which it tells apart by identity before passing the
     * dialog and the matching BUTTON_* constant. It never dismisses the dialog, so a listener that
     * should close it must do so itself.
     */
    View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vibrate();

            if (v == buttonOk && onOkClickListener != null)
                onOkClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            if (v == buttonCancel && onCancelClickListener != null)
                onCancelClickListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            if (v == buttonNeutral && onNeutralClickListener != null)
                onNeutralClickListener.onClick(getDialog(), DialogInterface.BUTTON_NEUTRAL);
        }
    };

    @Override
    public void onStart() {
        // Runs after super.onStart, once the dialog has a window, and makes it span the full width
        // while the height still follows the content.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * The icon given to setIcon, kept so that leaving search mode can restore it after the back
     * arrow replaced it.
     */
    Drawable icon = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // While the search field is visible, the back key runs the search toggle, which closes
        // search, and the dialog stays open; only otherwise does back close the dialog.
        Dialog dialog = new Dialog(getContext(), R.style.RefThemeDialog) {
            @Override
            public void onBackPressed() {
                if (search.getVisibility() == View.VISIBLE) {
                    onSearchClickListener.onClick(buttonSearch);
                } else
                    super.onBackPressed();
            }
        };
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the dialog attaches the returned view itself.
        View view = inflater.inflate(R.layout.dialog_full_screen2, container, false);

        buttonIcon = view.findViewById(R.id.buttonIcon);
        alertTitle = view.findViewById(R.id.alertTitle);
        titlePanel = view.findViewById(R.id.titlePanel);
        titleDivider = view.findViewById(R.id.titleDivider);
        topPanel = view.findViewById(R.id.topPanel);
        buttonSearch = view.findViewById(R.id.buttonSearch);
        search = view.findViewById(R.id.search);
        customPanel = view.findViewById(R.id.customPanel);
        customButtonPanel = view.findViewById(R.id.customButtonPanel);
        buttonNeutral = view.findViewById(R.id.buttonNeutral);
        buttonCancel = view.findViewById(R.id.buttonCancel);
        buttonOk = view.findViewById(R.id.buttonOk);
        buttonPanel = view.findViewById(R.id.buttonPanel);
        parentPanel = view.findViewById(R.id.parentPanel);

        // Поиск
        buttonSearch.setImageDrawable(DrawableUtils.Iconic(getContext(), "gmi-search", 20, DrawableUtils.accentColor(getDialog().getContext())));
        // Passes the whole text after each change, not only the changed range; with no callback
        // set, typing is ignored.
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
                    onSearch.onSearchText(s);
            }
        });

        // Кнопки ОК, Cancel, Neutral
        buttonOk.setOnClickListener(buttonOnClickListener);
        buttonCancel.setOnClickListener(buttonOnClickListener);
        buttonNeutral.setOnClickListener(buttonOnClickListener);

        return view;
    }

    /**
     * A 50 ms buzz used as click feedback; a null system service is tolerated.
     */
    public void vibrate() {
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) v.vibrate(50);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On recreation this reopens search if it was open. If no callback is set yet, showSearch
        // opens it without asking onCanSearch, and a later setOnSearch keeps it open because it
        // reads isShowSearch before resetting.
        if (savedInstanceState != null) {
            showSearch(savedInstanceState.getBoolean("isShowSearch", false));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated to restore search mode.
        outState.putBoolean("isShowSearch", isShowSearch());
    }

    @Override
    public void dismiss() {
        // Hides any soft keyboard bound to the search field's window before the dialog closes;
        // skipped when the fragment has no context.
        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
        }
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Same keyboard handling as dismiss.
        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
        }
        super.dismissAllowingStateLoss();
    }

    /**
     * Maps BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL to the OK, Cancel and neutral
     * buttons; any other value gives null.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return buttonOk;
            case DialogInterface.BUTTON_NEGATIVE:
                return buttonCancel;
            case DialogInterface.BUTTON_NEUTRAL:
                return buttonNeutral;
        }
        return null;
    }

    /**
     * Replaces whatever the content panel held with the given view at full width and content
     * height.
     */
    public FullScreenMvpDialogFragment setCustomView(View view) {
        customPanel.removeAllViews();
        customPanel.addView(view, MATCH_PARENT, WRAP_CONTENT);
        return this;
    }

    /**
     * Appends without clearing, so repeated calls stack buttons in call order.
     */
    public FullScreenMvpDialogFragment addCustomButton(View button) {
        customButtonPanel.addView(button);
        return this;
    }

    /**
     * Records whether search is open, resets to the title view, then reopens search only if a
     * callback is now set. Swapping one callback for another therefore keeps search open, subject
     * to the new callback's onCanSearch. Passing null closes it without calling any
     * onSearchCancel.
     */
    public void setOnSearch(OnSearch onSearch) {
        this.onSearch = onSearch;
        boolean wasShowSearch = isShowSearch();

        search.setVisibility(View.GONE);
        alertTitle.setVisibility(View.VISIBLE);

        // Without a callback the search button stays INVISIBLE, and the button, title and icon all
        // lose their click listeners.
        buttonSearch.setVisibility(onSearch != null ? View.VISIBLE : View.INVISIBLE);
        buttonSearch.setMaxWidth(onSearch != null ? WRAP_CONTENT : 0);
        buttonSearch.setOnClickListener(onSearch != null ? onSearchClickListener : null);
        alertTitle.setOnClickListener(onSearch != null ? onSearchClickListener : null);
        buttonIcon.setOnClickListener(onSearch != null ? onSearchClickListener : null);
        // setOnClickListener makes a view clickable, so this must come after it to keep the icon
        // inert outside search mode; showSearch turns clickability on while the back arrow is
        // shown.
        buttonIcon.setClickable(false);

        if (onSearch != null)
            showSearch(wasShowSearch);
    }

    /**
     * Toggles search mode. It serves the search button, the title, the icon and the back key.
     */
    View.OnClickListener onSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (search.getVisibility() == View.VISIBLE)
                showSearch(false);
            else
                showSearch(true);

            vibrate();
        }
    };

    /**
     * A null title hides the whole top panel instead of showing empty text.
     */
    public FullScreenMvpDialogFragment setTitle(CharSequence title) {
        alertTitle.setText(title);
        topPanel.setVisibility(title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Also stored in icon, because showSearch swaps the drawable for a back arrow and later
     * restores this one. A null icon hides the icon button.
     */
    public FullScreenMvpDialogFragment setIcon(Drawable icon) {
        this.icon = icon;
        buttonIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        buttonIcon.setImageDrawable(icon);
        return this;
    }

    /**
     * Resolves the string through getContext(), so the fragment must be attached.
     */
    public FullScreenMvpDialogFragment setOk(int textId, DialogInterface.OnClickListener onClickListener) {
        setOk(getContext().getResources().getText(textId), onClickListener);
        return this;
    }

    /**
     * A null text hides the OK button but still stores the listener. Afterwards the button panel
     * is shown exactly when at least one of the three standard buttons is visible. For example,
     * setOk("OK", l) followed by setCancel(null, null) keeps the panel visible for OK.
     */
    public FullScreenMvpDialogFragment setOk(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        onOkClickListener = onClickListener;

        buttonOk.setText(text);
        buttonOk.setVisibility(text == null ? View.GONE : View.VISIBLE);
        showButtonPanel(buttonOk.getVisibility() == View.VISIBLE || buttonCancel.getVisibility() == View.VISIBLE || buttonNeutral.getVisibility() == View.VISIBLE);

        return this;
    }

    public FullScreenMvpDialogFragment setCancel(int textId, DialogInterface.OnClickListener onClickListener) {
        setCancel(getContext().getResources().getText(textId), onClickListener);
        return this;
    }

    /**
     * Same visibility rule as setOk, applied to the Cancel button.
     */
    public FullScreenMvpDialogFragment setCancel(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        onCancelClickListener = onClickListener;

        buttonCancel.setText(text);
        buttonCancel.setVisibility(text == null ? View.GONE : View.VISIBLE);
        showButtonPanel(buttonOk.getVisibility() == View.VISIBLE || buttonCancel.getVisibility() == View.VISIBLE || buttonNeutral.getVisibility() == View.VISIBLE);

        return this;
    }

    public FullScreenMvpDialogFragment setNeutral(int textId, DialogInterface.OnClickListener onClickListener) {
        setNeutral(getContext().getResources().getText(textId), onClickListener);
        return this;
    }

    /**
     * Same visibility rule as setOk, applied to the neutral button.
     */
    public FullScreenMvpDialogFragment setNeutral(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        onNeutralClickListener = onClickListener;

        buttonNeutral.setText(text);
        buttonNeutral.setVisibility(text == null ? View.GONE : View.VISIBLE);
        showButtonPanel(buttonOk.getVisibility() == View.VISIBLE || buttonCancel.getVisibility() == View.VISIBLE || buttonNeutral.getVisibility() == View.VISIBLE);

        return this;
    }

    /**
     * The three button setters call this with a recomputed value, so a manual call lasts only
     * until the next setter call.
     */
    public FullScreenMvpDialogFragment showButtonPanel(boolean show) {
        buttonPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    protected void init(FullScreenMvpDialogFragment dialog) {
    }

    // Работа с поиском строки в диалоге
    public boolean isShowSearch() {
        // Search mode is known only from the field's visibility; no separate flag is kept.
        return search.getVisibility() == View.VISIBLE;
    }

    /**
     * show is ANDed with onCanSearch, so a callback can refuse opening but is never asked about
     * closing.
     */
    public void showSearch(boolean show) {
        if (onSearch != null)
            show = show && onSearch.onCanSearch();

        if (show) {
            search.setVisibility(View.VISIBLE);
            alertTitle.setVisibility(View.GONE);
            search.requestFocus();

            buttonIcon.setImageDrawable(DrawableUtils.Iconic(getContext(), "gmi-arrow-left", 20, DrawableUtils.accentColor(getDialog().getContext())));
            buttonIcon.setVisibility(View.VISIBLE);
            buttonIcon.setClickable(true);
            buttonSearch.setVisibility(View.INVISIBLE);

            // The keyboard request is posted 100 ms later on the field so that it runs after the
            // focus request and the visibility changes above.
            search.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(search, 0);
                }
            }, 100);

            search.requestFocus();

            // Reopening with leftover text sends that text again, so the callback sees the same
            // query as before; an empty field sends nothing.
            if (onSearch != null && !TextUtils.isEmpty(search.getText()))
                onSearch.onSearchText(search.getText());
        } else {
            // Closing always hides the keyboard and brings back the title and the search button.
            // If the caller set an icon, it replaces the back arrow; otherwise the icon button is
            // hidden.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

            search.setVisibility(View.GONE);
            alertTitle.setVisibility(View.VISIBLE);

            buttonIcon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
            buttonIcon.setImageDrawable(icon);
            // Outside search mode the icon is not clickable, matching setOnSearch.
            buttonIcon.setClickable(false);
            buttonSearch.setVisibility(onSearch == null ? View.INVISIBLE : View.VISIBLE);

            if (onSearch != null)
                onSearch.onSearchCancel();
        }

    }

}
