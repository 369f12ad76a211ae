/*
 * Shows a module's menu as an expandable list and reports the chosen entry as an event. The menu
 * presenter is created with the module id taken from the fragment arguments and loads data on
 * refresh. When it calls showMenu, the fragment builds rows from the cached menus for that module,
 * installs a new adapter and may then ask for an app rating. Progress callbacks toggle a refresh
 * mask and invalidate the options menu, which re-checks whether the expanded bar is enabled. A
 * selection is forwarded after a short delay, and the adapter's click listener is restored at the
 * same time.
 */
package ru.alsano.ui.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.alsano.R;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.core.fragment.back.handle.BaseMvpFragment;
import ru.alsano.databinding.FragmentMenuBinding;
import ru.alsano.events.EventsMenu;
import ru.alsano.presentation.presenter.menu.MenuPresenter;
import ru.alsano.presentation.presenter.rate.RateRequestPresenter;
import ru.alsano.presentation.view.menu.MenuView;
import ru.alsano.presentation.view.rate.RateRequestView;
import ru.alsano.utils.ViewUtils;

public class MenuFragment extends BaseMvpFragment implements MenuView, MenuAdapter.OnMenuSelectListener,
        FlexibleAdapter.OnUpdateListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        RateRequestView {
    /**
     * newInstance stores the module id under this key, and provideMenuPresenter reads it back.
     */
    public final static String ARG_MODULE_ID = "MODULE_ID";

    @InjectPresenter
    MenuPresenter mPresenter;

    /**
     * Bundle.getLong gives 0 when the key is absent.
     */
    @ProvidePresenter
    MenuPresenter provideMenuPresenter() {
        return new MenuPresenter(getArguments().getLong(ARG_MODULE_ID));
    }

    @InjectPresenter
    RateRequestPresenter rateRequestPresenter;

    public static MenuFragment newInstance(long idModule) {
        MenuFragment fragment = new MenuFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_MODULE_ID, idModule);
        fragment.setArguments(arguments);
        return fragment;
    }

    FragmentMenuBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu runs and installs the expanded app bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        App.hideInput(getActivity());
        binding = FragmentMenuBinding.inflate(inflater, container, false);
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.material_color_green_400, R.color.material_color_pink_300, R.color.material_color_teal_300, R.color.material_color_deep_orange_300);
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        binding.recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setHasFixedSize(false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Installs the app bar layout with this fragment as its click handler, so the refresh action
     * arrives in onClick.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        ((BaseActivity) getActivity()).setExpandedBar(View.inflate(getContext(), R.layout.app_bar_menu, null), this);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Runs again after each invalidateOptionsMenu from showProgress and hideProgress; the bar is
     * enabled only while the swipe layout is not refreshing.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        ((BaseActivity) getActivity()).setExpandedBarEnabled(!binding.swipeRefreshLayout.isRefreshing());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionRefresh:
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.loadData();
    }

    @Override
    public void onUpdateEmptyView(int size) {
        // Called by createAdapter with the first item count, and by the adapter as its
        // OnUpdateListener.
        binding.emptyData.emptyData.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Top-level rows for the presenter's module, in menu order, with invisible menus skipped.
     * Folder constructors build the rest of the tree, and an empty list comes back when no menus
     * are cached for the module.
     */
    public List<MenuAdapter.MenuItem> getItems() {
        List<MenuAdapter.MenuItem> rootItems = new ArrayList();

        if (ModelData.getMenus().get(mPresenter.getModuleId()) != null) {
            for (Menus.Menu m : ModelData.getMenus().get(mPresenter.getModuleId())) {
                if (!m.isVisible()) {
                    continue;
                }

                if (m.getChilds().size() > 0) {
                    rootItems.add(new MenuAdapter.MenuItemExpandable(m));
                } else {
                    rootItems.add(new MenuAdapter.MenuItem(m));
                }
            }
        }

        return rootItems;
    }

    private void createAdapter() {
        MenuAdapter adapter;

        List<MenuAdapter.MenuItem> items = getItems();
        onUpdateEmptyView(items.size());
        // The adapter gets a copy of the list, and this fragment is passed as listener for both
        // selections and empty-view updates.
        adapter = new MenuAdapter(new ArrayList<>(items), this);
        // Expands items at start-up, shows folder headers sticky, keeps only one folder open at a
        // time, lets every level from 0 collapse and scrolls to a folder when it opens.
        adapter
                .expandItemsAtStartUp()
                .setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(true)
                .setAutoCollapseOnExpand(true)
                .setMinCollapsibleLevel(0)
                .setAutoScrollOnExpand(true);
        binding.recyclerView.setAdapter(adapter);

        // Clears the recycled holders before the full rebind.
        binding.recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress() {
        ViewUtils.setRefreshMask(true, getView());
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void hideProgress() {
        ViewUtils.setRefreshMask(false, getView());
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void setError(String error) {
        // A null error hides the info message; any other text is shown as a critical error.
        if (error == null) {
            App.hideInfo();
        } else {
            App.showInfo(getActivity(), error, App.ShowInfoType.CriticalError);
        }
    }

    @Override
    public void showCriticalError(String text) {
        // Hides progress first so the mask does not stay on behind the error.
        hideProgress();
        if (text != null)
            App.showError(getActivity(), text);
    }

    @Override
    public void _showError(String info) {
        if (info != null)
            App.showInfo(getActivity(), info, App.ShowInfoType.CriticalError);
        else
            App.hideInfo();
    }

    @Override
    public void showMenu() {
        // Each menu delivery rebuilds the adapter from scratch.
        createAdapter();
        showRateApp();
    }

    /**
     * Returns true at once so the adapter treats the click as handled. 310 ms later it
     * re-registers the adapter's click listener and posts the selection event; the adapter is read
     * again at that moment, so the call reaches whichever adapter is current.
     */
    @Override
    public boolean onMenuSelect(Menus.Menu menu, int pos) {
        // delayed so the click animation can finish before the listeners are restored
        binding.recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (binding.recyclerView.getAdapter() != null) {
                    ((MenuAdapter) binding.recyclerView.getAdapter()).setListeners();
                }
                App.postEvent(new EventsMenu.EventMenuSelect(menu));
            }
        }, 310);

        return true;
    }

    @Override
    public void showRateRequest() {
        RateRequestPresenter.showRequest(getActivity(), rateRequestPresenter);
    }

    @Override
    public void showRateRate() {
        RateRequestPresenter.showRate(getActivity(), rateRequestPresenter);
    }

    /**
     * Nothing to dismiss here.
     */
    @Override
    public void closeRate() {
    }

    /**
     * If neither of those conditions holds, it asks the Play review manager for review info. Only
     * a successful request leads to launching the review flow, and the activity is read again at
     * that point.
     */
    public void showRateApp() {
        try {
            // The app's own rate request goes first when its launches and days are reached;
            // skipped once the presenter reports it was already shown.
            if (rateRequestPresenter.request() || rateRequestPresenter.allreadyShow()) return;
            ReviewManager manager = ReviewManagerFactory.create(requireActivity());
            Task<ReviewInfo> request = manager.requestReviewFlow();
            // Exceptions in this callback and in the setup above are caught, so a failed rating
            // prompt leaves the menu screen running.
            request.addOnCompleteListener(task -> {
                try {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(requireActivity(), reviewInfo);
                        flow.addOnCompleteListener(task1 -> {
                            // The flow has finished; no matter the result, we continue our app flow.
                        });
                    }
                } catch (Exception ignored) { }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is never consumed here, so the host activity handles it.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
