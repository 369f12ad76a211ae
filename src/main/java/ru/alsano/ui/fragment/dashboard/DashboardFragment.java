/*
 * Renders a dashboard screen from JSON held by DashboardPresenter, with MenuPresenterDashboard
 * loading the menu side. showMenu finds the menu item named by the fragment arguments and calls
 * dashboardPresenter.init, and showData then calls createAdapter, which parses the JSON into a
 * Dashboard and rebuilds contentLayout row by row, placing each widget at a computed x offset and
 * width. Cell clicks open a script activity, switch the selected list or run a menu action.
 * Pull-to-refresh reloads through the menu presenter, and EventBus events for login and list
 * refresh reset or reload the screen.
 */
package ru.alsano.ui.fragment.dashboard;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import ru.alsano.R;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.model.Dashboard;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.component.dashbord.DashboardCardLayout;
import ru.alsano.component.dashbord.DashboardIdListSelector;
import ru.alsano.component.dashbord.DashboardListButton;
import ru.alsano.component.dashbord.DashboardListHorizontal;
import ru.alsano.component.dashbord.DashboardListPager;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.core.fragment.back.handle.BaseMvpFragment;
import ru.alsano.databinding.FragmentDashboardBinding;
import ru.alsano.events.EventsDataCard;
import ru.alsano.events.EventsLogin;
import ru.alsano.events.EventsMainMenuUpdate;
import ru.alsano.presentation.presenter.dashboard.DashboardPresenter;
import ru.alsano.presentation.presenter.menu.MenuPresenterDashboard;
import ru.alsano.presentation.view.data.DataRowsView;
import ru.alsano.presentation.view.menu.MenuView;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;
import ru.alsano.ui.fragment.action.ActionFragment;
import ru.alsano.utils.ViewUtils;

/**
 * Dashboard fragment
 */
