/*
 * Holds the ordered column descriptors of a table or card, built from a JSON structure
 * description, and classifies columns by name prefix through static helpers. The constructor reads
 * the structure entries, links each "FK"-prefixed column to the column it names, runs card-only or
 * list-only setup and then sorts. setSort, setGroup and setFixed change per-field flags and list
 * order. registerViewTypes fills the Cell class registry, and the indices it hands to
 * Field.setViewTypes are what getView, getViewTypeCount, calcFieldsHeight and calcFieldsSize
 * resolve, so it has to run before them.
 */
package mdw.tablefix.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.collection.ArrayMap;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import mdw.tablefix.adapter.view.cells.Cell;

import org.json.JSONException;
import org.json.JSONObject;

public class Fields extends ArrayList<Field>{
	static final String invisibleFields[] = {"ID", ""};

	public static final String FIELD_NAME_ID = "ID";
	public static final String FIELD_NAME_DOC = "IDDOCPHOTO";
	public static final String FIELD_NAME_ROWID = "ROWID";
	public static final String FIELD_NAME_ID_PARENT = "IDPARENT";
	public static final String FIELD_NAME_ID_MENU_ITEM = "IDMENUITEM";
	public static final String FIELD_NAME_ID_MENU_ACTION = "IDMENUACTION";
	public static final String FIELD_NAME_QRCODE = "SQRCODE";
	public static final String FIELD_NAME_LINK = "SLINK";
	public static final String FIELD_NAME_IMS = "IMS";
	public static final String FIELD_NAME_TREE_CHILDS = "TREE_CHILDS";
	public static final String FIELD_NAME_ID_DOC_TYPE = "IDDOCTYPE";
	public static final String FIELD_NAME_DOC_MAIN = "IDMAINDOC";
	public static final String FIELD_NAME_DOC_USE = "IDDOCUSE";
	public static final String FIELD_NAME_DOC_READONLY = "LREADONLYPHOTO";
	public static final String FIELD_NAME_NAME = "SNAME";
	public static final String FIELD_NAME_ACTION_MY_REGION = "ACTION_MY_REGION";
	public static final String FIELD_NAME_CARD_SELECT = ".CARD_SELECT.";
	public static final String FIELD_NAME_IDLIST_SELECT = ".IDLIST_SELECT.";
	public static final String FIELD_NAME_VIRT_CHECK = ".VIRTUAL_CHECK.";
	/**
	 * The constructor strips this prefix to find the column a reference points at, e.g. "FKCITY"
	 * is linked to "CITY".
	 */
	static final String REFERENCE_FIELD_NAME_START = "FK";
	static final String REFERENCE_FIELD_TOKEN_START = "TOK";
	public static final String FIELD_NAME_SELECT = "_SELECT";
	public static final String FIELD_NAME_REL = "REL";

	/**
	 * Returns true for a null field, or when the field's web editor has a type other than TextBox
	 * or Unknown, or has a non-empty input mask. It returns false when there is no web editor. The
	 * Field overloads of isPhone, isEmail, isTime and isTimeRange use it so that an explicit
	 * editor overrides the name-based guess. A null field yields false in those overloads without
	 * being dereferenced.
	 */
	public static boolean isDefFieldType(Field field) {
		if(field == null) { return true;}
		if(field.getWebField()!=null){
			if(field.getWebField().getWebFieldType()!= FieldsDescr.WebFieldType.TextBox && field.getWebField().getWebFieldType()!=FieldsDescr.WebFieldType.Unknown){
				return true;
			}
			if(!TextUtils.isEmpty(field.getWebField().getMaskInput())){
				return true;
			}
		}
		return false;
	}

	public static boolean isDoc(String fieldName) {
		return FIELD_NAME_DOC.equalsIgnoreCase(fieldName);
	}

	public static boolean isMenuItem(String fieldName) {
		return FIELD_NAME_ID_MENU_ITEM.equalsIgnoreCase(fieldName);
	}

	public static boolean isMenuAction(String fieldName) {
		return FIELD_NAME_ID_MENU_ACTION.equalsIgnoreCase(fieldName);
	}

	/**
	 * Case-insensitive prefix match, so "sqrcode_2" counts as a QR code column.
	 */
	public static boolean isQRCode(String fieldName) {
		return fieldName != null && fieldName.toUpperCase().startsWith(FIELD_NAME_QRCODE);
	}

