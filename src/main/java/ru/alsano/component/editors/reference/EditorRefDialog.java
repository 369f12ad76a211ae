/*
 * Reference editor that picks its key on a separate screen. Fields with dictionary data open
 * DataActivity; the others show a ReferenceDialog fragment tagged with getReferenceDialogId. The
 * result comes back either through the ReferenceCallback methods or as an EventReferenceResult on
 * the bus, matched by that same id. Both routes end in onReturnValue, which stores the key and
 * notifies linked editors. Bus subscription is made in the constructor and again on attach, and
 * removed on detach.
 */
package ru.alsano.component.editors.reference;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import ru.alsano.activity.DataActivity;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.component.editors.helper.FocusManager;
import ru.alsano.component.editors.helper.LinkController;
import ru.alsano.core.App;
import ru.alsano.events.EventsReference;
import ru.alsano.presentation.view.reference.ReferenceDialogView;
import ru.alsano.ui.fragment.reference.ReferenceDialog;

public abstract class EditorRefDialog extends EditorRef implements ReferenceDialogView.ReferenceCallback {

    protected static final String REFERENCE_DIALOGs = "reference_dialog_";


    public EditorRefDialog(Context context, int idAdmInputColumns, String refName, Object fkFieldValue) {
        super(context, idAdmInputColumns, refName, fkFieldValue);
        App.subscribe(this);
    }

    /**
     * Combines the tag with the root view's id, so editors with different root ids get different
     * dialog tags and event ids. EditorReference also uses it to find a dialog still held by the
     * fragment manager.
     */
    protected String getReferenceDialogId() {
        return getRefTag() + root.getId();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        App.subscribe(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        App.unsubscribe(this);
        super.onDetachedFromWindow();
    }

    /**
     * Before anything opens, a required linked field that has no value yet blocks the pick and
     * shows an error naming that field's label.
     */
    public void onButtonClick() {

        // проверка на наличие заполнения связанных полей
        if (getConnectFieldValue() == null && webField != null && !TextUtils.isEmpty(webField.getConnectField())) {
            EditorInterface editor = getLinkController().findField(webField.getConnectField());
            if (editor != null && editor.getField() != null && editor.getField().isRequired()) {
                setError("Необходимо заполнить значение \"" + editor.getLabel() + "\".");
                return;
            }
        }

        // Dictionary-backed fields open DataActivity with an EventReferenceValue carrying the
        // dialog id, key and text. The others show a ReferenceDialog for the reference name plus
        // suffix. Both routes pass the values of every editor under the same root, serialized to a
        // string.
        if (isWebFieldData()) {
            // Called for its side effect of caching the connect value before the activity starts.
            getConnectFieldValue();
            DataActivity.start(getActivity(), webField.getIdAdmModule(), webField.getItemDic(),
                    new EventsReference.EventReferenceValue(getReferenceDialogId(), getFkFieldValue(), getValue()),
                    EditorsHelper.saveValues(LinkController.findRoot((ViewGroup) getParent())).toString());
        } else
            ReferenceDialog.newInstance(getLabel(), fkFieldName + getFkFieldNameExt(), menu,
                    idList, getFkFieldValue(),
                    requireSearch, webField, getConnectFieldValue(),
                    EditorsHelper.saveValues(LinkController.findRoot((ViewGroup) getParent())).toString(),
                    this).show(getActivity().getSupportFragmentManager(), getReferenceDialogId());
    }

    @Override
    public void onReturnValues(ArrayList<Object> keys, ArrayList<String> values) {
    }

    @Override
    public void onReturnValue(Object key, String value, JSONObject data) {
        setFkFieldValue(key);
        changeValue();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnReferenceResultEvent(EventsReference.EventReferenceResult event) {
        if (getReferenceDialogId().equalsIgnoreCase(event.refereceId)) {
            onReturnValue(event.id, event.text, event.record);
        }
    }

    @Override
    public String getValue() {
        return super.getValue();
    }

    @Override
    public EditorInterface focusManager(FocusManager focusManager) {
        this.focusManager = focusManager;
        return this;
    }

    @Override
    public void focusRequest() {
    }

    @Override
    protected String getRefTag() {
        return REFERENCE_DIALOGs;
    }

    @Override
    public boolean noSave() {
        return false;
    }

    @Override
    public EditorInterface setError(String error) {
        return this;
    }

    @Override
    public EditorInterface setValue(String value) {
        return this;
    }

}
