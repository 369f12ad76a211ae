/*
 * Turns page data rows into a grid of dashboard widgets and lays them out for a given width. build
 * parses each JSON row into a DashboardItem and keeps only the visible ones. getRows then groups
 * the items by their top value into rows sorted top to bottom, each sorted left to right, and
 * caches that grouping until the next build. Columns are 1-based: an item covers columns left to
 * left+width-1, and getColumnCount is the largest such end. calcRow must run for a row before its
 * items' layoutLeft and layoutWidth are read; it derives them from the available size minus the
 * margins between adjacent widgets.
 */
package ru.alsano.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mdw.tablefix.adapter.CellTemplate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.core.App;

public class Dashboard extends ArrayList<Dashboard.DashboardItem> {

    /**
     * JSON keys read from each row object; the IDLIST key is read by a literal in the constructor
     * instead.
     */
    private static final String FIELD_NAME_ID = "ID";
    private static final String FIELD_NAME_IDCONTROL = "IDCONTROL";
    private static final String FIELD_NAME_NAME = "SNAME";
    private static final String FIELD_NAME_LEFT = "NLEFT";
    private static final String FIELD_NAME_WIDTH = "NWIDTH";
    private static final String FIELD_NAME_TOP = "NTOP";
    private static final String FIELD_NAME_ENABLE = "LENABLE";
    private static final String FIELD_NAME_VISIBLE = "LVISIBLE";
    private static final String FIELD_NAME_TEMPLATE = "STEMPLATE";
    private static final String FIELD_NAME_EMPTYMESSAGE = "SEMPTYMESSAGE";
    private static final String FIELD_NAME_CUR_MENUITEM_DATA = "CUR_MENUITEM_DATA";
    private static final String FIELD_NAME_REC_DATA = "REC_DATA";

    /**
     * Cache built by getRows and reset to null by build; each inner list is one row of items that
     * share a top value.
     */
    ArrayList<ArrayList<DashboardItem>> rows;

    /**
     * Тип контрола
     */
    public enum DashboardType {

        Unknown(0),
        ListButton(4, App.dpToPx(2)),
        ListHorizontal(5),
        IdListSelector(15),
        ListPager(11),
        CardLayout(16),
        NavigationMenu(1),
        Title(13),
        TitleMain(14);

        public final int id;
        /**
         * Pixels calcRow reserves at the column boundary on each side of a widget of this type,
         * taking the largest value among widgets meeting there; only ListButton sets one, from
         * App.dpToPx(2), and the rest use 0.
         */
        public final int marginHorintal;

        DashboardType(int id, int marginHorintal) {
            this.id = id;
            this.marginHorintal = marginHorintal;
        }

        DashboardType(int id) {
            this.id = id;
            this.marginHorintal = 0;
        }

        /**
         * Linear search over the constants; any id with no match, including 0 from a missing
         * IDCONTROL, gives Unknown.
         */
        public static DashboardType getValue(int id){

            for (DashboardType t:values()) {

                if (t.id == id) return t;
            }

            return Unknown;
        }
    }

    public static class DashboardItem {

        private final String name;
        private final long id;
        private final long idList;
        protected DashboardType dashboardType;
        private final int left;
        private final int width;
        private final int top;
        private final boolean enable;
        private final boolean visible;
        private final String emptyMessage;
        private final CellTemplate cellTemplate;
        private DataJson dataJson;
        private JSONObject recData;

        /**
         * Вычисленные в соответствии с шириной экрана позиция слева и ширина виджета
         */
        private float layoutLeft;
        private float layoutWidth;

