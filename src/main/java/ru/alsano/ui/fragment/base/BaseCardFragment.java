/*
 * Shows one record as a card of editors built from the field descriptions, data and mode that the
 * presenter supplies, and lets the user view, edit or create it. On showData or onViewCreated,
 * createViewFields clears the body and builds tabs when there is more than one page. For each
 * field it asks createViewField to pick an editor by name and type, and initViewField to set the
 * editor's value, read-only state, visibility, page and paired field. The editors are then placed
 * in the top, bottom, full-client or one- or two-column body. The editor values are cached after
 * building, so back and refresh can use isValuesChange to ask before discarding edits. Menu and
 * toolbar actions go through runAction, save first runs the menu's before-save script, and
 * event-bus events refresh or close the card when their record id matches.
 */
package ru.alsano.ui.fragment.base;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.FieldsDescr;
import mdw.tablefix.adapter.Id;
import mdw.tablefix.adapter.Row;
import mdw.utils.drawable.DrawableUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.References;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.component.editors.EditorBlobRec;
import ru.alsano.component.editors.EditorCard;
import ru.alsano.component.editors.EditorCheckBox;
import ru.alsano.component.editors.EditorColor;
import ru.alsano.component.editors.EditorConfirmPermission;
import ru.alsano.component.editors.EditorDate;
import ru.alsano.component.editors.EditorDateTime;
import ru.alsano.component.editors.EditorDivider;
import ru.alsano.component.editors.EditorDoc;
import ru.alsano.component.editors.EditorEmail;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.EditorLogical;
import ru.alsano.component.editors.EditorLogicalButtons;
import ru.alsano.component.editors.EditorMap;
import ru.alsano.component.editors.EditorMultiPhone;
import ru.alsano.component.editors.EditorPercent;
import ru.alsano.component.editors.EditorPhone;
import ru.alsano.component.editors.EditorQCode;
import ru.alsano.component.editors.EditorRating;
import ru.alsano.component.editors.EditorReferenceManyValues;
import ru.alsano.component.editors.EditorText;
import ru.alsano.component.editors.EditorTextMask;
import ru.alsano.component.editors.EditorTime;
import ru.alsano.component.editors.EditorTimeRange;
import ru.alsano.component.editors.SelectorOneToMany;
import ru.alsano.component.editors.chips.EditorTokenChips;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.component.editors.helper.FocusManager;
import ru.alsano.component.editors.helper.WebScript;
import ru.alsano.component.editors.reference.EditorReference;
import ru.alsano.component.editors.reference.EditorReferenceCard;
import ru.alsano.component.editors.reference.EditorReferenceListCard;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.core.fragment.back.handle.BaseMvpFragment;
import ru.alsano.events.EventsDataCard;
import ru.alsano.presentation.presenter.base.BaseCardPresenter;
import ru.alsano.presentation.presenter.messages.MessagesPresenter;
import ru.alsano.presentation.view.base.BaseCardView;
import ru.alsano.presentation.view.messages.MessagesView;
import ru.alsano.ui.fragment.adapter.xml.ViewHolderXmlDelegate;
import ru.alsano.utils.ViewUtils;

/**
 * T is the view type the presenter is typed with; showData casts this fragment to T when it asks
 * the presenter whether a restore is in progress, so a subclass must implement T.
 */
