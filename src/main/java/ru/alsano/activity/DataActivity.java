/*
 * Shows one menu item's data. The start overloads pack module, menu, list and record identifiers
 * into Intent extras, and onCreate reads them back and resolves the Menus.Menu. For the Office app
 * type onCreate also checks authorization, then initView picks the first fragment by menu type and
 * record id. Event-bus subscribers later open filters, cards, wizards and other activities through
 * setfragment or addfragment. The PreloadRefsView callbacks toggle the loadingProgress overlay,
 * and isEnabledActions reports false while it is visible. Menus flagged as modal lists are routed
 * to DataPopupActivity by every start overload that takes a Menu.
 */
package ru.alsano.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.zagum.expandicon.ExpandIconView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mdw.tablefix.adapter.Id;

import moxy.presenter.InjectPresenter;

import org.greenrobot.eventbus.Subscribe;

import ru.alsano.R;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.data.CardData;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.component.patch.AppBarLayoutAutoExpand.AppBarLayoutAutoExpand;
import ru.alsano.component.patch.ToolbarPatch;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseDataActivity;
import ru.alsano.events.EventDoc;
import ru.alsano.events.EventsAction;
import ru.alsano.events.EventsDataCard;
import ru.alsano.events.EventsFilter;
import ru.alsano.events.EventsOneToMany;
import ru.alsano.events.EventsReference;
import ru.alsano.presentation.presenter.preloadrefs.PreloadRefsPresenter;
import ru.alsano.presentation.view.preloadrefs.PreloadRefsView;
import ru.alsano.ui.fragment.action.ActionFragment;
import ru.alsano.ui.fragment.data.DataCardFragment;
import ru.alsano.ui.fragment.data.DataCardPagingFragment;
import ru.alsano.ui.fragment.data.DataRowsFragment;
import ru.alsano.ui.fragment.filter.FilterFragment;
import ru.alsano.ui.fragment.wizard.WizardDataCardPagingFragment;
import ru.alsano.ui.fragment.wizard.WizardPagingFragment;
import ru.alsano.utils.GraphicUtils;

