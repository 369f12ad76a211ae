/*
 * Parses a cell template string into a CellTemplate that describes how to lay out a table cell.
 * The whole trimmed string may be a marker such as $CHIPS. Otherwise LayoutParser looks for an
 * Android Layout block (with optional per-field Item Layout templates inside an Items Layout
 * block), then an Android Params block, and only when none of these matched, an Html Layout block.
 * initAndroid copies the block's quoted key="value" params into the public fields, and getItem
 * finds per-field templates by the same upper-case key used to store them.
 */
package mdw.tablefix.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mdw.tablefix.adapter.view.Utils;

public class CellTemplate {

    public String layout = null;
    public int version = 0;
    public Orientation orientation;
    public Utils.DelphiColor backgroundColor = Utils.DelphiColor.invalid();
    public boolean disableCollapse = false, disableItemClick = false, disableItemLongClick = false;
    public int spanCol = 0;
    public String spanSize = null;
    public String itemOffsetHor = null, itemOffsetVert = null, itemOffsetHorStart = null, itemOffsetVertStart = null;
    public String rootHeight = null, rootWidth = null;
    public String rootPaddingStart = null, rootPaddingEnd = null, rootPaddingTop = null, rootPaddingBottom = null;

    public Utils.DelphiColor rootBackgroundColor = Utils.DelphiColor.invalid();
    public Utils.DelphiColor rootFragmentBackgroundColor = Utils.DelphiColor.invalid();

    public boolean hasRootPadding() {
        return rootPaddingStart != null || rootPaddingEnd != null || rootPaddingTop != null || rootPaddingBottom != null;
    }

    /**
     * Per-field templates keyed by FIELD or FIELD.NAME in upper case; null when the Android block
     * has no items.
     */
    public ArrayMap<String, CellTemplate> items;

    public CellTemplateType type = CellTemplateType.None;

    public CellTemplate() {
    }

    /**
     * An empty or null scope leaves type None with default fields.
     */
    public CellTemplate(String scope) {
        if (TextUtils.isEmpty(scope)) {
            return;
        }

        scope = scope.trim();

        // A marker matches only when the whole trimmed scope equals it, ignoring case.
        if (CellTemplateType.Reference.start.equals(scope.toUpperCase(Locale.ROOT))) {
            type = CellTemplateType.Reference;
        } else if (CellTemplateType.Chips.start.equals(scope.toUpperCase(Locale.ROOT))) {
            type = CellTemplateType.Chips;
        } else if (CellTemplateType.NotifyList.start.equals(scope.toUpperCase(Locale.ROOT))) {
            type = CellTemplateType.NotifyList;
        }

        if (type != CellTemplateType.None) {
            return;
        }

        LayoutParser holder = new LayoutParser(CellTemplateType.Android, scope);

        if (holder.valid) {
            initAndroid(holder);
        }

        // Items are read only when a valid Android block was found.
        if (type == CellTemplateType.Android) {
            holder = new LayoutParser("<Items Layout ", "</Items Layout>", scope);

            if (holder.valid) {
                List<String> items = holder.listItems("<Item Layout ", "</Item Layout>");

                if (items.size() > 0) {
                    this.items = new ArrayMap<>();
                    String field, name;

                    for (String item : items) {
                        LayoutParser innerHolder = new LayoutParser("<Item Layout ", "</Item Layout>", item);

                        if (innerHolder.valid) {
                            field = innerHolder.getParam("field");
                            name = innerHolder.getParam("name");

                            if (!TextUtils.isEmpty(field)) {
                                if (!TextUtils.isEmpty(name)) {
                                    field = field + "." + name;
                                }

                                // Key example: field="price" name="old" gives "PRICE.OLD". An item
                                // without field is skipped, and a repeated key replaces the
                                // earlier template.
                                this.items.put(field.toUpperCase(), new CellTemplate().initAndroid(innerHolder));
                            }
                        }
                    }
                }
            }
        }

        // Tried even after an Android block matched; if valid, its params and body overwrite those
        // fields and the type becomes AndroidParams.
        holder = new LayoutParser(CellTemplateType.AndroidParams, scope);

        if (holder.valid) {
            initAndroid(holder);

            this.type = CellTemplateType.AndroidParams;
        }

        if (type != CellTemplateType.None) {
            return;
        }

        // Html is tried only when no other type matched, and it keeps just the body and version.
        holder = new LayoutParser(CellTemplateType.Html, scope);

        if (holder.valid) {
            layout = holder.body;
            version = holder.getVer();
            type = CellTemplateType.Html;
        }
    }

