/*
 * Lists the bundle catalogue by category and language, and on activation takes the bundle's price
 * from the balance and records what it gives, both as an active-bundle entry and in the
 * AccountHandlers bars. Active bundles start from the active_bundles records, each holding 100
 * minus its used percent of its amounts. Activation ids are put into AccountHandlers.ACTIVATE from
 * the English catalogue, while lookups at call time use the request's language.
 */
package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Call.attr;
import static backend.Call.el;

/**
 * Backend stand-in for the bundle catalogue (bundles, unlimited offers) and its activation, the
 * subscriber's active bundles and their consumption, and the current tariff plan.
 */
final class BundleHandlers {

    /** What a bundle gives, by its attribute names; Megabytes counts as MB. */
    private static final String[] AMOUNTS = {"MB", "Megabytes", "Min", "SMS", "MMS"};
    /** The balance screens' bar (AccountHandlers' accumulators) that an amount adds to. */
    private static final Map<String, String> BARS = Map.of("MB", "internet", "Min", "minutes", "SMS", "sms");

    static void register(BackendServer s) {
        for (String method : new String[]{"orange_bundles", "plus_bundles", "highspeed_bundles",
                "plus_internet_bundles", "monthly_bundles", "bmg_bundles", "voice_inet_bundles",
                "unlim_bundles"}) {
            s.route("api4/billing.php:" + method, BundleHandlers::list);
        }
        s.route("api4/billing.php:bundle_consuption", BundleHandlers::consumption);
        s.route("api4/billing.php:tariff_plans", BundleHandlers::tariffPlan);
        s.data.records("en/bundles").forEach(r -> AccountHandlers.ACTIVATE.put(r.get("ServiceId"), BundleHandlers::activate));
        for (Map<String, String> r : s.data.records("active_bundles")) {
            Map<String, Object> subscriber = s.state.subscribers.get(r.get("msisdn"));
            Map<String, String> bundle = find(s.data, "en", r.get("bundle"));
            if (subscriber != null && bundle != null) {
                active(subscriber).add(give(bundle, 100 - Integer.parseInt(r.get("used"))));
            }
        }
    }

    /** One category: the request's list parameter, or its method when it has none. */
    private static void list(Call c) throws IOException {
        String list = c.param("list") != null ? c.param("list") : c.param("method");
        StringBuilder b = new StringBuilder();
        for (Map<String, String> r : c.server.data.records(c.lang() + "/bundles")) {
            if (!list.equals(r.get("list"))) {
                continue;
            }
            b.append("<bundle");
            r.forEach((k, v) -> b.append(Character.isUpperCase(k.charAt(0)) ? attr(k, v) : ""));
            b.append('>');
            if (r.containsKey("data")) {
                for (String d : r.get("data").split(";")) {
                    String[] f = d.split("\\|");
                    b.append("<additional_data").append(attr("label", f[0])).append(attr("value", f[1]))
                            .append(attr("show", f[2])).append("/>");
                }
            }
            b.append("</bundle>");
        }
        c.xml(b.toString());
    }

    /**
     * Takes the bundle's price from the balance and adds what it gives to the active bundles and to the balance
     * screens' bars.
     */
    @SuppressWarnings("unchecked")
    private static void activate(Call c) throws IOException {
        Map<String, Object> s = c.subscriber();
        if (s == null) {
            return;
        }
        Map<String, String> bundle = find(c.server.data, c.lang(), c.param("bundle_id"));
        if (bundle == null) {
            c.error(1, "Unknown bundle");
        } else if (!AccountHandlers.debit(s, Integer.parseInt(bundle.get("Price")))) {
            c.error(2, "Not enough money on the balance");
        } else {
            Map<String, Object> given = give(bundle, 100);
            synchronized (s) {
                // given always holds id, so a size above 1 means the bundle gives some amount; one
                // that gives nothing is not listed as active.
                if (given.size() > 1) {
                    active(s).add(given);
                }
                Map<String, int[]> bars = (Map<String, int[]>) s.get("accumulators");
                given.forEach((k, v) -> {
                    if (BARS.containsKey(k)) {
                        bars.merge(BARS.get(k), new int[]{(Integer) v, (Integer) v},
                                (a, b) -> new int[]{a[0] + b[0], a[1] + b[1]});
                    }
                });
            }
            c.ok("");
        }
    }

    private static void consumption(Call c) throws IOException {
        Map<String, Object> s = c.subscriber();
        if (s == null) {
            return;
        }
        c.xml(accumulators(c, s) + el("current_tp_name", tariffName(c, s)));
    }

    /** The active bundles as accumulators, one per amount a bundle gives; "" when there are none. */
    private static String accumulators(Call c, Map<String, Object> s) {
        Map<String, String> units = c.server.data.map(c.lang() + "/bundle_units");
        StringBuilder b = new StringBuilder();
        synchronized (s) {
            for (Map<String, Object> a : active(s)) {
                Map<String, String> bundle = find(c.server.data, c.lang(), String.valueOf(a.get("id")));
                a.forEach((k, v) -> {
                    if (!k.equals("id")) {
                        String[] u = units.get(k).split("\\|");
                        int initial = Integer.parseInt(bundle.get(k.equals("MB") && !bundle.containsKey("MB") ? "Megabytes" : k));
                        b.append("<accumlator").append(attr("caption", u[0] + " (" + bundle.get("Name") + ")"))
                                .append(attr("unit", u[1])).append(attr("current", v)).append(attr("initial", initial))
                                .append(attr("initial_string", String.format(Locale.ROOT, "%,d", initial).replace(',', ' ')))
                                .append("/>");
                    }
                });
            }
        }
        return b.length() == 0 ? "" : "<accumlators>" + b + "</accumlators>";
    }

    /** The current plan, named as the tariff plan list names it in the request's language. */
    private static void tariffPlan(Call c) throws IOException {
        Map<String, Object> s = c.subscriber();
        if (s == null) {
            return;
        }
        c.xml("<current" + attr("tp", s.get("current_tp_id")) + attr("tp_name", tariffName(c, s)) + "/>");
    }

    private static String tariffName(Call c, Map<String, Object> s) {
        for (Map<String, String> r : c.server.data.records(c.lang() + "/tplans")) {
            if (!r.containsKey("group") && String.valueOf(s.get("current_tp_id")).equals(r.get("id"))) {
                return r.get("title");
            }
        }
        return String.valueOf(s.get("current_tp_name"));
    }

    private static Map<String, String> find(Data data, String lang, String serviceId) {
        return data.record(lang + "/bundles", "ServiceId", serviceId);
    }

    /** The bundle's id and the given share (percent) of each non-zero amount it gives. */
    private static Map<String, Object> give(Map<String, String> bundle, int percent) {
        Map<String, Object> given = new LinkedHashMap<>();
        given.put("id", Integer.valueOf(bundle.get("ServiceId")));
        for (String k : AMOUNTS) {
            int amount = bundle.containsKey(k) ? Integer.parseInt(bundle.get(k)) : 0;
            if (amount > 0) {
                // amount * percent / 100 rounds down in integer arithmetic: 500 MB at 30 percent
                // gives 150, and 7 SMS at 50 percent gives 3.
                given.put(k.equals("Megabytes") ? "MB" : k, amount * percent / 100);
            }
        }
        return given;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> active(Map<String, Object> s) {
        synchronized (s) {
            return (List<Map<String, Object>>) s.computeIfAbsent("active_bundles", k -> new ArrayList<>());
        }
    }
}
