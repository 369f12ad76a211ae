/*
 * Inflates a cell layout from an XML string held in a CellTemplate and fills its views from JSON
 * row data by id-name conventions. The constructor inflates into the given container and records
 * view ids by name. Each bind copies that map and walks the fields, extended with nested object
 * fields and, for tree rows, child fields. It consumes the names that begin with a field path plus
 * _LAYOUT, _LABEL, _FIELD or _ARRAY. Leftover _ACTION names get click handlers and leftover
 * layout, label and field views are hidden. Then every recorded view gets its dynamic tag
 * runnables applied, and clicks are reported through OnClickActionListener with the row and an
 * action name.
 */
package ru.alsano.ui.fragment.adapter.xml;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.tablefix.adapter.Row;
import mdw.tablefix.adapter.view.Utils;
import mdw.utils.drawable.DrawableUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.component.adapter.InterfaceListAdapter;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.core.App;
import ru.alsano.utils.DynamicLayoutInflator;

public class ViewHolderXmlDelegate {
    public static final String MASK_LAYOUT = "_LAYOUT";
    public static final String MASK_LABEL = "_LABEL";
    public static final String MASK_FIELD = "_FIELD";
    public static final String MASK_ACTION = "_ACTION";
    public static final String MASK_ARRAY = "_ARRAY";
    public static final String MASK_LEVEL = "_LEVEL";

    /**
     * This fallback layout is used when the template has no layout: a single TextView named with
     * the _FIELD convention, so a field whose path is SNAME binds into it.
     */
    private static final String defTemplate = "<TextView xmlns:android=\"http://schemas.android.com/apk/res/android\"\n" +
            "    android:id=\"@+id/SNAME_FIELD\"\n" +
            "    android:layout_width=\"match_parent\"\n" +
            "    android:layout_height=\"wrap_content\"\n" +
            "    android:layout_margin=\"4dp\"/>";

    private final View bindRoot;
    private final CellTemplate cellTemplate;
    /**
     * Holds the name-to-id map filled once in the constructor. The bind methods work on copies, so
     * names consumed for one row are available again for the next.
     */
    private final HashMap<String, Integer> ids = new HashMap<>();
    DynamicLayoutInflator dynamicLayoutInflator;

    /**
     * Inflation happens immediately into convertView cast to ViewGroup, so convertView must be a
     * ViewGroup; ids is then filled by walking convertView.
     */
    public ViewHolderXmlDelegate(View convertView, CellTemplate cellTemplate) {
        this.cellTemplate = cellTemplate;
        String xmlTemplate = TextUtils.isEmpty(cellTemplate.layout) ? defTemplate : cellTemplate.layout;
        dynamicLayoutInflator = new DynamicLayoutInflator();
        bindRoot = dynamicLayoutInflator.inflate(xmlTemplate, (ViewGroup) convertView);
        dynamicLayoutInflator.allViewId(convertView, ids);
    }

    public View getBindRoot() {
        return bindRoot;
    }

    /**
     * Only names recorded at construction resolve; any other name gives null without searching the
     * tree.
     */
    public View findViewByName(View root, String fieldName) {
        Integer id = ids.get(fieldName);
        return (id == null) ? null : root.findViewById(id);
    }

    public interface RunnableForView {
        void run(View view);
    }

    /**
     * Does nothing when the runnable, the root or the name is missing, or when no view matches, so
     * callers need no null checks.
     */
    public void runForFieldView(String fieldName, RunnableForView run) {
        if (run != null && bindRoot != null && !TextUtils.isEmpty(fieldName)) {
            View view = findViewByName(bindRoot, fieldName);
            if (view != null)
                run.run(view);
        }
    }

