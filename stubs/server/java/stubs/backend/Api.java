// Stand-in for the app's backend server (a small working replacement, not the real service):
// the calls of the app's API, acting on the in-memory store.
package stubs.backend;

import static stubs.backend.Store.dec;
import static stubs.backend.Store.money;
import static stubs.backend.Store.now;
import static stubs.backend.Store.pick;
import static stubs.backend.Store.pub;
import static stubs.backend.Store.row;
import static stubs.backend.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.BackendServer.Part;
import stubs.backend.BackendServer.Req;
import stubs.backend.BackendServer.Resp;

/** One request against the store. Call route() while holding BackendServer.LOCK. */
final class Api {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> USER_ROOTS = new HashSet<>(Arrays.asList("user", "cscars", "precontract",
            "orders", "mteevaluate", "pay", "insuranceintention", "sellcarreg", "enquiryrequest", "messages"));
    /** Fixed words of the paths; any other segment is an id or a value ("*" in route signatures). */
    private static final Set<String> WORDS = new HashSet<>(Arrays.asList("code", "salelines", "brands", "services",
            "property", "account", "coupons", "avatar", "violation", "nofile", "multifield", "statuscount", "submit",
            "notify", "unreadsize"));
    /** Car fields the app may change, with PUT cscars/{id}/{KEY}/{value} or multifield. */
    private static final Set<String> CAR_EDITABLE = new HashSet<>(Arrays.asList("OWNER", "EIN", "VIN", "INSURANCE_COMP",
            "PLATE_NUMBER", "BUY_DATE", "REG_DATE", "ANNUAL_DATE", "INSURANCE_DATE", "DRIVER_REG_DATE", "CAR_MODEL_ID",
            "CAR_MODEL_TITLE"));
    private static final String[] CAR_KEYS = {"ID", "PLATE_NUMBER", "CAR_MODEL_ID", "CAR_MODEL_TITLE", "MODEL_IMAGE", "OWNER",
            "REG_DATE", "END_DATE", "BEGIN_DATE", "INSURANCE_DATE", "DRIVER_LICENSE", "DRIVER_REG_DATE", "EIN", "VIN",
            "STATUS", "CAR_BASE_SERVICE_ID", "LAST_SEARCH_DATE", "BUY_DATE", "ANNUAL_DATE", "INSURANCE_COMP", "PID",
            "UPDATE_DATE", "USE_TYPE"};
    private static final String PAY_ORDER = "2000", PAY_VIP = "1000", PAY_TOPUP = "3000";
    private static final String ALIPAY = "1000", WECHAT = "2000", BALANCE = "3000";

    private final Store st;
    private final Req r;
    private JsonObject user;
    private String uid;

    Api(Store st, Req r) {
        this.st = st;
        this.r = r;
    }

    Resp route() {
        String root = seg(r.segs, 0);
        if (root.equals("icar.json")) {
            JsonArray a = new JsonArray();
            a.add(pick(st.version, "verCode", "isMust"));
            return Resp.json(200, a);
        }
        if (root.equals("icar.apk")) return new Resp(200, "application/vnd.android.package-archive", Media.apk(s(st.version, "verCode")));
        if (root.equals("img") && r.segs.size() == 2 && seg(r.segs, 1).endsWith(".png"))
            return new Resp(200, "image/png", Media.png(seg(r.segs, 1).replaceAll("\\.png$", "")));
        if (root.equals("upload") && r.segs.size() == 2 && st.uploads.containsKey(seg(r.segs, 1)))
            return new Resp(200, Media.type(seg(r.segs, 1)), st.uploads.get(seg(r.segs, 1)));
        if (!root.equals("api")) return new Resp(404, "text/plain;charset=UTF-8", "not found".getBytes());

        List<String> p = r.segs.subList(1, r.segs.size());
        String a = seg(p, 0), b = seg(p, 1), c = seg(p, 2);
        StringBuilder sig = new StringBuilder(r.method.equals("HEAD") ? "GET" : r.method).append(' ').append(a);
        for (String x : p.subList(Math.min(1, p.size()), p.size())) sig.append('/').append(WORDS.contains(x) ? x : "*");
        switch (sig.toString()) { // public calls
            case "GET login/code/*": return sendCode(c);
            case "POST login/code": return login();
            case "GET config/*": return config(b);
            case "GET carinfo": return carInfoList();
            case "GET carinfo/salelines": return saleLines();
            case "GET carinfo/brands": return brands(true);
            case "GET carinfo/*": return carInfo(b);
            case "GET carbrand": return brands(false);
            case "GET carseries/*": return children("series", b);
            case "GET carmodel/*": return children("models", b);
            case "GET joinfss": return stations();
            case "GET joinfss/services/*": return stationServices(c);
            case "GET carbaselevelprivilege/*": return privileges(b);
            case "GET carbaseservicelevel/*": return levels(b);
            default: break;
        }
        if (!USER_ROOTS.contains(a)) return notFound();
        uid = st.tokens.get(r.token);
        user = uid == null ? null : st.user(uid);
        if (user == null) return Resp.envelope(200, "UNAUTHORIZED", "请先登录", new JsonPrimitive(""));
        String table = a.equals("insuranceintention") ? "insurance" : a.equals("sellcarreg") ? "sellcar" : "enquiry";
        if (r.method.equals("PUT") && a.equals("cscars") && p.size() >= 3) return carField(b, c);
        switch (sig.toString()) {
            case "POST user/property": return property();
            case "GET user/account": return account();
            case "GET user/coupons": return coupons();
            case "POST user/avatar": return avatar();
            case "GET cscars": return cars();
            case "GET cscars/violation/*": return violations(c);
            case "GET cscars/*": return car(b);
            case "POST cscars": // the upload host's multipart form, or urlencoded without the photo
            case "POST cscars/nofile": return addCar();
            case "POST cscars/*/multifield": return carMultiField(b);
            case "DELETE cscars/*": return deleteCar(b);
            case "GET precontract": return bookings();
            case "GET precontract/*": return detail("bookings", b, "预约不存在");
            case "POST precontract": return addBooking();
            case "DELETE precontract/*": return deleteBooking(b);
            case "GET orders": return orders();
            case "GET orders/statuscount": return orderCounts();
            case "GET orders/*": return order(b);
            case "POST orders/*/*": return toggleCoupon(b, c);
            case "PUT orders/*": return confirmOrder(b);
            case "PUT orders/*/*": return setOrderStatus(b, c);
            case "POST mteevaluate": return evaluate();
            case "POST pay/submit": return paySubmit();
            case "POST pay/notify": return payNotify();
            case "GET insuranceintention":
            case "GET sellcarreg":
            case "GET enquiryrequest": return page(sorted(st.mine(table, uid), "CREATE_DATE"));
            case "GET insuranceintention/*":
            case "GET sellcarreg/*":
            case "GET enquiryrequest/*": return detail(table, b, "记录不存在");
            case "POST insuranceintention":
            case "POST sellcarreg":
            case "POST enquiryrequest": return addRequest(table);
            case "GET messages": return page(sorted(st.mine("messages", uid), "CREATE_DATE"));
            case "GET messages/unreadsize": return unreadCount();
            case "POST messages/*": return readMessage(b);
            default: return notFound();
        }
    }

