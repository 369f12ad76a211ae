package ru.alsano.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ru.alsano.server.DemoServer.Req;
import ru.alsano.server.DemoServer.Resp;

/**
 * The account API under account/: the token grant (password and refresh_token), self
 * registration and password restore (start, check_code, update_code, finish; 463 when the code
 * process is over, 461 when the password step has no valid process), the change of password (its
 * PREVPASSWORD is the current one); and
 * the QR sign-in check under qr/.
 */
class AccountApi {
    static final int CODE_PROCESS_OVER = 463;
    static final int FINISH_PROCESS_OVER = 461;
    static final int MAX_CODE_ATTEMPTS = 3;
    static final long PROCESS_TTL = 15 * 60 * 1000L;

    private final DemoServer server;
    private final DemoData data;
    private final Map<String, Process> processes = new ConcurrentHashMap<>();

    /**
     * A registration or restore in progress, known by its token.
     */
    private static class Process {
        boolean restore;
        String phone;
        String email;
        String name;
        String code;
        int attempts;
        boolean verified;
        long expires;
    }

    AccountApi(DemoServer server) {
        this.server = server;
        this.data = server.data;
    }

    Resp handle(Req req) {
        String s0 = req.seg(0);
        if ("token".equals(s0) && "POST".equals(req.method)) return token(req);
        if (!"users".equals(s0)) return Resp.message(404, "Не найдено");
        String kind = req.seg(1);
        String step = req.seg(2);
        if ("change".equals(kind) && "password".equals(step)) return changePassword(req);
        if (!"registration".equals(kind) && !"restore".equals(kind)) return Resp.message(404, "Не найдено");
        boolean restore = "restore".equals(kind);
        JsonObject body = json(req);
        if (step == null) return start(body, restore);
        switch (step) {
            case "check_code":
                return checkCode(body, restore);
            case "update_code":
                return updateCode(body, restore);
            case "finish":
                return finish(body, restore);
            default:
                return Resp.message(404, "Не найдено");
        }
    }