        /**
         * Missing numbers read as 0 and missing strings as empty; enable and visible default to
         * true, so an item without LVISIBLE is kept by build.
         */
        public DashboardItem(JSONObject jsonObject) {

            name = jsonObject.optString(FIELD_NAME_NAME);
            id = jsonObject.optLong(FIELD_NAME_ID);
            idList = jsonObject.optLong("IDLIST");
            dashboardType = DashboardType.getValue(jsonObject.optInt(FIELD_NAME_IDCONTROL));
            left = jsonObject.optInt(FIELD_NAME_LEFT);
            width = jsonObject.optInt(FIELD_NAME_WIDTH);
            top = jsonObject.optInt(FIELD_NAME_TOP);
            enable = jsonObject.optBoolean(FIELD_NAME_ENABLE, true);
            visible = jsonObject.optBoolean(FIELD_NAME_VISIBLE, true);
            emptyMessage = jsonObject.optString(FIELD_NAME_EMPTYMESSAGE);
            cellTemplate = new CellTemplate(jsonObject.optString(FIELD_NAME_TEMPLATE));

            // A malformed CUR_MENUITEM_DATA string falls back to an empty DataJson instead of
            // failing the whole item.
            try {
                dataJson = new DataJson(jsonObject.optString(FIELD_NAME_CUR_MENUITEM_DATA));
            } catch (JSONException e) {
                dataJson = new DataJson();
                e.printStackTrace();
            }

            // optString gives an empty string when REC_DATA is absent, which the JSONObject
            // constructor rejects, so a missing field also ends up as an empty object here.
            try {
                recData = new JSONObject(jsonObject.optString(FIELD_NAME_REC_DATA));
            } catch (JSONException e) {
                recData = new JSONObject();
                e.printStackTrace();
            }
        }

        public String getName() {
            return name;
        }

        public long getId() {
            return id;
        }

        public long getIdList() {
            return idList;
        }

        public JSONObject getRecData() {
            return recData;
        }

        public DashboardType getDashboardType() {
            return dashboardType;
        }

        public int getLeft() {
            return left;
        }

        public int getWidth() {
            return width;
        }

        public int getTop() {
            return top;
        }

        public CellTemplate getCellTemplate() {
            return cellTemplate;
        }

        public boolean isEnable() {
            return enable;
        }

        public boolean isVisible() {
            return visible;
        }

        public String getEmptyMessage() {
            return emptyMessage;
        }

        public DataJson getDataJson() {
            return dataJson;
        }

        public float getLayoutLeft() {
            return layoutLeft;
        }

        public float getLayoutWidth() {
            return layoutWidth;
        }
    }

    /**
     * Rebuilds the list from dataPage and resets rows so the next getRows regroups. An element
     * that is not a JSON object throws JSONException, leaving the items parsed before it in the
     * list.
     */
    public void build(DataJson dataPage) throws JSONException {

        clear();
        rows = null;

        JSONArray data = dataPage.getData();

        for (int i = 0; i < data.length(); i++) {

            JSONObject row = data.getJSONObject(i);

            DashboardItem item = new DashboardItem(row);

            if (item.isVisible()) {
                add(item);
            }
        }
    }

    /**
     * Example: items at left 1 width 2 and left 3 width 2 give max(2, 4) = 4; an empty dashboard
     * gives 0.
     */
    public int getColumnCount(){

        int count = 0;

        for (DashboardItem item:this) {

            count = Math.max(count, (item.left + item.width-1));
        }

        return count;
    }

    public int getRowCount(){

        return getRows().size();
    }

    /**
     * Example: items with tops 5, 1, 5 give two rows, the top-1 item first, then the two top-5
     * items ordered by left. The cache is cleared only by build.
     */
    public ArrayList<ArrayList<DashboardItem>> getRows(){

        if (rows == null) {

            rows = new ArrayList<>();

            // A HashMap keeps no key order, so the entries are sorted by top below.
            HashMap<Integer, ArrayList<DashboardItem>> cash = new HashMap();

            for (DashboardItem item:this) {
                ArrayList<DashboardItem> row = cash.get(item.top);
                if (row == null){
                    row = new ArrayList<DashboardItem>();
                    cash.put(item.top, row);
                }
                row.add(item);
            }

            List<Map.Entry<Integer, ArrayList<DashboardItem>>> items = new ArrayList<>(cash.entrySet());

            Collections.sort(items, new Comparator<Map.Entry<Integer, ArrayList<DashboardItem>>>() {

                public int compare(Map.Entry<Integer, ArrayList<DashboardItem>> object1, Map.Entry<Integer, ArrayList<DashboardItem>> object2) {
                    return object1.getKey() - object2.getKey();
                }
            });

            for (Map.Entry<Integer, ArrayList<DashboardItem>> entry:items) {
                rows.add(entry.getValue());

                // Sorting after the add is enough because rows holds this same list object.
                Collections.sort(entry.getValue(), new Comparator<DashboardItem>() {

                    public int compare(DashboardItem object1, DashboardItem object2) {
                        return object1.left - object2.left;
                    }
                });
            }
        }

        return rows;
    }