    // ---- login ----

    private Resp sendCode(String mobile) {
        if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.codes.put(mobile, code);
        BackendServer.log("SMS to " + mobile + ": 您的验证码是 " + code);
        return ok("");
    }

    private Resp login() {
        String mobile = r.p("mobile").trim(), vcode = r.p("vcode").trim();
        if (mobile.isEmpty()) return fail("手机号不能为空");
        if (vcode.isEmpty()) return fail("验证码不能为空");
        if (!vcode.equals(st.codes.get(mobile))) return fail("验证码错误");
        JsonObject u = st.find("users", "mobile", mobile);
        if (u == null) {
            u = row("userId", st.newIdIn("users", "userId", "U", 4), "mobile", mobile, "nickName", "用户" + mobile.substring(mobile.length() - 4),
                    "email", "", "industry", "", "sex", "0", "sign", "", "avatar", "", "userAreaId", "", "userAreaName", "",
                    "userRealName", "", "BALANCE", "0.00");
            st.t("users").add(u);
            BackendServer.log("new user " + s(u, "userId") + " for " + mobile);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, s(u, "userId"));
        JsonObject profile = pick(u, "userId", "nickName", "email", "industry", "sex", "mobile", "sign", "avatar",
                "userAreaId", "userAreaName", "userRealName");
        profile.addProperty("token", token);
        return ok(profile);
    }

    // ---- content and catalogue ----

    private Resp config(String code) {
        return st.configs.has(code) ? ok(s(st.configs, code)) : fail("配置项不存在");
    }

    private JsonObject carInfoRow(JsonObject ci) {
        JsonObject m = st.byId("models", s(ci, "MODEL_ID")), b = st.byId("brands", s(m, "_brand"));
        JsonObject o = row("ID", s(ci, "ID"), "BRAND_NAME", s(b, "NAME"), "SERIES_NAME", s(st.byId("series", s(m, "_series")), "NAME"),
                "MODEL_NAME", s(m, "NAME"), "CTYPE", s(ci, "CTYPE"), "SPECIAL", s(ci, "SPECIAL"), "COLOR", s(ci, "COLOR"),
                "GUIDE_PRICE", s(ci, "GUIDE_PRICE"), "VIP_PRICE", s(ci, "VIP_PRICE"), "BRAND_ICON", s(b, "ICON"),
                "CREATE_DATE", s(ci, "CREATE_DATE"));
        JsonArray imgs = ci.getAsJsonArray("_images");
        o.addProperty("IMG_URL", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
        return o;
    }

    private Resp carInfoList() {
        String special = r.p("special").trim(), ctype = r.p("ctype").trim(), q = r.p("s").trim().toLowerCase(), id = r.p("modelId").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ci : sorted(st.t("carinfo"), "CREATE_DATE")) {
            JsonObject m = st.byId("models", s(ci, "MODEL_ID"));
            JsonObject o = carInfoRow(ci);
            if (!special.isEmpty() && special.equals("0") != s(ci, "SPECIAL").equals("0")) continue;
            if (!ctype.isEmpty() && !ctype.equals(s(ci, "CTYPE"))) continue;
            if (!id.isEmpty() && !id.equals(s(m, "_brand")) && !id.equals(s(m, "_series")) && !id.equals(s(m, "ID"))) continue;
            String names = (s(o, "BRAND_NAME") + " " + s(o, "SERIES_NAME") + " " + s(o, "MODEL_NAME")).toLowerCase();
            if (!q.isEmpty() && !names.contains(q) && !names.replace(" ", "").contains(q.replace(" ", ""))) continue;
            rows.add(o);
        }
        return page(rows);
    }

    private Resp carInfo(String id) {
        JsonObject ci = st.byId("carinfo", id);
        if (ci == null) return fail("车源不存在");
        JsonObject o = carInfoRow(ci);
        o.remove("IMG_URL");
        o.addProperty("REMARK", s(ci, "REMARK"));
        JsonArray imgs = new JsonArray();
        for (JsonElement e : ci.getAsJsonArray("_images")) imgs.add(row("IMAGE_URL", e.getAsString()));
        o.add("IMAGES", imgs);
        return ok(o);
    }

