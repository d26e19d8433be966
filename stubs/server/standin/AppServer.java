// Stand-in for the app's own server (the POST /api endpoint that BaseHttp talks to).
// Not the real server and not rebuilt from it: written from the app's client code (BaseHttp, Http,
// MySelfInterceptor, HttpObserver, the beans and their callers). All state is in memory. Used by
// the tests and by the README's start command through StandInServer.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.talrito.shitu.utils.OO;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The /api route. Each request is a form POST whose one field {@code pars} is OO.enCode of a JSON
 * map of the form's fields (names and values still URL-encoded); createApp comes as
 * {@code api?service=createApp} with no body. The caller's uid comes in the {@code uid} header.
 * Every reply is the envelope {@code {"code":0,"msg":"","data":...}}; code 0 is success.
 */
final class AppServer implements HttpHandler {

    private static final String[] CATEGORY = {"", "万能", "行驶证", "驾驶证", "银行卡", "身份证", "拍照取字", "手写字",
            "花草植物", "鸟兽动物", "发票"};
    private static final String AVATAR_KEY = "avatar.png";
    private static final String BUCKET = "history";

    /** One account. Every value is sent as a String, as UserInfo reads them. */
    private static final class User {
        String uid;
        boolean vip;
        String vipTime = "";
        String state = "1";
        int idPhotoCount = 3;
        String nickname = "游客"; // a guest's name, as the mine page shows it before the first fetch
        String tel = "";
    }

    private final String baseUrl;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> uidByTel = new HashMap<>();
    private final Map<String, String> uidByWeChatCode = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<Map<String, String>> historyRows = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final Map<String, String> switches = new LinkedHashMap<>();
    private final JsonObject payTemplates;
    private final Map<String, String> payListTemplate = new HashMap<>();
    private final JsonObject payInfo;
    private int nextUid = 10001;
    private int nextHistoryId = 1;
    private int nextOrder = 1;

    AppServer(String baseUrl) {
        this.baseUrl = baseUrl;
        JsonObject sw = load("switch.json");
        for (Map.Entry<String, JsonElement> e : sw.entrySet()) {
            switches.put(e.getKey(), e.getValue().getAsString());
        }
        JsonObject payList = load("pay_list.json");
        payTemplates = payList.getAsJsonObject("templates");
        for (Map.Entry<String, JsonElement> e : payList.getAsJsonObject("lists").entrySet()) {
            payListTemplate.put(e.getKey(), e.getValue().getAsString());
        }
        payInfo = load("pay_info.json");
    }

    private JsonObject load(String name) {
        InputStream in = getClass().getResourceAsStream("/standin/" + name);
        if (in == null) {
            throw new IllegalStateException("stand-in data file /standin/" + name + " is not on the class path");
        }
        try {
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            o.remove("_comment"); // the data file's note, not data
            return o;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.equals("/api") && !path.equals("/api/")) {
                status = 404;
                reply = envelope(1, "no such path: " + path, null);
            } else if (!ex.getRequestMethod().equalsIgnoreCase("POST")) {
                status = 405;
                reply = envelope(1, "POST only", null);
            } else {
                Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
                Map<String, String> form = parseForm(new String(ObjectStore.readAll(ex.getRequestBody()),
                        StandardCharsets.UTF_8));
                Map<String, String> fields;
                if (form.containsKey("pars")) {
                    fields = decodePars(form.get("pars"));
                } else {
                    fields = form; // a plain form (e.g. from curl) without the pars wrapping
                }
                if (fields == null) {
                    reply = envelope(1, "pars could not be decoded", null);
                } else {
                    String service = fields.get("service");
                    if (service == null || service.isEmpty()) {
                        service = query.get("service");
                    }
                    String uid = ex.getRequestHeaders().getFirst("uid");
                    synchronized (this) {
                        reply = dispatch(service == null ? "" : service, uid == null ? "" : uid.trim(), fields);
                    }
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = envelope(1, "stand-in server error: " + e, null);
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        try {
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            ex.close();
        }
    }

    private Map<String, String> decodePars(String pars) {
        String json = OO.deCode(pars);
        if (json == null || json.isEmpty()) {
            return null;
        }
        Map<String, String> raw = gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (Map.Entry<String, String> e : raw.entrySet()) {
                out.put(urlDecode(e.getKey()), e.getValue() == null ? "" : urlDecode(e.getValue()));
            }
        }
        return out;
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> out = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(urlDecode(k), urlDecode(v));
        }
        return out;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return envelope(0, "", data);
    }

