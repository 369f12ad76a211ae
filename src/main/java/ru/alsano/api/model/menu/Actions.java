/*
 * Turns a menu's JSON description into an ordered list of Action objects and describes each
 * action's kind, flags and input parameters. Menu parsing reads the "ACTIONSCUR" array and builds
 * one Action per element, then sorts the list by NORDER. Each Action maps NTYPE to an ActionType
 * and, for a few types, remaps the type or creates an empty parameter list. Parameters are built
 * separately, either from a DataJson row set or from a name-to-type JSON object. toJson and
 * toDictionary then turn user-entered values into the request form, and isVisible combines
 * web-field settings, visible-field overrides and the state of coordinate sending.
 */
package ru.alsano.api.model.menu;

import android.text.TextUtils;
import android.util.Base64;

import androidx.collection.ArrayMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.FieldsDescr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.core.App;
import ru.alsano.service.GeoLocationService;
import ru.alsano.service.scheduler.ScheduleWeek;
import ru.alsano.utils.FormatingUtils;

/**
 * The list itself is the action collection of one menu; fromJson appends to it, so calling it
 * twice on the same instance keeps the earlier actions and re-sorts the union.
 */
public class Actions extends java.util.ArrayList<Actions.Action> {
    /**
     * Keys read from each element of the menu's "ACTIONSCUR" array; the Action constructor uses
     * only some of them.
     */
    private static final String FIELD_NAME_ACTIONS = "ACTIONSCUR";
    private static final String FIELD_NAME_ACTIONS_BINICON = "BINICON";
    private static final String FIELD_NAME_ACTIONS_COMMENT = "SCOMMENT";
    private static final String FIELD_NAME_ACTIONS_MULTISELECT = "LMULTISELECT";
    private static final String FIELD_NAME_ACTIONS_CHECKACCESS = "LCHECKACCESS";
    private static final String FIELD_NAME_ACTIONS_REFRESH = "LREFRESH";
    private static final String FIELD_NAME_ACTIONS_CLOSEAFTER = "LCLOSEAFTER";
    private static final String FIELD_NAME_ACTIONS_CONDITION = "SCONDITION";
    private static final String FIELD_NAME_ACTIONS_ENDPROC = "SENDPROC";
    private static final String FIELD_NAME_ACTIONS_ICONFILENAME = "SICONFILENAME";
    private static final String FIELD_NAME_ACTIONS_ID = "ID";
    private static final String FIELD_NAME_ACTIONS_IDADMMODULE = "IDADMMODULE";
    private static final String FIELD_NAME_ACTIONS_IDREPORT = "IDREPORT";
    private static final String FIELD_NAME_ACTIONS_MENUITEM = "NITEM";
    private static final String FIELD_NAME_ACTIONS_NAME = "SNAME";
    private static final String FIELD_NAME_ACTIONS_ORDER = "NORDER";
    private static final String FIELD_NAME_ACTIONS_TYPE = "NTYPE";
    private static final String FIELD_NAME_ACTIONS_USEINCARD = "LUSEINCARD";
    private static final String FIELD_NAME_ACTIONS_CREATEBUTTON = "LCREATEBUTTON";
    private static final String FIELD_NAME_ACTIONS_REQUESTCODE = "LREQUESTCODE";
    private static final String FIELD_NAME_ACTIONS_HIDEDLG = "LHIDEDLG";
    private static final String FIELD_NAME_ACTIONS_WITHCOMMIT = "LWITHCOMMIT";
    private static final String FIELD_NAME_ACTIONS_CONST = "SCONST";
    private static final String FIELD_NAME_ACTIONS_SELECTDEFAULT = "LSELECTDEFAULT";
    private static final String FIELD_NAME_ACTIONS_ITEMAFTER = "NITEMAFTER";
    private static final String FIELD_NAME_ACTIONS_CURWINDOW = "LCURWINDOW";
    private static final String FIELD_NAME_ACTIONS_FIELD = "SFIELD";
    private static final String FIELD_NAME_ACTIONS_OUTPARAM = "LOUTPARAM";
    private static final String FIELD_NAME_ACTIONS_SMALLDIALOG = "LSMALLDIALOG";
    private static final String FIELD_NAME_ACTIONS_HIDEINLIST = "LHIDEINLIST";
    private static final String FIELD_NAME_ACTIONS_FREEZONE = "LFREEZONE";
    private static final String FIELD_NAME_ACTIONS_RELACTION = "REL";
    private static final String FIELD_NAME_ACTIONS_ISIDLIST = "LIDLIST";
    private static final String FIELD_NAME_ACTIONS_GRIDRELATION = "SGRIDRELATION";

