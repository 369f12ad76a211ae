/*
 * Holds the application's menu structure per module. Each Menu is parsed from one JSON record, and
 * buildMenu assembles a module's records into a sorted tree. build stores that tree in _menus,
 * together with a flat id-to-menu index in _planeMenus. The lookups get, getItems, getById and
 * getByIdItem handle the main module separately through _mainMenu, and getById falls back to the
 * document menu and then the wizard map. build, setMainMenu, setDocMenu and saveFilters each end
 * by passing the whole object to ObjectBox.saveMenu, and after a stored copy is loaded, reInit has
 * to run to rebuild the transient flat index and re-attach actions to their menus.
 */
package ru.alsano.api.model.menu;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.LongSparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mdw.utils.tree.TreeBuilder;
import mdw.utils.tree.TreeNodeAbs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.db.ObjectBox;
import ru.alsano.api.model.Modules;
import ru.alsano.core.App;

public class Menus {
    public static final String DOC_TABLENAME_NAME= "image.DocPhoto";
    public static final int MainNotifyItemId = 700;

    public static final long DocModuleId = 27;
    public static final long DocItemId = 983;

    private static final String FIELD_NAME_ID = "ID";
    private static final String FIELD_NAME_NAME = "SNAME";
    private static final String FIELD_NAME_IDPARENT = "IDPARENT";
    private static final String FIELD_NAME_IDMENUTYPE = "IDADMMENUTYPE";
    private static final String FIELD_NAME_MODALFORMSTYLE = "LMODALFORMSTYLE";
    private static final String FIELD_NAME_IDITEM = "IDITEM";
    private static final String FIELD_NAME_ONBEFORESAVECARD = "SONBEFORESAVECARD";
    private static final String FIELD_NAME_ORDER = "NORDER";
    private static final String FIELD_NAME_MAINMENU = "LMAINMENU";
    private static final String FIELD_NAME_ICONNAME = "SICONNAME";
    private static final String FIELD_NAME_FIRSTLOADRECORD = "LFIRSTLOADRECORD";
    private static final String FIELD_NAME_SHOWMOBILE = "LSHOW";
    private static final String FIELD_NAME_MODALLIST = "LMODAL";
    private static final String FIELD_NAME_CANDELETE = "LDELETE";
    private static final String FIELD_NAME_NOCARD = "LNOTCARD";
    private static final String FIELD_NAME_FREEZONE = "LFREEZONE";
    private static final String FIELD_NAME_CANEDIT = "LEDIT";
    private static final String FIELD_NAME_CANNEW = "LNEW";
    private static final String FIELD_NAME_HTMLFORMAT = "SHTMLFORMAT";
    private static final String FIELD_NAME_ONOPENCARD = "SONOPENCARD";

    private transient boolean isRestored=false; //флаг восстановления структуры (выставляется в reInit)

    public boolean isRestored() {
        return isRestored;
    }

    public void setRestored(boolean restored) {
        isRestored = restored;
    }

    /**
     * One menu node; its getId, getParentId, getChilds and compareForSort overrides of TreeNodeAbs
     * are what TreeBuilder receives when buildMenu links records into a tree.
     */
    public static class Menu extends TreeNodeAbs<Menu> implements Serializable {

        private long id;
        private long idParent;
        private long idItem;
        /**
         * Zero means no parent wizard menu, and getIdItemParentWizardMenu reports it as null.
         */
        private long idItemParentWizardMenu = 0;
        private long idModule;
        private String name;
        private boolean visible;
        private boolean noCard;
        private boolean canNew;
        private boolean canEdit;
        private boolean canDelete;
        private MenuType menuType;
        private boolean firstLoadRecord;
        private boolean freeZone;
        private boolean modalCard;
        private boolean modalList;
        private int order;
        private String onOpenCard;
        private String onBeforeSaveCard;
        private boolean isMainMenu;
        private String icon;

        private final OneToManies oneToManies = new OneToManies();
        private final Actions actions = new Actions();
        private final SqlCursorTypes sqlCursorTypes = new SqlCursorTypes();
        private final Wizards wizards = new Wizards();
        private Filters filters = null;

        /**
         * Cache for getLogo, filled on its first call.
         */
        private String logo = null;

        public Menu() {

        }

