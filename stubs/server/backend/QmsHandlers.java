package backend;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in for the queue-ticket (QMS) API at {@code /{lang}/api/qms/{Name}}: a device authorizes with its
 * id and gets a token; branches and their services come from {@code data/qms.txt} (working hours per weekday, a
 * slot length per service); tickets are booked into free slots, delayed, deleted and reported as time passes.
 */
public final class QmsHandlers {

    /** A booked ticket: its slot, moved by delays. */
    public static final class Ticket {
        final int id, branch, service;
        final String device, number, pin;
        final LocalDateTime booked;
        public LocalDateTime time;
        long delay;
        public boolean deleted;

        Ticket(int id, int branch, int service, String device, String number, String pin, LocalDateTime time) {
            this.id = id;
            this.branch = branch;
            this.service = service;
            this.device = device;
            this.number = number;
            this.pin = pin;
            this.booked = this.time = time;
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final long MAX_DELAY = 30 * 60;
    /** token to device id. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** device id to its language and push token. */
    private static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** Tickets by id (tests let time pass by moving a ticket's slot). */
    public static final Map<Integer, Ticket> tickets = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(101);

    static void register(BackendServer s) {
        Map<String, BackendServer.Handler> calls = Map.of("Authorization", QmsHandlers::authorization,
                "ChangeLanguage", QmsHandlers::language, "PushNotification", QmsHandlers::push,
                "GetBranches", QmsHandlers::branches, "Service", QmsHandlers::services,
                "CreateTicket", QmsHandlers::create, "DeleteTicket", QmsHandlers::delete,
                "GetTicketHistory", QmsHandlers::history, "TicketDelay", QmsHandlers::delay);
        for (String lang : new String[]{"hy", "en", "ru"}) {
            calls.forEach((name, handler) -> s.route(lang + "/api/qms/" + name, handler));
        }
    }

    private static void authorization(Call c) throws IOException {
        String token = "t-" + Long.toHexString(c.server.state.random.nextLong());
        String device = field(c.body, "DeviceId");
        // A device without an id (an emulator) is known by its token alone.
        if (device == null || device.isEmpty()) {
            device = token;
        }
        tokens.put(token, device);
        devices.computeIfAbsent(device, d -> new ConcurrentHashMap<>())
                .put("language", Objects.requireNonNullElse(field(c.body, "Language"), ""));
        c.json("{\"Token\":" + q(token) + "}");
    }

    /** The device of the call's Bearer token, or null after answering HTTP 401. */
    private static String device(Call c) throws IOException {
        String auth = c.exchange.getRequestHeaders().getFirst("Authorization");
        String device = auth == null || !auth.startsWith("Bearer ") ? null : tokens.get(auth.substring(7));
        if (device == null) {
            c.exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer");
            c.reply(401, "text/plain; charset=utf-8", "no valid token");
        }
        return device;
    }

    private static void language(Call c) throws IOException {
        String device = device(c);
        if (device != null) {
            devices.get(device).put("language", Objects.requireNonNullElse(field(c.body, "Language"), ""));
            c.json("{}");
        }
    }

    private static void push(Call c) throws IOException {
        String device = device(c);
        if (device != null) {
            String token = field(c.body, "PushToken");
            if (token == null) {
                devices.get(device).remove("push");
            } else {
                devices.get(device).put("push", token);
            }
            c.json("{}");
        }
    }

    private static void branches(Call c) throws IOException {
        if (device(c) == null) {
            return;
        }
        StringBuilder b = new StringBuilder();
        for (Map<String, String> r : c.server.data.records("qms")) {
            if (r.containsKey("branch")) {
                b.append(b.length() == 0 ? "[" : ",").append("{\"Id\":").append(r.get("branch"))
                        .append(",\"Name\":").append(names(r, "name")).append(",\"Address\":")
                        .append(names(r, "address")).append(",\"Latitude\":").append(r.get("lat"))
                        .append(",\"Longitude\":").append(r.get("lng")).append('}');
            }
        }
        c.json(b.length() == 0 ? "[]" : b + "]");
    }

    private static void services(Call c) throws IOException {
        if (device(c) == null) {
            return;
        }
        Map<String, String> branch = record(c, "branch", c.intParam("branchId", 0));
        if (branch == null) {
            c.reply(404, "text/plain; charset=utf-8", "no such branch");
            return;
        }
        StringBuilder b = new StringBuilder();
        for (String id : branch.get("services").split(",")) {
            b.append(b.length() == 0 ? "" : ",").append("{\"Id\":").append(id).append(",\"ButtonText\":")
                    .append(names(record(c, "service", Integer.parseInt(id)), "name")).append('}');
        }
        c.json("{\"Buttons\":[" + b + "]}");
    }

    private static void create(Call c) throws IOException {
        String device = device(c);
        if (device == null) {
            return;
        }
        int branchId = Integer.parseInt(field(c.body, "BranchId")), serviceId = Integer.parseInt(field(c.body, "ServiceId"));
        Map<String, String> branch = record(c, "branch", branchId), service = record(c, "service", serviceId);
        if (branch == null || service == null || !("," + branch.get("services") + ",").contains("," + serviceId + ",")) {
            c.reply(404, "text/plain; charset=utf-8", "no such branch or service");
            return;
        }
        int minutes = Integer.parseInt(service.get("minutes"));
        LocalDateTime time = LocalDateTime.parse(field(c.body, "Date"), TIME).truncatedTo(ChronoUnit.MINUTES);
        LocalDateTime now = LocalDateTime.now();
        String[] hours = hours(branch, time.toLocalDate());
        if (time.isBefore(now)) {
            proposal(c, branch, serviceId, minutes, now.truncatedTo(ChronoUnit.MINUTES).plusMinutes(1));
        } else if (hours == null) {
            c.json("{\"EstimationResultStatus\":3}");
        } else if (time.toLocalTime().isBefore(LocalTime.parse(hours[0]))
                || time.plusMinutes(minutes).isAfter(close(time.toLocalDate(), hours))) {
            c.json("{\"EstimationResultStatus\":4}");
        } else if (taken(branchId, serviceId, minutes, time, null) != null) {
            proposal(c, branch, serviceId, minutes, time);
        } else {
            long sameDay = tickets.values().stream().filter(t -> t.branch == branchId && t.service == serviceId
                    && t.booked.toLocalDate().equals(time.toLocalDate())).count();
            Ticket t = new Ticket(nextId.getAndIncrement(), branchId, serviceId, device,
                    String.format("%s%03d", service.get("letter"), sameDay + 1),
                    String.format("%04d", c.server.state.random.nextInt(10000)), time);
            tickets.put(t.id, t);
            c.json("{\"EstimationResultStatus\":1,\"Ticket\":{\"Id\":" + t.id + ",\"Number\":" + q(t.number)
                    + ",\"Pin\":" + q(t.pin) + ",\"CreatedDate\":" + q(TIME.format(time)) + "},\"Estimations\":[]}");
        }
    }

    /** Slot taken (or gone): the first free slot of the service from the time on, in working hours. */
    private static void proposal(Call c, Map<String, String> branch, int serviceId, int minutes, LocalDateTime from)
            throws IOException {
        LocalDateTime t = from;
        for (int i = 0; i < 1000; i++) {
            String[] hours = hours(branch, t.toLocalDate());
            Ticket other;
            if (hours == null || t.plusMinutes(minutes).isAfter(close(t.toLocalDate(), hours))) {
                t = t.toLocalDate().plusDays(1).atStartOfDay();
            } else if (t.toLocalTime().isBefore(LocalTime.parse(hours[0]))) {
                t = t.toLocalDate().atTime(LocalTime.parse(hours[0]));
            } else if ((other = taken(Integer.parseInt(branch.get("branch")), serviceId, minutes, t, null)) != null) {
                t = other.time.plusMinutes(minutes);
            } else {
                c.json("{\"EstimationResultStatus\":2,\"Estimations\":[{\"Start\":" + q(TIME.format(t)) + "}]}");
                return;
            }
        }
        c.json("{\"EstimationResultStatus\":3}");
    }

    /** A live ticket of the branch's service whose slot overlaps the one at the time, other than the given one. */
    private static Ticket taken(int branch, int service, int minutes, LocalDateTime time, Ticket except) {
        return tickets.values().stream().filter(t -> t != except && !t.deleted && t.branch == branch
                && t.service == service && Math.abs(ChronoUnit.MINUTES.between(t.time, time)) < minutes)
                .findFirst().orElse(null);
    }

    private static void delete(Call c) throws IOException {
        String device = device(c);
        if (device != null) {
            Ticket t = tickets.get(c.intParam("ticketId", 0));
            boolean ok = t != null && t.device.equals(device) && !t.deleted && status(c, t) < 4;
            if (ok) {
                t.deleted = true;
            }
            c.reply(200, "text/plain; charset=utf-8", String.valueOf(ok));
        }
    }

    /** 1 delayed, 2 the branch closes before the new slot ends, 3 not allowed (not new, too much, slot taken). */
    private static void delay(Call c) throws IOException {
        String device = device(c);
        if (device == null) {
            return;
        }
        Ticket t = tickets.get(Integer.parseInt(field(c.body, "TicketId")));
        long seconds = Long.parseLong(field(c.body, "Delay"));
        int result = 3;
        if (t != null && t.device.equals(device) && !t.deleted && status(c, t) == 1 && t.delay + seconds <= MAX_DELAY) {
            int minutes = Integer.parseInt(record(c, "service", t.service).get("minutes"));
            LocalDateTime time = t.time.plusSeconds(seconds);
            if (time.plusMinutes(minutes).isAfter(close(time.toLocalDate(), hours(record(c, "branch", t.branch),
                    time.toLocalDate())))) {
                result = 2;
            } else if (taken(t.branch, t.service, minutes, time, t) == null) {
                t.time = time;
                t.delay += seconds;
                result = 1;
            }
        }
        c.reply(200, "text/plain; charset=utf-8", String.valueOf(result));
    }

    private static void history(Call c) throws IOException {
        String device = device(c);
        if (device == null) {
            return;
        }
        StringBuilder b = new StringBuilder();
        Matcher m = Pattern.compile("\"Id\"\\s*:\\s*(\\d+)").matcher(c.body);
        while (m.find()) {
            Ticket t = tickets.get(Integer.parseInt(m.group(1)));
            if (t != null && t.device.equals(device)) {
                int status = status(c, t);
                b.append(b.length() == 0 ? "" : ",").append("{\"Id\":").append(t.id).append(",\"QueueTime\":")
                        .append(q(TIME.format(t.time))).append(",\"CreatedDate\":").append(q(TIME.format(t.booked)))
                        .append(",\"IsDeleted\":").append(t.deleted).append(",\"TicketStatusId\":").append(status)
                        .append(",\"CheckIn\":false}");
            }
        }
        c.json("[" + b + "]");
    }

    /** 1 new (its slot is ahead), 2 being served (in its slot), 5 missed (the slot is over). */
    private static int status(Call c, Ticket t) {
        LocalDateTime now = LocalDateTime.now();
        int minutes = Integer.parseInt(record(c, "service", t.service).get("minutes"));
        return now.isBefore(t.time) ? 1 : now.isBefore(t.time.plusMinutes(minutes)) ? 2 : 5;
    }

    /** The opening and closing times ("09:00-18:00") of the branch on that day, null when closed. */
    private static String[] hours(Map<String, String> branch, LocalDate day) {
        String h = branch.get(day.getDayOfWeek().name().substring(0, 3).toLowerCase());
        return h == null || h.isEmpty() ? null : h.split("-");
    }

    private static LocalDateTime close(LocalDate day, String[] hours) {
        return hours == null ? day.atStartOfDay() : day.atTime(LocalTime.parse(hours[1]));
    }

    private static Map<String, String> record(Call c, String kind, int id) {
        return c.server.data.record("qms", kind, id);
    }

    /** A text in both languages, as the app reads it: a JSON string holding {"am":..,"en":..}. */
    private static String names(Map<String, String> r, String key) {
        return q("{\"am\":" + q(r.get(key + "_hy")) + ",\"en\":" + q(r.get(key + "_en")) + "}");
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A top-level value of a small JSON body: a string's text or a literal, null when absent or null. */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)").matcher(json);
        if (!m.find() || m.group(1).equals("null")) {
            return null;
        }
        return m.group(2) == null ? m.group(1) : m.group(2).replaceAll("\\\\(.)", "$1");
    }
}