    public Actions() {
        super();
    }

    /**
     * Callback that receives an Action and returns true when it should be shown.
     */
    public interface CheckShowAction {
        boolean isShow(Action action);
    }

    /**
     * Adds one Action per element of the menu's actions array, passing the menu so each action can
     * reach its parent; a missing array adds nothing but still sorts the existing contents.
     */
    public void fromJson(Menus.Menu menu, JSONObject jsonMenu) throws JSONException {

        JSONArray actions = jsonMenu.optJSONArray(FIELD_NAME_ACTIONS);
        if (actions != null)
            for (int i = 0; i < actions.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, which aborts
                // parsing with the earlier actions already added.
                JSONObject action = actions.getJSONObject(i);
                add(new Action(menu, action));
            }

        // Collections.sort is stable, so actions with equal NORDER keep their JSON order; actions
        // without NORDER get 0 and sort before positive orders.
        Collections.sort(this, (action1, action2) -> action1.order - action2.order);
    }

    /**
     * Linear search by id that returns the first match, or null when no action has that id.
     */
    public Action find(long id) {
        for (Action action : this)
            if (id == action.id)
                return action;
        return null;
    }

    /**
     * Resolves a control name to an action: the name is upper-cased and compared with "ITEM" or
     * "BTN" followed by the action id, so "btn15" matches the action with id 15. A null list or an
     * empty name returns null.
     */
    public static Action findAction(List<Action> actions, String name) {
        if (actions == null || TextUtils.isEmpty(name))
            return null;
        name = name.toUpperCase();
        for (Action a : actions) {
            if (name.equals("ITEM" + a.id) || name.equals("BTN" + a.id))
                return a;
        }
        return null;
    }

    /**
     * Each constant pairs the numeric NTYPE with an isExec flag. The ids above 1000000000 are
     * assigned only by the Action constructor, which remaps ExecMenuList, LoadUrlAndLoadFile and
     * LoadUrlAndOpen into them.
     */
    public enum ActionType {
        Unknown(0L, false),
        ExecReport(3L, true), // Формирование отчета
        ExecMenuList(2L, false), // Открыть список
        ExecMenuListWithId(1000000002L, false), // Открыть список с id записи
        ExecProcForRow(4L, true), // Вызов процедуры для записи
        ExecProcForList(6L, true), // Вызов процедуры для списка
        CopyAndOpenCard(16L, true), // Копирование объекта в новую карточку
        CreateContact(24L, false), // Создание записи в телефонной книге
        AddToCalendar(46L, false), // Добавить в календарь
        ExecMenuCard(25L, false), // Открыть меню на заданной форме данных
        ExecProcAndOpen(27L, true), // Вызов процедуры и открытие результатов
        PrintMiniPrinter(28L, false), // Печать на принтере
        ExecReportForList(29L, true), // Формирование отчета по списку
        ExecProcForRowAndStartCoord(30L, true), // Запуск отправки координат
        ExecProcForRowAndStopCoord(31L, true), // Остановка отправки координат
        SendSms(37L, false), // Окно отправки SMS сообщений
        LoadUrlAndLoadFile(40L, true), // Загрузка и открытие загруженного файла
        GetUrlAndLoadFile(1000000040L, false), // Открытие файла из ссылки
        LoadUrlAndOpen(49L, true), // Открытие загруженного файла
        GetUrlAndOpen(1000000049L, false), // Открытие файла из ссылки
        OpenUrl(54L, false), // Открытие страницы в броузере
        SaveCard(38L, true), // Сохранить карточку
        UserLogout(53L, true); // Выйти из приложения


        /**
         * Matched against NTYPE by getValue; each constant has a distinct id.
         */
        final long id;
        final boolean isExec;