	public static boolean isMultySelect(String fieldName) {
		return !TextUtils.isEmpty(fieldName) && fieldName.toUpperCase().startsWith(FIELD_NAME_IMS);
	}

	public static boolean isLink(String fieldName) {
		return fieldName != null && fieldName.toUpperCase().startsWith(FIELD_NAME_LINK);
	}

	public static boolean isToken(String fieldName) {
		return fieldName != null && fieldName.toUpperCase().startsWith(REFERENCE_FIELD_TOKEN_START);
	}

	/**
	 * Matched as prefixes after upper-casing, so "phone2" and "SPHONE_WORK" both count as phone
	 * columns.
	 */
	private static final String FIELD_NAMES_PHONE[] = new String[]{"SPHONE", "PHONE", "PPHONE", "AGENT_PHONE"};
	public static boolean isPhone(String fieldName) {
		return checkFieldStart(FIELD_NAMES_PHONE, fieldName);
	}
	public static boolean isPhone(Field field) {
		return !isDefFieldType(field) && isPhone(field.getName());
	}

	/**
	 * Exact and case-sensitive, unlike the prefix checks around it.
	 */
	public static boolean isMyRegion(String fieldName) {
		return FIELD_NAME_ACTION_MY_REGION.equals(fieldName);
	}

	/**
	 * Matches the text anywhere in the name, e.g. "HOME_ADDRESS".
	 */
	public static boolean isAddress(String fieldName) {
		return fieldName != null && fieldName.toUpperCase().contains("ADDRESS");
	}

	private static final String FIELD_NAMES_NAME[] = new String[]{"SNAME", "NAME", "PNAME"};
	public static boolean isName(String fieldName) {
		return checkFieldStart(FIELD_NAMES_NAME, fieldName);
	}
	private static final String FIELD_CALENDAR_TITLE[] = new String[]{"STITLE", "SNAME"};
	public static boolean isCalendarTitle(String fieldName) {
		return checkFieldStart(FIELD_CALENDAR_TITLE, fieldName);
	}
	private static final String FIELD_CALENDAR_DESCRIPTION[] = new String[]{"SCOMMENT", "SDESCRIPTOR"};
	public static boolean isCalendarDescription(String fieldName) {
		return checkFieldStart(FIELD_CALENDAR_DESCRIPTION, fieldName);
	}
	private static final String FIELD_NAMES_BIRTHDAY[] = new String[]{"INS_BORN_DATE", "SBIRTHDAY", "BIRTHDAY", "PBIRTHDAY", "DBIRTHDAY"};
	public static boolean isBirthday(String fieldName){
		return checkFieldStart(FIELD_NAMES_BIRTHDAY, fieldName);
	}
	private static final String FIELD_NAMES_EMAIL[] = new String[]{"SEMAIL", "EMAIL", "PEMAIL"};
	public static boolean isEmail(Field field) {
		return !isDefFieldType(field) && isEmail(field.getName());
	}
	public static boolean isEmail(String fieldName) {
		return checkFieldStart(FIELD_NAMES_EMAIL, fieldName);
	}

	private static final String FIELD_NAMES_COLOR[] = new String[]{"NCOLOR", "NTEXTCOLOR", "NLABELCOLOR", "NBACKCOLOR"};
	public static boolean isColor(String fieldName) { return checkFieldStart(FIELD_NAMES_COLOR, fieldName); }

	private static final String FIELD_NAMES_PERCENT[] = new String[]{"NPRCREADY"};
	public static boolean isPercent(String fieldName) { return checkFieldStart(FIELD_NAMES_PERCENT, fieldName); }

