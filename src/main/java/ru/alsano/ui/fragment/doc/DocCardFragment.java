/*
 * Shows one document record as a card, with its child document lists as tabs after a first tab for
 * the card itself. The factories store the mode, menu ids, record id and document id in the
 * arguments, and provideCardPresenter rebuilds the presenter from them. createViewFields and
 * createOneToManies lay out action buttons and tabs. Actions from the toolbar button or the inline
 * buttons reach onRecordAction, which either saves first or asks the presenter to run them. When a
 * save carries an action, onSaveSuccess runs that action afterwards.
 */
package ru.alsano.ui.fragment.doc;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Id;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.SelectorOneToMany;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.component.editors.reference.EditorRef;
import ru.alsano.component.system.ChoiceFileFragment;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.presentation.presenter.doc.DocCardPresenter;
import ru.alsano.presentation.view.base.BaseCardView;
import ru.alsano.ui.fragment.base.BaseCardFragment;
import ru.alsano.ui.fragment.base.ext.ActionsPopupMenu;
import ru.alsano.utils.MimeUtils;

public class DocCardFragment
        extends BaseCardFragment<BaseCardView>
        implements BaseCardView, View.OnClickListener, SelectorOneToMany.OneToManyClick, TabLayout.OnTabSelectedListener,
        ChoiceFileFragment.SelectUri,  ActionsPopupMenu.OnRecordAction {

    //region  presenters
    @InjectPresenter
    DocCardPresenter mPresenter;


    //region view fields
    @BindView(R.id.tabs)
    TabLayout tabs;

    @BindView(R.id.cardLayout)
    FrameLayout cardLayout;

    @BindView(R.id.tabsLayout)
    FrameLayout tabsLayout;
    //endregion

    //region create DocCardFragment
    /**
     * The view card's one-to-manies are its menu's.
     */
    public static DocCardFragment newInstance(Menus.Menu menu, long idDoc, String docType, boolean readOnly, Id cardId) {
        DocCardFragment card = new DocCardFragment();
        Bundle args = new Bundle();
        // View mode is the only factory that sets readOnly; the Edit and New factories leave it
        // false.
        args.putSerializable("mode", CardMode.View);
        args.putLong("moduleId", menu.getIdModule());
        args.putLong("menuId", menu.getId());
        args.putSerializable("id", cardId);
        args.putLong("docId", idDoc);
        args.putString("docType", docType);
        args.putBoolean("readOnly", readOnly);
        card.setArguments(args);
        return card;
    }

    /**
     * Edit mode opens an existing record by cardId. The data is stored only when given, so
     * provideCardPresenter can tell "none" from "empty" by the key's presence.
     */
    public static DocCardFragment newInstance(Menus.Menu menu, long idDoc, String docType, Id cardId, DataJson dataJson) {
        DocCardFragment card = new DocCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("mode", CardMode.Edit);
        args.putLong("moduleId", menu.getIdModule());
        args.putLong("menuId", menu.getId());
        if (dataJson != null)
            args.putSerializable("dataJson", dataJson.serialize());
        args.putSerializable("id", cardId);
        args.putLong("docId", idDoc);
        args.putString("docType", docType);
        card.setArguments(args);
        return card;
    }

    /**
     * New mode always uses Id.empId as the record id, because no record exists yet.
     */
    public static DocCardFragment newInstance(Menus.Menu menu, long idDoc, String docType, DataJson dataJson) {
        DocCardFragment card = new DocCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("mode", CardMode.New);
        args.putLong("moduleId", menu.getIdModule());
        args.putLong("menuId", menu.getId());
        if (dataJson != null)
            args.putSerializable("dataJson", dataJson.serialize());
        args.putSerializable("id", Id.empId);
        args.putLong("docId", idDoc);
        args.putString("docType", docType);
        card.setArguments(args);
        return card;
    }

    //endregion

    @ProvidePresenter
    DocCardPresenter provideCardPresenter() {
        // Built from the arguments set by newInstance, so a card that the system restores gets them
        // too. The menu is found again by its ids, and the data is rebuilt when there was any.
        Menus.Menu menu = ModelData.getMenus().getById(getArguments().getLong("moduleId"), getArguments().getLong("menuId"));
        // Only View mode passes the menu's one-to-manies. Edit and New pass null, so
        // createOneToManies takes its no-tabs path.
        CardMode mode = (CardMode) getArguments().getSerializable("mode");
        DataJson dataJson = null;
        if (getArguments().containsKey("dataJson")) {
            dataJson = new DataJson();
            dataJson.deserialize((HashMap) getArguments().getSerializable("dataJson"));
        }
        return new DocCardPresenter(getGUID(), mode, menu, mode == CardMode.View ? menu.getOneToManies() : null, dataJson, (Id) getArguments().getSerializable("id"),
                getArguments().getLong("docId"), getArguments().getString("docType"), getArguments().getBoolean("readOnly"));
    }

    @Override
    protected DocCardPresenter getPresenter() {
        return mPresenter;
    }
    //endregion  presenters

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers under the same tag that choiceDocSource uses, so chosen files come back to
        // this card through onSelectUri.
        ChoiceFileFragment.setSelectUriListener((AppCompatActivity) getActivity(), getIdTag(), this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showActionButton(!mPresenter.getMenuActions().isEmpty() && !swipeRefreshLayout.isRefreshing(), this);
        }
    }

    @Override
    protected boolean runAction(int idAction) {
        switch (idAction) {
            case R.id.app_bar_fab: {
                if (!mPresenter.getMenuActions().isEmpty()) {
                    try {
                        // The popup gets the current card data from prepareData. If building it
                        // throws, the error is printed and the tap still counts as handled.
                        new ActionsPopupMenu(getContext(), mPresenter.getMenuActions(), null,
                                prepareData(), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            case R.id.actionRefresh:              //refresh data of the selected one-to-many list
            {
                // The card itself is refreshed only while the child-list area is hidden.
                if (tabsLayout.getVisibility() != View.VISIBLE) {
                    super.runAction(idAction);    //refresh data in card
                }

                // A position below 1 covers both no selection (-1) and the card tab (0), so no
                // child list is refreshed.
                if (tabs.getSelectedTabPosition() < 1) return true;

                ((DocList) tabsLayout.getChildAt(tabs.getSelectedTabPosition() - 1)).refreshData();
                return true;
            }
            case R.id.actionAttach: {
                choiceDocSource();
                return true;
            }
            default:
                return super.runAction(idAction);
        }
    }

    @Override
    public void onRecordAction(Actions.Action action, JSONObject data) {
        // There are three paths. SaveCard saves with no request object. A committing action saves
        // and passes itself along, so onSaveSuccess runs it once the save is done. Any other
        // action goes straight to the presenter. Both save paths stop if onBeforeSave returns
        // false.
        if (action.getActionType() == Actions.ActionType.SaveCard) {
            if (onBeforeSave())
                getPresenter().saveData(EditorsHelper.checkValues(rootBody), getBlobsChange(rootBody), null);
        } else if (action.isWithCommit()) {
            if (onBeforeSave())
                getPresenter().saveData(EditorsHelper.checkValues(rootBody), getBlobsChange(rootBody), action);
        } else
            mPresenter.requestAction(action, data);
    }

    @Override
    public void onSaveSuccess(long id, DataJson docRecordFields, Object requestObject) {
        // An Action here can only come from the committing path of onRecordAction. Plain saves
        // fall through to the base handling.
        if (requestObject instanceof Actions.Action) {
            try {
                cacheValues(); // сохраняем изменения с редакторов поскольку последующая операция может закрыть окно
                mPresenter.requestAction((Actions.Action) requestObject, getPresenter().getData());
            } catch (JSONException e) {
                // A JSON failure while reading the presenter's data is shown as an error, and the
                // action is not run.
                _showError(ApiError.error(e).getMessage());
            }

        } else {
            super.onSaveSuccess(id, docRecordFields, requestObject);
        }
    }

    protected void choiceDocSource() {
        ChoiceFileFragment.getChoiceFile((AppCompatActivity) getActivity(), getIdTag(), this).choiceDocSource(true);
    }

    private String getIdTag() {
        // The presenter id and document id are joined with "_". The chooser registration and its
        // opening therefore share one key per card.
        return getPresenter().getId() + "_" + getPresenter().getDocId();
    }

    @Override
    public void onSelectUri(MimeUtils.UriInfo... uris) {
        // A null or empty selection is ignored, so the presenter never gets an empty upload.
        if (uris != null && uris.length > 0)
            getPresenter().unloadFiles(uris);
    }

    @Override
    protected void onAfterCreateField(Field field, EditorInterface view) {
        super.onAfterCreateField(field, view);
        if ((view instanceof EditorRef) && "IDDOCTYPE".equals(((EditorRef) view).getFkFieldName()))
            ((EditorRef) view).setFkFieldNameExt(getPresenter().getDocType());
        if ((view instanceof EditorRef) && "IDDOCTYPE".equals(((EditorRef) view).getFkFieldName()))
            ((EditorRef) view).setFkFieldNameExt(getPresenter().getDocType());
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_doc_card;
    }

    @Override
    protected int getToolBarLayout() {
        return R.layout.app_bar_doc_card;
    }

    private void createTab(EditorsHelper.ViewId mViewId, OneToManies.OneToMany oneToMany) {
        tabs.addTab(tabs.newTab().setText(oneToMany.getName()));
        // Each list takes the next view id from mViewId and shares this fragment's MvpDelegate.
        // Its view is added at the same index as its tab minus one.
        tabsLayout.addView(DocList.newInstance(getActivity(),  //
                mViewId.next(),                               //
                getMvpDelegate(),                            //
                getPresenter().getMenu(),                   //
                oneToMany,                                 //
                getPresenter().getIdRel()                 //
        ), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void createOneToManies(EditorsHelper.ViewId mViewId) {
        // The listener is detached while tabs are rebuilt. Otherwise the first added tab, which
        // TabLayout selects on its own, would fire onTabSelected and overwrite the presenter's
        // stored tab index.
        tabs.removeOnTabSelectedListener(this);
        tabs.removeAllTabs();
        tabsLayout.removeAllViews();

        // With no one-to-manies, or none that are documents, the tab strip is hidden and the base
        // class lays out the one-to-manies inside the card.
        if (getPresenter().getOneToManies() == null || !getPresenter().getOneToManies().hasDocs()) {
            this.tabs.setVisibility(View.GONE);
            super.createOneToManies(mViewId);
            return;
        }

        if (getPresenter().getOneToManies().size() <= 0) {
            return;
        }

        this.tabs.setVisibility(View.VISIBLE);
        // Tab 0 is the card. Every later tab maps to a DocList in tabsLayout.
        tabs.addTab(tabs.newTab().setText("Карточка"));       // первый таб - карточка документа
        for (OneToManies.OneToMany oneToMany : getPresenter().getOneToManies()) {
            if (oneToMany.isDocs())  //подчиненный документ
                createTab(mViewId, oneToMany);
            else
                super.createOneToMany(mViewId, oneToMany);

        }

        // The listener is reattached only after all tabs exist, so the select below updates
        // visibility and the stored index.
        tabs.addOnTabSelectedListener(this);

        // A negative stored index opens the last tab. For example, with three document tabs the
        // count is 4, so tab 3 is chosen.
        TabLayout.Tab tab = tabs.getTabAt(getPresenter().getTabIndex() < 0 ? tabs.getTabCount() - 1 : getPresenter().getTabIndex());
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public void createViewFields() {
        super.createViewFields();
        // Only actions flagged isCreateButton get a full-width button in the card body. All the
        // buttons share one listener, which reads the action from the button's tag.
        if (!mPresenter.getMenuActions().isEmpty()) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onRecordAction((Actions.Action) v.getTag(), prepareData());
                    } catch (JSONException e) {
                        // ignored
                    }
                }
            };

            for (Actions.Action action : mPresenter.getMenuActions()) {

                if (action.isCreateButton()) {
                    Button button = new Button(getContext());

                    button.setText(action.getName());
                    button.setTag(action);
                    button.setTextColor(Color.WHITE);
                    button.getBackground().setColorFilter(getColorAccent(), PorterDuff.Mode.MULTIPLY);

                    button.setOnClickListener(clickListener);

                    rootClient.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }


            }
        }

    }

    // первый таб показывает карточку, остальные - списки подчиненных документов
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The position is saved in the presenter so that createOneToManies can reselect this tab
        // when it rebuilds the tabs.
        getPresenter().setTabIndex(tab.getPosition());

        cardLayout.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.INVISIBLE);
        tabsLayout.setVisibility(tab.getPosition() != 0 ? View.VISIBLE : View.INVISIBLE);

        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            // Only the child whose index plus one equals the position stays visible. For example,
            // position 2 shows child 1.
            tabsLayout.getChildAt(i).setVisibility(tab.getPosition() == (i + 1) ? View.VISIBLE : View.INVISIBLE);
        }


    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
