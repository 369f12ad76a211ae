/*
 * Builds the list of menu filters from a server JSON array and sorts it by each entry's order
 * value. Each Filter maps its server type name to a FilterFieldType. That type decides how a
 * default is parsed, how a value is normalized and how the value is written to request JSON. A
 * filter's current value comes first from the shared values in ModelData.getFilterValues(), then
 * from settings for the region filter, then from its parsed default. saveFilterValues writes
 * edited values back into that shared map, storing a null marker so that a cleared value stays
 * cleared.
 */
package ru.alsano.api.model.menu;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import mdw.tablefix.adapter.DimensionConverter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.ModelData;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.core.App;
import ru.alsano.utils.FormatingUtils;

/**
 * Фильтры в меню
 *
 */
public class Filters extends ArrayList<Filters.Filter> {

    /**
     * JSON keys read by the JSONArray constructor; FILTERCUR is the key of the array inside the
     * object passed to fromJson.
     */
    private static final String FIELD_NAME_FILTERS = "FILTERCUR";
    private static final String FIELD_NAME_ID = "ID";
    private static final String FIELD_NAME_NAME = "SNAME";
    private static final String FIELD_NAME_NAMERUS = "SNAMERUS";
    private static final String FIELD_NAME_TYPE = "STYPE";
    private static final String FIELD_NAME_DEFAULT = "SDEFAULT";
    private static final String FIELD_NAME_ORDER = "NORDER";
    private static final String FIELD_NAME_MANYVALUES = "LMANYVALUES";
    private static final String FIELD_NAME_REQUIRED = "LREQUIRED";
    private static final String FIELD_NAME_REQUIREDONE = "LREQUIREDONE";
    private static final String FIELD_NAME_REQUIRESEARCH = "LREQUIRESEARCH";

    /**
     * Compared exactly, case included, by isInline.
     */
    private static final String FILTER_TYPE_MAILFOLDER = "Почтовая папка";

    public enum FilterFieldType
    {FieldTypeString, FieldTypeDate, FieldTypeLogical, FieldTypeNumber, FieldTypePeriod, FieldTypeDictionary}

    /**
     * defInit and defValue are transient, so a deserialized Filter has defInit false again and
     * getDefValue reparses def on its next call.
     */
    public static class Filter implements Serializable {
        private long id;
        private String name;
        private String label;
        private String type;
        private String def;
        private int order;
        private boolean manyValues;
        private boolean required;
        private boolean requireDone;
        private boolean requireSearch;

            private FilterFieldType filterFieldType;
        private transient boolean defInit = false;
        private transient Object defValue;

        public Filter(){}

        /**
         * type must not be null, because it is lowercased for the switch. Any type name not
         * listed, including the mail folder type, becomes FieldTypeDictionary.
         */
        public Filter(long id, String name, String label, String type, String def, int order, boolean manyValues, boolean required, boolean requireDone, boolean requireSearch) throws IllegalArgumentException {
            this.id = id;
            this.name = name;
            this.label = label;
            this.type = type;
            this.order = order;
            this.manyValues = manyValues;
            this.required = required;
            this.requireDone = requireDone;
            this.requireSearch = requireSearch;
            this.def = def;
            switch (type.toLowerCase()) {
                case FIELD_TYPENAME_STRING:
                case FIELD_TYPENAME_MEMO:
                    this.filterFieldType = FilterFieldType.FieldTypeString;
                    break;
                case FIELD_TYPENAME_DATE:
                    this.filterFieldType = FilterFieldType.FieldTypeDate;
                    break;
                case FIELD_TYPENAME_LOGICAL:
                    this.filterFieldType = FilterFieldType.FieldTypeLogical;
                    break;
                case FIELD_TYPENAME_NUMBER:
                    this.filterFieldType = FilterFieldType.FieldTypeNumber;
                    break;
                case FIELD_TYPENAME_PERIOD:
                    this.filterFieldType = FilterFieldType.FieldTypePeriod;
                    break;
                default:
                    this.filterFieldType = FilterFieldType.FieldTypeDictionary;
            }
        }

