/*
 * Many-to-many reference editor: the user picks several records in a ReferenceDialog, the field
 * shows their labels one per line, and the chosen ids are kept in fkFieldValues. The button opens
 * the dialog under a tag made from REFERENCE_DIALOG and the text view id, and initId looks for a
 * dialog already under that tag to reattach this editor as its callback. Results arrive through
 * onReturnValues, which sets the text and then the ids; isEmpty judges by the ids, not the text.
 * idList, requireSearch and refMenu set what the dialog receives, and instance state keeps the
 * field name and ids.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mdw.utils.drawable.DrawableUtils;

import org.json.JSONObject;

import ru.alsano.api.model.menu.Menus;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.component.editors.helper.LinkController;
import ru.alsano.component.text.MaterialTextEditor;
import ru.alsano.core.App;
import ru.alsano.presentation.view.reference.ReferenceDialogView;
import ru.alsano.ui.fragment.reference.ReferenceDialog;

/**
 Многоссылочная связь М к М:
 выбор нескольких значений из справочника
 */
public class EditorReferenceManyValues extends EditorWithButton implements
        MaterialTextEditor.OnButtonClickListener, ReferenceDialogView.ReferenceCallback
{
    private Menus.Menu menu = null;     // если мы используем меню, то в этом его объект
    private String fkFieldName;
    /**
     * The chosen ids; null or an empty list means nothing is chosen.
     */
    private ArrayList<Object> fkFieldValues;
    private boolean fkFieldIsField;
    private boolean requireSearch;
    private long idList;         // код menu для перехода в справочник
    /**
     * Prefix of the dialog's fragment tag and of this editor's keys in the saved-state bundle.
     */
    private static final String REFERENCE_DIALOG = "reference_dialog_";

    public EditorReferenceManyValues(Context context, int id, String fkFieldName, ArrayList<Object> fkFieldValues) {
        super(context, id);
        this.fkFieldName = fkFieldName;
        this.fkFieldValues = fkFieldValues;

        // The key listener is removed so the text cannot be typed, only filled from the dialog;
        // multi-line input fits one label per line.
        setButton(DrawableUtils.Iconic(context, "faw-list-alt", App.appType().editorButtonSize), this);

        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        materialEditText.getTextView().setKeyListener(null);
        // Clearing the text also resets the chosen ids.
        materialEditText.setOnClearButtonClick(onClearButtonClick);
    }

    @Override
    public EditorInterface initId(int id) {
        super.initId(id);

        // A dialog shown earlier can still sit in the fragment manager under this editor's tag;
        // reattaching the callback lets its result reach this editor. The lookup comes after
        // super.initId so the tag uses the new id.
        ReferenceDialog dialog = (ReferenceDialog)getActivity().getSupportFragmentManager().findFragmentByTag(
                REFERENCE_DIALOG + materialEditText.getId());
        if (dialog != null)
            dialog.setOnReturnValues(this);
        return this;
    }

    /** code menu для перехода в справочник */
    public EditorReferenceManyValues idList(long idList) {
        this.idList = idList;
        return this;
    }

    public EditorReferenceManyValues fkFieldIsField() {
        this.fkFieldIsField = true;
        return this;
    }

    public boolean isFkFieldIsField() {
        return fkFieldIsField;
    }

    public EditorReferenceManyValues requireSearch(boolean requireSearch) {
        this.requireSearch = requireSearch;
        return this;
    }

    /** Обработка нажатия на кнопку, открываем диалог обработки списка значений **/
    @Override
    public void onButtonClick(EditorInterface base) {
        // The dialog gets the floating label as its title, the current ids and the values of every
        // editor under the root found from this view's parent, serialized to a string.
        ReferenceDialog.newInstance(materialEditText.getFloatingLabelText().toString(),
                fkFieldName,
                menu, idList,
                fkFieldValues,
                requireSearch,
                EditorsHelper.saveValues(LinkController.findRoot((ViewGroup) getParent())).toString(),
                this).
                show(getActivity().getSupportFragmentManager(), REFERENCE_DIALOG + materialEditText.getId());
    }

    public String getFkFieldName() {
        return fkFieldName;
    }

    public ArrayList<Object> getFkFieldValues() {
        return fkFieldValues;
    }

    public void setFkFieldValues(ArrayList<Object> fkFieldValues) {
        // Null becomes an empty list, so fkFieldValues is never null after this call.
        if (fkFieldValues == null)
            fkFieldValues = new ArrayList<>();
        this.fkFieldValues = fkFieldValues;
        // если ничего не выбрано, надо сбросить значение
        if (fkFieldValues.size() == 0)
            setValue(null);
    }

    /** ответ с диалога
     * @param ids - список id связанных значений
     * @param labels (может быть null) - их словесные значения
     */
    @Override
    public void onReturnValues(ArrayList<Object> ids, ArrayList<String> labels) {
        // Labels are joined with line breaks and the last one is cut: ["A", "B"] gives "A\nB";
        // null or no labels give an empty text.
        StringBuilder sb = new StringBuilder();
        if (labels != null && !labels.isEmpty()) {
            for (String item : labels) {
                sb.append(item).append("\n");
            }
            sb.setLength(sb.length() - 1);
        }
        setValue(sb.toString());
        // Ids are set after the text, so an empty id list clears the text through setValue(null).
        setFkFieldValues(ids);
    }

    /** одиночный ответ с диалога не используется, значения приходят через onReturnValues */
    @Override
    public void onReturnValue(Object id, String label, JSONObject jsonObject) {

    }

    /** если мы используем меню */
    public EditorReferenceManyValues refMenu(Menus.Menu menu) {
        this.menu = menu;
        return this;
    }

    @Override
    public boolean isEmpty() {
        // Judged by the ids alone, so text without ids still counts as empty.
        return fkFieldValues == null || fkFieldValues.size() == 0;
    }

    @Override
    public void saveInstanceState(Bundle bundle) {
        super.saveInstanceState(bundle);
        // The same prefixed keys are read back in restoreInstanceState.
        bundle.putString(REFERENCE_DIALOG + "fkFieldName", fkFieldName);
        bundle.putSerializable(REFERENCE_DIALOG + "fkFieldValues", fkFieldValues);
    }

    @Override
    public void restoreInstanceState(Bundle bundle) {
        super.restoreInstanceState(bundle);
        fkFieldName = bundle.getString(REFERENCE_DIALOG + "fkFieldName");
        fkFieldValues = (ArrayList<Object>) bundle.getSerializable(REFERENCE_DIALOG + "fkFieldValues");
    }

    private final View.OnClickListener onClearButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resets the ids so isEmpty reports true after clearing.
            fkFieldValues = new ArrayList<>();
        }
    };
}
