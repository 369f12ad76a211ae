/*
 * Supplies the HTML item template to the html list: it keeps the template text and its version
 * from the CellTemplate and makes each row a DataListItemHtml.
 */
package ru.alsano.ui.fragment.adapter.html;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;

import ru.alsano.component.adapter.simple.ListAdapter;
import ru.alsano.component.adapter.simple.ListItem;

public class DataListAdapterHtml extends ListAdapter {

    private final String htmlTemplate;
    private int version = 0;

    /**
     * Reads layout and version once at construction, so a template passed here must be non-null
     * and later changes to it are not seen.
     */
    public DataListAdapterHtml(final JSONDataAdapter data, Object tag, CellTemplate template) {
        super(data, tag);
        htmlTemplate = template.layout;
        version = template.version;
    }


    @Override
    public ListItem newItem(Row row, Fields fields, int position) {
        return new DataListItemHtml(row, fields, position);
    }

    public String getHtmlTemplate() {
        return htmlTemplate;
    }

    public int getVersion() {
        return version;
    }
}
