// Stand-in for the app's backend: a store's orders (place, list, cancel, reject, edit, dispatch to
// its workers) and the store's rejected-order history. Seeded from "orders" and "recededOrders" in
// stubs/server/data.json. An order is held by the store whose id is in
// allianceIds and was entered by the store whose id is createId (0: the platform's).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Req;

import static stubserver.BackendServer.CODE_FAIL;

public final class OrderRoutes {

    /** What the order forms send and may change (Order's form fields). */
    private static final String[] FORM = {"telephoneNum", "cityCode", "district", "address", "latitude", "longitude",
            "workerNum", "quantity", "orderType", "beginTime", "endTime", "wage", "startingPrice", "weChatPrice",
            "amount", "workerSex", "isCharge", "remark"};

    private OrderRoutes() {
    }

    static void register(BackendServer s) {
        for (JsonElement e : s.seed.getAsJsonArray("orders")) {
            addOrder(s, e.getAsJsonObject());
        }
        for (JsonElement e : s.seed.getAsJsonArray("recededOrders")) {
            JsonObject o = e.getAsJsonObject();
            s.recedes.add(recede(o, o.get("storeId").getAsLong(), o.get("recedeOrderTime").getAsString()));
        }
        s.route("/alliance/business/order/placeOrder", r -> {
            long uid = uid(s, r);
            JsonObject o = new JsonObject();
            o.addProperty("orderNum", String.format(Locale.ROOT, "JM%s%04d",
                    new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()), s.orders.size() + 1));
            o.addProperty("createId", uid);
            o.addProperty("allianceIds", uid);
            o.addProperty("orderStatus", 1);
            o.addProperty("createTime", now());
            o.add("workerList", new JsonArray());
            fill(s, o, r);
            s.orders.put(o.get("orderNum").getAsString(), o);
            return new Reply(null, "下单成功");
        });
        s.route("/alliance/business/order/list", r -> {
            long uid = uid(s, r);
            boolean mine = r.integer("source", 0) == 3;
            List<JsonObject> list = new ArrayList<>();
            List<JsonObject> all = new ArrayList<>(s.orders.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i);
                if ((mine ? o.get("createId") : o.get("allianceIds")).getAsLong() == uid) {
                    list.add(view(o, uid));
                }
            }
            return BackendServer.page(list, r);
        });
        s.route("/alliance/business/order/cancelOrder", r -> {
            long uid = uid(s, r);
            JsonObject o = order(s, r.str("orderNum"));
            if (o == null || o.get("createId").getAsLong() != uid) {
                throw new Fail(CODE_FAIL, "只能取消自己录入的订单");
            }
            if (status(o) != 1) {
                throw new Fail(CODE_FAIL, "订单已派单，不能取消");
            }
            o.addProperty("orderStatus", 6);
            return new Reply(null, "取消成功");
        });
        s.route("/alliance/business/order/recedeOrder", r -> {
            long uid = uid(s, r);
            JsonObject o = held(s, r.str("orderNum"), uid);
            if (status(o) < 1 || status(o) > 4) {
                throw new Fail(CODE_FAIL, "订单当前状态不能退单");
            }
            // back to the platform's pool, unassigned; the store keeps it in its reject history
            s.recedes.add(recede(o, uid, now()));
            o.addProperty("allianceIds", 0);
            o.addProperty("orderStatus", 1);
            o.add("workerList", new JsonArray());
            if (o.get("createId").getAsLong() == 0) {
                s.grabPool.put(o.get("orderNum").getAsString(), o);
            }
            return new Reply(null, "退单成功");
        });
        s.route("/alliance/business/order/recedeOrderDetail", r -> rejected(s, uid(s, r)));
        s.route("/alliance/business/order/updateOrder", r -> {
            long uid = uid(s, r);
            JsonObject o = order(s, r.str("orderNum"));
            if (o == null || o.get("createId").getAsLong() != uid) {
                throw new Fail(CODE_FAIL, "只能修改自己录入的订单");
            }
            if (status(o) != 1) {
                throw new Fail(CODE_FAIL, "订单已派单，不能修改");
            }
            fill(s, o, r);
            return new Reply(null, "修改成功");
        });
        s.route("/worker/task/dispatch", r -> {
            long uid = uid(s, r);
            JsonObject o = held(s, r.str("orderNum"), uid);
            int type = r.integer("dispatchStatus", 1);
            if (type == 1 ? status(o) != 1 : status(o) < 2 || status(o) > 4) {
                throw new Fail(CODE_FAIL, type == 1 ? "订单已派单，请改派" : "订单当前状态不能改派");
            }
            JsonArray chosen = new JsonArray();
            String ids = r.str("workerIds");
            for (String id : (ids == null ? "" : ids).split(",")) {
                JsonObject w = null;
                for (JsonObject c : workers(s, uid)) {
                    if (c.get("id").getAsString().equals(id.trim())) {
                        w = c;
                    }
                }
                if (w == null) {
                    throw new Fail(CODE_FAIL, "工人不存在");
                }
                chosen.add(w.deepCopy());
            }
            // the chosen workers have the order now and still have to accept it
            o.add("workerList", chosen);
            o.addProperty("orderStatus", 2);
            o.addProperty("isSetOut", 0);
            o.addProperty("isCalled", 0);
            return new Reply(null, type == 1 ? "派单成功" : "改派成功");
        });
    }

    /** The stored order (live), or null. */
    public static JsonObject order(BackendServer s, String orderNum) {
        synchronized (s) {
            return s.orders.get(orderNum);
        }
    }

    /** The orders the store gave back, newest first, each with its recedeOrderTime. */
    public static List<JsonObject> rejected(BackendServer s, long uid) {
        synchronized (s) {
            List<JsonObject> list = new ArrayList<>();
            for (int i = s.recedes.size() - 1; i >= 0; i--) {
                JsonObject rec = s.recedes.get(i);
                if (rec.get("allianceId").getAsLong() == uid) {
                    list.add(rec.getAsJsonObject("order"));
                }
            }
            return list;
        }
    }

    /** Stores an order as given (orderNum, createId, allianceIds, orderStatus, beginTime…); returns it. */
    public static JsonObject addOrder(BackendServer s, JsonObject fields) {
        synchronized (s) {
            JsonObject o = fields.deepCopy();
            if (!o.has("workerList")) {
                o.add("workerList", new JsonArray());
            }
            o.addProperty("orderTypeDesc", typeName(s, o.get("orderType").getAsString()));
            s.orders.put(o.get("orderNum").getAsString(), o);
            return o;
        }
    }

    private static long uid(BackendServer s, Req r) {
        return Long.parseLong(String.valueOf(s.user(r).get("id")));
    }

    private static int status(JsonObject o) {
        return o.get("orderStatus").getAsInt();
    }

    /** An order the store holds; Fail otherwise. */
    private static JsonObject held(BackendServer s, String orderNum, long uid) {
        JsonObject o = order(s, orderNum);
        if (o == null || o.get("allianceIds").getAsLong() != uid) {
            throw new Fail(CODE_FAIL, "订单不存在");
        }
        return o;
    }

    /** The store's workers (WorkerRoutes keeps them by the store's phone). */
    private static List<JsonObject> workers(BackendServer s, long uid) {
        for (Map<String, Object> a : s.accounts.values()) {
            if (String.valueOf(uid).equals(String.valueOf(a.get("id")))) {
                return s.workers((String) a.get("contactTelephoneNum"));
            }
        }
        return new ArrayList<>();
    }

    /** The form fields of the request onto the order; the type must be one of the config's. */
    private static void fill(BackendServer s, JsonObject o, Req r) {
        String name = typeName(s, r.str("orderType"));
        if (name == null) {
            throw new Fail(CODE_FAIL, "服务类型不存在");
        }
        for (String k : FORM) {
            JsonElement v = r.body.get(k);
            if (v != null && !v.isJsonNull()) {
                o.add(k, v.deepCopy());
            }
        }
        o.addProperty("orderTypeDesc", name);
    }

    private static String typeName(BackendServer s, String key) {
        JsonElement e = key == null ? null : s.seed.getAsJsonObject("orderTypes").get(key);
        return e == null ? null : e.getAsString();
    }

    /** A reject record: the order as it was given back, with its time, for the store's history. */
    private static JsonObject recede(JsonObject o, long uid, String time) {
        JsonObject rec = new JsonObject();
        rec.addProperty("allianceId", uid);
        JsonObject order = o.deepCopy();
        order.addProperty("recedeOrderTime", time);
        rec.add("order", order);
        return rec;
    }

    /**
     * The order as the store sees it: enableCancel 1 when it entered the order and it is still
     * undispatched, 2 when it entered it and it is not, 0 (reject rules) for the platform's.
     */
    private static JsonObject view(JsonObject o, long uid) {
        JsonObject v = o.deepCopy();
        v.addProperty("enableCancel", o.get("createId").getAsLong() != uid ? 0 : status(o) == 1 ? 1 : 2);
        return v;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
