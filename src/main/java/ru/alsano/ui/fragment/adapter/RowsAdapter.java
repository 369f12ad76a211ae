/*
 * Shows a set of rows in one of three ways, as a map, as a RecyclerView list or as a
 * TableFixHeaders grid, and forwards every later call to whichever view was built. Call
 * createRowView first: until it sets rowsView, each forwarding method does nothing or returns
 * null, 0 or false. The three RowsView classes keep no view or adapter of their own. On every call
 * they ask RowsViewExternal for the view and read the adapter back from it, so the real state
 * lives in the host's views. Without the map flag, the list is tried first and the grid is used
 * only when the list could not build an adapter.
 */
package ru.alsano.ui.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

import org.json.JSONObject;

import ru.alsano.component.adapter.InterfaceListAdapter;
import ru.alsano.component.adapter.ListItemInterface;
import ru.alsano.component.adapter.expandable.ExpandableListAdapter;
import ru.alsano.component.editors.chips.dialog.ChipsListAdapter;
import ru.alsano.component.map.MapRowsView;
import ru.alsano.ui.fragment.adapter.html.DataListAdapterHtml;
import ru.alsano.ui.fragment.adapter.reference.ReferenceAdapter;
import ru.alsano.ui.fragment.adapter.xml.expandable.DataListAdapterExpandableXml;
import ru.alsano.ui.fragment.base.ext.HeaderPopupMenu;
import ru.alsano.ui.fragment.notifications.adapter.NotificationListAdapter;

public class RowsAdapter {

    /**
     * Replaced only when a showData call returns true on the list or grid path. If both fail, the
     * value from an earlier createRowView call is kept.
     */
    private RowsView rowsView = null;

    /**
     * Создание RowsView
     * @param showAsMap - отображать строки как карту
     */
    public void createRowView(boolean showAsMap, RowsViewExternal external) {
        // The map's showData result is not checked; RowsViewMap.showData returns true or throws.
        if (showAsMap) {
            rowsView = new RowsViewMap(external);
            rowsView.showData();
        } else {
            // showData returns false when createListAdapter gives no adapter, for example a null
            // cell template or type None. The list view has then already been hidden and emptied
            // before the grid takes over.
            RowsView listView = new RowsViewList(external);
            if (listView.showData()) {
                rowsView = listView;//успешно список показан
                return;
            }

            // Fallback path; RowsViewGrid.showData returns true unless it throws, so in practice
            // the grid is kept here.
            RowsView gridView = new RowsViewGrid(external);
            if (gridView.showData()) {
                rowsView = gridView;//успешно таблица показана
            }
        }
    }

    public RowsView getRowsView() {
        return rowsView;
    }

    public void show() {
        if (rowsView != null) {
            rowsView.show();
        }
    }

    public void hide() {
        if (rowsView != null) {
            rowsView.hide();
        }
    }

    /**
     * Only the grid opens a popup; the list and map versions ignore the call.
     */
    public void showHeaderPopupMenu(Field field) {
        if (rowsView != null) {
            rowsView.showHeaderPopupMenu(field);
        }
    }

    public JSONDataAdapter getJsonAdapter() {
        // Null before createRowView or when the current view has no adapter attached.
        return rowsView == null ? null : rowsView.getJsonDataAdapter();
    }

    /**
     * Строки
     */
    public List<Row> getRows() {
        // Null before createRowView; otherwise the data adapter's current row list from the active
        // view.
        return rowsView == null ? null : rowsView.getRows();
    }

    /**
     * Counts the adapter's source data, which can differ from getRows().size().
     */
    public int size() {
        return rowsView == null ? 0 : rowsView.getSize();
    }

    public void notifyDataSetChanged() {
        if (rowsView != null) {
            rowsView.notifyDataSetChanged();
        }
    }

    /**
     * Returns true only when the filter actually changed, so callers can skip a reload.
     * TextUtils.equals treats two nulls as equal: with a current "abc", passing "abc" returns
     * false and nothing is reapplied.
     */
    public boolean setFilter(String filter) {
        if (rowsView != null && !TextUtils.equals(rowsView.getFilter(), filter)) {
            rowsView.setFilter(filter);
            return true;
        }
        return false;
    }