        /**
         * Only ID is mandatory: getLong throws JSONException when it is missing or not numeric,
         * while every other field falls back to 0, false, an empty string or defaultOrder.
         */
        public Menu(long idModule, int defaultOrder, JSONObject object) throws JSONException {
            id = object.getLong(FIELD_NAME_ID);
            idParent = object.optLong(FIELD_NAME_IDPARENT, 0);
            idItem = object.optLong(FIELD_NAME_IDITEM, 0);
            this.idModule = idModule;
            name = object.optString(FIELD_NAME_NAME);
            visible = object.optBoolean(FIELD_NAME_SHOWMOBILE);
            noCard = object.optBoolean(FIELD_NAME_NOCARD);
            canNew = object.optBoolean(FIELD_NAME_CANNEW);
            canEdit = object.optBoolean(FIELD_NAME_CANEDIT);
            canDelete = object.optBoolean(FIELD_NAME_CANDELETE);
            // An absent or unlisted IDADMMENUTYPE becomes MenuType.Unknown.
            menuType = MenuType.getValue(object.optLong(FIELD_NAME_IDMENUTYPE, 0));
            firstLoadRecord = object.optBoolean(FIELD_NAME_FIRSTLOADRECORD);
            freeZone = object.optBoolean(FIELD_NAME_FREEZONE);
            modalCard = object.optBoolean(FIELD_NAME_MODALFORMSTYLE);
            modalList = object.optBoolean(FIELD_NAME_MODALLIST);
            // defaultOrder lets records without NORDER keep their position; buildMenu passes i + 1
            // and wizard menus pass 0.
            order = object.optInt(FIELD_NAME_ORDER, defaultOrder);
            onOpenCard = object.optString(FIELD_NAME_ONOPENCARD);
            onBeforeSaveCard = object.optString(FIELD_NAME_ONBEFORESAVECARD);

            isMainMenu = object.optBoolean(FIELD_NAME_MAINMENU);
            String icon = object.optString(FIELD_NAME_ICONNAME);
            // Example: "font-awesome fa-tags" gives idx 12, the tail " fa-tags" trims to
            // "fa-tags", and the prefix swap below makes it "faw-tags"; a value without a space is
            // only prefix-swapped.
            int idx = icon.indexOf(" "); // Формат "font-awesome fa-tags"
            if (idx != -1)
                icon = icon.substring(idx).trim();
            if (icon.startsWith("fa-"))
                icon = "faw-" + icon.substring(3);
            this.icon = icon;

            // The nested collections read their own arrays from the same record, and Actions is
            // the only one also given this menu.
            oneToManies.fromJson(object);
            actions.fromJson(this, object);
            sqlCursorTypes.fromJson(object);
            // filters is replaced by whatever Filters.fromJson returns rather than filled in
            // place; setFilters later swaps a null for an empty Filters.
            filters = Filters.fromJson(object);
            wizards.fromJson(object);
        }

        public boolean isFreeZone() {
            return freeZone;
        }

        public Wizards getWizards() {
            return wizards;
        }

        /**
         * A Wizard-type menu counts as a wizard only when WIZARDCUR supplied at least one entry.
         */
        public boolean isWizard() {
            return menuType == MenuType.Wizard && !wizards.isEmpty();
        }

        public OneToManies getOneToManies() {
            return oneToManies;
        }

        public Actions getActions() {
            return actions;
        }

        /**
         * Returns null for a null record, otherwise a new list of the card-use actions whose
         * visibility check passes for that record, in the order Actions iterates them.
         */
        public List<Actions.Action> getActionsCard(DataJson record) {
            if (record == null) return null;
            List<Actions.Action> res = new ArrayList<>();
            for (Actions.Action a : getActions()){
                if(!a.isUseInCard() || !a.isVisible(record)){
                    continue;
                }
                if(!a.isVisible(record)){
                    continue;
                }
                res.add(a);
            }
            return res;
        }

