/*
 * Screen listing modules in a grid, driven by three Moxy presenters through the ModuleView,
 * CheckAlarmNotifyView and CheckVersionView callbacks. ModulePresenter loads the list on
 * swipe-to-refresh, the app-bar refresh action or login, and then calls showData, which builds a
 * new ModuleAdapter from its items. Tapping a module detaches the fragment as select listener and
 * posts EventModuleSelect 300 ms later, and onResume attaches it again. The options menu adds a QR
 * scanner whose result is posted as a sticky event. A snackbar offers a new version, and alarm
 * events reload the alarm presenter.
 */
package ru.alsano.ui.fragment.module;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.snackbar.Snackbar;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import moxy.presenter.InjectPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.alsano.R;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.model.Modules;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.core.fragment.back.handle.BaseMvpFragment;
import ru.alsano.databinding.FragmentModuleBinding;
import ru.alsano.events.EventModuleSelect;
import ru.alsano.events.EventUtils;
import ru.alsano.events.EventsNotify;
import ru.alsano.presentation.presenter.module.CheckAlarmNotifyPresenter;
import ru.alsano.presentation.presenter.module.CheckVersionPresenter;
import ru.alsano.presentation.presenter.module.ModulePresenter;
import ru.alsano.presentation.view.module.CheckAlarmNotifyView;
import ru.alsano.presentation.view.module.CheckVersionView;
import ru.alsano.presentation.view.module.ModuleView;
import ru.alsano.utils.ViewUtils;