    public String getFilter() {
        return rowsView == null ? null : rowsView.getFilter();
    }

    /**
     * Swipe exists only in list mode and only once the list has an adapter; in grid or map mode
     * the call is ignored.
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        if (rowsView != null && rowsView instanceof RowsViewList) {
            if (((RowsViewList) rowsView).getAdapter() != null) {
                ((RowsViewList) rowsView).getAdapter().setSwipeEnabled(swipeEnabled);
            }
        }
    }

    /**
     * Summary rows are calculated only in list mode.
     */
    public void calcSummary() {
        if (rowsView != null && rowsView instanceof RowsViewList) {
            ((RowsViewList) rowsView).calcSummary();
        }
    }

    /**
     * Also false while no view has been created.
     */
    public boolean isList() {
        return (rowsView instanceof RowsViewList);
    }

    public static enum RowViewType {
        Grid, List, Map
    }

    /**
     * Options are gathered into a Set by the host. Span needs a column count, which is carried in
     * the value field.
     */
    public static enum RowsViewOptions {
        OrientationVertical, OrientationHorizontal, DisableCollapse, Span;

        /**
         * Enum constants are single shared instances, so this value is shared by every caller.
         * Span.value must hold an Integer before showData reads it.
         */
        public Object value;
    }

    public static interface RowsViewExternal {

        /**
         * Context
         */
        Context getContext();

        /**
         * View для RowView
         */
        View getRowView(RowViewType rowViewType);

        /**
         * Footer
         */
        View getListFooter();

        /**
         * Создать новый адаптер
         */
        JSONDataAdapter newAdapter(RowViewType rowViewType);

        Object getListeners();

        String getFilter();

        CellTemplate getCellTemplate();

        /**
         * Out-parameter: the host adds the options it wants to the empty set it is given.
         */
        void getRowViewOptions(Set<RowsViewOptions> rowViewOptions);
    }

    /**
     * Интерфейс отображения строк
     */
    public static interface RowsView {

        /**
         * Установка данных
         */
        boolean showData();

        /**
         * Количество строк
         */
        int getSize();

        /**
         * Отоброзить строки
         */
        void show();

        /**
         * Убрать отображение
         */
        void hide();

        /**
         * Строки
         */
        List<Row> getRows();

        /**
         * Уведомить об изменении данных
         */
        void notifyDataSetChanged();

        /**
         * Показать popup для заголовка списка полей
         */
        void showHeaderPopupMenu(Field field);

        /**
         * Источник данных
         */
        JSONDataAdapter getJsonDataAdapter();

        /**
         * Применить фильтр
         */
        void setFilter(String filter);

        /**
         * фильтр
         */
        String getFilter();

        /**
         * Показать строку по json
         */
        void showRow(JSONObject rowJson);

    }//RowsView

    /**
     * Отображение строк в виде списка
     */
    public static class RowsViewList implements RowsView {

        //от внешнего
        RowsViewExternal rowsViewExternal;

        /**
         * Only the host reference is stored; the view and adapter are looked up again on each
         * call.
         */
        public RowsViewList(RowsViewExternal rowsViewExternal) {
            this.rowsViewExternal = rowsViewExternal;
        }

        /**
         * Адаптер
         */
        public InterfaceListAdapter getAdapter() {
            // Assumes the adapter set on the RecyclerView implements InterfaceListAdapter, which
            // holds for the adapters built by createListAdapter.
            return getListView() == null ? null : (InterfaceListAdapter) getListView().getAdapter();
        }

        /**
         * View списка
         */
        private RecyclerView getListView() {
            // Cast to RecyclerView; the host must return one for the List type.
            return (RecyclerView) rowsViewExternal.getRowView(RowViewType.List);
        }

        /**
         * Получить расчитанные поля
         */
        public void calcSummary() {
            // Builds the summary input from the list's main items, taking the Row only from items
            // that are ListItemInterface and skipping any others. The result is handed to the data
            // adapter's calcSummary.
            InterfaceListAdapter adapter = getAdapter();
            if (adapter != null && adapter.getData() != null) {
                List<Row> rows = new ArrayList<>(getAdapter().getMainItemCount());
                for (int i = 0; i < adapter.getMainItemCount(); i++) {
                    if (adapter.getItem(i) instanceof ListItemInterface)
                        rows.add(adapter.getItem(i).getRow());
                }
                adapter.getData().calcSummary(rows);
            }
        }

