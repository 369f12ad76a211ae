/*
 * Turns a JSON array into rows for a fixed-header table widget: each element becomes a Row, the
 * rows are filtered by text, totalled for footers, arranged flat, grouped or as a tree, sorted,
 * and then flattened into the list the table draws. srcData holds every parsed row, data holds the
 * filtered, structured and sorted top-level rows, and viewData holds what is on screen, including
 * expanded children. Mode and sort setters change the field state and then rebuild in the order
 * prepareData, showData, notifyDataSetChanged. Outside Plane mode one field becomes the fixed
 * column -1, so every column index is shifted by one. State saves and restores mode, sort and
 * column layout, keyed by a hash of the field description.
 */
package mdw.tablefix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.view.cells.Cell;
import mdw.tablefix.adapter.view.cells.EmptyFixedCell;
import mdw.utils.tree.TreeBuilder;
import mdw.utils.tree.TreeNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener of its own cells: it handles expand and collapse itself, then
 * forwards the click to the listeners registered through addListener.
 */
public class JSONDataAdapter extends BaseTableAdapter implements Cell.OnClickListener, Cell.OnLongClickListener, Cell.OnClickActionListener {
    private ArrayMap<String, Object> extParams = new ArrayMap<>();
    /**
     * Every row parsed from the JSON, in input order. It is never filtered in place.
     */
    private List<Row>   srcData;
    /**
     * Top-level rows after filtering, grouping or tree building, and sorting. Group and tree rows
     * carry their children.
     */
    private List<Row>   data;
    /**
     * Flattened rows indexed by table row number. It is null until the first showData, and expand
     * and collapse edit it in place.
     */
    private List<Row>   viewData;
    private Fields      fields;
    private AdapterMode adapterMode = AdapterMode.Plane;

    /**
     * Null means no filtering. Otherwise rows are matched case-insensitively against the text of
     * visible fields.
     */
    private String filter = null;

    /**
     * The four mode fields are set together by setAdapterMode. Which of them are non-null depends
     * on adapterMode.
     */
    private Field fixedField = null;
    private Field groupField = null;
    private Field treeField = null;
    private Field treeParentField = null;

    /**
     * Pixel defaults. Only the Context constructor replaces them with density-scaled values.
     */
    private int rowHeight    = 45;
    private int groupHeight  = 45;
    private int headerHeight = 35;
    private int footerHeight = 45;

    private OnUpdateListener onUpdateListener = null;
    protected Cell.OnLongClickListener onLongClickListener = null;
    protected Cell.OnClickListener onClickListener = null;
    protected Cell.OnClickActionListener onClickActionListener = null;

    /**
     * Hash of the field description's text form. A saved State restores only when its hash
     * matches, so layouts saved for a different description are ignored.
     */
    private int hashCode;

    /**
     * Layout of one column, matched back to a field by name when the state is restored.
     */
    public static class FieldState implements Serializable {
        public final String name;
        public final   int  order;
        // Kept as hidden, so a state saved before it was kept shows every column.
        public final boolean hidden;
        public final   int  width;

        public FieldState(String name, int order, boolean visible, int width) {
            this.name = name;
            this.order = order;
            this.hidden = !visible;
            this.width = width;
        }
    }

    /**
     * Snapshot of the adapter's view settings. field1 holds the group or fixed field name, or the
     * tree id field with field2 as the parent id field; it stays null in Plane and TreeChild
     * modes.
     */
    public static class State implements Serializable {
        public int hashCode;
        public AdapterMode adapterMode;
        public String field1 = null;
        public String field2 = null;
        public Fields.Sort sort = Fields.Sort.None;
        public String sortField;
        public ArrayList<FieldState> fieldsState = null;

