// Stand-in for the app's backend: the paths of the old HTTP stack's screens (UrlUtil): file upload
// (multipart/form-data, as UploadUtil sends it), an order's sign-in (worker/task/updateTask) and the
// store's leave records (worker/leave/list, seeded from "leaves" in stubs/server/data.json).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Reply;

import static stubserver.BackendServer.CODE_FAIL;

final class OldStackRoutes {

    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private OldStackRoutes() {
    }

    static void register(BackendServer s) {
        for (JsonElement e : s.seed.getAsJsonArray("leaves")) {
            s.leaves.add(e.getAsJsonObject().deepCopy());
        }
        // Each file part is stored; the reply's data is the files' addresses, comma-separated.
        s.route("/upload/file", r -> {
            s.user(r);
            String body = new String(r.bytes, StandardCharsets.ISO_8859_1);
            int eol = body.indexOf("\r\n");
            List<String> addresses = new ArrayList<>();
            for (String part : eol < 0 ? new String[0] : ("\r\n" + body).split(Pattern.quote("\r\n" + body.substring(0, eol)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = FILENAME.matcher(head < 0 ? "" : part.substring(0, head));
                if (m.find()) {
                    String address = r.absolute("/upload/files/" + (s.uploads.size() + 1) + "-" + m.group(1));
                    s.uploads.put(address, part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1));
                    addresses.add(address);
                }
            }
            if (addresses.isEmpty()) {
                throw new Fail(CODE_FAIL, "请选择要上传的文件");
            }
            return new Reply(String.join(",", addresses), "上传成功");
        });
        // An order's sign-in: the store's order takes the status sent (4 未反馈 after 签到) and keeps the
        // place, position, time and photo addresses sent (the upload reply's data where the app
        // sends that whole reply).
        s.route("/worker/task/updateTask", r -> {
            String id = String.valueOf(s.user(r).get("id"));
            JsonObject sent = r.body.has("order") ? r.body.getAsJsonObject("order") : new JsonObject();
            JsonObject o = sent.has("orderNum") ? OrderRoutes.order(s, sent.get("orderNum").getAsString()) : null;
            if (o == null || !id.equals(o.get("allianceIds").getAsString())) {
                throw new Fail(CODE_FAIL, "订单不存在");
            }
            o.addProperty("orderStatus", sent.get("orderStatus").getAsInt());
            for (String k : new String[]{"signInAddress", "signInTime", "finishTime"}) {
                o.addProperty(k, r.str(k));
            }
            // where the sign-in was made, apart from the order's own position
            o.addProperty("signInLongitude", r.str("longitude"));
            o.addProperty("signInLatitude", r.str("latitude"));
            o.addProperty("beforePhoto", photos(r.str("beforePhoto")));
            o.addProperty("afterPhoto", photos(r.str("afterPhoto")));
            return new Reply(null, "签到成功");
        });
        s.route("/worker/leave/list", r -> {
            String id = String.valueOf(s.user(r).get("id"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject leave : s.leaves) {
                if (id.equals(leave.get("allianceId").getAsString())) {
                    mine.add(leave);
                }
            }
            return BackendServer.page(mine, r);
        });
    }

    /** Photo addresses as sent, or the data of an upload reply sent whole. */
    private static String photos(String sent) {
        try {
            JsonElement reply = JsonParser.parseString(sent);
            if (reply.isJsonObject() && reply.getAsJsonObject().has("data")) {
                return reply.getAsJsonObject().get("data").getAsString();
            }
        } catch (RuntimeException notJson) {
            // plain addresses
        }
        return sent;
    }
}
