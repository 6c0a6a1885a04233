// Stand-in for the app's backend: a store's workers (list, add, edit). Each store account keeps its
// own workers in memory (BackendServer.workers); a worker added by a store waits for the platform's
// approval (approvalStatus 0 未审核) and has no skill level yet.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Reply;

import static stubserver.BackendServer.CODE_FAIL;

final class WorkerRoutes {

    /** What a store may set on its worker: the fields of the app's Worker body. */
    private static final String[] FIELDS = {"name", "sex", "telephone", "birthYear", "height", "weight",
            "idNumber", "nativePlace", "address", "cityCode", "latitude", "longitude", "healthCertificate",
            "criminalRecord", "pthLevel"};

    private WorkerRoutes() {
    }

    static void register(BackendServer s) {
        s.route("/alliance/business/worker/list", r -> {
            // newest first, so a worker just added is on the first page
            List<JsonObject> all = new ArrayList<>(s.workers(phone(s, r)));
            Collections.reverse(all);
            return BackendServer.page(all, r);
        });
        s.route("/alliance/business/worker/save", r -> {
            add(s, phone(s, r), editable(r.body));
            return new Reply(null, "添加成功");
        });
        s.route("/alliance/business/worker/update", r -> {
            String id = r.str("id");
            for (JsonObject w : s.workers(phone(s, r))) {
                if (w.get("id").getAsString().equals(id)) {
                    for (Map.Entry<String, JsonElement> e : editable(r.body).entrySet()) {
                        w.add(e.getKey(), e.getValue());
                    }
                    return new Reply(null, "修改成功");
                }
            }
            throw new Fail(CODE_FAIL, "工人不存在");
        });
    }

    /** Stores a new worker of the store with the given fields; id, approval, time and skill level default. */
    static JsonObject add(BackendServer s, String phone, JsonObject fields) {
        long id = 1;
        for (List<JsonObject> list : s.workers.values()) {
            for (JsonObject w : list) {
                id = Math.max(id, w.get("id").getAsLong() + 1);
            }
        }
        JsonObject w = new JsonObject();
        w.addProperty("id", id);
        w.addProperty("approvalStatus", 0);
        w.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        w.addProperty("skillLevel", "");
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            w.add(e.getKey(), e.getValue());
        }
        s.workers(phone).add(w);
        return w;
    }

    private static JsonObject editable(JsonObject body) {
        JsonObject out = new JsonObject();
        for (String f : FIELDS) {
            if (body.has(f)) {
                out.add(f, body.get(f));
            }
        }
        return out;
    }

    private static String phone(BackendServer s, BackendServer.Req r) {
        return (String) s.user(r).get("contactTelephoneNum");
    }
}
