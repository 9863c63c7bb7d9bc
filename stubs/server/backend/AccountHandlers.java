/*
 * Gives each known subscriber's state map its balance, bars and service switches from the accounts
 * records, then routes the billing calls to handlers that read and change that map. Every change
 * to a balance goes through debit, which locks the subscriber map, so a top-up is a debit of a
 * negative amount. Bundle ids are looked up in the shared ACTIVATE map when activate_bundle is
 * called, and other areas fill that map in their own register calls. The set of used card pins
 * lives only in this register call's closure.
 */
package backend;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static backend.Call.attr;
import static backend.Call.el;
import static backend.Call.esc;

/**
 * Backend stand-in for the account calls: the balance (new_balance), scratch-card recharge, money transfer, the
 * switchable services, extra time, bundle activation by id (activate_bundle, handed to the area that serves the
 * id) and the card-payment page that the config's payment_url names. Starting state from {@code accounts.txt};
 * state keys: balance (Integer, AMD), accumulators (kind to {current, initial}), validity_date, personal_balance,
 * and missed_call, voice_mail, clir ("1" on, "0" off, read by get_info in ServiceHandlers).
 */
final class AccountHandlers {

    /** Who activates a bundle id; each area adds its own ids in its register. */
    static final Map<String, BackendServer.Handler> ACTIVATE = new ConcurrentHashMap<>();
    private static final List<String> SERVICES = Arrays.asList("missed_call", "voice_mail", "clir");

    static void register(BackendServer s) {
        for (Map<String, Object> m : s.state.subscribers.values()) {
            Map<String, String> r = s.data.record("accounts", "msisdn", m.get("msisdn"));
            if (r == null) r = Map.of();
            m.put("balance", Integer.parseInt(r.getOrDefault("balance", "0")));
            Map<String, int[]> accumulators = new LinkedHashMap<>();
            // Each comma-separated entry reads kind:current:initial, as "minutes:240:1000"; an
            // entry with other than three parts, including the one an empty field gives, is
            // skipped.
            for (String a : r.getOrDefault("accumulators", "").split(",")) {
                String[] p = a.split(":");
                if (p.length == 3) {
                    accumulators.put(p[0], new int[]{Integer.parseInt(p[1]), Integer.parseInt(p[2])});
                }
            }
            m.put("accumulators", accumulators);
            for (String key : new String[]{"validity_date", "personal_balance"}) {
                if (r.containsKey(key)) {
                    m.put(key, r.get(key));
                }
            }
            List<String> on = Arrays.asList(r.getOrDefault("services", "").split(","));
            SERVICES.forEach(name -> m.put(name, on.contains(name) ? "1" : "0"));
        }
        s.data.records("extra_time").forEach(r -> ACTIVATE.put(r.get("id"), AccountHandlers::extraTime));
        Set<String> usedCards = ConcurrentHashMap.newKeySet();
        s.route("api4/billing.php:new_balance", AccountHandlers::balance);
        s.route("api4/billing.php:activate_scratch_card", c -> scratchCard(c, usedCards));
        s.route("api4/billing.php:money_transfer", AccountHandlers::transfer);
        SERVICES.forEach(name -> s.route("api4/billing.php:" + name, AccountHandlers::service));
        s.route("api4/billing.php:extra_bundles", AccountHandlers::extraBundles);
        s.route("api4/billing.php:activate_bundle", AccountHandlers::activate);
        s.route("pay", AccountHandlers::pay);
    }

    static int balance(Map<String, Object> s) {
        synchronized (s) {
            return (Integer) s.get("balance");
        }
    }