        ActionType(long id, boolean isExec) {
            this.id = id;
            this.isExec = isExec;
        }

        /**
         * Linear scan over all constants; any id that no constant carries, including 0 from a
         * missing NTYPE, yields Unknown rather than null.
         */
        public static ActionType getValue(long id) {
            for (ActionType type : values()) {
                if (type.id == id)
                    return type;
            }
            return Unknown;
        }
    }

    /**
     * Ordered list of an action's input parameters, sorted by their order field, with helpers that
     * serialize user values keyed by parameter name.
     */
    public static class ActionParams extends ArrayList<ActionParams.ActionParam> {

        public enum ActionsFieldType {
            FieldTypeString,
            FieldTypeDate,
            FieldTypeLogical,
            FieldTypeNumber,
            FieldTypePeriod,
            FieldTypeDictionary,
            FieldTypeActionCaption,
            FieldTypeGeoAddress,
            FieldTypeGeoLocation
        }

        private static final String FIELD_TYPENAME_STRING = "строка";
        private static final String FIELD_TYPENAME_DATE = "дата";
        private static final String FIELD_TYPENAME_LOGICAL = "логическое";
        private static final String FIELD_TYPENAME_NUMBER = "число";
        private static final String FIELD_TYPENAME_PERIOD = "период";
        private static final String FIELD_TYPENAME_MEMO = "мемо";
        private static final String FIELD_TYPENAME_ACTIONCAPTION = "заголовок_действия";
        private static final String FIELD_TYPENAME_GEOADDRESS = "координаты_адрес";
        public static final String FIELD_TYPENAME_GEOLOCATION = "координаты";
        /**
         * Type names that isSimpleType accepts; "координаты" is not in this array, and the
         * constructor sends every other unlisted name to FieldTypeDictionary.
         */
        private static final String[] FIELD_NAME_TYPE_SIMPLE = new String[]{
                FIELD_TYPENAME_STRING,
                FIELD_TYPENAME_DATE,
                FIELD_TYPENAME_LOGICAL,
                FIELD_TYPENAME_NUMBER,
                FIELD_TYPENAME_PERIOD,
                FIELD_TYPENAME_MEMO,
                FIELD_TYPENAME_ACTIONCAPTION,
                FIELD_TYPENAME_GEOADDRESS
        };

        /**
         * Case-insensitive membership test against the simple type names; a null type returns
         * false because equalsIgnoreCase(null) is false.
         */
        static boolean isSimpleType(String type) {
            for (String t : FIELD_NAME_TYPE_SIMPLE)
                if (t.equalsIgnoreCase(type)) return true;
            return false;
        }

        /**
         * Keys of each parameter row in the DataJson data array.
         */
        private static final String FIELD_NAME_ID = "ID";
        private static final String FIELD_NAME_IDADMWEBCONTROL = "IDADMWEBCONTROL";
        private static final String FIELD_NAME_NAME = "SNAME";
        private static final String FIELD_NAME_NAMERUS = "SNAMERUS";
        private static final String FIELD_NAME_TYPE = "STYPE";
        private static final String FIELD_NAME_DEFAULT = "SDEFAULT";
        private static final String FIELD_NAME_ORDER = "NORDER";
        private static final String FIELD_NAME_MANYVALUES = "LMANYVALUES";
        private static final String FIELD_NAME_REQUIRED = "LREQUIRED";
        private static final String FIELD_NAME_REQUIRESEARCH = "LREQUIRESEARCH";
        private static final String FIELD_NAME_MASK = "SMASK";

        public ActionParams() {
            super();
        }