    private static JsonObject json(Req req) {
        try {
            JsonElement e = JsonParser.parseString(req.bodyText());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static Resp grantError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return Resp.json(400, o);
    }

    private Resp token(Req req) {
        Map<String, String> form = new LinkedHashMap<>(req.query);
        DemoServer.parseQuery(req.bodyText(), form);
        String grant = form.get("grant_type");
        JsonObject answer = new JsonObject();
        if ("password".equals(grant)) {
            JsonObject user = data.userByLogin(form.get("username"));
            if (user == null || !DemoData.str(user, "SPASSWORD").equals(form.get("password")))
                return grantError("invalid_grant", "Неверный логин или пароль");
            // the database refuses a locked account's session
            if (DemoData.bool(user, "LLOCKED"))
                return Resp.message(500, "ORA-28000: учетная запись " + DemoData.str(user, "SLOGIN") + " заблокирована");
            server.issueTokens(user, answer);
            return Resp.json(answer);
        }
        if ("refresh_token".equals(grant)) {
            Long userId = form.get("refresh_token") == null ? null : server.refreshTokens.remove(form.get("refresh_token"));
            JsonObject user = userId == null ? null : data.user(userId);
            if (user == null) return grantError("invalid_grant", "Сессия завершена, войдите снова");
            server.issueTokens(user, answer);
            return Resp.json(answer);
        }
        return grantError("unsupported_grant_type", "Неизвестный способ входа");
    }

    /**
     * The value of the first body key that holds one of the words, e.g. PHONE in "SPHONE".
     */
    private static String field(JsonObject body, String... words) {
        for (String w : words) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getKey().toUpperCase().contains(w) && e.getValue().isJsonPrimitive()) return e.getValue().getAsString();
            }
        }
        return null;
    }

    private Resp start(JsonObject body, boolean restore) {
        String phone = field(body, "PHONE");
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        if (digits.length() < 10) return Resp.message(400, "Некорректный номер телефона");
        digits = digits.substring(digits.length() - 10);
        JsonObject user = data.userByLogin(digits);
        if (restore && user == null) return Resp.message(400, "Пользователь с таким телефоном не найден");
        if (!restore && user != null) return Resp.message(400, "Пользователь с таким телефоном уже зарегистрирован");
        Process p = new Process();
        p.restore = restore;
        p.phone = digits;
        p.email = field(body, "MAIL");
        StringBuilder name = new StringBuilder();
        for (String[] words : new String[][]{{"SURNAME", "LASTNAME", "SECONDNAME", "FAMIL"}, {"FIRSTNAME", "FIRST"}, {"MIDDLENAME", "THIRDNAME", "PATRONYMIC"}}) {
            String part = field(body, words);
            if (part != null && !part.isEmpty()) name.append(name.length() == 0 ? "" : " ").append(part);
        }
        p.name = name.length() == 0 ? digits : name.toString();
        p.code = DemoServer.sms(digits);
        p.expires = System.currentTimeMillis() + PROCESS_TTL;
        String token = UUID.randomUUID().toString();
        processes.put(token, p);
        return tokenAnswer(token);
    }

    private static Resp tokenAnswer(String token) {
        JsonObject o = new JsonObject();
        o.addProperty("TOKEN", token);
        return Resp.json(o);
    }

    private Process process(JsonObject body, boolean restore) {
        String token = DemoData.str(body, "TOKEN");
        Process p = token == null ? null : processes.get(token);
        if (p == null || p.restore != restore) return null;
        if (p.expires < System.currentTimeMillis()) {
            processes.remove(token);
            return null;
        }
        return p;
    }

    private Resp checkCode(JsonObject body, boolean restore) {
        Process p = process(body, restore);
        if (p == null) return Resp.message(CODE_PROCESS_OVER, "Время действия кода истекло, начните заново");
        if (!p.code.equals(DemoData.str(body, "ACTIVATIONCODE"))) {
            p.attempts++;
            if (p.attempts >= MAX_CODE_ATTEMPTS) {
                processes.remove(DemoData.str(body, "TOKEN"));
                return Resp.message(CODE_PROCESS_OVER, "Превышено число попыток ввода кода, начните заново");
            }
            return Resp.message(400, "Неверный код. Осталось попыток: " + (MAX_CODE_ATTEMPTS - p.attempts));
        }
        p.verified = true;
        return tokenAnswer(DemoData.str(body, "TOKEN"));
    }

    private Resp updateCode(JsonObject body, boolean restore) {
        Process p = process(body, restore);
        if (p == null) return Resp.message(CODE_PROCESS_OVER, "Время действия кода истекло, начните заново");
        p.code = DemoServer.sms(p.phone);
        p.attempts = 0;
        return tokenAnswer(DemoData.str(body, "TOKEN"));
    }

    private Resp finish(JsonObject body, boolean restore) {
        Process p = process(body, restore);
        if (p == null || !p.verified) return Resp.message(FINISH_PROCESS_OVER, "Время на установку пароля истекло, начните заново");
        String password = DemoData.str(body, "PASSWORD");
        if (password == null || password.isEmpty()) return Resp.message(400, "Введите пароль");
        synchronized (data) {
            if (restore) data.userByLogin(p.phone).addProperty("SPASSWORD", password);
            else data.addUser(p.phone, p.name, p.phone, p.email, password);
        }
        processes.remove(DemoData.str(body, "TOKEN"));
        return Resp.message(200, restore ? "Пароль изменен" : "Регистрация завершена");
    }

    private Resp changePassword(Req req) {
        if (req.user == null) return Resp.message(401, "Требуется авторизация");
        JsonObject body = json(req);
        String password = DemoData.str(body, "PASSWORD");
        if (password == null || password.isEmpty()) return Resp.message(400, "Введите пароль");
        synchronized (data) {
            if (!DemoData.str(req.user, "SPASSWORD").equals(DemoData.str(body, "PREVPASSWORD")))
                return Resp.message(400, "Неверный текущий пароль");
            req.user.addProperty("SPASSWORD", password);
        }
        return Resp.message(200, "Пароль изменен");
    }

    /**
     * qr/checktoken/{token}: the signed-in user confirms a web page's QR sign-in.
     */
    Resp checkQrToken(Req req) {
        if (!"checktoken".equals(req.seg(0))) return Resp.message(404, "Не найдено");
        String token = req.seg(1);
        Long user = token == null ? null : data.qrTokens.get(token);
        if (user == null) return Resp.message(404, "QR-код не найден или устарел");
        if (user != 0) return Resp.message(409, "QR-код уже использован");
        data.qrTokens.put(token, req.userId());
        return Resp.message(200, "Вход на сайт подтвержден");
    }
}
