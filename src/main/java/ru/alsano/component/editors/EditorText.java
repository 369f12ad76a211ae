/*
 * Wraps a MaterialTextEditor from the inflated layout and exposes it through the editor interface.
 * Values go in through setValue and come out through getValue, and validators are attached to the
 * inner editor. The factory methods preset input types for plain, integer and decimal fields. A
 * web field description can turn the editor into a memo, label, literal or hyperlink; the last two
 * render the value as HTML and open a link action dialog on click. The daData methods attach a
 * suggestion adapter and a text watcher that sends typed text to DaDataClient and refills the
 * adapter from the callback. The lockDaData flag is raised during setValue and state restore so
 * that text changes made in code start no lookups.
 */
package ru.alsano.component.editors;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.ArrayList;

import mdw.tablefix.adapter.FieldsDescr;
import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;
import ru.alsano.api.data.dadata.DaDataClient;
import ru.alsano.api.data.dadata.callback.DaDataAddressCallback;
import ru.alsano.api.data.dadata.callback.DaDataFmsCallback;
import ru.alsano.api.data.dadata.callback.DaDataNamesCallback;
import ru.alsano.api.data.dadata.model.AppError;
import ru.alsano.api.data.dadata.model.DaDataAddressRequest;
import ru.alsano.api.data.dadata.model.DaDataAddresses;
import ru.alsano.api.data.dadata.model.DaDataFmsRequest;
import ru.alsano.api.data.dadata.model.DaDataFmss;
import ru.alsano.api.data.dadata.model.DaDataNameRequest;
import ru.alsano.api.data.dadata.model.DaDataNames;
import ru.alsano.component.adapter.DaDataArrayAdapter;
import ru.alsano.component.editors.helper.FocusManager;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.component.patch.BetterLinkMovementMethodPatch;
import ru.alsano.component.text.MaterialTextEditor;
import ru.alsano.core.App;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

/**
 * Listens for IME actions on its own text view, but the listener is installed only while an
 * OnAction is set.
 */
public class EditorText extends EditorLayout implements TextView.OnEditorActionListener {
    /**
     * Callback for the keyboard action key; its boolean becomes the result of onEditorAction, so
     * true marks the action as handled.
     */
    public interface OnAction {
        boolean onAction(EditorText editor);
    }

    /**
     * Inner editor looked up in init by android.R.id.edit; nearly every method reads or writes
     * through its getTextView().
     */
    protected MaterialTextEditor materialEditText;
    /**
     * Set by hyperlink(); it makes setValue parse the value as HTML and install link handling.
     */
    private boolean hyperlink = false;
    /**
     * Optional helper that is told about a focus request before the inner text view takes focus.
     */
    protected FocusManager focusManager = null;
    /**
     * Raised while text is set in code or restored from saved state, so the DaData watchers,
     * loadAddress, loadFms and nameLoaded ignore those changes.
     */
    private boolean lockDaData = false;
    private OnAction onAction;

    public EditorText(Context context) {
        super(context);
    }

    public EditorText(Context context, int id) {
        super(id, context);
    }

    public EditorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only whether lines exceeds 1 matters, because setMultiline toggles the multi-line flag and
     * does not store the count.
     */
    public static EditorText
    editorText(Context context, int id, int lines) {
        EditorText editor = new EditorText(context, id);
        editor.setMultiline(lines);
        return editor;
    }

    /**
     * Number input with the integer validator; for an unsigned field the signed flag is left out
     * of the input type and validatorSigned is added as well.
     */
    public static EditorText
    integerEditorText(Context context, int id, boolean isSigned) {
        EditorText editor = new EditorText(context, id);
        editor.setInputType(InputType.TYPE_CLASS_NUMBER | (isSigned ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0)).addValidator(EditValidators.validatorInteger);
        if (!isSigned)
            editor.addValidator(EditValidators.validatorSigned);
        return editor;
    }

    /**
     * Same scheme as integerEditorText, with the decimal flag added and the double validator in
     * place of the integer one.
     */
    public static EditorText
    floatEditorText(Context context, int id, boolean isSigned) {
        EditorText editor = new EditorText(context, id);
        editor.setInputType((isSigned ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0) | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).addValidator(EditValidators.validatorDouble);
        if (!isSigned)
            editor.addValidator(EditValidators.validatorSigned);
        return editor;
    }

