/*
 * Robolectric tests of the queue ticket feature. A ticket is booked through the booking screen's
 * spinners and date and time pickers, then confirmed. It is then checked on its page, in the
 * active and history lists, through its reminder alarm and through a push delivered to the
 * messaging service. The helpers chain in order: reserve opens the booking screen as guest, book
 * fills and submits it, and ticketPage presses the confirmation's OK and reads the ticket from the
 * main activity's QMS repository. Server-side ticket state is read and changed through
 * QmsHandlers.tickets, and otherDeviceBooks posts to the QMS HTTP API directly to take a slot
 * before the app tries it.
 */
package com.orange.orangearmenia;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.adapters.ServiceCenterAdapter;
import com.orange.orangearmenia.fcm.UcomFirebaseMessagingService;
import com.orange.orangearmenia.fragments.OrangeShopItemFragment;
import com.orange.orangearmenia.fragments.OrangeShopsFragment;
import com.orange.orangearmenia.fragments.QMSConfirmTicketFragment;
import com.orange.orangearmenia.fragments.ReserveQueFragment;
import com.orange.orangearmenia.fragments.TicketInfoFragment;
import com.orange.orangearmenia.fragments.UcomActiveTicketFragment;
import com.orange.orangearmenia.fragments.UcomTicketHistoryFragment;
import com.orange.orangearmenia.models.Shop;
import com.orange.orangearmenia.models.ShopSection;
import com.orange.orangearmenia.qms.models.Ticket;
import com.orange.orangearmenia.utils.LocationKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

import am.orange.myorangearmenia.R;
import backend.QmsHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Queue tickets: booking, confirmation, the ticket's page, the active list and history, reminders, pushes. */
public class QmsJobsTest extends AppTestBase {

    /**
     * Starts at tomorrow, so the result is one to seven days ahead and never today. If today is
     * Tuesday, next(TUESDAY) gives the Tuesday a week later, so bookings stay in the future
     * whatever day the tests run.
     */
    private static LocalDate next(DayOfWeek day) {
        LocalDate d = LocalDate.now().plusDays(1);
        while (d.getDayOfWeek() != day) {
            d = d.plusDays(1);
        }
        return d;
    }

    /** Guest's home tile, the active list's New ticket button: the booking screen. */
    private void reserve() {
        guest();
        tap(R.id.home_qms);
        awaitPage(UcomActiveTicketFragment.class);
        tap(R.id.btn_new_ticket);
    }

    /** On the booking screen: a branch (unless one is chosen) and service (spinner positions), a day, a time; Create. */
    private void book(int branch, int service, LocalDate day, int hour) {
        View v = awaitPage(ReserveQueFragment.class).getView();
        Spinner branches = v.findViewById(R.id.sp_reserve_que_branch), services = v.findViewById(R.id.sp_reserve_que_service);
        // Waits until the branch spinner holds more than one entry. A branch of 0 leaves the
        // current selection alone, which the shop page path uses after it has already chosen a
        // branch.
        pump(() -> branches.getAdapter().getCount() > 1);
        if (branch > 0) {
            branches.setSelection(branch);
        }
        // The services fill in after a branch is chosen, so the wait needs index service to exist.
        // For example, service 2 waits for at least three entries.
        pump(() -> services.getAdapter().getCount() > service);
        services.setSelection(service);
        v.findViewById(R.id.et_reserve_que_date).performClick();
        DatePickerDialog date = (DatePickerDialog) dialog();
        // DatePickerDialog counts months from 0, so the LocalDate month is lowered by one.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(() -> !date.isShowing()); // the dialog reports the day through the main looper, before the time is picked
        v.findViewById(R.id.et_reserve_que_hour).performClick();
        TimePickerDialog time = (TimePickerDialog) dialog();
        // The minute is always 0, so every booking lands on the hour.
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait for Create to become enabled keeps the click from landing before the date and
        // time are taken.
        pump(() -> v.findViewById(R.id.btn_create_ticket).isEnabled());
        v.findViewById(R.id.btn_create_ticket).performClick();
    }

    /** Booked from the home tile; the confirmation's OK: the ticket's page. */
    private Ticket ticketPage(int service, DayOfWeek day, int hour) {
        reserve();
        book(1, service, next(day), hour);
        awaitPage(QMSConfirmTicketFragment.class).getView().findViewById(R.id.btn_success_ok).performClick();
        // The ticket page receives the ticket's id as its "ticketId" argument, and the Ticket is
        // read from the repository under that id.
        return ticket(awaitPage(TicketInfoFragment.class).getArguments().getInt("ticketId"));
    }

    private Ticket ticket(int id) {
        // The cast needs the current activity to be a MainActivity. A deleted ticket reads back as
        // null, which the delete test waits for.
        return ((MainActivity) current).getQMSRepo().getTicket(id);
    }