    /**
     * Flags missing from the block become false and string params become null, so a second call
     * overwrites earlier values. It returns this so that a new item template can be built in one
     * expression.
     */
    private CellTemplate initAndroid(LayoutParser holder) {
        // Only the exact lowercase text "true" turns a flag on.
        disableItemClick = "true".equals(holder.getParam("disableItemClick"));
        disableItemLongClick = "true".equals(holder.getParam("disableItemLongClick"));

        orientation = Orientation.get(holder.getParam("orientation"));

        disableCollapse = "true".equals(holder.getParam("disableCollapse"));

        spanCol = DimensionConverter.parseInt(holder.getParam("spanCol"), 0);
        spanSize = holder.getParam("spanSize");

        backgroundColor = Utils.delphiColorToARGB(holder.getParam("backgroundColor"));

        itemOffsetHor = holder.getParam("itemOffsetHor");
        itemOffsetHorStart = holder.getParam("itemOffsetHorStart");
        itemOffsetVert = holder.getParam("itemOffsetVert");
        itemOffsetVertStart = holder.getParam("itemOffsetVertStart");

        // the general padding first, then more specific params override it
        String tmpParam = holder.getParam("rootPadding");
        // Example: rootPadding="4" with rootPaddingTop="8" gives top 8 and 4 on the other three
        // sides.
        rootPaddingStart = tmpParam;
        rootPaddingEnd = tmpParam;
        rootPaddingTop = tmpParam;
        rootPaddingBottom = tmpParam;

        tmpParam = holder.getParam("rootPaddingVertical");

        if (tmpParam != null) {
            rootPaddingTop = tmpParam;
            rootPaddingBottom = tmpParam;
        }

        tmpParam = holder.getParam("rootPaddingHorizontal");

        if (tmpParam != null) {
            rootPaddingStart = tmpParam;
            rootPaddingEnd = tmpParam;
        }

        tmpParam = holder.getParam("rootPaddingStart");

        if (tmpParam != null) {
            rootPaddingStart = tmpParam;
        }

        tmpParam = holder.getParam("rootPaddingEnd");

        if (tmpParam != null) {
            rootPaddingEnd = tmpParam;
        }

        tmpParam = holder.getParam("rootPaddingTop");

        if (tmpParam != null) {
            rootPaddingTop = tmpParam;
        }

        tmpParam = holder.getParam("rootPaddingBottom");

        if (tmpParam != null) {
            rootPaddingBottom = tmpParam;
        }

        rootWidth = holder.getParam("rootWidth");
        rootHeight = holder.getParam("rootHeight");

        rootBackgroundColor = Utils.delphiColorToARGB(holder.getParam("rootBackgroundColor"));
        rootFragmentBackgroundColor = Utils.delphiColorToARGB(holder.getParam("rootFragmentBackgroundColor"));

        layout = holder.body;
        version = holder.getVer();
        type = CellTemplateType.Android;

        return this;
    }

    @Nullable
    public CellTemplate getItem(@Nullable String root, @Nullable String item) {
        if (items != null && !TextUtils.isEmpty(root)) {
            String key = !TextUtils.isEmpty(item) ? root + "." + item : root;

            return items.get(key.toUpperCase());
        }

        return null;
    }

    public enum Orientation {Unknown, Vertical, Horizontal;

        /**
         * Case-insensitive; null or any other text gives Unknown.
         */
        public static Orientation get(String name) {
            if (Vertical.name().equalsIgnoreCase(name)) {
                return Vertical;
            }

            if (Horizontal.name().equalsIgnoreCase(name)) {
                return Horizontal;
            }

            return Unknown;
        }
    }

    /**
     * Splits one start...end block of a scope into params (text between the start marker and the
     * first '>') and body (text between that '>' and the end marker). valid is false when a marker
     * is missing, the '>' comes after the end marker, a required body is empty or the version
     * exceeds 1.
     */
    public static class LayoutParser {
        private static final String VER = "v.";