    @Override
    public int getResourceId() {
        return App.appType().editorTextId;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        materialEditText = root.findViewById(android.R.id.edit);
        materialEditText.setAutoValidate(true);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        int imeOptions = materialEditText.getTextView().getImeOptions();
        materialEditText.getTextView().setImeOptions(imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    @Override
    public boolean noSave() {
        return false;
    }

    @Override
    protected void initAttr(Context context, AttributeSet attrs) {
    }

    public void setMaxCharacters(int max) {
        materialEditText.setMaxCharacters(max);
    }


    @Override
    public void focusRequest() {
        if (focusManager != null) focusManager.focusRequest(this);
        materialEditText.getTextView().requestFocus();
    }

    @Override
    public EditorInterface focusManager(FocusManager focusManager) {
        this.focusManager = focusManager;
        return this;
    }

    @Override
    public EditorInterface initId(int id) {
        super.initId(id - 1);
        materialEditText.setId(id);
        return this;
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        lockDaData = true;
        super.dispatchRestoreInstanceState(container);
        lockDaData = false;
    }

    /**
     * Setting an action installs this class as the editor action listener and ORs imeOptions into
     * the existing options, e.g. IME_ACTION_SEARCH alongside IME_FLAG_NO_EXTRACT_UI. Passing null
     * removes the listener but leaves the IME options already added.
     */
    public EditorInterface setOnAction(OnAction onAction, int imeOptions) {
        this.onAction = onAction;
        if (onAction != null) {
            materialEditText.getTextView().setOnEditorActionListener(this);
            materialEditText.getTextView().setImeOptions(materialEditText.getTextView().getImeOptions() | imeOptions);
        } else {
            materialEditText.getTextView().setOnEditorActionListener(null);
        }
        return this;
    }


    /**
     * Makes the field read-only and sets the hyperlink flag; the flag only takes effect on the
     * next setValue call.
     */
    public EditorInterface hyperlink() {
        readOnly();
        hyperlink = true;
        return this;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (onAction != null && actionId != EditorInfo.IME_NULL)
            return onAction.onAction(this);
        return false;
    }

    /**
     * Toggles only the multi-line flag on the current input type, so other flags survive; any
     * value above 1 turns the flag on, and 1 or less turns it off.
     */
    public EditorInterface setMultiline(int lines) {
        int type = materialEditText.getTextView().getInputType();
        if (lines > 1)
            type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        else
            type &= ~InputType.TYPE_TEXT_FLAG_MULTI_LINE;

        materialEditText.getTextView().setInputType(type);
        return this;
    }

    @Override
    public EditorInterface webField(FieldsDescr.WebField webField) {
        if (webField != null) {
            switch (webField.getWebFieldType()) {
                case Memo:
                    setMultiline(20);
                    break;
                case TextBox:
                    setMultiline(1);
                    break;
                // A Label is read-only with small text, no underline or bottom text, and an
                // always-visible floating label in the accent color.
                case Label:
                    readOnly();
                    materialEditText.getTextView().setTextSize(12f);
                    materialEditText.setHideUnderline(true);
                    materialEditText.setBottomTextSize(0);
                    materialEditText.setFloatingLabel(MaterialTextEditor.FLOATING_LABEL_NORMAL);
                    materialEditText.setFloatingLabelTextColor(DrawableUtils.accentColor(getActivity()));
                    materialEditText.setFloatingLabelAlwaysShown(true);
                    break;
                case HyperLink:
                    hyperlink();
                    break;
                // A Literal shows the text without a floating label and renders it as HTML, like
                // HyperLink.
                case Literal:
                    materialEditText.getTextView().setTextSize(14f);
                    materialEditText.setHideUnderline(true);
                    materialEditText.setBottomTextSize(0);
                    materialEditText.setFloatingLabel(MaterialTextEditor.FLOATING_LABEL_NONE);
                    hyperlink();
                    break;
            }

            // A regular expression from the field becomes a validator, with the field's input
            // error message, or a fixed default message when that is empty.
            if (!TextUtils.isEmpty(webField.getRegExp()))
                addValidator(new RegexpValidator(TextUtils.isEmpty(webField.getInputErrorMessage()) ? "Ошибка значения" : webField.getInputErrorMessage(), webField.getRegExp()));
            // Runs after the switch, so a hidden caption also overrides the normal floating label
            // that a Label sets.
            if (!webField.isShowCaption())
                materialEditText.setFloatingLabel(MaterialTextEditor.FLOATING_LABEL_NONE);
        }

        return super.webField(webField);
    }

    @Override
    public String getValue() {
        // Returns the displayed text as a String, or null if the text view has none.
        return materialEditText.getTextView().getText() == null ? null : materialEditText.getTextView().getText().toString();
    }

    @Override
    public EditorInterface setValue(String value) {
        // The lock is released in finally, so an exception from HTML parsing or link setup cannot
        // leave DaData lookups disabled.
        try {
            lockDaData = true;
            // Line breaks with a carriage return, "\r\n" or "\r", become "\n".
            if (value != null) value = value.replaceAll("\r\n?", "\n");
            // In hyperlink mode the value is parsed as HTML, with null treated as empty. Each call
            // installs a new movement method whose link clicks open a choice dialog instead of
            // following the link directly.
            if (hyperlink) {
                materialEditText.getTextView().setText(Html.fromHtml(value == null ? "" : value, null, null), TextView.BufferType.SPANNABLE);
                final BetterLinkMovementMethodPatch betterLinkMovementMethod = new BetterLinkMovementMethodPatch();
                materialEditText.getTextView().setMovementMethod(betterLinkMovementMethod);
                betterLinkMovementMethod.setOnLinkClickListener(new BetterLinkMovementMethodPatch.OnLinkClickListener() {
                    @Override
                    public boolean onClick(TextView textView, final String url, ClickableSpan item) {
                        // Only clicks on this editor's own text view open the dialog; true is
                        // returned in both branches, marking every click as handled by this
                        // listener.
                        if (textView == materialEditText.getTextView()) {
                            new MaterialDialog.Builder(getActivity())
                                    .items(R.array.choice_link_action)
                                    .itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                            // Item 0 lets the movement method dispatch the link as
                                            // a normal click, item 1 sends the URL as plain text
                                            // through a share chooser, and any other item does
                                            // nothing.
                                            if (which == 0) {
                                                betterLinkMovementMethod.onDispatchUrlClick(textView, item);
                                            } else if (which == 1) {
                                                Intent sharingIntent = new Intent();
                                                sharingIntent.setAction(Intent.ACTION_SEND);
                                                sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
                                                sharingIntent.setType("text/plain");
                                                Intent shareIntent = Intent.createChooser(sharingIntent, null);
                                                getActivity().startActivity(shareIntent);
                                            }
                                        }
                                    }).show();
                        }
                        return true;
                    }
                });
            } else materialEditText.getTextView().setText(value);
        } finally {
            lockDaData = false;
        }

