// Stand-in for the app's backend: the paths of the main screen's tabs. The promotion right
// (isCommission, by the store's level), the store's score and its history, and the platform's nanny
// (家政) orders with their filters. Seed data in stubs/server/data.json: commissionLevels, scores,
// nannyOrders. The orders a store gave back are OrderRoutes'.
package stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;

import static stubserver.BackendServer.CODE_FAIL;

final class MainTabRoutes {

    private MainTabRoutes() {
    }

    static void register(BackendServer s) {
        List<String> commissionLevels = new ArrayList<>();
        s.seed.getAsJsonArray("commissionLevels").forEach(e -> commissionLevels.add(e.getAsString()));
        List<Map<String, Object>> scores = records(s, "scores");
        List<Map<String, Object>> nannyOrders = records(s, "nannyOrders");

        s.route("/alliance/business/worker/isCommission", r -> {
            if (!commissionLevels.contains(String.valueOf(s.user(r).get("storeLevelName")))) {
                throw new Fail(CODE_FAIL, "暂无推广权限");
            }
            return null;
        });
        s.route("/membershipScore/userScore", r -> {
            int total = 0;
            for (Map<String, Object> e : ofStore(scores, s.user(r))) {
                total += ((Number) e.get("score")).intValue();
            }
            return total;
        });
        // newest first; addReduce: 1 a gain, 2 a loss, 0 no change
        s.route("/membershipScore/userScoreDetail", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> e : newestFirst(ofStore(scores, s.user(r)), "createDate")) {
                int score = ((Number) e.get("score")).intValue();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("createDate", e.get("createDate"));
                row.put("addReduce", score > 0 ? 1 : score < 0 ? 2 : 0);
                row.put("remark", e.get("remark"));
                list.add(row);
            }
            return BackendServer.page(list, r);
        });
        s.route("/house/keep/order/list", r -> {
            s.user(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> o : nannyOrders) {
                if (matches(o, r)) list.add(o);
            }
            return BackendServer.page(newestFirst(list, "createTime"), r);
        });
    }

    /** workCityCode and jobType are equal; workerSalaryStart: the order pays at least that much; queryField: in title, address or contact. */
    private static boolean matches(Map<String, Object> o, Req r) {
        String city = r.str("workCityCode");
        String jobType = r.str("jobType");
        String query = r.str("queryField");
        int salary = r.integer("workerSalaryStart", 0);
        if (city != null && !city.equals(o.get("workCityCode"))) return false;
        if (jobType != null && !jobType.equals(o.get("jobType"))) return false;
        if (salary > 0 && topPay(o) < salary) return false;
        return query == null || (o.get("orderTitle") + " " + o.get("workAddress") + " " + o.get("contactName")).contains(query);
    }

    private static double topPay(Map<String, Object> o) {
        double top = 0;
        for (String k : new String[]{"workerSalaryStart", "workerSalaryEnd", "workMoney"}) {
            top = Math.max(top, BackendServer.toDouble(o.get(k)));
        }
        return top;
    }

    private static List<Map<String, Object>> records(BackendServer s, String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray(key)) {
            list.add(BackendServer.GSON.<Map<String, Object>>fromJson(e, Map.class));
        }
        return list;
    }

    private static List<Map<String, Object>> ofStore(List<Map<String, Object>> all, Map<String, Object> account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : all) {
            if (String.valueOf(account.get("id")).equals(e.get("storeId"))) list.add(e);
        }
        return list;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list, String timeKey) {
        list.sort(Comparator.comparing((Map<String, Object> e) -> String.valueOf(e.get(timeKey))).reversed());
        return list;
    }
}
