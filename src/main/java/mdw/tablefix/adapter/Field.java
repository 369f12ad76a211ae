/*
 * Describes one column of a data table: its metadata (name, label, type, precision, scale, flags),
 * its layout state (widths, sort, grouping, tree, footer, running summary) and the rules for
 * turning raw values into display, filter and save forms. The constructor resolves the type name
 * through FieldTypes, and most later decisions, such as number format, comparator, cell class and
 * value conversion, switch on that resolved type's FieldType category. A WebField attached with
 * setWebField overrides the label, order, visibility, read-only and required flags, and supplies
 * the page number that compare uses. Date strings move between the dd.MM.yyyy display forms and
 * the yyyy-MM-dd HH:mm:ss storage form through the four shared static SimpleDateFormat instances.
 */
package mdw.tablefix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.terrakok.phonematter.PhoneFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mdw.tablefix.adapter.view.cells.Cell;
import mdw.tablefix.adapter.view.cells.DataCell;
import mdw.tablefix.adapter.view.cells.DataCellBoolean;
import mdw.tablefix.adapter.view.cells.DataCellDateTime;
import mdw.tablefix.adapter.view.cells.DataCellDoc;
import mdw.tablefix.adapter.view.cells.DataCellIcon;
import mdw.tablefix.adapter.view.cells.DataCellInteger;
import mdw.tablefix.adapter.view.cells.DataCellNumber;
import mdw.tablefix.adapter.view.cells.DataCellPercent;
import mdw.tablefix.adapter.view.cells.DataCellPhone;
import mdw.tablefix.adapter.view.cells.DataGroupCell;
import mdw.tablefix.adapter.view.cells.DataGroupCellBoolean;
import mdw.tablefix.adapter.view.cells.DataGroupCellDateTime;
import mdw.tablefix.adapter.view.cells.DataGroupCellIcon;
import mdw.tablefix.adapter.view.cells.DataGroupCellInteger;
import mdw.tablefix.adapter.view.cells.DataGroupCellNumber;
import mdw.tablefix.adapter.view.cells.DataGroupCellPercent;
import mdw.tablefix.adapter.view.cells.DataTreeCell;
import mdw.tablefix.adapter.view.cells.DataTreeCellBoolean;
import mdw.tablefix.adapter.view.cells.DataTreeCellDateTime;
import mdw.tablefix.adapter.view.cells.DataTreeCellInteger;
import mdw.tablefix.adapter.view.cells.DataTreeCellNumber;
import mdw.tablefix.adapter.view.cells.DataTreeCellPercent;
import mdw.tablefix.adapter.view.cells.FooterCell;
import mdw.tablefix.adapter.view.cells.GroupCell;
import mdw.tablefix.adapter.view.cells.HeaderCell;
import mdw.tablefix.adapter.view.cells.HeaderCellDoc;

import org.json.JSONObject;

public class Field {

    /**
     * Minimum column width of 50 density-independent pixels, converted to physical pixels with the
     * system display density once at class load; at density 2.0 it is 100.
     */
    public static final int FIELD_WIDTH_MIN = (int)(50 * Resources.getSystem().getDisplayMetrics().density);

    /**
     * Storage form: it is what stringDateToStringDB produces, and it is what getDispValue and
     * getFilterValue parse for DateTime fields.
     */
    public static SimpleDateFormat formatDateTimeDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * The next three are the input forms that stringDateToStringDB tries in this order;
     * formatDateTime and formatDate also render DateTime values for display, the date-only one
     * when the time is midnight.
     */
    public static SimpleDateFormat formatDateTimeSecond = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat formatDateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
    public static SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    /**
     * Coarse categories that FieldTypes map onto; conversion, formatting, comparison and cell
     * selection switch on these rather than on the individual FieldTypes constant.
     */
    public enum FieldType {Unknown, Boolean, DateTime, Int, Float, String, Bin, JsonArray, Decorate, Action, ReferenceCard, ReferenceListBox }