    /**
     * Unlike setVisible, hiding here always uses GONE and ignores the TAG_VIEW_NO_GONE tag.
     */
    public void visibleField(String fieldName, boolean visible) {
        runForFieldView(fieldName, view -> view.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    /**
     * Matches names that begin with the given text, so PATH_FIELD also picks up PATH_FIELD_EDIT.
     * Matches are collected first and removed afterwards, because removing during the entry-set
     * loop would throw ConcurrentModificationException. The removal is what marks a view as bound
     * for the leftover pass in bind.
     */
    private ArrayList<Map.Entry<String, Integer>> findViewsByName(HashMap<String, Integer> ids, String postfix) {
        ArrayList<Map.Entry<String, Integer>> find = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : ids.entrySet()) {
            String key = entry.getKey();
            if (key != null && key.startsWith(postfix))
                find.add(entry);
        }
        for (Map.Entry<String, Integer> entry : find) {
            ids.remove(entry.getKey());
        }
        return find;
    }

    /**
     * Uses the same collect-then-remove approach as findViewsByName but matches by suffix; bind
     * uses it for the _LEVEL names.
     */
    private ArrayList<Map.Entry<String, Integer>> findViewsByMask(HashMap<String, Integer> ids, String postfix) {
        ArrayList<Map.Entry<String, Integer>> find = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : ids.entrySet()) {
            String key = entry.getKey();
            if (key != null && key.endsWith(postfix))
                find.add(entry);
        }
        for (Map.Entry<String, Integer> entry : find) {
            ids.remove(entry.getKey());
        }
        return find;
    }

    private void updateIdlist(HashMap<String, Integer> ids, String name) {
        ids.remove(name + MASK_LAYOUT);
        ids.remove(name + MASK_LABEL);
        ids.remove(name + MASK_FIELD);
    }

    /**
     * Builds the action name by appending to the path whatever follows path plus mask in the
     * view's id name. For example, name AMOUNT, mask _FIELD and key AMOUNT_FIELD_EDIT give
     * AMOUNT_EDIT, while key AMOUNT_FIELD gives AMOUNT. Only the name is upper-cased for the
     * prefix test, so a lower-case path matches an upper-cased key.
     */
    private String getAction(String name, String mask, String postfix) {
        if (TextUtils.isEmpty(postfix) || !postfix.startsWith(name.toUpperCase() + mask))
            return name;
        return name + postfix.substring(name.length() + mask.length());
    }


    private void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * A hidden view becomes GONE, unless it carries Boolean TRUE under TAG_VIEW_NO_GONE, in which
     * case it keeps its space as INVISIBLE.
     */
    private void setVisible(View view, boolean isVisible) {
        if (view != null)
            view.setVisibility(isVisible ? View.VISIBLE :
                    Boolean.TRUE.equals(view.getTag(R.id.TAG_VIEW_NO_GONE)) ? View.INVISIBLE : View.GONE);
    }

