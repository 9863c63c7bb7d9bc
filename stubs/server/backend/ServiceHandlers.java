package backend;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;

import static backend.Call.attr;
import static backend.Call.attrs;
import static backend.Call.el;

/**
 * Backend stand-in for the service screens: bonus points and the bundles they buy, the ringback tone service and
 * its top tones, the on/off state of a service (get_info), international call rates, and the subscriber's service
 * language. Starting state per subscriber comes from {@code services.txt}; state keys: bonus_points, crbt,
 * service_lang.
 */
final class ServiceHandlers {

    static void register(BackendServer s) {
        s.route("api4/billing.php:bonuses", ServiceHandlers::bonuses);
        s.route("api4/billing.php:spend_bonus", ServiceHandlers::spendBonus);
        s.route("api4/billing.php:get_info", ServiceHandlers::info);
        s.route("api4/billing.php:top20crbt", ServiceHandlers::tones);
        s.route("api4/billing.php:crbt", ServiceHandlers::crbt);
        s.route("api4:new_int_calls", ServiceHandlers::intCalls);
        s.route("api4/billing.php:change_lang", ServiceHandlers::changeLang);
        s.route("iin/cs/unauthorized/listenx.frgm", ServiceHandlers::preview);
    }

    /** The session's subscriber with this area's state filled in on first use, or null after HTTP 401. */
    private static Map<String, Object> subscriber(Call c) throws IOException {
        Map<String, Object> s = c.subscriber();
        if (s != null) {
            synchronized (s) {
                if (!s.containsKey("bonus_points")) {
                    Map<String, String> start = c.server.data.record("services", "msisdn", s.get("msisdn"));
                    if (start == null) start = Map.of();
                    s.put("crbt", start.getOrDefault("crbt", "0"));
                    s.put("service_lang", start.getOrDefault("service_lang", "24"));
                    s.put("bonus_points", Integer.parseInt(start.getOrDefault("bonus_points", "0")));
                }
            }
        }
        return s;
    }

    private static void bonuses(Call c) throws IOException {
        Map<String, Object> s = subscriber(c);
        if (s == null) return;
        StringBuilder b = new StringBuilder(el("available_bonus_points", s.get("bonus_points")) + "<bonus_bundles>");
        for (Map<String, String> bundle : c.server.data.records(c.lang() + "/bonus_bundles")) {
            b.append("<bundle").append(attrs(bundle)).append("/>");
        }
        c.xml(b.append("</bonus_bundles>").toString());
    }

    /** Spends the bundle's cost from the points, when the bundle and its period exist and the points suffice. */
    private static void spendBonus(Call c) throws IOException {
        Map<String, Object> s = subscriber(c);
        if (s == null) return;
        Map<String, String> bundle = c.server.data.records("en/bonus_bundles").stream()
                .filter(r -> r.get("id").equals(c.param("bundle_id")) && r.get("period").equals(c.param("period")))
                .findFirst().orElse(null);
        if (bundle == null) {
            c.error(2, "No such bundle");
            return;
        }
        int cost = Integer.parseInt(bundle.get("bonusSum"));
        synchronized (s) {
            int points = (Integer) s.get("bonus_points");
            if (points < cost) {
                c.error(3, "Not enough bonus points");
                return;
            }
            s.put("bonus_points", points - cost);
        }
        c.ok(el("available_bonus_points", s.get("bonus_points")));
    }

    /** A service's state: the languages and the current one for "lang", else 1 (on) or 0 (off). */
    private static void info(Call c) throws IOException {
        Map<String, Object> s = subscriber(c);
        if (s == null) return;
        String service = String.valueOf(c.param("service"));
        if (!service.equals("lang")) {
            c.xml(el(service, s.getOrDefault(service, "0")));
            return;
        }
        StringBuilder b = new StringBuilder("<all_languages>");
        for (Map<String, String> lang : c.server.data.records(c.lang() + "/service_langs")) {
            b.append("<lang").append(attr("id", lang.get("id"))).append(attr("name", lang.get("name"))).append("/>");
        }
        c.xml(b.append("</all_languages>").append(el("current_lang", s.get("service_lang"))).toString());
    }

    private static void changeLang(Call c) throws IOException {
        Map<String, Object> s = subscriber(c);
        if (s == null) return;
        String id = String.valueOf(c.param("lang_id"));
        if (c.server.data.record("en/service_langs", "id", id) == null) {
            c.error(2, "No such language");
            return;
        }
        s.put("service_lang", id);
        c.ok("");
    }

    private static void tones(Call c) throws IOException {
        StringBuilder b = new StringBuilder("<tones>");
        c.server.data.records(c.lang() + "/tones").stream().limit(20)
                .forEach(tone -> b.append("<tone").append(attrs(tone)).append("/>"));
        c.xml(b.append("</tones>").toString());
    }

    /** A tone's preview: one second of 8-bit mono WAV, its pitch taken from the tone's place in the list. */
    private static void preview(Call c) throws IOException {
        List<Map<String, String>> tones = c.server.data.records("en/tones");
        int i = 0;
        while (i < tones.size() && !tones.get(i).get("PlayCode").equals(c.param("n"))) i++;
        if (i == tones.size()) {
            c.reply(404, "text/plain; charset=utf-8", "No such tone");
            return;
        }
        int rate = 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + rate).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + rate).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(rate);
        for (int k = 0; k < rate; k++) wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * (440 + 110 * i) * k / rate)));
        c.reply(200, "audio/wav", wav.array());
    }

    private static void crbt(Call c) throws IOException {
        Map<String, Object> s = subscriber(c);
        if (s == null) return;
        String to = String.valueOf(c.param("switch"));
        if (!to.equals("on") && !to.equals("off")) {
            c.error(2, "Unknown switch");
            return;
        }
        s.put("crbt", to.equals("on") ? "1" : "0");
        c.ok("");
    }

    private static void intCalls(Call c) throws IOException {
        StringBuilder b = new StringBuilder("<zone>");
        for (Map<String, String> country : c.server.data.records("int_calls")) {
            b.append("<country").append(attr("price", country.get("price"))).append('>')
                    .append(el("name_hy", country.get("name_hy"))).append(el("name_en", country.get("name_en")))
                    .append("</country>");
        }
        c.xml(b.append("</zone>").toString());
    }
}
