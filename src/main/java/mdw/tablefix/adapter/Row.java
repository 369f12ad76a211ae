/*
 * Holds one table row: either a data row wrapping a JSON object with background and text colours
 * read from NCOLOR and NTEXTCOLOR, or a group row holding a grouping value and its child rows.
 * Children come from TreeNodeAbs, and the expanded flag tells the adapter whether they are shown.
 */
package mdw.tablefix.adapter;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.view.Utils;
import mdw.utils.tree.TreeNodeAbs;

import org.json.JSONException;
import org.json.JSONObject;

public class Row extends TreeNodeAbs<Row> {
    private final Object value;
    private boolean isGroup = false;
    private boolean isExpanded  = false;
    private Utils.DelphiColor color = Utils.DelphiColor.invalid();
    private Utils.DelphiColor colorText = Utils.DelphiColor.invalid();
    private int index;

    /**
     * Makes a group row that uses the given child list as it is.
     */
    public Row(Object value, List<Row> childs) {
        this.value = value;
        this.childs = childs;
        isGroup = true;
    }

    public Row(JSONObject value) {
        this.value = value;
        colorText = Utils.delphiColorToARGB(value.optString("NTEXTCOLOR"));
        color = Utils.delphiColorToARGB(value.optString("NCOLOR"));
    }

    /**
     * Walks the rows depth-first and collects ID and REL for every data row with an ID of at least
     * 0. It returns row's index in result, or 0 when row is absent or first; a nonzero index found
     * deeper replaces the current one.
     */
    public static int getIDs(List<Row> data, ArrayList<Id> result, Row row) throws Exception{
        int index = 0;

        for (int i = 0; i < data.size(); i++) {
            Row d = data.get(i);
            if(d.isDataCard()){
                try {
                    result.add(new Id(d.getData().getLong("ID"), d.getData().optString("REL")));
                    if(d == row)
                        index = result.size() - 1;
                } catch (JSONException e) {
                    throw new Exception("Ошибка в структуре данных.\nОтсутствует поле ID.");
                }
            }

            if(d.getChilds() != null) {
                int v = getIDs(d.getChilds(), result, row);
                if(v != 0)
                    index = v;
            }
        }
        return index;
    }

    public static void updateIndices(List<Row> data) {
        for (Row row : data) {
            row.isGroup();
        }
    }

    public JSONObject getData() {
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public boolean isData() {
        return value instanceof JSONObject;
    }

    public boolean isDataCard() {
        // A missing or unparsable ID reads as -1, so such rows and rows with a negative ID are not
        // cards.
        return value instanceof JSONObject && ((JSONObject) value).optLong("ID", -1) >= 0;
    }

    public Object getValue() {
        return value;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean value) {
        isExpanded = value;
    }

    public Utils.DelphiColor getColor() {
        return color;
    }

    public Utils.DelphiColor getColorText() {
        return colorText;
    }

    public int getChildCount() {
        return getChilds() != null ? getChilds().size() : 0;
    }

    @Override
    public long getId() {
        // ID 0 or a missing ID falls back to the hash of the JSON text, so such rows are still
        // told apart by their content.
        long id = getData().optLong("ID", 0);
        return id == 0 ? getData().toString().hashCode() : id;
    }
}