    private static Map<String, Object> fail(String msg) {
        return envelope(1, msg, null);
    }

    // ------------------------------------------------------------------ services

    private Map<String, Object> dispatch(String service, String uid, Map<String, String> f) {
        User me = users.get(uid);
        switch (service) {
            case "createApp":
                return ok(createApp(me != null ? me : newUser()));
            case "user.get_user_info":
                return me == null ? unknownUid(uid) : ok(userJson(me));
            case "user.IdPhotoCountDec":
                if (me == null) {
                    return unknownUid(uid);
                }
                if (me.idPhotoCount <= 0) {
                    return envelope(1, "证件照次数已用完", userJson(me));
                }
                me.idPhotoCount--;
                return ok(userJson(me));
            case "user.membership_trial":
                return fail("会员试用未开放");
            case "sw.get_sw_state": {
                String value = switches.get(str(f.get("channel")));
                return ok(one("sw_state", value == null ? "0" : value));
            }
            case "sw.get_is_new":
                return ok(new LinkedHashMap<String, Object>());
            case "pay.GetPayList1":
            case "pay.GetPayList2":
                return ok(payList(service.substring("pay.".length())));
            case "IdentifyTheImages.GetPayInfo":
                return ok(payInfo.deepCopy());
            case "pay.mf_pay":
            case "IdentifyTheImages.MfPay":
                return order(service, me, uid, str(f.get("package_id")));
            case "login.get_tel_code":
                return telCode(str(f.get("tel")));
            case "login.tel_login":
                return telLogin(me, str(f.get("tel")), str(f.get("code")));
            case "login.wx_signin":
                return weChatSignIn(str(f.get("code")));
            case "login.OneKeyTelLogin":
                return fail("本机号码一键登录不可用：替身服务器没有运营商服务");
            case "login.log_out":
                return ok(one("uid", newUser().uid));
            case "IdentifyTheImages.uploads": {
                String owner = str(f.get("uid")).isEmpty() ? uid : str(f.get("uid"));
                return upload(users.get(owner), owner, str(f.get("result")), str(f.get("photo")),
                        str(f.get("type")));
            }
            case "IdentifyTheImages.history":
                return me == null ? unknownUid(uid) : ok(historyOf(uid, str(f.get("type"))));
            case "IdentifyTheImages.DelHistory":
                return me == null ? unknownUid(uid) : ok(one("deleted", deleteHistory(uid, str(f.get("ids")))));
            case "invite.get_invite_link": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("link", baseUrl + "/invite?uid=" + uid);
                m.put("title", "识图");
                m.put("content", "拍一拍就能识别文字、证件、植物和动物");
                return ok(m);
            }
            case "promotion.activate": {
                Map<String, String> d = new LinkedHashMap<>();
                for (String k : new String[]{"imei", "oaid", "mac", "android_id"}) {
                    d.put(k, str(f.get(k)));
                }
                devices.put(uid, d);
                return ok(new LinkedHashMap<String, Object>());
            }
            default:
                return fail("unknown service: " + service);
        }
    }

    private static Map<String, Object> unknownUid(String uid) {
        return fail("unknown uid: '" + uid + "' (call createApp first)");
    }

    private static String str(String s) {
        return s == null ? "" : s.trim();
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private User newUser() {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        users.put(u.uid, u);
        return u;
    }

    private Map<String, Object> createApp(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("ALI_ACCESS_KEY_ID", OO.enCode("standin-access-key-id"));
        m.put("ALI_ACCESS_KEY_SECRET", OO.enCode("standin-access-key-secret"));
        m.put("ALI_REGIONID", OO.enCode("standin"));
        m.put("OSS_ENDPOINT", OO.enCode(baseUrl + "/oss"));
        m.put("OSS_BUCKET", OO.enCode(BUCKET));
        return m;
    }

    private Map<String, String> userJson(User u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("is_vip", u.vip ? "1" : "0");
        m.put("vip_time", u.vipTime);
        m.put("state", u.state);
        m.put("id_photo_count", String.valueOf(u.idPhotoCount));
        m.put("nickname", u.nickname);
        m.put("tel", u.tel);
        m.put("avatar", baseUrl + "/oss/" + BUCKET + "/" + AVATAR_KEY);
        return m;
    }

    private JsonObject payList(String list) {
        String tempType = payListTemplate.get(list);
        JsonObject out = payTemplates.getAsJsonObject(tempType).deepCopy();
        out.addProperty("temp_type", tempType);
        return out;
    }

    private boolean isPlan(String service, String packageId) {
        if (packageId.isEmpty()) {
            return false;
        }
        List<JsonElement> plans = new ArrayList<>();
        if (service.equals("pay.mf_pay")) {
            for (Map.Entry<String, JsonElement> t : payTemplates.entrySet()) {
                for (JsonElement p : t.getValue().getAsJsonObject().getAsJsonArray("info")) {
                    plans.add(p);
                }
            }
        } else {
            for (JsonElement p : payInfo.getAsJsonArray("list")) {
                plans.add(p);
            }
        }
        for (JsonElement p : plans) {
            if (packageId.equals(p.getAsJsonObject().get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Billing stand-in: records an unpaid order. Nothing ever marks an order paid. */
    private Map<String, Object> order(String service, User me, String uid, String packageId) {
        if (me == null) {
            return unknownUid(uid);
        }
        if (!isPlan(service, packageId)) {
            return fail("unknown package_id: '" + packageId + "'");
        }
        String orderId = "SI" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", nextOrder++);
        Map<String, String> o = new LinkedHashMap<>();
        o.put("orderid", orderId);
        o.put("uid", uid);
        o.put("service", service);
        o.put("package_id", packageId);
        o.put("paid", "0");
        o.put("date", now());
        orders.add(o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderid", orderId);
        m.put("gh_id", "gh_standin");
        m.put("info", orderId);
        return ok(m);
    }

    private Map<String, Object> telCode(String tel) {
        if (!tel.matches("\\d{11}")) {
            return fail("手机号格式错误");
        }
        int digits = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        pendingCodes.put(tel, code.toString());
        lastCodes.put(tel, code.toString());
        // The code is only printed to this server's console, and lastCode also hands it to tests.
        // Unlike the real server, no text message reaches the phone, so whoever logs in must read
        // the code from here.
        System.out.println("[stand-in server] SMS code for " + tel + ": " + code);
        return ok(one("sw_state", "1"));
    }

    private Map<String, Object> telLogin(User me, String tel, String code) {
        String expected = pendingCodes.get(tel);
        if (expected == null || !expected.equals(code)) {
            return fail("验证码错误");
        }
        pendingCodes.remove(tel);
        String bound = uidByTel.get(tel);
        if (bound != null) {
            return ok(one("uid", bound));
        }
        User u = (me != null && me.tel.isEmpty()) ? me : newUser();
        u.tel = tel;
        if (u.state.equals("1")) { // a guest is named after the phone; a WeChat user keeps its name
            u.nickname = "用户" + tel.substring(tel.length() - 4);
        }
        u.state = "3";
        uidByTel.put(tel, u.uid);
        return ok(one("uid", u.uid));
    }

    private Map<String, Object> weChatSignIn(String code) {
        if (code.isEmpty()) {
            return fail("缺少微信授权 code");
        }
        String uid = uidByWeChatCode.get(code);
        if (uid == null) {
            User u = newUser();
            u.state = "2";
            u.nickname = "微信用户" + u.uid;
            uid = u.uid;
            uidByWeChatCode.put(code, uid);
        }
        return ok(one("uid", uid));
    }

    private Map<String, Object> upload(User owner, String uid, String pn, String photo, String type) {
        if (owner == null) {
            return unknownUid(uid);
        }
        int t;
        try {
            t = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            t = -1;
        }
        if (t < 1 || t >= CATEGORY.length) {
            return fail("unknown type: '" + type + "'");
        }
        if (photo.isEmpty()) {
            return fail("photo is empty");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(nextHistoryId++));
        row.put("uid", uid);
        row.put("distinguish_name", CATEGORY[t]);
        row.put("date", now());
        row.put("images", photo);
        row.put("p_n", pn.isEmpty() ? "1" : pn);
        row.put("type", String.valueOf(t));
        historyRows.add(row);
        return ok(new LinkedHashMap<String, String>(row));
    }

    /** That uid's rows of one category (all categories when type is empty), newest first. */
    private List<Map<String, String>> historyOf(String uid, String type) {
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = historyRows.size() - 1; i >= 0; i--) {
            Map<String, String> r = historyRows.get(i);
            if (r.get("uid").equals(uid) && (type.isEmpty() || r.get("type").equals(type))) {
                out.add(new LinkedHashMap<String, String>(r));
            }
        }
        return out;
    }

    private int deleteHistory(String uid, String ids) {
        Set<String> wanted = new HashSet<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                wanted.add(id.trim());
            }
        }
        int n = 0;
        for (Iterator<Map<String, String>> it = historyRows.iterator(); it.hasNext(); ) {
            Map<String, String> r = it.next();
            if (r.get("uid").equals(uid) && wanted.contains(r.get("id"))) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    // ------------------------------------------------------------------ test hooks (StandInServer)

    synchronized String newGuest() {
        return newUser().uid;
    }

    synchronized void setVip(String uid, boolean vip) {
        User u = need(uid);
        u.vip = vip;
        if (vip) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.YEAR, 1);
            u.vipTime = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
        } else {
            u.vipTime = "";
        }
    }

    synchronized void setIdPhotoCount(String uid, int n) {
        need(uid).idPhotoCount = n;
    }

    synchronized void setSwitch(String name, String value) {
        switches.put(name, value);
    }

    synchronized void setPayTemplate(String list, String tempType) {
        String key = list.startsWith("pay.") ? list.substring("pay.".length()) : list;
        if (!payListTemplate.containsKey(key)) {
            throw new IllegalArgumentException("no pay list " + list + " (GetPayList1 or GetPayList2)");
        }
        if (!payTemplates.has(tempType)) {
            throw new IllegalArgumentException("no template " + tempType + " in pay_list.json");
        }
        payListTemplate.put(key, tempType);
    }

    synchronized String lastCode(String tel) {
        return lastCodes.get(tel);
    }

    synchronized List<Map<String, String>> history(String uid) {
        return historyOf(uid, "");
    }

    synchronized List<Map<String, String>> orders() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : orders) {
            out.add(new LinkedHashMap<String, String>(o));
        }
        return out;
    }

    synchronized Map<String, String> device(String uid) {
        Map<String, String> d = devices.get(uid);
        return d == null ? null : new LinkedHashMap<String, String>(d);
    }

    synchronized Map<String, String> user(String uid) {
        User u = users.get(uid);
        return u == null ? null : userJson(u);
    }

    private User need(String uid) {
        User u = users.get(uid);
        if (u == null) {
            throw new IllegalArgumentException("no user with uid " + uid);
        }
        return u;
    }
}