@SuppressWarnings("WeakerAccess")
public abstract class BaseCardFragment<T extends BaseCardView> extends BaseMvpFragment
        implements BaseCardView, MessagesView, FocusManager, View.OnClickListener, SelectorOneToMany.OneToManyClick,
        EditorBlobRec.LoadBlobListener, TabLayout.OnTabSelectedListener, ViewHolderXmlDelegate.OnClickActionListener {

    /**
     * Result of choosing an editor for one field: an editor to show, or isSkip to leave the field
     * out. A subclass's onBeforeCreateField can return skip() to suppress a field before the
     * default choice runs.
     */
    public static class CreatedView {
        EditorInterface editor = null;
        boolean isSkip = false;

        public static CreatedView skip() {
            CreatedView result = new CreatedView();
            result.isSkip = true;
            return result;
        }
    }

    /**
     * In Office mode onPrepareOptionsMenu reads its refreshing state to disable the menu, the
     * expanded bar and the action button while a load is in progress.
     */
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * When true, blob editors stay writable in View mode (see initViewField); a file picked there
     * reaches onSelectBlob, which saves it at once.
     */
    protected boolean enableEditBlob = false;
    @BindView(R.id.rootTop)
    protected LinearLayout rootTop;
    /**
     * Container that save, the change checks and the open and before-save scripts walk to find
     * editors, so every editor placement here must sit inside it.
     */
    @BindView(R.id.rootBody)
    protected RelativeLayout rootBody;
    /**
     * Normal body for default-aligned fields, one per row or two per row; it is emptied on each
     * rebuild and on setError.
     */
    @BindView(R.id.rootClient)
    protected LinearLayout rootClient;
    /**
     * Full-area host for fields aligned Client; placing one there hides the scroll view.
     */
    @BindView(R.id.rootClientFull)
    FrameLayout rootClientFull;
    @BindView(R.id.rootBottom)
    protected LinearLayout rootBottom;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Error banner; setError shows it in red, and hideProgress hides it again.
     */
    @BindView(R.id.infoData)
    TextView infoData;
    @BindView(R.id.empty_data)
    ConstraintLayout emptyData;
    /**
     * One tab per page when there are several pages; each tab's tag holds the list of editors
     * shown on that page.
     */
    @BindView(R.id.pages)
    protected TabLayout webPages;
    /**
     * Cleared by focusRequest so that a tab switch caused by focusing an editor keeps the scroll
     * position; onTabSelected sets it back to true after each use.
     */
    private boolean scrollTabToStart = true;
    Unbinder unbinder;
    /**
     * Snapshot of editor values taken after a build in Edit or New mode, compared by
     * isValuesChange; it stays unset in View mode.
     */
    private ArrayMap<String, Object> cacheValues = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not be
        // called.
        setHasOptionsMenu(true);
    }

    protected int getLayout() {
        return R.layout.fragment_data_card;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        swipeRefreshLayout.setColorSchemeResources(R.color.material_color_green_400, R.color.material_color_pink_300,
                R.color.material_color_teal_300, R.color.material_color_deep_orange_300);
        // Sets the subtitle from whatever the presenter already knows; showData sets it again once
        // data arrives.
        setTextSubtitle();
        return view;
    }

    /**
     * Modal cards use the data's caption; other cards change the subtitle only in Edit or New
     * mode, and the text is filled only in the Office app type (elsewhere an empty subtitle is
     * passed). Example: Office, Edit, id display on, id 42 gives "Редактирование. 42". In New mode
     * a missing data JSON yields a single space, which is not empty and so keeps the default label
     * away. View mode on a non-modal card leaves the subtitle untouched.
     */
    public void setTextSubtitle() {
        if (getPresenter() != null) {
            if (getPresenter().getMenu().isModalCard()){
                changeSubitle(getTextSubtitle());
            } else {
                if (getPresenter().getMode() == CardMode.Edit || getPresenter().getMode() == CardMode.New) {
                    String subtitle = "";
                    if (App.appType() == App.AppType.Office) {
                        switch (getPresenter().getMode()) {
                            case Edit:
                                subtitle = "Редактирование." + (App.getSettings().isShowId() ? " " + getPresenter().getId() : "");
                                break;
                            case New:
                                if(getPresenter().getDataJson() != null)
                                    subtitle = getPresenter().getDataJson().onCaptionCard();
                                else subtitle = " ";
                                if (subtitle.isEmpty()) {
                                    subtitle = "Новая";
                                    // создание новой записи
                                }
                                break;
                        }
                    }
                    changeSubitle(subtitle);
                }
            }
        }
    }

    /**
     * Returns the data's card caption, or null when there is no presenter or no data JSON yet.
     */
    public String getTextSubtitle(){
        if (getPresenter() != null)
            if (getPresenter().getDataJson() != null)
                return getPresenter().getDataJson().onCaptionCard() != null ? getPresenter().getDataJson().onCaptionCard() : null;
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter may not exist yet; in that case the body stays empty until showData builds
        // it.
        if (getPresenter() != null) {
            createViewFields();
        }
    }

    /**
     * MenuBuilder is a restricted AppCompat class; enabling optional icons makes icons appear on
     * overflow items. The three save and select items get icons by icon-font name.
     */
    @SuppressWarnings("RestrictedApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.data_card_menu, menu);
        if (menu instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) menu;
            menuBuilder.setOptionalIconsVisible(true);
        }
        ViewUtils.setMenuIcon(getContext(), menu, R.id.actionSaveEdit, "faw-cloud-upload-alt");
        ViewUtils.setMenuIcon(getContext(), menu, R.id.actionSaveNew, "faw-cloud-upload-alt");
        ViewUtils.setMenuIcon(getContext(), menu, R.id.actionSelect, "gmi-check");
    }

    /**
     * Outside Office, the edit and new groups are hidden, the view group is shown only in View
     * mode, and only actionSelect depends on the presenter's action list. In Office the expanded
     * toolbar is rebuilt on every invalidation, each id from R.array.actions is shown only if the
     * presenter lists it, and the whole menu is disabled while refreshing, while the activity
     * disables actions, or when there is no record.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (App.appType() != App.AppType.Office) {
            menu.setGroupVisible(R.id.menuEditGroup, false);
            menu.setGroupVisible(R.id.menuNewGroup, false);
            menu.setGroupVisible(R.id.menuViewGroup, getPresenter().getMode() == CardMode.View);
            MenuItem actionSelect = menu.findItem(R.id.actionSelect);
            if (actionSelect != null) {
                actionSelect.setVisible(getPresenter().getActions().contains(R.id.actionSelect));
            }
        } else {
            initToolBar();
            menu.setGroupVisible(R.id.menuEditGroup, getPresenter().getMode() == CardMode.Edit);
            menu.setGroupVisible(R.id.menuNewGroup, getPresenter().getMode() == CardMode.New);
            menu.setGroupVisible(R.id.menuViewGroup, getPresenter().getMode() == CardMode.View);
            for (int actionId : ViewUtils.getResourceArrayId(getActivity(), R.array.actions)) {
                MenuItem menuItem = menu.findItem(actionId);
                if (menuItem != null) {
                    menuItem.setVisible(getPresenter().getActions().contains(actionId));
                }
            }
            // The host must be a BaseActivity; the cast throws ClassCastException for any other
            // activity.
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                ViewUtils.setEnableMenu(activity.isEnabledActions() && !swipeRefreshLayout.isRefreshing() && !getPresenter().isEmpty(), menu);
                activity.setExpandedBarEnabled(!swipeRefreshLayout.isRefreshing());
                activity.enableActionButton(!swipeRefreshLayout.isRefreshing());
                // Cards hide the activity's floating action button.
                activity.showActionButton(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is closed before the bound views are released.
        App.hideInput(this.getActivity());
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * View clicks are routed by id to runAction, the same path menu items take first.
     */
    @Override
    public void onClick(View v) {
        this.runAction(v.getId());
    }

    /**
     * Runs the menu's before-save script against the editors in rootBody and returns its result.
     * An empty script allows the save. A script message is shown in a dialog. If the script
     * throws, the error is toasted and the result stays true, so the save still goes ahead.
     */
    public boolean onBeforeSave() {
        boolean result = true;
        try {
            WebScript script = new WebScript(rootBody, getPresenter().getRefMenu().getOnBeforeSaveCard());
            if (script.isEmpty()) return true;
            result = script.exec();
            if (!TextUtils.isEmpty(script.getResultMessage())) {
                messagesPresenter.showMessage(getContext(), "script", script.getResultMessage(), null);
            }
        } catch (Exception e) {
            App.showToast(e.getMessage() != null ? e.getMessage() : e.toString(), true);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * runAction handles the shared actions first; only save items reach the switch. The item is
     * consumed in every case, because the method returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        App.hideInput(this.getActivity());
        if (!runAction(menuItemId)) {
            switch (menuItemId) {
                case R.id.actionSaveEdit:
                case R.id.actionSaveNew:
                    if (onBeforeSave()) {
                        // The values are gathered from the editors under rootBody, together with
                        // only the blob fields that changed and are writable.
                        getPresenter().saveData(EditorsHelper.checkValues(rootBody), getBlobsChange(rootBody), null);
                    }
                    break;
            }
        }
        return true;
    }

    @Override
    public void showProgress() {
        // The menu is invalidated so onPrepareOptionsMenu re-evaluates it against the new refresh
        // state.
        ViewUtils.setRefreshMask(true, getView());
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    @Override
    public void hideProgress() {
        ViewUtils.setRefreshMask(false, getView());
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
        // The error banner is hidden here too, so setError must call this before making the banner
        // visible again.
        infoData.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setError(String error) {
        if (error != null) {
            hideProgress();
            rootClient.removeAllViews();
            infoData.setVisibility(View.VISIBLE);
            infoData.setBackgroundColor(Color.RED);
            infoData.setText(error);
            emptyData.setVisibility(View.VISIBLE);
        } else {
            infoData.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void forceClose() {
        forceFinish();
    }

    /**
     * Inflates a separate banner and puts it first in rootClient, above any fields or selectors
     * already added; the next rebuild removes it with the rest of rootClient.
     */
    @Override
    public void setInfo(String text) {
        TextView infoData = (TextView) View.inflate(getContext(), R.layout.mask_info_data, null);
        infoData.setVisibility(View.VISIBLE);
        infoData.setBackgroundColor(getColorPrimary());
        infoData.setText(text);
        rootClient.addView(infoData, 0);
    }

    /**
     * A null text hides any shown info instead of showing one.
     */
    @Override
    public void _showError(String text) {
        hideProgress();
        if (text != null) {
            App.showInfo(getActivity(), text, App.ShowInfoType.CriticalError);
        } else {
            App.hideInfo();
        }
    }

    @Override
    public void showCriticalError(String text) {
        hideProgress();
        if (text != null) {
            App.showError(getActivity(), text);
        }
    }

    public void hideError() {
        App.hideInfo();
    }

    @Override
    public void showInfo(String text) {
        App.showInfo(getActivity(), text, App.ShowInfoType.Message);
    }

    @Override
    public void showData() {
        // While the presenter reports that it is restoring this view, nothing is rebuilt.
        if (getPresenter().isInRestoreState((T) this)) return;
        setTextSubtitle();
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
        createViewFields();
        // The open-card script runs after createViewFields, so the editors it reads already exist;
        // a failure is only toasted.
        try {
            WebScript script = new WebScript(rootBody, getPresenter().getRefMenu().getOnOpenCard());
            if (!script.isEmpty()) {
                script.exec();
                if (!TextUtils.isEmpty(script.getResultMessage())) {
                    messagesPresenter.showMessage(getContext(), "script", script.getResultMessage(), null);
                }
            }
        } catch (Exception e) {
            App.showToast(e.getMessage() != null ? e.getMessage() : e.toString(), true);
            e.printStackTrace();
        }
        // Posted so the scroll to top runs after the new fields are laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    scrollView.smoothScrollTo(0, 0);
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void showInfoAndClose(String text) {
        // The message is posted to the main looper, while finishImmediate runs at once, so the
        // close starts before the message is shown.
        new Handler(Looper.getMainLooper()).post(() -> App.showInfo(getActivity(), text, App.ShowInfoType.Message));
        finishImmediate();
    }

    @Override
    public void onSaveSuccess(long requestId, DataJson dataJson, Object toSave) {
        // SHOWMESSAGE in the save result is read as a flag by WebField.boolVal; when it is set,
        // the MESSAGE text is shown before the card closes with the ApiError text of the same
        // result.
        if (FieldsDescr.WebField.boolVal(dataJson.getResult().optString("SHOWMESSAGE")))
            App.showInformation(getActivity(), dataJson.getResult().optString("MESSAGE"));
        showInfoAndClose(ApiError.error(dataJson.getResult()).getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataCardUpdateEvent(EventsDataCard.EventDataCardUpdate event) {
        // Only this card instance (same GUID) showing the same record in View mode reloads; Edit
        // and New cards are not reloaded over their input.
        if (event.eventId == getGUID() && getPresenter().getId() == event.id && getPresenter().getMode() == CardMode.View) {
            getPresenter().refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataCardRefreshEvent(EventsDataCard.EventDataCardRefresh event) {
        // Unlike the update event, this matches the record id alone, so every open card of that
        // record refreshes whatever its mode or GUID.
        if (getPresenter().getId() == event.id) {
            getPresenter().refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataCardCloseEvent(EventsDataCard.EventDataCardClose event) {
        // Closes only this instance, and only while editing, creating, or when the menu is an
        // EditCard menu.
        if (event.eventId == getGUID() && getPresenter().getId() == event.id &&
                (getPresenter().getMode() == CardMode.Edit ||
                        getPresenter().getMode() == CardMode.New ||
                        getPresenter().getMenu().getMenuType() == Menus.MenuType.EditCard)) {
            finish();
        }
    }

    @Override
    public boolean backHandled() {
        // внутри BaseCardPagingFragment карточка не обрабатывает бэк
        return !(getParentFragment() instanceof BaseCardPagingFragment);
    }

    /**
     * With unsaved edits (and a menu type other than CardOnly) it asks first and consumes the back
     * press; the -1 payload makes onShowMessage call finish() if the user chooses not to save.
     */
    @Override
    public boolean onBackPressed() {
        if (isValuesChange() && getPresenter().getMenu().getMenuType() != Menus.MenuType.CardOnly) {
            messagesPresenter.show("isValuesChange", Integer.valueOf(-1));
            return true;
        }
        return false;
    }

    /**
     * Returns field name to value for each changed, writable blob editor found anywhere under vg;
     * an empty map means nothing to upload.
     */
    protected ArrayMap<String, String> getBlobsChange(ViewGroup vg) {
        ArrayMap<String, String> result = new ArrayMap<>();
        getBlobsChange(vg, result);
        return result;
    }

    /**
     * Depth-first walk; it does not descend into a blob editor's own children. If two blob editors
     * share a field name, the later one in view order wins.
     */
    private void getBlobsChange(ViewGroup vg, ArrayMap<String, String> values) {
        if (vg == null) return;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof EditorBlobRec) {
                EditorBlobRec blob = ((EditorBlobRec) v);
                if (blob.isReadOnly() || !blob.isChange()) continue;
                values.put(blob.getFieldName(), blob.getValue());
                continue;
            }
            if (v instanceof ViewGroup) {
                getBlobsChange((ViewGroup) v, values);
            }
        }
    }

    /**
     * Unlike getBlobsChange, this also counts read-only blob editors as changes.
     */
    private boolean isBlobsChange(ViewGroup vg) {
        if (vg == null) return false;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof EditorBlobRec) {
                if (((EditorBlobRec) v).isChange()) return true;
                continue;
            }
            if (v instanceof ViewGroup) {
                if (isBlobsChange((ViewGroup) v)) return true;
            }
        }
        return false;
    }

    /**
     * View mode is never dirty; otherwise the editors are compared with the snapshot from
     * cacheValues, or any blob change counts.
     */
    public boolean isValuesChange() {
        return (getPresenter().getMode() != CardMode.View &&
                (EditorsHelper.isValuesChange(cacheValues, rootBody) || isBlobsChange(rootBody)));
    }

    public long getDataId() {
        return getPresenter().getId();
    }

    /**
     * View creation checks this for null; most other methods dereference it directly, so it must
     * be available once data is shown.
     */
    protected abstract BaseCardPresenter<T> getPresenter();

    protected int getToolBarLayout() {
        return R.layout.app_bar_data_card;
    }

    /**
     * Adds one selector per one-to-many relation to rootClient. Because createViewFields calls
     * this right after clearing, the selectors sit above the fields; their clicks come back
     * through onOneToManyClick.
     */
    protected void createOneToMany(EditorsHelper.ViewId viewId, OneToManies.OneToMany oneToMany) {
        SelectorOneToMany selectorOneToMany = new SelectorOneToMany(getContext(), getPresenter().getMenu(),
                oneToMany, getPresenter().getIdRel(), this);
        rootClient.addView(selectorOneToMany, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    protected void createOneToManies(EditorsHelper.ViewId viewId) {
        if (getPresenter().getOneToManies() != null) {
            for (OneToManies.OneToMany oneToMany : getPresenter().getOneToManies()) {
                createOneToMany(viewId, oneToMany);
            }
        }
    }

    /**
     * The snapshot is taken only where the user can edit, which is the only case isValuesChange
     * compares it.
     */
    protected void cacheValues() {
        if (getPresenter().getMode() == CardMode.Edit || getPresenter().getMode() == CardMode.New) {
            cacheValues = EditorsHelper.cacheValues(rootBody);
        }
    }

    /**
     * Picks the editor in a fixed order: QR-code name, document name, foreign key (multi-select,
     * list box, card, or plain reference), token name, then the field type. Each chosen editor
     * takes one id from viewId. When no editor fits, the result is skipped, and visible fields are
     * listed in noViewFields as "Label (type)" lines. Without an activity it returns a result that
     * is neither skipped nor holds an editor.
     */
    private CreatedView createViewField(Field field, EditorsHelper.ViewId viewId, JSONObject data, Fields fields, StringBuilder noViewFields) {
        CreatedView result = new CreatedView();
        EditorInterface ei = null;
        if (getActivity() == null) {
            return result;
        }
        if (Fields.isQRCode(field.getName())) {
            ei = new EditorQCode(getActivity(), viewId.next());
        } else if (Fields.isDoc(field.getName())) {
            ei = new EditorDoc(getActivity(), viewId.next(), data.optString("IDDOCUSE"), data.optBoolean("LREADONLYPHOTO", false));
        } else if (field.getFkIdField() != null) {
            if (Fields.isMultySelect(field.getFkIdField().getName())) {
                // the record holds the chosen ids as "1,3"
                ArrayList<Object> ids = new ArrayList<>();
                // Splits on commas, trims, drops blank parts, and turns all-digit parts into Long
                // while keeping others as strings: "1, x,,3" becomes [1L, "x", 3L]. A digit run
                // beyond the Long range makes Long.valueOf throw NumberFormatException out of this
                // method.
                for (String id : data.optString(field.getFkIdField().getName()).split(","))
                    if (!id.trim().isEmpty()) ids.add(TextUtils.isDigitsOnly(id.trim()) ? (Object) Long.valueOf(id.trim()) : id.trim());
                ei = new EditorReferenceManyValues(getActivity(), viewId.next(), field.getFkIdField().getName(), ids).
                        refMenu(getPresenter().getRefMenu()).
                        idList(getPresenter().getIdList());
            } else {
                // All three single-reference editors start from the foreign key field's value for
                // the default reference id found in the data, and share the presenter's reference
                // menu and id list.
                if (field.getType() == Field.FieldTypes.webReferenceListBox) {
                    ei = new EditorReferenceListCard(getActivity(), getMvpDelegate(), viewId.next(), field.getFkIdField().getName(),
                            field.getFkIdField().getValueForRefkey(References.getRefFkIdDefault(data, field))).refMenu(getPresenter().getRefMenu()).
                            idList(getPresenter().getIdList());
                } else if (field.getType() == Field.FieldTypes.webReferenceCard) {
                    ei = new EditorReferenceCard(getActivity(), viewId.next(), field.getFkIdField().getName(),
                            field.getFkIdField().getValueForRefkey(References.getRefFkIdDefault(data, field))).refMenu(getPresenter().getRefMenu()).
                            idList(getPresenter().getIdList());
                } else {
                    ei = new EditorReference(getActivity(), viewId.next(), field.getFkIdField().getName(),
                            field.getFkIdField().getValueForRefkey(References.getRefFkIdDefault(data, field))).
                            refMenu(getPresenter().getRefMenu()).
                            idList(getPresenter().getIdList());
                }
            }
        } else if (Fields.isToken(field.getName())) {
            ei = new EditorTokenChips(getActivity(), viewId.next()).
                    setFkField(field.getName()).
                    setMultySelect(true);
        } else {
            switch (field.getType()) {
                case typeRowId:
                case typeString:
                case typeClob:
                    if (Fields.isTime(field)) {
                        ei = new EditorTime(getActivity(), viewId.next());
                    } else if (Fields.isTimeRange(field)) {
                        ei = new EditorTimeRange(getActivity(), viewId.next());
                    } else if (Fields.isPhone(field)) {
                        ei = EditorPhone.editorPhone(getActivity(), viewId.next());
                    } else if (Fields.isEmail(field)) {
                        ei = new EditorEmail(getActivity(), viewId.next());
                    } else {
                        // EditorTextMask.editorText's result is cast to EditorText for the extras
                        // below, so it must be one. Each name check is independent, so a name can
                        // match several of them.
                        ei = EditorTextMask.editorText(getActivity(), viewId.next());
                        if (Fields.isLink(field.getName())) {
                            ((EditorText) ei).hyperlink();
                        }
                        if (field.getName().equalsIgnoreCase("SFIRSTNAME")) {
                            ((EditorText) ei).daDataFirstName();
                        }
                        if (field.getName().equalsIgnoreCase("SSECONDNAME")) {
                            ((EditorText) ei).daDataSecondName();
                        }
                        if (field.getName().equalsIgnoreCase("STHIRDNAME")) {
                            ((EditorText) ei).daDataThirdName();
                        }
                        if (field.getName().equalsIgnoreCase("SDOCDEP")) {
                            ((EditorText) ei).daDataFms();
                        }
                        if (Fields.isAddress(field.getName())) {
                            ((EditorText) ei).daDataAddress();
                        }
                    }
                    break;
                case typeBoolean:
                case typeBoolRus:
                    ei = new EditorLogical(getActivity(), viewId.next());
                    break;
                case typeLong:
                case typeInteger:
                case typeByte:
                case typeShort:
                    // Integer-type fields named as colors get a color picker; others get a numeric
                    // editor that allows a sign only if the field is signed.
                    if (Fields.isColor(field.getName())) {
                        ei = new EditorColor(getActivity(), viewId.next());
                    } else {
                        ei = EditorText.integerEditorText(getActivity(), viewId.next(), field.isSigned());
                    }
                    break;
                case typeFloat:
                case typeDouble:
                    if (Fields.isColor(field.getName())) {
                        ei = new EditorColor(getActivity(), viewId.next());
                    } else if (Fields.isPercent(field.getName())) {
                        ei = new EditorPercent(getActivity(), viewId.next());
                    } else {
                        ei = EditorText.floatEditorText(getActivity(), viewId.next(), field.isSigned());
                    }
                    break;
                case typeTimestamp:
                    // The field name decides whether a timestamp edits date and time or the date
                    // only.
                    if (Fields.isDateTime(field.getName())) {
                        ei = new EditorDateTime(getActivity(), viewId.next());
                    } else {
                        ei = new EditorDate(getActivity(), viewId.next());
                    }
                    break;
                case typeBlob:
                    // This fragment is passed in as the blob listener, so the editor reads bytes
                    // through getBlobBytes and reports picked files to onSelectBlob.
                    ei = new EditorBlobRec(getActivity(), viewId.next(), this);
                    break;
                case webTypeMap:
                    ei = new EditorMap(viewId.next(), this);
                    break;
                case webTypeConfirmPermissionOnly:
                case webTypeConfirmPermission:
                    ei = new EditorConfirmPermission(viewId.next(), getActivity());
                    break;
                case webTypePhoneCalls:
                    ei = new EditorMultiPhone(getActivity(), viewId.next());
                    break;
                case webTypeCheckButton:
                    ei = new EditorLogicalButtons(getActivity(), viewId.next());
                    break;
                case webRatingControl:
                    ei = new EditorRating(getActivity(), viewId.next());
                    break;
                case webTypeCheckBox:
                    ei = new EditorCheckBox(getActivity(), viewId.next());
                    break;
                case webTypeTime:
                    ei = new EditorTime(getActivity(), viewId.next());
                    break;
                case webTypeDateTime:
                    ei = new EditorDateTime(getActivity(), viewId.next());
                    break;
                case webTypeDate:
                    ei = new EditorDate(getActivity(), viewId.next());
                    break;
                case webTypePhone:
                    ei = EditorPhone.editorPhone(getActivity(), viewId.next());
                    break;
                case webTypeCard:
                    ei = new EditorCard(getActivity(), viewId.next(), fields, this);
                    break;
                case webTypeDivider:
                    ei = new EditorDivider(getActivity(), viewId.next());
                    break;
            }
        }
        // Any type not matched above leaves ei null; hidden fields are skipped silently, and only
        // visible ones are reported to the user.
        if (ei == null) {
            if (field.isVisible()) {
                noViewFields.append(field.getLabel()).append(" (").append(field.getTypeName()).append(")\n");
            }
            result.isSkip = true;
        }
        result.editor = ei;
        return result;
    }

    /**
     * Registers the editor in allEditors (used after the build to connect values and load list
     * cards) and configures it from the field and data. A paired field is created and set up
     * recursively beside it, taking the next ids from the same viewId. A pair that has its own
     * pair nests another row.
     */
    private View initViewField(EditorInterface ei, List<EditorInterface> allEditors, StringBuilder noViewFields, Field field, EditorsHelper.ViewId viewId, JSONObject data, Fields fields) {
        allEditors.add(ei);
        ei.setField(field).
                fieldReadOnly(getPresenter().getMode() == CardMode.View || field.isReadOnly()).
                focusManager(this).
                webField(field.getWebField()).
                setLabel(field.getLabel()).
                setValue(ei.prepareValue(data, field)).
                setRequired(field.isRequired());
        boolean visible = field.isVisible();
        // With hide-empty on, a key stored as JSON null still counts as present, because
        // JSONObject.opt returns JSONObject.NULL rather than null.
        ei.setVisible(getPresenter().getDataJson().isHideEmptyFields() ?
                (data.opt(field.getName()) != null || field.getType().synthetical) && visible // синтетические поля показываются даже без значения
                : visible);

        // Read-only is applied after the value is set, in View mode or for read-only fields. A blob
        // field of a card whose menu allows editing takes a file in View mode too.
        if ((getPresenter().getMode() == CardMode.View && !(enableEditBlob && ei instanceof EditorBlobRec)) || field.isReadOnly()) {
            ei.readOnly();
        }
        // The hook runs after read-only and visibility are set but before page registration, so a
        // subclass that hides the editor here keeps it off its page.
        onAfterCreateField(field, ei);
        // Editors are registered with a page only while tabs are shown, which is when there is
        // more than one page. With a single page, every editor stays visible. A hidden editor is
        // left out, so that showing its page does not show it.
        if (webPages != null && webPages.getVisibility() == View.VISIBLE && ei.getVisible()) {
            List<EditorInterface> tabEditors = getPageListControls(getPresenter().getDataJson().getWebFields().getFieldPage(field));
            if (tabEditors != null) {
                tabEditors.add(ei);
            }
        }
        // A pair whose editor cannot be created is dropped, and the field is returned alone.
        if (field.getPairField()==null || field.getPairField().isSkip()) return ei.getRoot();
        else {
            CreatedView createdPair = createViewField(field.getPairField(), viewId, data, fields, noViewFields);
            if (createdPair.isSkip) return ei.getRoot();
            View pairView = initViewField(createdPair.editor, allEditors, noViewFields, field.getPairField(), viewId, data, fields);
            // Both halves share lpLeft with weight 1, so they split the width equally around a
            // 20dp spacer.
            LinearLayout rootHorizontal = new LinearLayout(getContext());
            rootHorizontal.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1f);
            rootHorizontal.addView(ei.getRoot(),lpLeft);
            rootHorizontal.addView(new View(getContext()),new LinearLayout.LayoutParams(App.dpToPx(20), LinearLayout.LayoutParams.WRAP_CONTENT));
            rootHorizontal.addView(pairView, lpLeft);
            return rootHorizontal;
        }
    }

    /**
     * Rebuilds the whole card: clears the body, shows the empty view when there is no record, adds
     * relation selectors, builds tabs, creates and places each field's editor, reports unsupported
     * fields, connects values, takes the change snapshot and applies the current tab. rootClient
     * stays invisible until the end, so partial layouts are not shown.
     */
    public void createViewFields() {
        hideProgress();
        rootClient.setVisibility(View.INVISIBLE);
        rootClient.removeAllViews();
        emptyData.setVisibility(getPresenter().isEmpty() ? View.VISIBLE : View.GONE);
        if (getPresenter().isEmpty()) return;
        // Editor ids start at record id times 1000, e.g. id 42 gives 42000, 42001 and so on; the
        // product is computed in long, but for ids above 2147483 it exceeds the int range and the
        // cast wraps.
        EditorsHelper.ViewId viewId = new EditorsHelper.ViewId((int) (getPresenter().getId() * 1000L));
        createOneToManies(viewId);
        Fields cfields;
        JSONObject data;
        try {
            // Works on the copy returned by clone, so onBeforeCreateViewFields can change the
            // list; a failure to read fields or data shows the error banner instead of a card.
            cfields = getPresenter().getFields().clone();
            data = getPresenter().getData();
        } catch (Exception e) {
            setError(ApiError.toString("Ошибка данных.", e));
            e.printStackTrace();
            return;
        }
        FieldsDescr.WebFields webFields = getPresenter().getDataJson().getWebFields();
        onBeforeCreateViewFields(cfields, data, webFields);
        if (webPages != null) {
            webPages.removeAllTabs();
            // Tabs appear only with two or more pages; with one page no editor is registered to a
            // page, so all stay visible.
            if (webFields.getPages().size() > 1) {
                webPages.setVisibility(View.VISIBLE);
                int color = DrawableUtils.primaryColor(getActivity());
                // AND keeps the primary color's RGB; for an opaque primary the alpha becomes 0x1A
                // for the ripple and 0x2E for the tab background.
                webPages.setTabRippleColor(ColorStateList.valueOf(color & 0x1AFFFFFF));
                webPages.setBackgroundColor(color & 0x2EFFFFFF);
                for (String pageName : webFields.getPages()) {
                    TabLayout.Tab pageTab = webPages.newTab().setText(pageName);
                    pageTab.setTag(new ArrayList<EditorInterface>());
                    webPages.addTab(pageTab);
                }
                webPages.addOnTabSelectedListener(this);
            } else {
                webPages.setVisibility(View.GONE);
            }
        }

        List<EditorInterface> editors = new ArrayList<>();
        StringBuilder noViewFields = new StringBuilder();
        // col counts cells filled in the current row, and cols is 1 or 2 from the screen's shape.
        int col = 0;
        int cols = 1;
        LinearLayout row = null;
        LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpLeft.weight = 0.5f;
        lpLeft.rightMargin = App.dpToPx(10);
        LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Point screen = App.getDisplaySize();
        float ratio = (float) screen.x / (float) screen.y;
        // Width over height above 1.5 gives two columns: 1920x1080 gives 1.78, so two; 1080x1920
        // gives 0.56, so one.
        if (ratio > 1.5) {
            cols = 2;
        }
        if (cols == 2) {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.BOTTOM);
            // Only in two-column mode does the right cell get half weight and a 10dp left margin,
            // matching lpLeft's 10dp right margin.
            lpRight.weight = 0.5f;
            lpRight.leftMargin = App.dpToPx(10);
        }
        int fieldCount = cfields.size();
        for (int i = 0; i < fieldCount; i++) {
            Field field = cfields.get(i);
            // Pair fields are shown next to their partner by initViewField, so they are not placed
            // on their own.
            if (field.isSkip() || field.isPairField()) continue;
            // The hook may return null for the default choice, a skipped CreatedView to omit the
            // field, an EditorInterface to be set up like a default one, or a ready View placed as
            // is without setup, page registration or value connection.
            Object source = onBeforeCreateField(viewId, field);
            if (source instanceof CreatedView && (((CreatedView) source).isSkip)) continue;
            EditorInterface ei = source instanceof EditorInterface ? (EditorInterface) source : null;
            View view = source instanceof View ? (View) source : null;
            if (source == null) {
                CreatedView created = createViewField(field, viewId, data, cfields, noViewFields);
                if (created.isSkip) continue;
                ei = created.editor;
            }
            if (ei != null) {
                view = initViewField(ei, editors, noViewFields, field, viewId, data, cfields);
            }
            // Top and Bottom go to the fixed bars. Client fills the full area and hides the scroll
            // view. Anything else goes into the scrolled body.
            switch (field.getAlignVertical()) {
                case Bottom:
                    rootBottom.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    break;
                case Top:
                    rootTop.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    break;
                case Client:
                    scrollView.setVisibility(View.GONE);
                    rootClientFull.setVisibility(View.VISIBLE);
                    rootClientFull.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    break;
                default:
                    if (cols == 2) {
                        row.addView(view, col == 0 ? lpLeft : lpRight);
                        // Once the row has two cells it is added and a new row starts; e.g. three
                        // fields give [f1, f2] and [f3, filler].
                        if (++col == cols) {
                            rootClient.addView(row, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            row = new LinearLayout(getContext());
                            row.setOrientation(LinearLayout.HORIZONTAL);
                            row.setGravity(Gravity.BOTTOM);
                            col = 0;
                        }
                    } else {
                        rootClient.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                    break;
            }
        }
        // A filler with the right cell's params keeps a lone last field at half width instead of
        // stretching across.
        if (cols == 2 && row.getChildCount() > 0) {
            row.addView(new View(getContext()), lpRight);
            rootClient.addView(row, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        if (noViewFields.length() > 0) {
            // The substring drops the last newline from the list of unsupported fields.
            setInfo("Не удается отобразить поля: \n" + noViewFields.substring(0, noViewFields.length() - 1));
        }
        // Connected values are resolved only after every editor exists, so an editor can read
        // fields created after it.
        for (EditorInterface ec : editors) {
            ec.getConnectFieldValue();
            if (ec instanceof EditorReferenceListCard) {
                ((EditorReferenceListCard) ec).loadData();
            }
        }
        // The snapshot is taken after connected values are filled in, so those values are not
        // counted as user edits.
        cacheValues();
        // Applies page visibility for the selected tab; onTabSelected returns at once when tabs
        // are hidden.
        if (webPages != null)
            onTabSelected(webPages.getTabAt(webPages.getSelectedTabPosition()));
        rootClient.setVisibility(View.VISIBLE);
    }

    protected void onBeforeCreateViewFields(List<Field> fields, JSONObject data, FieldsDescr.WebFields webFields) {
    }

    protected Object onBeforeCreateField(EditorsHelper.ViewId viewId, Field field) {
        return null;
    }

    /***
     * Обработка после создания поля
     * @param field
     * @param editor
     */
    protected void onAfterCreateField(Field field, EditorInterface editor) {

    }

    /**
     * Returns the editor list stored in a tab's tag, or null when there is no such tab.
     */
    private List<EditorInterface> getPageListControls(int idx) {
        if (webPages == null) return null;
        TabLayout.Tab tab = webPages.getTabAt(idx);
        return tab != null ? (List<EditorInterface>) tab.getTag() : null;
    }

    @Override
    public void focusRequest(EditorInterface ei) {
        if (webPages == null) return;
        int pageId;
        List<EditorInterface> children;
        for (pageId = 0; pageId < webPages.getTabCount(); pageId++) {
            children = getPageListControls(pageId);
            if (children != null && children.contains(ei)) {
                if (webPages.getSelectedTabPosition() != pageId) {
                    scrollTabToStart = false;
                    webPages.selectTab(webPages.getTabAt(pageId));
                }
                break;
            }
        }
    }

    /**
     * Inflates a fresh toolbar each call and shows each action the presenter lists. Refresh is
     * made INVISIBLE rather than GONE, so it keeps its space. The bar is attached if any action is
     * allowed, even when that action has no view in the layout; otherwise it is removed.
     */
    protected void initToolBar() {
        if (getActivity() == null) return;
        View root = View.inflate(getContext(), getToolBarLayout(), null);
        int[] actions = ViewUtils.getResourceArrayId(getActivity(), R.array.actions);
        boolean visible = false;
        for (int bidx : actions) {
            View view = root.findViewById(bidx);
            boolean p = getPresenter().getActions().contains(bidx);
            visible = visible || p;
            if (view == null) continue;
            if (bidx == R.id.actionRefresh) {
                view.setVisibility(p ? View.VISIBLE : View.INVISIBLE);
            } else {
                view.setVisibility(p ? View.VISIBLE : View.GONE);
            }
        }
        if (visible) {
            ((BaseActivity) getActivity()).setExpandedBar(root, this);
        } else {
            ((BaseActivity) getActivity()).setExpandedBar(null, null);
        }
    }

    @Override
    public void onOneToManyClick(Menus.Menu menu, OneToManies.OneToMany oneToMany, Id selectedId) {
        getPresenter().requestOneToMany(menu, oneToMany, selectedId);
    }

    @Override
    public boolean onClickAction(Row row, String on) {
        return false;
    }

    @Override
    public boolean onLongClickAction(Row row, String on) {
        return false;
    }

    /**
     * Returns whether the id was one of the shared actions. Delete and a refresh with unsaved
     * edits only ask a question; the refresh question carries the menu id, so the positive answer
     * in onShowMessage performs the refresh.
     */
    protected boolean runAction(int menuItemId) {
        boolean processed = true;
        switch (menuItemId) {
            case R.id.actionEdit:
                getPresenter().requestDataCardEdit();
                break;
            case R.id.actionAdd:
                getPresenter().requestDataCardNew();
                break;
            case R.id.actionDelete:
                messagesPresenter.show("isDeleteRecord", Integer.valueOf(-1));
                break;
            case R.id.actionRefresh:
                if (isValuesChange()) {
                    messagesPresenter.show("isValuesChange", menuItemId);
                } else {
                    getPresenter().refresh();
                }
                break;
            default:
                processed = false;
                break;
        }
        return processed;
    }

    /**
     * Builds the presenter's outgoing JSON from the current editor values; JSON errors reach the
     * caller.
     */
    public JSONObject prepareData() throws JSONException {
        return getPresenter().prepareData(EditorsHelper.checkValues(rootBody));
    }

    /**
     * Like the other overload, but merges into src; on a JSONException src itself is returned.
     */
    public JSONObject prepareData(JSONObject src) {
        JSONObject res = src;
        try {
            res = getPresenter().prepareData(EditorsHelper.checkValues(rootBody), src);
        } catch (JSONException ignore) {
        }
        return res;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (webPages == null || webPages.getVisibility() != View.VISIBLE) return;
        int i;
        List<EditorInterface> children;
        for (i = 0; i < webPages.getTabCount(); i++) {
            children = getPageListControls(i);
            if (children != null) {
                int visibility = webPages.getTabAt(i) == tab ? View.VISIBLE : View.GONE;
                for (EditorInterface ec : children) {
                    ec.getRoot().setVisibility(visibility);
                }
            }
        }
        if (scrollTabToStart) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        scrollView.smoothScrollTo(0, 0);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
        scrollTabToStart = true;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        onTabSelected(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public byte[] getBlobBytes(String fieldName) {
        try {
            JSONObject data = getPresenter().getData();
            if (getPresenter().getData() != null) {
                return Base64.decode(data.optString(fieldName), Base64.DEFAULT);
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * A file picked for a blob field of a card in View mode is saved at once.
     */
    @Override
    public void onSelectBlob(String fieldName, ru.alsano.utils.MimeUtils.UriInfo uriInfo) {
        if (getPresenter().getMode() == CardMode.View) getPresenter().saveBlob(fieldName, uriInfo);
    }

    @Override
    public void onShowMessage(String requestId, Object payLoad) {
        switch (requestId) {
            case "isValuesChange":
                messagesPresenter.showQuestion(getContext(), requestId, null,
                        "Данные не сохранены. Продолжить без сохранения?", "Не сохранять", "Отменить",
                        new MessagesPresenter.QuestionDialogCallback() {
                            @Override
                            public void onPositiveAnswer() {
                                if (!(payLoad instanceof Integer)) return;
                                int menuItemId = (Integer) payLoad;
                                switch (menuItemId) {
                                    case -1:
                                        finish();
                                        break;
                                    case R.id.actionRefresh:
                                        getPresenter().refresh();
                                        break;
                                }
                            }

                            @Override
                            public void onNegativeAnswer() {

                            }
                        });
                break;
            case "isDeleteRecord":
                messagesPresenter.showQuestion(getContext(), requestId, null, "Уверены? Удалить текущую запись?", "Удалить", "Отменить",
                        new MessagesPresenter.QuestionDialogCallback() {
                            @Override
                            public void onPositiveAnswer() {
                                getPresenter().deleteData();
                            }

                            @Override
                            public void onNegativeAnswer() {

                            }
                        });
                break;
            default:
                super.onShowMessage(requestId, payLoad);
        }
    }
}