    /** Takes the amount from the balance (a negative amount adds); false, taking nothing, when it is short. */
    static boolean debit(Map<String, Object> s, int amd) {
        synchronized (s) {
            int balance = (Integer) s.get("balance");
            if (amd > balance) {
                return false;
            }
            s.put("balance", balance - amd);
            return true;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, int[]> accumulators(Map<String, Object> s) {
        return (Map<String, int[]>) s.get("accumulators");
    }

    private static Map<String, String> texts(Call c) {
        return c.server.data.map(c.lang() + "/account");
    }

    /** The balance, the tariff's name, the bars of what is left, and a bundle offer when one runs below a quarter. */
    private static void balance(Call c) throws IOException {
        Map<String, Object> s = c.subscriber();
        if (s == null) return;
        Map<String, String> t = texts(c);
        StringBuilder b = new StringBuilder(el("balance", balance(s)));
        for (String key : new String[]{"validity_date", "personal_balance", "current_tp_name"}) {
            if (s.containsKey(key)) {
                b.append(el(key, s.get(key)));
            }
        }
        String low = null;
        synchronized (s) {
            if (!accumulators(s).isEmpty()) {
                b.append("<accumlators>");
                for (Map.Entry<String, int[]> a : accumulators(s).entrySet()) {
                    int[] v = a.getValue();
                    b.append("<accumlator").append(attr("caption", t.get(a.getKey())))
                            .append(attr("unit", t.get(a.getKey() + "_unit"))).append(attr("current", v[0]))
                            .append(attr("initial", v[1]))
                            .append(attr("initial_string", String.format(Locale.ROOT, "%,d", v[1]).replace(',', ' ')))
                            .append("/>");
                    // v[0] * 4 < v[1] means less than a quarter is left: current 240 of initial
                    // 1000 gives 960 < 1000, so that bar's caption goes into the offer; only the
                    // first such bar is named.
                    if (low == null && v[0] * 4 < v[1]) {
                        low = t.get(a.getKey());
                    }
                }
                b.append("</accumlators>");
            }
        }
        if (low != null) {
            b.append("<bundle_to_activate").append(attr("button", t.get("offer_button")))
                    .append(attr("text", String.format(t.get("offer_text"), low))).append("/>");
        }
        c.xml(b.toString());
    }

    /** A card not yet used adds its amount to the balance. */
    private static void scratchCard(Call c, Set<String> usedCards) throws IOException {
        Map<String, Object> s = c.subscriber();
        if (s == null) return;
        String pin = String.valueOf(c.param("pin"));
        Map<String, String> card = c.server.data.record("scratch_cards", "pin", pin);
        if (card == null || !usedCards.add(pin)) {
            c.error(2, "Wrong or used card code");
            return;
        }
        debit(s, -Integer.parseInt(card.get("amount")));
        c.ok(el("balance", balance(s)));
    }

    /** Moves the amount from the sender's balance to another test subscriber's (number with its leading 0). */
    private static void transfer(Call c) throws IOException {
        Map<String, Object> s = c.subscriber();
        if (s == null) return;
        // One leading 0 is dropped so the number matches the state's keys: "0771" looks up "771".
        String to = String.valueOf(c.param("recipient_msisdn")).replaceFirst("^0", "");
        Map<String, Object> recipient = c.server.state.subscribers.get(to);
        int amount = c.intParam("amount", 0);
        if (recipient == null || recipient == s) {
            c.error(2, "Unknown recipient");
        } else if (amount <= 0 || !debit(s, amount)) {
            c.error(3, "Wrong amount or balance too low");
        } else {
            debit(recipient, -amount);
            c.xml(el("message", String.format(texts(c).get("transfer_done"), amount, to, balance(s))));
        }
    }

    /** Switches the service named by the method; missed-call alerts and voice mail exclude each other. */
    private static void service(Call c) throws IOException {
        Map<String, Object> s = c.subscriber();
        if (s == null) return;
        String name = c.param("method"), to = String.valueOf(c.param("switch"));
        if (!to.equals("on") && !to.equals("off")) {
            c.error(2, "Unknown switch");
            return;
        }
        synchronized (s) {
            s.put(name, to.equals("on") ? "1" : "0");
            if (to.equals("on") && !name.equals("clir")) {
                s.put(name.equals("missed_call") ? "voice_mail" : "missed_call", "0");
            }
        }
        c.ok("");
    }

    private static void extraBundles(Call c) throws IOException {
        if (c.subscriber() == null) return;
        StringBuilder b = new StringBuilder();
        for (Map<String, String> r : c.server.data.records("extra_time")) {
            b.append("<bundle").append(attr("Name", String.format(texts(c).get("extra_name"), r.get("minutes"))))
                    .append(attr("Price", r.get("price"))).append(attr("ServiceId", r.get("id"))).append("/>");
        }
        c.xml(b.toString());
    }

    private static void activate(Call c) throws IOException {
        BackendServer.Handler handler = ACTIVATE.get(String.valueOf(c.param("bundle_id")));
        if (handler == null) {
            c.error(2, "Unknown bundle");
        } else {
            handler.handle(c);
        }
    }

    /** Extra minutes, paid from the balance, added to the minutes left. */
    private static void extraTime(Call c) throws IOException {
        Map<String, Object> s = c.subscriber();
        if (s == null) return;
        Map<String, String> offer = c.server.data.record("extra_time", "id", c.param("bundle_id"));
        if (!debit(s, Integer.parseInt(offer.get("price")))) {
            c.error(3, "Balance too low");
            return;
        }
        int minutes = Integer.parseInt(offer.get("minutes"));
        synchronized (s) {
            accumulators(s).merge("minutes", new int[]{minutes, minutes}, (a, b) -> new int[]{a[0] + b[0], a[1] + b[1]});
        }
        c.ok(el("balance", balance(s)));
    }

    /**
     * The card-payment page (payment_url): a form for number, amount and card; posted, it adds the amount to the
     * number's balance.
     */
    private static void pay(Call c) throws IOException {
        Map<String, String> t = texts(c);
        String num = String.valueOf(c.param("num")).replaceFirst("^(374|0)", "");
        String page;
        if (c.exchange.getRequestMethod().equals("POST")) {
            Map<String, Object> s = c.server.state.subscribers.get(num);
            int amount = c.intParam("amount", 0);
            if (s == null || amount <= 0 || !String.valueOf(c.param("card")).matches("\\d{16}")) {
                page = esc(t.get("pay_error"));
            } else {
                debit(s, -amount);
                page = esc(String.format(t.get("pay_done"), amount, num));
            }
        } else {
            page = "<form method=\"post\" action=\"pay\"><input type=\"hidden\" name=\"lang\" value=\"" + c.lang()
                    + "\">" + field(t.get("pay_number"), "num", c.server.state.subscribers.containsKey(num) ? "0" + num : "")
                    + field(t.get("pay_amount"), "amount", "") + field(t.get("pay_card"), "card", "")
                    + "<button>" + esc(t.get("pay_button")) + "</button></form>";
        }
        c.reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(t.get("pay_title")) + "</title></head><body><h3>" + esc(t.get("pay_title")) + "</h3>" + page
                + "</body></html>");
    }

    private static String field(String label, String name, String value) {
        return "<p>" + esc(label) + "<br><input name=\"" + name + "\" value=\"" + esc(value) + "\"></p>";
    }
}