        /**
         * Builds one ActionParam per data row. ID, SNAME, SNAMERUS and STYPE are read with get*
         * and throw JSONException when absent, while the other keys fall back to empty strings, 0
         * or false. SNAME becomes the parameter name and SNAMERUS its label.
         */
        public ActionParams(DataJson dataJson) throws IllegalArgumentException, JSONException {

            JSONObject field;

            JSONArray data = dataJson.getData();

            ActionParam param;
            for (int i = 0; i < data.length(); i++) {
                field = data.getJSONObject(i);

                param = new ActionParam(
                        field.getLong(FIELD_NAME_ID),
                        field.getString(FIELD_NAME_NAME),
                        field.getString(FIELD_NAME_NAMERUS),
                        field.getString(FIELD_NAME_TYPE),
                        field.optString(FIELD_NAME_DEFAULT),
                        field.optInt(FIELD_NAME_ORDER),
                        field.optBoolean(FIELD_NAME_MANYVALUES),
                        field.optBoolean(FIELD_NAME_REQUIRED),
                        field.optBoolean(FIELD_NAME_REQUIRESEARCH),
                        field.optString(FIELD_NAME_MASK),
                        field.optLong(FIELD_NAME_IDADMWEBCONTROL)
                );

                add(param);
            }

            // Stable sort by NORDER, so rows with equal or missing order keep their row order.
            Collections.sort(this, new Comparator<ActionParams.ActionParam>() {
                public int compare(ActionParams.ActionParam p1, ActionParams.ActionParam p2) {
                    return p1.order - p2.order;
                }
            });
        }

        /**
         * Builds parameters from an object that maps parameter names to type names. The key serves
         * as both name and label, a missing type value falls back to "строка", and every parameter
         * is marked required and single-valued with no default or mask. A null object yields an
         * empty list.
         */
        public ActionParams(JSONObject prms) throws IllegalArgumentException {
            if (prms == null)
                return;

            // The counter starts at 1 and serves as both id and order, so orders strictly increase
            // in iteration order and the following sort leaves the list as iterated.
            int i = 0;
            Iterator<String> iter = prms.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                i++;
                add(new ActionParam(i, key, key, prms.optString(key, FIELD_TYPENAME_STRING), "", i, false, true, false, "", 0));
            }

            Collections.sort(this, new Comparator<ActionParams.ActionParam>() {
                public int compare(ActionParams.ActionParam p1, ActionParams.ActionParam p2) {
                    return p1.order - p2.order;
                }
            });
        }

        /**
         * Case-sensitive lookup by parameter name that returns the first match; a null name or no
         * match returns null.
         */
        public ActionParam get(String name) {
            if (name == null)
                return null;

            for (ActionParam param : this) {
                if (name.equals(param.name))
                    return param;
            }
            return null;
        }

        /**
         * Produces a JSON object of parameter values for sending, keyed by parameter name. A null
         * parameter list or value map gives an empty object. Each value is first turned into text
         * by EditorsHelper.toString and then encoded according to the parameter's field type.
         */
        public static JSONObject toJson(ActionParams params, ArrayMap<String, Object> values) throws JSONException {
            JSONObject o = new JSONObject();
            if (params == null || values == null) {
                return o;
            }

            String value;
            for (ActionParam param : params) {
                if (TextUtils.isEmpty(param.name)) {
                    continue;
                }
                // Caption parameters only label the action, so they never appear in the output.
                if (param.actionsFieldType == ActionsFieldType.FieldTypeActionCaption) {
                    // заголовок действия в параметры не передается
                    continue;
                }
                value = EditorsHelper.toString(values.get(param.name));
                if (TextUtils.isEmpty(value)) {
                    // An empty or missing value is sent as the literal string "NULL" rather than
                    // left out, so the key is always present for non-caption parameters.
                    o.put(param.name, "NULL");
                    continue;
                }

                // FieldTypeGeoLocation has no case here, so such a parameter with a non-empty
                // value adds no key at all.
                switch (param.actionsFieldType) {
                    case FieldTypeGeoAddress:
                    case FieldTypeString:
                        o.put(param.name, value);
                        break;
                    case FieldTypeNumber:
                        // Double.parseDouble throws NumberFormatException for text that is not a
                        // number, and the exception propagates out of toJson.
                        o.put(param.name, Double.parseDouble(value));
                        break;
                    case FieldTypeDate:
                        o.put(param.name, FormatingUtils.stringDateToStringDateTimeDB(value));
                        break;
                    case FieldTypePeriod:
                        o.put(param.name, FormatingUtils.stringPeriodToStringDateTimeDB(value));
                        break;
                    case FieldTypeLogical:
                        // Only the text "true", in any case, becomes "Y"; every other non-empty
                        // value becomes "N".
                        o.put(param.name, (value.equalsIgnoreCase("true") ? "Y" : "N"));
                        break;
                    case FieldTypeDictionary:
                        // A multi-value dictionary's list text has its square brackets turned into
                        // parentheses, so "[3,7]" is sent as "(3,7)"; single values pass through
                        // unchanged.
                        if (param.isManyValues()) {
                            o.put(param.name, value.replace('[', '(').replace(']', ')'));
                        } else {
                            o.put(param.name, value);
                        }
                        break;
                }
            }

            return o;
        }