        return this;
    }

    @Override
    public EditorInterface readOnly() {
        materialEditText.getTextView().setKeyListener(null);
        materialEditText.setShowClearButton(false);
        materialEditText.getTextView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                materialEditText.getTextView().requestFocus();
                // Copies the current value with the label as clip label and shows a toast; an
                // empty value, a missing context or a missing clipboard service copies nothing.
                String data = getValue();
                if (getContext() != null && !TextUtils.isEmpty(data)) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText(getLabel(), data));
                        App.showToast("Текст скопирован в буфер обмена", false);
                    }
                }
                // Returning false lets the text view's own long-press handling continue after the
                // copy.
                return false;
            }
        });
        return this;
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Also enables the inner text view, and isEnabled reads the state back from there, so the
        // inner view's state is the one reported.
        super.setEnabled(enabled);
        materialEditText.getTextView().setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return materialEditText.getTextView().isEnabled();
    }

    @Override
    public EditorInterface setLabel(String label) {
        materialEditText.setFloatingLabelText(label);
        materialEditText.setHint(label);
        return this;
    }

    @Override
    public String getLabel() {
        return materialEditText.getFloatingLabelText() == null ? "" : materialEditText.getFloatingLabelText().toString();
    }

    @Override
    public EditorInterface setError(String error) {
        materialEditText.setError(error);
        return this;
    }

    @Override
    public boolean isEmpty() {
        // Null and empty text both count as empty.
        return TextUtils.isEmpty(getValue());
    }

    @Override
    public EditorInterface addValidator(METValidator validator) {
        // Null validators are ignored, which lets callers pass an optional one, as EditorTextMask
        // does with its mask validator.
        if (validator != null) materialEditText.addValidator(validator);
        return this;
    }

    @Override
    public EditorInterface setRequired(boolean required) {
        if (required) addValidator(EditValidators.validatorEmpty);
        return this;
    }

    @Override
    public void clearValidators() {
        materialEditText.clearValidators();
    }

    @Override
    public boolean validate() {
        return materialEditText.validate();
    }

    public EditorInterface setWatcher(MaskImpl mask) {
        // A null mask installs nothing.
        if (mask != null)
            new MaskFormatWatcher(mask).installOn(materialEditText.getTextView());
        return this;
    }

    /**
     * Replaces the whole input type, so flags set earlier, including the multi-line flag, are
     * lost; call setMultiline afterwards if it is needed.
     */
    public EditorInterface setInputType(int type) {
        materialEditText.getTextView().setInputType(type);
        return this;
    }

    public EditText getTextView() {
        return materialEditText.getTextView();
    }

    public MaterialTextEditor getTextEditor() {
        return materialEditText;
    }

    /******************************************************************************
     * Da Data
     ******************************************************************************/

    public enum NameType {
        SurName,
        Name,
        Patronymic
    }

    /**
     * Watches one name part and, unless locked, sends the whole current text to loadName after
     * each change; the two other callbacks do nothing.
     */
    public class NameTextWatcher implements TextWatcher {

        private NameType nameType;

        NameTextWatcher(NameType nameType) {
            this.nameType = nameType;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            if (lockDaData)
                return;
            String text = editable.toString();
            loadName(text, nameType);
        }
    }

    /**
     * Each of the three name methods installs a fresh empty suggestion adapter and a watcher for
     * one name part; nameLoaded later fills whatever adapter the editor holds at that time.
     */
    public EditorInterface daDataFirstName() {
        materialEditText.setAdapter(new DaDataArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList()));
        materialEditText.getTextView().addTextChangedListener(new NameTextWatcher(NameType.Name));
        return this;
    }

    public EditorInterface daDataSecondName() {
        materialEditText.setAdapter(new DaDataArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList()));
        materialEditText.getTextView().addTextChangedListener(new NameTextWatcher(NameType.SurName));
        return this;
    }

    public EditorInterface daDataThirdName() {
        materialEditText.setAdapter(new DaDataArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList()));
        materialEditText.getTextView().addTextChangedListener(new NameTextWatcher(NameType.Patronymic));
        return this;
    }

    /**
     * Addresses use a multi-line item layout whose text view is R.id.item; every unlocked edit
     * calls loadAddress with autocomplete true, a flag that loadAddress does not read.
     */
    public EditorInterface daDataAddress() {
        materialEditText.setAdapter(new DaDataArrayAdapter<>(getContext(), R.layout.simple_list_item_1_ml, R.id.item, new ArrayList()));
        materialEditText.getTextView().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (lockDaData)
                    return;
                String text = editable.toString();
                loadAddress(text, true);
            }
        });
        return this;
    }

    /**
     * Same wiring as daDataAddress, but each edit goes to loadFms.
     */
    public EditorInterface daDataFms() {
        materialEditText.setAdapter(new DaDataArrayAdapter<>(getContext(), R.layout.simple_list_item_1_ml, R.id.item, new ArrayList()));
        materialEditText.getTextView().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (lockDaData)
                    return;
                String text = editable.toString();
                loadFms(text);
            }
        });
        return this;
    }

    /**
     * Null text or text shorter than two characters sends no request and clears the suggestions
     * through nameLoaded(null); for example "I" only clears the list, while "Iv" as Name calls
     * requestName.
     */
    public void loadName(String text, final NameType nameType) {
        DaDataNameRequest request = null;
        if (text != null && text.length() >= 2) {
            switch (nameType) {
                case Name:
                    request = DaDataNameRequest.requestName(text, -1);
                    break;
                case SurName:
                    request = DaDataNameRequest.requestSurName(text, -1);
                    break;
                case Patronymic:
                    request = DaDataNameRequest.requestPatronymic(text, -1);
                    break;
            }
        }
        if (request == null) {
            nameLoaded(null, nameType);
            return;
        }
        DaDataClient.getInstance().getName(request, new DaDataNamesCallback() {

            @Override
            public void onDaDataNamesLoaded(DaDataNames daDataNames) {
                nameLoaded(daDataNames, nameType);
            }

            // Errors are dropped, which leaves the previous suggestions in the adapter.
            @Override
            public void onError(AppError error) {
            }
        });
    }

    /**
     * Skips updates while the lock is up. All name types share the editor's single adapter, which
     * is cleared first, so a null result leaves an empty list; a missing adapter means nothing
     * happens.
     */
    public void nameLoaded(DaDataNames daDataNames, NameType nameType) {
        if (lockDaData)
            return;
        DaDataArrayAdapter adapter = null;
        switch (nameType) {
            case Name:
                adapter = (DaDataArrayAdapter) materialEditText.getAdapter();
                break;
            case SurName:
                adapter = (DaDataArrayAdapter) materialEditText.getAdapter();
                break;
            case Patronymic:
                adapter = (DaDataArrayAdapter) materialEditText.getAdapter();
                break;
        }
        if (adapter == null) return;

        adapter.clear();
        if (daDataNames == null) return;
        adapter.addAll(daDataNames.getNames());
    }

    /**
     * Checks the lock itself as well, so a direct call during setValue or restore sends nothing;
     * otherwise the same two-character threshold applies as in loadName.
     */
    public void loadAddress(String text, boolean autocomplete) {
        if (lockDaData)
            return;
        DaDataAddressRequest request = null;
        if (text != null && text.length() >= 2) {
            request = new DaDataAddressRequest(text);
        }
        if (request == null) {
            addressLoaded(null);
            return;
        }

        DaDataClient.getInstance().getAddress(request, new DaDataAddressCallback() {
            @Override
            public void onDaDataAddressLoaded(DaDataAddresses addresses) {
                addressLoaded(addresses);
            }

            @Override
            public void onError(AppError error) {
            }
        });
    }

    /**
     * Unlike nameLoaded, this does not check lockDaData; it clears the adapter and refills it from
     * the address list, and a null result only clears it.
     */
    public void addressLoaded(DaDataAddresses addresses) {
        DaDataArrayAdapter adapter = (DaDataArrayAdapter) materialEditText.getAdapter();
        if (adapter == null) return;

        adapter.clear();
        if (addresses == null) return;
        adapter.addAll(addresses.getAddressList());
    }

    /**
     * Follows the same lock check and two-character threshold as loadAddress, but queries the FMS
     * lookup.
     */
    public void loadFms(String text) {
        if (lockDaData)
            return;
        DaDataFmsRequest request = null;
        if (text != null && text.length() >= 2) {
            request = new DaDataFmsRequest(text);
        }
        if (request == null) {
            fmsLoaded(null);
            return;
        }
        DaDataClient.getInstance().getFms(request, new DaDataFmsCallback() {
            @Override
            public void onDaDataFmsLoaded(DaDataFmss daDataFmss) {
                fmsLoaded(daDataFmss);
            }

            @Override
            public void onError(AppError error) {
            }
        });
    }

    /**
     * Clears and refills the adapter from the FMS list; a null result only clears it, and a
     * missing adapter is ignored.
     */
    public void fmsLoaded(DaDataFmss daDataFmss) {
        DaDataArrayAdapter adapter = (DaDataArrayAdapter) materialEditText.getAdapter();
        if (adapter == null) return;

        adapter.clear();
        if (daDataFmss == null) return;
        adapter.addAll(daDataFmss.getFmss());
    }
}