        /**
         * Returns null for a null adapter. Tree names are stored only when both tree fields are
         * set.
         */
        public static State save(JSONDataAdapter instance){
            if(instance == null)
                return null;

            State state    = new State();
            state.hashCode = instance.hashCode;
            state.adapterMode = instance.adapterMode;

            switch (state.adapterMode){
                case Group:
                    Field groupField = instance.getGroupField();
                    if(groupField != null)
                        state.field1 = groupField.getName();
                    break;
                case Fixed:
                    Field fixedField = instance.getFixedField();
                    if(fixedField != null)
                        state.field1 = fixedField.getName();
                    break;
                case Tree:
                    if(instance.treeField != null && instance.treeParentField != null) {
                        state.field1 = instance.treeField.getName();
                        state.field2 = instance.treeParentField.getName();
                    }
                    break;
            }

            Field sort = instance.getSortableField();
            if(sort != null){
                state.sortField = sort.getName();
                state.sort = sort.getSortable();
            }

            state.fieldsState = new ArrayList<>();
            for (Field field : instance.fields) {
                state.fieldsState.add(new FieldState(field.getName(), field.getOrder(), field.isVisible(), field.getWidth()));
            }

            return state;
        }

        /**
         * Returns false and changes nothing when the adapter is null or the description hash
         * differs; the constructor then builds the data itself. Column layout is applied before
         * the mode, so TreeChild mode can still hide its field afterwards.
         */
        public boolean restore(JSONDataAdapter instance, int hashCode){
            if (instance == null) {
                return false;
            }
            if (this.hashCode != hashCode) {
                return false;
            }

            // Saved names with no matching field in the current description are skipped.
            for (FieldState fieldState: fieldsState) {
                Field field = instance.fields.get(fieldState.name);
                if (field != null) {
                    field.setOrder(fieldState.order);
                    field.setVisible(!fieldState.hidden);
                    field.setWidth(fieldState.width);
                }
            }

            // When a looked-up field is null, setAdapterMode leaves the adapter in Plane mode
            // instead of failing.
            instance.setAdapterMode(adapterMode, instance.fields.get(field1), instance.fields.get(field2));

            Field field = instance.fields.get(sortField);
            if (field != null) {
                field.setSortable(sort);
            }

            // Same rebuild as notifyChangedDataSet, done after sort is set so the first build is
            // already sorted.
            instance.prepareData();
            instance.viewData = new ArrayList<>();
            instance.showData(instance.viewData, instance.data);
            instance.notifyDataSetChanged();
            return true;
        }
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String _filter) {
        // TextUtils.equals treats two nulls as equal, so setting the same filter again costs no
        // rebuild.
        if (TextUtils.equals(filter, _filter)) {
            return;
        }
        filter = _filter;
        notifyChangedDataSet();
    }

    /**
     * Steps run in a fixed order: parse rows, build fields, register view types, then size fields.
     * The footer height is 0 unless a footer is requested and some field has one. Example at
     * density 2: rows start at 80 px, 100 px is passed for header sizing, and the header then
     * becomes 90 px if headers wrap, otherwise 60 px.
     */
    public JSONDataAdapter(Context context, JSONArray json, FieldsDescr descr, State state, boolean footer, Object listener) throws JSONException {
        float scale = context.getResources().getDisplayMetrics().density;

        groupHeight   = rowHeight = (int) (40 * scale);
        headerHeight  = (int)(50 * scale);
        hashCode      = descr.getStruct().toString().hashCode();

        srcData = new ArrayList<>();
        for(int i = 0; i < json.length(); i++)
            srcData.add(new Row(json.getJSONObject(i)));

        fields = new Fields(descr, false);
        footerHeight = footer && fields.hasFooter() ? (int) (35 * scale) : 0;
        fields.registerViewTypes();

        rowHeight = Math.max(rowHeight,  fields.calcFieldsHeight(context));
        fields.calcFieldsSize(context, headerHeight, rowHeight);

        groupHeight  = rowHeight;

        headerHeight = fields.headerLineCount > 1 ? (int) (45 * scale) : (int) (30 * scale);

        // Registered before the first build so that the update listener already gets the initial
        // filtered row count.
        addListener(listener);

        if(state == null || !state.restore(this, hashCode)) {
            notifyChangedDataSet();
        }
    }

