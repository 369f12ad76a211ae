/*
 * Shows a multi-step wizard for one menu, with one numbered tab per step and the current step's
 * page as a child fragment in the container. The presenter owns the steps and the current page,
 * and it drives the view through showPage, showData, progress and error calls. Tab switches and
 * the back button first ask the current page whether it has unsaved values. If it does, the switch
 * is vetoed and a question is shown, whose payload is a tab position or -1 for leaving. The
 * toolbar buttons and menu items are shown only for actions the presenter lists, and they are
 * greyed out while refreshing.
 */
package ru.alsano.ui.fragment.wizard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import mdw.tablefix.adapter.Id;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.alsano.R;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.Wizards;
import ru.alsano.component.patch.TabLayoutPatch;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.core.fragment.back.handle.BaseMvpFragment;
import ru.alsano.presentation.presenter.messages.MessagesPresenter;
import ru.alsano.presentation.presenter.wizard.WizardPagingPresenter;
import ru.alsano.presentation.view.base.WizardPagingView;
import ru.alsano.ui.fragment.base.BaseCardFragment;
import ru.alsano.utils.ViewUtils;

/**
 * OnChangeTab lets the fragment veto tab switches, and OnClickListener receives clicks from the
 * expanded toolbar built in initToolBar.
 */
public class WizardPagingFragment extends BaseMvpFragment implements WizardPagingView, TabLayoutPatch.OnChangeTab, View.OnClickListener {


    /**
     * Filled in through the presenter binder, which calls provideDataCardPagingPresenter. The rest
     * of the fragment reads it either directly or through getPresenter.
     */
    @InjectPresenter
    WizardPagingPresenter mPresenter;