        /**
         * Parses def once and caches the result; callers get the cached object on every later
         * call. For a many-valued dictionary, "'(1, 2, 3)'" loses its outer quote and parentheses,
         * splits to [1, 2, 3] as Longs. "1, a" has a part that isn't a number, so it gives the
         * strings ["1", "a"].
         */
        public Object getDefValue(){
            if (!defInit){
                defInit = true;
                defValue = def;
                switch (filterFieldType) {
                    case FieldTypeNumber:
                        // A null or non-numeric default, for example "abc", throws here, so the
                        // default becomes null; a valid number is kept as its original string.
                        try{
                            //смотрим, преобразуется ли дефолтное значение в число
                            Double.parseDouble(def);
                            defValue = def;
                        }
                        catch (Exception ex){defValue = null;}
                        break;
                    case FieldTypeDate:
                        defValue = FormatingUtils.dateToString(FormatingUtils.stringDateToDate(def));
                        break;
                    case FieldTypePeriod:
                        defValue = FormatingUtils.dateToPeriod(FormatingUtils.periodStringToDate(EditorsHelper.toString(def)));
                        break;
                    case FieldTypeLogical:
                        // Only Y or N, in any case, survive as the logical default; any other
                        // non-null text becomes null, while a null def stays null.
                        if (def!=null) {
                            defValue = def.toUpperCase();
                            if (!"Y".equals(defValue) && !"N".equals(defValue))
                                defValue = null;
                        }
                        break;
                    case FieldTypeDictionary:
                        // A single dictionary default becomes a Long when it parses, otherwise the
                        // raw string, null included.
                        if (!manyValues){
                            try{
                                //смотрим, преобразуется ли дефолтное значение в число
                                defValue = Long.parseLong(def);
                            }
                            catch (Exception ex){defValue = def;}
                        } else if (!TextUtils.isEmpty(def)){
                            // values stays non-null only while every part parses as a long; texts
                            // is always filled, so it is the fallback list.
                            ArrayList<Long> values = null;
                            ArrayList<String> texts = new ArrayList<>();
                            def = def.trim();
                            if (def.startsWith("'")) def = def.substring(1).trim();
                            if (def.endsWith("'")) def = def.substring(0, def.length()-1).trim();
                            if (def.startsWith("(")) def = def.substring(1).trim();
                            if (def.endsWith(")")) def = def.substring(0, def.length()-1).trim();
                            // An empty or null many-valued default skips this branch and keeps def
                            // itself as the default.
                            if (!TextUtils.isEmpty(def)){
                                values = new ArrayList<>();
                                for (String text: def.split("[,]")) {
                                    if (!TextUtils.isEmpty(text)){
                                        String str = text.trim();
                                        if (values!=null){
                                            // The result is compared with Long.MIN_VALUE, the
                                            // fallback passed in, to detect a part that isn't a
                                            // number. Once one part fails, values is null and
                                            // stays null for the rest.
                                            long lng = DimensionConverter.parseLong(str, Long.MIN_VALUE);
                                            if (lng == Long.MIN_VALUE) values = null;
                                            else values.add(lng);
                                        }
                                        texts.add(str);
                                    }
                                }
                                defValue = values !=null ? values : texts;
                            }
                        }
                }
            }
            return defValue;
        };

        /**
         * Two filters are equal when both field type and name match; id, label and default are
         * ignored.
         */
        @Override
        public boolean equals(Object object) {
            if (!(object instanceof Filter)) return false;
            Filter f = (Filter) object;
            return this.filterFieldType == f.filterFieldType && this.name.equals(f.name);
        }