    /**
     * With no Context the pixel defaults stay. viewData stays null, so getRowCount reports 0 until
     * notifyChangedDataSet runs.
     */
    public JSONDataAdapter(JSONArray json, FieldsDescr descr) throws JSONException {
        srcData = new ArrayList<>();
        for(int i = 0; i < json.length(); i++)
            srcData.add(new Row(json.getJSONObject(i)));
        fields = new Fields(descr, false);
        prepareData();
    }

    /**
     * In Plane and Fixed modes the input is copied as it is; in Group and tree modes rows are
     * added depth-first and an expanded row is followed by its children, recursively.
     */
    private void showData(List<Row> output, List<Row> input) {
        if(adapterMode == AdapterMode.Plane || adapterMode == AdapterMode.Fixed) {
            output.addAll(input);
        }
        else{
            for (int i = 0; i < input.size(); i++) {
                Row row = input.get(i);
                output.add(row);
                if(row.isExpanded())
                    showData(output, input.get(i).getChilds());
            }
        }
    }

    public AdapterMode getAdapterMode(){
        return adapterMode;
    }

    /**
     * Clears every mode field and falls back to Plane first, so a switch whose field is missing or
     * refused by Fields ends in Plane, not in the old mode. It does not rebuild; callers must do
     * that.
     */
    private void setAdapterMode(AdapterMode mode, Field field1, Field field2){
        adapterMode = AdapterMode.Plane;
        fixedField = null;
        groupField = null;
        treeField = null;
        treeParentField = null;
        fields.setGroup(null);
        fields.setFixed(null);

        if(mode == null)
            mode = AdapterMode.Plane;

        switch (mode){
            case Group:
                groupField = fields.setGroup(field1);
                if (groupField != null) {
                    adapterMode = AdapterMode.Group;
                }
                break;
            case Fixed:
                fixedField = fields.setFixed(field1);
                if (fixedField != null) {
                    adapterMode = AdapterMode.Fixed;
                }
                break;
            case Tree:
                treeField = field1;
                treeParentField = field2;
                if(treeField != null && treeParentField != null) {
                    adapterMode = AdapterMode.Tree;
                }
                break;
            case TreeChild:
                treeField = field1;
                if(treeField != null) {
                    // The column holding the child arrays is hidden, since its JSON arrays are
                    // shown as tree rows instead.
                    field1.setVisible(false);
                    adapterMode = AdapterMode.TreeChild;
                }
                break;
        }
    }

    public Field getGroupField(){
        // Also re-reads groupField from fields, so the cached value follows whatever Fields
        // currently holds as its group.
        return groupField = fields.getGroup();
    }

    public void setGroupField(Field field){
        setAdapterMode(AdapterMode.Group, field, null);
        notifyChangedDataSet();
    }

    /**
     * Chooses the mode from the field names: ID and IDPARENT give Tree, otherwise TREE_CHILDS
     * gives TreeChild, otherwise Plane.
     */
    public void initTree(){
        Field field1 = fields.get("ID");
        Field field2 = fields.get("IDPARENT");
        if(field1 != null && field2 != null) {
            setAdapterMode(AdapterMode.Tree, field1, field2);
        }
        else{
            field1 = fields.get("TREE_CHILDS");
            if(field1 != null)
                setAdapterMode(AdapterMode.TreeChild, field1, null);
            else
                setAdapterMode(AdapterMode.Plane, null, null);
        }
        notifyChangedDataSet();
    }

    public void setTree(Field _treeField, Field _treeParentField){
        // Looks fields up by name, so Field objects from another Fields instance still resolve to
        // this adapter's own fields.
        setAdapterMode(
                AdapterMode.Tree,
                _treeField == null ? null : fields.get(_treeField.getName()),
                _treeParentField == null ? null : fields.get(_treeParentField.getName()));
        notifyChangedDataSet();
    }

    public Field getTreeField(){
        return treeField;
    }

    public Field getTreeParentField(){
        return treeParentField;
    }