        /**
         * Builds the same values as toJson but as "NAME=value;" pairs joined into one string. Null
         * inputs give an empty string.
         */
        public static String toDictionary(ActionParams params, ArrayMap<String, Object> values) {
            StringBuilder s = new StringBuilder();
            if (params == null || values == null) {
                return s.toString();
            }

            String value;
            for (ActionParam param : params) {
                if (TextUtils.isEmpty(param.name)) {
                    continue;
                }
                if (param.actionsFieldType == ActionsFieldType.FieldTypeActionCaption) {
                    // заголовок действия в параметры не передается
                    continue;
                }
                value = EditorsHelper.toString(values.get(param.name));
                // Unlike toJson, empty values are left out entirely instead of being written as
                // "NULL".
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                switch (param.actionsFieldType) {
                    case FieldTypeGeoAddress:
                    case FieldTypeString:
                        s.append(param.name).append("=").append(value).append(";");
                        break;
                    case FieldTypeNumber:
                        // The number is appended as a double, so an entered "5" is written as
                        // "5.0" and an entered "2.50" as "2.5".
                        s.append(param.name).append("=").append(Double.parseDouble(value)).append(";");
                        break;
                    case FieldTypeDate:
                        s.append(param.name).append("=").append(FormatingUtils.stringDateToStringDateTimeDB(value)).append(";");
                        break;
                    case FieldTypePeriod:
                        s.append(param.name).append("=").append(FormatingUtils.stringPeriodToStringDateTimeDB(value)).append(";");
                        break;
                    case FieldTypeLogical:
                        s.append(param.name).append("=").append((value.equalsIgnoreCase("true") ? "Y" : "N")).append(";");
                        break;
                    case FieldTypeDictionary:
                        if (param.isManyValues()) {
                            // Same bracket conversion as toJson: a multi-value "[1,2]" for
                            // parameter IDS gives "IDS=(1,2);".
                            s.append(param.name).append("=").append(value.replace('[', '(').replace(']', ')')).append(";");
                        } else {
                            s.append(param.name).append("=").append(value).append(";");
                        }
                        break;
                }
            }
            return s.toString();
        }

        /**
         * One action parameter. All fields are final and set once in the constructor, with the
         * field type derived from the type name.
         */
        public static class ActionParam implements Serializable {
            private final long id;
            private final String label;
            private final String name;
            private final String type;
            private final ActionsFieldType actionsFieldType;
            private final FieldsDescr.WebFieldType webFieldType;
            private final boolean manyValues;
            private final boolean required;
            private final boolean requireSearch;
            private final int order;
            private final String defValue;
            private final String mask;

