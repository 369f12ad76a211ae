package ru.alsano.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's data, loaded from demo.json: users, modules, menus (per module, with the server's
 * own keys STABLE, SWHERE, PARAMS beside the ones the app reads), tables with struct,
 * meta and rows, references and reports. Everything is changed in place under the object's lock.
 */
class DemoData {
    static final SimpleDateFormat DB_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    final JsonObject root;
    final JsonArray users;
    final JsonArray modules;
    final JsonObject menus;
    final JsonObject tables;
    final JsonObject reports;
    final JsonObject dadata;

    /** QR sign-in tokens of web pages: token to the confirming user id, 0 while pending. */
    final Map<String, Long> qrTokens = new ConcurrentHashMap<>();
    /** Push tokens and device info saved by the app, per user id. */
    final Map<Long, JsonObject> pushTokens = new ConcurrentHashMap<>();
    final Map<Long, JsonObject> devInfo = new ConcurrentHashMap<>();
    /** Files "sent" by e-mail: e-mail address and file name. */
    final List<String[]> outbox = new ArrayList<>();

    private DemoData(JsonObject root) {
        this.root = root;
        users = root.getAsJsonArray("users");
        modules = root.getAsJsonArray("modules");
        menus = root.getAsJsonObject("menus");
        tables = root.getAsJsonObject("tables");
        reports = root.getAsJsonObject("reports");
        dadata = root.getAsJsonObject("dadata");
    }