    /**
     * Several type names share one category; for example long, integer, byte, short and
     * webRatingControl all map to Int. The third constructor argument is stored as synthetical and
     * the fourth as canSave, which canSave() reports.
     */
    public enum FieldTypes {
        typeUnknown("unknown", FieldType.Unknown, false, false),
        typeBoolean ("boolean", FieldType.Boolean, false, true),
        typeBoolRus ("boolrus", FieldType.Boolean, false, true),
        typeTimestamp("timestamp", FieldType.DateTime, false, true),
        typeLong ("long", FieldType.Int, false, true),
        typeInteger ("integer", FieldType.Int, false, true),
        typeByte ("byte", FieldType.Int, false, true),
        typeShort ("short", FieldType.Int, false, true),
        typeDouble ("double", FieldType.Float, false, true),
        typeFloat ("float", FieldType.Float, false, true),
        typeString ("string", FieldType.String, false, true),
        typeClob ("clob", FieldType.String, false, true),
        typeRowId ("rowid", FieldType.String, false, false),
        typeBlob ("blob", FieldType.Bin, false, true),
        typeJsonArray ("json_array", FieldType.JsonArray, false, false),
        typeJsonObject ("json_object", FieldType.JsonArray, false, false),
        webTypeDivider ("webfieldDivider", FieldType.Decorate, true, false),
        webTypeButton ("webfieldButton", FieldType.Action, true, false),
        webTypePhoneCalls ("webfieldPhoneCalls", FieldType.JsonArray, true, false),
        webTypeMap ("webfieldMap", FieldType.Decorate, true, false),
        webTypePhone ("webfieldPhone", FieldType.String, false, true),
        webTypeDate ("webfieldDate", FieldType.DateTime, false, true),
        webTypeTime ("webfieldTime", FieldType.String, false, true),
        webTypeDateTime ("webfieldDateTime", FieldType.DateTime, false, true),
        webTypeCheckBox ("webfieldCheckBox", FieldType.Boolean, false, true),
        webRatingControl("webRatingControl", FieldType.Int, false, true),
        webTypeConfirmPermission("webfieldConfirmPermission", FieldType.Boolean, false, true),
        webTypeConfirmPermissionOnly("webTypeConfirmPermissionOnly", FieldType.Boolean, true, false),
        webTypeCheckButton("webfieldCheckButton", FieldType.Boolean, false, true),
        webTypeCard("webieldCard", FieldType.Decorate, true, false),
        webReferenceCard("webFieldReferenceCard", FieldType.ReferenceCard, false, true),
        webReferenceListBox("webFieldReferenceListBox", FieldType.ReferenceListBox, false, true);

        public final String name;
        public final FieldType type;
        public final boolean synthetical;
        public final boolean canSave;

        FieldTypes(String name, FieldType type, boolean synthetical, boolean canSave)
        {
            this.name = name;
            this.type = type;
            this.synthetical = synthetical;
            this.canSave = canSave;
        }

        /**
         * Linear, case-insensitive lookup by name string, so "Integer" and "INTEGER" both give
         * typeInteger; any unmatched name, including null (equalsIgnoreCase(null) is false),
         * yields typeUnknown rather than an exception.
         */
        public static FieldTypes getValue(String name)
        {
            FieldTypes[] types = FieldTypes.values();
            for(FieldTypes t :types)
            {
                if(t.name.equalsIgnoreCase(name))
                    return t;
            }

            return FieldTypes.typeUnknown;
        }
    }

    private int order;
    private String name;
    private String pathName; // Поле имеет вид: $path$.FIELDNAME
    private String label;
    private String typeName;
    private FieldTypes type;
    private final int precision;
    private final int scale;
    protected int length;
    private final boolean signed;
    private boolean required;
    private final boolean nullable;
    private boolean readOnly;
    private boolean visible;

