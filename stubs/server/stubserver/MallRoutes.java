// Stand-in for the app's backend: the supplies mall (订货系统). Goods categories and goods from the
// seed data (stubs/server/data.json: goodsCategories, goods, goodsOrders); a saved order takes its
// goods from stock and is listed, with its items and total, to the store that placed it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Reply;

import static stubserver.BackendServer.CODE_FAIL;

/**
 * register copies the seeded categories, goods and orders into the server's lists, and four routes
 * then read or change them. The goods list joins each good to its category by numeric id. Saving
 * an order checks every line's count against stock before any stock is taken, so an order that
 * fails on a later line leaves stock unchanged; its total is the sum of the sent price times
 * count. Ids and counts are compared as longs through toLong.
 */
final class MallRoutes {

    /** Seed numbers stay as written (ids 101, prices 25.00). */
    private static final Gson SEED_GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL).create();

    private MallRoutes() {
    }

    static void register(BackendServer s) {
        s.goodsCategories.addAll(list(s.seed, "goodsCategories"));
        s.goods.addAll(list(s.seed, "goods"));
        s.goodsOrders.addAll(list(s.seed, "goodsOrders"));
        s.route("/goods/goods/category/list", r -> {
            s.user(r);
            return s.goodsCategories;
        });
        // goods grouped by category, in the categories' order, each with its category's name
        s.route("/goods/goods/list", r -> {
            s.user(r);
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> c : s.goodsCategories) {
                for (Map<String, Object> g : s.goods) {
                    if (toLong(g.get("categoryId")) == toLong(c.get("id"))) {
                        Map<String, Object> row = new LinkedHashMap<>(g);
                        row.put("categoryName", c.get("name"));
                        all.add(row);
                    }
                }
            }
            return BackendServer.page(all, r);
        });
        s.route("/goods/order/save", r -> {
            Map<String, Object> user = s.user(r);
            JsonObject order = r.body.getAsJsonObject("order");
            List<Map<String, Object>> items = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : r.body.getAsJsonArray("orderItems")) {
                JsonObject item = e.getAsJsonObject();
                Map<String, Object> g = goods(s, item.get("goodsId").getAsLong());
                long number = item.get("goodsNumber").getAsLong();
                if (number > toLong(g.get("stock"))) {
                    throw new Fail(CODE_FAIL, g.get("name") + "库存不足");
                }
                BigDecimal price = item.get("goodsPrice").getAsBigDecimal();
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("goodsId", g.get("id"));
                line.put("goodsName", g.get("name"));
                line.put("goodsNumber", number);
                line.put("goodsPrice", price);
                items.add(line);
                total = total.add(price.multiply(BigDecimal.valueOf(number)));
            }
            for (Map<String, Object> line : items) {
                Map<String, Object> g = goods(s, toLong(line.get("goodsId")));
                g.put("stock", toLong(g.get("stock")) - (long) line.get("goodsNumber"));
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", s.goodsOrders.size() + 1);
            o.put("storeId", user.get("id"));
            o.put("orderStatusDesc", "待发货");
            o.put("logisticsName", "");
            o.put("logisticsNumber", "");
            for (String k : new String[]{"orderContact", "orderTelephone", "orderAddress"}) {
                o.put(k, order.get(k).getAsString());
            }
            o.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            o.put("orderItems", items);
            o.put("totalPrice", total);
            s.goodsOrders.add(o);
            return new Reply(null, "订单提交成功");
        });
        // the store's own orders, newest first
        s.route("/goods/order/list", r -> {
            Object storeId = s.user(r).get("id");
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> o : s.goodsOrders) {
                if (String.valueOf(storeId).equals(String.valueOf(o.get("storeId")))) {
                    mine.add(0, o);
                }
            }
            return BackendServer.page(mine, r);
        });
    }

    private static Map<String, Object> goods(BackendServer s, long id) {
        for (Map<String, Object> g : s.goods) {
            if (toLong(g.get("id")) == id) {
                return g;
            }
        }
        throw new Fail(CODE_FAIL, "商品不存在");
    }

    private static long toLong(Object v) {
        return BackendServer.toDouble(v).longValue();
    }

    private static List<Map<String, Object>> list(JsonObject seed, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            out.add(SEED_GSON.<Map<String, Object>>fromJson(e, Map.class));
        }
        return out;
    }
}
