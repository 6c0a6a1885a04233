// Stand-in for the app's backend: version info and banners (the assets host), the global config
// lists (cities, order types, payment types) and the files under /assets/ (banner PNGs drawn here,
// the update APK), all from the seed data in stubs/server/data.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

final class ConfigRoutes {

    private ConfigRoutes() {
    }

    static void register(BackendServer s) {
        s.route("/android/alliance/release/update", r -> {
            JsonObject v = s.version.deepCopy();
            if (v.has("url") && !v.get("url").isJsonNull()) {
                v.addProperty("url", r.absolute(v.get("url").getAsString()));
            }
            return v;
        });
        s.route("/android/images/alliance/bannerList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("imgUrl", r.absolute(b.get("imgUrl").getAsString()));
                list.add(b);
            }
            return list;
        });
        s.route("/app/user/config", r -> {
            JsonObject g = new JsonObject();
            g.add("cityCodeList", s.seed.get("cities").deepCopy());
            g.add("orderTypeList", s.seed.get("orderTypes").deepCopy());
            g.add("orderGeneralList", s.seed.get("orderGeneralTypes").deepCopy());
            g.add("paymentType", s.seed.get("paymentTypes").deepCopy());
            return g;
        });
        s.route("/app/user/city", r -> {
            JsonObject g = new JsonObject();
            g.add("cityCodeList", s.seed.get("cities").deepCopy());
            return g;
        });
    }

    /** Bytes of a file under /assets/ or /images/, or null: *.png is drawn from its name, *.apk is an empty archive. */
    static byte[] asset(String name) {
        if (name.endsWith(".apk")) {
            byte[] emptyZip = new byte[22];
            emptyZip[0] = 'P';
            emptyZip[1] = 'K';
            emptyZip[2] = 5;
            emptyZip[3] = 6;
            return emptyZip;
        }
        if (!name.endsWith(".png")) {
            return null;
        }
        // a 750x300 banner: two bands in colours taken from the name
        int h = name.hashCode();
        int c1 = 0xFF000000 | (h & 0xFFFFFF);
        int c2 = 0xFF000000 | (((h >>> 8) & 0xFFFFFF) ^ 0x808080);
        BufferedImage img = new BufferedImage(750, 300, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 750; x++) {
                img.setRGB(x, y, y < 200 ? c1 : c2);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
