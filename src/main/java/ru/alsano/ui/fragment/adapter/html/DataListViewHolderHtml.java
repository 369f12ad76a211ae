/*
 * Renders one data row into one or two TextViews by filling the adapter's HTML template with the
 * row's values. bind first sets the background, document button and icon from the row. It then
 * splits the template into columns with getHtmlTemplateColumn and runs an HtmlBuilder over each
 * column. The builder swaps color placeholders, fills field labels and values, and removes or
 * unwraps conditional field blocks before Html.fromHtml parses the text. All holders share the
 * adapter's template and version.
 */
package ru.alsano.ui.fragment.adapter.html;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.Utils;
import mdw.utils.drawable.DrawableUtils;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import ru.alsano.component.adapter.simple.ListAdapter;
import ru.alsano.component.adapter.simple.ListViewHolder;
import ru.alsano.core.App;
import ru.alsano.databinding.ItemDataHtmlBinding;

public class DataListViewHolderHtml extends ListViewHolder {

    /**
     * Conditional-block markers for template version 0; any other version uses the comment-style
     * pair below, so a block reads [NAME: ... :NAME] or <!--NAME: ... :NAME-->.
     */
    private static final String START_FIELD_V0 = "[";
    private static final String END_FIELD_V0 = "]";
    private static final String START_FIELD_V1 = "<!--";
    private static final String END_FIELD_V1 = "-->";
    private ItemDataHtmlBinding binding;

    DataListViewHolderHtml(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        binding = ItemDataHtmlBinding.bind(view);
    }

    /**
     * The cast holds only while this holder is created by DataListItemHtml inside a
     * DataListAdapterHtml.
     */
    private DataListAdapterHtml getAdapter() {
        return (DataListAdapterHtml) mAdapter;
    }

