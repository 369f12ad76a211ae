/*
 * Shows one data record as a card and routes the record's actions. The factories attach a CardData
 * and set its mode. provideCardPresenter either stores that data in ObjectBox under the fragment
 * UUID or restores it, and then builds the presenter from it. Clicks, popup choices and button
 * fields lead to one of three outcomes: a script notification activity, ActionFragment, or a save
 * followed by the action, which onSaveSuccess completes. Before the fields are laid out, button
 * fields are added for reference-menu actions and shown only when the main menu holds the same
 * action.
 */
package ru.alsano.ui.fragment.data;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import java.util.List;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.FieldsDescr;
import mdw.tablefix.adapter.Row;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.data.CardData;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.db.ObjectBox;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Actions.Action;
import ru.alsano.component.editors.EditorActionButton;
import ru.alsano.component.editors.SelectorOneToMany;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.events.EventsDataCard;
import ru.alsano.presentation.presenter.data.DataCardPresenter;
import ru.alsano.presentation.view.base.BaseCardView;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;
import ru.alsano.ui.fragment.action.ActionFragment;
import ru.alsano.ui.fragment.base.BaseCardFragment;
import ru.alsano.ui.fragment.base.ext.ActionsPopupMenu;

public class DataCardFragment extends BaseCardFragment<BaseCardView> implements BaseCardView, View.OnClickListener, SelectorOneToMany.OneToManyClick, ActionsPopupMenu.OnRecordAction {
    /**
     * This is set only by the factories. It is null when the fragment was built any other way, and
     * provideCardPresenter then restores it by UUID.
     */
    protected CardData _data;

    /**
     * Reflection lets callers pick a subclass, and any exception falls back to a plain
     * DataCardFragment. The mode is written into the caller's CardData object, so data must not be
     * null.
     */
    public static DataCardFragment newInstance(Class<? extends DataCardFragment> aClass, CardData data, CardMode mode) {
        DataCardFragment fragment;
        try {
            fragment = aClass.newInstance();
        } catch (Exception e) {
            fragment = new DataCardFragment();
        }
        fragment._data = data;
        data.mode(mode);
        return fragment;
    }

    public static DataCardFragment newInstanceModal(Class<? extends DataCardFragment> aClass, CardData data) {
        // A modal card opens editable only when its menu allows editing, and read-only otherwise.
        return newInstance(aClass, data, data.menu().isCanEdit() ?
                CardMode.Edit :
                CardMode.View);
    }

    public static DataCardFragment newInstanceView(Class<? extends DataCardFragment> aClass, CardData data) {
        return newInstance(aClass, data, CardMode.View);
    }

    public static DataCardFragment newInstanceEdit(Class<? extends DataCardFragment> aClass, CardData data) {
        return newInstance(aClass, data, CardMode.Edit);
    }

    public static DataCardFragment newInstanceSimpleCard(Class<? extends DataCardFragment> aClass, CardData data) {
        // A simple card opens in edit mode, the same as newInstanceEdit.
        return newInstance(aClass, data, CardMode.Edit);
    }

    public static DataCardFragment newInstanceNew(Class<? extends DataCardFragment> aClass, CardData data) {
        return newInstance(aClass, data, CardMode.New);
    }

    @InjectPresenter
    DataCardPresenter mPresenter;

    @ProvidePresenter
    public DataCardPresenter provideCardPresenter() {
        // When the data is present, it is saved under the UUID so that a later instance without
        // _data can load it back here.
        if (null != _data)
            ObjectBox.saveCardData(_data, getUUID());
        else
            _data = ObjectBox.restoreCardData(getUUID());
        return new DataCardPresenter(getGUID(), _data.mode(), _data.menu(), _data.oneToManies(), _data.dataJson(), _data.referenceValue(), _data.id(), _data.idList(), _data.rowData());
    }

