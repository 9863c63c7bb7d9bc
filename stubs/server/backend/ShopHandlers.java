package backend;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import static backend.Call.attrs;

/**
 * Backend stand-in for the shop locator (service centres, data/{en,hy}/shops.txt), the directions service the
 * shop and queue-ticket maps ask for a route, and the FAQ page of the Contact item (data/{en,hy}/faq.html).
 */
final class ShopHandlers {

    /** Steps of a computed route per leg. */
    private static final int STEPS = 3;

    static void register(BackendServer s) {
        s.route("api4:shops", ShopHandlers::shops);
        s.route("maps/api/directions/xml", ShopHandlers::directions);
        s.route("faq/*", ShopHandlers::faq);
    }

    private static void shops(Call c) throws IOException {
        StringBuilder b = new StringBuilder("<shops>");
        for (Map<String, String> shop : c.server.data.records(c.lang() + "/shops")) {
            b.append("<shop").append(attrs(shop)).append("/>");
        }
        c.xml(b.append("</shops>").toString());
    }

    /**
     * A route from origin to destination: walking goes straight, driving first along the meridian, then along the
     * parallel; each leg in a few equal steps.
     */
    private static void directions(Call c) throws IOException {
        double[] from = point(c.param("origin"));
        double[] to = point(c.param("destination"));
        if (from == null || to == null) {
            c.reply(200, "text/xml; charset=utf-8", "<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>");
            return;
        }
        StringBuilder b = new StringBuilder("<DirectionsResponse><status>OK</status><route><leg>");
        if ("walking".equals(c.param("mode"))) {
            steps(b, from, to);
        } else {
            double[] corner = {to[0], from[1]};
            steps(b, from, corner);
            steps(b, corner, to);
        }
        c.reply(200, "text/xml; charset=utf-8", b.append("</leg></route></DirectionsResponse>").toString());
    }

    private static void steps(StringBuilder b, double[] from, double[] to) {
        for (int i = 0; i < STEPS; i++) {
            b.append("<step>").append(location("start_location", from, to, i)).append(location("end_location", from, to, i + 1))
                    .append("</step>");
        }
    }

    private static String location(String name, double[] from, double[] to, int step) {
        double f = (double) step / STEPS;
        return String.format(Locale.US, "<%s><lat>%.6f</lat><lng>%.6f</lng></%1$s>", name,
                from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f);
    }

    /** "LAT,LNG" as two numbers, null when it is not that. */
    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** /faq/en or /faq/hy. */
    private static void faq(Call c) throws IOException {
        String lang = c.path.endsWith("/en") ? "en" : "hy";
        c.reply(200, "text/html; charset=utf-8", c.server.data.text(lang + "/faq.html"));
    }
}
