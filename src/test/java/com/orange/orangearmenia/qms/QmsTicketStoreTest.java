/*
 * Checks that tickets saved through QMSTicketFileRepo come back from new repo instances over the
 * same app, and that DateUtil formats a row's date in the language stored in PrefsCacheManager.
 * The first test saves two tickets, changes one's delay and replaces the other with a finished
 * OldTicket. It then checks the active list, the history, a missing id and deletion.
 */
package com.orange.orangearmenia.qms;

import com.orange.orangearmenia.AppTestBase;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.qms.models.Branch;
import com.orange.orangearmenia.qms.models.MultilingualString;
import com.orange.orangearmenia.qms.models.NewTicket;
import com.orange.orangearmenia.qms.models.OldTicket;
import com.orange.orangearmenia.qms.models.Ticket;
import com.orange.orangearmenia.qms.repo.QMSTicketFileRepo;
import com.orange.orangearmenia.qms.utils.DateUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The device's store of queue tickets and the dates their rows show. */
public class QmsTicketStoreTest extends AppTestBase {

    /**
     * Number and pin follow the id: id 11 gives A011 and 4811, the values the first test expects.
     */
    private static Ticket booked(int id) throws Exception {
        return new NewTicket(new JSONObject().put("Id", id).put("Number", "A0" + id).put("Pin", "48" + id)
                .put("CreatedDate", "2026-12-17T09:30:00"));
    }

    @Test
    public void ticketsOutliveTheProcessWithTheirStateBranchAndDelay() throws Exception {
        // Runs each AsyncTask at once on the test thread, so anything the repo queues that way is
        // done before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        QMSTicketFileRepo repo = new QMSTicketFileRepo(app);
        Ticket a = booked(11);
        Branch branch = new Branch(new JSONObject().put("Id", 1).put("Latitude", 40.18).put("Longitude", 44.51));
        branch.setAddress(new MultilingualString(new JSONObject().put("am", "Աբովյան 12").put("en", "Abovyan 12")));
        a.setBranch(branch);
        repo.createTicket(a);
        repo.createTicket(booked(12));
        // The check below expects 09:30 plus 300 to be 09:35, so the delay counts seconds.
        a.updateDelay(300);
        repo.updateTicket(a);
        // Same id 12 with a finished status: the asserts expect it in the history, not in the
        // active list.
        repo.updateTicket(new OldTicket(new JSONObject().put("Id", 12).put("QueueTime", "2026-12-17T09:30:00")
                .put("CreatedDate", "2026-12-17T09:30:00").put("IsDeleted", false).put("TicketStatusId", 5).put("CheckIn", false)));

        QMSTicketFileRepo next = new QMSTicketFileRepo(app);
        List<Ticket> active = next.getActiveTickets();
        assertEquals(1, active.size());
        Ticket t = active.get(0);
        assertEquals("4811 A011 Abovyan 12", t.getPin() + " " + t.getNumber() + " " + t.getBranch().getAddress().getName("en"));
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 17, 9, 35).getTimeInMillis(), t.getTimeLeft());
        assertEquals(12, next.getHistoryTickets().get(0).getId());
        assertNull(next.getTicket(13));
        next.deleteTicket(11);
        assertTrue(new QMSTicketFileRepo(app).getActiveTickets().isEmpty());
    }

    @Test
    public void aRowsDateFollowsTheAppLanguage() {
        long t = new GregorianCalendar(2026, Calendar.DECEMBER, 17, 9, 30).getTimeInMillis();
        PrefsCacheManager.getInstance().putInCashe("lang", "en");
        assertEquals("Dec 17, 2026 - 09:30", DateUtil.getDateWithLocalization(t));
        // The hy locale writes its own month name, so only the rest of the string is compared.
        PrefsCacheManager.getInstance().putInCashe("lang", "hy");
        String hy = DateUtil.getDateWithLocalization(t);
        assertTrue(hy, hy.endsWith(" 17, 2026 - 09:30") && !hy.startsWith("Dec"));
    }
}
