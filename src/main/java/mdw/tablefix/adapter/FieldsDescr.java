/*
 * Describes how the fields of a form are shown and edited, built from a JSON structure. WebField
 * reads one JSON object's upper-case keys into per-field settings, decoding flag strings through
 * boolVal and numeric codes through the two enums. WebFields parses a JSON array of such objects
 * into a map keyed by trimmed, upper-cased field name and also derives the list of page titles.
 * Lookups then resolve a Field to its descriptor, its page or an action descriptor. The
 * interface's abstract methods expose these descriptors, the raw structure and string-keyed
 * Boolean flag maps.
 */
package mdw.tablefix.adapter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface FieldsDescr {
    /**
     * Holds one field's display and input settings; most members are final and set once in a
     * constructor.
     */
    class WebField {

        private final long id;
        private final long idAdmModule;
        private AlignVertical alignVertical;
        private final String name;
        private final String caption;
        private CellTemplate template;
        private final String onBeforeChangeScript;
        private final String onAfterChangeScript;
        private final String regExp;
        private final String inputErrorMessage;
        private final String datatype;
        private final int order;
        private final boolean required;
        private boolean readonly;
        private final boolean visible;
        private final boolean showCaption;
        private final int pageNum;
        private final String connectField;
        private final long itemDic;
        private final boolean dicWebfield;
        private final WebFieldType webFieldType;
        private String maskInput;
        private boolean maskIncLitterals;

        /**
         * Builds a descriptor in code rather than from JSON: no name, empty type, regex and
         * connect field, visible with a caption, on page 0. alignVertical and template stay null,
         * readonly and maskIncLitterals stay false, and both scripts are null rather than empty.
         */
        public WebField( String caption, boolean required,  String maskInput,  WebFieldType webFieldType) {

            this.id = 0;
            this.idAdmModule = 0;


            this.name = null;
            this.datatype = "";
            this.caption = caption;
            this.order = 0;
            this.required = required;
            this.visible = true;

            this.showCaption = true;
            this.regExp = "";
            this.inputErrorMessage = "";
            this.pageNum = 0;
            this.webFieldType = webFieldType;
            this.connectField = "";
            this.itemDic = 0;
            this.dicWebfield = false;
            this.maskInput = maskInput;
            this.onBeforeChangeScript = null;
            this.onAfterChangeScript = null;
        }

        /**
         * Every key is read with an opt method, so a missing key yields 0, "" or false instead of
         * throwing. The name is trimmed and upper-cased so it matches the keys WebFields stores.
         * connectField is upper-cased but not trimmed.
         */
        public WebField(JSONObject o) {
            id = o.optLong("ID");
            idAdmModule = o.optLong("IDADMMODULE");
            name = o.optString("SNAME").trim().toUpperCase();
            datatype = o.optString("STYPE");
            caption = o.optString("SCAPTION");
            order = o.optInt("NORDER");
            required = boolVal(o.optString("LREQUIRED"));
            readonly = boolVal(o.optString("LREADONLY"));
            visible = boolVal(o.optString("LVISIBLE"));
            showCaption = boolVal(o.optString("LSHOWCAPTION"));
            regExp = o.optString("SREGEXP");
            inputErrorMessage = o.optString("SERRORTEXT");
            pageNum = o.optInt("NPAGE");
            webFieldType = WebFieldType.getValue(o.optInt("IDCONTROL"));
            connectField = o.optString("SCONNECTFIELD").toUpperCase();
            itemDic = o.optLong("NITEMDIC");
            dicWebfield = boolVal(o.optString("LDIC"));
            maskInput = o.optString("SMASK");
            maskIncLitterals = boolVal(o.optString("LMASKINCLITTERALS"));
            onBeforeChangeScript = o.optString("SONBEFORECHANGE");
            onAfterChangeScript = o.optString("SONAFTERCHANGE");
            template = new CellTemplate(o.optString("STEMPLATE"));
            alignVertical = AlignVertical.getValue(o.optLong("IDADMALIGN"));
            // A Label is read-only whatever LREADONLY says, so this check must follow the
            // LREADONLY assignment.
            if (webFieldType == WebFieldType.Label)
                readonly = true;
        }

        // разбор логического значения, заданного строкой
        public static boolean boolVal(String s) {
            if (s == null)
                return false;
            // Accepts "true" in any letter case, or exactly "Y" or "Д"; anything else, such as
            // "1", "yes", "y" or "", gives false.
            return s.equalsIgnoreCase("true") ||
                    s.equals("Y") || s.equals("Д");
        }

        public long getId() {
            return id;
        }

        public long getIdAdmModule() {
            return idAdmModule;
        }

        public AlignVertical getAlignVertical() {
            return alignVertical;
        }

        public String getOnBeforeChangeScript() {
            return onBeforeChangeScript;
        }

        public String getOnAfterChangeScript() {
            return onAfterChangeScript;
        }

        public String getRegExp() {
            return regExp;
        }

        public String getInputErrorMessage() {
            return inputErrorMessage;
        }

        public String getMaskInput() {
            return maskInput;
        }

        public boolean isMaskIncLitterals() {
            return maskIncLitterals;
        }

        public String getName() {
            return name;
        }

        public String getDatatype() {
            return datatype;
        }

        public String getCaption() {
            return caption;
        }

        public int getOrder() {
            return order;
        }

        public boolean isRequired() {
            return required;
        }

        public boolean isReadonly() {
            return readonly;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isShowCaption() {
            return showCaption;
        }

        public int getPageNum() {
            return pageNum;
        }

        public String getConnectField() {
            return connectField;
        }

        public long getItemDic() {
            return itemDic;
        }

        public boolean isDicWebfield() {
            return dicWebfield;
        }

        public WebFieldType getWebFieldType() {
            return webFieldType;
        }

        public CellTemplate getCellTemplate() {
            return template;
        }
    }


    /**
     * Maps a descriptor name to its WebField; a later JSON entry with the same name replaces the
     * earlier one. pages holds one title per page index, starting at 0.
     */
    class WebFields  extends ArrayMap<String, WebField> {
        private final List<String> pages = new ArrayList<>();

        public WebFields(String fieldStructJson, String pageDef) {
            // With null or empty JSON the constructor returns before building pages, so getPages()
            // is empty even when pageDef lists titles.
            if(TextUtils.isEmpty(fieldStructJson))
                return;
            int maxPage = 0;
            // Any parse failure is swallowed. Entries read before the failing element stay in the
            // map, and maxPage reflects only those entries.
            try {
                JSONArray a = new JSONArray(fieldStructJson);
                for (int i = 0; i < a.length(); i++) {
                    WebField wf = new WebField(a.getJSONObject(i));
                    maxPage = Math.max(maxPage, wf.pageNum);
                    put(wf.getName(), wf);
                }
            } catch (Exception ignored) {
            }
            // разобрать названия страниц
            if (pageDef == null)
                pageDef = "";
            // Titles are split on either ';' or ','; for example "Main;Extra,Notes" gives three
            // titles.
            String[] pageTitles = pageDef.isEmpty() ? new String[0] : pageDef.split("[;,]");

            // The page count is the larger of the title count and the highest page number plus
            // one. For example, titles "Main;Extra" with maxPage 3 give "Main", "Extra", "Страница
            // 3" and "Страница 4".
            for (int i = 0; i < Math.max(pageTitles.length, maxPage+1); i++)
                if(i < pageTitles.length)
                    pages.add(pageTitles[i]);
                else
                    pages.add("Страница " + (i+1));
        }

        /**
         * Returns the internal list itself, so changes made by a caller affect this instance.
         */
        public List<String> getPages() {
            return pages;
        }

        /**
         * Goes through getField, so the page may come from the FK descriptor. It returns 0 when
         * there is no descriptor, the same value as the first page.
         */
        public int getFieldPage(Field field) {
            WebField wf = getField(field);
            return wf == null ? 0 : wf.pageNum;
        }

        /**
         * Collects the Fields whose descriptor lies on pageNum, looking each one up in fields by
         * descriptor name. Descriptors with no matching Field are skipped. The result follows the
         * ArrayMap's internal key order, not the JSON order.
         */
        public List<Field> getPageFields(int pageNum, Fields fields) {
            List<Field> fieldsList = new ArrayList<>();
            for (Map.Entry<String, WebField> wfEntry : entrySet()){
                if(wfEntry.getValue().pageNum == pageNum){
                    Field field = fields.get(wfEntry.getKey());
                    if(field != null){
                        if(field.getFkParentField() != null) // видим FK, а не его опорное поле
                            fieldsList.add(field.getFkParentField());
                        else
                            fieldsList.add(field);
                    }
                }
            }
            return fieldsList;
        }

        // вернуть описатель для поля.
        // Если описатель по имени видим, возвращается он.
        // Иначе пробует найти описатель по опорному полю; если он не найден
        // или не видим, то возвращает описатель по имени (возможно null)
        @SuppressWarnings("WeakerAccess")
        public WebField getField(Field field) {
            WebField wfByName = super.get(field.getName());
            if (wfByName != null && wfByName.visible)
                return wfByName;
            else {
                WebField wfByFK = null;
                // The FK parent's descriptor takes precedence; the FK id field is consulted only
                // when there is no parent.
                if(field.getFkParentField() != null)
                    wfByFK = super.get(field.getFkParentField().getName());
                else if(field.getFkIdField() != null)
                    wfByFK = super.get(field.getFkIdField().getName());
                if (wfByFK == null || ! wfByFK.visible)
                    return wfByName; // либо null либо невидимое
                else
                    return wfByFK;
            }
        }

        /**
         * Возвращает описатель для действия
         * @param actionId id действия
         * @return описатель действия
         */
        public WebField getAction(long actionId) {
            // For example, actionId 42 tries "ITEM42" first, then "BTN42"; the result is null if
            // neither key exists.
            WebField wf = super.get("ITEM" + actionId);
            return wf == null ? super.get("BTN" + actionId) : wf;
        }
    }

    boolean isHideEmptyFields();

    @SuppressWarnings("SpellCheckingInspection")
    JSONArray getStruct();

    /**
     * Полное описание полей приложения.
     * Имена полей предварительно trim()нуты и приведены к uppercase, так что get()
     * нужно вызывать с именами в uppercase
     */
    WebFields getWebFields();

    ArrayList<String> getSummaryFields();

    ArrayMap<String, Boolean> onVisibleFields();

    ArrayMap<String, Boolean> onReadOnlyFields();

    ArrayMap<String, Boolean> onVisibleListFields();

    enum AlignVertical {
        Unknown(0L),
        Top(1L),
        Bottom(2L),
        Client(3L);

        long id;

        AlignVertical(long id) {
            this.id = id;
        }

        /**
         * Linear scan over the constants; a code that is not listed, such as 5, gives Unknown, the
         * same as 0.
         */
        public static AlignVertical getValue(long value) {
            for (AlignVertical wfT : AlignVertical.values()) {
                if (wfT.id == value)
                    return wfT;
            }
            return Unknown;
        }
    }

    enum  WebFieldType{
        Unknown             (0L),
        TextBox             (1L),
        Memo                (2L),
        RatingControl       (4L),
        Literal             (26L), // Заголовок
        Label               (7L),  // Метка
        Divider             (22L), // Разделитель
        HyperLink           (8L),
        DateEdit            (14L),
        DateTimeEdit        (25L),
        TimeEdit            (9L),
        Button              (21L),
        Map                 (42L),
        CheckBox            (16L),
        CheckButton         (48L),
        PhoneCalls          (241L),
        ConfirmPermission   (262L),
        CardLayout          (281L),
        PhoneEdit           (461L),
        ReferenceCard       (361L),
        ReferenceListBox    (11L);

        long id;

        WebFieldType(long id) {
            this.id = id;
        }

        /**
         * For example, 23 is rewritten to 1 and the scan returns TextBox, 27 returns Literal
         * before any scan, and an unlisted 3 gives Unknown.
         */
        public static WebFieldType getValue(long value) {
            if(value == 27L) // тоже Заголовок
                return Literal;
            if(value == 23L) // трактуется как TextBox
                value = TextBox.id;
            for (WebFieldType wfT : WebFieldType.values()) {
                if (wfT.id == value)
                    return wfT;
            }
            return Unknown;
        }
    }
}