	private static final String FIELD_NAMES_TIME[] = new String[]{"SHOUR", "SEVENTHOUR", "STIME", "DFROM_TIME"};
	public static boolean isTime(Field field) {
		return !isDefFieldType(field) && isTime(field.getName());
	}
	/**
	 * Exact match only: "STIME2" is not a time column here, though isDateTime accepts it because
	 * it contains "TIME".
	 */
	public static boolean isTime(String fieldName) { return checkFieldEquals(FIELD_NAMES_TIME, fieldName); }
	private static final String FIELD_CALENDAR_TIME[] = new String[]{"STIME", "DTIME"};
	public static boolean isCalendarTime(String fieldName) { return checkFieldEquals(FIELD_CALENDAR_TIME, fieldName); }
	/**
	 * Broad check: any name containing "TIME" qualifies, including "STIMERANGE" and "DFROM_TIME".
	 */
	public static boolean isDateTime(String fieldName) {
		if(TextUtils.isEmpty(fieldName)){ return false; }
		fieldName = fieldName.toUpperCase();
		return fieldName.equals("ADMDATE") || fieldName.contains("TIME");
	}
	private static final String FIELD_CALENDAR_DATE[] = new String[]{"ADMDATE", "SDATE", "DDATE"};
	/**
	 * Despite the name, this matches the listed names exactly, just like checkFieldEquals.
	 */
	public static boolean isCalendarDateTime(String fieldName) {
		if(TextUtils.isEmpty(fieldName)){ return false; }
		fieldName = fieldName.toUpperCase();
		for(String fieldEquals : FIELD_CALENDAR_DATE){
			if(fieldName.equals(fieldEquals)){
				return true;
			}
		}
		return false;
	}

	public static boolean isTimeRange(Field field) {
		return !isDefFieldType(field) && isTimeRange(field.getName());
	}
	public static boolean isTimeRange(String fieldName) {
		if(TextUtils.isEmpty(fieldName)){ return false; }
		return fieldName.toUpperCase().startsWith("STIMERANGE");
	}

	public static boolean isIcon(String fieldName) {
		if(TextUtils.isEmpty(fieldName)){ return false; }
		return fieldName.toUpperCase().startsWith("ICON");
	}

	/**
	 * Only the input is upper-cased, so every entry in the arrays passed in must already be
	 * uppercase. A null or empty name never matches.
	 */
	private static boolean checkFieldStart(String[] fieldNames, String fieldName) {
		if(TextUtils.isEmpty(fieldName)){ return false; }
		fieldName = fieldName.toUpperCase();
		for (String fieldEquals : fieldNames) {
			if (fieldName.startsWith(fieldEquals)) {
				return true;
			}
		}
		return false;
	}