    /**
     * fkIdField is a linked field whose label serves as a fallback and whose required and nullable
     * flags feed isRequired; fkParentField is the back-link set by setFkIdField, and its presence
     * makes isSkip() true.
     */
    private Field fkIdField;
    private Field fkParentField;
    private Field pairField; // Парное поле.
    /**
     * True on a field that another field has chosen as its pair; only setPairField, called on the
     * owning side, maintains it.
     */
    private boolean isPairField;

    protected int rowCountHead;
    protected int rowCount;
    private int width;
    private int widthHeader;
    private Fields.Sort sortable;
    /**
     * Running total that incSummary accumulates and clearSummary resets; it starts at zero.
     */
    private double summary;
    private boolean isGroup;
    private boolean isTree;
    private boolean isfooter;
    /**
     * Built lazily by getFormat and cached; it stays null until first use.
     */
    private Format format;
    /**
     * View type ids that setViewTypes stores and the getters return; this class does not compute
     * them.
     */
    private int viewDataType;
    private int viewDataGroupType;
    private int viewDataTreeType;
    private int viewHeaderType;
    private int viewGroupType;
    private int viewFooterType;

    /**
     * When false, getLabel returns an empty string; setWebField sets it from the web field.
     */
    private boolean showLabel;
    private FieldsDescr.WebField webField;

    public Field(int order, String name, String label, String typeName,
                 int precision, int scale, int length,
                 boolean isSigned, boolean isRequired, boolean isNullable, boolean isReadonly) {
        // Both widths start at -1 until setWidth or setWidthHeader stores a value.
        this.width = -1;
        this.widthHeader = -1;
        this.visible = true;
        this.order = order;

        this.fkIdField = null;
        this.fkParentField = null;
        this.pairField = null;
        this.summary = 0;
        this.isGroup = false;
        this.isTree = false;
        this.isfooter = false;
        this.sortable = Fields.Sort.None;

        this.showLabel = true;
        this.webField = null;
        this.format = null;

        // The name is stored uppercase, so the TOKRECIPIENTS check and the JSON key used by
        // getDispValue both rely on the uppercase form; a null name throws here.
        this.name = name.toUpperCase(); // Метаданные в верхнем регистре
        this.label = label;
        this.typeName = typeName;
        this.precision = precision;
        this.scale = scale;
        this.length = length;
        this.signed = isSigned;
        this.required = isRequired;
        this.nullable = isNullable;
        this.readOnly = isReadonly;

        // Resolved once from typeName; later changes go only through setType.
        type = FieldTypes.getValue(this.typeName);
    }

    public String getName() {
        return name;
    }

    public String getPathName() { return pathName; }

    public void setPathName(String pathName) { this.pathName = pathName;}

    /**
     * Example: pathName "addr" and name "CITY" give "$addr$.CITY"; with an empty or null pathName
     * the bare name is returned.
     */
    public String getPath() {
         if(!isPath())
             return name;
         return "$" + pathName + "$." + name;
    }


    public boolean isPath() { return !TextUtils.isEmpty(pathName); }

    /**
     * Fallback chain: a hidden label gives "", then comes the own label with <br> turned into line
     * breaks, then the linked fkIdField label with <br> turned into spaces, then the uppercase
     * name.
     */
    public String getLabel() {
        if(!showLabel)
            return "";

        if(!TextUtils.isEmpty(label))
            return label.replaceAll("<br>", "\n");

        if((fkIdField != null) && (!TextUtils.isEmpty(fkIdField.label)))
            return fkIdField.label.replaceAll("<br>", " ");

        return name;
    }

    public void setLabel(String label) {this.label = label;}

    public FieldsDescr.WebFieldType getWebFieldType()
    {
        return (webField != null) ? webField.getWebFieldType() :
                FieldsDescr.WebFieldType.Unknown;
    }