    /**
     * Every view property is set on each call, including the fallback branches, because a recycled
     * holder still shows the previous row.
     */
    @Override
    public void bind(Row row) {

        final JSONDataAdapter data = getAdapter().getData();
        final Context ctx = getAdapter().getRecyclerView().getContext();
        final Fields fields = data.getFields();

        // An invalid or missing NCOLOR gives a transparent background, which also clears a color
        // left from a recycled row.
        Utils.DelphiColor color = Utils.delphiColorToARGB(row.getData().optString("NCOLOR"));

        if (color.valid)
            binding.background.setBackgroundColor(color.color);
        else
            binding.background.setBackgroundColor(Color.TRANSPARENT);

        // button action row
        binding.iconDoc.setVisibility(View.GONE);

        // The document button is hidden first and then shown for the first visible field that
        // Fields.isDoc accepts; the break keeps only that one action. The click passes the row and
        // that field name to the adapter.
        for (final Field field : fields)
            if (field.isVisible() && Fields.isDoc(field.getName())) {
                final String action = field.getName();
                binding.iconDoc.setVisibility(View.VISIBLE);
                binding.iconDoc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ListAdapter) mAdapter).onClickAction(row, action);
                    }
                });
                break;
            }

        // icon
        String iconName = row.getData().optString("ICONNAME", null);
        Utils.DelphiColor textColor = Utils.delphiColorToARGB(row.getData().optString("NTEXTCOLOR"));
        // Without a valid NTEXTCOLOR, the first column's current text color is used, so the
        // (textColor) placeholder always gets a value.
        final int textColorARGB = textColor.valid ? textColor.color : binding.htmlColumn1.getCurrentTextColor();
        final int primaryColor = DrawableUtils.primaryColor(ctx);
        final int accentColorARGB = DrawableUtils.accentColor(ctx);
        binding.icon.setImageDrawable(iconName != null ?
                DrawableUtils.Iconic(ctx, iconName, 24, primaryColor) : null);
        // Visibility follows whether the field set has an ICONNAME column, not whether this row
        // has a value. A row with no icon name keeps the view visible with a null drawable.
        binding.icon.setVisibility(fields.get("ICONNAME") != null ? View.VISIBLE : View.GONE);

        // html column
        String[] template = getHtmlTemplateColumn();

        // Two parts come back only in landscape and only when the template contains {col:2}.
        if (template.length == 2)
            binding.htmlColumn2.setVisibility(View.VISIBLE);

        for (int currentColumnIndex = 0; currentColumnIndex < template.length; currentColumnIndex++) {
            // Each column gets its own builder, and its markers are chosen from the adapter's
            // template version.
            final HtmlBuilder htm = new HtmlBuilder(template[currentColumnIndex],
                    getAdapter().getVersion() == 0 ? START_FIELD_V0 : START_FIELD_V1,
                    getAdapter().getVersion() == 0 ? END_FIELD_V0 : END_FIELD_V1);

            // The alpha byte is masked off, so 0xFF336699 becomes #336699. Matching ignores case,
            // so (TEXTCOLOR) in the template is also replaced.
            htm.replaceAll("(textColor)", "#" + Integer.toHexString(textColorARGB & 0x00FFFFFF));
            htm.replaceAll("(primaryColor)", "#" + Integer.toHexString(primaryColor & 0x00FFFFFF));
            htm.replaceAll("(accentColor)", "#" + Integer.toHexString(accentColorARGB & 0x00FFFFFF));


            for (final Field field : fields) {
                String fieldName = field.getName();

                // These fields feed the icon, the text color and the document button, so they are
                // not substituted into the text.
                if ("ICONNAME".equals(fieldName) || "NTEXTCOLOR".equals(fieldName) || Fields.isDoc(fieldName)) {
                    continue;
                }

                String fieldValue = field.getDispValue(row.getData());
                if (fieldValue!=null) {
                    // Html.fromHtml treats a line break as whitespace, so a value of "a\nb"
                    // becomes "a<br>b" to keep the break.
                    fieldValue = fieldValue.replaceAll("[\n]", "<br>");
                }

                // A phone field's display value is reformatted by Field.getDispPhone after the
                // line-break step.
                if (Fields.isPhone(fieldName)) {
                    fieldValue = Field.getDispPhone(ctx, fieldValue);
                }

                // For a visible field NAME with value Bob, (l_NAME) becomes its label and (NAME)
                // becomes Bob. Deleting the markers keeps the block's content. An empty or hidden
                // field loses its whole block, including any label inside.
                if (!TextUtils.isEmpty(fieldValue) && field.isVisible()) {
                    htm.replaceAll("(l_" + field.getName() + ")", field.getLabel()) // labels
                            .replaceAll("(" + field.getName() + ")", fieldValue) // fields values
                            .deleteAll(htm.startField + field.getName() + ":") // conditional blocks of null fields
                            .deleteAll(":" + field.getName() + htm.endField);
                } else {
                    // удаление условных блоков при отсутствии данных в поле
                    htm.removeFieldAll(fieldName);
                }
            }

            // Trailing whitespace is trimmed first so a final <br> can be found: "x<br>\n" becomes
            // "x<br>" and then "x".
            htm.trimLast(" \n\r\t").deleteLast("<br>");

            TextView column = currentColumnIndex == 0 ? binding.htmlColumn1 : binding.htmlColumn2;

            // With a null image getter and tag handler, img tags get no image and unknown tags get
            // no custom handling.
            column.setText(Html.fromHtml(htm.toString(), null, null));
            // setMovementMethod makes the TextView focusable and clickable; the three calls after
            // it turn that off again so the text view does not take the item's focus, click and
            // long click.
            column.setMovementMethod(BetterLinkMovementMethod.getInstance());
            column.setFocusable(false);
            column.setClickable(false);
            column.setLongClickable(false);
        }
    }

    /**
     * Splits the template on {col:N} markers and appends each following part to column N. For
     * "A{col:1}B{col:2}C" in landscape the parts are "A", "1}B" and "2}C", giving ["AB", "C"]; in
     * portrait everything lands in one column, giving ["ABC"].
     */
    public String[] getHtmlTemplateColumn() {

        String htmlTemplate = getAdapter().getHtmlTemplate();
        if (htmlTemplate == null)
            htmlTemplate = "";

        // A null template is treated as empty and yields one empty column.
        String[] columns = (App.isOrientationPortrait() || !htmlTemplate.contains("{col:2}")) ? new String[]{""} : new String[]{"", ""};
        String[] htmlParts = htmlTemplate.split("\\{col\\:");

        for (int i = 0; i < htmlParts.length; i++) {
            String part = htmlParts[i];

            // A template that starts with {col: yields an empty first part, which is skipped.
            if (TextUtils.isEmpty(part))
                continue;

            // Only a single digit followed by } is read as a column number, so {col:12} is kept as
            // text in the first column.
            if (part.length() >= 2 && part.charAt(1) == '}' && Character.isDigit(part.charAt(0))) {
                int currentColumnIndex = Integer.parseInt(String.valueOf(part.charAt(0)));
                // The number is 1-based and clamped to the available columns: {col:0} goes to the
                // first column, and {col:3} goes to the last one.
                currentColumnIndex = Math.max(0, Math.min(columns.length - 1, currentColumnIndex - 1));
                part = part.substring(2);
                columns[currentColumnIndex] += part;
            } else {
                // The split removed the marker, so a part that is not a valid marker gets its
                // {col: prefix back, except the text before the first marker.
                if (i > 0) {
                    part = "{col:" + part;
                }

                columns[0] += part;
            }
        }

        return columns;
    }

    public static class ImageParser implements Html.ImageGetter {

        View container;
        DataListViewHolderHtml holder;
        private Row row;

        ImageParser(View container, DataListViewHolderHtml holder, Row row) {
            this.holder = holder;
            this.container = container;
            this.row = row;
        }

        @Override
        public Drawable getDrawable(String name) {
            Context ctx = container.getContext();
            int primaryColor = DrawableUtils.primaryColor(ctx);

            if ("DOC".equalsIgnoreCase(name)) {
                return DrawableUtils.Iconic(ctx, "gmi-comment-alt-text", 24, DrawableUtils.accentColor(ctx));
            } else if ("ICO".equalsIgnoreCase(name)) {
                String iconName = row.getData().optString("ICONNAME", null);
                return DrawableUtils.Iconic(ctx, iconName, 24, primaryColor);
            } else {
                Drawable d = new ColorDrawable(Color.TRANSPARENT);
                d.setBounds(0, 0, DrawableUtils.convertDpToPx(ctx, 24f), DrawableUtils.convertDpToPx(ctx, 24f));
                return d;
            }
        }
    }

    /**
     * Mutable HTML text with chainable edit helpers. Every search compares upper-cased copies, so
     * matches ignore case while the stored text keeps its own case.
     */
    static class HtmlBuilder {

        private StringBuilder html;
        private final String startField, endField;

        HtmlBuilder(String html, String startField, String endField) {
            this.html = new StringBuilder(html);
            this.startField = startField;
            this.endField = endField;
        }

        /**
         * Deletes the first block from the first [NAME: through the first :NAME] found, markers
         * included, and returns false when either marker is missing. For example, "a[TEL:x:TEL]b"
         * becomes "ab".
         */
        boolean removeField(String fieldName) {
            fieldName = fieldName.toUpperCase();

            String html = this.html.toString().toUpperCase();
            int start = html.indexOf("[" + fieldName + ":");

            if (start == -1)
                return false;

            int end = html.indexOf(":" + fieldName + "]");

            if (end == -1)
                return false;

            // The end offset moves past the ':' and ']' around the name so both markers go.
            end += (fieldName.length() + 2);
            this.html.delete(start, end);
            return true;
        }

        /**
         * Loops until no complete block remains, so every block for the field is removed.
         */
        HtmlBuilder removeFieldAll(String fieldName) {
            while (removeField(fieldName)) ;

            return this;
        }

        /**
         * Replaces only the first match. replaceAll repeats, resuming after each inserted value.
         */
        boolean replace(String from, String to) {
            from = from.toUpperCase();
            String html = this.html.toString().toUpperCase();
            int start = html.indexOf(from);

            if (start == -1)
                return false;

            int end = start + from.length();
            this.html.replace(start, end, to);
            return true;
        }

        /**
         * Case-insensitive replacement of every match, chained so bind can run several in a row.
         */
        HtmlBuilder replaceAll(String from, String to) {
            String upperFrom = from.toUpperCase();
            int start = html.toString().toUpperCase().indexOf(upperFrom);
            while (start != -1) {
                html.replace(start, start + upperFrom.length(), to);
                // Starting the next search after the inserted text stops a value that contains the
                // pattern from being matched again in an endless loop.
                start = html.toString().toUpperCase().indexOf(upperFrom, start + to.length());
            }

            return this;
        }

        public boolean delete(String request) {
            request = request.toUpperCase();
            String html = this.html.toString().toUpperCase();
            int start = html.indexOf(request);

            if (start == -1)
                return false;

            int end = start + request.length();
            this.html.delete(start, end);
            return true;
        }

        /**
         * Repeats delete until no match is left, so each marker occurrence is removed.
         */
        HtmlBuilder deleteAll(String request) {
            while (delete(request)) ;

            return this;
        }

        /**
         * Removes the suffix only once and only when the text ends with it, ignoring case.
         */
        HtmlBuilder deleteLast(String suffix) {
            suffix = suffix.toUpperCase();
            int start = html.length() - suffix.length();
            if (start >= 0 && html.substring(start).toUpperCase().equals(suffix))
                html.setLength(start);
            return this;
        }

        /**
         * Drops trailing characters while each is in chars, and stops at the first one that is
         * not; empty text is left as is.
         */
        HtmlBuilder trimLast(String chars) {
            while (html.length() > 0) {
                boolean trim = false;
                char ch = html.charAt(html.length() - 1);
                for (int ich = 0; ich < chars.length(); ich++)
                    if (ch == chars.charAt(ich)) {
                        trim = true;
                        html.setLength(html.length() - 1);
                        break;
                    }

                if (!trim)
                    break;
            }
            return this;
        }

        @Override
        public String toString() {
            return html.toString();
        }
    }
}
