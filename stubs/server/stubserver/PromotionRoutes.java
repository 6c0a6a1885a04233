// Stand-in for the app's backend: the store's promotion figures and records (QR scans, invited
// customers and their spending, invited workers and their pay, the rule texts), from the seed data
// in stubs/server/data.json ("promotion"), counted and summed per month and type. Also stands in
// for WeChat's mini-program API (api.weixin.qq.com: /cgi-bin/token and /wxa/getwxacodeunlimit,
// seed "wxMiniProgram"): it answers as WeChat does (its own JSON, or a PNG) and draws a real QR
// code (ZXing) of the page and scene.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Raw;
import stubserver.BackendServer.Req;

import static stubserver.BackendServer.CODE_FAIL;

/**
 * register builds one instance, which loads each promotion list once from the seed, turns
 * monthsAgo and day into a createDate in a month counted back from the current one, and sorts
 * newest first. Each route filters those lists by the caller's store and an optional month through
 * mine. The WeChat half issues tokens into wxTokens and draws an image only for a token found
 * there.
 */
final class PromotionRoutes {

    /** QR scan kinds, as the app asks for them (getAllianceQrcodeInfo "status"). */
    private static final int SCAN_CUSTOMER = 0;
    private static final int SCAN_WORKER = 3;

    private final BackendServer s;
    private final JsonObject wx;
    /** Seeded records, each with "createDate" (yyyy-MM-dd HH:mm:ss) made from monthsAgo and day. */
    private final List<Map<String, Object>> scans;
    private final List<Map<String, Object>> customers;
    private final List<Map<String, Object>> consumption;
    private final List<Map<String, Object>> workers;
    private final List<Map<String, Object>> workerPay;
    private final Set<String> wxTokens = new HashSet<>();

    private PromotionRoutes(BackendServer s) {
        this.s = s;
        JsonObject p = s.seed.getAsJsonObject("promotion");
        wx = s.seed.getAsJsonObject("wxMiniProgram");
        scans = records(p, "scans");
        customers = records(p, "customers");
        consumption = records(p, "consumption");
        workers = records(p, "workers");
        workerPay = records(p, "workerPay");
    }

    static void register(BackendServer s) {
        PromotionRoutes p = new PromotionRoutes(s);
        s.route("/alliance/business/worker/invitationUser", p::customerCounts);
        s.route("/alliance/business/worker/amountInfo", r -> p.spending(r, "amount"));
        s.route("/alliance/business/worker/withdrawalInfo", r -> p.spending(r, "commission"));
        s.route("/alliance/business/worker/invitationUserInfo", p::invitedCustomers);
        s.route("/alliance/business/worker/getAllianceQrcodeInfo", p::scanList);
        s.route("/alliance/business/worker/recommend/list", p::workerDetail);
        s.route("/help/contentManagement/contentManagement", p::rule);
        s.route("/cgi-bin/token", p::wxToken);
        s.route("/wxa/getwxacodeunlimit", p::wxQrCode);
    }