    static DemoData load() throws IOException {
        try (InputStream in = DemoData.class.getResourceAsStream("demo.json")) {
            if (in == null) throw new IOException("demo.json not found beside " + DemoData.class.getName());
            return new DemoData(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    static String now() {
        synchronized (DB_DATE) {
            return DB_DATE.format(new Date());
        }
    }

    // ------------------------------------------------------------------------------ values

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (Exception e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s != null && (s.equalsIgnoreCase("true") || s.equals("Y"));
    }

    /**
     * Compares two values as numbers when both are numbers, otherwise as text.
     */
    static int compare(String a, String b) {
        if (a == null) a = "";
        if (b == null) b = "";
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    static boolean same(String a, String b) {
        return compare(a, b) == 0;
    }

    /**
     * Replaces {FIELD} with the record's values, {SYSDATE} with the time and {USER} with the user's
     * name; {P_NAME} with the action parameter P_NAME.
     */
    static String template(String text, JsonObject record, JsonObject params, JsonObject user) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int open = text.indexOf('{', i);
            int close = open < 0 ? -1 : text.indexOf('}', open);
            if (open < 0 || close < 0) {
                sb.append(text.substring(i));
                break;
            }
            sb.append(text, i, open);
            String key = text.substring(open + 1, close);
            String value;
            if ("SYSDATE".equals(key)) value = now();
            else if ("USER".equals(key)) value = str(user, "SNAME");
            else if (params != null && params.has(key)) value = str(params, key);
            else value = str(record, key);
            sb.append(value == null || "NULL".equals(value) ? "" : value);
            i = close + 1;
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------------------ users

    synchronized JsonObject user(long id) {
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("ID").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * By login, or by phone given as 10 digits.
     */
    synchronized JsonObject userByLogin(String login) {
        if (login == null) return null;
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (login.equalsIgnoreCase(str(u, "SLOGIN")) || login.equals(str(u, "SPHONE"))) return u;
        }
        return null;
    }

    synchronized JsonObject addUser(String login, String name, String phone, String email, String password) {
        long id = 0;
        for (JsonElement e : users) id = Math.max(id, e.getAsJsonObject().get("ID").getAsLong());
        JsonObject u = new JsonObject();
        u.addProperty("ID", id + 1);
        u.addProperty("SLOGIN", login);
        u.addProperty("SPASSWORD", password);
        u.addProperty("SNAME", name);
        u.addProperty("SPHONE", phone);
        u.addProperty("SEMAIL", email);
        users.add(u);
        return u;
    }

    // ------------------------------------------------------------------------------ menus

    synchronized JsonArray menuRows(long idModule) {
        JsonArray rows = menus.getAsJsonArray(String.valueOf(idModule));
        return rows == null ? new JsonArray() : rows;
    }

    /**
     * The menu row whose IDITEM is the given tag, looked up in every module and in wizard steps.
     */
    synchronized JsonObject menuByItem(long idItem) {
        for (Map.Entry<String, JsonElement> m : menus.entrySet()) {
            for (JsonElement e : m.getValue().getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                if (lng(row, "IDITEM") == idItem) return row;
                JsonArray wizard = row.getAsJsonArray("WIZARDCUR");
                if (wizard == null) continue;
                for (JsonElement w : wizard) {
                    JsonArray stepMenu = w.getAsJsonObject().getAsJsonArray("MENUCUR");
                    if (stepMenu != null && stepMenu.size() > 0 && lng(stepMenu.get(0).getAsJsonObject(), "IDITEM") == idItem)
                        return stepMenu.get(0).getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * Runs through every menu row, wizard step menus included.
     */
    synchronized List<JsonObject> allMenus() {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> m : menus.entrySet()) {
            for (JsonElement e : m.getValue().getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                list.add(row);
                JsonArray wizard = row.getAsJsonArray("WIZARDCUR");
                if (wizard == null) continue;
                for (JsonElement w : wizard) {
                    JsonArray stepMenu = w.getAsJsonObject().getAsJsonArray("MENUCUR");
                    if (stepMenu != null && stepMenu.size() > 0) list.add(stepMenu.get(0).getAsJsonObject());
                }
            }
        }
        return list;
    }

    /**
     * The action with this id and the menu row that holds it, or null.
     */
    synchronized JsonObject[] action(long idAction) {
        for (JsonObject menu : allMenus()) {
            JsonArray actions = menu.getAsJsonArray("ACTIONSCUR");
            if (actions == null) continue;
            for (JsonElement a : actions) {
                if (lng(a.getAsJsonObject(), "ID") == idAction) return new JsonObject[]{a.getAsJsonObject(), menu};
            }
        }
        return null;
    }

    synchronized JsonObject oneToMany(long id) {
        for (JsonObject menu : allMenus()) {
            JsonArray links = menu.getAsJsonArray("ONETOMANYCUR");
            if (links == null) continue;
            for (JsonElement a : links) {
                if (lng(a.getAsJsonObject(), "ID") == id) return a.getAsJsonObject();
            }
        }
        return null;
    }

    synchronized JsonObject module(long id) {
        for (JsonElement e : modules) {
            if (lng(e.getAsJsonObject(), "ID") == id) return e.getAsJsonObject();
        }
        return null;
    }

    synchronized long moduleOfItem(long idItem) {
        for (Map.Entry<String, JsonElement> m : menus.entrySet()) {
            for (JsonElement e : m.getValue().getAsJsonArray()) {
                if (lng(e.getAsJsonObject(), "IDITEM") == idItem) return Long.parseLong(m.getKey());
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------------------ tables

    synchronized JsonObject table(String name) {
        return name == null ? null : tables.getAsJsonObject(name);
    }

    static JsonArray rows(JsonObject table) {
        return table.getAsJsonArray("rows");
    }

    synchronized JsonObject row(JsonObject table, long id) {
        for (JsonElement e : rows(table)) {
            if (lng(e.getAsJsonObject(), "ID") == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Adds a row with the next free ID (and REL) of the table.
     */
    synchronized JsonObject insert(JsonObject table, JsonObject row) {
        long id = 0;
        for (JsonElement e : rows(table)) id = Math.max(id, lng(e.getAsJsonObject(), "ID"));
        row.addProperty("ID", id + 1);
        row.addProperty("REL", String.valueOf(id + 1));
        rows(table).add(row);
        return row;
    }

    synchronized boolean delete(JsonObject table, long id) {
        JsonArray rows = rows(table);
        for (int i = 0; i < rows.size(); i++) {
            if (lng(rows.get(i).getAsJsonObject(), "ID") == id) {
                rows.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * True for a column the table's struct declares.
     */
    static boolean hasColumn(JsonObject table, String field) {
        for (JsonElement e : table.getAsJsonArray("struct")) {
            if (field.equals(str(e.getAsJsonObject(), "FIELD"))) return true;
        }
        return false;
    }

    static JsonObject column(JsonObject table, String field) {
        for (JsonElement e : table.getAsJsonArray("struct")) {
            if (field.equals(str(e.getAsJsonObject(), "FIELD"))) return e.getAsJsonObject();
        }
        return null;
    }

    static String columnType(JsonObject table, String field) {
        for (JsonElement e : table.getAsJsonArray("struct")) {
            if (field.equals(str(e.getAsJsonObject(), "FIELD"))) return str(e.getAsJsonObject(), "TYPE");
        }
        return null;
    }

    /**
     * Writes the client's values into a row: only declared columns, FK display fields give their
     * id to the id column, blobs arrive as Base64 text.
     */
    synchronized void write(JsonObject table, JsonObject row, JsonObject values) {
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            String field = e.getKey().toUpperCase();
            if (field.equals("ID") || field.equals("REL")) continue;
            JsonObject refs = table.getAsJsonObject("refs");
            if (field.startsWith("FK") && refs != null && refs.has(field.substring(2))) {
                // a reference editor may send the chosen id under the FK name
                if (!values.has(field.substring(2)) && e.getValue().isJsonPrimitive()) {
                    try {
                        row.addProperty(field.substring(2), Long.parseLong(e.getValue().getAsString()));
                    } catch (NumberFormatException ignored) {
                    }
                }
                continue;
            }
            // a column marked CALC is the server's own (e.g. a QR code's data) and takes no writes
            if (!hasColumn(table, field) || bool(column(table, field), "CALC")) continue;
            JsonElement value = e.getValue();
            if (value.isJsonPrimitive() && "NULL".equals(value.getAsString())) value = com.google.gson.JsonNull.INSTANCE;
            row.add(field, value);
        }
    }
}