public class DataActivity extends BaseDataActivity implements FragmentManager.OnBackStackChangedListener, PreloadRefsView {
    @BindView(R.id.toolbar) ToolbarPatch toolbar;
    @BindView(R.id.app_bar_bot) FrameLayout appBarBot;
    @BindView(R.id.app_bar_expanded) FrameLayout appBarExpanded;
    @BindView(R.id.toolbar_layout) CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.app_bar) AppBarLayoutAutoExpand appBar;
    @BindView(R.id.content_container) RelativeLayout contentContainer;
    @BindView(R.id.app_bar_fab) FloatingActionButton appBarFab;
    @BindView(R.id.appBarExpandIcon) ExpandIconView appBarExpandIcon;
    @BindView(R.id.refreshMask) FrameLayout refreshMask;
    @BindView(R.id.progressLabel) TextView progressLabel;
    @BindView(R.id.progressCircular) ProgressBar progressCircular;
    @BindView(R.id.loadingProgress) RelativeLayout loadingProgress;
    Unbinder unbinder;

    /**
     * Assigned by DataActivity$$PresentersBinder, so this field must not become private.
     */
    @InjectPresenter PreloadRefsPresenter mPreloadPresenter;

    /**
     * Resolved in onCreate before super.onCreate; a null result closes the activity, so later code
     * assumes it is set.
     */
    Menus.Menu menu;
    /**
     * 0 when launched through the itemId overload; onCreate then fills it from the menu it finds.
     */
    long menuId; //Id пункта меню
    boolean isWizard;
    long moduleId; //Id приложения
    /**
     * 0 when the "listId" extra is absent, as in the first two start overloads.
     */
    long idList; //Id списка
    /**
     * An id() of 0 makes initView show the row list; any other value opens the card pager at that
     * record.
     */
    Id id; //Id ключсодержащего поля
    /**
     * Only the itemId start overload supplies this value and the filter below; other launches
     * leave both null.
     */
    EventsReference.EventReferenceValue refereceValue;
    String refereceFilter;

    /**
     * Supplied only by the four-argument start overload and used for the CardOnly card in
     * initView.
     */
    String rowData;

    /**
     * Dereferences menu, so it is only safe after onCreate has passed its null check.
     */
    protected String title() { return menu.getName(); }

    /**
     * Sends itemId rather than menuId, so onCreate looks the menu up with getByIdItem. It always
     * opens DataActivity with isWizard false, never the popup.
     */
    public static void start(android.app.Activity context, long moduleId, long itemId, EventsReference.EventReferenceValue value, String filterQuery) {
        context.startActivity(new Intent(context, DataActivity.class)
                .putExtra("refereceValue", value)
                .putExtra("refereceFilter", filterQuery)
                .putExtra("isWizard", false).putExtra("moduleId", moduleId).putExtra("itemId", itemId));
    }

    /**
     * Example: a menu with isModalList true starts DataPopupActivity carrying the same module,
     * menu and wizard extras.
     */
    public static void start(Context context, Menus.Menu menu) {
        Class activity = menu.isModalList() ? DataPopupActivity.class : DataActivity.class;
        context.startActivity(new Intent(context, activity).putExtra("isWizard", menu.isWizard()).putExtra("moduleId", menu.getIdModule()).putExtra("menuId", menu.getId()));
    }

    /**
     * Starts from the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * required.
     */
    public static void start(long idList, Menus.Menu menu) {
        Class activity = menu.isModalList() ? DataPopupActivity.class : DataActivity.class;
        App.getContext().startActivity(new Intent(App.getContext(), activity).putExtra("isWizard", menu.isWizard()).putExtra("moduleId", menu.getIdModule()).putExtra("menuId", menu.getId()).putExtra("listId", idList).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Id travels as a Serializable extra and is read back with getSerializableExtra in onCreate.
     */
    public static void start(long idList, Menus.Menu menu, Id id, String rowData) {
        Class activity = menu.isModalList() ? DataPopupActivity.class : DataActivity.class;
        App.getContext().startActivity(new Intent(App.getContext(), activity).putExtra("isWizard", menu.isWizard()).putExtra("moduleId", menu.getIdModule()).putExtra("menuId", menu.getId()).putExtra("listId", idList).putExtra("id", id).putExtra("rowData", rowData).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Extras and the menu are resolved before super.onCreate so that getThemeResId (reads
        // moduleId) and title (reads menu) already have values if the base class calls them during
        // its own onCreate.
        id = Id.idOrEmp((Id) getIntent().getSerializableExtra("id"));
        menuId = getIntent().getLongExtra("menuId", 0);
        moduleId = getIntent().getLongExtra("moduleId", 0);
        isWizard = getIntent().getBooleanExtra("isWizard", false);
        idList = getIntent().getLongExtra("listId", 0);
        refereceValue = (EventsReference.EventReferenceValue) getIntent().getSerializableExtra("refereceValue");
        refereceFilter = getIntent().getStringExtra("refereceFilter");
        rowData = getIntent().getStringExtra("rowData");
        // Example: start(ctx, 5, 42, value, filter) sends no menuId, so the menu is looked up as
        // getByIdItem(5, 42) and menuId is copied from the result when one is found.
        if (menuId == 0) {
            menu = ModelData.getMenus().getByIdItem(moduleId, getIntent().getLongExtra("itemId", 0));
            if (menu != null) {
                menuId = menu.getId();
            }
        } else {
            menu = ModelData.getMenus().getById(moduleId, menuId);
        }
        super.onCreate(savedInstanceState);
        // Authorization is checked before the menu check, so it also runs for launches that end in
        // the not-found branch.
        if(App.appType() == App.AppType.Office) {
            Authorize.checkAuthorize();
        }
        // Finishing inside onCreate skips the rest of the lifecycle, so initView and onPostCreate
        // never run with a null menu.
        if (menu == null) {
            finish();
            App.showToast("Пункт меню не найден!", false);
            return;
        }
        // In the Office app an unauthorized user may only stay on menus marked as free zone.
        if (App.appType() == App.AppType.Office && !Authorize.isAuthorize() && !menu.isFreeZone()) {
            finish();
            return;
        }
        // Fragments are created only on first creation; after a recreation the FragmentManager
        // restores the previous ones.
        initView(savedInstanceState == null);
    }

    /**
     * Sets the layout, binds views, sets up the toolbar and chooses the first fragment;
     * DataPopupActivity overrides all of this.
     */
    protected void initView(boolean needInitFragments) {
        setContentView(R.layout.activity_data);
        unbinder = ButterKnife.bind(this);
        // Expand button is shown only for the Office app type; onPostCreate may hide it again.
        showExpandButton(App.appType() == App.AppType.Office);

        // The spinner drawable is built from colorPrimaryReso with a size argument of 64.
        progressCircular.setIndeterminateDrawable(GraphicUtils.createCicle(getResources().getColor(R.color.colorPrimaryReso), 64));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Registered for back-stack changes, although onBackStackChanged here does nothing.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        if (needInitFragments) {
            // Menu type is checked before the record id. CardOnly edits an empty-id card with
            // rowData, NewCard creates one, and otherwise id 0 gives the row list. Example: a list
            // menu launched with id 17 opens DataCardPagingFragment at record 17.
            if (menu.getMenuType() == Menus.MenuType.CardOnly) {
                setfragment(DataCardFragment.newInstanceEdit(getCardClass(null), new CardData(menu).id(Id.empId).idList(idList).rowData(rowData)));
            } else if (menu.getMenuType() == Menus.MenuType.NewCard) {
                setfragment(DataCardFragment.newInstanceNew(getCardClass(null), new CardData(menu).id(Id.empId).idList(idList)));
            } else if (id.id() == 0) {
                setfragment(DataRowsFragment.newInstance(getListClass(), menu, idList, refereceValue, refereceFilter));
            } else {
                setfragment(DataCardPagingFragment.newInstance(getCardPagingClass(), menu, id, idList));
            }
        }

        setTitle(title());
    }

    /**
     * Runs after onCreate, so these calls override the expand-button choice made in initView.
     */
    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (isWizard) {
            showExpandButton(false);
        }

        if (menu.isModalList()) {
            showExpandButton(false);
        }
    }

    @Override protected void onDestroy() {
        // The presenter is told to hide progress before base-class teardown.
        mPreloadPresenter.hideProgress();
        super.onDestroy();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public int getThemeResId() {
        if (App.appType() == App.AppType.Office) {
            // Theme depends on moduleId, which onCreate reads before super.onCreate.
            return ModelData.getModules().getThemeId(moduleId);
        } else {
            return super.getThemeResId();
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public void finish() {
        super.finish();
    }

    /**
     * The three class hooks let subclasses substitute fragment classes; DataPopupActivity replaces
     * only the list class.
     */
    protected Class<? extends DataCardPagingFragment> getCardPagingClass() { return DataCardPagingFragment.class; }

    /**
     * A null argument falls back to DataCardFragment; otherwise the class carried by the event is
     * used.
     */
    protected Class<? extends DataCardFragment> getCardClass(Class<? extends DataCardFragment> card) { return card == null ? DataCardFragment.class : card; }

    protected Class<? extends DataRowsFragment> getListClass() { return DataRowsFragment.class; }

    @Override public void onBackStackChanged() {}

    /**
     * invalidateOptionsMenu makes the options menu refresh while isEnabledActions changes value.
     */
    @Override public void showProgress() {
        loadingProgress.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    @Override public void hideProgress() {
        loadingProgress.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    /**
     * A null message only hides the overlay and shows nothing.
     */
    @Override public void showCriticalError(String message) {
        hideProgress();
        if (message != null) {
            App.showError(DataActivity.this, message);
        }
    }

    @Override public void _showError(String message) { App.showInfo(DataActivity.this, message, App.ShowInfoType.ErrorShort); }

    /**
     * Actions are disabled exactly while the loading overlay is visible.
     */
    @Override public boolean isEnabledActions() { return loadingProgress.getVisibility() != View.VISIBLE; }

    @Subscribe public void onRequestFilterEvent(EventsFilter.EventFilterRequest event) { addfragment(FilterFragment.newInstance(event.menu)); }

    /**
     * Events belonging to another menu id are ignored. EditCard and CardOnly menus go through
     * setfragment, all other types through addfragment.
     */
    @Subscribe public void onDataCardOpenModalEvent(EventsDataCard.EventDataCardOpenModal event) {
        if (event.data.menu().getId() != menuId) return;
        if (event.data.menu().getMenuType() == Menus.MenuType.EditCard || event.data.menu().getMenuType() == Menus.MenuType.CardOnly) {
            setfragment(DataCardFragment.newInstanceModal(getCardClass(event.clazz), event.data));
        } else {
            addfragment(DataCardFragment.newInstanceModal(getCardClass(event.clazz), event.data));
        }
    }

    /**
     * Wizard menus open a wizard at ids[position]. Otherwise the pager gets the whole id list plus
     * the position, so it can move between records.
     */
    @Subscribe public void onOpenDataCardEvent(EventsDataCard.EventDataCardOpen event) {
        if (event.menu.getId() != menuId) return;
        if (isWizard) {
            addfragment(WizardPagingFragment.newInstance(event.menu, event.ids.get(event.position)));
        } else {
            DataCardPagingFragment fragment = DataCardPagingFragment.newInstance(getCardPagingClass(), event.ids, idList, event.position, event.menu, refereceValue, event.dataJson);
            if (event.menu.getMenuType() == Menus.MenuType.EditCard || event.menu.getMenuType() == Menus.MenuType.CardOnly) {
                setfragment(fragment);
            } else {
                addfragment(fragment);
            }
        }
    }

    /**
     * Unlike the two handlers above, this handler and the edit handler below do not compare the
     * event's menu with menuId.
     */
    @Subscribe public void onOpenWizardListDataCardEvent(EventsDataCard.EventWizardListDataCardOpen event) {
        addfragment(WizardDataCardPagingFragment.newInstance(event.menu, event.idList, event.ids, event.position));
    }

    @Subscribe public void onEditDataCardEvent(EventsDataCard.EventDataCardEdit event) {
        addfragment(DataCardFragment.newInstanceEdit(getCardClass(event.clazz), event.data));
    }

    /**
     * The choice follows the event menu's wizard flag, not this screen's isWizard.
     */
    @Subscribe public void onNewDataCardEvent(EventsDataCard.EventDataCardNew event) {
        if (event.data.menu().isWizard()) {
            addfragment(WizardPagingFragment.newInstance(event.data.menu(), event.data.id()));
        } else {
            addfragment(DataCardFragment.newInstanceNew(getCardClass(event.clazz), event.data));
        }
    }

    /**
     * Opens a separate activity and passes this screen's title along.
     */
    @Subscribe public void onOpenOneToManyEvent(EventsOneToMany.EventOneToManyOpen event) { OneToManyActivity.start(this, event.menu.getIdModule(), event.menu.getId(), event.oneToMany.getId(), event.id, title()); }

    @Subscribe public void onOpenDocEvent(EventDoc.EventOpenDoc event) {
        // Uses this screen's moduleId, not one taken from the event.
        DocActivity.start(this, moduleId, event.docId, event.docType, event.readOnly, title());
    }

    @Subscribe public void onActionParamsEvent(EventsAction.EventActionParams event) {
        ActionFragment.runAction(this, event.action, event.record);
    }
}