    private static List<Map<String, Object>> records(JsonObject p, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray(key)) {
            Map<String, Object> m = BackendServer.GSON.<Map<String, Object>>fromJson(e, Map.class);
            int monthsAgo = ((Number) m.remove("monthsAgo")).intValue();
            m.put("createDate", YearMonth.now().minusMonths(monthsAgo) + "-" + m.remove("day"));
            out.add(m);
        }
        // newest first
        out.sort((a, b) -> ((String) b.get("createDate")).compareTo((String) a.get("createDate")));
        return out;
    }

    /** The logged-in store's records of the month in "createDate" (yyyy-MM; all months when absent). */
    private List<Map<String, Object>> mine(Req r, List<Map<String, Object>> all, Predicate<Map<String, Object>> also) {
        String store = String.valueOf(s.user(r).get("id"));
        String month = r.str("createDate");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : all) {
            if (store.equals(m.get("store")) && (month == null || ((String) m.get("createDate")).startsWith(month))
                    && also.test(m)) {
                out.add(m);
            }
        }
        return out;
    }

    /** Spending records filtered by the optional "type" (0 下单消费, 2 购买储值卡). */
    private List<Map<String, Object>> spendingOf(Req r) {
        String type = r.str("type");
        return mine(r, consumption, m -> type == null || type.equals(String.valueOf(((Number) m.get("type")).intValue())));
    }

    private static String sum(List<Map<String, Object>> list, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> m : list) {
            total = total.add(new BigDecimal((String) m.get(field)));
        }
        return total.toPlainString();
    }

    private Object customerCounts(Req r) {
        List<Map<String, Object>> spent = spendingOf(r);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("consumption", sum(spent, "amount"));
        c.put("ommission", sum(spent, "commission"));
        c.put("recommended", mine(r, scans, m -> kind(m) == SCAN_CUSTOMER).size());
        c.put("register", mine(r, customers, m -> true).size());
        return c;
    }

    /** amountInfo rows carry what the customer spent, withdrawalInfo rows this store's commission on it. */
    private Object spending(Req r, String amountField) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : spendingOf(r)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("telephoneNum", m.get("telephone"));
            row.put("amount", m.get(amountField));
            row.put("type", ((Number) m.get("type")).intValue());
            row.put("createDate1", m.get("createDate"));
            rows.add(row);
        }
        return rows;
    }

    private Object invitedCustomers(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : mine(r, customers, x -> true)) {
            Object phone = m.get("telephone");
            boolean ordered = consumption.stream().anyMatch(c -> phone.equals(c.get("telephone")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("newSpare1", phone);
            row.put("statusOrder", ordered ? "已下单" : "未下单");
            row.put("createDate1", m.get("createDate"));
            rows.add(row);
        }
        return rows;
    }

    private Object scanList(Req r) {
        int kind = r.integer("status", SCAN_CUSTOMER);
        List<Map<String, Object>> registered = kind == SCAN_WORKER ? workers : customers;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : mine(r, scans, x -> kind(x) == kind)) {
            Object who = m.get("identification");
            boolean joined = registered.stream().anyMatch(c -> who.equals(c.get("telephone")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("identification", who);
            row.put("status", joined ? "已注册" : "未注册");
            row.put("createDate1", m.get("createDate"));
            rows.add(row);
        }
        return rows;
    }

    private Object workerDetail(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : mine(r, workers, x -> true)) {
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("name", m.get("name"));
            w.put("telephone", m.get("telephone"));
            w.put("approvalStatus", ((Number) m.get("approvalStatus")).intValue());
            w.put("createTime", m.get("createDate"));
            list.add(w);
        }
        List<Map<String, Object>> paid = mine(r, workerPay, x -> true);
        List<Map<String, Object>> income = new ArrayList<>();
        for (Map<String, Object> m : paid) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("workerName", m.get("workerName"));
            row.put("amount", m.get("amount"));
            row.put("commission", m.get("commission"));
            row.put("createTime", m.get("createDate"));
            income.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("recommended", mine(r, scans, m -> kind(m) == SCAN_WORKER).size());
        d.put("workerNum", list.size());
        d.put("workerAllIncome", sum(paid, "amount"));
        d.put("workerIncome", sum(paid, "commission"));
        d.put("list", list);
        d.put("workerIncomeList", income);
        return d;
    }

    private Object rule(Req r) {
        JsonElement text = s.seed.getAsJsonObject("promotion").getAsJsonObject("rules").get(r.str("contentType"));
        if (text == null) {
            throw new Fail(CODE_FAIL, "内容不存在");
        }
        return Collections.singletonMap("content", text.getAsString());
    }

    private static int kind(Map<String, Object> scan) {
        return ((Number) scan.get("kind")).intValue();
    }

    // ---- WeChat ----

    private static Raw wxJson(Map<String, Object> m) {
        return new Raw(BackendServer.GSON.toJson(m).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static Raw wxError(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", code);
        m.put("errmsg", msg);
        return wxJson(m);
    }

    private Object wxToken(Req r) {
        if (!"client_credential".equals(r.str("grant_type"))) {
            return wxError(40002, "invalid grant_type");
        }
        if (!wx.get("appid").getAsString().equals(r.str("appid"))) {
            return wxError(40013, "invalid appid");
        }
        if (!wx.get("secret").getAsString().equals(r.str("secret"))) {
            return wxError(40125, "invalid appsecret");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        // Nothing here removes a token, so each one stays valid while the server runs, whereas
        // WeChat's tokens lapse after expires_in seconds.
        wxTokens.add(token);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", token);
        m.put("expires_in", 7200);
        return wxJson(m);
    }

    /** A PNG of a QR code holding "page?scene=scene", width pixels square (280 to 1280, default 430). */
    private Object wxQrCode(Req r) {
        if (!wxTokens.contains(r.query.get("access_token"))) {
            return wxError(40001, "invalid credential, access_token is invalid or not latest");
        }
        String page = r.str("page");
        String scene = r.str("scene");
        boolean published = false;
        // The page is always checked against the seed list here, while WeChat skips that check
        // when the request sets check_path to false, a field this stub never reads.
        for (JsonElement p : wx.getAsJsonArray("pages")) {
            published |= p.getAsString().equals(page);
        }
        if (!published) {
            return wxError(41030, "invalid page");
        }
        if (scene == null || scene.isEmpty() || scene.length() > 32) {
            return wxError(40169, "invalid length for scene");
        }
        int width = Math.max(280, Math.min(1280, r.integer("width", 430)));
        try {
            Map<EncodeHintType, Object> hints = Collections.singletonMap(EncodeHintType.MARGIN, 2);
            // WeChat answers with a round mini-program code, and this stub encodes an ordinary
            // square QR code instead.
            BitMatrix bits = new QRCodeWriter().encode(page + "?scene=" + scene, BarcodeFormat.QR_CODE, width, width, hints);
            BufferedImage img = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new Raw(out.toByteArray(), "image/png");
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