public class DashboardFragment extends BaseMvpFragment implements
        DataRowsView, MenuView, FlexibleAdapter.OnUpdateListener,
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnChildScrollUpCallback,
        View.OnClickListener,
        Cell.OnClickActionListener {

    public final static String TAG = "DashboardFragment";

    /**
     * The three argument keys are written by newInstance and read back by
     * provideMenuPresenterDashboard and showMenu.
     */
    public final static String ARG_MENU_ITEM = "MENU_ITEM";
    public final static String ARG_MODULE_ID = "MODULE_ID";
    public final static String ARG_LIST_ID = "LIST_ID";

    @InjectPresenter
    DashboardPresenter dashboardPresenter;
    @InjectPresenter
    MenuPresenterDashboard menuPresenter;

    /**
     * Assigned in onCreateView; every method that touches views goes through it, so they assume
     * the view already exists.
     */
    FragmentDashboardBinding binding;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static DashboardFragment newInstance(long localIdModule, long localIdMenu, long localIdList) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_MODULE_ID, localIdModule);
        args.putLong(ARG_MENU_ITEM, localIdMenu);
        args.putLong(ARG_LIST_ID, localIdList);

        fragment.setArguments(args);
        return fragment;
    }

    @ProvidePresenter
    public MenuPresenterDashboard provideMenuPresenterDashboard() {
        // Called from the binder's providePresenter; getArguments() is null on a fragment built
        // with the bare constructor, so instances must come from newInstance.
        return new MenuPresenterDashboard(getArguments().getLong(ARG_MODULE_ID), getArguments().getLong(ARG_MENU_ITEM));
    }

    public DashboardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentDashboardBinding.inflate(inflater, container, false);

        binding.swipeRefreshLayout.setColorSchemeResources(
                R.color.material_color_green_400,
                R.color.material_color_pink_300,
                R.color.material_color_teal_300,
                R.color.material_color_deep_orange_300);

        binding.swipeRefreshLayout.setOnRefreshListener(this);
        binding.swipeRefreshLayout.setOnChildScrollUpCallback(this);

        DataController.saveDevInfo();

        return binding.getRoot();

    }

    void createAdapter() {
        int marginSize;
        Dashboard dashboard = new Dashboard();

        try {
            // A JSONException is ignored, and rendering goes on with whatever the Dashboard holds
            // after the failed build.
            dashboard.build(dashboardPresenter.getDataJson());
        } catch (JSONException ignore) {
        }

        // Clears earlier views, since showData rebuilds the whole screen on every call.
        binding.contentLayout.removeAllViews();


        int columnCount = dashboard.getColumnCount();
        int columnWidth = binding.contentLayout.getWidth() / columnCount;
        Dashboard.DashboardItem navigationItem = null;

        FrameLayout layoutCurrent = null;
        int layoutCount = 0;
        // A row with isRow true gets its own FrameLayout; otherwise layoutCurrent is null and its
        // items only have side effects such as setting titles, the navigation item or the list id.
        for(int i = 0 ; i < dashboard.getRowCount(); i++) {

            ArrayList<Dashboard.DashboardItem> row = dashboard.getRow(i);
            if(row.size() == 0) continue;

            if(dashboard.isRow(i)) {
                layoutCurrent = new FrameLayout(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                marginSize = dashboard.getMargin(i);
                params.leftMargin = marginSize;
                params.rightMargin = marginSize;
                // layoutCount counts only rows that created a layout and is post-incremented, so
                // the first such row passes 0 and the next passes 1.
                params.topMargin = dashboard.getMarginTop(i, layoutCount++);
                params.bottomMargin = 0;

                binding.contentLayout.addView(layoutCurrent, params);

                // Lays out the row's items in the width left after both side margins, for example
                // 1080 − 16·2 = 1048; the inner loop then reads each item's getLayoutLeft and
                // getLayoutWidth.
                dashboard.calcRow(i, binding.contentLayout.getWidth() - marginSize * 2);
            } else {
                layoutCurrent = null;
            }

            for(int j = 0; j < row.size(); j++) {
                Dashboard.DashboardItem item = row.get(j);

                View view = null;

                switch(item.getDashboardType()) {
                    // Title hides the main title panel and sets the ordinary title; continue skips
                    // view placement.
                    case Title:
                        {
                            ViewGroup titleMainLayout =  getActivity().findViewById(R.id.title_main);
                            if (titleMainLayout != null) titleMainLayout.setVisibility(View.GONE);
                        }
                        setTitle(item.getRecData().optString("STITLE"));
                        continue;

                    case TitleMain:
                        ViewGroup titleMainLayout =  getActivity().findViewById(R.id.title_main);
                        if (titleMainLayout != null) {
                            titleMainLayout.setVisibility(View.VISIBLE);
                            TextView titleView = titleMainLayout.findViewById(R.id.title_text);
                            String title = item.getRecData().optString("STITLE");
                            if (titleView != null) {
                                titleView.setText(title);
                                // An empty title hides the text view instead of leaving a blank
                                // line.
                                titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                            }
                        }
                        continue;

                    case NavigationMenu:
                        // If several navigation items appear, the last one wins; it stays null
                        // when none is present and is posted after the loop.
                        navigationItem = item;
                        continue;
                    case ListButton:
                        view = new DashboardListButton(getContext(), item, this);
                        break;

                    case ListHorizontal:
                        view = new DashboardListHorizontal(getContext(), item, this);
                        break;

                    case ListPager:
                        view = new DashboardListPager(getContext(), item, this);
                        break;
                    case IdListSelector:
                        // The selector's list id is pushed into the presenter, so showMenu and
                        // cell actions use it on later reloads.
                        dashboardPresenter.setIdList(item.getIdList());
                        view = new DashboardIdListSelector(getContext(), item, this);
                        break;
                    case CardLayout:
                        view = new DashboardCardLayout(getContext(), item, this);
                        break;

                }

                // Item types not handled in the switch leave view null, and a view built for a row
                // without a layout is never attached.
                if(layoutCurrent != null && view != null) {

                    layoutCurrent.addView(view);

                    float left = item.getLayoutLeft();
                    float width = item.getLayoutWidth();

                    view.setX(left);
                    view.setY(0);
                    // Items are positioned absolutely inside the FrameLayout by x offset; the cast
                    // truncates the width, so 333.7 becomes 333.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(width), FrameLayout.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(params);
                }

            }
        }

        // The empty-data panel shows only when the dashboard has zero items.
        onUpdateEmptyView(dashboard.size());
        // Publishes the navigation item with the flag true; showProgress posts null with false
        // while loading.
        App.postEvent(new EventsMainMenuUpdate.EventNavigationMenuUpdate(navigationItem, true));

        Log.e("Dashboard", "createAdapter " +dashboard.size());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionRefresh) onRefresh();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the refresh button both reload through the menu presenter, not the
        // dashboard presenter.
        menuPresenter.loadData();
    }


    @Override
    public void onUpdateEmptyView(int size) {
        binding.emptyDataContaner.emptyData.setVisibility((size == 0) ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showProgress() {
        App.postEvent(new EventsMainMenuUpdate.EventNavigationMenuUpdate(null, false));

        ViewUtils.setRefreshMask(true, getView());
        // Rebuilds the options menu so it reflects the loading state.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void hideProgress() {
        ViewUtils.setRefreshMask(false, getView());
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void setError(String msg) {
        // A null message removes the info banner instead of showing an empty one.
        if(msg == null)
            App.hideInfo();
        else
            App.showInfo(getActivity(), msg, App.ShowInfoType.CriticalError);
    }

    @Override
    public void showCriticalError(String msg) {
        // The refresh mask is removed even when msg is null and nothing is shown.
        hideProgress();
        if (msg != null) App.showError(getActivity(), msg);
    }

    @Override
    public void showInfo(String msg) {
        App.showInfo(getActivity(), msg, App.ShowInfoType.Message);
    }


    @Override
    public void _showError(String msg) {
        if (msg!=null)
            App.showInfo(getActivity(), msg, App.ShowInfoType.CriticalError);
        else
            App.hideInfo();
    }

    @Override
    public void showData() {
        Log.e("Dashboard", "showData");

        createAdapter();
        ViewUtils.setRefreshMask(false, getView());
    }

    @Override
    public void forceClose() {
        forceFinish();
    }

    @Override
    public boolean onBackPressed() {

        // Returning false leaves back handling to the caller.
        return false;

    }



    @Override
    public void showMenu() {

        Log.e("Dashboard", "showMenu");


        Menus.Menu menu = ModelData.getMenus().getByIdItem(getArguments().getLong(ARG_MODULE_ID), getArguments().getLong(ARG_MENU_ITEM));

        if (menu == null) {
            // Reports the missing item and stops before init.
            showCriticalError("Пункт меню не найден!");
            return;
        }

        // A non-zero list id already held by the presenter wins over the argument: with argument 5
        // and a selected list 9, init gets 9; with presenter id 0 it gets 5. This keeps the user's
        // selection across reloads.
        dashboardPresenter.init(menu.getIdModule(), menu.getId(), dashboardPresenter.getIdList() == 0 ? getArguments().getLong(ARG_LIST_ID) : dashboardPresenter.getIdList());

    }


    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        // Swipe-to-refresh starts only when the scroll view is at its top.
        return binding.scrollView.canScrollVertically(-1) || (binding.scrollView.getScrollY() > 0);
    }

    @Subscribe
    public void onLoginSuccessEvent(EventsLogin.EventLoginSuccess ev) {
        // The sticky login event is removed so it is not delivered again when the fragment next
        // registers.
        App.removeStickyEvent(ev);

        binding.contentLayout.removeAllViews();
        // After login the dashboard is cleared and the menu presenter starts over from init.
        menuPresenter.init();

        DataController.saveDevInfo();
    }

    @Override
    public boolean onClick(Cell item, Row row, String action) {
        if (Fields.isMenuItem(action)) {
            // Menu-item actions open the script activity with the row's IDMENUITEM and
            // IDMENUITEMREL and the current list id, and the click counts as handled.
            ScriptNotificationActivity.start(
                dashboardPresenter.getMenu().getIdModule(),
                row.getData().optString("IDMENUITEM"), row.getData().optString("IDMENUITEMREL"), dashboardPresenter.getIdList()
            );
            return true;
        }
        // Selecting a list card refreshes only when its ID is non-zero and differs: current 3 and
        // row ID 7 sets 7 and refreshes, row ID 3 does nothing. There is no return here, so
        // control still reaches the action lookup.
        if (".IDLIST_SELECT.".equals(action) && row != null && row.isDataCard()) {
            long idList = row.getData().optLong("ID");
            if (idList != 0 && dashboardPresenter.getIdList() != idList) {
                dashboardPresenter.setIdList(idList);
                dashboardPresenter.refresh();
            }
        }

        // The action is searched among the current menu's actions; if none matches, false lets the
        // caller handle the click.
        Actions.Action act = Actions.findAction(dashboardPresenter.getMenu().getActions(), action);
        if (act == null) return false;
        ActionFragment.runAction((BaseActivity) getActivity(), act, row.getData());
        return true;
    }


    /**
     * Перезапуск запросов по карточке
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataGridRefreshEvent(EventsDataCard.EventDataListRefresh event) {
        // Reruns the dashboard presenter's requests on the main thread whenever a list refresh is
        // posted.
        dashboardPresenter.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataCardRefreshEvent(EventsDataCard.EventDataCardRefresh event) {
    }
}