    private Resp saleLines() {
        JsonArray a = new JsonArray();
        for (String line : st.salelines) a.add(row("NAME", line));
        return ok(a);
    }

    private Resp brands(boolean onSaleOnly) {
        Set<String> onSale = new HashSet<>();
        for (JsonObject ci : st.t("carinfo")) onSale.add(s(st.byId("models", s(ci, "MODEL_ID")), "_brand"));
        List<JsonObject> list = new ArrayList<>(st.t("brands"));
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "FSPELL")).thenComparing(o -> s(o, "NAME")));
        JsonArray a = new JsonArray();
        for (JsonObject b : list) if (!onSaleOnly || onSale.contains(s(b, "ID"))) a.add(pick(b, "ID", "NAME", "ICON", "FSPELL"));
        return ok(a);
    }

    /** Series of a brand or models of a series. */
    private Resp children(String table, String parentId) {
        JsonArray a = new JsonArray();
        String key = table.equals("series") ? "_brand" : "_series";
        for (JsonObject o : st.t(table)) if (s(o, key).equals(parentId)) a.add(pick(o, "ID", "NAME"));
        return ok(a);
    }

    // ---- service stations (public) ----

    private JsonObject stationRow(JsonObject f) {
        JsonObject o = pick(f, "ID", "NAME", "ADDRESS", "LAT", "LNG");
        StringBuilder names = new StringBuilder();
        for (String id : s(f, "SERVICE_IDS").split(","))
            names.append(names.length() > 0 ? "、" : "").append(s(st.byId("serviceTypes", id), "NAME"));
        o.addProperty("SERVICES", names.toString());
        o.addProperty("TEL", s(f, "TEL"));
        return o;
    }

    private Resp stations() {
        final double lat = dec(r.p("lat")).doubleValue(), lng = dec(r.p("lng")).doubleValue();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : st.t("stations")) {
            JsonObject o = stationRow(f);
            if (lat != 0 && lng != 0) o.addProperty("DISTANCE", String.format("%.1f", km(lat, lng, dec(s(f, "LAT")).doubleValue(), dec(s(f, "LNG")).doubleValue())));
            rows.add(o);
        }
        if (lat != 0 && lng != 0) rows.sort(Comparator.comparingDouble(o -> Double.parseDouble(s(o, "DISTANCE"))));
        return page(rows);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private Resp stationServices(String fssId) {
        JsonObject f = st.byId("stations", fssId);
        if (f == null) return fail("服务站不存在");
        JsonArray a = new JsonArray();
        for (String id : s(f, "SERVICE_IDS").split(","))
            a.add(row("SERVICE_TYPE_ID", id, "SERVICE_TYPE_NAME", s(st.byId("serviceTypes", id), "NAME")));
        return ok(a);
    }

    // ---- membership levels (public) ----

    private Resp privileges(String levelId) {
        JsonArray a = new JsonArray();
        for (JsonObject p : st.t("privileges")) if (s(p, "_level").equals(levelId)) a.add(pick(p, "ID", "PRIVILEGE_CONTENT"));
        return ok(a);
    }

    /**
     * The levels above the base one (DEFAULT_DEFINE "1"), relative to the current level. Level
     * names are bare (白银), as the app composes them ("可升级{NAME}会员"), so the row HttpUtil
     * drops by the name 普通会员 is left out here instead.
     */
    private Resp levels(String currentId) {
        List<JsonObject> all = st.t("levels");
        JsonObject cur = st.byId("levels", currentId);
        if (cur == null) return fail("会员等级不存在");
        int rank = all.indexOf(cur);
        JsonArray a = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            if (s(all.get(i), "DEFAULT_DEFINE").equals("1")) continue;
            JsonObject o = pick(all.get(i), "ID", "NAME", "PRICE", "DEFAULT_DEFINE");
            o.addProperty("DIFF_PRICE", money(dec(s(o, "PRICE")).subtract(dec(s(cur, "PRICE"))).max(BigDecimal.ZERO)));
            o.addProperty("ENABLE", i > rank ? "1" : i == rank ? "0" : "-1");
            a.add(o);
        }
        return ok(a);
    }

    // ---- profile and account ----

    private Resp property() {
        String[][] map = {{"SEX", "sex"}, {"NICK_NAME", "nickName"}, {"NAME", "userRealName"}, {"SIGN", "sign"},
                {"AREA_ID", "userAreaId"}, {"AREA_NAME", "userAreaName"}, {"EMAIL", "email"}, {"INDUSTRY", "industry"}};
        if (r.params.isEmpty()) return fail("缺少要修改的字段");
        JsonObject changes = new JsonObject();
        for (String key : r.params.keySet()) {
            String field = null;
            for (String[] kv : map) if (kv[0].equals(key)) field = kv[1];
            if (field == null) return fail("不支持修改的字段：" + key);
            String v = r.p(key).trim();
            if (key.equals("SEX") && !v.matches("[01]")) return fail("性别取值错误");
            if (key.equals("NICK_NAME") && v.isEmpty()) return fail("昵称不能为空");
            if (key.equals("AREA_ID") && !v.matches("\\d{6}")) return fail("地区编码错误");
            changes.addProperty(field, v);
        }
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) user.add(e.getKey(), e.getValue());
        return ok("");
    }

    private boolean usable(JsonObject coupon) {
        return s(coupon, "_order").isEmpty() && !s(coupon, "_used").equals("1") && Store.expDay(coupon) >= 0;
    }

    private Resp account() {
        int n = 0;
        for (JsonObject c : st.mine("coupons", uid)) if (usable(c)) n++;
        JsonObject o = row("BALANCE", money(dec(s(user, "BALANCE"))), "COUPONS", String.valueOf(n));
        o.add("DCINFO", st.dcinfo.deepCopy());
        return ok(o);
    }

    private JsonObject couponRow(JsonObject c) {
        JsonObject o = pick(c, "ID", "NAME", "LIMIT", "AN");
        o.addProperty("EXP_DAY", String.valueOf(Store.expDay(c)));
        o.addProperty("VD", "有效期至" + s(c, "_exp"));
        return o;
    }

    private Resp coupons() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.mine("coupons", uid)) if (s(c, "_order").isEmpty() && !s(c, "_used").equals("1")) list.add(c);
        list.sort(Comparator.comparing((JsonObject c) -> s(c, "_exp")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject c : list) a.add(couponRow(c));
        return ok(a);
    }

    private String saveUpload(String prefix, Part part) {
        String name = prefix + "-" + (st.uploads.size() + 1) + Media.ext(part.filename);
        st.uploads.put(name, part.bytes);
        return Store.UPLOAD + name;
    }

    private Resp avatar() {
        Part f = r.files.get("file");
        if (f == null || f.bytes.length == 0) return fail("请选择要上传的图片");
        String url = saveUpload("avatar-" + uid, f);
        user.addProperty("avatar", url);
        return ok(url);
    }

    // ---- cars ----

    private JsonObject carRow(JsonObject car) {
        JsonObject o = pub(car);
        o.addProperty("CAR_BASE_SERVICE_NAME", st.gradeName(car));
        return o;
    }

    private Resp cars() {
        JsonArray a = new JsonArray();
        for (JsonObject car : st.mine("cars", uid)) a.add(carRow(car));
        return ok(a);
    }

    private Resp car(String id) {
        JsonObject car = st.mine("cars", id, uid);
        return car == null ? fail("车辆不存在") : ok(carRow(car));
    }

    private Resp violations(String carId) {
        JsonObject car = st.mine("cars", carId, uid);
        if (car == null) return fail("车辆不存在");
        BigDecimal fine = BigDecimal.ZERO, points = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (JsonObject v : st.t("violations")) {
            if (!s(v, "_car").equals(carId)) continue;
            fine = fine.add(dec(s(v, "MONEY")));
            points = points.add(dec(s(v, "FEN")));
            JsonObject o = pub(v);
            o.addProperty("PLATE_NUMBER", s(car, "PLATE_NUMBER"));
            list.add(o);
        }
        car.addProperty("LAST_SEARCH_DATE", now());
        JsonObject o = row("totalFine", fine.stripTrailingZeros().toPlainString(), "totalPoints", points.stripTrailingZeros().toPlainString());
        o.add("violations", list);
        return ok(o);
    }

    /** Checks and applies one car field; returns an error message or null. */
    private String setCarField(JsonObject car, String key, String value) {
        if (!CAR_EDITABLE.contains(key)) return "不能修改该字段：" + key;
        if (key.endsWith("_DATE") && !value.isEmpty() && !isDate(value)) return "日期格式应为yyyy-MM-dd";
        if (key.equals("PLATE_NUMBER")) {
            if (value.trim().isEmpty()) return "车牌号不能为空";
            for (JsonObject other : st.mine("cars", uid))
                if (other != car && s(other, "PLATE_NUMBER").equalsIgnoreCase(value.trim())) return "该车牌号已添加";
            value = value.trim().toUpperCase();
        }
        if (key.equals("CAR_MODEL_ID")) {
            if (!value.isEmpty() && st.byId("models", value) == null) return "车型不存在";
            st.setModel(car, value, null);
        } else {
            car.addProperty(key, value);
        }
        car.addProperty("UPDATE_DATE", now());
        return null;
    }

    private Resp carField(String id, String key) {
        JsonObject car = st.mine("cars", id, uid);
        if (car == null) return fail("车辆不存在");
        // The value is everything after /{KEY}/ in the raw path (it may hold '/' or '?').
        Matcher m = Pattern.compile("^/api/cscars/[^/]+/[^/]+/?(.*)$").matcher(r.rawPath);
        String raw = m.find() ? m.group(1) : "";
        if (r.rawQuery != null) raw += "?" + r.rawQuery;
        String err = setCarField(car, key, Req.decode(raw, false));
        return err == null ? ok("") : fail(err);
    }

    private Resp carMultiField(String id) {
        JsonObject car = st.mine("cars", id, uid);
        if (car == null) return fail("车辆不存在");
        List<String> values = r.all("data");
        if (values.isEmpty()) return fail("缺少要修改的字段");
        List<String[]> pairs = new ArrayList<>();
        for (String v : values) {
            int tick = v.indexOf('`');
            if (tick <= 0) return fail("字段格式错误");
            pairs.add(new String[]{v.substring(0, tick), v.substring(tick + 1)});
        }
        pairs.sort(Comparator.comparing((String[] kv) -> !kv[0].equals("CAR_MODEL_ID"))); // the model first, then its given title
        for (String[] kv : pairs) {
            String err = setCarField(car, kv[0], kv[1]);
            if (err != null) return fail(err);
        }
        return ok("");
    }

    private Resp deleteCar(String id) {
        JsonObject car = st.mine("cars", id, uid);
        if (car == null) return fail("车辆不存在");
        st.t("cars").remove(car);
        st.t("violations").removeIf(v -> s(v, "_car").equals(id));
        return ok("");
    }

    /** POST cscars (multipart with a licence photo, or urlencoded) and POST cscars/nofile/. */
    private Resp addCar() {
        String plate = r.p("plateNumber").trim().toUpperCase(), useType = r.p("useType").trim(), modelId = r.p("carModelId").trim();
        if (plate.isEmpty()) return fail("车牌号不能为空");
        for (JsonObject other : st.mine("cars", uid))
            if (s(other, "PLATE_NUMBER").equalsIgnoreCase(plate)) return fail("该车牌号已添加");
        if (!useType.isEmpty() && !useType.matches("[012]")) return fail("使用性质取值错误");
        for (String k : new String[]{"regDate", "driverRegDate", "buyDate", "annualDate", "insuranceDate"})
            if (!r.p(k).trim().isEmpty() && !isDate(r.p(k).trim())) return fail("日期格式应为yyyy-MM-dd");
        if (!modelId.isEmpty() && st.byId("models", modelId) == null) return fail("车型不存在");
        JsonObject car = new JsonObject();
        for (String k : CAR_KEYS) car.addProperty(k, "");
        String today = LocalDate.now().toString();
        car.addProperty("ID", st.newId("cars", "CAR", 4));
        car.addProperty("_user", uid);
        car.addProperty("PLATE_NUMBER", plate);
        String[][] fields = {{"ein", "EIN"}, {"vin", "VIN"}, {"owner", "OWNER"}, {"regDate", "REG_DATE"}, {"driverRegDate", "DRIVER_REG_DATE"},
                {"buyDate", "BUY_DATE"}, {"annualDate", "ANNUAL_DATE"}, {"insuranceComp", "INSURANCE_COMP"}, {"insuranceDate", "INSURANCE_DATE"}};
        for (String[] f : fields) car.addProperty(f[1], r.p(f[0]).trim());
        car.addProperty("USE_TYPE", useType.isEmpty() ? "2" : useType);
        car.addProperty("STATUS", "1");
        car.addProperty("CAR_BASE_SERVICE_ID", s(st.t("levels").get(0), "ID"));
        car.addProperty("BEGIN_DATE", today);
        car.addProperty("END_DATE", LocalDate.now().plusYears(1).toString());
        car.addProperty("UPDATE_DATE", now());
        st.setModel(car, modelId, r.p("carModelTitle").trim().isEmpty() ? null : r.p("carModelTitle").trim());
        Part photo = r.files.get("file");
        if (photo != null && photo.bytes.length > 0) car.addProperty("DRIVER_LICENSE", saveUpload("license-" + s(car, "ID"), photo));
        st.t("cars").add(car);
        return ok("");
    }

    // ---- bookings ----

    private Resp bookings() {
        String carId = r.p("carid").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : sorted(st.mine("bookings", uid), "UPDATE_DATE"))
            if (carId.isEmpty() || carId.equals(s(b, "CAR_ID"))) rows.add(b);
        return page(rows);
    }

    private Resp addBooking() {
        JsonObject car = st.mine("cars", r.p("carId").trim(), uid);
        JsonObject f = st.byId("stations", r.p("fssId").trim());
        if (car == null) return fail("请选择车辆");
        if (f == null) return fail("请选择服务站");
        if (r.p("contacts").trim().isEmpty() || r.p("contactPhone").trim().isEmpty()) return fail("联系人和联系电话不能为空");
        LocalDateTime begin = dateTime(r.p("beginDatetime")), end = dateTime(r.p("endDatetime"));
        if (begin == null || end == null) return fail("预约时间格式应为yyyy-MM-dd HH:mm");
        if (begin.isAfter(end)) return fail("开始时间不能晚于结束时间");
        List<String> offered = Arrays.asList(s(f, "SERVICE_IDS").split(","));
        Set<String> ids = new java.util.LinkedHashSet<>();
        for (String id : r.all("serviceIds")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (ids.isEmpty()) return fail("请选择服务项目");
        for (String id : ids) if (!offered.contains(id)) return fail("该服务站不提供所选服务");
        List<String> inStationOrder = new ArrayList<>(offered);
        inStationOrder.retainAll(ids);
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        JsonObject b = row("ID", st.newId("bookings", "PC", 4), "STATUS", "0", "CAR_ID", s(car, "ID"), "FSS", s(f, "ID"),
                "CONTACTS", r.p("contacts").trim(), "CONTACT_PHONE", r.p("contactPhone").trim(),
                "DOOR_SERVICE", r.p("doorService").trim().equals("1") ? "1" : "0", "BEGIN_DATETIME", begin.format(fmt),
                "END_DATETIME", end.format(fmt), "UPDATE_DATE", now(), "SERVICE_IDS", String.join(",", inStationOrder), "_user", uid);
        st.enrichBooking(b);
        st.t("bookings").add(b);
        return ok("");
    }

    private Resp deleteBooking(String id) {
        JsonObject b = st.mine("bookings", id, uid);
        if (b == null) return fail("预约不存在");
        if (!Arrays.asList("0", "1", "3").contains(s(b, "STATUS"))) return fail("该预约当前不能删除");
        st.t("bookings").remove(b);
        return ok("");
    }

    // ---- orders ----

    private List<JsonObject> liveOrders() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : st.mine("orders", uid)) if (!s(o, "STATUS").equals("5")) l.add(o);
        return l;
    }

    private JsonObject liveOrder(String id) {
        JsonObject o = st.mine("orders", id, uid);
        return o == null || s(o, "STATUS").equals("5") ? null : o;
    }

    private Resp orders() {
        String status = r.p("status").trim(), cmt = r.p("cmt").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : sorted(liveOrders(), "CREATE_DATE"))
            if ((status.isEmpty() || status.equals(s(o, "STATUS"))) && (cmt.isEmpty() || cmt.equals(s(o, "CMT_STATUS")))) rows.add(o);
        return page(rows);
    }

    private Resp orderCounts() {
        int inProgress = 0, waitConfirm = 0, waitEvaluate = 0;
        for (JsonObject o : liveOrders()) {
            String stt = s(o, "STATUS");
            if (stt.equals("1")) inProgress++;
            if (stt.equals("2")) waitConfirm++;
            if (stt.equals("3") && s(o, "CMT_STATUS").equals("0")) waitEvaluate++;
        }
        return ok(row("IN_PROGRESS", "" + inProgress, "WAIT_CONFIRM", "" + waitConfirm, "WAIT_EVALUATE", "" + waitEvaluate));
    }

    private List<JsonObject> boundCoupons(String orderId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : st.mine("coupons", uid)) if (s(c, "_order").equals(orderId)) l.add(c);
        return l;
    }

    private BigDecimal couponTotal(String orderId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : boundCoupons(orderId)) sum = sum.add(dec(s(c, "LIMIT")));
        return sum;
    }

    /** What the user pays for an order: its total less the bound coupons, never below 0. */
    private BigDecimal payable(JsonObject order) {
        return dec(s(order, "TOTAL_AMOUNT")).subtract(couponTotal(s(order, "ID"))).max(BigDecimal.ZERO);
    }

    private Resp order(String id) {
        JsonObject o = liveOrder(id);
        if (o == null) return fail("订单不存在");
        JsonObject d = new JsonObject();
        d.add("order", pub(o));
        d.addProperty("total", s(o, "TOTAL_AMOUNT"));
        d.addProperty("discounts", money(dec(s(o, "DISCOUNTS"))));
        d.addProperty("couponTotal", money(couponTotal(id)));
        d.addProperty("maxCouponAmount", money(dec(s(o, "MAX_COUPON_AMOUNT"))));
        d.add("mteItems", o.getAsJsonArray("_items").deepCopy());
        JsonArray unused = new JsonArray(), used = new JsonArray(), discounts = new JsonArray();
        for (JsonObject c : st.mine("coupons", uid)) {
            if (usable(c)) unused.add(pick(couponRow(c), "ID", "NAME", "LIMIT", "VD"));
            else if (s(c, "_order").equals(id)) used.add(pick(couponRow(c), "ID", "NAME", "LIMIT", "VD"));
        }
        if (dec(s(o, "DISCOUNTS")).signum() > 0) discounts.add(row("NAME", "会员优惠", "MONEY", money(dec(s(o, "DISCOUNTS")))));
        d.add("unusedCoupon", unused);
        d.add("usedCoupons", used);
        d.add("discountsItems", discounts);
        return ok(d);
    }

    /** POST orders/{orderId}/{couponId}: binds the coupon, or unbinds it when it is already bound to the order. */
    private Resp toggleCoupon(String orderId, String couponId) {
        JsonObject o = liveOrder(orderId), c = st.mine("coupons", couponId, uid);
        if (o == null) return fail("订单不存在");
        if (c == null) return fail("优惠券不存在");
        if (s(c, "_used").equals("1")) return fail("优惠券已使用");
        if (!s(o, "STATUS").equals("2")) return fail("该订单当前不能使用优惠券");
        if (s(c, "_order").equals(orderId)) {
            c.addProperty("_order", "");
            return ok("");
        }
        if (!s(c, "_order").isEmpty()) return fail("优惠券已用于其他订单");
        if (Store.expDay(c) < 0) return fail("优惠券已过期");
        List<JsonObject> bound = boundCoupons(orderId);
        bound.add(c);
        for (JsonObject b : bound) {
            int an = (int) dec(s(b, "AN")).longValue();
            if (an > 0 && bound.size() > an) return fail(s(b, "NAME") + "每单最多同时使用" + an + "张优惠券");
        }
        if (couponTotal(orderId).add(dec(s(c, "LIMIT"))).compareTo(dec(s(o, "MAX_COUPON_AMOUNT"))) > 0)
            return fail("亲，优惠券不找零哦，可以省点用，不要浪费吧！");
        c.addProperty("_order", orderId);
        return ok("");
    }

    private void releaseCoupons(String orderId) {
        for (JsonObject c : boundCoupons(orderId)) if (!s(c, "_used").equals("1")) c.addProperty("_order", "");
    }

    private Resp confirmOrder(String id) {
        JsonObject o = liveOrder(id);
        if (o == null) return fail("订单不存在");
        if (!s(o, "STATUS").equals("1")) return fail("该订单当前不能确认");
        o.addProperty("STATUS", "2");
        return ok("");
    }

    private Resp setOrderStatus(String id, String code) {
        JsonObject o = liveOrder(id);
        if (o == null) return fail("订单不存在");
        String cur = s(o, "STATUS");
        if (code.equals("4")) {
            if (!cur.equals("1") && !cur.equals("2")) return fail("该订单当前不能取消");
        } else if (code.equals("5")) {
            if (cur.equals("2")) return fail("待支付的订单不能删除");
        } else {
            return fail("不支持的订单操作");
        }
        releaseCoupons(id);
        o.addProperty("STATUS", code);
        return ok("");
    }

    private Resp evaluate() {
        JsonObject o = liveOrder(r.p("orderId").trim());
        if (o == null) return fail("订单不存在");
        if (!s(o, "STATUS").equals("3") || !s(o, "CMT_STATUS").equals("0")) return fail("该订单不能评价");
        if (r.p("comment").trim().isEmpty()) return fail("请输入评价意见");
        for (String k : new String[]{"attitute", "skill", "speed"})
            if (!r.p(k).trim().matches("[1-5]")) return fail("评分应为1到5分");
        st.t("evaluations").add(row("ORDER_ID", s(o, "ID"), "COMMENT", r.p("comment").trim(), "ATTITUDE", r.p("attitute").trim(),
                "SKILL", r.p("skill").trim(), "SPEED", r.p("speed").trim(), "CREATE_DATE", now(), "_user", uid));
        o.addProperty("CMT_STATUS", "1");
        return ok("");
    }

    // ---- payment ----

    private Resp paySubmit() {
        String orderId = r.p("orderId").trim(), pmt = r.p("pmt").trim(), pmbt = r.p("pmbt").trim();
        BigDecimal price;
        try {
            price = new BigDecimal(r.p("price").trim());
        } catch (NumberFormatException e) {
            return fail("支付金额格式错误");
        }
        if (!Arrays.asList(ALIPAY, WECHAT, BALANCE).contains(pmt)) return fail("不支持的支付方式");
        String err;
        if (pmbt.equals(PAY_ORDER)) {
            JsonObject o = liveOrder(orderId);
            if (o == null) return fail("订单不存在");
            if (!s(o, "STATUS").equals("2")) return fail("该订单当前不能支付");
            if (price.compareTo(payable(o)) != 0) return fail("支付金额与订单不符，请刷新后重试");
        } else if (pmbt.equals(PAY_VIP)) {
            String[] v = splitVip(orderId);
            if (v == null) return fail("车辆或会员等级不存在");
            if ((err = checkVip(v, price)) != null) return fail(err);
        } else if (pmbt.equals(PAY_TOPUP)) {
            if (!orderId.equals(uid)) return fail("充值账户不符");
            if (pmt.equals(BALANCE)) return fail("余额不能用于充值");
            if (!st.dcinfo.has(price.stripTrailingZeros().toPlainString())) return fail("不支持的充值金额");
        } else {
            return fail("不支持的支付类型");
        }
        JsonObject payment = row("orderId", orderId, "price", money(price), "pmt", pmt, "pmbt", pmbt, "_user", uid,
                "tradeNo", "T" + System.currentTimeMillis() + (100 + RANDOM.nextInt(900)));
        if (pmt.equals(BALANCE)) {
            BigDecimal balance = dec(s(user, "BALANCE"));
            if (balance.compareTo(price) < 0) return fail("余额不足");
            user.addProperty("BALANCE", money(balance.subtract(price)));
            complete(payment);
            return ok("1");
        }
        st.payments.put(orderId, payment);
        if (pmt.equals(ALIPAY)) {
            return ok("app_id=2016000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + s(payment, "tradeNo")
                    + "&total_amount=" + s(payment, "price") + "&subject=%E7%88%B1%E8%BD%A6%E5%AE%9D&sign_type=RSA2&sign=stub");
        }
        String nonce = Long.toHexString(RANDOM.nextLong()), ts = String.valueOf(System.currentTimeMillis() / 1000);
        return ok(row("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + s(payment, "tradeNo"),
                "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay", "sign", Integer.toHexString((nonce + ts).hashCode()).toUpperCase()));
    }

    /** POST pay/notify: confirms a pending online payment (the payment provider's callback). */
    private Resp payNotify() {
        JsonObject p = st.payments.get(r.p("orderId").trim());
        if (p == null || !s(p, "_user").equals(uid)) return fail("没有待确认的支付");
        if (!r.p("pmt").trim().isEmpty() && !r.p("pmt").trim().equals(s(p, "pmt"))) return fail("支付方式不符");
        if (s(p, "pmbt").equals(PAY_ORDER)) {
            JsonObject o = liveOrder(s(p, "orderId"));
            if (o == null || !s(o, "STATUS").equals("2")) return fail("该订单当前不能支付");
        }
        st.payments.remove(s(p, "orderId"));
        complete(p);
        return ok("1");
    }

    /** Applies a paid payment: the order is finished, the car upgraded, or the balance topped up. */
    private void complete(JsonObject p) {
        String pmbt = s(p, "pmbt"), orderId = s(p, "orderId");
        if (pmbt.equals(PAY_ORDER)) {
            JsonObject o = liveOrder(orderId);
            o.addProperty("STATUS", "3");
            o.addProperty("CMT_STATUS", "0");
            o.addProperty("PAY_TYPE", s(p, "pmt"));
            for (JsonObject c : boundCoupons(orderId)) c.addProperty("_used", "1");
        } else if (pmbt.equals(PAY_VIP)) {
            String[] v = splitVip(orderId);
            JsonObject car = st.mine("cars", v[0], uid);
            car.addProperty("CAR_BASE_SERVICE_ID", v[2]);
            car.addProperty("BEGIN_DATE", LocalDate.now().toString());
            car.addProperty("END_DATE", LocalDate.now().plusYears(1).toString());
        } else {
            BigDecimal price = dec(s(p, "price"));
            user.addProperty("BALANCE", money(dec(s(user, "BALANCE")).add(price)));
            String bonus = s(st.dcinfo, price.stripTrailingZeros().toPlainString());
            if (!bonus.isEmpty())
                st.t("coupons").add(row("ID", st.newId("coupons", "CP", 3), "NAME", "充值赠送现金券", "LIMIT", bonus, "AN", "0",
                        "_exp", LocalDate.now().plusDays(90).toString(), "_order", "", "_used", "0", "_user", uid));
        }
    }

    /** Splits a VIP upgrade order id (car id + current level id + target level id) into its parts, or null. */
    private String[] splitVip(String orderId) {
        for (JsonObject cur : st.t("levels"))
            for (JsonObject target : st.t("levels")) {
                String tail = s(cur, "ID") + s(target, "ID");
                if (orderId.endsWith(tail) && orderId.length() > tail.length()) {
                    String carId = orderId.substring(0, orderId.length() - tail.length());
                    if (st.mine("cars", carId, uid) != null) return new String[]{carId, s(cur, "ID"), s(target, "ID")};
                }
            }
        return null;
    }

    private String checkVip(String[] v, BigDecimal price) {
        JsonObject car = st.mine("cars", v[0], uid);
        if (!s(car, "CAR_BASE_SERVICE_ID").equals(v[1])) return "会员等级已变化，请刷新后重试";
        List<JsonObject> all = st.t("levels");
        JsonObject cur = st.byId("levels", v[1]), target = st.byId("levels", v[2]);
        if (all.indexOf(target) <= all.indexOf(cur)) return "会员不能降级";
        BigDecimal diff = dec(s(target, "PRICE")).subtract(dec(s(cur, "PRICE")));
        return price.compareTo(diff) != 0 ? "支付金额与升级差价不符" : null;
    }

    // ---- requests, messages ----

    private Resp addRequest(String table) {
        String contact = r.p("contact").trim(), phone = r.p("phone").trim();
        if (contact.isEmpty() || phone.isEmpty()) return fail("联系人和联系电话不能为空");
        JsonObject o;
        if (table.equals("enquiry")) {
            o = row("ID", st.newId(table, "EQ", 4), "CAR_MODEL_ID", "", "CAR_MODEL_TITLE", r.p("modelTitle").trim(),
                    "CITY", cityOf(s(user, "userAreaName")), "REMARK", "");
        } else {
            String plate = r.p("plateNumber").trim().toUpperCase();
            if (plate.isEmpty()) return fail("车牌号不能为空");
            String dateKey = table.equals("insurance") ? "insuranceDate" : "regDate";
            if (!r.p(dateKey).trim().isEmpty() && !isDate(r.p(dateKey).trim())) return fail("日期格式应为yyyy-MM-dd");
            o = row("ID", st.newId(table, table.equals("insurance") ? "INS" : "SC", 4), "PLATE_NUMBER", plate,
                    "CAR_MODEL_ID", r.p("modelId").trim(), "CAR_MODEL_TITLE", r.p("modelTitle").trim(), "REMARK", "");
            if (table.equals("insurance")) {
                o.addProperty("INSURANCE_DATE", r.p("insuranceDate").trim());
                o.addProperty("INSURANCE_NAME", r.p("insuranceName").trim());
                o.addProperty("TRAN_INSURANCE_NAME", "");
                o.addProperty("POLICY_NO", "");
            } else {
                o.addProperty("REG_DATE", r.p("regDate").trim());
            }
        }
        o.addProperty("CONTACT", contact);
        o.addProperty("PHONE", phone);
        o.addProperty("STATUS", "0");
        o.addProperty("CREATE_DATE", now());
        o.addProperty("_user", uid);
        st.t(table).add(o);
        return ok("");
    }

    private static String cityOf(String areaName) {
        String[] parts = areaName.split("-");
        return parts.length > 1 ? parts[1] : parts[0];
    }

    private Resp unreadCount() {
        int n = 0;
        for (JsonObject msg : st.mine("messages", uid)) if (!s(msg, "STATUS").equals("R")) n++;
        return ok(String.valueOf(n));
    }

    private Resp readMessage(String id) {
        JsonObject msg = st.mine("messages", id, uid);
        if (msg == null) return fail("消息不存在");
        msg.addProperty("STATUS", "R");
        return ok("");
    }

    // ---- helpers ----

    private Resp detail(String table, String id, String missing) {
        JsonObject o = st.mine(table, id, uid);
        return o == null ? fail(missing) : ok(pub(o));
    }

    /** Newest first by the given date key, then by ID descending. */
    private static List<JsonObject> sorted(List<JsonObject> rows, final String dateKey) {
        List<JsonObject> l = new ArrayList<>(rows);
        l.sort(Comparator.comparing((JsonObject o) -> s(o, dateKey)).thenComparing(o -> s(o, "ID")));
        Collections.reverse(l);
        return l;
    }

    /** One page (index is 1-based, size from the request) of public rows, each with PAGE_ITEM_COUNT. */
    private Resp page(List<JsonObject> rows) {
        int index = Math.max(1, intParam("index", 1)), size = intParam("size", 10);
        if (size < 1) size = 10;
        JsonArray a = new JsonArray();
        long from = (long) (index - 1) * size;
        for (long i = from; i < Math.min(rows.size(), from + size); i++) {
            JsonObject o = pub(rows.get((int) i));
            o.addProperty("PAGE_ITEM_COUNT", String.valueOf(rows.size()));
            o.addProperty("PAGE_ROW_NUM", String.valueOf(i + 1));
            a.add(o);
        }
        return ok(a);
    }

    private int intParam(String key, int dflt) {
        try {
            return Integer.parseInt(r.p(key).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static boolean isDate(String v) {
        try {
            LocalDate.parse(v);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static LocalDateTime dateTime(String v) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"}) {
            try {
                return LocalDateTime.parse(v.trim(), DateTimeFormatter.ofPattern(f));
            } catch (RuntimeException ignored) {
                // try the next form
            }
        }
        return null;
    }

    private static String seg(List<String> segs, int i) {
        return i < segs.size() ? segs.get(i) : "";
    }

    private static Resp ok(String data) {
        return Resp.envelope(200, "OK", "操作成功", new JsonPrimitive(data));
    }

    private static Resp ok(JsonElement data) {
        return Resp.envelope(200, "OK", "操作成功", data);
    }

    private static Resp fail(String message) {
        return Resp.envelope(200, "FAILURE", message, new JsonPrimitive(""));
    }

    private static Resp notFound() {
        return Resp.envelope(404, "FAILURE", "接口不存在", new JsonPrimitive(""));
    }
}
