package ru.alsano.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.alsano.server.DemoServer.Part;
import ru.alsano.server.DemoServer.Req;
import ru.alsano.server.DemoServer.Resp;

/**
 * The data API under api/ (Bearer) and free/ (anonymous, free-zone menus only): modules, menus,
 * rows, cards, blobs, files, one-to-many rows, filters, references, actions, reports, chat and
 * device calls. Every answer is computed from the stored data.
 */
class DataApi {
    private final DemoServer server;
    private final DemoData data;
    /** Codes sent for actions that ask for one: "user:action" to the code. */
    private final Map<String, String> actionCodes = new ConcurrentHashMap<>();

    DataApi(DemoServer server) {
        this.server = server;
        this.data = server.data;
    }

    /**
     * A refusal with its HTTP status and message.
     */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    Resp handle(Req req) {
        try {
            synchronized (data) {
                return dispatch(req);
            }
        } catch (Fail f) {
            return Resp.message(f.status, f.getMessage());
        }
    }

    private Resp dispatch(Req req) {
        String m = req.method;
        String s0 = req.seg(0);
        if (s0 == null) throw new Fail(404, "Не найдено");
        switch (s0) {
            case "module":
                return modules(req);
            case "menu":
                return menu(req.segLong(1));
            case "data":
                return rows(req, req.segLong(1), req.segLong(2), req.segLong(3), req.segLong(4));
            case "datacard":
                if ("GET".equals(m)) return card(req, req.segLong(2), req.segLong(3));
                if ("PUT".equals(m)) return save(req, req.segLong(2), req.segLong(3), json(req), null);
                if ("POST".equals(m)) return insert(req, req.segLong(2), json(req), null);
                if ("DELETE".equals(m)) return delete(req, req.segLong(2), req.segLong(3));
                break;
            case "datacard2": {
                JsonObject values = new JsonObject();
                List<Part> blobs = new ArrayList<>();
                for (Part p : DemoServer.multipart(req)) {
                    if ("JSON".equals(p.name)) values = JsonParser.parseString(new String(p.body, StandardCharsets.UTF_8)).getAsJsonObject();
                    else blobs.add(p);
                }
                if ("PUT".equals(m)) return save(req, req.segLong(2), req.segLong(3), values, blobs);
                if ("POST".equals(m)) return insert(req, req.segLong(2), values, blobs);
                break;
            }
            case "blob":
                return saveBlob(req, req.segLong(2), req.segLong(3), req.seg(4));
            case "file":
                if ("POST".equals(m)) return addFile(req, req.segLong(1));
                return file(req.segLong(1));
            case "filetoemail":
                return fileToEmail(req.segLong(1), req.q("email"));
            case "one2manydata":
                return oneToMany(req, req.segLong(1), req.segLong(2));
            case "filter":
                return filters(req.segLong(2));
            case "dic":
                return reference(req, req.segLong(2), req.seg(3), req.seg(5));
            case "dicwf":
                return referenceWebField(req, req.segLong(1), req.seg(3));
            case "actionparam":
                return actionParams(req, req.segLong(2), req.segLong(3));
            case "actionrequestcode":
                return actionRequestCode(req, req.segLong(1), req.segLong(2));
            case "actionexec":
                return actionExec(req, req.segLong(1), req.segLong(2), req.seg(3));
            case "reportparams":
                return reportParams(req.q("idreport"));
            case "report2":
                return report(req);
            case "jreport":
                return imageReport(req.segLong(1), req.segLong(2), req.q("type"), req.q("zoom"));
            case "qrcode":
                return qrCode(req);
            case "devactivation":
                return deviceActivation(req);
            case "notifytoken":
                return pushToken(req, true);
            case "notifytokendelete":
                return pushToken(req, false);
            case "savedevinfo":
                return saveDevInfo(req);
            case "updatecoord":
                return updateCoord(req);
            case "chat":
                return chat(req);
            default:
                break;
        }
        throw new Fail(404, "Неизвестный запрос: " + m + " " + s0);
    }