    public ArrayList<DashboardItem> getRow(int rowIdx){

        return getRows().get(rowIdx);
    }

    /**
     * True when the row holds at least one widget that is not a Title or TitleMain; a row of
     * titles only gives false.
     */
    public boolean isRow(int rowIdx){

        for (DashboardItem item:getRows().get(rowIdx)) {

            if (!(item.dashboardType == DashboardType.Title || item.dashboardType == DashboardType.TitleMain)) return true;
        }

        return false;
    }

    /**
     * Rows holding a pager or horizontal list get 0; other rows get App.dpToPx(0).
     */
    public int getMargin(int rowIdx){

        for (DashboardItem item:getRows().get(rowIdx)) {

            if (item.dashboardType == DashboardType.ListPager || item.dashboardType == DashboardType.ListHorizontal){

                return 0;
            }
        }

        return App.dpToPx(0);
    }

    /**
     * Both arguments are ignored; every row gets App.dpToPx(0).
     */
    public int getMarginTop(int rowIdx, int controlType){

        return App.dpToPx(0);
    }

    /**
     * Works in two passes: the first records, per column boundary, the largest margin of the
     * non-title widgets touching it; the second shares what is left of maxSize after all margins
     * equally among columns and places the items. Example: 4 columns, maxSize 400, ListButtons at
     * left 1 width 2 and left 3 width 2, margin 6: boundary 2 gets 6, column size (400-6)/4 =
     * 98.5, the first item sits at 0 with width 197, the second at 197+6 = 203 with width 197.
     */
    public void calcRow(int rowIdx, float maxSize){

        ArrayList<DashboardItem> row = getRows().get(rowIdx);

        // Index c is the boundary before 0-based column c, and the extra slot is the right edge;
        // item ends never exceed getColumnCount, so every index used stays in range.
        int colCount = getColumnCount() + 1;

        int[] marginHorizontal = new int[colCount];

        float mediumSize =  maxSize /(float) getColumnCount();

        for (DashboardItem item:row) {

            // Titles add no margins and get their layout only in the second pass.
            if (!(item.dashboardType == DashboardType.Title || item.dashboardType == DashboardType.TitleMain)){

                int col = item.left - 1;

                // The left edge of column 0 never takes a margin, and the right edge of the last
                // column is skipped just below.
                if (col > 0) {

                    marginHorizontal[col] = Math.max(marginHorizontal[col], item.dashboardType.marginHorintal);
                }

                col = item.left - 1 + item.width;

                if (col < getColumnCount()) {

                    marginHorizontal[col] = Math.max(marginHorizontal[col], item.dashboardType.marginHorintal);
                }

                // Provisional values from equal columns; the second pass overwrites them.
                item.layoutWidth = item.width * mediumSize;
                item.layoutLeft = (item.left - 1) * mediumSize;

            }
        }

        int sum = 0;

        for (int i = 0; i < marginHorizontal.length; i++) {
            sum+=marginHorizontal[i];
        }

        // Recomputed so that the columns plus all margins fill maxSize exactly.
        mediumSize =  (maxSize - sum)/(float) getColumnCount();

        int col = 0;
        float x = 0;


        for (DashboardItem item:row) {

            // A widget that does not start at col begins a new run. x restarts from its start
            // column plus the margins before it, and col becomes its start column.
            if (col != item.left - 1) {

                col = item.left - 1;
                x = col * mediumSize;
                for (int i = 0; i <= col; i++) x += marginHorizontal[i];
            }

            item.layoutLeft = x;

            item.layoutWidth = item.width * mediumSize;

            // col becomes the column just past this widget and x its right edge plus that
            // boundary's margin, so a widget starting right there needs no reset.
            col = item.left - 1 + item.width;

            x += (item.layoutWidth + marginHorizontal[col]);

        }
    }

}
