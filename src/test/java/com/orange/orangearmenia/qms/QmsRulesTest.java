/*
 * Exercises QMSService, the queue service's reply parsers and DateUtil without a device or
 * network. The service's executor field is replaced by a lambda that only records each request and
 * its listener, so a test replies by hand through answers at the same index as the request in
 * sent. Provider stands in for the authorization store, keeping the token and language in fields.
 * The reply tests build JSON text, pass it to a response constructor and check the parsed objects
 * and error codes.
 */
package com.orange.orangearmenia.qms;

import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.models.MultilingualString;
import com.orange.orangearmenia.qms.models.OldTicket;
import com.orange.orangearmenia.qms.models.Ticket;
import com.orange.orangearmenia.qms.requests.QMSAuthorizationRequest;
import com.orange.orangearmenia.qms.requests.QMSChangeLanguageRequest;
import com.orange.orangearmenia.qms.requests.QMSDeleteTicketRequest;
import com.orange.orangearmenia.qms.requests.QMSRequest;
import com.orange.orangearmenia.qms.responses.QMSAuthResponse;
import com.orange.orangearmenia.qms.responses.QMSBranchResponse;
import com.orange.orangearmenia.qms.responses.QMSDeleteTicketResponse;
import com.orange.orangearmenia.qms.responses.QMSGetTicketHistoryResponse;
import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.qms.responses.QMSServiceResponse;
import com.orange.orangearmenia.qms.responses.QMSTicketDelayResponse;
import com.orange.orangearmenia.qms.utils.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The queue service's replies, its authorization queue and the ticket's times, without a device. */
public class QmsRulesTest {
    private final List<QMSRequest> sent = new ArrayList<>();
    private final List<QMSRequestExecutorListener> answers = new ArrayList<>();
    private final Provider provider = new Provider();
    /**
     * Built with ReflectionHelpers, so each test gets its own instance without going through the
     * app.
     */
    private final QMSService service = ReflectionHelpers.callConstructor(QMSService.class);

    {
        // JUnit builds a new test object per test, so every test starts with empty lists and a
        // fresh executor; sent.get(i) is always answered through answers.get(i).
        ReflectionHelpers.setField(service, "executor", (QMSRequestExecutor) (r, l) -> {
            sent.add(r);
            answers.add(l);
        });
        service.setQmsAuthorizationProvider(provider);
        service.setDeviceID("device-1");
    }

    /** Keeps the token and language in memory, as the app's provider keeps them in its preferences. */
    private static class Provider implements QMSAuthProvider {
        /**
         * With no token the provider is not authorized; the language starts as "hy-AM".
         */
        String token, language = "hy-AM";
        boolean invalid;

        public void setAuth(QMSAuthResponse r) {
            token = r.getToken();
            // Only a null token counts as invalid; an empty string is stored as it is.
            invalid = token == null;
        }

        public boolean isAuthorized() {
            return token != null && !invalid;
        }

        /**
         * The token is kept, but isAuthorized returns false until setAuth is called again.
         */
        public void invalidateAuth() {
            invalid = true;
        }

        public String getAuth() {
            return token;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getLaguage() {
            return language;
        }
    }

    /**
     * The listener logs "1 deleted" or "1 error 10" style lines, so one list shows the outcome of
     * both requests in order.
     */
    private QMSRequest delete(int id, List<String> results) {
        QMSRequest r = new QMSDeleteTicketRequest(id);
        r.setResponseListener(new QMSRequest.QMSResponseListener() {
            public void onSuccess(QMSResponse response) {
                results.add(id + " deleted");
            }

            public void onError(QMSError error) {
                results.add(id + " error " + error.getCode());
            }
        });
        return r;
    }

    @Test
    public void requestsWithoutATokenWaitForOneAuthorizationThenGoOrFailTogether() {
        List<String> results = new ArrayList<>();
        QMSRequest first = delete(1, results), second = delete(2, results);
        service.sendRequest(first);
        service.sendRequest(second);
        // Two requests without a token lead to a single authorization request, and both wait for
        // it.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0) instanceof QMSAuthorizationRequest);
        answers.get(0).onResponse("{\"Token\":\"t-1\"}");
        // Once the token comes, both waiting requests go out in their original order with a
        // "Bearer" header.
        assertEquals(Arrays.asList(first, second), sent.subList(1, 3));
        assertEquals("Bearer t-1", second.getHeaders().get("Authorization"));
        // The server no longer knows the token (HTTP 401): the first waits for a new one, which comes without a token.
        answers.get(1).onError(new QMSError(41));
        // The refused first request causes a new authorization request at index 3.
        assertTrue(sent.get(3) instanceof QMSAuthorizationRequest);
        // The new reply holds an empty token: the waiting first request fails with code 10, while
        // the second, answered "true", is deleted.
        answers.get(3).onResponse("{\"Token\":\"\"}");
        answers.get(2).onResponse("true");
        assertEquals(Arrays.asList("1 error 10", "2 deleted"), results);
    }

    @Test
    public void aLanguageChangeIsSentOnlyWhenItChangesAndATokenIsHeld() {
        // Without a token the new language is only stored in the provider and nothing is sent.
        service.setLanguage("en-US");
        assertEquals("en-US", provider.language);
        assertTrue(sent.isEmpty());
        provider.token = "t-1";
        // With a token, the same language sends nothing; a different one sends a change request.
        service.setLanguage("en-US");
        assertTrue(sent.isEmpty());
        service.setLanguage("hy-AM");
        assertTrue(sent.get(0) instanceof QMSChangeLanguageRequest);
    }

