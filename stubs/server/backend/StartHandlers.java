package backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static backend.Call.attr;
import static backend.Call.attrs;
import static backend.Call.el;
import static backend.Call.esc;

/**
 * Backend stand-in for the start flow's calls: config (page templates and dictionary), update check, SMS code,
 * login, and the content of the first screens (promos, tariff plans, recommended apps, their pictures).
 */
final class StartHandlers {

    private static final List<String> LANGS = Arrays.asList("en", "hy");
    private static final List<String> LOGIN_ATTRS = Arrays.asList("current_tp_type", "current_tp_name",
            "current_tp_id", "common_internet_service", "mtt", "has_int_minutes");

    static void register(BackendServer s) {
        s.route("api4:config_new", StartHandlers::config);
        s.route("api4:check_update", StartHandlers::checkUpdate);
        s.route("api4/sms.php", StartHandlers::sms);
        s.route("api4/login.php", StartHandlers::login);
        s.route("api4:promo", StartHandlers::promo);
        s.route("api4:tplans", StartHandlers::tariffPlans);
        s.route("api4:apps", StartHandlers::apps);
        s.route("img/*", StartHandlers::image);
    }

    private static void config(Call c) throws IOException {
        StringBuilder b = new StringBuilder("<page_templates>");
        for (String lang : LANGS) {
            b.append(el("news_page_android_" + lang, c.server.data.text(lang + "/news_page.html").trim()));
        }
        b.append("</page_templates><dictionary>");
        for (String lang : LANGS) {
            c.server.data.map(lang + "/dictionary").forEach((name, text) -> b.append("<element")
                    .append(attr("name", name)).append(attr("lang_iso", lang)).append('>').append(esc(text))
                    .append("</element>"));
        }
        c.xml(b.append("</dictionary>").toString());
    }

    /** An update is offered below the current version and forced below the minimum one. */
    private static void checkUpdate(Call c) throws IOException {
        Map<String, String> update = c.server.data.map("update");
        int version = c.intParam("applicationVersion", 0);
        if (version >= Integer.parseInt(update.get("current"))) {
            c.ok("");
        } else {
            int force = version < Integer.parseInt(update.get("minimum")) ? 1 : 0;
            c.ok("<update" + attr("force_update", force) + attr("url", update.get("url")) + ">"
                    + esc(c.server.data.map(c.lang() + "/update").get(force == 1 ? "forced" : "offered"))
                    + "</update>");
        }
    }

    /** Sends (logs) a one-time code to a subscriber's number. */
    private static void sms(Call c) throws IOException {
        String msisdn = String.valueOf(c.param("msisdn"));
        if (!msisdn.matches("\\d{8}") || !c.server.state.subscribers.containsKey(msisdn)) {
            c.error(1, "Invalid number");
            return;
        }
        String code = String.format("%04d", c.server.state.random.nextInt(10000));
        c.server.state.smsCodes.put(msisdn, code);
        System.out.println("[backend] SMS to 0" + msisdn + ": your verification code is " + code);
        c.ok("");
    }

    /**
     * A first login gives the code sent by SMS and binds the app's key; a later one gives the code and key bound
     * before. Either starts a session and answers the subscriber's attributes.
     */
    private static void login(Call c) throws IOException {
        String msisdn = c.param("msisdn"), code = c.param("code"), key = c.param("authKey");
        Map<String, Object> subscriber = msisdn == null ? null : c.server.state.subscribers.get(msisdn);
        if (subscriber == null || code == null || key == null || key.isEmpty()) {
            c.error(1, "Unknown subscriber");
            return;
        }
        if (code.equals(c.server.state.smsCodes.get(msisdn))) {
            c.server.state.smsCodes.remove(msisdn);
            subscriber.put("code", code);
            subscriber.put("authKey", key);
        } else if (!code.equals(subscriber.get("code")) || !key.equals(subscriber.get("authKey"))) {
            c.error(2, "Wrong verification code");
            return;
        }
        c.exchange.getResponseHeaders().set("Set-Cookie",
                "PHPSESSID=" + c.server.state.openSession(msisdn) + "; path=/");
        StringBuilder b = new StringBuilder("<ok");
        for (String name : LOGIN_ATTRS) {
            if (subscriber.containsKey(name)) {
                b.append(attr(name, subscriber.get(name)));
            }
        }
        b.append(">1</ok>");
        if (subscriber.containsKey("premier_card_number")) {
            b.append("<premier").append(attr("card_number", subscriber.get("premier_card_number")))
                    .append(attr("type", subscriber.get("premier_type")))
                    .append(attr("cardholder_name", subscriber.get("premier_cardholder_name")))
                    .append(attr("cardexpire_date", subscriber.get("premier_cardexpire_date")))
                    .append(">1</premier>");
        }
        c.xml(b.toString());
    }

    private static void promo(Call c) throws IOException {
        StringBuilder b = new StringBuilder("<promos>");
        c.server.data.records(c.lang() + "/promo").forEach(r -> b.append("<promo").append(attrs(r)).append("/>"));
        c.xml(b.append("</promos>").toString());
    }

    /**
     * Four groups, each a header record (group, title, mbb) followed by its plans (id, title, url); the mobile
     * broadband groups stay empty unless enable_mbb=1.
     */
    private static void tariffPlans(Call c) throws IOException {
        boolean mbb = "1".equals(c.param("enable_mbb"));
        StringBuilder b = new StringBuilder();
        String group = null;
        boolean show = true;
        for (Map<String, String> r : c.server.data.records(c.lang() + "/tplans")) {
            if (r.containsKey("group")) {
                if (group != null) {
                    b.append("</").append(group).append('>');
                }
                group = r.get("group");
                show = mbb || !"yes".equals(r.get("mbb"));
                b.append('<').append(group).append(attr("title", r.get("title"))).append('>');
            } else if (show) {
                b.append("<tariff_plan").append(attr("id", r.get("id"))).append('>')
                        .append(el("title", r.get("title"))).append(el("url", r.get("url"))).append("</tariff_plan>");
            }
        }
        c.xml(group == null ? "" : b.append("</").append(group).append('>').toString());
    }

    private static void apps(Call c) throws IOException {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> r : c.server.data.records(c.lang() + "/apps")) {
            b.append("<apps").append(attr("id", r.get("id"))).append('>');
            r.forEach((k, v) -> b.append(k.equals("id") ? "" : el(k, v)));
            b.append("</apps>");
        }
        c.xml(b.toString());
    }

    /** A picture the content names under {base}/img/: one solid colour, told apart by its name. */
    private static void image(Call c) throws IOException {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((c.path.hashCode() & 0xff) / 256f, 0.55f, 0.8f);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 320; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        c.reply(200, "image/png", png.toByteArray());
    }
}
