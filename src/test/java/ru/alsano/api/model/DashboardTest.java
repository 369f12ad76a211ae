package ru.alsano.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ru.alsano.AppTest;
import ru.alsano.api.data.rest.help.DataJson;

/** The dashboard's layout: visible controls in rows by their top, in a row by their left, over as many columns as they reach. */
public class DashboardTest extends AppTest {

    @Test
    public void visibleControlsAreGroupedIntoRowsByTopAndLeft() throws JSONException {
        Dashboard dashboard = new Dashboard();
        dashboard.build(new DataJson(new JSONObject().put("_data", new JSONArray()
                .put(control(1, 16, 5, 3, 2, true))   // card, right half of the lower row
                .put(control(2, 13, 1, 1, 4, true))   // title
                .put(control(3, 4, 5, 1, 2, true))    // buttons, left half of the lower row
                .put(control(4, 5, 3, 1, 6, false))   // hidden list, wider than the rest
                ).put("_struct", new JSONArray()).toString()));

        assertEquals(3, dashboard.size());
        assertEquals(4, dashboard.getColumnCount());
        assertEquals(2, dashboard.getRowCount());
        assertFalse("a row of titles holds no views", dashboard.isRow(0));
        assertTrue(dashboard.isRow(1));
        assertEquals(List.of(3L, 1L), ids(dashboard.getRow(1)));
    }

    private static JSONObject control(long id, int type, int top, int left, int width, boolean visible) throws JSONException {
        return new JSONObject().put("ID", id).put("IDCONTROL", type).put("NTOP", top).put("NLEFT", left)
                .put("NWIDTH", width).put("LVISIBLE", visible);
    }

    private static List<Long> ids(List<Dashboard.DashboardItem> row) {
        List<Long> ids = new ArrayList<>();
        for (Dashboard.DashboardItem item : row) ids.add(item.getId());
        return ids;
    }
}