        public FilterFieldType getFilterFieldType() { return filterFieldType; }
        public String getType() {
            return type;
        }
        public String getName() {
            return name;
        }
        public String getLabel() {
            return label;
        }
        public boolean isRequired() {
            return required;
        }
        public boolean isManyValues() {
            return manyValues;
        }
        public boolean isRequireDone() {
            return requireDone;
        }
        public boolean isRequireSearch() {
            return requireSearch;
        }
        /**
         * Order of sources: stored value, special value, default, each passed through checkValue.
         * A candidate that checkValue turns into null falls through to the next. The stored Null
         * marker stops the chain at once, so a value cleared by the user doesn't fall back to the
         * default.
         */
        public Object getValue(){
            Object value = ModelData.getFilterValues().get(name);
            if (value == EditorsHelper.SpecialValues.Null) return null;
            value = checkValue(value);
            if (value == null) value = checkValue(getSpecialValue());
            if (value == null) value = checkValue(getDefValue());
            return value;
        }
        private Object getSpecialValue(){
            // Only the filter named IDREGION, in any case, gets a value from settings: the region
            // code.
            if (name.equalsIgnoreCase("IDREGION")){//установим последний регион ( и там же ниже)
                return App.getSettings().getRegionCode();
            }
            return null;
        }
        /**
         * Puts the filter's value under its name. When that value is non-null, it also copies a
         * companion entry keyed name plus "_" plus type, for example "IDREGION_T" for type "T".
         * For IDREGION with no stored companion, the region name from settings is used instead.
         */
        public void initFilterValues(ArrayMap<String, Object> filterValues){
            Object value = getValue();
            filterValues.put(name, value);
            if (value != null) {
                String key = name + "_" + type;
                value = ModelData.getFilterValues().get(key);
                // True only when no companion value is stored and the filter is IDREGION.
                if (!(value != null || !name.equalsIgnoreCase("IDREGION")))
                    value = App.getSettings().getRegionName();
                filterValues.put(key, value);
            }
        }
        /**
         * Every simple type is normalized to text, and dictionaries of either kind go through
         * EditorsHelper.toObject.
         */
        public Object checkValue(Object value){
            switch (filterFieldType) {
                case FieldTypeString:
                    return EditorsHelper.toString(value);
                case FieldTypeNumber:
                    return EditorsHelper.toString(value);
                case FieldTypeDate:
                    return EditorsHelper.toString(value);
                case FieldTypePeriod:
                    return EditorsHelper.toString(value);
                case FieldTypeLogical:
                    return EditorsHelper.toString(value);
                case FieldTypeDictionary:
                    if (!manyValues) return EditorsHelper.toObject(value);
                    else return EditorsHelper.toObject(value);
                default: return EditorsHelper.toObject(value);
            }
        }
    }

    /**
     * Lowercase type names matched against the lowercased type in the Filter constructor, so they
     * must stay lowercase.
     */
    private static final String FIELD_TYPENAME_STRING = "строка";
    private static final String FIELD_TYPENAME_DATE = "дата";
    private static final String FIELD_TYPENAME_LOGICAL = "логическое";
    private static final String FIELD_TYPENAME_NUMBER = "число";
    private static final String FIELD_TYPENAME_PERIOD = "период";
    private static final String FIELD_TYPENAME_MEMO = "мемо";
    private static final String[] FIELD_NAME_TYPE_SIMPLE = new String[] {FIELD_TYPENAME_STRING, FIELD_TYPENAME_DATE, FIELD_TYPENAME_LOGICAL, FIELD_TYPENAME_NUMBER, FIELD_TYPENAME_PERIOD, FIELD_TYPENAME_MEMO};
    /**
     * Case-insensitive test for the six listed types, memo included.
     */
    static boolean isSimpleType(String fieldType) {
        for (String tp : FIELD_NAME_TYPE_SIMPLE) if (tp.equalsIgnoreCase(fieldType))return true;
        return false;
   }

    public static boolean isInline(String type) { return FILTER_TYPE_MAILFOLDER.equals(type);}

    public Filters(){}

    /**
     * Parses the array held by the DataJson wrapper.
     */
    public Filters(DataJson data) throws IllegalArgumentException, JSONException {
        this(data.getData());
    }