        public SqlCursorTypes getSqlCursorTypes() {
            return sqlCursorTypes;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public long getParentId() {
            return idParent;
        }

        @Override
        public List<Menu> getChilds() {
            // Lazily creates the child list, so reInitLinks, toString and other callers never get
            // null.
            if (childs==null) {
                childs = new ArrayList<>();
            }
            return childs;
        }

        @Override
        public int compareForSort(Menu node2) {
            // Ascending by order: with orders 1 and 3 the result is -2, so the first node sorts
            // ahead.
            return order - node2.order;
        }

        public long getIdItem() {
            return idItem;
        }

        public long getIdModule() {
            return idModule;
        }

        public String getIcon() {
            return icon;
        }

        public boolean isIcon(){
            return !TextUtils.isEmpty(icon);
        }

        public String getName() {
            // With the show-id setting on, "Orders" with idItem 5 becomes "Orders (idItem:5)";
            // getLogo works from this result.
            String sid = App.getSettings().isShowId() ? (" (idItem:" + idItem + ")") :"";
            return name + sid;
        }

        public boolean isMainMenu() {
            return isMainMenu;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isNoCard() {
            return noCard;
        }

        public boolean isCanNew() {
            return canNew;
        }

        public boolean isCanEdit() {
            return canEdit;
        }

        public boolean isCanDelete() {
            return canDelete;
        }

        public boolean isFirstLoadRecord() {
            return firstLoadRecord;
        }

        public boolean isModalCard() {
            return modalCard;
        }

        public boolean isModalList() {
            return modalList;
        }

        public MenuType getMenuType() {
            return menuType;
        }

        public Filters getFilters() {
            return filters;
        }

        public Long getIdItemParentWizardMenu() {
            // Zero, which is also what a wizard without NITEMPARENTMENU sets, is reported as null.
            return idItemParentWizardMenu == 0 ? null: idItemParentWizardMenu;
        }

        public void setIdItemParentWizardMenu(long idItemParentWizardMenu) {
            this.idItemParentWizardMenu = idItemParentWizardMenu;
        }

        /**
         * Never leaves filters null, so a menu that went through saveFilters always returns a
         * Filters object.
         */
        private void setFilters(Filters filters) {
            this.filters = filters;
            if (this.filters == null) {
                this.filters = new Filters();
            }
        }

        public String getOnOpenCard() {
            return onOpenCard;
        }

        public String getOnBeforeSaveCard() {
            return onBeforeSaveCard;
        }

        @Override
        public String toString() {
            return "--> idItem:" + idItem +
                    "; name:" + name +
                    "; id:" + id +
                    "; idParent: " + idParent +
                    "\n" + this.getChilds().toString() + "\n";
        }

        public String getLogo() {
            // The upper-cased name is split on spaces, semicolons, commas, parentheses, angle
            // brackets and hyphens, and the first letters of the first two non-empty parts form
            // the logo, e.g. "Main menu" gives "MM".
            String nm= getName().toUpperCase();
            // Computed once per instance, so a later change of the show-id setting does not alter
            // a cached logo.
            if (logo==null){
                try {
                    String[] sss= nm.split("[ ;,()<>\\-]"); //TODO: В настройках определять паттерн разделения?
                    StringBuilder sb= new StringBuilder();
                    for (String s: sss) {
                        if (!s.isEmpty()) {
                            sb.append(s.charAt(0));
                        }
                        if (sb.length()==2) {
                            logo= sb.toString();
                            break;
                        }
                    }
                    // With fewer than two non-empty parts the first two characters of the whole
                    // name are used, so "Orders" gives "OR".
                    if (logo==null) {
                        logo= nm.substring(0,2);
                    }
                }
                catch (Exception e) {
                    // Reached when substring fails on a name shorter than two characters, e.g.
                    // "X", which then becomes the logo unchanged.
                    logo= nm; // TODO: Вернуть просто сокращенное имя
                }
            }
            return logo;
        }
    }

    /**
     * Top-level menus of the main module; get, getItems and the main-menu lookups return this list
     * instead of consulting _menus.
     */
    private List<Menu> _mainMenu;
    private final transient ArrayMap<Long, Menu> _wizardMenu= new ArrayMap<>(); // Меню мастеров храним отдельно
    private Menu _docMenu; //меню документов.
    /**
     * Module id to its sorted top-level tree as produced by buildMenu.
     */
    private LongSparseArray<List<Menu>> _menus;
    /**
     * Module id to a flat map of menu id to menu covering every node of that module's tree, kept
     * in step with _menus by build and reInit.
     */
    private final transient LongSparseArray<LongSparseArray<Menu>> _planeMenus;

    public Menus() {
        _menus = new LongSparseArray<>();
        _planeMenus = new LongSparseArray<>();
        _mainMenu = new ArrayList<>();
        _docMenu= null;
    }

    public boolean isEmpty(){
        return _menus==null || _menus.size()==0;
    }

    /**
     * Переносит структуру из struct и восстанавливает ссылки и плоские списки меню,
     * которые не сохраняются при сериализации.
     */
    public void reInit(Menus struct){
        // Set before the null check, so even a call without a stored structure marks the object as
        // restored.
        isRestored=true;
        if(struct==null) return;
        // Main and document menus are re-linked without a flat index, so they are reachable only
        // through getMainMenuById, which scans the top level, and the direct check in getById.
        if(struct._mainMenu!=null){
            _mainMenu= struct._mainMenu;
            for(Menus.Menu menu1:_mainMenu){
                reInitLinks(menu1, null);
            }
        }
        if(struct._docMenu!=null){
            _docMenu= struct._docMenu;
            reInitLinks(_docMenu, null);
        }
        if(struct._menus!=null){
            _menus= struct._menus;
            // The old index is cleared so menus known only before the reload cannot be found;
            // _wizardMenu is left as it is.
            _planeMenus.clear();
            for(int i=0;i< _menus.size();i++){
                for(Menus.Menu _menu:_menus.valueAt(i)){
                    // One flat map per module key, created for the first menu of that module and
                    // shared by all its top-level trees.
                    LongSparseArray<Menu> planeMenu= _planeMenus.get(_menus.keyAt(i));
                    if (planeMenu == null) {
                        planeMenu = new LongSparseArray<>();
                        _planeMenus.put(_menus.keyAt(i), planeMenu);
                    }

                    reInitLinks(_menu, planeMenu);
                }
            }
        }
    }

    /**
     * Рекурсивно привязывает действия к своему меню и заносит меню в плоский список (если он задан).
     */
    private void reInitLinks(Menus.Menu menu, LongSparseArray<Menu> planeMenu){
        // Each node and all its descendants are added, so the flat map covers the whole tree, not
        // only the top level.
        if(planeMenu!=null)
            planeMenu.put(menu.getId(), menu);
        for (Actions.Action a: menu.getActions()){
            a.setParentMenu(menu);
        }
        for (Menu m1: menu.getChilds()){
            reInitLinks(m1, planeMenu);
        }
    }

    /**
     * Parses every record into a Menu, optionally indexing each in planeMenu by id, then has
     * TreeBuilder link the list into a tree, prunes the top level and sorts it; a JSONException
     * from any record aborts the whole build.
     */
    public static List<Menus.Menu> buildMenu(DataJson dataJson, long moduleId, LongSparseArray<Menu> planeMenu) throws JSONException {
        JSONArray jsonMenu = dataJson.getData();
        List<Menus.Menu> list = new ArrayList<>();
        Menus.Menu menu;
        JSONObject object;
        for (int i=0; i< jsonMenu.length(); i++) {
            object = jsonMenu.getJSONObject(i);
            menu = new Menus.Menu(moduleId, i + 1, object);
            if (planeMenu != null) {
                planeMenu.put(menu.getId(), menu);
            }
            list.add(menu);
        }
        TreeBuilder<Menu> builder = new TreeBuilder<>();
        List<Menu> tree = builder.buildTree(list);

        // Убираем пустые папки верхнего уровня
        int i=0;
        // The index advances only when nothing was removed, because remove shifts the next element
        // into position i; for [A, B] with A removed, B is checked at index 0. Removed folders
        // stay in planeMenu, which was filled earlier.
        while (i<tree.size()){
            Menu menu2 = tree.get(i);
            if(menu2.getIdItem()<0 && menu2.getChilds().isEmpty()){
                tree.remove(i);
                continue;
            }
            i++;
        }
        builder.sort(tree, 0);
        return tree;
    }

    public void build(DataJson dataJson, long moduleId) throws JSONException {
        // The module's index is replaced only after parsing succeeds, so items missing from the
        // new data are no longer found.
        LongSparseArray<Menu> planeMenu = new LongSparseArray<>();
        _menus.put(moduleId, buildMenu(dataJson, moduleId, planeMenu));
        _planeMenus.put(moduleId, planeMenu);
        // The new tree is persisted at once together with the rest of the structure.
        ObjectBox.saveMenu(this);
    }

    /**
     * For an unknown module an empty list is created and stored, so afterwards the no-argument
     * isEmpty returns false while isEmpty(moduleId) still returns true.
     */
    public List<Menu> get(long moduleId){
        if(moduleId== Modules.ID_MAIN_MODULE) return _mainMenu;
        List<Menu> list = _menus.get(moduleId);
        if (list == null) {
            list = new ArrayList<>();
            _menus.put(moduleId, list);
        }
        return list;
    }

    /**
     * Unlike get, builds a new flat list of every node of the module, ordered by menu id because
     * LongSparseArray keeps keys sorted; an unknown module yields an empty list without changing
     * the maps.
     */
    public List<Menu> getItems(long moduleId){
        if(moduleId== Modules.ID_MAIN_MODULE) return _mainMenu;
        List<Menu> list = new ArrayList<>();
        LongSparseArray<Menu> planeMenu = _planeMenus.get(moduleId);
        if (planeMenu != null) {
            for (int j = 0; j < planeMenu.size(); j++) {
                list.add(planeMenu.valueAt(j));
            }
        }
        return list;
    }

    public Menu getById(long moduleId, long id){
        // Search order: top-level main menus for the main module, the module's flat index, the
        // document menu, then wizard menus matched by id alone regardless of moduleId.
        Menu menu = moduleId == Modules.ID_MAIN_MODULE ? getMainMenuById(id) :  null;
        if(menu!=null) return menu;
        LongSparseArray<Menu> planeMenu = _planeMenus.get(moduleId);
        if (planeMenu != null) {
            menu = planeMenu.get(id);
            if (menu != null) {
                return menu;
            }
        }
        if(_docMenu!=null && _docMenu.getIdModule()==moduleId && _docMenu.getId()==id){
            return _docMenu;
        }
        return getWizardMenuById(id);
    }

    /**
     * Linear scan of the flat index, so when several menus share idItem the one with the smallest
     * menu id wins; document and wizard menus are not searched, and for the main module only its
     * top level is.
     */
    public Menu getByIdItem(long moduleId, long idItem){
        if(moduleId== Modules.ID_MAIN_MODULE) return getMainMenuByItemId(idItem);
        Menu menu;
        LongSparseArray<Menu> planeMenu =  _planeMenus.get(moduleId);
        if (planeMenu!=null) {
            for (int j = 0; j < planeMenu.size(); j++) {
                menu = planeMenu.valueAt(j);
                if (menu.getIdItem() == idItem) {
                    return menu;
                }
            }
        }
        return null;
    }

    public boolean isEmpty(long moduleId) {
        // Checks _menus only, never _mainMenu.
        List<Menus.Menu> menus = _menus.get(moduleId);
        return menus == null || menus.isEmpty();
    }

    public List<Menus.Menu> getMainMenu() {
        return _mainMenu;
    }

    public void setMainMenu(List<Menus.Menu> mainMenu) {
        // The caller's list is kept by reference, so later changes to it show through here.
        _mainMenu = mainMenu;
        ObjectBox.saveMenu(this);
    }

    public Menu getMainMenuById(long id){
        for(Menu menu: getMainMenu()){
            if(menu.getId()==id) return menu;
        }
        return null;
    }

    public Menu getMainMenuByItemId(long itemId){
        for(Menu menu: getMainMenu()){
            if(menu.getIdItem()==itemId) return menu;
        }
        return null;
    }

    /**
     * Keyed by menu id, so a second menu with the same id replaces the first; _wizardMenu is
     * transient and reInit does not refill it.
     */
    public void addWizardMenu(Menu menu){
        if(menu==null) return;
        _wizardMenu.put(menu.id, menu);
    }
    public Menu getWizardMenuById(long idMenu){
        return _wizardMenu.get(idMenu);
    }

    public Menus.Menu getDocMenu() {
        return _docMenu;
    }
    /**
     * Keeps the first top-level menu with idItem DocItemId in module DocModuleId, ignoring nested
     * menus; any exception, parse errors included, leaves the previous _docMenu in place, and the
     * structure is saved either way.
     */
    public void setDocMenu(DataJson dataJson ) {
        try {
             List<Menus.Menu> list = buildMenu(dataJson, DocModuleId, null);
            for(Menu _menu: list){
                if(_menu.idItem==DocItemId && _menu.idModule ==DocModuleId){
                    _docMenu= _menu;
                    break;
                }
            }
        }catch (Exception e){
            ;
        }
        ObjectBox.saveMenu(this);
    }

    public void saveFilters(Menus.Menu menu, Filters filters){
        // The menu object itself changes, so every holder of that Menu sees the new filters even
        // before the save.
        menu.setFilters(filters);
        ObjectBox.saveMenu(this);
    }

    public enum MenuType{
        Unknown(0),
        ListAndCard(3),
        ListAndCardNoRequest(27),
        TreeAndCard(4),
        EditCard(9),
        NewCard(10),
        Wizard(14),
        ListOnMap(20),
        Dashboard(23),
        ChatList(25),
        ChatOpen(30),
        ChangePassword(32),
        RestorePassword(33),
        RegisterUser(34),
        LoginUser(36),
        CardOnly(31);
        final long id;
        MenuType(long id){
            this.id = id;
        }
        /**
         * Linear search over the constants; an id without a constant, such as 5, yields Unknown.
         */
        public static MenuType getValue(long id){
            for (MenuType t : values()) {
                if (t.id == id){
                    return t;
                }
            }
            return Unknown;
        }
    }

}
