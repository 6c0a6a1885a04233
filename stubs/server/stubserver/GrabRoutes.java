// Stand-in for the app's backend: the platform's grab pool and a store's grab. The pool is seeded from
// "grabOrders" in stubs/server/data.json, each beginTime given as days from the day the server starts
// and a clock time ("+1 09:00" = tomorrow 09:00), so the pool never goes stale. A grabbed order becomes
// the store's (allianceIds = the store's id) and OrderRoutes lists it with its orders.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Req;

import static stubserver.BackendServer.CODE_FAIL;

final class GrabRoutes {

    /** The order was taken by another store first (the app's Constant.CODE_GRAB_BY_OTHER). */
    static final int CODE_GRAB_BY_OTHER = 502;

    private GrabRoutes() {
    }

    static void register(BackendServer s) {
        for (JsonElement e : s.seed.getAsJsonArray("grabOrders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            String[] dayTime = o.get("beginTime").getAsString().split(" ");
            o.addProperty("beginTime", LocalDate.now().plusDays(Integer.parseInt(dayTime[0].replace("+", "")))
                    + " " + dayTime[1] + ":00");
            o.addProperty("createId", 0);
            s.grabPool.put(o.get("orderNum").getAsString(), o);
        }
        // The open orders of the store's city from beginTime on, soonest first, or with a point
        // (latitude/longitude) nearest first, then soonest. diaPlayGrab 1 leaves out the orders a store
        // took, displayTime 1 those whose time has passed; the app sends 0 for both.
        s.route("/alliance/business/order/grab/list", r -> {
            s.user(r);
            String city = r.str("cityCode");
            String from = r.str("beginTime");
            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : s.grabPool.values()) {
                String begin = o.get("beginTime").getAsString();
                if (o.get("cityCode").getAsString().equals(city)
                        && (from == null || begin.compareTo(from) >= 0)
                        && (r.integer("diaPlayGrab", 0) != 1 || !taken(o))
                        && (r.integer("displayTime", 0) != 1 || begin.compareTo(now) >= 0)) {
                    list.add(view(o, r));
                }
            }
            Comparator<JsonObject> soonest = Comparator.comparing(o -> o.get("beginTime").getAsString());
            if (r.str("latitude") == null || r.str("longitude") == null) {
                list.sort(soonest);
            } else {
                double lat = Double.parseDouble(r.str("latitude"));
                double lon = Double.parseDouble(r.str("longitude"));
                list.sort(Comparator.<JsonObject>comparingDouble(o -> metres(lat, lon,
                        o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble())).thenComparing(soonest));
            }
            return BackendServer.page(list, r);
        });
        s.route("/alliance/business/order/grab", r -> {
            Map<String, Object> store = s.user(r);
            JsonObject o = s.grabPool.get(r.str("orderNum"));
            if (o == null) {
                throw new Fail(CODE_FAIL, "订单不存在");
            }
            if (taken(o)) {
                throw new Fail(CODE_GRAB_BY_OTHER, "手慢了，订单已被其他加盟商抢走");
            }
            o.addProperty("allianceIds", Long.parseLong(String.valueOf(store.get("id"))));
            s.orders.put(o.get("orderNum").getAsString(), o);
            return new Reply(null, "抢单成功，请尽快派单");
        });
    }

    /** Open is status 1 with no store on it; anything else has been taken. */
    private static boolean taken(JsonObject o) {
        return o.get("orderStatus").getAsInt() != 1 || o.get("allianceIds").getAsLong() != 0;
    }

    /** Straight-line (great-circle) distance in metres. */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** A copy for a reply, its image path (a rejected store order may have none) made a URL on this server. */
    private static JsonObject view(JsonObject o, Req r) {
        JsonObject v = o.deepCopy();
        String image = v.has("fangxinImageTmp") ? v.get("fangxinImageTmp").getAsString() : "";
        v.addProperty("fangxinImageTmp", image.isEmpty() ? "" : r.absolute(image));
        return v;
    }
}