    /** Opens the last notification as the user's tap does, and returns the ticket page it leads to. */
    private TicketInfoFragment open(String title) throws Exception {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The newest notification is taken, and its title must match before its content intent is
        // fired the way a tap fires it.
        Notification n = all.get(all.size() - 1);
        assertEquals(title, shadowOf(n).getContentTitle());
        n.contentIntent.send();
        return awaitPage(TicketInfoFragment.class);
    }

    /** Another phone books a slot through the QMS API. */
    private static void otherDeviceBooks(int branch, int service, LocalDateTime at) throws Exception {
        // The Authorization reply carries a Token field, and the regex keeps its value. Because
        // ".*" before it is greedy, the last such field is the one kept.
        String auth = post("Authorization", null, "{\"DeviceId\":\"other-phone\",\"Language\":\"en-US\"}");
        String token = auth.replaceAll(".*\"Token\":\"([^\"]+)\".*", "$1");
        // LocalDateTime prints 12:00 without seconds, ending in "T12:00", so ":00" is added. The
        // reply must report EstimationResultStatus 1 for the booking to count as made.
        assertTrue(post("CreateTicket", token, "{\"BranchId\":" + branch + ",\"ServiceId\":" + service + ",\"Date\":\""
                + at + ":00\",\"Estimations\":null}").contains("\"EstimationResultStatus\":1"));
    }

    private static String post(String name, String token, String body) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST, and the bearer header is added only
        // when a token is given, as for CreateTicket. A reply status of 400 or more makes
        // getInputStream throw, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/en/api/qms/" + name).openConnection();
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void bookingFromTheHomeTileIsConfirmedAndOpensTheTicket() {
        reserve();
        book(1, 1, next(DayOfWeek.TUESDAY), 11);
        QMSConfirmTicketFragment confirm = awaitPage(QMSConfirmTicketFragment.class);
        Ticket t = ticket(confirm.getArguments().getInt("ticketId"));
        // The confirmation text joins the captions around the PIN and the chosen hour: success,
        // newline, guide1, the PIN, guide2, "11:00", guide3 and a newline.
        assertTrue(pageTexts(), pageTexts().startsWith(dictionary("CAPTION_qmsSuccess") + "\n" + dictionary("CAPTION_qmsguide1")
                + t.getPin() + dictionary("CAPTION_qmsguide2") + "11:00" + dictionary("CAPTION_qmsguide3") + "\n"));
        confirm.getView().findViewById(R.id.btn_success_ok).performClick();
        awaitPage(TicketInfoFragment.class);
        String page = pageTexts();
        assertTrue(page, page.contains(t.getNumber() + "\n") && page.contains(t.getPin() + "\n")
                && page.contains("Երևան, Աբովյան փ. 12\n") && page.contains("11:00"));
        // Ticket numbers are an "A" followed by three digits.
        assertTrue(t.getNumber(), t.getNumber().matches("A\\d{3}"));
        View v = page().getView();
        Rect shown = new Rect(), over = new Rect();
        // The number and PIN views must each be visible and must not overlap the delay or delete
        // button, which makes four pairs to check.
        for (int value : new int[] {R.id.tv_ticket_number, R.id.tv_ticket_pin}) {
            for (int button : new int[] {R.id.open_delay, R.id.delete_ticket}) {
                assertTrue(v.findViewById(value).getGlobalVisibleRect(shown) && v.findViewById(button).getGlobalVisibleRect(over));
                assertFalse(Rect.intersects(shown, over));
            }
        }
    }

