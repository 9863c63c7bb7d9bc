package backend;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Backend stand-in: what it keeps while it runs: the subscribers (each a mutable map, first filled from
 * {@code subscribers.txt}; areas add their own keys such as balance, bundles, services, roaming, language, tickets),
 * the one-time codes sent by SMS, and the sessions of the {@code PHPSESSID} cookie.
 */
public class State {

    public final Map<String, Map<String, Object>> subscribers = new ConcurrentHashMap<>();
    /** msisdn to the one-time code last sent to it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** session id to msisdn. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();

    State(Data data) {
        for (Map<String, String> record : data.records("subscribers")) {
            subscribers.put(record.get("msisdn"), new ConcurrentHashMap<>(record));
        }
    }

    /** Starts a session for the subscriber, ending the earlier one, and returns its id. */
    public String openSession(String msisdn) {
        sessions.values().remove(msisdn);
        String id = new BigInteger(128, random).toString(16);
        sessions.put(id, msisdn);
        return id;
    }

    public Map<String, Object> bySession(String sessionId) {
        String msisdn = sessionId == null ? null : sessions.get(sessionId);
        return msisdn == null ? null : subscribers.get(msisdn);
    }
}