            /**
             * webFieldType comes from the web control id, and actionsFieldType comes from the
             * lower-cased type name.
             */
            public ActionParam(long id, String name, String label, String type, String defValue, int order, boolean manyValues, boolean required, boolean requireSearch, String mask, long idAdmWebControl) throws IllegalArgumentException {
                this.id = id;
                this.name = name;
                this.label = label;
                this.type = type;
                this.order = order;
                this.manyValues = manyValues;
                this.required = required;
                this.requireSearch = requireSearch;
                this.defValue = defValue;
                this.mask = mask;
                this.webFieldType = FieldsDescr.WebFieldType.getValue(idAdmWebControl);
                // type must be non-null, because toLowerCase on null throws NullPointerException
                // before any case is chosen.
                switch (type.toLowerCase()) {
                    case FIELD_TYPENAME_ACTIONCAPTION:
                        actionsFieldType = ActionsFieldType.FieldTypeActionCaption;
                        break;
                    // "мемо" shares FieldTypeString with "строка", so both are serialized as plain
                    // text.
                    case FIELD_TYPENAME_STRING:
                    case FIELD_TYPENAME_MEMO:
                        actionsFieldType = ActionsFieldType.FieldTypeString;
                        break;
                    case FIELD_TYPENAME_DATE:
                        actionsFieldType = ActionsFieldType.FieldTypeDate;
                        break;
                    case FIELD_TYPENAME_LOGICAL:
                        actionsFieldType = ActionsFieldType.FieldTypeLogical;
                        break;
                    case FIELD_TYPENAME_NUMBER:
                        actionsFieldType = ActionsFieldType.FieldTypeNumber;
                        break;
                    case FIELD_TYPENAME_PERIOD:
                        actionsFieldType = ActionsFieldType.FieldTypePeriod;
                        break;
                    case FIELD_TYPENAME_GEOADDRESS:
                        actionsFieldType = ActionsFieldType.FieldTypeGeoAddress;
                        break;
                    case FIELD_TYPENAME_GEOLOCATION:
                        actionsFieldType = ActionsFieldType.FieldTypeGeoLocation;
                        break;
                    // Any unrecognized type name is treated as a dictionary, for example a
                    // reference type name that matches none of the constants.
                    default:
                        actionsFieldType = ActionsFieldType.FieldTypeDictionary;
                }
            }

            @Override
            public boolean equals(Object o) {
                // Two parameters are equal when they have the same field type and the same name;
                // the id, label, order and flags are ignored.
                return !(o instanceof ActionParam) ? false : actionsFieldType == ((ActionParam) o).actionsFieldType
                        && name.equals(((ActionParam) o).name);
            }

            public ActionsFieldType getActionsFieldType() {
                return actionsFieldType;
            }

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getLabel() {
                return label;
            }

            public String getDefValue() {
                return defValue;
            }

            public boolean isRequired() {
                return required;
            }

            public boolean isManyValues() {
                return manyValues;
            }

            public boolean isRequireSearch() {
                return requireSearch;
            }

            public String getMask() {
                return mask;
            }

            public FieldsDescr.WebFieldType getWebFieldType() {
                return webFieldType;
            }

            /**
             * A parameter counts as a phone only when its web control is TextBox or Unknown and it
             * has no mask; then Fields.isPhone decides from the name alone.
             */
            public boolean isPhone() {
                if (webFieldType != FieldsDescr.WebFieldType.TextBox && webFieldType != FieldsDescr.WebFieldType.Unknown)
                    return false;
                if (!TextUtils.isEmpty(mask))
                    return false;

                return Fields.isPhone(name);
            }