    @Test
    public void bookingFromAShopPageTakesTheProposedTimeWhenTheSlotIsTaken() throws Exception {
        LocalDate day = next(DayOfWeek.WEDNESDAY);
        // Another device takes 12:00 on that day for branch 1 and service 2. The app's own 12:00
        // booking then meets the error dialog and the server's proposed time of 12:10.
        otherDeviceBooks(1, 2, day.atTime(12, 0));
        guest();
        menu(601);
        RecyclerView list = awaitPage(OrangeShopsFragment.class).getView().findViewById(R.id.listView);
        pump(() -> list.getChildCount() > 0);
        // The shop list mixes section rows with Shop rows, and the loop finds the first Shop of
        // branch 1.
        List<ShopSection> rows = ((ServiceCenterAdapter) list.getAdapter()).mData;
        int row = 0;
        while (!(rows.get(row) instanceof Shop) || ((Shop) rows.get(row)).getBranchId() != 1) {
            row++;
        }
        // RecyclerView binds a row only once it is on screen, so the row is scrolled to and the
        // test waits for its view holder before clicking.
        list.scrollToPosition(row);
        int r = row;
        pump(() -> list.findViewHolderForAdapterPosition(r) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        awaitPage(OrangeShopItemFragment.class);
        tap(R.id.qms_shop_open_reserve_ticket);
        // Branch 0 keeps the branch that the shop page chose.
        book(0, 2, day, 12);
        dialogWith(dictionary("CAPTION_qmsCreateTicketError"));
        click(R.id.posButton);
        View v = page().getView();
        // After OK, the hour field holds the proposed 12:10, and Create books that time as it
        // stands.
        assertEquals("12:10", texts(v.findViewById(R.id.et_reserve_que_hour)).trim());
        v.findViewById(R.id.btn_create_ticket).performClick();
        String confirmed = texts(awaitPage(QMSConfirmTicketFragment.class).getView());
        assertTrue(confirmed, confirmed.contains("12:10"));
    }

    @Test
    public void closedDaysAndHoursAreRefused() {
        reserve();
        // Sunday is refused as a closed day, and 20:00 on a Monday as a closed hour; each refusal
        // comes as a dialog.
        book(1, 1, next(DayOfWeek.SUNDAY), 11);
        dialogWith(dictionary("CAPTION_qmsNotWorkingDayError"));
        click(R.id.posButton);
        book(1, 1, next(DayOfWeek.MONDAY), 20);
        dialogWith(dictionary("CAPTION_qmsNotWorkingHourError"));
    }

    @Test
    public void ticketPageDelaysAndDeletesTheTicket() {
        Ticket t = ticketPage(2, DayOfWeek.THURSDAY, 15);
        tap(R.id.open_delay);
        ListView delays = dialog().findViewById(R.id.ticket_delay_listview_id);
        // the second row, bound to a recycled first row
        View row = delays.getAdapter().getView(1, delays.getAdapter().getView(0, null, delays), delays);
        // The delay row shows "10", two spaces and the minutes caption. Choosing it moves the
        // 15:00 ticket to 15:10, both on the page and on the server.
        assertEquals("10  " + dictionary("CAPTION_qmsDelayMinutes") + "\n", texts(row));
        row.findViewById(R.id.checkbox_ticket_delay).performClick();
        click(R.id.confirm_delay);
        dialogWith(dictionary("CAPTION_qmsTicketDelaySuccefully"));
        click(R.id.posButton);
        assertTrue(pageTexts(), pageTexts().contains("15:10"));
        assertEquals(LocalDateTime.of(next(DayOfWeek.THURSDAY), LocalTime.of(15, 10)), QmsHandlers.tickets.get(t.getId()).time);

        // Deleting must drop the ticket from the repository, mark the server's ticket deleted and
        // leave no alarm scheduled, so the ticket's reminder is gone too.
        tap(R.id.delete_ticket);
        dialogWith(dictionary("CAPTION_qmsAreYouWantToDeleteTit"));
        click(R.id.posButton);
        pump(() -> ticket(t.getId()) == null);
        assertTrue(QmsHandlers.tickets.get(t.getId()).deleted);
        assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void ticketPageDrawsTheRouteToTheBranch() {
        // The location permission and the GPS provider are set before booking, and the fix is
        // simulated only once the ticket page is open.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ticketPage(3, DayOfWeek.FRIDAY, 10);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.1776);
        here.setLongitude(44.5126);
        shadowOf(lm).simulateLocation(here);
        pump(() -> LocationKeeper.getInstance().getMyLocation() != null); // the route is fetched from the fix the app holds
        // Tapping the branch field shows the map frame, and walking mode asks for a route. The
        // first marker sits at latitude 40.1838, and the polyline starts at the simulated fix.
        tap(R.id.et_reserve_que_branch);
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.frame_map).getVisibility());
        tap(R.id.btn_walking_mode);
        GoogleMap map = map();
        pump(() -> !map.getPolylines().isEmpty());
        assertEquals(40.1838, map.getMarkers().get(0).getPosition().latitude, 1e-6);
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(40.1776, route.get(0).latitude, 1e-6);
        assertEquals(44.5160, route.get(route.size() - 1).longitude, 1e-6);
    }

    /** A row's branch address and service, in Armenian. */
    private static final String ROW = "\nԵրևան, Աբովյան փ. 12\nՎաճառք և SIM քարտեր\n";