    @BindView(R.id.rootBody)
    protected LinearLayout rootBody;
    @BindView(R.id.wizardTabs)
    TabLayoutPatch wizardTabs;
    @BindView(R.id.data_pager_container)
    FrameLayout dataPagerContainer;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_data)
    ConstraintLayout emptyData;
    @BindView(R.id.infoData)
    TextView infoData;
    /**
     * Set in onCreateView and released in onDestroyView. After the release, the bound view fields
     * are null.
     */
    Unbinder unbinder;

    /**
     * The menu is found again by the ids that newInstance keeps in the arguments, with the id, so
     * a fragment that the system restores gets them too.
     */
    @ProvidePresenter
    WizardPagingPresenter provideDataCardPagingPresenter() {
        // getArguments() is only set by newInstance, so a fragment created another way would fail
        // here. A missing "id" entry gives null from getSerializable, and the cast passes that
        // null on.
        return new WizardPagingPresenter(ModelData.getMenus().getById(getArguments().getLong("moduleId"), getArguments().getLong("menuId")), (Id) getArguments().getSerializable("id"));
    }

    /**
     * The system needs the empty constructor to recreate the fragment, so all state must come from
     * the arguments.
     */
    public WizardPagingFragment() {
    }


    /**
     * The menu's ids and the id go into the arguments Bundle; the presenter provider is the only
     * reader.
     */
    public static WizardPagingFragment newInstance(Menus.Menu menu, Id id) {
        WizardPagingFragment fragment = new WizardPagingFragment();
        Bundle args = new Bundle();
        args.putLong("moduleId", menu.getIdModule());
        args.putLong("menuId", menu.getId());
        args.putSerializable("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes onPrepareOptionsMenu run, and that method also rebuilds the expanded toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNoSubtitle(true);
        View view = inflater.inflate(R.layout.fragment_wizard_card_paging, container, false);
        unbinder = ButterKnife.bind(this, view);
        swipeRefreshLayout.setColorSchemeResources(R.color.material_color_green_400,
                R.color.material_color_pink_300,
                R.color.material_color_teal_300,
                R.color.material_color_deep_orange_300);
        // Builds tabs from whatever the presenter holds at this point; showData builds them again
        // once data is shown.
        createPages();
        // The change-tab listener is attached only after createPages, so the initial tab selection
        // happens before the fragment is registered.
        wizardTabs.setOnChangeTab(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field. A second call on the same binding throws.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // The payload -1 tells onShowMessage to finish on a positive answer instead of opening a
        // page. Returning true keeps the back press from going further.
        if (isValuesChange()) {
            messagesPresenter.show("isValuesChange", -1);
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        initToolBar();

        super.onPrepareOptionsMenu(menu);
        // Each action id in R.array.actions that exists in the menu is shown only if the presenter
        // lists it. Ids missing from the menu are skipped.
        int[] actions = ViewUtils.getResourceArrayId(getActivity(), R.array.actions);
        MenuItem m;
        for (int action : actions) {
            m = menu.findItem(action);
            if (m != null) {
                m.setVisible(getPresenter().getActions().contains(action));
            }
        }
        BaseActivity a = ((BaseActivity) getActivity());
        if (a != null) {
            // While refreshing, all three calls get false, so the menu, expanded bar and action
            // button are off. When not refreshing, the menu also depends on a.isEnabledActions().
            // The action button is hidden in every case.
            ViewUtils.setEnableMenu(a.isEnabledActions() && !swipeRefreshLayout.isRefreshing(), menu);
            a.setExpandedBarEnabled(!swipeRefreshLayout.isRefreshing());
            a.enableActionButton(!swipeRefreshLayout.isRefreshing());
            a.showActionButton(false);
        }
    }

    protected void initToolBar() {
        if (getActivity() == null)
            return;
        // A new bar view is inflated on each call, so visibility is worked out from scratch every
        // time.
        View v = View.inflate(getContext(), R.layout.app_bar_wizard_paging, null);

        View a;
        // Массив действий для текущего меню
        int[] actions = ViewUtils.getResourceArrayId(getActivity(), R.array.actions);
        // Есть ли видимые итемы: не должны показываться итемы, которые ссылаются на не активные действия
        boolean showItems = false;
        for (int action : actions) {
            a = v.findViewById(action);
            boolean isVisible = getPresenter().getActions().contains(action);
            showItems = showItems || isVisible;

            if (a != null) {
                if (action == R.id.actionRefresh)
                    //Кнопку обновить не убираем никогда, только скрываем
                    a.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                else
                    //Остальные убираем
                    a.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
        // Example: if the presenter lists none of the array's actions, showItems stays false and
        // the expanded bar is removed by passing nulls. If it lists any, the bar is installed with
        // this fragment as its click listener.
        if (showItems) {
            ((BaseActivity) getActivity()).setExpandedBar(v, this);
        } else {
            ((BaseActivity) getActivity()).setExpandedBar(null, null);
        }

    }

    /**
     * Only a BaseCardFragment page can report unsaved values. Any other page, or no page at all,
     * counts as unchanged, so no question is asked.
     */
    private boolean isValuesChange() {
        Fragment currentPage = currentPage();
        if (currentPage instanceof BaseCardFragment) {
            return ((BaseCardFragment) currentPage).isValuesChange();
        }
        return false;
    }


    protected WizardPagingPresenter getPresenter() {
        return mPresenter;
    }


    @Override
    public void onShowMessage(String messageId, Object payLoad) {
        switch (messageId) {
            case "isValuesChange":
                messagesPresenter.showQuestion(getContext(), messageId, null,
                        "Данные не сохранены. Продолжить без сохранения?", "Не сохранять", "Отменить",
                        new MessagesPresenter.QuestionDialogCallback() {
                            @Override
                            public void onPositiveAnswer() {
                                // The payload comes from onBackPressed (-1) or onCanChangeTab (a
                                // tab position). A non-Integer payload does nothing, and a
                                // negative answer leaves the user where they were.
                                if (payLoad instanceof Integer) {
                                    int tab = (int) payLoad;
                                    if (tab == -1)
                                        finish();
                                    else mPresenter.showPage(tab);
                                }
                            }

                            @Override
                            public void onNegativeAnswer() {

                            }
                        });
                break;
            default:
                super.onShowMessage(messageId, payLoad);
        }
    }

    /**
     * Uses the same "wizardCurPage" tag under which instanceFragment adds pages. Returns null when
     * the fragment is detached.
     */
    private Fragment currentPage() {
        Fragment fragment = null;
        if (getActivity() != null) {
            fragment = getChildFragmentManager().findFragmentByTag("wizardCurPage");
        }
        return fragment;
    }

    /**
     * A null wizard or a detached fragment removes the current page and leaves the container
     * empty. Otherwise a list step gets a rows fragment with the presenter's id, and any other
     * step gets a card fragment with idRel. Using replace with the fixed tag keeps a single page
     * in the container.
     */
    private void instanceFragment(Wizards.Wizard wizard) {
        FragmentManager fm = getChildFragmentManager();
        if (wizard == null || getActivity() == null) {
            Fragment fragment = fm.findFragmentByTag("wizardCurPage");
            if (fragment != null)
                fm.beginTransaction().remove(fragment).commit();
            return;
        }
        BaseMvpFragment fragment = wizard.isList() ? WizardCardRowsFragment.newInstance(mPresenter.getMenu(), getPresenter().getDataJson(), wizard, getPresenter().getId())
                : WizardCardFragment.newInstance(mPresenter.getMenu(), wizard, getPresenter().getDataJson(), getPresenter().getIdRel());

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.data_pager_container, fragment, "wizardCurPage");
        transaction.commit();
    }

    @Override
    public boolean onCanChangeTab(TabLayout.Tab tab, TabLayout.Tab newTab) {
        // Returning false vetoes the switch. The dialog's positive answer then shows the page
        // stored in the payload.
        if (isValuesChange()) {
            messagesPresenter.show("isValuesChange", tab.getPosition());
            return false;
        }
        return true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only informs the presenter; the child fragment is swapped in showPage.
        mPresenter.showPage(tab.getPosition());
    }

    @Override
    public void showPage(int page) {
        // If the presenter has no wizard for this page, instanceFragment clears the container
        // while the tab is still selected.
        Wizards.Wizard wizard = mPresenter.getWizard(page);
        instanceFragment(wizard);
        wizardTabs.selectTab(wizardTabs.getTabAt(page), true, true);
    }

    private void createPages() {
        // Clearing first stops repeated calls, such as from onCreateView and showData, from adding
        // the tabs twice.
        wizardTabs.removeAllTabs();
        for (int i = 0; i < getPresenter().getWizardSize(); i++) {
            Wizards.Wizard wizard = getPresenter().getWizard(i);
            // The number is taken before the tab is added. Example: with two tabs already present,
            // a step named Address is labelled "3. Address".
            wizardTabs.addTab(wizardTabs.newTab().setText(wizardTabs.getTabCount() + 1 + ". " + wizard.getName()));
        }
        wizardTabs.selectTab(wizardTabs.getTabAt(mPresenter.getCurPage()), true, true);
    }

    @Override
    public void showProgress() {
        ViewUtils.setRefreshMask(true, getView());
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }

    @Override
    public void hideProgress() {
        ViewUtils.setRefreshMask(false, getView());
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }


    @Override
    public void _showError(String message) {
        // Progress is always stopped. A null message only clears the info banner.
        hideProgress();
        if (message != null) {
            App.showInfo(getActivity(), message, App.ShowInfoType.CriticalError);
        } else {
            App.hideInfo();
        }
    }

    @Override
    public void hideError() {
        App.hideInfo();
    }

    @Override
    public void setInfo(String message) {
    }

    @Override
    public void setError(String message) {
        // A non-null message shows red text over the empty-data panel. Null hides both but keeps
        // their space, because INVISIBLE is used rather than GONE.
        if (message != null) {
            hideProgress();
            infoData.setVisibility(View.VISIBLE);
            infoData.setBackgroundColor(Color.RED);
            infoData.setText(message);
            emptyData.setVisibility(View.VISIBLE);
        } else {
            infoData.setVisibility(View.INVISIBLE);
            emptyData.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showData() {
        setHasOptionsMenu(false);

        // The tabs are rebuilt from the loaded data, and the current page is then requested from
        // the presenter, so the child fragment matches the new tabs.
        createPages();
        getPresenter().showPage(getPresenter().getCurPage());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the refresh button is handled here. Other toolbar views that use this listener are
        // ignored.
        if (id == R.id.actionRefresh) {
            mPresenter.loadData();
        }
    }

    public void refreshData(long id) {
        mPresenter.refreshData(id);
    }
}
