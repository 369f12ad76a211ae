/*
 * Shows the rows of one document as a table and forwards the user's actions to a DocRowsPresenter
 * built from the docId, docType and readOnly values that newInstance stores. A tap on a cell whose
 * tag starts with IDDOCPHOTO and ends with CAMERA or ATTACH stores that row's Id in the presenter
 * and opens the camera or a file source through ChoiceFileFragment. The chosen files come back
 * through onSelectUri and go to the presenter's unloadFiles. Any other tap opens the data card for
 * the row, a long tap offers row actions in a popup, and the floating button offers the general
 * actions. A list-refresh event from the event bus reloads the data.
 */
package ru.alsano.ui.fragment.doc;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import mdw.tablefix.adapter.Id;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.component.system.ChoiceFileFragment;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.events.EventsDataCard;
import ru.alsano.presentation.presenter.doc.DocRowsPresenter;
import ru.alsano.presentation.view.doc.DocRowsView;
import ru.alsano.ui.fragment.base.BaseRowsFragment;
import ru.alsano.ui.fragment.base.ext.ActionsPopupMenu;
import ru.alsano.utils.MimeUtils;

/**
 * Фрагмент списка строк документа.
 * Загрузка и отправка данных выполняется через DocRowsPresenter.
 */
public class DocRowsFragment extends BaseRowsFragment<DocRowsView> implements DocRowsView, ChoiceFileFragment.SelectUri, ActionsPopupMenu.OnRecordAction {