    /**
     * Handlers are set only on views that are already clickable or long-clickable, and the
     * listener's long-click result decides whether that event is consumed. With a null listener
     * nothing is set or cleared.
     */
    private void setClickedField(View view, Row row, String action, OnClickActionListener onClickActionListener) {
        if (view == null) return;
        if (onClickActionListener != null) {
            if (view.isClickable())
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickActionListener.onClickAction(row, action);
                    }
                });
            if (view.isLongClickable())
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onClickActionListener.onLongClickAction(row, action);
                    }
                });
        }
    }

    /**
     * Strips the first and last characters of a dynamic token and reads that key from the JSON
     * object. Returns null when isDinamicValue rejects the token; optString gives an empty string
     * for a missing key.
     */
    public static String dinamicValue(String fieldName, JSONObject jsonObject) {
        if (DynamicLayoutInflator.isDinamicValue(fieldName)) {
            String field = fieldName.substring(1, fieldName.length() - 1);
            return jsonObject.optString(field);
        }
        return null;
    }

    /**
     * A dynamic token starting with ( is split on commas, and each part is resolved if it is
     * itself dynamic and kept literal otherwise. Any other dynamic token yields one resolved
     * value, and non-dynamic input gives null.
     */
    public static String[] dinamicValues(String anyList, JSONObject jsonObject) {
        if (DynamicLayoutInflator.isDinamicValue(anyList)) {
            if (anyList.startsWith("(")) {
                String[] fields = anyList.substring(1, anyList.length() - 1).split(",");
                for (int i = 0; i < fields.length; i++) {
                    if (DynamicLayoutInflator.isDinamicValue(fields[i]))
                        fields[i] = dinamicValue(fields[i], jsonObject);
                }
                return fields;
            }
            return new String[]{dinamicValue(anyList, jsonObject)};
        }
        return null;
    }

    //Возвращает скаляр по состоянию .VIRTUAL_CHECK. или enable
    public static String dinamicStateValue(View view, String anyList, JSONObject jsonObject) {
        // The first value is the default, the second replaces it when the row's .VIRTUAL_CHECK.
        // flag is true, and the third replaces both when the view is disabled. So a disabled,
        // checked view with three values gets the third.
        String[] values = dinamicValues(anyList, jsonObject);
        String ret = null;
        if (values != null && values.length > 0) {
            ret = values[0];
            if (values.length > 1 && jsonObject.optBoolean(".VIRTUAL_CHECK."))
                ret = values[1];
            if (values.length > 2 && !view.isEnabled())
                ret = values[2];
        }
        return ret;
    }

    private void applyViewDinamic(View view, Row row) {
        // The runnables stored on the view are matched by upper-cased type, so the case used in
        // the layout does not matter; unknown types are ignored.
        ArrayList<DynamicLayoutInflator.ViewDinamicRunnable> viewDinamicRunnables = (ArrayList<DynamicLayoutInflator.ViewDinamicRunnable>) view.getTag(R.id.TAG_VIEW_DINAMIC_RUN);
        if (viewDinamicRunnables != null)
            for (DynamicLayoutInflator.ViewDinamicRunnable viewDinamicRunnable : viewDinamicRunnables) {
                switch (viewDinamicRunnable.type.toUpperCase()) {
                    case "ICONIC":
                        // The value holds newline-separated parts and is handled only when their
                        // count equals ico_icon_count. Parts 0 and 1, the icon and the color, are
                        // resolved from the row when dynamic; parts 2 and 3 pass through
                        // unchanged.
                        String[] strings = viewDinamicRunnable.value.split("[" + "\n" + "]");
                        if (strings.length == DynamicLayoutInflator.ico_icon_count) {
                            String icon = dinamicValue(strings[0], row.getData());
                            if (icon == null)
                                icon = strings[0];
                            // A leading colon is stripped only when something follows it.
                            if (icon.length() > 1 && icon.startsWith(":"))
                                icon = icon.substring(1);
                            String color = dinamicValue(strings[1], row.getData());
                            // A resolved color that Utils.delphiColorToARGB cannot parse becomes
                            // #000000; a literal color is forwarded without parsing.
                            if (color != null) {
                                Utils.DelphiColor delphiColor = Utils.delphiColorToARGB(color);
                                color = icon + "\n" + (delphiColor.valid ? delphiColor.color : "#000000");
                            } else
                                color = icon + "\n" + strings[1]; // передаем цвет как есть

                            viewDinamicRunnable.apply(view, color + "\n" + strings[2] + "\n" + strings[3]);
                        }
                        break;
                    case "BACKGROUND":
                        // слишком длинное значение не считаем цветом - пропускаем
                        String src = dinamicValue(viewDinamicRunnable.value, row.getData());
                        // With no break, shorter or unresolved values fall through to COLOR, which
                        // recomputes src with the state-based selection.
                        if (src != null && src.length() > 50)
                            break;
                    case "COLOR":
                        src = dinamicStateValue(view, viewDinamicRunnable.value, row.getData());
                        if (src != null) {
                            Utils.DelphiColor delphiColor = Utils.delphiColorToARGB(src);
                            if (!delphiColor.valid )
                                delphiColor = DynamicLayoutInflator.validateColor(view, src); // параметр содержит код цвета
                            if (!delphiColor.valid )
                                delphiColor = Utils.DelphiColor.color(DrawableUtils.primaryColor(view.getContext())); // если цвет не найден - основной цвет
                            // Once any of the three lookups gives a valid color it is applied, and
                            // continue skips the row text-color step below.
                            if (delphiColor.valid ) {
                                viewDinamicRunnable.apply(view, ("" + delphiColor.color));
                                continue;
                            }
                        }
                        // When no color resolved, only a TextView whose value is exactly
                        // :TEXTCOLOR: gets the row's text color, and only if that color is valid.
                        if (!row.getColorText().valid )
                            continue;
                        if (view instanceof TextView && ":TEXTCOLOR:".equals(viewDinamicRunnable.value))
                            viewDinamicRunnable.apply(view, ("" + row.getColorText().color));
                        break;
                    case "SRC":
                    case "BOOLEAN":
                        // SRC and BOOLEAN pass the resolved value to the runnable directly, which
                        // is null when the value is not a dynamic token.
                        src = dinamicValue(viewDinamicRunnable.value, row.getData());
                        viewDinamicRunnable.apply(view, src);
                        break;
                }
            }
    }

    public void bind(View convertView, Row row, InterfaceListAdapter interfaceListAdapter) {
        JSONDataAdapter data = interfaceListAdapter.getData();
        // The copy lets this row consume names without touching the shared map.
        HashMap<String, Integer> ids = new HashMap<>(this.ids);
        Fields fields = expandFields(data.getFields(), row.getData());
        // добавим поля из объекта (для древовидного режима)
        if (row.getLevel() > 0) {
            Fields childFields = EditorsHelper.getFields(row.getData());
            for (Field f : childFields) {
                f.setPathName("CHILD_" + row.getLevel());
            }
            fields.addAll(childFields);
        }

        bind(convertView, ids, fields, row, interfaceListAdapter);

        // This runs after field binding, on the _LEVEL names still left. Only the view named N,
        // the row level and _LEVEL, compared ignoring case, is shown; for example, a level-1 row
        // shows N1_LEVEL and hides N0_LEVEL.
        if (data.getAdapterMode() == JSONDataAdapter.AdapterMode.TreeChild
                || data.getAdapterMode() == JSONDataAdapter.AdapterMode.Tree) {
            for (Map.Entry<String, Integer> entry : findViewsByMask(ids, MASK_LEVEL)) {
                View view = convertView.findViewById(entry.getValue());
                if (("N" + row.getLevel() + MASK_LEVEL).equalsIgnoreCase(entry.getKey()))
                    view.setVisibility(View.VISIBLE);
                else
                    view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a plain JSON object without an adapter by wrapping it in a Row, so the same per-field
     * bind path is used.
     */
    public void bind(View convertView, Fields fields, JSONObject json, final OnClickActionListener onClickActionListener) {
        Fields xfields = expandFields(fields, json);
        HashMap<String, Integer> ids = new HashMap<>(this.ids);
        Row row = new Row(json);
        bind(convertView, ids, xfields, row, onClickActionListener);
    }

    /**
     * Appends to a clone of fields. For each JSON object or array field whose value in json is an
     * object, that object's fields are added with the parent field's name as their path name. Only
     * one level is expanded, because the appended fields are collected separately and not scanned
     * again.
     */
    private Fields expandFields(Fields fields, JSONObject json) {
        Fields localFields = fields.clone();
        // в возможных внутренних объектах полей JSON отметим внутренние поля
        Fields innerFields = new Fields();
        for (Field field : localFields) {
            if ((field.getType() == Field.FieldTypes.typeJsonObject
                    || field.getType() == Field.FieldTypes.typeJsonArray)
                    && json.optJSONObject(field.getName()) != null) {
                Fields tmpFields = EditorsHelper.getFields(json.optJSONObject(field.getName()));
                for (Field item : tmpFields) {
                    item.setPathName(field.getName());
                }
                innerFields.addAll(tmpFields);
            }
        }
        localFields.addAll(innerFields);
        return localFields;
    }

    /**
     * Buttons take their visibility from the field definition; any other field is shown only when
     * its display text is non-empty.
     */
    private boolean isVisible(Field field, String text) {
        if (field.getType() == Field.FieldTypes.webTypeButton)
            return field.isVisible(); //  для кнопок - видимость берется из поля
        return !TextUtils.isEmpty(text);
    }

    public void bindArray(View convertView, String tagName, JSONArray array, OnClickActionListener onClickActionListener) {
        // A null or empty array hides the container.
        if (array == null || array.length() == 0) {
            convertView.setVisibility(View.GONE);
            return;
        }
        convertView.setVisibility(View.VISIBLE);
        ((ViewGroup) convertView).removeAllViews();
        long time = System.currentTimeMillis();

        CellTemplate defTemplate = cellTemplate.getItem(tagName, null);
        // Each non-empty object gets a new delegate whose constructor inflates into the cleared
        // container, so items are added in array order. The object's TEMP$NAME$ value selects its
        // template, with the tag's default used when that lookup returns null.
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.optJSONObject(i);
            if (jo == null || jo.length() == 0)
                continue;
            String templateName = jo.optString("TEMP$NAME$");
            CellTemplate template = cellTemplate.getItem(tagName, templateName);
            if (template == null)
                template = defTemplate;
            Fields fields = EditorsHelper.getFields(jo);
            ViewHolderXmlDelegate holderXml = new ViewHolderXmlDelegate(convertView, template);
            holderXml.bind(convertView, fields, jo, onClickActionListener);
        }
        Log.e("bindArray", "time => " + (System.currentTimeMillis() - time));
    }

    public void bind(View convertView, HashMap<String, Integer> ids, Fields fields, Row row, OnClickActionListener onClickActionListener) {
        View bindRoot = this.bindRoot;
        // Fields are processed in order, and matched names are removed from ids as they are bound,
        // so a view is bound by the first field whose path plus mask begins its name.
        for (Field field : fields) {
            String text = field.getDispValue(row.getData());
            boolean isVisible = isVisible(field, text);
            String findId;
            View view;
            ArrayList<Map.Entry<String, Integer>> viewsByName;
            // Layout views receive only visibility and a click action.
            findId = field.getPath() + MASK_LAYOUT;
            viewsByName = findViewsByName(ids, findId);
            for (Map.Entry<String, Integer> entry : viewsByName) {
                view = bindRoot.findViewById(entry.getValue());
                setVisible(view, isVisible);
                setClickedField(view, row, getAction(field.getPath(), MASK_LAYOUT, entry.getKey()), onClickActionListener);
            }
            findId = field.getPath() + MASK_LABEL;
            viewsByName = findViewsByName(ids, findId);
            for (Map.Entry<String, Integer> entry : viewsByName) {
                view = bindRoot.findViewById(entry.getValue());
                setText(view, field.getLabel());
                setVisible(view, isVisible);
                setClickedField(view, row, getAction(field.getPath(), MASK_LABEL, entry.getKey()), onClickActionListener);
            }
            // Boolean fields set Checkable views from getValue. String fields whose path
            // Fields.isIcon accepts draw a size-36 iconic drawable into ImageViews, and everything
            // else sets text only on TextViews.
            findId = field.getPath() + MASK_FIELD;
            viewsByName = findViewsByName(ids, findId);
            for (Map.Entry<String, Integer> entry : viewsByName) {
                view = bindRoot.findViewById(entry.getValue());
                if (field.getType().type == Field.FieldType.Boolean && view instanceof Checkable) {
                    ((Checkable) view).setChecked((Boolean) field.getValue(text));
                } else {
                    if (field.getType().type == Field.FieldType.String && Fields.isIcon(field.getPath()) && view instanceof ImageView)
                        ((ImageView) view).setImageDrawable(DrawableUtils.Iconic(App.getContext(), text, 36, App.getResColor(R.color.colorPrimaryDarkReso)));
                    else
                        setText(view, text);
                }
                setVisible(view, isVisible);
                setClickedField(view, row, getAction(field.getPath(), MASK_FIELD, entry.getKey()), onClickActionListener);
            }

            // Array views are filled only for JSON array fields, by a nested bindArray that uses
            // the field name rather than the path to look up both template and data.
            findId = field.getPath() + MASK_ARRAY;
            viewsByName = findViewsByName(ids, findId);
            for (Map.Entry<String, Integer> entry : viewsByName) {
                view = bindRoot.findViewById(entry.getValue());
                if (field.getType().type == Field.FieldType.JsonArray) {
                    bindArray(view, field.getName(), row.getData().optJSONArray(field.getName()), onClickActionListener);
                }
            }
        }
        // Names no field consumed are handled here. An _ACTION view gets the action named by the
        // text before the suffix, so SAVE_ACTION yields SAVE. Leftover _LAYOUT, _LABEL and _FIELD
        // views are hidden because no field supplied their data.
        for (Map.Entry<String, Integer> entry : ids.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key))
                continue;
            View view = bindRoot.findViewById(entry.getValue());
            if (view == null)
                continue;

            if (key.endsWith(MASK_ACTION)) {
                setClickedField(view, row, key.substring(0, key.length() - MASK_ACTION.length()), onClickActionListener);
            } else {
                if (key.endsWith(MASK_LAYOUT) || key.endsWith(MASK_LABEL) || key.endsWith(MASK_FIELD)) {
                    view.setVisibility(View.GONE);
                }
            }
        }
        // Dynamic runnables are applied over the full map in this.ids, after field binding, so
        // every named view is refreshed whether or not a field consumed it.
        for (Map.Entry<String, Integer> entry : this.ids.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey()))
                continue;
            View view = bindRoot.findViewById(entry.getValue());
            if (view == null)
                continue;
            applyViewDinamic(view, row);
        }
    }


    /**
     * The action name comes from getAction for field views and from the text before _ACTION for
     * leftover views.
     */
    public interface OnClickActionListener {
        boolean onClickAction(Row row, String action);

        boolean onLongClickAction(Row row, String action);
    }

}
