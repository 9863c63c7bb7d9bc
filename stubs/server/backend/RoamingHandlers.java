package backend;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.Call.attr;

/**
 * Backend stand-in for roaming and SMS subscriptions: the roaming zones with their countries and prices (JSON, from
 * {@code {en,hy}/roaming.txt}), switching roaming on and off (state key roaming, "1" on; its starting value comes
 * from {@code subscribers.txt}, its state is read back by get_info), and the SMS services by category (from
 * {@code {en,hy}/sms_services.txt}).
 */
final class RoamingHandlers {

    private static final Set<String> COUNTRY_KEYS = Set.of("zone", "name", "operator", "keywords");
    private static final Set<String> SERVICE_KEYS = Set.of("category", "price", "subcategory", "number");

    static void register(BackendServer s) {
        s.route("api4/roaming.php", RoamingHandlers::zones);
        s.route("api4/billing.php:roaming", RoamingHandlers::roaming);
        s.route("api4/sms_services.php", RoamingHandlers::smsServices);
    }

    /** Each zone with its countries; a country's other keys are its options, "title=value measurement". */
    private static void zones(Call c) throws IOException {
        List<Map<String, String>> records = c.server.data.records(c.lang() + "/roaming");
        c.json("{\"data\":[" + records.stream().filter(z -> !z.containsKey("name")).map(z -> zone(z, records))
                .collect(Collectors.joining(",")) + "]}");
    }

    private static String zone(Map<String, String> z, List<Map<String, String>> records) {
        String countries = records.stream().filter(r -> r.containsKey("name") && r.get("zone").equals(z.get("zone")))
                .map(RoamingHandlers::country).collect(Collectors.joining(","));
        return "{\"isPromo\":" + Integer.parseInt(z.get("isPromo")) + ",\"description\":" + q(z.get("description"))
                + ",\"footnote\":" + q(z.get("footnote")) + ",\"countries\":[" + countries + "]}";
    }

    private static String country(Map<String, String> r) {
        String options = r.entrySet().stream().filter(e -> !COUNTRY_KEYS.contains(e.getKey())).map(e -> {
            String[] p = e.getValue().split(" ", 2);
            return "{\"title\":" + q(e.getKey()) + ",\"value\":" + Double.parseDouble(p[0]) + ",\"measurement\":"
                    + q(p.length > 1 ? p[1] : "") + "}";
        }).collect(Collectors.joining(","));
        return "{\"name\":" + q(r.get("name")) + ",\"operator\":" + q(r.get("operator")) + ",\"keywords\":["
                + Stream.of(r.get("keywords").split(",")).map(RoamingHandlers::q).collect(Collectors.joining(","))
                + "],\"optionsList\":[" + options + "]}";
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void roaming(Call c) throws IOException {
        Map<String, Object> s = c.subscriber();
        if (s == null) return;
        String to = String.valueOf(c.param("switch"));
        if (!to.equals("on") && !to.equals("off")) {
            c.error(2, "Unknown switch");
            return;
        }
        s.put("roaming", to.equals("on") ? "1" : "0");
        c.ok("");
    }

    /** Categories, each with its subcategories; a record's other keys are the periods and their commands. */
    private static void smsServices(Call c) throws IOException {
        Map<String, StringBuilder> categories = new LinkedHashMap<>();
        for (Map<String, String> r : c.server.data.records(c.lang() + "/sms_services")) {
            StringBuilder b = categories.computeIfAbsent(r.get("category"), t -> new StringBuilder("<category"
                    + attr("title", t) + attr("price", r.get("price")) + ">"));
            b.append("<subcategory").append(attr("title", r.get("subcategory"))).append('>');
            r.forEach((period, command) -> {
                if (!SERVICE_KEYS.contains(period)) {
                    b.append("<service").append(attr("sms_period", period)).append(attr("sms_short_number", r.get("number")))
                            .append(attr("command", command)).append("/>");
                }
            });
            b.append("</subcategory>");
        }
        c.xml(categories.values().stream().map(b -> b + "</category>").collect(Collectors.joining()));
    }
}