    public Field getFixedField(){
        return fixedField;
    }

    public void setFixedField(Field field){
        setAdapterMode(AdapterMode.Fixed, field, null);
        notifyChangedDataSet();
    }

    public Field getSortableField(){
        return fields.getSort();
    }

    public void setSortableField(String fieldName, Fields.Sort mode){
        setSortableField(fields.get(fieldName), mode);
    }

    /**
     * Does nothing for a null field or an unchanged mode. Otherwise it re-sorts the existing data
     * without filtering or grouping again, then flattens it anew, so expanded rows stay expanded.
     */
    public void setSortableField(Field field, Fields.Sort mode){
        if(field == null || field.getSortable() == mode)
            return;

        fields.setSort(field, mode);
        sort();
        viewData = new ArrayList<>();
        showData(viewData, data);
        notifyDataSetChanged();
    }

    /**
     * Both maps are keyed by field name, and a field missing from a map keeps its value. showMode
     * holds the heaviest rebuild any field needed, so one pass ends in at most one refresh.
     */
    public void setFieldsState(ArrayMap<String, Integer> orders, ArrayMap<String, Boolean> visibility){
        //Показываем 1 - только данные 2 - сортировка 3 - все данные в плоском режиме.
        int showMode = 0;
        for (Field field : fields) {
            Integer value = orders.get(field.getName());
            if(value != null && field.getOrder() != value) {
                showMode = Math.max(showMode, 1);
                field.setOrder(value);
            }

            Boolean visible = visibility.get(field.getName());
            if(visible != null && field.isVisible() != visible){
                showMode = Math.max(showMode, 1);
                field.setVisible(visible);
            }

            if(field == fixedField && !field.isVisible()){
                showMode = Math.max(showMode, 1);
                fixedField = null;
                adapterMode = AdapterMode.Plane;
            }
            if(field == getSortableField() && !field.isVisible()){
                showMode = Math.max(showMode, 2);
                fields.setSort(field, Fields.Sort.None);
            }
            // Hiding the group field needs a full prepareData, because the group rows themselves
            // must go.
            if(field == groupField && !field.isVisible()){
                showMode = Math.max(showMode, 3);
                groupField = fields.setGroup(null);
                adapterMode = AdapterMode.Plane;
            }
        }
        // Runs on every call, even when no order changed.
        fields.sort(false);
        switch (showMode){
            case 1:
                viewData = new ArrayList<>();
                showData(viewData, data);
                break;
            case 2:
                viewData = new ArrayList<>();
                showData(viewData, data);
                break;
            case 3:
                prepareData();
                viewData = new ArrayList<>();
                showData(viewData, data);
                break;
            // No field changed, so the table is not notified.
            default:
                return;
        }

        notifyDataSetChanged();
    }

    public ArrayMap<String, Object> getExtParams(){
        return extParams;
    }

    /**
     * Full rebuild from srcData. The filter, summaries, grouping or tree, sort and expansion view
     * are all recomputed.
     */
    public void notifyChangedDataSet(){
        prepareData();
        viewData = new ArrayList<>();
        showData(viewData, data);
        notifyDataSetChanged();
    }

    /**
     * With no filter the srcData list itself is used, not a copy. Footer totals are recomputed
     * here, so they always cover only the rows that pass the filter.
     */
    private List<Row> filterData(){
        List<Row> tmp;
        if(filter == null)
            tmp = srcData;
        else {
            tmp = new ArrayList<>();
            for (Row item: srcData) {
                if(checkFilterField(item))
                    tmp.add(item);
            }
        }
        calcSummary(tmp);
        return tmp;
    }

    /**
     * Only data rows count, so group rows are skipped. optDouble turns a missing or unparsable
     * value into 0; values 2, "x" and a missing key sum to 2.
     */
    public void calcSummary(List<Row> source) {
        for (Field field:fields) {
            field.clearSummary();
        }
        for (Row row:source) {
            if(!row.isData())
                continue;

            for (Field field:fields) {
                if(field.hasFooter())
                    field.incSummary(row.getData().optDouble(field.getName(), 0));
            }
        }
    }