    /**
     * Both times are the same fixed value, so the status fields alone decide each ticket's state.
     */
    private static JSONObject ticket(int id, boolean deleted, int status, boolean checkIn) throws Exception {
        return new JSONObject().put("Id", id).put("QueueTime", "2026-12-17T09:30:00").put("CreatedDate", "2026-12-17T09:30:00")
                .put("IsDeleted", deleted).put("TicketStatusId", status).put("CheckIn", checkIn);
    }

    @Test
    public void historyGivesEachTicketItsStateAndABadEntryEndsTheList() throws Exception {
        // The sixth entry has only an Id, so it cannot be read: parsing stops there, five tickets
        // are kept and the reply's error is code 10.
        JSONArray reply = new JSONArray().put(ticket(1, true, 1, true)).put(ticket(2, false, Ticket.IS_FINISHED, false))
                .put(ticket(3, false, Ticket.IS_NEW, true)).put(ticket(4, false, Ticket.IS_NEW, false))
                .put(ticket(5, false, 2, false)).put(new JSONObject().put("Id", 6));
        QMSGetTicketHistoryResponse r = new QMSGetTicketHistoryResponse(reply.toString());
        List<Ticket.TicketStatus> states = new ArrayList<>();
        for (Ticket t : r.getTickets()) {
            states.add(t.getStatus());
        }
        // A deleted ticket goes to HISTORY whatever its status, as does a finished one; a new
        // ticket with check-in is INPROGRESS and without it NEW, and status 2 gives INPROGRESS.
        assertEquals(Arrays.asList(Ticket.TicketStatus.HISTORY, Ticket.TicketStatus.HISTORY, Ticket.TicketStatus.INPROGRESS,
                Ticket.TicketStatus.NEW, Ticket.TicketStatus.INPROGRESS), states);
        // Ticket 4 (new) can be delayed and ticket 5 (in progress) cannot.
        assertTrue(r.getTickets().get(3).canDelay() && !r.getTickets().get(4).canDelay());
        assertEquals(10, r.getError().getCode());
    }

    @Test
    public void namesAreJsonOrPlainTextAndUnreadableRepliesAreError10() throws Exception {
        String name = new JSONObject().put("am", "Կենտրոն").put("ru", "Центр").put("en", "Centre").toString();
        JSONArray reply = new JSONArray()
                .put(new JSONObject().put("Id", 1).put("Latitude", 40.18).put("Longitude", 44.51).put("Name", name).put("Address", "Abovyan 12"))
                .put(new JSONObject().put("Id", 2).put("Latitude", 40.2).put("Longitude", 44.5).put("Name", "No address"));
        QMSBranchResponse branches = new QMSBranchResponse(reply.toString());
        assertEquals(1, branches.getBranches().size());
        MultilingualString n = branches.getBranches().get(0).getName(), a = branches.getBranches().get(0).getAddress();
        // A JSON name gives "en" from its "en" key, while "hy" and "ru" both give the "am" value;
        // a plain-text address gives the same text for every language.
        assertEquals(Arrays.asList("Centre", "Կենտրոն", "Կենտրոն", "Abovyan 12", "Abovyan 12"),
                Arrays.asList(n.getName("en"), n.getName("hy"), n.getName("ru"), a.getName("en"), a.getName("hy")));
        assertEquals(10, branches.getError().getCode());

        // Services are read from the "Buttons" array of an object; a bare array is unreadable and
        // gives code 10.
        QMSServiceResponse services = new QMSServiceResponse("{\"Buttons\":[{\"Id\":3,\"ButtonText\":\"Sales\"}]}");
        assertNull(services.getError());
        assertEquals("Sales", services.getServices().get(0).getName().getName("en"));
        assertEquals(10, new QMSServiceResponse("[]").getError().getCode());
    }

    @Test
    public void deleteAndDelayRepliesGiveTheirErrorCodes() {
        // Delete "false" gives 12; delay "1" succeeds, "2" gives 15 and "3" gives 16.
        assertEquals(12, new QMSDeleteTicketResponse("false").getError().getCode());
        assertNull(new QMSTicketDelayResponse("1").getError());
        assertEquals(15, new QMSTicketDelayResponse("2").getError().getCode());
        assertEquals(16, new QMSTicketDelayResponse("3").getError().getCode());
    }

    @Test
    public void timeLeftIsWholeHoursAndMinutesNeverNegativeAndNoReminderWithinSixMinutes() throws Exception {
        long now = System.currentTimeMillis();
        // 150 minutes 30 seconds shows as "02 : 30" with seconds dropped; 30 hours shows as "30 :
        // 00", since hours are not wrapped at 24; a time in the past shows "00 : 00".
        assertEquals("02 : 30", DateUtil.getTimeLeft(now + (150 * 60 + 30) * 1000L));
        assertEquals("30 : 00", DateUtil.getTimeLeft(now + (30 * 3600 + 30) * 1000L));
        assertEquals("00 : 00", DateUtil.getTimeLeft(now - 90 * 60 * 1000L));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The time is written five minutes ahead in the service's own format; that is within six
        // minutes, so no reminder is offered.
        Ticket soon = new OldTicket(ticket(7, false, 1, false).put("CreatedDate", f.format(new Date(now + 5 * 60 * 1000))));
        assertFalse(soon.canNotify());
    }
}