    private static JsonObject json(Req req) {
        String text = req.bodyText().trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject jsonQuery(String text) {
        if (text == null || text.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception ex) {
            return new JsonObject();
        }
    }

    private static Resp result(String message, long id, String rel) {
        JsonObject o = new JsonObject();
        o.addProperty("MESSAGE", message);
        o.addProperty("STATUS", 0);
        if (id != 0) {
            o.addProperty("ID", id);
            o.addProperty("REL", rel == null ? String.valueOf(id) : rel);
        }
        return Resp.json(o);
    }

    // ------------------------------------------------------------------------------ menus

    private Resp modules(Req req) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.modules) {
            JsonObject module = e.getAsJsonObject();
            if (DemoData.bool(module, "LHIDDEN")) continue;
            rows.add(clean(module));
        }
        return Resp.json(envelope(rows, structOf(rows), new JsonObject()));
    }

    private Resp menu(long idModule) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.menuRows(idModule)) rows.add(menuForClient(e.getAsJsonObject()));
        return Resp.json(envelope(rows, structOf(rows), new JsonObject()));
    }

    /**
     * A menu row as the app reads it: the wizard steps' MENUCUR as JSON text.
     */
    private JsonObject menuForClient(JsonObject row) {
        JsonObject copy = row.deepCopy();
        JsonArray wizard = copy.getAsJsonArray("WIZARDCUR");
        if (wizard != null) {
            for (JsonElement w : wizard) {
                JsonObject step = w.getAsJsonObject();
                if (step.get("MENUCUR") != null && step.get("MENUCUR").isJsonArray())
                    step.addProperty("MENUCUR", step.get("MENUCUR").toString());
            }
        }
        return copy;
    }

    /**
     * The menu of a tag, refused when it is missing or, on the free root, not in the free zone.
     */
    private JsonObject menuOf(Req req, long idItem) {
        JsonObject menu = data.menuByItem(idItem);
        if (menu == null) throw new Fail(404, "Пункт меню не найден!");
        if (req.free && !DemoData.bool(menu, "LFREEZONE")) throw new Fail(403, "Требуется вход в систему");
        return menu;
    }

    private JsonObject tableOf(JsonObject menu) {
        JsonObject table = data.table(DemoData.str(menu, "STABLE"));
        if (table == null) throw new Fail(404, "Нет данных для пункта меню " + DemoData.str(menu, "SNAME"));
        return table;
    }

    // ------------------------------------------------------------------------------ rows

    private Resp rows(Req req, long idModule, long idItem, long idSql, long idList) {
        JsonObject menu = menuOf(req, idItem);
        JsonObject table = tableOf(menu);
        JsonObject filter = jsonQuery(req.q("json"));
        List<JsonObject> rows = select(req, menu, table, idSql, idList, filter);
        if (DemoData.bool(table, "dashboard")) return Resp.json(dashboard(req, table, rows, idList));
        return Resp.json(envelope(req, table, rows));
    }

    /**
     * Rows of the menu's table that pass: not deleted, the user's own (when the table says so), the
     * menu's fixed conditions, the SQL cursor, the list id and the filter values.
     */
    List<JsonObject> select(Req req, JsonObject menu, JsonObject table, long idSql, long idList, JsonObject filter) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject cursor = null;
        JsonArray cursors = menu.getAsJsonArray("SQLCURSORCUR");
        if (cursors != null) {
            for (JsonElement c : cursors) {
                if (DemoData.lng(c.getAsJsonObject(), "ID") == idSql) cursor = c.getAsJsonObject();
            }
        }
        for (JsonElement e : DemoData.rows(table)) {
            JsonObject row = e.getAsJsonObject();
            if ("Y".equals(DemoData.str(row, "LDELETE"))) continue;
            if (!inScope(req, table, row)) continue;
            if (!where(menu.getAsJsonArray("SWHERE"), row)) continue;
            if (cursor != null && cursor.has("SFIELD")
                    && !test(DemoData.str(row, DemoData.str(cursor, "SFIELD")), DemoData.str(cursor, "SOP"), DemoData.str(cursor, "SVALUE")))
                continue;
            String listField = DemoData.str(table, "listField");
            if (listField != null && idList != 0 && !DemoData.same(DemoData.str(row, listField), String.valueOf(idList)))
                continue;
            if (!matchFilter(menu, row, filter)) continue;
            list.add(row);
        }
        return list;
    }

    /**
     * A table with "userField" keeps to the rows whose field (any of them) holds the user's id.
     */
    private static boolean inScope(Req req, JsonObject table, JsonObject row) {
        JsonElement userField = table.get("userField");
        if (userField == null) return true;
        if (req.user == null) return false;
        List<String> fields = new ArrayList<>();
        if (userField.isJsonArray()) for (JsonElement f : userField.getAsJsonArray()) fields.add(f.getAsString());
        else fields.add(userField.getAsString());
        for (String f : fields) {
            if (DemoData.same(DemoData.str(row, f), String.valueOf(req.userId()))) return true;
        }
        return false;
    }

    private static boolean where(JsonArray conditions, JsonObject row) {
        if (conditions == null) return true;
        for (JsonElement c : conditions) {
            JsonArray cond = c.getAsJsonArray();
            if (!test(DemoData.str(row, cond.get(0).getAsString()), cond.get(1).getAsString(), cond.get(2).getAsString()))
                return false;
        }
        return true;
    }

    /**
     * The filter definitions of the menu (FILTERCUR, also served by filter/) applied with
     * their field and operation; PARAMS maps other keys of the json to columns.
     */
    private static boolean matchFilter(JsonObject menu, JsonObject row, JsonObject filter) {
        if (filter == null || filter.size() == 0) return true;
        List<JsonObject> defs = new ArrayList<>();
        JsonArray a = menu.getAsJsonArray("FILTERCUR");
        if (a != null) for (JsonElement e : a) defs.add(e.getAsJsonObject());
        for (JsonObject def : defs) {
            String name = DemoData.str(def, "SNAME");
            String value = DemoData.str(filter, name);
            if (value == null || value.isEmpty() || "NULL".equals(value)) continue;
            String field = DemoData.str(def, "SFIELD") != null ? DemoData.str(def, "SFIELD") : name;
            String op = DemoData.str(def, "SOP");
            if (op == null) op = defaultOp(DemoData.str(def, "STYPE"), DemoData.bool(def, "LMANYVALUES"));
            // a logical filter sends "true" or "false", and a row holds "Y", "N" or a boolean
            if ("логическое".equalsIgnoreCase(DemoData.str(def, "STYPE"))) {
                if (DemoData.bool(row, field) != DemoData.bool(filter, name)) return false;
                continue;
            }
            if (!test(DemoData.str(row, field), op, value)) return false;
        }
        JsonObject params = menu.getAsJsonObject("PARAMS");
        if (params != null) {
            for (Map.Entry<String, JsonElement> p : params.entrySet()) {
                String value = DemoData.str(filter, p.getKey());
                if (value == null || value.isEmpty()) continue;
                if (!DemoData.same(DemoData.str(row, p.getValue().getAsString()), value)) return false;
            }
        }
        return true;
    }

    private static String defaultOp(String type, boolean many) {
        if (type == null) return "=";
        switch (type.toLowerCase()) {
            case "строка":
            case "мемо":
                return "like";
            case "дата":
                return "date";
            case "период":
                return "period";
            case "число":
            case "логическое":
                return "=";
            default:
                return many ? "in" : "=";
        }
    }

    /**
     * One condition: like (contains, any case), =, <>, >, <, >=, <=, in ("(1,2)"), date (same day),
     * period (same month).
     */
    static boolean test(String value, String op, String expected) {
        if (op == null) op = "=";
        String v = value == null ? "" : value;
        switch (op) {
            case "like":
                return v.toLowerCase().contains(expected.toLowerCase());
            case "<>":
                return !DemoData.same(v, expected);
            case ">":
                return DemoData.compare(v, expected) > 0;
            case "<":
                return DemoData.compare(v, expected) < 0;
            case ">=":
                return DemoData.compare(v, expected) >= 0;
            case "<=":
                return DemoData.compare(v, expected) <= 0;
            case "in":
                for (String item : expected.replaceAll("[()\\[\\]' ]", "").split(",")) {
                    if (!item.isEmpty() && DemoData.same(v, item)) return true;
                }
                return false;
            case "date":
                return v.length() >= 10 && expected.length() >= 10 && v.substring(0, 10).equals(expected.substring(0, 10));
            case "period":
                return v.length() >= 7 && expected.length() >= 7 && v.substring(0, 7).equals(expected.substring(0, 7));
            default:
                return DemoData.same(v, expected);
        }
    }

    // ------------------------------------------------------------------------------ envelope

    private static JsonObject envelope(JsonArray rows, JsonArray struct, JsonObject meta) {
        JsonObject o = new JsonObject();
        o.add("_data", rows);
        o.add("_struct", struct);
        o.add("_meta", meta);
        o.add("_info", new JsonObject());
        return o;
    }

    JsonObject envelope(Req req, JsonObject table, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(decorate(req, table, row));
        return envelope(out, table.getAsJsonArray("struct").deepCopy(), meta(table));
    }

    /**
     * The table's meta as the app reads it: JSONWEBFIELDS as JSON text.
     */
    private static JsonObject meta(JsonObject table) {
        JsonObject meta = table.has("meta") ? table.getAsJsonObject("meta").deepCopy() : new JsonObject();
        JsonElement webFields = meta.get("JSONWEBFIELDS");
        if (webFields != null && webFields.isJsonArray()) meta.addProperty("JSONWEBFIELDS", webFields.toString());
        return meta;
    }

    /**
     * A row as sent: the server's own keys and empty values dropped, reference names filled in
     * the FK fields, {BASE} turned into this root's address, chat rows given their last message.
     */
    JsonObject decorate(Req req, JsonObject table, JsonObject row) {
        JsonObject out = clean(row);
        JsonObject refs = table.getAsJsonObject("refs");
        if (refs != null) {
            for (Map.Entry<String, JsonElement> r : refs.entrySet()) {
                JsonObject ref = data.table(r.getValue().getAsString());
                String ids = DemoData.str(row, r.getKey());
                StringBuilder names = new StringBuilder();
                // a many-values field holds its ids as "1,2"
                for (String id : ids == null ? new String[0] : ids.split("[,()\\[\\] ]+")) {
                    JsonObject refRow = ref == null || id.isEmpty() ? null : data.row(ref, (long) Double.parseDouble(id));
                    if (refRow != null) names.append(names.length() == 0 ? "" : ", ").append(DemoData.str(refRow, "SNAME"));
                }
                if (names.length() > 0) out.addProperty("FK" + r.getKey(), names.toString());
            }
        }
        // a reference card (web field control 361) shows the whole referenced record
        JsonArray webFields = table.has("meta") ? table.getAsJsonObject("meta").getAsJsonArray("JSONWEBFIELDS") : null;
        if (webFields != null && refs != null)
            for (JsonElement w : webFields) {
                String name = DemoData.str(w.getAsJsonObject(), "SNAME");
                JsonObject refRow = DemoData.lng(w.getAsJsonObject(), "IDCONTROL") != 361 || !refs.has(name) ? null
                        : data.row(data.table(refs.get(name).getAsString()), DemoData.lng(row, name));
                if (refRow != null) out.add("FK" + name, clean(refRow));
            }
        // a boolean column goes out as true or false, the form the app's grid cells read
        for (JsonElement f : table.getAsJsonArray("struct")) {
            String field = DemoData.str(f.getAsJsonObject(), "FIELD");
            if ("boolean".equals(DemoData.str(f.getAsJsonObject(), "TYPE")) && out.has(field))
                out.addProperty(field, DemoData.bool(out, field));
        }
        for (Map.Entry<String, JsonElement> e : out.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().contains("{BASE}"))
                e.setValue(new JsonPrimitive(v.getAsString().replace("{BASE}", req.base)));
        }
        if (DemoData.bool(table, "chats")) ChatSocket.lastMessage(data, row, out);
        return out;
    }

    /**
     * A copy without the server's own keys (starting with "_") and without empty values.
     */
    private static JsonObject clean(JsonObject row) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getValue().isJsonNull()) out.add(e.getKey(), e.getValue().deepCopy());
        }
        return out;
    }

    private static JsonArray structOf(JsonArray rows) {
        JsonArray struct = new JsonArray();
        if (rows.size() == 0) return struct;
        int order = 1;
        for (Map.Entry<String, JsonElement> e : rows.get(0).getAsJsonObject().entrySet()) {
            JsonObject f = new JsonObject();
            f.addProperty("FIELD", e.getKey());
            JsonElement v = e.getValue();
            f.addProperty("TYPE", v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() ? "long"
                    : v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean() ? "boolean"
                    : v.isJsonArray() ? "json_array" : "string");
            f.addProperty("ORDER", order++);
            struct.add(f);
        }
        return struct;
    }

    /**
     * Dashboard rows: REC_DATA as JSON text and CUR_MENUITEM_DATA as the envelope of the rows of
     * the source tag (SSOURCE), narrowed by the chosen list id. The list selector (IDCONTROL 15)
     * names the chosen list in IDLIST; with none chosen it is the selector's own IDLIST.
     */
    private JsonObject dashboard(Req req, JsonObject table, List<JsonObject> rows, long idList) {
        for (JsonObject row : rows)
            if (idList == 0 && DemoData.lng(row, "IDCONTROL") == 15) idList = DemoData.lng(row, "IDLIST");
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = clean(row);
            if (item.has("REC_DATA") && item.get("REC_DATA").isJsonObject())
                item.addProperty("REC_DATA", item.get("REC_DATA").toString());
            if (DemoData.lng(row, "IDCONTROL") == 15) item.addProperty("IDLIST", idList);
            long source = DemoData.lng(row, "SSOURCE");
            if (source != 0) {
                JsonObject menu = data.menuByItem(source);
                JsonObject sourceTable = tableOf(menu);
                long list = DemoData.bool(row, "LUSELIST") ? idList : 0;
                item.addProperty("CUR_MENUITEM_DATA",
                        envelope(req, sourceTable, select(req, menu, sourceTable, 0, list, new JsonObject())).toString());
                item.remove("SSOURCE");
            }
            out.add(item);
        }
        return envelope(out, structOf(out), new JsonObject());
    }

    // ------------------------------------------------------------------------------ cards

    private Resp card(Req req, long idItem, long id) {
        JsonObject menu = menuOf(req, idItem);
        JsonObject table = tableOf(menu);
        List<JsonObject> rows = new ArrayList<>();
        if (id > 0) {
            JsonObject row = data.row(table, id);
            if (row == null || !inScope(req, table, row)) throw new Fail(404, "Запись не найдена");
            rows.add(row);
        } else {
            long type = DemoData.lng(menu, "IDADMMENUTYPE");
            // Card-only and edit-card menus without an id open the user's own record.
            if ((type == 31 || type == 9) && table.has("userField")) {
                for (JsonElement e : DemoData.rows(table)) {
                    if (inScope(req, table, e.getAsJsonObject())) {
                        rows.add(e.getAsJsonObject());
                        break;
                    }
                }
            }
        }
        JsonObject answer = envelope(req, table, rows);
        JsonArray steps = menu.getAsJsonArray("WIZARDCUR");
        if (steps != null) {
            // a wizard's pages: a record not saved yet has no rows for its list steps
            StringBuilder pages = new StringBuilder();
            for (JsonElement w : steps) {
                if (id > 0 || !DemoData.bool(w.getAsJsonObject(), "LOPENLIST"))
                    pages.append(pages.length() == 0 ? "" : ";").append(DemoData.lng(w.getAsJsonObject(), "NITEM"));
            }
            answer.getAsJsonObject("_meta").addProperty("SPAGES", pages.toString());
        }
        return Resp.json(answer);
    }

    private Resp save(Req req, long idItem, long id, JsonObject values, List<Part> blobs) {
        JsonObject menu = menuOf(req, idItem);
        JsonObject table = tableOf(menu);
        JsonObject row = data.row(table, id);
        if (row == null || !inScope(req, table, row)) throw new Fail(404, "Запись не найдена");
        data.write(table, row, values);
        writeBlobs(table, row, blobs);
        return result("Данные сохранены", id, DemoData.str(row, "REL"));
    }

    private Resp insert(Req req, long idItem, JsonObject values, List<Part> blobs) {
        JsonObject menu = menuOf(req, idItem);
        JsonObject table = tableOf(menu);
        JsonObject row = new JsonObject();
        data.write(table, row, values);
        JsonElement userField = table.get("userField");
        if (userField != null && userField.isJsonPrimitive() && req.user != null && !row.has(userField.getAsString()))
            row.addProperty(userField.getAsString(), req.userId());
        data.insert(table, row);
        writeBlobs(table, row, blobs);
        return result("Запись добавлена", DemoData.lng(row, "ID"), DemoData.str(row, "REL"));
    }

    private static void writeBlobs(JsonObject table, JsonObject row, List<Part> blobs) {
        if (blobs == null) return;
        for (Part p : blobs) {
            String field = p.name.toUpperCase();
            if (!DemoData.hasColumn(table, field)) continue;
            if (p.body.length == 0) row.add(field, JsonNull.INSTANCE);
            else row.addProperty(field, Base64.getEncoder().encodeToString(p.body));
        }
    }

    private Resp delete(Req req, long idItem, long id) {
        JsonObject menu = menuOf(req, idItem);
        JsonObject table = tableOf(menu);
        JsonObject row = data.row(table, id);
        if (row == null || !inScope(req, table, row)) throw new Fail(404, "Запись не найдена");
        data.delete(table, id);
        return result("Запись удалена", 0, null);
    }

    private Resp saveBlob(Req req, long idItem, long id, String field) {
        JsonObject menu = menuOf(req, idItem);
        JsonObject table = tableOf(menu);
        JsonObject row = data.row(table, id);
        if (row == null) throw new Fail(404, "Запись не найдена");
        field = field == null ? "" : field.toUpperCase();
        if (!DemoData.hasColumn(table, field)) throw new Fail(400, "Нет поля " + field);
        row.addProperty(field, Base64.getEncoder().encodeToString(req.body));
        return result("Файл " + DemoServer.dispositionFileName(req.header("Content-Disposition")) + " сохранен", id, DemoData.str(row, "REL"));
    }

    // ------------------------------------------------------------------------------ files

    private JsonObject files() {
        return data.table("docfiles");
    }

    private Resp file(long id) {
        JsonObject row = data.row(files(), id);
        if (row == null) throw new Fail(404, "Файл не найден");
        return Resp.bytes(DemoData.str(row, "_MIME"), Base64.getDecoder().decode(DemoData.str(row, "_CONTENT")),
                encodeName(DemoData.str(row, "SFILENAME")));
    }

    /**
     * Adds an uploaded file to the document with this id.
     */
    private Resp addFile(Req req, long idDoc) {
        JsonObject doc = data.row(data.table("docs"), idDoc);
        if (doc == null) throw new Fail(404, "Документ не найден");
        String name = DemoServer.dispositionFileName(req.header("Content-Disposition"));
        int num = 0;
        for (JsonElement e : DemoData.rows(files())) {
            if (DemoData.lng(e.getAsJsonObject(), "IDDOC") == idDoc) num++;
        }
        JsonObject row = new JsonObject();
        row.addProperty("IDDOC", idDoc);
        row.addProperty("SFILENAME", name);
        row.addProperty("NSIZE", req.body.length);
        row.addProperty("NTYPE", name.toLowerCase().matches(".*\\.(jpg|jpeg|png)$") ? 1 : 2);
        row.addProperty("NNUM", num + 1);
        row.addProperty("ADMDATE", DemoData.now());
        row.addProperty("ADMUSER", DemoData.str(req.user, "SLOGIN"));
        // a body sent as plain bytes (application/binary) takes its type from the file name
        String mime = req.contentType == null || req.contentType.matches("application/(binary|octet-stream)")
                ? java.net.URLConnection.guessContentTypeFromName(name) : req.contentType;
        row.addProperty("_MIME", mime == null ? "application/octet-stream" : mime);
        row.addProperty("_CONTENT", Base64.getEncoder().encodeToString(req.body));
        data.insert(files(), row);
        return result("Файл " + name + " загружен", DemoData.lng(row, "ID"), null);
    }

    private Resp fileToEmail(long id, String email) {
        JsonObject row = data.row(files(), id);
        if (row == null) throw new Fail(404, "Файл не найден");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Некорректный E-mail");
        data.outbox.add(new String[]{email, DemoData.str(row, "SFILENAME")});
        return result("Файл " + DemoData.str(row, "SFILENAME") + " отправлен на " + email, 0, null);
    }

    private static String encodeName(String name) {
        try {
            return URLEncoder.encode(name == null ? "file" : name, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return "file";
        }
    }

    private Resp oneToMany(Req req, long id, long idLink) {
        JsonObject link = data.oneToMany(idLink);
        if (link == null) throw new Fail(404, "Зависимость один ко многим не найдена.");
        JsonObject table = data.table(DemoData.str(link, "_TABLE"));
        String field = DemoData.str(link, "_FIELD");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : DemoData.rows(table)) {
            if (DemoData.lng(e.getAsJsonObject(), field) == id) rows.add(e.getAsJsonObject());
        }
        return Resp.json(envelope(req, table, rows));
    }

    // ------------------------------------------------------------------------------ filters, references

    private Resp filters(long idItem) {
        JsonObject menu = data.menuByItem(idItem);
        if (menu == null) throw new Fail(404, "Пункт меню не найден!");
        JsonArray rows = new JsonArray();
        JsonArray defs = menu.getAsJsonArray("FILTERCUR");
        if (defs != null) for (JsonElement e : defs) rows.add(e.deepCopy());
        return Resp.json(envelope(rows, structOf(rows), new JsonObject()));
    }

    /**
     * dic/: the reference of a field (the table's refs, by id field or FK name) or a reference
     * named by a filter type; rows whose name holds the search text, children under TREE_CHILDS.
     */
    private Resp reference(Req req, long idItem, String field, String search) {
        JsonObject table = null;
        JsonObject menu = idItem == 0 ? null : data.menuByItem(idItem);
        if (menu != null) table = data.table(DemoData.str(menu, "STABLE"));
        String refName = null;
        if (field != null && table != null && table.has("refs")) {
            JsonObject refs = table.getAsJsonObject("refs");
            for (Map.Entry<String, JsonElement> r : refs.entrySet()) {
                if (refName == null && (field.startsWith(r.getKey()) || field.startsWith("FK" + r.getKey())))
                    refName = r.getValue().getAsString();
                if (field.equals(r.getKey())) refName = r.getValue().getAsString();
            }
        }
        if (refName == null) refName = DemoData.str(data.root.getAsJsonObject("referenceNames"), field);
        if (refName == null && data.table(field) != null) refName = field;
        JsonObject ref = data.table(refName);
        if (ref == null) throw new Fail(404, "Справочник не найден: " + field);
        String text = search == null || "NULL".equals(search) ? null : search;
        return Resp.json(referenceAnswer(req, ref, null, null, text));
    }

    /**
     * dicwf/: the reference of a web field (its _TABLE), narrowed by the connected field's value.
     */
    private Resp referenceWebField(Req req, long idWebField, String value) {
        JsonObject webField = null;
        for (Map.Entry<String, JsonElement> t : data.tables.entrySet()) {
            JsonObject meta = t.getValue().getAsJsonObject().getAsJsonObject("meta");
            JsonArray fields = meta == null ? null : meta.getAsJsonArray("JSONWEBFIELDS");
            if (fields == null) continue;
            for (JsonElement f : fields) {
                if (DemoData.lng(f.getAsJsonObject(), "ID") == idWebField) webField = f.getAsJsonObject();
            }
        }
        if (webField == null) throw new Fail(404, "Поле не найдено");
        JsonObject ref = data.table(DemoData.str(webField, "_TABLE"));
        if (ref == null) throw new Fail(404, "Справочник не найден");
        String connect = value == null || "NULL".equals(value) ? null : value;
        return Resp.json(referenceAnswer(req, ref, DemoData.str(webField, "_FIELD"), connect, null));
    }

    private JsonObject referenceAnswer(Req req, JsonObject ref, String connectField, String connectValue, String search) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : DemoData.rows(ref)) {
            JsonObject row = e.getAsJsonObject();
            if (connectField != null && connectValue != null && !DemoData.same(DemoData.str(row, connectField), connectValue)) continue;
            if (search != null && !DemoData.str(row, "SNAME").toLowerCase().contains(search.toLowerCase())) continue;
            rows.add(row);
        }
        JsonObject answer = envelope(req, ref, rows);
        if (DemoData.hasColumn(ref, "IDPARENT") && search == null) {
            // a tree: children go under their parent's TREE_CHILDS
            JsonArray flat = answer.getAsJsonArray("_data");
            JsonArray top = new JsonArray();
            for (JsonElement e : flat) {
                JsonObject row = e.getAsJsonObject();
                long parent = DemoData.lng(row, "IDPARENT");
                if (parent == 0) {
                    top.add(row);
                    continue;
                }
                for (JsonElement p : flat) {
                    if (DemoData.lng(p.getAsJsonObject(), "ID") == parent) {
                        JsonObject pr = p.getAsJsonObject();
                        if (!pr.has("TREE_CHILDS")) pr.add("TREE_CHILDS", new JsonArray());
                        pr.getAsJsonArray("TREE_CHILDS").add(row);
                    }
                }
            }
            answer.add("_data", top);
        }
        JsonObject meta = answer.getAsJsonObject("_meta");
        meta.addProperty("SKEYFIELD", "ID");
        meta.addProperty("SNAMEFIELD", "SNAME");
        return answer;
    }

    // ------------------------------------------------------------------------------ actions

    private JsonObject[] actionOf(Req req, long idAction) {
        JsonObject[] am = data.action(idAction);
        if (am == null) throw new Fail(404, "Действие не найдено!");
        if (req.free && !DemoData.bool(am[0], "LFREEZONE") && !DemoData.bool(am[1], "LFREEZONE"))
            throw new Fail(403, "Требуется вход в систему");
        return am;
    }

    private JsonObject recordOf(JsonObject menu, long id) {
        JsonObject table = data.table(DemoData.str(menu, "STABLE"));
        return table == null || id <= 0 ? null : data.row(table, id);
    }

    private Resp actionParams(Req req, long idAction, long id) {
        JsonObject[] am = actionOf(req, idAction);
        JsonObject record = recordOf(am[1], id);
        JsonArray rows = new JsonArray();
        JsonArray params = am[0].getAsJsonArray("_PARAMS");
        if (params != null) {
            for (JsonElement e : params) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                if (p.has("SDEFAULT")) p.addProperty("SDEFAULT", DemoData.template(DemoData.str(p, "SDEFAULT"), record, null, req.user));
                rows.add(p);
            }
        }
        JsonArray struct = new JsonArray();
        for (String f : new String[]{"ID", "SNAME", "SNAMERUS", "STYPE", "NORDER", "SDEFAULT", "LREQUIRED"}) {
            JsonObject s = new JsonObject();
            s.addProperty("FIELD", f);
            s.addProperty("TYPE", "string");
            struct.add(s);
        }
        return Resp.json(envelope(rows, struct, new JsonObject()));
    }

    private Resp actionRequestCode(Req req, long id, long idAction) {
        JsonObject[] am = actionOf(req, idAction);
        String phone = DemoData.str(req.user, "SPHONE");
        actionCodes.put(req.userId() + ":" + idAction, DemoServer.sms(phone));
        return result("Код подтверждения отправлен по SMS", id > 0 ? id : -1, null);
    }

    /**
     * Runs an action: the code is checked when the action asks for one, the record (or the list,
     * or a copy, or a new record) gets the action's _SET values, and the answer's POUTMESSAGE and
     * POUTVALUE are made from the result.
     */
    private Resp actionExec(Req req, long id, long idAction, String code) {
        JsonObject[] am = actionOf(req, idAction);
        JsonObject action = am[0];
        JsonObject menu = am[1];
        if (DemoData.bool(action, "LREQUESTCODE")) {
            String expected = actionCodes.get(req.userId() + ":" + idAction);
            if (expected == null || !expected.equals(code)) throw new Fail(400, "Неверный код подтверждения");
            actionCodes.remove(req.userId() + ":" + idAction);
        }
        JsonObject params = json(req);
        JsonObject table = data.table(DemoData.str(menu, "STABLE"));
        JsonObject record = recordOf(menu, id);
        long type = DemoData.lng(action, "NTYPE");
        JsonObject answer = new JsonObject();
        long resultId = id;
        String rel = DemoData.str(record, "REL");
        int count = 0;

        if (type == 6 || type == 29) {
            for (JsonObject row : select(req, menu, table, 0, 0, new JsonObject())) {
                apply(table, row, action, params, req.user);
                count++;
            }
            resultId = 0;
        } else if (type == 16) {
            if (record == null) throw new Fail(404, "Запись не найдена");
            JsonObject copy = record.deepCopy();
            copy.remove("ID");
            copy.remove("REL");
            apply(table, copy, action, params, req.user);
            data.insert(table, copy);
            record = copy;
            resultId = DemoData.lng(copy, "ID");
            rel = DemoData.str(copy, "REL");
        } else if (type == 27) {
            JsonObject target = data.table(DemoData.str(action, "_TARGET"));
            JsonObject row = new JsonObject();
            JsonObject values = action.getAsJsonObject("_NEW");
            if (values != null) {
                for (Map.Entry<String, JsonElement> v : values.entrySet())
                    setValue(target, row, v.getKey(), DemoData.template(v.getValue().getAsString(), record, params, req.user));
            }
            data.insert(target, row);
            resultId = DemoData.lng(row, "ID");
            rel = DemoData.str(row, "REL");
            long targetItem = DemoData.lng(action, "_TARGETITEM");
            JsonObject module = data.module(data.moduleOfItem(targetItem));
            answer.addProperty("POUTVALUE", req.base + "card?IDITEM=" + DemoData.str(module, "SLOGO") + targetItem
                    + "&ID=" + resultId + "&RREL=" + rel + "&idlist=0");
            record = row;
        } else if (type == 40 || type == 49) {
            if (record == null) throw new Fail(404, "Запись не найдена");
            JsonArray files = new JsonArray();
            JsonObject link = new JsonObject();
            link.addProperty("SLINK", req.base + "report2?idreport=" + DemoData.lng(action, "IDREPORT") + "&id=" + id);
            link.addProperty("SFILENAME", "report_" + id + ".html");
            files.add(link);
            answer.add("POUTVALUE", files);
            apply(table, record, action, params, req.user);
        } else {
            if (record == null) throw new Fail(404, "Запись не найдена");
            apply(table, record, action, params, req.user);
        }

        String message = DemoData.str(action, "_MESSAGE");
        message = message == null ? "Действие \"" + DemoData.str(action, "SNAME") + "\" выполнено"
                : DemoData.template(message.replace("{COUNT}", String.valueOf(count)), record, params, req.user);
        answer.addProperty("MESSAGE", message);
        answer.addProperty("STATUS", 0);
        answer.addProperty("ID", resultId);
        answer.addProperty("REL", rel == null ? "" : rel);
        answer.addProperty("POUTMESSAGE", message);
        return Resp.json(answer);
    }

    private static void apply(JsonObject table, JsonObject row, JsonObject action, JsonObject params, JsonObject user) {
        JsonObject set = action.getAsJsonObject("_SET");
        if (set == null || table == null) return;
        JsonObject before = row.deepCopy();
        for (Map.Entry<String, JsonElement> e : set.entrySet())
            setValue(table, row, e.getKey(), DemoData.template(e.getValue().getAsString(), before, params, user));
    }

    private static void setValue(JsonObject table, JsonObject row, String field, String value) {
        String type = DemoData.columnType(table, field);
        if (value == null || value.isEmpty()) {
            row.add(field, JsonNull.INSTANCE);
        } else if ("long".equals(type) || "integer".equals(type)) {
            row.addProperty(field, (long) Double.parseDouble(value));
        } else if ("double".equals(type) || "float".equals(type)) {
            row.addProperty(field, Double.parseDouble(value));
        } else {
            row.addProperty(field, value);
        }
    }

    // ------------------------------------------------------------------------------ reports

    private Resp reportParams(String idReport) {
        JsonObject report = data.reports.getAsJsonObject(idReport);
        if (report == null) throw new Fail(404, "Отчет не найден");
        return Resp.json(report.has("PARAMS") ? report.getAsJsonObject("PARAMS").deepCopy() : new JsonObject());
    }

    /**
     * An HTML report made from the record (or from the rows of the list when id is not a record),
     * with the parameters given in args.
     */
    private Resp report(Req req) {
        JsonObject report = data.reports.getAsJsonObject(req.q("idreport"));
        if (report == null) throw new Fail(404, "Отчет не найден");
        JsonObject table = data.table(DemoData.str(report, "STABLE"));
        long id = 0;
        try {
            id = Long.parseLong(req.q("id"));
        } catch (Exception ignored) {
        }
        JsonObject record = id > 0 ? data.row(table, id) : null;
        List<JsonObject> rows = new ArrayList<>();
        if (record != null) rows.add(record);
        else for (JsonElement e : DemoData.rows(table)) if (inScope(req, table, e.getAsJsonObject())) rows.add(e.getAsJsonObject());
        String html = Media.htmlReport(DemoData.str(report, "SNAME"), table, rows, req.q("args"), record != null);
        return Resp.bytes("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8),
                encodeName(DemoData.str(report, "SNAME") + (record != null ? "_" + id : "") + ".html"));
    }

    /**
     * A receipt image (JPEG, or PNG when asked) drawn from the record and the report's lines.
     */
    private Resp imageReport(long idReport, long id, String type, String zoom) {
        JsonObject report = data.reports.getAsJsonObject(String.valueOf(idReport));
        if (report == null) throw new Fail(404, "Отчет не найден");
        JsonObject table = data.table(DemoData.str(report, "STABLE"));
        JsonObject record = data.row(table, id);
        if (record == null) throw new Fail(404, "Запись не найдена");
        List<String> lines = new ArrayList<>();
        for (JsonElement l : report.getAsJsonArray("LINES")) lines.add(DemoData.template(l.getAsString(), record, null, null));
        float scale = 1f;
        try {
            scale = Float.parseFloat(zoom);
        } catch (Exception ignored) {
        }
        boolean png = "png".equalsIgnoreCase(type);
        return Resp.bytes(png ? "image/png" : "image/jpeg", Media.receipt(lines, scale, png), "receipt_" + id + (png ? ".png" : ".jpg"));
    }

    /**
     * qrcode?<query>: a PNG QR image of the "data" (or "text") parameter, or of the whole query.
     */
    private Resp qrCode(Req req) {
        String text = req.q("data") != null ? req.q("data") : req.q("text");
        if (text == null) text = req.rawQuery == null ? "" : DemoServer.decode(req.rawQuery);
        if (text.isEmpty()) throw new Fail(400, "Нет данных для QR-кода");
        int size = 300;
        try {
            size = Integer.parseInt(req.q("size"));
        } catch (Exception ignored) {
        }
        return Resp.bytes("image/png", Media.qr(text, size), null);
    }

    // ------------------------------------------------------------------------------ device

    private Resp deviceActivation(Req req) {
        if (req.user == null) throw new Fail(401, "Требуется авторизация");
        String code = DemoServer.sms(DemoData.str(req.user, "SPHONE"));
        JsonObject o = new JsonObject();
        o.addProperty("STATUS", 0);
        o.addProperty("CODE", Integer.parseInt(code));
        o.addProperty("MESSAGE", "Код активации отправлен по SMS");
        return Resp.json(o);
    }

    private Resp pushToken(Req req, boolean save) {
        JsonObject body = json(req);
        if (save) data.pushTokens.put(req.userId(), body);
        else data.pushTokens.remove(req.userId());
        return result(save ? "Токен сохранен" : "Токен удален", 0, null);
    }

    private Resp saveDevInfo(Req req) {
        data.devInfo.put(req.userId(), json(req));
        return result("Сведения об устройстве сохранены", 0, null);
    }

    private Resp updateCoord(Req req) {
        JsonObject body = json(req);
        JsonObject row = new JsonObject();
        row.addProperty("IDRECORD", DemoData.lng(body, "ID"));
        row.add("NLAT", body.get("NLATITUDE"));
        row.add("NLON", body.get("NLONGITUDE"));
        row.addProperty("SSERVICENAME", DemoData.str(body, "SERVICENAME"));
        row.addProperty("DDATE", DemoData.now());
        data.insert(data.table("coords"), row);
        return result("Координаты сохранены", 0, null);
    }

    // ------------------------------------------------------------------------------ chat

    private Resp chat(Req req) {
        if (req.user == null) throw new Fail(401, "Требуется авторизация");
        String what = req.seg(2);
        long idChat = req.segLong(3);
        JsonObject chats = data.table("chats");
        if ("users".equals(what)) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : data.users) {
                JsonObject u = new JsonObject();
                u.add("ID", e.getAsJsonObject().get("ID"));
                u.add("SNAME", e.getAsJsonObject().get("SNAME"));
                rows.add(u);
            }
            return Resp.json(envelope(rows, structOf(rows), new JsonObject()));
        }
        JsonObject chat = data.row(chats, idChat);
        if (chat == null || !inScope(req, chats, chat)) throw new Fail(404, "Данные чата не найдены!");
        if ("messageschat".equals(what)) return messages(req, idChat, req.segLong(5));
        if ("messagechat".equals(what)) {
            JsonObject body = json(req);
            String text = DemoData.str(body, "TEXT");
            if (text == null || text.trim().isEmpty()) throw new Fail(400, "Пустое сообщение");
            server.chatSocket.addMessage(req.user, chat, text, null, null);
            return messages(req, idChat, req.segLong(5));
        }
        if ("messagechatfile".equals(what)) {
            if ("GET".equals(req.method)) {
                JsonObject msg = null;
                for (JsonElement e : DemoData.rows(data.table("chatmessages"))) {
                    JsonObject m = e.getAsJsonObject();
                    if (DemoData.lng(m, "IDCHAT") == idChat && DemoData.lng(m, "IDDOC") == req.segLong(5)) msg = m;
                }
                if (msg == null) throw new Fail(404, "Файл не найден");
                return Resp.bytes(DemoData.str(msg, "_MIME"), Base64.getDecoder().decode(DemoData.str(msg, "_CONTENT")),
                        encodeName(DemoData.str(msg, "SFILENAME")));
            }
            Part file = null;
            String signature = "";
            for (Part p : DemoServer.multipart(req)) {
                if ("file".equals(p.name)) file = p;
                if ("message".equals(p.name)) signature = DemoData.str(jsonQuery(new String(p.body, StandardCharsets.UTF_8)), "TEXT");
            }
            if (file == null) throw new Fail(400, "Нет файла");
            server.chatSocket.addMessage(req.user, chat, signature, file.fileName, file);
            return messages(req, idChat, req.segLong(5));
        }
        throw new Fail(404, "Неизвестный запрос чата");
    }

    private Resp messages(Req req, long idChat, long idLast) {
        JsonObject table = data.table("chatmessages");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : DemoData.rows(table)) {
            JsonObject m = e.getAsJsonObject();
            if (DemoData.lng(m, "IDCHAT") == idChat && DemoData.lng(m, "ID") > idLast) rows.add(m);
        }
        JsonObject answer = envelope(req, table, rows);
        answer.getAsJsonObject("_meta").addProperty("IDUSER", String.valueOf(req.userId()));
        return Resp.json(answer);
    }
}
