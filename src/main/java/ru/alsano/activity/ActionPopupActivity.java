/*
 * Shows one menu action in a screen styled with AppThemeDialog. start puts the action's module,
 * menu and action ids, a uuid and an optional record into the intent. onCreate resolves the ids
 * back to a Menus.Menu and an Actions.Action through ModelData, and initView shows an
 * ActionFragmentPopup built from them. The activity is also the PreloadRefsView of its injected
 * presenter: it shows a loading overlay while the presenter reports progress and refuses actions
 * until the overlay hides. A missing menu or action finishes the screen before any view is bound,
 * as does an Office build that lacks authorization for a menu outside the free zone.
 */
package ru.alsano.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import mdw.tablefix.adapter.Id;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.component.patch.AppBarLayoutAutoExpand.AppBarLayoutAutoExpand;
import ru.alsano.component.patch.ToolbarPatch;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseDataActivity;
import ru.alsano.presentation.presenter.preloadrefs.PreloadRefsPresenter;
import ru.alsano.presentation.view.preloadrefs.PreloadRefsView;
import ru.alsano.ui.fragment.action.ActionFragmentPopup;
import ru.alsano.utils.GraphicUtils;

public class ActionPopupActivity extends BaseDataActivity implements FragmentManager.OnBackStackChangedListener, PreloadRefsView{
    /**
     * Resolved in onCreate from the intent ids; title() reads its name, so it must be non-null
     * before initView runs.
     */
    Menus.Menu menu;
    @BindView(R.id.app_bar)
    AppBarLayoutAutoExpand appBar;
    @BindView(R.id.app_bar_bot)
    FrameLayout appBarBot;
    @BindView(R.id.app_bar_expanded)
    FrameLayout appBarExpanded;
    @BindView(R.id.content_container)
    RelativeLayout contentContainer;
    @BindView(R.id.refreshMask)
    FrameLayout refreshMask;
    @BindView(R.id.progressLabel)
    TextView progressLabel;

    long menuId;
    long moduleId;
    long actionId;
    Actions.Action action;
    long uuid;
    @BindView(R.id.toolbar)
    ToolbarPatch toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.progressCircular)
    ProgressBar progressCircular;
    @BindView(R.id.loadingProgress)
    RelativeLayout loadingProgress;
    @InjectPresenter
    PreloadRefsPresenter mPreloadPresenter;

    JSONObject record;
    Id id;
    Unbinder unbinder;

    /**
     * The record travels as JSON text, or as a null extra when there is none; onCreate parses it
     * back.
     */
    public static void start(Context context, Actions.Action action, long uuid, JSONObject record) {
        context.startActivity(new Intent(context, ActionPopupActivity.class)
                .putExtra("moduleId", action.getParentMenu().getIdModule())
                .putExtra("menuId", action.getParentMenu().getId())
                .putExtra("actionId", action.getId())
                .putExtra("uuid", uuid)
                .putExtra("record", record == null ? null : record.toString()));
    }

    protected String title() {
        return menu.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The ids are read and the menu is looked up before super.onCreate; an absent extra reads
        // as 0.
        menuId = getIntent().getLongExtra("menuId", 0);
        moduleId = getIntent().getLongExtra("moduleId", 0);
        actionId = getIntent().getLongExtra("actionId", 0);
        uuid = getIntent().getLongExtra("uuid", 0);
        menu = ModelData.getMenus().getById(moduleId, menuId);

        super.onCreate(savedInstanceState);
        // Office builds re-check authorization here, before the isAuthorize test below relies on
        // it.
        if (App.appType() == App.AppType.Office)
            Authorize.checkAuthorize();
        if (menu == null) {
            finish();
            App.showToast("Пункт меню не найден!", false);
            return;
        }
        // Without authorization, only free-zone menus may open; other menus close quietly without
        // a toast.
        if (App.appType() == App.AppType.Office && !Authorize.isAuthorize() && !menu.isFreeZone()) {
            finish();
            return;
        }
        action = menu.getActions().find(actionId);
        if (action == null) {
            finish();
            App.showToast("Действие не найдено!", false);
            return;
        }

        // A null or malformed record string makes parsing throw; the exception is ignored, so
        // record stays null, which matches what start sends when no record is given.
        try {
            record = new JSONObject(getIntent().getStringExtra("record"));
        } catch (Exception e) {
        }

        // Passes true only on a first start, not when the activity is recreated from saved state.
        initView(savedInstanceState == null);
    }

    protected void initView(boolean create) {
        setTitle(title());

        setContentView(R.layout.activity_action_popup);
        // The unbinder is kept so that onDestroy can clear the bound fields; it stays null if
        // onCreate returned early.
        unbinder = ButterKnife.bind(this);
        // Replaces the spinner drawable with one from GraphicUtils.createCicle, given Color.WHITE
        // and 64.
        progressCircular.setIndeterminateDrawable(GraphicUtils.createCicle(Color.WHITE, 64));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The fragment gets the uuid, the resolved action and the record, which may be null.
        setfragment(ActionFragmentPopup.newInstance(uuid, action, record));
        // The title is set again once the toolbar has been installed as the action bar, so the
        // toolbar shows the menu name.
        setTitle(title());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate, when the layout exists, and passes false to the base class's
        // showExpandButton.
        showExpandButton(false);
    }

    @Override
    protected void onDestroy() {
        // The presenter is told to hide progress before the base class tears the activity down.
        mPreloadPresenter.hideProgress();
        super.onDestroy();
        // views are not bound when onCreate finished early
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onBackStackChanged() {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves the same as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void showProgress() {
        // The options menu is rebuilt so it can reflect the new isEnabledActions result.
        loadingProgress.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    @Override
    public void hideProgress() {
        loadingProgress.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    @Override
    public void showCriticalError(@Nullable String source) {
        // The overlay is hidden first; a null source only hides progress and shows no error.
        hideProgress();
        if (source != null)
            App.showError(this, source);
    }

    @Override
    public void _showError(String source) {
        App.showInfo(this, source, App.ShowInfoType.ErrorShort);
    }

    @Override
    public boolean isEnabledActions() {
        // Actions are enabled unless the overlay is VISIBLE, so both GONE and INVISIBLE count as
        // enabled.
        return loadingProgress.getVisibility() != View.VISIBLE;
    }

    @Override
    public int getThemeResId() {
        return R.style.AppThemeDialog;
    }

}
