/*
 * Answers DaData-style suggest calls from the demo lists. The last path segment picks the list
 * (fio, fms_unit or address), and any other segment gets a 404. Entries whose value starts with
 * the lower-cased query are kept; an address also matches right after a space. add caps the
 * results at count, which defaults to 10.
 */
package ru.alsano.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ru.alsano.server.DemoServer.Req;
import ru.alsano.server.DemoServer.Resp;

/**
 * The DaData suggestions under dadata/ (…/suggest/fio, fms_unit, address): entries of the demo
 * lists that start with the query, in DaData's answer form {"suggestions":[{value,
 * unrestricted_value, data}]}.
 */
class DaDataApi {

    /**
     * No Authorization token is read here, unlike DaData, which refuses a suggest call without its
     * API key.
     */
    static Resp handle(DemoServer server, Req req) {
        String kind = req.path.isEmpty() ? "" : req.path.get(req.path.size() - 1);
        JsonObject body;
        try {
            body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        } catch (Exception e) {
            return Resp.message(400, "Некорректный запрос");
        }
        String query = DemoData.str(body, "query");
        query = query == null ? "" : query.trim().toLowerCase();
        int count = (int) DemoData.lng(body, "count");
        if (count <= 0) count = 10;
        JsonObject lists = server.data.dadata;
        JsonArray suggestions = new JsonArray();
        switch (kind) {
            case "fio": {
                String part = "SURNAME";
                JsonArray parts = body.getAsJsonArray("parts");
                if (parts != null && parts.size() > 0) part = parts.get(0).getAsString().toUpperCase();
                String key = part.equals("NAME") ? "name" : part.equals("PATRONYMIC") ? "patronymic" : "surname";
                for (JsonElement e : lists.getAsJsonArray(key + "s")) {
                    JsonObject entry = e.getAsJsonObject();
                    String value = DemoData.str(entry, "value");
                    if (!value.toLowerCase().startsWith(query)) continue;
                    JsonObject d = new JsonObject();
                    d.addProperty("surname", key.equals("surname") ? value : null);
                    d.addProperty("name", key.equals("name") ? value : null);
                    d.addProperty("patronymic", key.equals("patronymic") ? value : null);
                    d.add("gender", entry.get("gender"));
                    add(suggestions, value, d, count);
                }
                break;
            }
            case "fms_unit":
                for (JsonElement e : lists.getAsJsonArray("fms_units")) {
                    JsonObject entry = e.getAsJsonObject();
                    String code = DemoData.str(entry, "code");
                    String name = DemoData.str(entry, "name");
                    if (!code.startsWith(query) && !name.toLowerCase().startsWith(query)) continue;
                    add(suggestions, name, entry.deepCopy(), count);
                }
                break;
            case "address":
                for (JsonElement e : lists.getAsJsonArray("addresses")) {
                    JsonObject entry = e.getAsJsonObject();
                    String value = DemoData.str(entry, "value");
                    String lower = value.toLowerCase();
                    if (!lower.startsWith(query) && !lower.contains(" " + query)) continue;
                    add(suggestions, value, entry.getAsJsonObject("data").deepCopy(), count);
                }
                break;
            default:
                return Resp.message(404, "Не найдено");
        }
        JsonObject answer = new JsonObject();
        answer.add("suggestions", suggestions);
        return Resp.json(answer);
    }

    private static void add(JsonArray suggestions, String value, JsonObject data, int count) {
        if (suggestions.size() >= count) return;
        JsonObject s = new JsonObject();
        s.addProperty("value", value);
        s.addProperty("unrestricted_value", value);
        s.add("data", data);
        suggestions.add(s);
    }
}