    /**
     * ID, SNAME, SNAMERUS, STYPE and the three boolean keys are read with get methods, so a
     * missing one throws JSONException. SDEFAULT, NORDER and LREQUIRESEARCH fall back to null, 0
     * and false.
     */
    public Filters(JSONArray filters) throws IllegalArgumentException, JSONException {
        JSONObject filter;
        for (int i = 0; i < filters.length(); i++){
            filter = filters.getJSONObject(i);
            add(new Filter(filter.getLong(FIELD_NAME_ID),
                    filter.getString(FIELD_NAME_NAME),
                    filter.getString(FIELD_NAME_NAMERUS),
                    filter.getString(FIELD_NAME_TYPE),
                    filter.optString(FIELD_NAME_DEFAULT, null),
                    filter.optInt(FIELD_NAME_ORDER),
                    filter.getBoolean(FIELD_NAME_MANYVALUES),
                    filter.getBoolean(FIELD_NAME_REQUIRED),
                    filter.getBoolean(FIELD_NAME_REQUIREDONE),
                    filter.optBoolean(FIELD_NAME_REQUIRESEARCH)));
        }
        // Ascending by order; equal orders keep their JSON order, since the list sort is stable.
        Collections.sort(this, (o1, o2) -> o1.order - o2.order);
    }

    /**
     * Copies every entry into the shared value map, replacing null with
     * EditorsHelper.SpecialValues.Null. That marker is how getValue tells a cleared filter from
     * one never set. A null map is ignored.
     */
    public static void saveFilterValues(ArrayMap<String, Object> filterValues){
        if (filterValues == null) return;
        Object value;
        for (Map.Entry<String, Object> entry : filterValues.entrySet()) {
            value = entry.getValue();
            if (value == null) value = EditorsHelper.SpecialValues.Null;
            ModelData.getFilterValues().put(entry.getKey(), value);
        }
    }

    /**
     * Null input and a JSONException both return null. A missing or empty FILTERCUR array returns
     * an empty list.
     */
    public static Filters fromJson(JSONObject jsonData){
        if (jsonData == null) return null;//что-то пошло не так
        JSONArray filters = jsonData.optJSONArray(FIELD_NAME_FILTERS);
        if (filters != null && filters.length() != 0) {
            try {
                return new Filters(filters);
            } catch (JSONException ex) {
                return null;
            }
        }
        return new Filters();
    }

    /**
     * Exact, case-sensitive match on name; the first match wins.
     */
    public Filter get(String filterName){
        if (filterName == null) return null;
        for (Filter flt : this)
            if (filterName.equals(flt.name))
                return flt;
        return null;
    }

    /**
     * Fails as soon as any required filter has no value. Among filters marked requireDone, at
     * least one must have a value. Example: two such filters with one filled gives checkS and
     * checkR both true, so it passes; with none filled, checkS is true and checkR false, so it
     * fails. With no requireDone filters, both stay false and the check passes.
     */
    public boolean check(){
        Object value;
        boolean checkR = false, checkS = false;
        for (Filter f : this) {
            value = EditorsHelper.toString(f.getValue());
            if (f.required && value == null) return false;
            checkS = checkS || f.requireDone;
            checkR = checkR || (f.requireDone && value !=null);
        }
        return checkR == checkS;
    }

    /**
     * Builds request parameters from current values, skipping filters with an empty name or an
     * empty value text.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject params = new JSONObject();
        String value;
        for (Filter p : this) {
            value = EditorsHelper.toString(p.getValue());
            if (TextUtils.isEmpty(p.name) || TextUtils.isEmpty(value)) continue;
            switch (p.filterFieldType) {
                case FieldTypeString:
                    params.put(p.name, value);
                    break;
                case FieldTypeNumber:
                    // Number values are sent as doubles, so a stored text that isn't a number
                    // throws here.
                    params.put(p.name, Double.parseDouble(value));
                    break;
                case FieldTypeDate:
                    params.put(p.name, FormatingUtils.stringDateToStringDateTimeDB(value));
                    break;
                case FieldTypePeriod:
                    params.put(p.name, FormatingUtils.stringPeriodToStringDateTimeDB(value));
                    break;
                case FieldTypeLogical:
                    // "true", "Y" and "Д", in any case, become "Y"; any other text becomes "N".
                    boolean v = value.equalsIgnoreCase("true") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("Д");
                    params.put(p.name, v ? "Y" : "N");
                    break;
                case FieldTypeDictionary:
                    // For many values, square brackets in the text become parentheses; a list's
                    // text form "[1, 2]" is sent as "(1, 2)".
                    if (!p.manyValues) params.put(p.name, value);
                    else params.put(p.name, value.replace('[', '(').replace(']', ')'));
                    break;
            }
        }
        return params;
    }
}