    /**
     * The values go into the arguments Bundle rather than into fields, so provideGridPresenter can
     * read them again when the system recreates the fragment.
     */
    public static DocRowsFragment newInstance(long docId, String docType, boolean readOnly) {
        DocRowsFragment fragment = new DocRowsFragment();

        Bundle args = new Bundle();
        args.putLong("docId", docId);
        args.putString("docType", docType);
        args.putBoolean("readOnly", readOnly);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DocRowsPresenter getPresenter() {
        return mPresenter;
    }

    @InjectPresenter
    DocRowsPresenter mPresenter;

    /**
     * Moxy reaches this through the binder's providePresenter. getArguments() must not be null
     * here, so the fragment has to be created with newInstance.
     */
    @ProvidePresenter
    DocRowsPresenter provideGridPresenter() {
        return new DocRowsPresenter(getArguments().getLong("docId"), getArguments().getString("docType"), getArguments().getBoolean("readOnly"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered again every time the view is created, under the same tag that
        // both pickers below use, so the file choice results reach onSelectUri.
        ChoiceFileFragment.setSelectUriListener((AppCompatActivity) getActivity(), getIdTag(), this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() == null)
            return;
        // The action button is shown and enabled when either action list has entries and no
        // refresh is running. For example, if both lists are empty, or a refresh is in progress,
        // the button is hidden and disabled.
        boolean menuEnabled = (!getPresenter().getMenuActions().isEmpty() || !getPresenter().getMenuActionsAny().isEmpty()) && !swipeRefreshLayout.isRefreshing();
        ((BaseActivity) getActivity()).showActionButton(menuEnabled, this);
        ((BaseActivity) getActivity()).enableActionButton(menuEnabled);
    }

    /**
     * Действие для фрагмента: добавление записи или вызов меню действий
     *
     * @param id Идентификатор действия
     */
    @Override
    protected boolean runAction(int id) {
        switch (id) {
            case R.id.actionAdd:
                getPresenter().requestDataCardNew();
                return true;

            case R.id.app_bar_fab:
                // When general actions exist, the popup gets both lists and null row data.
                // Otherwise a toast explains that actions are started by pressing and holding a
                // row. The click is consumed in both cases.
                if (!getPresenter().getMenuActionsAny().isEmpty()) {
                    if (getActivity() != null)
                        new ActionsPopupMenu(getActivity(), getPresenter().getMenuActionsAny(), getPresenter().getMenuActions(), null, this);
                } else {
                    App.showToast("Для запуска \"Действия\" нажмите и удерживайте нужную строку.", false);
                }
                return true;

            default:
                return super.runAction(id);
        }
    }

    @Override
    public boolean onClick(Cell cell, Row row, String tag) {
        if (getActivity() != null && tag != null) {
            // Only the prefix and the suffix of the tag are checked, so any text between
            // IDDOCPHOTO and CAMERA matches. A failure is only printed, and the click still counts
            // as handled.
            if (tag.startsWith("IDDOCPHOTO") && tag.endsWith("CAMERA")) {
                try {
                    // If the row data yields no Id, idOrNull gives null and choiceImageFromCamera
                    // returns without opening anything.
                    choiceImageFromCamera(Id.idOrNull(row.getData()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            if (tag.startsWith("IDDOCPHOTO") && tag.endsWith("ATTACH")) {
                try {
                    choiceDocSource(Id.idOrNull(row.getData()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return super.onClick(cell, row, tag);
    }

    @Override
    public void onRecordAction(Actions.Action action, JSONObject data) {
        getPresenter().requestAction(action, data);
    }

    /**
     * Редактирование записи в списке строк
     */
    @Override
    protected boolean selectData(Cell cell, Row row) {
        try {
            ArrayList<Id> ids = new ArrayList<>();
            // ids is filled from all rows in the adapter, and the return value is passed on as the
            // selected row. The presenter therefore receives the whole list of ids and not just
            // the tapped one.
            int selectedRow = Row.getIDs(rowsAdapter.getRows(), ids, row);
            getPresenter().requestDataCard(ids, selectedRow);
        } catch (Exception e) {
            // Any failure, including one raised by Row.getIDs, is shown as an error message, and
            // the tap still counts as handled.
            _showError(e.getMessage());
        }
        return true;
    }

    @Override
    public void showData() {
        super.showData();
    }

    @Override
    protected boolean selectDataLong(Cell cell, Row row) {
        // A long tap passes only the row actions and this row's data. The chosen action comes back
        // through onRecordAction together with that data. The superclass still handles the long
        // tap, and its result is returned.
        if (!getPresenter().getMenuActions().isEmpty() && getActivity() != null)
            new ActionsPopupMenu(getActivity(), getPresenter().getMenuActions(), null, row.getData(), this);
        return super.selectDataLong(cell, row);
    }

    /**
     * Выбор камеры телефона для съемки
     */
    private void choiceImageFromCamera(Id idUpload) {
        if (idUpload == null)
            return;
        // onSelectUri hands only the URIs to the presenter, so the target row's Id has to be
        // stored before the picker opens.
        getPresenter().setIdForUpload(idUpload);
        ChoiceFileFragment.getChoiceFile(((AppCompatActivity) getActivity()), getIdTag(), this).choiceImageFromCamera();
    }

    private void choiceDocSource(Id idUpload) {
        if (idUpload == null)
            return;
        getPresenter().setIdForUpload(idUpload);
        ChoiceFileFragment.getChoiceFile(((AppCompatActivity) getActivity()), getIdTag(), this).choiceDocSource(true);
    }

    // идентификатор для редактора файлов
    private String getIdTag() {
        // The tag must be identical in onViewCreated and in both pickers for the results to reach
        // this fragment. For example, data tag "rows" and doc id 15 give "rows_15".
        return getPresenter().getDataTag() + "_" + getPresenter().getDocId();
    }

    @Override
    public void onSelectUri(MimeUtils.UriInfo... uris) {
        // A null or empty selection is ignored, and no upload is started.
        if (uris != null && uris.length > 0)
            getPresenter().unloadFiles(uris);
    }

    /**
     * Обновление списка после добавления/редактирования записи
     */
    @Subscribe
    public void onDataGridRefreshEvent(EventsDataCard.EventDataListRefresh event) {
        // Called by the event bus, so it fires only while the base class keeps this fragment
        // registered.
        getPresenter().refresh();
    }
}