    /**
     * A row passes when any visible field's filter text contains the filter, ignoring case. Hidden
     * fields never match. Example: filter "ab" matches "Cab".
     */
    public boolean checkFilterField(Row row){
        if(filter == null)
            return true;

        String upFilter = filter.toUpperCase();
        JSONObject jsonData = row.getData();
        for (Field field:fields) {
            if(!field.isVisible())
                continue;

            String value = field.getFilterValue(jsonData);
            if (!TextUtils.isEmpty(value) && value.toUpperCase().contains(upFilter))
                return true;
        }
        return false;
    }

    private void prepareData() {
        data = new ArrayList<>();

        List<Row> tmp = filterData();
        // The listener gets the filtered row count before grouping, so group rows are not counted.
        onUpdateListener(tmp.size());

        TreeBuilder treeBuilder = new TreeBuilder<>();

        switch (adapterMode){
            case Group:
                data.addAll(
                        treeBuilder.buildGroups(tmp, new TreeNode.Grouping<Row>() {
                            @Override
                            public Object getGroupId(Row row) {
                                try {
                                    // A row without the group key gets a null group id after its
                                    // stack trace is printed.
                                    return row.getData().get(groupField.getName());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return null;
                            }

                            @Override
                            public Row createGroup(Object groupId, List<Row> childs) {
                                return new Row(groupId, childs);
                            }
                        })
                );
                break;
            case Tree:
                data.addAll(
                        treeBuilder.buildTree(tmp, new TreeNode.Treeing<Row>() {
                            @Override
                            public Object getId(Row row) {
                                try {
                                    // Missing id or parent keys become null instead of stopping
                                    // the tree build.
                                    return row.getData().get(treeField.getName());
                                } catch (JSONException e) {
                                    return null;
                                }
                            }

                            @Override
                            public Object getParentId(Row row) {
                                try {
                                    return row.getData().get(treeParentField.getName());
                                } catch (JSONException e) {
                                    return null;
                                }
                            }
                        })
                );
                break;
            case TreeChild:
                data.addAll(
                        treeBuilder.buildTreeChilds(tmp, new TreeNode.Childing<Row>() {
                            @Override
                            public List<Row> getChilds(Row row) {
                                // Child rows are made afresh from each row's TREE_CHILDS array. An
                                // absent or empty array means a leaf.
                                JSONArray childs = row.getData().optJSONArray("TREE_CHILDS");
                                if(childs == null || childs.length() == 0)
                                    return null;
                                List<Row> result = new ArrayList<>();
                                for (int i = 0; i < childs.length(); i++) {
                                    result.add(new Row(childs.optJSONObject(i)));
                                }
                                return result;
                            }
                        })
                );
                break;
            default:
                data.addAll(tmp);
        }

        sort();
    }

    private void sort(){
        TreeBuilder treeBuilder = new TreeBuilder<>();
        Field field = getSortableField();

        // Without a sort field, tree modes still get their levels set from depth 0 by setLevel.
        if(field == null){
            if (adapterMode == AdapterMode.Tree || adapterMode == AdapterMode.TreeChild) {
                treeBuilder.setLevel(data, 0);
            }
        }
        else {
            final String fieldName = field.getName();
            final boolean isOrderAsc = field.getSortable() == Fields.Sort.Asc;
            final Field.FieldComparator fieldComparator = field.getComparator();
            treeBuilder.sort(data, new TreeNode.Sorting<Row>() {
                // The sign flip also applies to nulls, so nulls sort first ascending and last
                // descending. Example: null against 5 gives -1 for Asc and 1 for Desc.
                private int comp(Object v1, Object v2) {
                    int res;
                    if (v1 == null && v2 == null) {
                        res = 0;
                    } else if (v1 == null) {
                        res = -1;
                    } else if (v2 == null) {
                        res = 1;
                    } else {
                        res = fieldComparator.compare(v1, v2);
                    }

                    return isOrderAsc ? res : -res;
                }

                @Override
                public int compare(Row the1, Row the2) {
                    // Group rows always sort after data rows in either direction, because 1 and -1
                    // bypass comp. Two groups are ordered by their value only when the sort field
                    // is the grouping field; otherwise they tie.
                    if (the1.isGroup()) {
                        if (the2.isGroup()) {
                            return field.isGroup() ? comp(the1.getValue(), the2.getValue()) : 0;
                        } else {
                            return 1;
                        }
                    } else if (the2.isGroup()) {
                        return -1;
                    } else {
                        // A JSON null and a missing key both compare as null.
                        return comp(the1.getData().isNull(fieldName) ? null : the1.getData().opt(fieldName),
                                the2.getData().isNull(fieldName) ? null : the2.getData().opt(fieldName));
                    }
                }
            }, 0);
        }
    }

    public Fields getFields(){
        return fields;
    }

    public List<Row> getData() {
        return data;
    }

    public List<Row> getSrcData() {
        return srcData;
    }

    @Override
    public int getRowCount() {
        return viewData == null ? 0 : viewData.size();
    }

    @Override
    public int getColumnCount() {
        // Outside Plane one field is drawn as the fixed column -1, so it is left out of the count.
        // Example: 5 visible fields in Group mode give 4 scrolling columns.
        return fields.getVisibleCount() - (adapterMode == AdapterMode.Plane ? 0 : 1);
    }

    public Field getField(int column) {
        // Outside Plane, column -1 maps to field 0 and column 0 to field 1. In Plane column -1 is
        // handled before this is reached.
        return fields.get(adapterMode == AdapterMode.Plane ? column : column + 1);
    }

    @Override
    public View getView(int row, int column, int viewType, View convertView, ViewGroup parent) {
        Cell cell = (Cell)convertView;
        if (cell == null) {
            // In Plane the fixed column is an empty placeholder of view type -1, drawn at width 0.
            if(adapterMode == AdapterMode.Plane && viewType == -1)
                return new EmptyFixedCell(parent.getContext());

            try {
                cell = fields.getView(parent.getContext(), viewType);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        // Rows -1 and -2 are the header and footer, so no Row is bound to them. Recycled cells are
        // rebound and get their listeners set again each time.
        cell.bind(adapterMode, getField(column), row < 0 ? null : viewData.get(row), row, column);

        cell.setOnClickListener(this);
        cell.setOnLongClickListener(this);
        cell.setOnClickActionListener(this);
        return cell;
    }

    @Override
    public int getWidth(int column) {
        if(adapterMode == AdapterMode.Plane && column == -1)
            return 0;
        return Math.round(getField(column).getWidth());
    }

    @Override
    public int getHeight(int row) {
        // -1 is the header and -2 the footer. Group rows and data rows each use their own height.
        return row == -1 ? headerHeight : row == -2 ? footerHeight : viewData.get(row).isGroup() ? groupHeight : rowHeight;
    }

    @Override
    public int getItemViewType(int row, int column) {
        if(adapterMode == AdapterMode.Plane && column == -1)
            return -1;

        Field field = getField(column);
        if (row == -1)
            return field.getViewHeaderType();
        else if(row == -2)
            return field.getViewFooterType();
        else {
            // In the fixed column, tree modes use the tree type for every row, and group rows use
            // the data-group type. In other columns group rows use the group type.
            if (column == -1) {
                if (adapterMode == AdapterMode.Tree || adapterMode == AdapterMode.TreeChild) {
                    return field.getViewDataTreeType();
                }
                if (viewData.get(row).isGroup()) {
                    return field.getViewDataGroupType();
                }
            } else if (viewData.get(row).isGroup()) {
                return field.getViewGroupType();
            }
        }
        return field.getViewDataType();
    }

    @Override
    public int getViewTypeCount() {
        // Plane adds one type for the empty fixed cell of type -1.
        return fields.getViewTypeCount() + (adapterMode == AdapterMode.Plane ? 1 : 0);
    }

    @Override
    public boolean onScaleColumnWidth(int column, float scale, int width) {
        Field field = getField(column);
        // The new width is scale times width, truncated. Example: 1.5 and 100 give 150.
        field.setWidth((int) (scale * width));
        Log.e("col","column: " + column + "  scale: " + scale + "  width: " + width + " new: " + getField(column).getWidth());
        return true;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int height) {
        rowHeight = height;
    }

    public int getGroupHeight() {
        return groupHeight;
    }

    public void setGroupHeight(int height) {
        groupHeight = height;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    //Events
    public void onUpdateListener(int count) {
        if (onUpdateListener != null)
            onUpdateListener.onUpdateEmptyView(count);
    }

    /**
     * One object may fill several roles. A role it does not implement keeps its earlier listener,
     * and null registers nothing.
     */
    public void addListener(Object listener) {
        if (listener instanceof OnUpdateListener)
            onUpdateListener = (OnUpdateListener) listener;
        if (listener instanceof Cell.OnClickListener)
            onClickListener = (Cell.OnClickListener) listener;
        if (listener instanceof Cell.OnLongClickListener)
            onLongClickListener = (Cell.OnLongClickListener) listener;
        if (listener instanceof Cell.OnClickActionListener)
            onClickActionListener = (Cell.OnClickActionListener) listener;
    }

    @Override
    public boolean onLongClick(Cell view, Row row) {
        return onLongClickListener != null && onLongClickListener.onLongClick(view, row);
    }

    /**
     * Only direct children are inserted, right after position. Collapse clears the flags of the
     * whole subtree, so shown children always start collapsed.
     */
    public void expand(Row row, int position){
        if(!row.isExpanded()) {
            viewData.addAll(position + 1, row.getChilds());
            row.setExpanded(true);
        }
    }

    /**
     * Counts the rows shown below row and clears the expanded flag on that visible subtree. Only
     * expanded rows are descended into. Example: 3 children, one expanded with 2 children of its
     * own, gives 5.
     */
    private int calcExpanded(Row row){
        int d = 0;
        if(row.isExpanded()) {
            d =row.getChildCount();
        }
        row.setExpanded(false);

        if(d > 0) {
            for (Row item : row.getChilds()) {
                d += calcExpanded(item);
            }
        }
        return d;
    }

    /**
     * position must be the row's index in viewData, because the rows removed are the count that
     * follows it.
     */
    public void collapse(Row row, int position){
        int c = calcExpanded(row);
        if(c > 0) {
            viewData.subList(position + 1, position + 1 + c).clear();
        }
    }

    @Override
    public boolean onClick(Cell view, Row row, String action) {
        return onClickActionListener != null && onClickActionListener.onClick(view, row, action);
    }

    @Override
    public boolean onClick(Cell view, Row row) {
        switch (adapterMode){
            case Group:
                if(view != null && row != null && row.getChildCount() > 0) {
                    if (row.isExpanded()) {
                        collapse(row, view.row);
                    } else {
                        expand(row, view.row);
                    }
                    notifyDataSetChanged();
                    return true;
                }
                break;
            case Tree:
            case TreeChild:
                if(view != null && view.column == -1 && row != null && row.getChildCount() > 0){
                    if(row.isExpanded()){
                        collapse(row, view.row);
                    }
                    else{
                        expand(row, view.row);
                    }
                    notifyDataSetChanged();
                    return true;
                }
                break;
            case Plane:
                break;
            case Fixed:
                break;
        }

        return onClickListener != null && onClickListener.onClick(view, row);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {

    }

    @Override
    public void onRestoreInstanceState(Bundle state) {

    }

    /**
     * Called on each rebuild with the number of rows that passed the filter.
     */
    public interface OnUpdateListener {
        void onUpdateEmptyView(int size);
    }

    public enum AdapterMode {
        Plane,
        Fixed,
        Group,
        Tree,
        TreeChild
    }
}