        public boolean valid = false;

        public String params;
        public String body;

        /**
         * Reads the number after "v." up to the next space and returns 1 when there is none or it
         * doesn't parse. Example: params "v.2 field=\"a\" " gives 2.
         */
        public int getVer() {
            try {
                int pos = this.params.indexOf(VER);

                if (pos == -1) {
                    return 1;
                }

                pos = pos + VER.length();
                int pos2 = this.params.indexOf(" ", pos);

                if (pos2 == -1) {
                    return 1;
                }

                return Integer.parseInt(this.params.substring(pos, pos2).trim());
            } catch (Exception ex) {
                return 1;
            }
        }

        public String getParam(String name) {
            return getParam(name, "\"");
        }

        /**
         * Example with the default quote: for params field="Name" name="x", the search finds
         * field=" at 0, starts the value at 7 and ends at the quote followed by a space, giving
         * "Name". A missing key or closing quote gives null.
         */
        public String getParam(String name, String quotes) {
            try {
                int pos = this.params.indexOf(name + "=" + quotes);

                if (pos == -1) {
                    return null;
                }

                pos = pos + name.length() + 2;
                int pos2 = this.params.indexOf(quotes + " ", pos);

                if (pos2 == -1) {
                    return null;
                }

                return this.params.substring(pos, pos2).trim();
            } catch (Exception ex) {
                return null;
            }
        }

        /**
         * Collects each start...end block of body in order, markers included, so each piece can be
         * parsed again by its own LayoutParser. A start marker with no end marker after it stops
         * the scan.
         */
        public List<String> listItems(String start, String end) {
            List<String> result = new ArrayList<>();
            int pos2, pos = 0;

            while (true) {
                pos = body.indexOf(start, pos);

                if (pos == -1) {
                    break;
                }

                pos2 = body.indexOf(end, pos + start.length() + 1);

                if (pos2 == -1) {
                    break;
                }

                result.add(body.substring(pos, pos2 + end.length()));

                // The next search starts right after the end marker.
                pos = pos2 + end.length();
            }

            return result;
        }

        public LayoutParser(CellTemplateType type, String scope) {
            this(type.start, type.end, scope, type.mustBody);
        }

        public LayoutParser(String start, String end, String scope) {
            this(start, end, scope, true);
        }

        public LayoutParser(String start, String end, String scope, boolean needBody) {
            int pos = scope.indexOf(start);

            if (pos == -1) {
                return;
            }

            pos = pos + start.length();
            // Because the end marker is searched from one past the start marker, it can't begin
            // right where the params start.
            int pos2 = scope.indexOf(end, pos + 1);

            if (pos2 == -1) {
                return;
            }

            int pos3 = scope.indexOf(">", pos);

            if (pos3 > pos2) {
                return;
            }

            this.params = scope.substring(pos, pos3).trim();
            // Line breaks become spaces so that getParam can rely on spaces between params.
            this.params = this.params.replaceAll("[\n]", " ").replaceAll("[\r]", " ");
            //чтобы дополнительно проверить пробел между параметрами в функции getParams
            this.params += " ";

            this.body = scope.substring(pos3 + 1, pos2).trim();

            // A block whose version is above 1 is rejected.
            valid = (!needBody || !this.body.isEmpty()) && this.getVer() <= 1;
        }
    }

    /**
     * start and end are the block markers; for the three $ types only start is used, compared with
     * the whole scope. mustBody makes LayoutParser reject an empty body, which applies to Html and
     * Android but not AndroidParams.
     */
    public enum CellTemplateType {
        None("", ""),
        Html("<Html Layout ", "</Html Layout>", true),
        Android("<Android Layout ", "</Android Layout>", true),
        AndroidParams("<Android Params ", "</Android Params>"),
        NotifyList("$NOTIFYLIST", ""),
        Reference("$REFERENCE", ""),
        Chips("$CHIPS", "");

        public final String start;
        public final String end;
        public final boolean mustBody;

        CellTemplateType(String start, String end) {
            this(start, end, false);
        }

        CellTemplateType(String start, String end, boolean mustBody) {
            this.start = start;
            this.end = end;
            this.mustBody = mustBody;
        }
    }
}