        @Override
        public boolean showData() {
            // Options are re-read from the host on every showData, so changed options take effect
            // on the next rebuild.
            Set<RowsViewOptions> rowViewOptions = new HashSet<>();
            rowsViewExternal.getRowViewOptions(rowViewOptions);

            // Hide the list, drop recycled view holders, switch off swipe on the old adapter and
            // detach it before the layout manager and new adapter are set. Old holders, whose
            // layouts may not match, are then not reused by the new adapter.
            getListView().setVisibility(View.INVISIBLE);
            getListView().getRecycledViewPool().clear();
            if (getAdapter() != null) {
                getAdapter().setSwipeEnabled(false);
            }
            getListView().setAdapter(null);

            if (rowViewOptions.contains(RowsViewOptions.Span)) {
                // Unboxing fails with a NullPointerException if Span is requested but Span.value
                // was never set.
                int columnCount = (Integer) RowsViewOptions.Span.value;
                GridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(rowsViewExternal.getContext(), columnCount);
                // Each item decides how many of the columnCount spans it takes. With 3 columns, an
                // item returning 3 fills a whole row and one returning 1 takes a third. Without an
                // adapter or item it falls back to 1.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (getAdapter() == null) return 1;
                        IFlexible item = (IFlexible) getAdapter().getItem(position);
                        return item != null ? item.getSpanSize(columnCount, position) : 1;
                    }
                });
                getListView().setLayoutManager(layoutManager);
                getListView().setItemAnimator(new DefaultItemAnimator());
            } else {
                // Horizontal only when OrientationHorizontal is present; otherwise vertical,
                // whether or not OrientationVertical was given.
                getListView().setLayoutManager(new SmoothScrollLinearLayoutManager(rowsViewExternal.getContext(), rowViewOptions.contains(RowsViewOptions.OrientationHorizontal) ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
                getListView().setItemAnimator(new DefaultItemAnimator());
            }

            // createListAdapter may return null, which leaves the list without an adapter and
            // makes showData return false.
            getListView().setAdapter(createListAdapter());
            // New adapters start with swipe off; callers switch it on through
            // RowsAdapter.setSwipeEnabled.
            if (getAdapter() != null) {
                getAdapter().setSwipeEnabled(false);
            }
            // With DisableCollapse, expandable adapters are fully expanded and locked open; other
            // adapter types ignore the option.
            if (rowViewOptions.contains(RowsViewOptions.DisableCollapse) && (getAdapter() instanceof ExpandableListAdapter)) {
                ((ExpandableListAdapter) getAdapter()).expandAll();
                ((ExpandableListAdapter) getAdapter()).setDisableCollapse(true);
            }
            return (getAdapter() != null);
        }

        @Override
        public int getSize() {
            // Like the grid and map, counts getSrcData rather than the rows returned by getRows.
            return getAdapter() == null ? 0 : getAdapter().getData().getSrcData().size();
        }

        @Override
        public void show() {
            // The footer is shown only when an adapter exists and its fields declare a footer;
            // otherwise it is GONE.
            getListView().setVisibility(View.VISIBLE);
            if (rowsViewExternal.getListFooter() != null) {
                rowsViewExternal.getListFooter().setVisibility(getAdapter() == null || !getAdapter().getData().getFields().hasFooter() ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void hide() {
            // INVISIBLE keeps the list's layout space, while the footer is removed from layout
            // with GONE.
            getListView().setVisibility(View.INVISIBLE);
            if (rowsViewExternal.getListFooter() != null) {
                rowsViewExternal.getListFooter().setVisibility(View.GONE);
            }
        }

        @Override
        public List<Row> getRows() {
            return (getAdapter() != null && getAdapter().getData() != null) ? getAdapter().getData().getData() : null;
        }

        @Override
        public void notifyDataSetChanged() {
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void showHeaderPopupMenu(Field field) {
            // No header popup in list mode.
            return;//Для списков не реализуем
        }

        @Override
        public JSONDataAdapter getJsonDataAdapter() {
            return getAdapter() == null ? null : getAdapter().getData();
        }

        @Override
        public void setFilter(String filter) {
            if (getAdapter() != null) {
                getAdapter().setFilter(filter);
            }
        }

        @Override
        public String getFilter() {
            return getAdapter() == null ? null : getAdapter().getFilter();

        }

        @Override
        public void showRow(JSONObject rowJson) {
            // Rows are matched by reference (==), so rowJson must be the same JSONObject instance
            // a Row holds; an equal copy is not found.
            if (rowJson == null) return;
            List<Row> rows = getRows();
            if (rows == null) return;
            int idx = -1;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getData() == rowJson) {
                    idx = i;
                    break;
                }
            }
            if (idx == -1) return;
            // Scrolls to three rows past the match, capped at the last row, so the match shows
            // with a few rows after it. With 12 rows and a match at 10, min(11, 13) sends it to
            // 11.
            getListView().scrollToPosition(Math.min(rows.size() - 1, idx + 3));
        }

        /**
         * Создание адаптера для списка
         */
        private FlexibleAdapter createListAdapter() {
            // Each null returned here makes showData report failure, which sends RowsAdapter to
            // the grid.
            CellTemplate cellTemplate = rowsViewExternal.getCellTemplate();
            if (cellTemplate == null || cellTemplate.type == CellTemplate.CellTemplateType.None) return null;
            JSONDataAdapter dataAdapter = rowsViewExternal.newAdapter(RowViewType.List);
            if (dataAdapter == null) return null;
            // Chips and Reference need a ReferenceDataAdapter, while NotifyList, Html and Android
            // accept any data adapter. Any other template type gives null.
            switch (cellTemplate.type) {
                case Chips:
                    if (dataAdapter instanceof ReferenceAdapter.ReferenceDataAdapter) {
                        return new ChipsListAdapter(((ReferenceAdapter.ReferenceDataAdapter) dataAdapter), rowsViewExternal.getListeners());
                    } else
                        return null;
                case Reference:
                    if (dataAdapter instanceof ReferenceAdapter.ReferenceDataAdapter) {
                        return new ReferenceAdapter(((ReferenceAdapter.ReferenceDataAdapter) dataAdapter), rowsViewExternal.getListeners());
                    } else
                        return null;
                case NotifyList:
                    return new NotificationListAdapter(dataAdapter, rowsViewExternal.getListeners());
                case Html:
                    return new DataListAdapterHtml(dataAdapter, rowsViewExternal.getListeners(), cellTemplate);
                case Android:
                    return new DataListAdapterExpandableXml(dataAdapter, rowsViewExternal.getListeners(), cellTemplate);
            }
            return null;
        }
    }

    public static class RowsViewMap implements RowsView {

        //от внешнего
        RowsViewExternal rowsViewExternal;

        public RowsViewMap(RowsViewExternal rowsViewExternal) {
            this.rowsViewExternal = rowsViewExternal;
        }

        /**
         * View карты
         */
        private MapRowsView getMapView() {
            // Cast to MapRowsView; the host must return one for the Map type.
            return (MapRowsView) rowsViewExternal.getRowView(RowViewType.Map);
        }

        private JSONDataAdapter getAdapter() {
            return getMapView() == null ? null : getMapView().getAdapter();
        }

        @Override
        public boolean showData() {
            // Neither the new adapter nor the map view is null-checked. The host's filter is
            // applied before the adapter is attached, so the first display already honours it.
            // Listeners are added again on every showData call.
            JSONDataAdapter adapter = rowsViewExternal.newAdapter(RowViewType.Map);
            getMapView().addListeners(rowsViewExternal.getListeners());
            adapter.setFilter(rowsViewExternal.getFilter());
            getMapView().setAdapter(adapter);
            return true;
        }

        @Override
        public int getSize() {
            // Counts the adapter's source data.
            return getAdapter() == null ? 0 : getAdapter().getSrcData().size();
        }

        @Override
        public void show() {
            getMapView().setVisibility(View.VISIBLE);
        }

        @Override
        public void hide() {
            // INVISIBLE, like the list, so the map keeps its space in the layout.
            getMapView().setVisibility(View.INVISIBLE);
        }

        @Override
        public List<Row> getRows() {
            return getAdapter() == null ? null : getAdapter().getData();
        }

        @Override
        public void notifyDataSetChanged() {
            if (getMapView() != null) {
                getMapView().notifyDataSetChanged();
            }
        }

        /**
         * No header popup in map mode.
         */
        @Override
        public void showHeaderPopupMenu(Field field) {

        }

        @Override
        public JSONDataAdapter getJsonDataAdapter() {
            return getAdapter();
        }

        @Override
        public void setFilter(String filter) {
            if (getAdapter() != null) {
                getAdapter().setFilter(filter);
                // The map view is refreshed right after the filter changes; the grid and list
                // leave refreshing to their adapters.
                notifyDataSetChanged();
            }
        }

        @Override
        public String getFilter() {
            return getAdapter() == null ? null : getAdapter().getFilter();
        }

        /**
         * Scrolling to a row is not supported on the map.
         */
        @Override
        public void showRow(JSONObject rowJson) {

        }
    }

    public static class RowsViewGrid implements RowsView {

        //от внешнего
        RowsViewExternal rowsViewExternal;

        public RowsViewGrid(RowsViewExternal rowsViewExternal) {
            this.rowsViewExternal = rowsViewExternal;
        }

        /**
         * View таблицы
         */
        private TableFixHeaders getGridView() {
            // Cast to TableFixHeaders; the host must return one for the Grid type.
            return (TableFixHeaders) rowsViewExternal.getRowView(RowViewType.Grid);
        }

        private JSONDataAdapter getAdapter() {
            // Assumes the adapter set on the grid is a JSONDataAdapter, as showData sets it.
            return getGridView() == null ? null : (JSONDataAdapter) getGridView().getAdapter();
        }

        @Override
        public boolean showData() {
            // As with the map, there are no null checks, and the host filter is applied before the
            // adapter is attached.
            JSONDataAdapter adapter = rowsViewExternal.newAdapter(RowViewType.Grid);
            adapter.setFilter(rowsViewExternal.getFilter());
            getGridView().setAdapter(adapter);
            return true;
        }

        @Override
        public int getSize() {
            return getAdapter() == null ? 0 : getAdapter().getSrcData().size();
        }

        @Override
        public void show() {
            getGridView().setVisibility(View.VISIBLE);
        }

        @Override
        public void hide() {
            getGridView().setVisibility(View.INVISIBLE);
        }

        @Override
        public List<Row> getRows() {
            return getAdapter() == null ? null : getAdapter().getData();
        }

        @Override
        public void notifyDataSetChanged() {
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void showHeaderPopupMenu(Field field) {
            // Needs both an adapter and a context. The listeners object is passed only if it
            // implements OnFieldAction, otherwise null. The created menu is not kept.
            if (getAdapter() == null || rowsViewExternal.getContext() == null) return;
            new HeaderPopupMenu(rowsViewExternal.getContext(),
                    getAdapter(),
                    field, (rowsViewExternal.getListeners() instanceof HeaderPopupMenu.OnFieldAction) ? (HeaderPopupMenu.OnFieldAction) rowsViewExternal.getListeners() : null);
        }

        @Override
        public JSONDataAdapter getJsonDataAdapter() {
            return getAdapter();
        }

        @Override
        public void setFilter(String filter) {
            if (getAdapter() != null) {
                getAdapter().setFilter(filter);
            }
        }

        @Override
        public String getFilter() {
            return getAdapter() == null ? null : getAdapter().getFilter();

        }

        @Override
        public void showRow(JSONObject rowJson) {
            if (rowJson == null) return;
            List<Row> rows = getRows();
            if (rows == null) return;
            int idx = -1;
            for (int i = 0; i < rows.size(); i++) {
                // Same reference match as in the list version.
                if (rows.get(i).getData() == rowJson) {
                    idx = i;
                    break;
                }
            }
            if (idx == -1) return;
            // Asks the grid to show the row two above the match, so the match appears below it. A
            // match at 10 requests row 8.
            getGridView().makeVisibleRow(idx - 2);
        }
    }
}
