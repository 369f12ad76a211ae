/*
 * Presents a reference list as a chips picker in a plain themed dialog. newInstance stores the
 * title, field id, selected values, search flag and a false mode flag in the arguments, and
 * getValues reads the selection back. The view hides the button panel, keeps search visible
 * whatever callers ask, handles search itself and turns the search icon into a refresh button.
 */
package ru.alsano.component.editors.chips.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.cells.Cell;
import mdw.utils.drawable.DrawableUtils;

import ru.alsano.core.FullScreenMvpDialogFragment;
import ru.alsano.presentation.view.reference.ReferenceDialogView;
import ru.alsano.ui.fragment.reference.ReferenceDialog;

public class ChipsListDialog extends ReferenceDialog {

    /**
     * The selected list goes into the bundle as a Serializable under ARG_VALUES, the key getValues
     * reads. The callback is set on the instance, not in the arguments.
     */
    public static ChipsListDialog newInstance(String title, String fieldId, ArrayList<Object> selected, boolean requireSearch, ReferenceDialogView.ReferenceCallback callback) {
        ChipsListDialog dialog = new ChipsListDialog();
        Bundle args = new Bundle();
        args.putString("ARG_TITLE", title);
        args.putString("ARG_FIELD", fieldId);
        args.putSerializable("ARG_VALUES", selected);
        args.putBoolean("ARG_REQUIRESEARCH", requireSearch);
        args.putBoolean("ARG_MODE", false);
        dialog.setArguments(args);
        dialog.setOnReturnValues(callback);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView, which builds the view holding buttonPanel;
        // showSearch(true) here goes through the override below.
        buttonPanel.setVisibility(View.GONE);
        showSearch(true);
        return view;
    }

    @Override
    protected ArrayList<Object> getValues() {
        // Null when the dialog has no arguments; otherwise the unchecked cast relies on
        // newInstance having stored an ArrayList.
        return getArguments() == null ? null : (ArrayList<Object>) getArguments().getSerializable("ARG_VALUES");
    }

    @Override
    protected CellTemplate getCellTemplate() {
        return new CellTemplate("$CHIPS");
    }

    @Override
    public void showSearch(boolean visible) {
        // search is always shown
        super.showSearch(true);
    }

    /**
     * The passed listener is ignored and the dialog registers itself. The search icon then becomes
     * a faw-sync icon at size 20 in the accent colour, and clicking it calls refresh.
     */
    @Override
    public void setOnSearch(FullScreenMvpDialogFragment.OnSearch onSearch) {
        // the dialog itself always handles search
        super.setOnSearch(this);
        buttonIcon.setImageDrawable(DrawableUtils.Iconic(getContext(), "faw-sync", 20, DrawableUtils.accentColor(getActivity())));
        buttonIcon.setClickable(true);
        buttonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    @Override
    public boolean onClick(Cell cell, Row row) {
        return super.onClick(cell, row);
    }

    @Override
    public void showSearchRequest(String query) {
    }
}