    @Override
    protected DataCardPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blob editing is enabled only when a presenter and its menu exist and the menu permits
        // editing.
        enableEditBlob = mPresenter != null && mPresenter.getMenu() != null && mPresenter.getMenu().isCanEdit();
    }

    @Override
    protected boolean runAction(int actionId) {
        switch (actionId) {
            // The floating button opens a popup of the menu actions. The event is consumed even
            // when the list is empty or building the popup throws; such exceptions are only
            // printed.
            case R.id.app_bar_fab:
                List<Action> actions = mPresenter.getMenuActions();
                if (!actions.isEmpty())
                    try {
                        new ActionsPopupMenu(
                                getContext(),
                                mPresenter.getMenuActions(),
                                null,
                                prepareData(),
                                this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                return true;
            case R.id.actionSelect:
                // The card closes only when the presenter reports that the reference value was
                // sent.
                if (mPresenter.sendReferenceValue())
                    forceFinish();
                return true;
        }
        return super.runAction(actionId);
    }

    @Override
    public boolean onClickAction(Row row, String action) {
        // The virtual check action behaves exactly like the select action.
        if (".VIRTUAL_CHECK.".equals(action)) {
            return runAction(R.id.actionSelect);
        }

        // Web действие и пользовательский пункт меню
        if (Fields.isMenuItem(action) && ScriptNotificationActivity.start(mPresenter.getMenu().getIdModule(), row.getData(), prepareData(row.getData()).toString())) {
            return true;
        }

        if (Fields.isMenuAction(action)) {
            // Если есть действие
            Action menuAction = Actions.findAction(mPresenter.getMenuActions(), action);
            if (null != menuAction) {
                ActionFragment.runAction(
                        (BaseActivity)getActivity(),
                        menuAction,
                        prepareData(row.getData()));
            return true;
                }
        }

        // Names not recognised as menu actions are still looked up in the menu action list. Only
        // when nothing matches does the base class get the click.
        Action refAction = Actions.findAction(mPresenter.getMenuActions(), action);
        if (null != refAction) {
            ActionFragment.runAction(
                    (BaseActivity)getActivity(),
                    refAction,
                    prepareData(row.getData()));
            return true;
        }

        return super.onClickAction(row, action);
    }

    @Subscribe()
    public void onDataRunActionEvent(EventsDataCard.EventDataRunAction e) {
        // Пользовательские кнопки
        if (Fields.isMenuItem(e.action))
            try {
                ScriptNotificationActivity.start(mPresenter.getMenu().getIdModule(), e.row.getData(), prepareData().toString());
            } catch (JSONException ex) {
            }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The action button is shown only when there are menu actions and no refresh is in
        // progress. The activity check skips a detached fragment.
        if (null != getActivity()) {
            ((BaseActivity)getActivity()).showActionButton(
                    !mPresenter.getMenuActions().isEmpty() && !swipeRefreshLayout.isRefreshing(),
                    this);
        }
    }

    @Override
    public void onRecordAction(final Action action, final JSONObject data) {
        // Если не сохранение то выполнить действие
        if (action.getActionType() == Actions.ActionType.SaveCard) {
            if (onBeforeSave()) getPresenter().saveData(EditorsHelper.checkValues(rootBody), getBlobsChange(rootBody), null);
        } else if (action.isWithCommit()) {
            if (onBeforeSave()) getPresenter().saveData(EditorsHelper.checkValues(rootBody), getBlobsChange(rootBody), action);
        } else
            mPresenter.requestAction(action, data);
    }

    @Override
    public void onSaveSuccess(long id, DataJson data, Object obj) {
        // An Action object means the save came from a commit action. Values are cached first, and
        // then the action runs with the presenter's data. A JSON failure is shown as an error.
        if (obj instanceof Actions.Action) {
            Action action = (Actions.Action) obj;
            try {
                cacheValues();
                mPresenter.requestAction(action, mPresenter.getData());
            } catch(JSONException e) {
                _showError(ApiError.error(e).getMessage());
            }
        } else
            super.onSaveSuccess(id, data, obj);
    }

    @Override
    protected Object onBeforeCreateField(EditorsHelper.ViewId viewId, Field field) {
        // A button field becomes an action button bound to the reference-menu action whose name
        // equals the field name. If no action matches, the field is skipped.
        if (field.getType() == Field.FieldTypes.webTypeButton) {
            // Создание действие из дочернего меню
            Action action = Actions.findAction(mPresenter.getRefMenu().getActions(), field.getName());
            if (null == action)
                return CreatedView.skip();

            return new EditorActionButton(
                    viewId.next(),
                    action,
                    field.getWebField(),
                    new EditorActionButton.OnActionClick() {
                        @Override
                        public void onActionClick(Action action) {
                            if (null != action)
                                try {
                                    // The click goes through onRecordAction, so the save and
                                    // commit rules above also apply to these buttons.
                                    onRecordAction(action, prepareData());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    _showError(ApiError.toString(e));
                                }
                        }
                    },
                    getActivity());
        } else
            return super.onBeforeCreateField(viewId, field);
    }

    @Override
    protected void onBeforeCreateViewFields(List<Field> fields, JSONObject rowData, FieldsDescr.WebFields webFields) {
        super.onBeforeCreateViewFields(fields, rowData, webFields);
        // This runs only when the reference menu has actions. First, each action flagged as a
        // create button gets a button field named "BTN" plus its id (id 7 gives "BTN7"), unless a
        // button field of that name already exists. Then every button field is made visible or
        // hidden.
        List<Action> actions = mPresenter.getRefMenu().getActions();
        if (!actions.isEmpty()) {
            for(Action a: actions) {
                if (!a.isCreateButton())
                    continue;
                for (Field f: fields)
                    if (Field.FieldTypes.webTypeButton == f.getType())
                        if (("BTN"+a.getId()).equals(f.getName())) {
                            // Clearing the loop variable marks the action as already having a
                            // field, which prevents a duplicate.
                            a = null;
                            break;
                        }
                if (null != a)
                    fields.add(new Field(0, "BTN"+a.getId(), a.getName(), Field.FieldTypes.webTypeButton.name, 0, 0, a.getName().length(), false, false, true, true));
            }

            List<Action> menuActions = mPresenter.getMenuActions();
            for (Field f: fields)
                if (Field.FieldTypes.webTypeButton == f.getType())
                    f.setVisible(null != Actions.findAction(menuActions, f.getName()));
        }
    }

    @Override
    public void createViewFields() {
        super.createViewFields();
    }

}
