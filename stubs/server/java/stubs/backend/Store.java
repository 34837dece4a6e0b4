// Stand-in for the app's backend server (a small working replacement, not the real service):
// its in-memory store, seeded from stubs/server/data.json.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of rows. A row is a JsonObject whose leaves are strings; keys starting with "_" are
 * internal (owner, links) and never sent. Users' own rows carry "_user" = userId.
 */
final class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String IMG = "http://www.autoservice.example/img/";
    static final String UPLOAD = "http://www.autoservice.example/upload/";
    static final String[] USER_TABLES = {"cars", "orders", "coupons", "messages", "bookings", "insurance", "sellcar", "enquiry"};

    final Map<String, List<JsonObject>> tables = new HashMap<>();
    JsonObject configs, version, dcinfo, mteItems;
    final List<String> salelines = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();      // token -> userId
    final Map<String, String> codes = new HashMap<>();       // mobile -> last SMS code
    final Map<String, byte[]> uploads = new HashMap<>();     // file name -> bytes, served at UPLOAD
    final Map<String, JsonObject> payments = new LinkedHashMap<>(); // orderId -> pending online payment

    static Store load(String path) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            Store st = new Store();
            st.seed(strings(JsonParser.parseString(text)).getAsJsonObject());
            return st;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stub data " + Paths.get(path).toAbsolutePath(), e);
        }
    }

    private void seed(JsonObject d) {
        configs = d.getAsJsonObject("configs");
        version = d.getAsJsonObject("version");
        dcinfo = d.getAsJsonObject("dcinfo");
        mteItems = d.getAsJsonObject("mteItems");
        for (JsonElement e : d.getAsJsonArray("salelines")) salelines.add(e.getAsString());
        t("serviceTypes").addAll(rows(d.get("serviceTypes")));
        t("stations").addAll(rows(d.get("stations")));
        for (JsonElement e : d.getAsJsonArray("levels")) {
            JsonObject l = e.getAsJsonObject();
            int n = 0;
            for (JsonElement p : (JsonArray) l.remove("PRIVILEGES"))
                t("privileges").add(row("ID", s(l, "ID") + "-" + (++n), "PRIVILEGE_CONTENT", p.getAsString(), "_level", s(l, "ID")));
            t("levels").add(l);
        }
        for (JsonElement e : d.getAsJsonArray("brands")) {
            JsonObject b = e.getAsJsonObject();
            for (JsonElement se : (JsonArray) b.remove("SERIES")) {
                JsonObject sr = se.getAsJsonObject();
                for (JsonElement me : (JsonArray) sr.remove("MODELS")) {
                    JsonObject m = me.getAsJsonObject();
                    m.addProperty("_series", s(sr, "ID"));
                    m.addProperty("_brand", s(b, "ID"));
                    put(m, "IMAGE", IMG + "model-" + s(m, "ID") + ".png");
                    t("models").add(m);
                }
                sr.addProperty("_brand", s(b, "ID"));
                t("series").add(sr);
            }
            t("brands").add(b);
        }
        for (JsonObject c : rows(d.get("carinfo"))) { // IMAGES: how many pictures the car has
            JsonArray images = new JsonArray();
            for (int i = 1; i <= Integer.parseInt(s(c, "IMAGES")); i++) images.add(IMG + "car-" + s(c, "ID") + "-" + i + ".png");
            c.remove("IMAGES");
            c.add("_images", images);
            t("carinfo").add(c);
        }
        for (JsonElement ue : d.getAsJsonArray("users")) {
            JsonObject u = ue.getAsJsonObject();
            String uid = s(u, "userId");
            for (String table : USER_TABLES) {
                for (JsonObject r : rows(u.remove(table))) {
                    r.addProperty("_user", uid);
                    t(table).add(r);
                }
            }
            t("users").add(u);
        }
        for (JsonObject c : t("cars")) {
            for (JsonElement v : (JsonArray) c.remove("VIOLATIONS")) {
                JsonObject vo = v.getAsJsonObject();
                vo.addProperty("_car", s(c, "ID"));
                t("violations").add(vo);
            }
            setModel(c, s(c, "CAR_MODEL_ID"), null);
        }
        for (JsonObject c : t("coupons")) {
            c.addProperty("_exp", LocalDate.now().plusDays(Long.parseLong(s(c, "EXP_DAY"))).toString());
            c.addProperty("_order", s(c, "ORDER_ID"));
            c.addProperty("_used", s(c, "USED"));
            c.remove("EXP_DAY");
            c.remove("ORDER_ID");
            c.remove("USED");
        }
        for (JsonObject o : t("orders")) enrichOrder(o);
        for (JsonObject b : t("bookings")) enrichBooking(b);
        for (String table : new String[]{"insurance", "sellcar"})
            for (JsonObject r : t(table))
                if (!r.has("CAR_MODEL_TITLE")) r.addProperty("CAR_MODEL_TITLE", modelTitle(s(r, "CAR_MODEL_ID")));
    }

    /** A table from the data file: an array of objects, or {"cols":[..], "rows":[[..], ..]}. */
    private static List<JsonObject> rows(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        if (e == null) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsJsonObject());
            return out;
        }
        JsonArray cols = e.getAsJsonObject().getAsJsonArray("cols");
        for (JsonElement x : e.getAsJsonObject().getAsJsonArray("rows")) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < cols.size(); i++) o.add(cols.get(i).getAsString(), x.getAsJsonArray().get(i));
            out.add(o);
        }
        return out;
    }

    // ---- rows ----

    List<JsonObject> t(String table) {
        List<JsonObject> l = tables.get(table);
        if (l == null) tables.put(table, l = new ArrayList<>());
        return l;
    }

    JsonObject find(String table, String key, String value) {
        for (JsonObject o : t(table)) if (s(o, key).equals(value)) return o;
        return null;
    }

    JsonObject byId(String table, String id) {
        return find(table, "ID", id);
    }

    /** A row of the table with this ID owned by the user, or null. */
    JsonObject mine(String table, String id, String uid) {
        JsonObject o = byId(table, id);
        return o != null && s(o, "_user").equals(uid) ? o : null;
    }

    List<JsonObject> mine(String table, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) if (s(o, "_user").equals(uid)) out.add(o);
        return out;
    }

    /** Next free ID of the form prefix + zero-padded number. */
    String newId(String table, String prefix, int width) {
        return newIdIn(table, "ID", prefix, width);
    }

    String newIdIn(String table, String key, String prefix, int width) {
        long max = 0;
        for (JsonObject o : t(table)) {
            String id = s(o, key);
            if (id.startsWith(prefix) && id.length() > prefix.length() && id.substring(prefix.length()).matches("\\d+"))
                max = Math.max(max, Long.parseLong(id.substring(prefix.length())));
        }
        return prefix + String.format("%0" + width + "d", max + 1);
    }

    JsonObject user(String uid) {
        return find("users", "userId", uid);
    }

    // ---- derived fields ----

    String modelTitle(String modelId) {
        JsonObject m = byId("models", modelId);
        if (m == null) return "";
        return s(byId("brands", s(m, "_brand")), "NAME") + "-" + s(byId("series", s(m, "_series")), "NAME") + "-" + s(m, "NAME");
    }

    /** A car's level as the app shows it (CAR_BASE_SERVICE_NAME): the level's bare NAME + "会员", e.g. 黄金会员. */
    String gradeName(JsonObject car) {
        JsonObject level = byId("levels", s(car, "CAR_BASE_SERVICE_ID"));
        return level == null ? "" : s(level, "NAME") + "会员";
    }

    /** Sets a car's model id, its title (the given one, else "brand-series-model") and image. */
    void setModel(JsonObject car, String modelId, String title) {
        JsonObject m = byId("models", modelId);
        car.addProperty("CAR_MODEL_ID", modelId);
        if (title != null) car.addProperty("CAR_MODEL_TITLE", title);
        else if (!car.has("CAR_MODEL_TITLE") || m != null) car.addProperty("CAR_MODEL_TITLE", modelTitle(modelId));
        car.addProperty("MODEL_IMAGE", m == null ? s(car, "MODEL_IMAGE") : s(m, "IMAGE"));
    }

    /** Copies the car, station and customer fields into an order and builds its item rows. */
    void enrichOrder(JsonObject o) {
        JsonObject car = byId("cars", s(o, "CAR_ID")), f = byId("stations", s(o, "FSS")), u = user(s(o, "_user"));
        put(o, "PLATE_NUMBER", s(car, "PLATE_NUMBER"));
        put(o, "SPEC", s(car, "CAR_MODEL_TITLE"));
        put(o, "MODEL_IMAGE", s(car, "MODEL_IMAGE"));
        put(o, "FSS_NAME", s(f, "NAME"));
        put(o, "FSS_TEL", s(f, "TEL"));
        put(o, "SENDER", car != null ? s(car, "OWNER") : s(u, "userRealName"));
        put(o, "CONTACT_NO", s(u, "mobile"));
        JsonArray items = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (String code : s(o, "ITEMS").split(",")) { // ITEMS: "P01*1,L01*2", item code * count
            if (code.isEmpty()) continue;
            String[] kc = code.split("\\*");
            JsonObject item = mteItems.getAsJsonObject(kc[0]).deepCopy();
            String count = kc.length > 1 ? kc[1] : "1";
            BigDecimal money = dec(s(item, "UNIT_PRICE")).multiply(dec(count));
            item.addProperty("COUNT", count);
            item.addProperty("MONEY", money(money));
            sum = sum.add(money);
            items.add(item);
        }
        o.remove("ITEMS");
        o.add("_items", items);
        o.addProperty("TOTAL_AMOUNT", money(sum.subtract(dec(s(o, "DISCOUNTS"))).max(BigDecimal.ZERO)));
    }

    /** Copies the car and station fields into a booking and names its services. */
    void enrichBooking(JsonObject b) {
        JsonObject car = byId("cars", s(b, "CAR_ID")), f = byId("stations", s(b, "FSS"));
        put(b, "PLATE_NUMBER", s(car, "PLATE_NUMBER"));
        put(b, "CAR_MODEL_TITLE", s(car, "CAR_MODEL_TITLE"));
        put(b, "MODEL_IMAGE", s(car, "MODEL_IMAGE"));
        put(b, "CAR_BASE_SERVICE_NAME", gradeName(car));
        put(b, "FSS_NAME", s(f, "NAME"));
        put(b, "FSS_ADDRESS", s(f, "ADDRESS"));
        put(b, "FSS_CTP", s(f, "CTP"));
        put(b, "FSS_TEL", s(f, "TEL"));
        put(b, "LAT", s(f, "LAT"));
        put(b, "LNG", s(f, "LNG"));
        StringBuilder names = new StringBuilder();
        for (String id : s(b, "SERVICE_IDS").split(",")) {
            JsonObject st = byId("serviceTypes", id);
            if (st != null) names.append(names.length() > 0 ? "、" : "").append(s(st, "NAME"));
        }
        put(b, "SERVICES", names.toString());
    }

    /** Days left before the coupon expires; negative once expired. */
    static long expDay(JsonObject coupon) {
        return LocalDate.now().until(LocalDate.parse(s(coupon, "_exp")), java.time.temporal.ChronoUnit.DAYS);
    }

    // ---- JSON helpers ----

    /** The string value of a key, "" when the row or key is missing. */
    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static void put(JsonObject o, String k, String v) {
        if (!o.has(k)) o.addProperty(k, v);
    }

    static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    /** A copy of the row's public fields: no "_" keys. */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        return c;
    }

    /** A copy of the row with only these keys ("" for missing ones). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) c.addProperty(k, s(o, k));
        return c;
    }

    /** Turns every number and boolean leaf into a string and nulls into "". */
    static JsonElement strings(JsonElement e) {
        if (e.isJsonNull()) return new JsonPrimitive("");
        if (e.isJsonPrimitive()) return new JsonPrimitive(e.getAsString());
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(strings(x));
            return a;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), strings(x.getValue()));
        return o;
    }

    static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