    /**
     * Unlike getLabel, this ignores showLabel and fkIdField; an unlabeled field whose name
     * Fields.isIcon accepts gets an empty title instead of its name.
     */
    public String getTitle() {
        return TextUtils.isEmpty(label) ?
                (Fields.isIcon(name) ? "" : name) :
                label.replaceAll("<br>", "\n");
    }

    public String getTypeName() {
        return typeName;
    }

    public FieldTypes getType() {
        return type;
    }

    /**
     * Changing the type after getFormat has run leaves the cached format unchanged.
     */
    public void setType(FieldTypes type) {this.type = type;}

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * A field becomes skippable once another field has claimed it through setFkIdField.
     */
    public boolean isSkip() { return fkParentField != null; }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Field getFkIdField() {
        return fkIdField;
    }

    /**
     * Sets the link in both directions, so the argument must be non-null; the argument's
     * fkParentField is overwritten even if another field had claimed it.
     */
    public void setFkIdField(Field fkIdField) {
        this.fkIdField = fkIdField;
        fkIdField.fkParentField = this;
    }

    public Field getFkParentField() {
        return fkParentField;
    }

    public Field getPairField() {
        return pairField;
    }

    /**
     * Clears the flag on any previous partner before flagging the new one, so switching pairs or
     * passing null leaves no stale isPairField marker; the partner does not get a pairField
     * pointing back.
     */
    public void setPairField(Field pairField) {
        if(this.pairField != null)
            this.pairField.isPairField = false;
        if(pairField != null)
            pairField.isPairField = true;
        this.pairField = pairField;
    }