public class ModuleFragment extends BaseMvpFragment implements ModuleView, CheckAlarmNotifyView, CheckVersionView,
        ModuleAdapter.OnModuleSelectListener,
        FlexibleAdapter.OnUpdateListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener
{
    public static final String TAG = "ModuleFragment";

    /**
     * Set in onCreateView; every method that touches it assumes the view has been created.
     */
    FragmentModuleBinding binding;

    /**
     * Filled by Moxy through ModuleFragment$$PresentersBinder, not by this class.
     */
    @InjectPresenter
    ModulePresenter mModulePresenter;
    @InjectPresenter
    CheckAlarmNotifyPresenter alarmNotifyPresenter;
    @InjectPresenter
    CheckVersionPresenter checkVersionPresenter;

    /**
     * The snackbar last shown by showNewVersion, or null once hideNewVersion has run.
     */
    private Snackbar newVersion;

    public static ModuleFragment newInstance() {
        return new ModuleFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root itself and the framework
        // attaches it.
        binding = FragmentModuleBinding.inflate(inflater, container, false);

        binding.swipeRefreshLayout.setColorSchemeResources(R.color.material_color_green_400, R.color.material_color_pink_300,
                R.color.material_color_teal_300, R.color.material_color_deep_orange_300);
        binding.swipeRefreshLayout.setOnRefreshListener(this);

        //Calculate number of columns for the RecyclerView
        Point point = App.getDisplaySize();
        // One column per 120 dp of display width, rounded down; e.g. a 1080 px wide screen at
        // density 3.0 gives 1080 / 360 = 3 columns.
        int columns = point.x / App.dpToPx(120);

        //Grid
        binding.recyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(getActivity(), columns));
        binding.recyclerView.setHasFixedSize(true); //Size of RV will not change
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());

        //Save info about device
        if (Authorize.isLogin())
            DataController.saveDevInfo();
        return binding.getRoot();
    }

    /**
     * Re-attaching here undoes the detach done in onModuleSelect, so taps work again when the
     * fragment comes back. Before the first showData there is no adapter and nothing is set.
     */
    @Override
    public void onResume() {
        super.onResume();

        //Установим обработчик тапа на элемент списка
        if (binding.recyclerView.getAdapter() != null)
            ((ModuleAdapter) binding.recyclerView.getAdapter()).setOnModuleSelectListener(this);
    }

    /**
     * The empty view is updated from the presenter's item count before a new adapter replaces any
     * old one. Passing this lets the adapter constructor register the fragment both as
     * module-select listener and for the FlexibleAdapter listener interfaces it implements.
     */
    void createAdapter() {
        onUpdateEmptyView(mModulePresenter.getItems().size());
        binding.recyclerView.setAdapter(new ModuleAdapter(mModulePresenter.getItems(), this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_main_menu, menu);

        ViewUtils.setMenuIcon(getContext(), menu, R.id.menuQRcode, "faw-qrcode");
        ((BaseActivity) getActivity()).setExpandedBar(View.inflate(getContext(), R.layout.app_bar_module, null), this);
    }

    /**
     * The expanded bar is disabled while the swipe layout is refreshing. showProgress and
     * hideProgress invalidate the menu so this runs again.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ((BaseActivity) getActivity()).setExpandedBarEnabled(!binding.swipeRefreshLayout.isRefreshing());
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuQRcode) {
            // Scans with the back camera and autofocus. The raw barcode value is posted as a
            // sticky event, so a subscriber registered after the scan still receives it.
            MaterialBarcodeScannerBuilder builder = new MaterialBarcodeScannerBuilder()
                    .withActivity(getActivity())
                    .withEnableAutoFocus(true)
                    .withBackfacingCamera()
                    .withCenterTracker()
                    .withText("\u0421\u043a\u0430\u043d\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435...")
                    .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                        @Override
                        public void onResult(Barcode barcode) {
                            App.postStickyEvent(new EventUtils.QRCodeEvent(barcode.rawValue));
                        }
                    });

            MaterialBarcodeScanner materialBarcodeScanner = builder.build();
            materialBarcodeScanner.startScan();

            // Returning true marks the QR item as handled; other items go to the base class.
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Only the app-bar refresh action is handled; it shares the path of a swipe refresh.
        if (view.getId() == R.id.actionRefresh)
            onRefresh();
    }

    @Override
    public void onRefresh() {
        // The swipe gesture and the refresh action both end here.
        mModulePresenter.loadData();
    }


    @Override
    public void onUpdateEmptyView(int size) {
        // Size 0 shows the empty-data layout, and any other size hides it, e.g. 5 items gives
        // GONE.
        binding.emptyLayout.emptyData.setVisibility((size == 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Detaching the listener ignores further taps until onResume restores it. The event is posted
     * 300 ms later, so the card flip started by the holder's click runs during that time.
     * Returning true is also the value onItemClick passes back.
     */
    @Override
    public boolean onModuleSelect(Modules.Module module, int iPosition) {
        //Отключим обработку тапов
        if (binding.recyclerView.getAdapter() != null)
            ((ModuleAdapter) binding.recyclerView.getAdapter()).setOnModuleSelectListener(null);

        binding.recyclerView.postDelayed(() -> {
            App.postEvent(new EventModuleSelect(module));
        }, 300);
        return true;
    }


    //======================================= ModuleView ========================================
    public FlexibleAdapter getAdapter() {
        // Returns null when there is no RecyclerView in the binding, and also before showData has
        // set an adapter.
        return binding.recyclerView == null ? null : (FlexibleAdapter) binding.recyclerView.getAdapter();
    }

    @Override
    public void showProgress() {
        // Invalidating the menu re-runs onPrepareOptionsMenu, which recomputes whether the
        // expanded bar is enabled.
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
        // A null error clears any shown info; otherwise it is shown as a critical error.
        if (error == null)
            App.hideInfo();
        else
            App.showInfo(getActivity(), error, App.ShowInfoType.CriticalError);
    }

    @Override
    public void showCriticalError(String error) {
        // Progress is hidden even when the error is null, so a null call only ends the progress
        // state.
        hideProgress();
        if (error != null)
            App.showError(getActivity(), error);
    }

    @Override
    public void _showError(String error) {
        // Same outcome as setError, with the branches checked in the opposite order.
        if (error != null)
            App.showInfo(getActivity(), error, App.ShowInfoType.CriticalError);
        else
            App.hideInfo();
    }

    @Override
    public void showData() {
        createAdapter();
    }
    //====================================== ModuleView end======================================

    //============================== CheckAlarmNotifyView ==============================
    @Override
    public void onLogin() {
        // After login both the module list and the alarm data are loaded again.
        mModulePresenter.loadData();
        alarmNotifyPresenter.loadData();
    }


    //================================= CheckVersionView =================================
    /**
     * Stays until tapped: "Обновить" opens the market; a swipe only hides it.
     */
    @Override
    public void showNewVersion() {
        // Each call creates a new snackbar and keeps only the latest in newVersion. The action
        // calls hideVersion(true), and a swipe calls hideVersion(false). Any other dismissal,
        // including the one that follows the action tap, calls neither.
        newVersion = Snackbar.make(binding.getRoot(), "Доступна новая версия приложения", Snackbar.LENGTH_INDEFINITE)
                .setAction("Обновить", v -> checkVersionPresenter.hideVersion(true))
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        if (event == DISMISS_EVENT_SWIPE) checkVersionPresenter.hideVersion(false);
                    }
                });
        newVersion.show();
    }

    @Override
    public void hideNewVersion() {
        // Does nothing if no snackbar was shown, and always leaves the field null.
        if (newVersion != null) newVersion.dismiss();
        newVersion = null;
    }


    //=================================== EventBus подписки =========================================
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = false)
    public void onAlarmEvent(EventsNotify.EventAlarm event) {
        // Only the alarm presenter reloads; the module list is untouched. MAIN_ORDERED queues
        // delivery on the main thread even when the event is posted from it.
        alarmNotifyPresenter.loadData();
    }
    //========================================== EventBus конец ===========================================


    @Override
    public boolean onBackPressed() {
        // Returns false for every back press; nothing here intercepts it.
        return false;
    }
}