    @Test
    public void theActiveListShowsTheTicketUntilItIsMissedThenTheHistoryDoes() {
        Ticket t = ticketPage(1, DayOfWeek.FRIDAY, 16);
        tap(R.id.action_back);
        awaitPage(UcomActiveTicketFragment.class);
        assertTrue(pageTexts(), pageTexts().startsWith(t.getPin() + "\n") && pageTexts().contains(ROW));
        // Setting the server's ticket time two hours back makes the ticket missed. The first visit
        // to history still shows only the empty text, and the status turns HISTORY only after the
        // active list is shown again.
        QmsHandlers.tickets.get(t.getId()).time = LocalDateTime.now().minusHours(2);
        tap(R.id.action_right_button);
        assertEquals(dictionary("CAPTION_qmsguide5") + "\n", texts(awaitPage(UcomTicketHistoryFragment.class).getView()));
        tap(R.id.action_back);
        awaitPage(UcomActiveTicketFragment.class);
        pump(() -> ticket(t.getId()).getStatus() == Ticket.TicketStatus.HISTORY);
        // With the ticket gone from it, the active list starts with the guide4 caption as its
        // empty text.
        assertTrue(pageTexts(), pageTexts().startsWith(dictionary("CAPTION_qmsguide4") + "\n"));
        tap(R.id.action_right_button);
        String history = texts(awaitPage(UcomTicketHistoryFragment.class).getView());
        assertTrue(history, history.startsWith(t.getPin() + "\n") && history.contains(ROW));
    }

    @Test
    public void theReminderBeforeTheTicketsTimeOpensTheTicket() throws Exception {
        Ticket t = ticketPage(1, DayOfWeek.MONDAY, 9);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The reminder for a 9:00 ticket is due at 8:55 local time, five minutes before it. Firing
        // its operation posts the notification, which opens the same ticket.
        assertEquals(next(DayOfWeek.MONDAY).atTime(8, 55).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                alarm.triggerAtTime);
        alarm.operation.send();
        pump(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertEquals(t.getId(), open(dictionary("CAPTION_Qms_localnotif")).getArguments().getInt("ticketId"));
    }

    /** The system delivers a push about the ticket to the app's messaging service; the user opens it. */
    private TicketInfoFragment push(Ticket t) throws Exception {
        // The extras carry the push's data fields, with TicketId as a string. startCommand(0, 1)
        // delivers the intent with no flags and start id 1, and the notification's title is the
        // alert text.
        Intent message = new Intent(app, UcomFirebaseMessagingService.class).putExtra("TicketId", String.valueOf(t.getId()))
                .putExtra("alert", "Your turn: " + t.getNumber()).putExtra("Status", "Called").putExtra("TicketNumber", t.getNumber());
        Robolectric.buildService(UcomFirebaseMessagingService.class, message).create().startCommand(0, 1);
        return open("Your turn: " + t.getNumber());
    }

    @Test
    public void aPushMessageShowsItsNotificationAndOpensTheTicket() throws Exception {
        Ticket t = ticketPage(2, DayOfWeek.TUESDAY, 17);
        assertEquals(t.getId(), push(t).getArguments().getInt("ticketId"));
    }

    @Test
    public void offlineTheTicketOpensWithoutASpinnerAndBookingRetriesAfterTheSettings() throws Exception {
        Ticket t = ticketPage(3, DayOfWeek.WEDNESDAY, 16);
        // The server property is pointed at port 1 of the local host, so the app's requests that
        // follow fail. The push still opens the ticket page, with exactly one connection dialog
        // showing.
        System.setProperty("myorange.server", "http://127.0.0.1:1");
        push(t);
        dialogWith(dictionary("WARNING_NO_CONNECTION_Title"));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        click(R.id.posButton);
        tap(R.id.action_back);
        awaitPage(UcomActiveTicketFragment.class);
        dialogWith(dictionary("WARNING_NO_CONNECTION_Title"));
        click(R.id.posButton);
        tap(R.id.btn_new_ticket);
        Spinner branches = awaitPage(ReserveQueFragment.class).getView().findViewById(R.id.sp_reserve_que_branch);
        dialogWith(dictionary("WARNING_NO_CONNECTION_Title"));
        // On the booking screen the negative button opens the system settings. Once the real
        // server address is back, a cancelled result from settings must make the screen retry and
        // load all four branches.
        click(R.id.negButton);
        pump(() -> !external.isEmpty() && Settings.ACTION_SETTINGS.equals(external.get(external.size() - 1).getAction()));
        System.setProperty("myorange.server", server.baseUrl());
        shadowOf(current).receiveResult(external.get(external.size() - 1), Activity.RESULT_CANCELED, null);
        pump(() -> branches.getAdapter().getCount() == 4);
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsRenewedWithoutSigningOut() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A stale token is stored before sign-in. The booking screen must still load its branches,
        // keep MainActivity running, and end up with a different token stored.
        prefs.edit().putString("qms_auth_token", "t-from-before").apply();
        signedIn("055123401");
        tap(R.id.home_qms);
        awaitPage(UcomActiveTicketFragment.class);
        tap(R.id.btn_new_ticket);
        Spinner branches = awaitPage(ReserveQueFragment.class).getView().findViewById(R.id.sp_reserve_que_branch);
        pump(() -> branches.getAdapter().getCount() == 4);
        assertTrue(current instanceof MainActivity && !current.isFinishing());
        assertFalse(prefs.getString("qms_auth_token", null).equals("t-from-before"));
    }
}