    public boolean isPairField() {
        return isPairField;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getRowCountHead() {
        return rowCountHead;
    }

    public boolean isSigned() {
        return signed;
    }

    /**
     * An explicit required flag wins. Otherwise a nullable field is optional only if it has no
     * fkIdField or its linked field is itself not required and nullable. A non-nullable field, or
     * one whose linked field is required or non-nullable, counts as required. The name
     * TOKRECIPIENTS is always treated as required.
     */
    public boolean isRequired() {
        if(required)
            return true;

        if(nullable && ((fkIdField == null) || (!fkIdField.required && fkIdField.nullable)))
        {
            if(!"TOKRECIPIENTS".equalsIgnoreCase(name))
                return false;
        }

        return true;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public FieldsDescr.WebField getWebField() {
        return webField;
    }

    /**
     * Attaching a web field overwrites label, order, visibility, read-only and required with its
     * values, and a Literal web field never shows its label. Passing null only detaches the web
     * field and leaves those earlier values in place.
     */
    public void setWebField(FieldsDescr.WebField webField)
    {
        this.webField = webField;
        if(webField != null)
        {
            setLabel(webField.getCaption());
            setOrder(webField.getOrder());
            setVisible(webField.isVisible());
            setReadOnly(webField.isReadonly());
            setRequired(webField.isRequired());
            this.showLabel =
                    webField.isShowCaption() && (webField.getWebFieldType() != FieldsDescr.WebFieldType.Literal);
        }
    }

    public FieldsDescr.AlignVertical getAlignVertical() {
        return (webField == null) ?
                FieldsDescr.AlignVertical.Unknown :
                webField.getAlignVertical();
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isTree() {
        return isTree;
    }

    public void setTree(boolean isTree) {
        this.isTree = isTree;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public boolean hasFooter() { return isfooter; }

    public void setIsfooter(boolean isfooter) {
        this.isfooter = isfooter;
    }

    /**
     * Built on the first call from the current type and then reused. Numbers use '.' as the
     * decimal separator and a space between groups of three, with exactly scale fraction digits:
     * scale 2 formats 1234.5 as "1 234.50". When precision and scale are both zero, no fraction
     * digits are forced and up to 340 are kept. Non-numeric types get a MessageFormat with the
     * single placeholder {0}.
     */
    public Format getFormat() {

        if(format == null) {
            switch (type.type) {
                case Int:
                case Float:
                {
                    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                    otherSymbols.setDecimalSeparator('.');
                    otherSymbols.setGroupingSeparator(' ');
                    DecimalFormat format = new DecimalFormat();
                    format.setDecimalFormatSymbols(otherSymbols);

                    format.setMinimumIntegerDigits(1);
                    format.setGroupingSize(3);
                    format.setGroupingUsed(true);
                    // Parsing through this format yields BigDecimal rather than Long or Double.
                    format.setParseBigDecimal(true);
                    format.setMinimumFractionDigits(scale);

                    if((scale == 0)&&(precision == 0))
                        format.setMaximumFractionDigits(340);
                    else
                        format.setMaximumFractionDigits(scale);

                    this.format = format;
                    break;
                }
                default:
                    this.format = new MessageFormat("{0}");
            }
        }

        return format;
    }

    public int getViewHeaderType() { return viewHeaderType; }
    public int getViewFooterType() { return viewFooterType; }
    public int getViewDataType() { return viewDataType; }
    public int getViewDataGroupType() { return viewDataGroupType; }
    public int getViewDataTreeType() { return viewDataTreeType; }
    public int getViewGroupType() { return viewGroupType; }

    public void setViewTypes(int viewDataType,
                             int viewDataGroupType,
                             int viewDataTreeType,
                             int viewHeaderType,
                             int viewGroupType,
                             int viewFooterType) {
        this.viewDataType = viewDataType;
        this.viewDataGroupType = viewDataGroupType;
        this.viewDataTreeType = viewDataTreeType;
        this.viewHeaderType = viewHeaderType;
        this.viewGroupType = viewGroupType;
        this.viewFooterType = viewFooterType;
    }

    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {this.width = width;}

    public int getWidthHeader() { return widthHeader; }
    public void setWidthHeader(int widthHeader) {this.widthHeader = widthHeader;}

    public Fields.Sort getSortable() {
        return sortable;
    }

    public void setSortable(Fields.Sort sortable) {
        this.sortable = sortable;
    }

    public double getSummary() {
        return summary;
    }
    public void clearSummary() {summary = 0;}
    public void incSummary(double value) {summary += value;}

    /**
     * Checks run in order. A name that Fields.isDoc accepts picks the document cell whatever its
     * type, and the icon and phone name checks apply only to types that are not Boolean, DateTime
     * or numeric. Float fields choose between the percent and number cells by name.
     */
    public Class<? extends DataCell> getFieldDataViewType()
    {
        if(Fields.isDoc(name))
            return DataCellDoc.class;

        if(type.type == FieldType.Boolean)
            return DataCellBoolean.class;

        if(type.type == FieldType.DateTime)
            return DataCellDateTime.class;

        if(type.type == FieldType.Int)
            return DataCellInteger.class;

        if(type.type == FieldType.Float)
            return Fields.isPercent(name) ? DataCellPercent.class : DataCellNumber.class;

        if(Fields.isIcon(name))
            return DataCellIcon.class;

        if(Fields.isPhone(name))
            return DataCellPhone.class;

        return DataCell.class;
    }

    /**
     * Same type order as getFieldDataViewType but without the document and phone checks; the icon
     * check still applies only to non-numeric types.
     */
    public Class<? extends DataGroupCell> getFieldDataGroupViewType()
    {
        if(type.type == FieldType.Boolean)
            return DataGroupCellBoolean.class;

        if(type.type == FieldType.DateTime)
            return DataGroupCellDateTime.class;

        if(type.type == FieldType.Int)
            return DataGroupCellInteger.class;

        if(type.type == FieldType.Float)
            return Fields.isPercent(name) ? DataGroupCellPercent.class : DataGroupCellNumber.class;

        return Fields.isIcon(name) ? DataGroupCellIcon.class : DataGroupCell.class;
    }

    /**
     * No name-based cell choice here apart from the percent choice for Float fields.
     */
    public Class<? extends DataTreeCell> getFieldDataTreeViewType()
    {
        if(type.type == FieldType.Boolean)
            return DataTreeCellBoolean.class;

        if(type.type == FieldType.DateTime)
            return DataTreeCellDateTime.class;

        if(type.type == FieldType.Int)
            return DataTreeCellInteger.class;

        if(type.type == FieldType.Float)
            return Fields.isPercent(name) ? DataTreeCellPercent.class : DataTreeCellNumber.class;

        return DataTreeCell.class;
    }

    protected Class<? extends Cell> getFieldHeaderViewType()
    {
        return Fields.isDoc(name) ? HeaderCellDoc.class : HeaderCell.class;
    }

    protected Class<? extends FooterCell> getFieldFooterViewType() { return FooterCell.class; }

    protected Class<? extends GroupCell> getFieldGroupViewType() { return GroupCell.class; }

    /**
     * Сравнение двух полей
     * @param f поле для сравнения
     * @param allVision не учитывать видимость и группировку
     * @return int
     */
    public int compare(Field f, boolean allVision)
    {
        // Unless allVision is set, invisible fields sort after visible ones, and among visible
        // fields group fields come first; all remaining ties go to the combined key. The key is
        // page*10000+order: page 1 order 5 gives 10005 and sorts before page 2 order 0 at 20000,
        // so an order of 10000 or more would fall into the next page's range. A field without a
        // web field counts as page 0.
        int pageNum = (webField == null) ? 0 : webField.getPageNum();
        int fPageNum = (f.webField == null) ? 0 : f.webField.getPageNum();

        if(!allVision)
        {
            // Two invisible fields still need a consistent order, so they fall back to the page
            // and order key.
            if(!visible && !f.visible)
                return Integer.compare(pageNum * 10000 + order, fPageNum * 10000 + f.order);

            if(!visible)
                return 1; // невидимое всегда ниже

            if(!f.visible)
                return -1; // невидимое всегда ниже

            if(isGroup && !f.isGroup)
                return -1;

            if(f.isGroup && !isGroup)
                return 1;
        }

        // Сначала по номеру страницы, затем по порядку
        return Integer.compare(pageNum * 10000 + order, fPageNum * 10000 + f.order);
    }

    public interface FieldComparator {
        int compare(Object obj1, Object obj2) ;
    }

    /**
     * @return Функция сравнения значений для данного поля
     */
    public FieldComparator getComparator() {

        // The returned comparator casts its arguments, so values must match the type (Number for
        // Int and Float, Boolean for Boolean) and be non-null. Int compares longValue, so
        // fractional parts are dropped, and every other category compares toString() results
        // ignoring case.
        if(type.type == FieldType.Int)
            return new FieldComparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return Long.compare(((Number) obj1).longValue(), ((Number) obj2).longValue());
                }
            };

        if(type.type == FieldType.Float)
            return new FieldComparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return Double.compare(((Number) obj1).doubleValue(), ((Number) obj2).doubleValue());
                }
            };

        if(type.type == FieldType.Boolean)
            return new FieldComparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return ((Boolean)obj1).compareTo((Boolean) obj2);
                }
            };

        return new FieldComparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                return obj1.toString().compareToIgnoreCase(obj2.toString());
            }
        };
    }

    /**
     * Tries the three display formats from most to least specific and returns the first successful
     * parse as yyyy-MM-dd HH:mm:ss. A dd.MM.yyyy HH:mm value fails the seconds pattern, succeeds
     * on the minutes one and ends in ":00"; a bare dd.MM.yyyy value gets "00:00:00". Returns null
     * when none parses, including for null input. Because parse reads from the start of the
     * string, trailing text after a match is ignored.
     */
    public static String stringDateToStringDB(String src)
    {
        try
        {
            Date d = formatDateTimeSecond.parse(src);
            return formatDateTimeDB.format(d);
        }
        catch (Exception e)
        {
            // Игнорируем
        }
        try
        {
            Date d = formatDateTime.parse(src);
            return formatDateTimeDB.format(d);
        }
        catch (Exception e)
        {
            // Игнорируем
        }
        try
        {
            Date d = formatDate.parse(src);
            return formatDateTimeDB.format(d);
        }
        catch (Exception e)
        {
            // Игнорируем
        }
        return null;
    }

    /**
     * False for unknown, rowid, both JSON types and the divider, button, phone-calls, map, card
     * and confirm-permission-only web types; true for the rest.
     */
    public boolean canSave() { return type.canSave; }

    /**
     * Normalizes only the exact typeBoolean and typeBoolRus types: "true", "Y" or "Д" in any case
     * becomes the affirmative letter, and anything else becomes the negative one ("N" or "Н").
     * Other Boolean-category types such as webTypeCheckBox pass through unchanged, and null stays
     * null.
     */
    public Object getValueForRefkey(Object obj) {

        if(obj == null) return obj;

        String resObj = obj.toString();
        switch (type)
        {
            case typeBoolean: return resObj.equalsIgnoreCase("true") || resObj.equalsIgnoreCase("Y") || resObj.equalsIgnoreCase("Д") ? "Y" : "N";
            case typeBoolRus: return resObj.equalsIgnoreCase("true") || resObj.equalsIgnoreCase("Y") || resObj.equalsIgnoreCase("Д") ? "Д" : "Н";
            default: return obj;
        }
    }

    /**
     * Marker that getValueForSave returns as a string, not Java null, for empty input or an
     * unparseable date.
     */
    private static final String NULL = "NULL";
    /**
     * Converts edited text to the object to store. Empty or null text gives the NULL string before
     * the field is checked, and a null field passes the text through. Int and Float parse with
     * Long.valueOf and Double.valueOf, and nothing here catches their NumberFormatException on bad
     * text. Boolean uses the same true/Y/Д test as getValueForRefkey, choosing the letter pair by
     * exact type. Bin and every other category return Java null.
     */
    public static Object getValueForSave(Field field, String obj) {
        if(TextUtils.isEmpty(obj))
            return NULL;

        if(field == null)
            return obj;

        switch(field.type.type) {
            case Int:
                return Long.valueOf(obj);
            case Float:
                return Double.valueOf(obj);
            case Boolean:
                return (field.type == FieldTypes.typeBoolRus)
                        ? (obj.equalsIgnoreCase("true") || obj.equalsIgnoreCase("Y") || obj.equalsIgnoreCase("Д") ? "Д" : "Н")
                        : (obj.equalsIgnoreCase("true") || obj.equalsIgnoreCase("Y") || obj.equalsIgnoreCase("Д") ? "Y" : "N");
            case DateTime:
                String d = Field.stringDateToStringDB(obj);
                return ((d == null) ? NULL : d);
            case String:
                // For names that Fields.isMultySelect accepts, a bracketed list such as "[1, 2,
                // 3]" loses its brackets and every space, giving "1,2,3"; unbracketed text is kept
                // as is.
                return ((Fields.isMultySelect(field.getName()) && obj.startsWith("[") && obj.endsWith("]")) ? obj.substring(1, obj.length() - 1).replaceAll(" ", "") : obj);
            case Bin:
            default:
                return null;
        }
    }
    public Object getValueForSave(String obj) { return getValueForSave(this, obj); }

    /**
     * Unlike getValueForSave, null input stays null and empty text is not replaced. Boolean yields
     * a Boolean object, and DateTime yields the storage string, or null when no display format
     * matches. Parse failures for Int and Float propagate as NumberFormatException.
     */
    public static Object getValue(Field field, String obj) {
        if(obj == null)
            return null;

        if(field == null)
            return obj;

        switch(field.type.type) {
            case Int:
                return Long.valueOf(obj);
            case Float:
                return Double.valueOf(obj);
            case Boolean:
                return obj.equalsIgnoreCase("true") || obj.equalsIgnoreCase("Y") || obj.equalsIgnoreCase("Д");
            case DateTime:
                return Field.stringDateToStringDB(obj);
            case String:
            case Bin:
            default:
                return obj;
        }
    }
    public Object getValue(String obj) { return getValue(this, obj); }

    /**
     * Reads the top-level value by the uppercase name. For a path field, a nested object under
     * pathName replaces it with that object's entry, but if the nested object is absent the
     * top-level value is kept.
     */
    public String getDispValue(JSONObject obj)
    {
        Object v = obj.opt(name);
        if(isPath())
        {
            JSONObject childObj = obj.optJSONObject(pathName);
            if(childObj != null) v = childObj.opt(name);
        }
        return getDispValue(v, this);
    }

    public String getDispValue(Object obj)
    {
        return getDispValue(obj, this);
    }

    /**
     * Number formatting succeeds only for Number values: a String such as "1234" makes
     * DecimalFormat.format throw IllegalArgumentException, which is swallowed, so the raw text is
     * returned. DateTime values in the storage form show as date only when hour and minute are
     * both zero (seconds are ignored), and otherwise as date with minutes. Values that don't parse
     * are returned as their toString().
     */
    public static String getDispValue(Object obj_, Field field) {
        if(obj_ == null)
            return null;

        String obj = obj_.toString();
        switch (field.type.type) {
            case Int:
            case Float:
                try {
                    return field.getFormat().format(obj_);
                } catch (Exception ignore) {
                }
                break;

            case DateTime:
                try {
                    Date d = formatDateTimeDB.parse(obj);
                    Calendar c = Calendar.getInstance();
                    c.setTime(d);

                    if (c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0)
                        return formatDate.format(d);
                    else
                        return formatDateTime.format(d);
                } catch (Exception ignore) {
                }
                break;
        }

        return obj;
    }

    /**
     * Same date handling as getDispValue, but numbers are never formatted, and this overload reads
     * only the top-level key, ignoring pathName.
     */
    public String getFilterValue(JSONObject obj)
    {
        return getFilterValue(obj.opt(name), this);
    }

    public String getFilterValue(Object obj_)
    {
        return getFilterValue(obj_, this);
    }

    public static String getFilterValue(Object obj_, Field field) {
        if(obj_ == null)
            return null;

        String obj = obj_.toString();
        switch (field.type.type) {
            case DateTime:
                try {
                    Date d = formatDateTimeDB.parse(obj);
                    Calendar c = Calendar.getInstance();
                    c.setTime(d);

                    if (c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0)
                        return formatDate.format(d);
                    else
                        return formatDateTime.format(d);
                } catch (Exception ignore) {
                }
                break;
        }

        return obj;
    }

    /**
     * Prepends "+7" to any text that does not start with "+", then reformats it through
     * PhoneFormat only if that reports the number valid; an invalid number comes back prefixed but
     * unformatted. Null input returns null, and an exception leaves whatever value phone last
     * held.
     */
    public static String getDispPhone(Context context, Object dataTag) {

        String phone = null;
        if(dataTag != null) {
            try {
                phone = dataTag.toString();
                if (!phone.startsWith("+")) phone = "+7" + phone;
                PhoneFormat formatter = PhoneFormat.getInstance(context);
                if (formatter.isPhoneNumberValid(phone)) {
                    phone = formatter.format(phone);
                }
            } catch (Exception ignore) {
            }
        }
        return phone;
    }

    @Override
    public String toString()
    {
        // Uses getLabel, so a field with a hidden label prints as its name followed by empty
        // brackets.
        return getName() + " [" + getLabel() + "]";
    }
}