            /**
             * Uses the same control and mask gate as isPhone, with Fields.isEmail deciding from
             * the name.
             */
            public boolean isEmail() {
                if (webFieldType != FieldsDescr.WebFieldType.TextBox && webFieldType != FieldsDescr.WebFieldType.Unknown)
                    return false;
                if (!TextUtils.isEmpty(mask))
                    return false;

                return Fields.isEmail(name);
            }
        }
    }

    /**
     * One menu action parsed from server JSON. Most flags are final; the name override, the type,
     * the hide-dialog flag, the parameters and the parent menu can change after construction.
     */
    public static class Action implements Serializable {
        long id;
        String name;
        String altName = null;
        boolean hideInList;
        private final boolean useInCard;
        private final boolean createButton;
        private final boolean requestCode;
        /**
         * Not final because the constructor forces it to false for ExecProcForRowAndStartCoord
         * after reading it.
         */
        private boolean hideDialog;
        private final boolean withCommit;
        private final boolean refreshAfterExec;
        private final boolean closeAfterExec;
        private final int order;
        private final boolean showInDialog;
        private final long idReport;
        private final String constName;
        private final String relAction;
        private final String fieldLink;
        private final String iconName;
        byte[] binIcon;
        private final boolean freeZone;
        /**
         * Can differ from the raw NTYPE, because the constructor remaps it and setActionType can
         * replace it later.
         */
        private ActionType actionType;
        /**
         * Stays null unless the type is CopyAndOpenCard, LoadUrlAndLoadFile or LoadUrlAndOpen, or
         * until setActionParams supplies a list.
         */
        private ActionParams actionParams = null;
        /**
         * Transient, so a deserialized Action has a null parent menu until setParentMenu is
         * called.
         */
        private transient Menus.Menu parentMenu;

        public Action(Menus.Menu menu, JSONObject action) throws JSONException {

            parentMenu = menu;

            // ID is the only required key; every other key defaults to false, 0 or an empty string
            // when absent.
            this.id = action.getLong(FIELD_NAME_ACTIONS_ID);
            this.order = action.optInt(FIELD_NAME_ACTIONS_ORDER, 0);
            this.name = action.optString(FIELD_NAME_ACTIONS_NAME);
            this.hideInList = action.optBoolean(FIELD_NAME_ACTIONS_HIDEINLIST);
            this.useInCard = action.optBoolean(FIELD_NAME_ACTIONS_USEINCARD);
            this.createButton = action.optBoolean(FIELD_NAME_ACTIONS_CREATEBUTTON);
            this.requestCode = action.optBoolean(FIELD_NAME_ACTIONS_REQUESTCODE);
            this.hideDialog = action.optBoolean(FIELD_NAME_ACTIONS_HIDEDLG);
            this.withCommit = action.optBoolean(FIELD_NAME_ACTIONS_WITHCOMMIT);
            this.refreshAfterExec = action.optBoolean(FIELD_NAME_ACTIONS_REFRESH);
            this.closeAfterExec = action.optBoolean(FIELD_NAME_ACTIONS_CLOSEAFTER);
            this.showInDialog = action.optBoolean(FIELD_NAME_ACTIONS_SMALLDIALOG);
            this.idReport = action.optLong(FIELD_NAME_ACTIONS_IDREPORT);
            this.constName = action.optString(FIELD_NAME_ACTIONS_CONST);
            this.relAction = action.optString(FIELD_NAME_ACTIONS_RELACTION);
            this.fieldLink = action.optString(FIELD_NAME_ACTIONS_FIELD);
            this.iconName = action.optString(FIELD_NAME_ACTIONS_ICONFILENAME);
            // Android Base64.decode throws IllegalArgumentException for malformed input, and this
            // escapes the constructor as an unchecked exception.
            this.binIcon = Base64.decode(action.optString(FIELD_NAME_ACTIONS_BINICON), Base64.DEFAULT);
            this.freeZone = action.optBoolean(FIELD_NAME_ACTIONS_FREEZONE);

            // A missing NTYPE reads as 0 and maps to Unknown.
            this.actionType = ActionType.getValue(action.optInt(FIELD_NAME_ACTIONS_TYPE, 0));

            // Per-type adjustments applied after all fields are read, so they can depend on
            // constName and on the raw LIDLIST flag.
            switch (actionType) {
                case ExecProcForRowAndStartCoord: // Запуск отправки координат
                    hideDialog = false;
                    break;
                case ExecMenuList: // Открыть список
                    // With LIDLIST set, a plain list opening becomes ExecMenuListWithId, which is
                    // no longer matched by isAny.
                    if (action.optBoolean(FIELD_NAME_ACTIONS_ISIDLIST)) {
                        actionType = ActionType.ExecMenuListWithId;
                    }
                    break;
                case CopyAndOpenCard: // Копирование объекта в новую карточку
                    actionParams = new ActionParams();
                    break;
                case LoadUrlAndLoadFile: // Загрузка и открытие загруженного файла
                    actionParams = new ActionParams();
                    // Without SCONST the action switches to the link variant; for example, NTYPE
                    // 40 with an empty SCONST becomes GetUrlAndLoadFile and still keeps its empty
                    // parameter list.
                    if (TextUtils.isEmpty(constName)) {
                        actionType = ActionType.GetUrlAndLoadFile;
                    }
                    break;
                case LoadUrlAndOpen: // Открытие загруженного файла
                    actionParams = new ActionParams();
                    if (TextUtils.isEmpty(constName)) {
                        actionType = ActionType.GetUrlAndOpen;
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * True for the four listed types only; ExecMenuListWithId and every other type return
         * false.
         */
        public boolean isAny() {
            return actionType == ActionType.ExecProcAndOpen || actionType == ActionType.ExecProcForList || actionType == ActionType.ExecMenuList || actionType == ActionType.ExecReportForList;
        }

        public long getId() {
            return id;
        }

        public String getRelAction() {
            return relAction;
        }

        public Menus.Menu getParentMenu() {
            return parentMenu;
        }

        public void setParentMenu(Menus.Menu parentMenu) {
            this.parentMenu = parentMenu;
        }

        /**
         * A non-null alternative name, even an empty one, takes precedence over the parsed SNAME.
         */
        public String getName() {
            return (altName == null ? name : altName);
        }

        public String getConstName() {
            return constName;
        }

        public String getFieldLink() {
            return fieldLink;
        }

        public String getAltName() {
            return altName;
        }

        public String getIconName() {
            return iconName;
        }

        public byte[] getIcon() {
            return binIcon;
        }

        public boolean isFreeZone() {
            return freeZone;
        }

        public void setAltName(String altName) {
            this.altName = altName;
        }

        public boolean isHideInList() {
            return hideInList;
        }

        public boolean isCreateButton() {
            return createButton;
        }

        public boolean isUseInCard() {
            return useInCard;
        }

        public boolean isWithCommit() {
            return withCommit;
        }

        public boolean isRefreshAfterExec() {
            return refreshAfterExec;
        }

        public boolean isShowInDialog() {
            return showInDialog;
        }

        public boolean isHideDialog() {
            return hideDialog;
        }

        public boolean isRequestCode() {
            return requestCode;
        }

        public boolean isCloseAfterExec() {
            return closeAfterExec;
        }

        public ActionParams getActionParams() {
            return actionParams;
        }

        public void setActionParams(ActionParams actionParams) {
            this.actionParams = actionParams;
        }

        public ActionType getActionType() {
            return actionType;
        }

        public void setActionType(ActionType actionType) {
            this.actionType = actionType;
        }

        public long getIdReport() {
            return idReport;
        }

        /**
         * Looks up the web field for this action's id in the data's web field descriptions; a null
         * json gives null.
         */
        public FieldsDescr.WebField findWebField(DataJson json) {
            if (json == null) {
                return null;
            }
            return json.getWebFields().getAction(getId());
        }

        /**
         * Visibility starts from the web field setting, or true when no field exists, and an entry
         * for this action id in the visible-fields list then overrides it. For the coordinate
         * start and stop actions, the result also depends on whether the geolocation service or
         * the scheduled worker tagged from the first data row is running.
         */
        public boolean isVisible(DataJson json) {
            FieldsDescr.WebField webField = findWebField(json);
            // если нет, то по умолчанию
            boolean isVisible = webField != null ? webField.isVisible() : true;
            // Значение из списка видимых полей перекрывает настройку поля
            Boolean visible = DataJson.getActionBool(getId(), json.onVisibleFields());
            // A null result means the list has no entry for this action, so the earlier value
            // stays.
            if (visible != null) {
                isVisible = visible;
            }
            // В зависимости от состояния отправки координат
            if (isVisible && actionType == ActionType.ExecProcForRowAndStartCoord) {
                try {
                    // The start action is hidden while sending is already active. If reading the
                    // first data row throws, the exception is ignored and the action stays
                    // visible.
                    if (App.isServiceRunning(GeoLocationService.class) || App.isWorkerRunning(ScheduleWeek.getTag(json.getData().getJSONObject(0)))) {
                        isVisible = false;
                    }
                } catch (Exception ignored) {
                }
            } else if (isVisible && actionType == ActionType.ExecProcForRowAndStopCoord) {
                try {
                    // The stop action is shown only while sending is active; on an exception it
                    // keeps its earlier value, which is true on this path.
                    isVisible = App.isServiceRunning(GeoLocationService.class) || App.isWorkerRunning(ScheduleWeek.getTag(json.getData().getJSONObject(0)));
                } catch (Exception ignored) {
                }
            }
            return isVisible;
        }

        /**
         * Uses the raw parsed name, not getName, so a set alternative name does not appear; for
         * example, name "Report" with id 12 gives "Report (12)".
         */
        @Override
        public String toString() {
            return name + " (" + id + ")";
        }
    }
}
