/*
 * Shows one action as a clickable button built from an XML cell template and reports each click,
 * with the action, to an OnActionClick listener. The constructor stores the action, listener and
 * field description, then builds the template delegate, and only then assigns ids. Building the
 * delegate finds the button and its text by name, sets the default caption and attaches the click
 * handler. The button carries no value, so the save, validation and read-only calls return fixed
 * results and change nothing.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.FieldsDescr;

import ru.alsano.R;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.component.editors.helper.FocusManager;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;
import ru.tinkoff.decoro.TextUtils;

/**
 * Редактор-кнопка действия
 */
public class EditorActionButton extends EditorLayout implements View.OnClickListener {
    private TextView buttonText;                            // Текст кнопки
    private final Actions.Action action;                    // Действие кнопки
    private final OnActionClick onClickAction;                 // Слушатель нажатия кнопки
    private View button;
    private ViewHolderXmlDelegate delegate;


    /**
     * Имена элементов в xml шаблоне
     */
    private static final String BUTTON_VIEW = ".BUTTON.";
    /**
     * Names passed to the delegate's findViewByName to locate the clickable view and its caption
     * view inside the template.
     */
    private static final String BUTTON_TEXT_VIEW = ".BUTTON_TEXT.";

    public EditorActionButton(int resourceId, Actions.Action action, FieldsDescr.WebField webField,
                              OnActionClick onClickAction, Context context) {
        super(context);
        this.action = action;
        this.onClickAction = onClickAction;
        // Must be set before initXmlDelegate, because the template choice and the default caption
        // both read webField.
        this.webField = webField;
        initXmlDelegate();
        // Runs after the delegate is built so that button is already found and can receive its id.
        initId(resourceId);
    }

    @Override
    public void onClick(View v) {
        if (onClickAction != null)
            onClickAction.onActionClick(action);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    public EditorInterface initId(int resourceId) {
        // The base receives resourceId - 1 and the button gets resourceId itself, so the two never
        // share an id; for example 100 gives the base 99 and the button 100.
        super.initId(resourceId - 1);
        if(button != null)
        button.setId(resourceId);
        return this;
    }

    @Override
    public boolean noSave() {
        return true;                                    // Редактор не содержит сохраняемого значения
    }

    @Override
    public EditorInterface readOnly() {
        return this;
    }

    @Override
    public int getResourceId() {
        return 0;
    }

    @Override
    public EditorInterface focusManager(FocusManager focusManager) {
        return this;
    }

    @Override
    public String getLabel() {
        return buttonText == null ? "" : buttonText.getText().toString();
    }

    @Override
    public EditorInterface setLabel(String label) {
        if (buttonText == null) return this;

        // Caption precedence: a non-empty label wins, then the field's non-empty caption, then the
        // action name; if none applies, the text is left as it was. For example, setLabel(null)
        // with caption "Save" shows "Save".
        if (TextUtils.isEmpty(label)) {
            if (webField != null && !TextUtils.isEmpty(webField.getCaption()))
                buttonText.setText(webField.getCaption());
            else if (action != null)
                buttonText.setText(action.getName());
        } else
            buttonText.setText(label);
        return this;
    }

    /**
     * Проверка допустимости значения
     *
     * @return boolean
     */
    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public EditorInterface setRequired(boolean value) {
        return this;
    }

    @Override
    public EditorInterface webField(FieldsDescr.WebField webField) {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyRootAttr();
    }

    /**
     * Инициализация View
     */
    private void initView() {
        if (delegate == null) return;

        button = delegate.findViewByName(getRoot(), BUTTON_VIEW);
        View buttonTextView = delegate.findViewByName(getRoot(), BUTTON_TEXT_VIEW);
        // A separate caption view is optional; when it is missing or is not a TextView, the button
        // itself is used as the caption if it is a TextView.
        if (buttonTextView instanceof TextView)
            buttonText = (TextView) buttonTextView;
        if (buttonText == null && button instanceof TextView)
            buttonText = (TextView) button;

        // Passing null applies the default caption from the field or the action.
        setLabel(null);
        if(button!=null) button.setOnClickListener(this);
    }
    /**
     * Инициализация Xml дизайнера
     */
    public void initXmlDelegate() {
        // Guards against building a second delegate over the same root.
        if (delegate != null) return;

        // Применение шаблона
        //
        CellTemplate cellTemplate = null;
        // A template from the field is used only when it is of Android type; otherwise the default
        // template text comes from the string resource.
        if (webField != null && webField.getCellTemplate().type == CellTemplate.CellTemplateType.Android)
            cellTemplate = webField.getCellTemplate();
        if (cellTemplate == null)
            cellTemplate = new CellTemplate(getResources().getString(R.string.editorActionButton));
        delegate = new ViewHolderXmlDelegate(getRoot(), cellTemplate);
        initView();
    }
    /**
     * Событие нажатия кнопки действия
     */
    public interface OnActionClick{
        /**
         * Событие нажатия кнопки действия
         *
         * @param action Действие
         */
        void onActionClick(Actions.Action action);
    }
}