	private static boolean checkFieldEquals(String[] fieldNames, String fieldName) {
		if(TextUtils.isEmpty(fieldName)){ return false; }
		fieldName = fieldName.toUpperCase();
		for (String fieldEquals : fieldNames) {
			if (fieldName.equals(fieldEquals)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The new list holds the same Field objects, so changing a field through the copy also changes
	 * it in this list. headerLineCount starts again at 1 and the view type registry starts empty,
	 * so the copy needs registerViewTypes before rendering.
	 */
	@Override
	public Fields clone() {
		Fields ret = new Fields();
		ret.addAll(this);
		return ret;
	}

	public Fields() {
	}

	/**
	 * Largest header row count over all fields. calcFieldsSize resets it to 1 and recomputes it.
	 */
	int headerLineCount = 1;

	public enum Sort {None, Asc, Desc}

	public Fields(final FieldsDescr fieldsDescr, boolean isCard) throws JSONException {
		for (int i = 0; i < fieldsDescr.getStruct().length(); i++) {
			JSONObject fieldObject = fieldsDescr.getStruct().getJSONObject(i);

			// A column is visible unless its entry says otherwise.
			boolean visible = fieldObject.optBoolean("VISIBLE", true);
			// ROWID columns never become fields. getString throws JSONException when an entry has
			// no FIELD key.
			if (FIELD_NAME_ROWID.equals(fieldObject.getString("FIELD"))) {
				continue;
			}
			// Arguments in order: order, name, caption, type, precision, scale, average length,
			// signed, required, nullable, read-only. The default order is the entry count plus the
			// index, e.g. with 5 entries the entry at index 2 gets 7.
			Field field = new Field(fieldObject.optInt("ORDER", fieldsDescr.getStruct().length() +i),
					fieldObject.getString("FIELD"),
					fieldObject.optString("CAPTION"),
					fieldObject.getString("TYPE"),
					fieldObject.optInt("PRECISION", 0),
					fieldObject.optInt("SCALE", 0),
                    fieldObject.optInt("AVERAGE_LENGTH", 0),
					fieldObject.optBoolean("SIGNED", false),
					fieldObject.optBoolean("REQUIRED", false),
					fieldObject.optBoolean("NULLABLE", true),
                    fieldObject.optBoolean("READONLY", false));
			// In list mode a per-name visibility setting replaces the VISIBLE flag, and the footer
			// flag comes from the summary field set. Card mode handles visibility later in
			// initForCard.
			if(!isCard){
				Boolean visibleExist = fieldsDescr.onVisibleListFields().get(field.getName());
				if(visibleExist != null){
					visible = visibleExist.booleanValue();
				}
				field.setIsfooter(fieldsDescr.getSummaryFields().contains(field.getName()));
			}
			// Applied after the list override, so REL stays hidden whatever the overrides say.
			if(FIELD_NAME_REL.equals(field.getName())){
				visible = false;
			}
			field.setVisible(visible);
			add(field);
		}

		// Runs as a second pass so that a reference can find a base column that appears later in
		// the structure. The base column is hidden and handed to setFkIdField on the "FK" column.
		for(Field field:this){
			if(field.getName().startsWith(REFERENCE_FIELD_NAME_START)){
				Field parent = get(field.getName().substring(REFERENCE_FIELD_NAME_START.length()));
				if(parent!=null){
					parent.setVisible(false);
					field.setFkIdField(parent);
				}
			}
		}

		if (isCard) {
			initForCard(fieldsDescr);
		}else{
			initForList(fieldsDescr);
		}

		sort(isCard);
	}


    private void initForList(final FieldsDescr fieldsDescr) {
	}

	/**
	 * When a field has a parent reference field, its web editor and later overrides go to that
	 * parent instead of to the field itself. Otherwise the editor type decides the field's display
	 * type, e.g. DateEdit gives webTypeDate.
	 */
	private void initForCard(final FieldsDescr fieldsDescr) {
		if (!fieldsDescr.getWebFields().isEmpty()) {
			for (Field field : this) {
				FieldsDescr.WebField webField = fieldsDescr.getWebFields().getField(field);
				if (webField == null) {
					continue;
				}
				if(field.getFkParentField()!=null){
					field.getFkParentField().setWebField(webField);
					continue;
				}
				field.setWebField(webField);
				if(field.getType() == Field.FieldTypes.typeJsonArray){
					if(webField.getWebFieldType()== FieldsDescr.WebFieldType.PhoneCalls){
						field.setType(Field.FieldTypes.webTypePhoneCalls);
					}
				}
				if(webField.getWebFieldType()== FieldsDescr.WebFieldType.DateEdit){
					field.setType(Field.FieldTypes.webTypeDate);
				}
				if(webField.getWebFieldType()== FieldsDescr.WebFieldType.DateTimeEdit){
					field.setType(Field.FieldTypes.webTypeDateTime);
				}
				if(webField.getWebFieldType()== FieldsDescr.WebFieldType.TimeEdit){
					field.setType(Field.FieldTypes.webTypeTime);
				}
				if(webField.getWebFieldType()== FieldsDescr.WebFieldType.CheckBox){
					field.setType(Field.FieldTypes.webTypeCheckBox);
				}
				if(webField.getWebFieldType()== FieldsDescr.WebFieldType.RatingControl){
					field.setType(Field.FieldTypes.webRatingControl);
				}
				if(webField.getWebFieldType()== FieldsDescr.WebFieldType.CheckButton){
					field.setType(Field.FieldTypes.webTypeCheckButton);
				}
				if(webField.getWebFieldType()== FieldsDescr.WebFieldType.ConfirmPermission){
					field.setType(Field.FieldTypes.webTypeConfirmPermission);
				}
				if(webField.getWebFieldType()== FieldsDescr.WebFieldType.ReferenceCard){
					field.setType(Field.FieldTypes.webReferenceCard);
				}
				if(webField.getWebFieldType()== FieldsDescr.WebFieldType.ReferenceListBox){
					field.setType(Field.FieldTypes.webReferenceListBox);
				}
				if(webField.getWebFieldType()== FieldsDescr.WebFieldType.PhoneEdit){
					field.setType(Field.FieldTypes.webTypePhone);
				}
			}
		}
		// Adds fields for editor entries that have no data column: maps, dividers, buttons, card
		// layouts, and permission confirmations. The caption length is passed as the average
		// length, and the last argument makes these fields read-only.
		for(final FieldsDescr.WebField mapWebField:fieldsDescr.getWebFields().values()){
			if(mapWebField.getWebFieldType() == FieldsDescr.WebFieldType.Map){
				Field field = new Field(mapWebField.getOrder(), mapWebField.getName(), mapWebField.getCaption(),
						Field.FieldTypes.webTypeMap.name,
						0, 0, mapWebField.getCaption().length(), false, false, true, true);
				field.setWebField(mapWebField);
				add(field);
			}
			// Adds the field only when no field with that name exists, so a real column is not
			// duplicated.
			if(mapWebField.getWebFieldType() == FieldsDescr.WebFieldType.ConfirmPermission){
				if(get(mapWebField.getName())==null){
					Field field = new Field(mapWebField.getOrder(), mapWebField.getName(), mapWebField.getCaption(),
							Field.FieldTypes.webTypeConfirmPermissionOnly.name,
							0, 0, mapWebField.getCaption().length(), false, false, true, true);
					field.setWebField(mapWebField);
					add(field);
				}
			}
			if(mapWebField.getWebFieldType() == FieldsDescr.WebFieldType.Divider){
				Field field = new Field(mapWebField.getOrder(),mapWebField.getName(), mapWebField.getCaption(),
						Field.FieldTypes.webTypeDivider.name,
						0, 0, mapWebField.getCaption().length(), false, false, true, true);
				field.setWebField(mapWebField);
				add(field);
			}
			if(mapWebField.getWebFieldType() == FieldsDescr.WebFieldType.Button){
				// The name is upper-cased and every "ITEM" becomes "BTN", e.g. "menuItem1" becomes
				// "MENUBTN1".
				String fieldName = mapWebField.getName().toUpperCase().replace("ITEM", "BTN");
				Field field = new Field(mapWebField.getOrder(), fieldName, mapWebField.getCaption(),
						Field.FieldTypes.webTypeButton.name,
						0, 0, mapWebField.getCaption().length(), false, false, true, true);
				field.setWebField(mapWebField);
				add(field);
			}
			if(mapWebField.getWebFieldType() == FieldsDescr.WebFieldType.CardLayout){
				Field field = new Field(mapWebField.getOrder(), mapWebField.getName(), mapWebField.getCaption(),
						Field.FieldTypes.webTypeCard.name,
						0, 0, mapWebField.getCaption().length(), false, false, true, true);
				field.setWebField(mapWebField);
				add(field);
			}
		}
		// Read-only overrides follow the same redirection to the parent reference field as the
		// editor assignment above. A null map is skipped.
		ArrayMap<String, Boolean> readonlyFields = fieldsDescr.onReadOnlyFields();
		if (readonlyFields != null) {
			for (Map.Entry<String, Boolean> entry: readonlyFields.entrySet()) {
				Field f = get(entry.getKey());
				if ( f != null) {
					if(f.getFkParentField()!=null){
						f.getFkParentField().setReadOnly(entry.getValue().booleanValue());
						continue;
					}
					f.setReadOnly(entry.getValue().booleanValue());
				}
			}
		}
		// Runs after the constructor hid the base columns of references, so an override here can
		// make one visible again.
		for(Map.Entry<String, Boolean> entry:fieldsDescr.onVisibleFields().entrySet()){
			Field f = get(entry.getKey());
			if(f != null){
				if(f.getFkParentField()!=null){
					f.getFkParentField().setVisible(entry.getValue().booleanValue());
					continue;
				}
				f.setVisible(entry.getValue().booleanValue());
			}
		}
		// Pairs each visible "DHOURSTART<suffix>" field with "DHOURFINISH<suffix>". The 10
		// characters cut off are the length of "DHOURSTART", so "DHOURSTART2" is paired with
		// "DHOURFINISH2".
		for(Field f:this){
			if(f.isVisible() && f.getName().startsWith("DHOURSTART")){
				Field finish = get("DHOURFINISH"+f.getName().substring(10));
				if(finish!=null){
					f.setPairField(finish);
				}
			}
		}
	}


	/**
	 * Ordering comes from Field.compare with the card flag. Collections.sort is stable, so fields
	 * that compare equal keep their current relative order.
	 */
	public void sort(final boolean isCard) {
		Collections.sort(this, new Comparator<Field>() {
			@Override
			public int compare(Field field, Field t1) {
				return field.compare(t1,isCard);
			}
		});
	}

	/**
	 * Returns one past the index of the last visible field, not a count of visible fields.
	 * Visibility [true, false, true, false] gives 3, while visibleSize gives 2.
	 */
	public int getVisibleCount() {
		for (int i = size() - 1; i >= 0; i--) {
			if (get(i).isVisible())
				return i + 1;
		}
		return 0;
	}

	/**
	 * Only visible fields are considered.
	 */
	public boolean hasFooter() {
		for (Field field:this){
			if(field.isVisible()){
				if(field.hasFooter()){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns filterFieldName when a field has exactly that name. Otherwise it returns the first
	 * field that is neither the virtual check column nor "ID", and falls back to "ID". For
	 * [".VIRTUAL_CHECK.", "ID", "SNAME"] with "X" the result is "SNAME". filterFieldName must not
	 * be null.
	 */
	public String getInfoName(String filterFieldName) {
		String ret = null;
		for (Field field : this) {
			if (filterFieldName.equals(field.getName())) {
				ret = field.getName();
				break;
			}
			else if (ret == null && !FIELD_NAME_VIRT_CHECK.equals(field.getName()) & !FIELD_NAME_ID.equals(field.getName())) {
				ret = field.getName();
			}
		}
		return ret != null ? ret : FIELD_NAME_ID;
	}

	/**
	 * Linear, case-sensitive search that returns the first field with this name, or null.
	 */
	public Field get(String name){
		if(name==null){
			return null;
		}
		for(Field field:this){
			if(name.equals(field.getName())){
				return field;
			}
		}
		return null;
	}
	
	public int visibleSize(){
		int ret = 0;
		for(Field field:this){
			if(field.isVisible()){
				ret++;
			}
		}
		return ret;
	}
	
	/**
	 * Matches by reference and resets every other field to None, so at most one field stays
	 * sorted. Returns null when the field is not in the list or when the sort passed in is None.
	 */
	public Field setSort(Field sort, Sort sortable){
		Field ret = null;
		for(Field field:this){
			if(sort==field){
				field.setSortable(sortable);
				ret = field;
			}else{
				field.setSortable(Sort.None);
			}
		}
		if(ret!=null && ret.getSortable() == Sort.None){
			ret = null;
		}
		return ret;
	}

	public Field getSort() {
		for(Field field:this){
			if(field.getSortable() != Sort.None){
				return field;
			}
		}
		return null;
	}

	/**
	 * Only the matching field gets the group flag; passing null clears it everywhere. The list is
	 * then sorted in list mode and the grouped field is moved to index 0.
	 */
	public Field setGroup(Field group) {
		Field ret = null;
		for(Field field:this){
			if(group==field){
				field.setGroup(true);
				ret = field;
			}else{
				field.setGroup(false);
			}
		}
		sort(false);
		if(ret!=null){
			remove(ret);
			add(0,ret);
		}
		return ret;
	}

	/**
	 * A grouped field counts only while it is visible.
	 */
	public Field getGroup() {
		for(Field field:this){
			if (field.isGroup() && field.isVisible()) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Sorts in list mode, then moves the field to the front if it is in the list. The removal goes
	 * by equals. Returns null when the field was not found.
	 */
	public Field setFixed(Field fixed) {
		Field ret = null;
		sort(false);
		if(remove(fixed)){
			add(0,fixed);
			ret = fixed;
		}
		return ret;
	}

	/**
	 * Registry of Cell classes: a class's position in the list is the view type number that
	 * getView resolves.
	 */
	private ArrayList<Class> fieldTypes = new ArrayList<>();
	/**
	 * Each field needs six view classes: data, data-group, tree, header, footer and group. Each
	 * class is registered once by indexOf, so fields sharing a class share its number, and calling
	 * this again keeps existing numbers. setViewTypes takes the group key before the footer key,
	 * which is not the order they are computed in.
	 */
	public void registerViewTypes(){
		for(Field f:this){
			Class dataType = f.getFieldDataViewType();
			int key = fieldTypes.indexOf(dataType);
			if(key<0){
				key = fieldTypes.size();
				fieldTypes.add(dataType);
			}
			Class dataGroupType = f.getFieldDataGroupViewType();
			int dataGroupKey = fieldTypes.indexOf(dataGroupType);
			if(dataGroupKey<0){
				dataGroupKey = fieldTypes.size();
				fieldTypes.add(dataGroupType);
			}
			Class dataTreeType = f.getFieldDataTreeViewType();
			int treeKey = fieldTypes.indexOf(dataTreeType);
			if(treeKey<0){
				treeKey = fieldTypes.size();
				fieldTypes.add(dataTreeType);
			}
			Class headerView = f.getFieldHeaderViewType();
			int headerKey = fieldTypes.indexOf(headerView);
			if(headerKey<0){
				headerKey = fieldTypes.size();
				fieldTypes.add(headerView);
			}
			Class footerView = f.getFieldFooterViewType();
			int footerKey = fieldTypes.indexOf(footerView);
			if(footerKey<0){
				footerKey = fieldTypes.size();
				fieldTypes.add(footerView);
			}
			Class groupView = f.getFieldGroupViewType();
			int groupKey = fieldTypes.indexOf(groupView);
			if(groupKey<0){
				groupKey = fieldTypes.size();
				fieldTypes.add(groupView);
			}
			f.setViewTypes(key, dataGroupKey, treeKey, headerKey, groupKey, footerKey);
		}
	}

	/**
	 * Number of distinct Cell classes registered. It is zero until registerViewTypes runs.
	 */
	public int getViewTypeCount(){
		return fieldTypes.size();
	}

	/**
	 * Each call creates a new Cell through the class's public constructor that takes a Context. A
	 * class without one raises NoSuchMethodException, and an unregistered number makes the list
	 * lookup throw.
	 */
	public Cell getView(Context context, int viewType) throws
																																									 NoSuchMethodException,
																																									 IllegalAccessException,
																																									 InvocationTargetException,
																																									 InstantiationException {
		return (Cell) fieldTypes.get(viewType).getConstructor(Context.class).newInstance(context);
	}

	/**
	 * Takes the tallest data cell over all fields and adds 10% with truncation, e.g. 40 becomes
	 * 44. Fields whose cell can't be created are skipped, and an empty list gives 0.
	 */
	public int calcFieldsHeight(Context context) {
		int ret = 0;
		for(Field field:this){
			try {
				Cell cell = getView(context, field.getViewDataType());
				ret =Math.max(ret, cell.calcHeight());
			} catch (Exception ignored){
			}
		}
		return (int) (ret*1.1);
	}

	/**
	 * For each field it measures the data cell to get a content width, clamps it, and measures the
	 * header title at that width. The final width is the larger of the two, so a wide header can
	 * exceed the 60% cap. Any failure skips the field and leaves its earlier sizes in place.
	 */
	public void calcFieldsSize(Context context, int titleSize, int defaultUserSymbolWidth) {
		Point size = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		headerLineCount = 1;
		for(Field field:this){
			try {
				Cell fieldView = getView(context, field.getViewDataType());
					Cell.Size viewSize = fieldView.getWidth(defaultUserSymbolWidth);
					// Full-size cells use their own width. Otherwise the width scales with the
					// field length spread over the cell's rows: width 10, length 8, 1 row and
					// padding 4+4 give 10*1.25*8/1+8 = 108.
					float w = viewSize.isFullSize?
							viewSize.width+viewSize.paddingLeft+viewSize.paddingRight:
							viewSize.width * 1.25f * field.length /viewSize.rowCount + viewSize.paddingLeft + viewSize.paddingRight;

					field.rowCount = viewSize.rowCount;
					// Clamps the width between Field.FIELD_WIDTH_MIN and 60% of the display width.
					w = Math.min(size.x * .6f, Math.max(Field.FIELD_WIDTH_MIN, w));

					int hw = Field.FIELD_WIDTH_MIN;
					String title = field.getTitle();
					if(!TextUtils.isEmpty(title)){ // вычисляем минимальную ширину для этого поля с тайтлом
						Cell headerView = getView(context, field.getViewHeaderType());
						Cell.Size hvs = headerView.getWidth(title, titleSize, (int) w);
						hw = hvs.width + hvs.paddingLeft + hvs.paddingRight;
						// The header row count is capped at 2. The title is split on the two
						// characters "/n", not on a newline.
						field.rowCountHead = Math.min(2, Math.max(hvs.rowCount, title.split("/n").length));
					}else{
						field.rowCountHead = 1;
					}
					field.setWidthHeader(hw);
					headerLineCount = Math.max(headerLineCount, field.rowCountHead);

					field.setWidth((int)Math.max(hw, w));
			} catch (Exception ignored){
			}
		}
	}
}
