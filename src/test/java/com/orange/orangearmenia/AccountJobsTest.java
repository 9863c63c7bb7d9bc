/*
 * Robolectric tests that drive the account screens end to end. Each test signs in as a subscriber,
 * opens a page by tapping or through a menu id, fills fields, clicks buttons and answers the
 * message dialogs that follow. The checks compare shown texts and dialog messages with dictionary
 * strings and the "hy/account" text map. They also read subscriber records from the test server to
 * confirm that balances and service flags really changed. Most actions raise a confirmation dialog
 * and then a result dialog, so answer must be called in that order after each click.
 */
package com.orange.orangearmenia;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.orange.orangearmenia.fragments.NewOrangeBalanceFragment;
import com.orange.orangearmenia.fragments.OrangeAccountRechargeFragment;
import com.orange.orangearmenia.fragments.OrangeBalanceFragmentMix;
import com.orange.orangearmenia.fragments.OrangeExtraTimeFragment;
import com.orange.orangearmenia.fragments.OrangePayWebViewFragment;
import com.orange.orangearmenia.fragments.OrangeServicesFragment;
import com.orange.orangearmenia.fragments.RechargeViaUpayFragment;
import com.orange.orangearmenia.models.Bundles;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import am.orange.myorangearmenia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTestBase {

    /**
     * Texts of the account pages, reloaded before every test by texts(); keys such as "internet"
     * and "transfer_done" are read from it.
     */
    private Map<String, String> acc;

    @Before
    public void texts() {
        acc = server.data.map("hy/account");
    }

    /** Waits for the next message dialog, taps its first button and returns its message. */
    private String answer() {
        // A one-slot array lets the lambda store the dialog it finds, since a lambda can only
        // capture effectively final locals.
        Dialog[] d = new Dialog[1];
        // Requiring isShowing and a message view keeps an earlier dismissed dialog, or one without
        // a message, from being taken.
        pump(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(R.id.message) != null);
        String message = ((TextView) d[0].findViewById(R.id.message)).getText().toString();
        // Tapping the positive button confirms, which moves a flow from its confirmation dialog to
        // its result dialog.
        d[0].findViewById(R.id.posButton).performClick();
        return message;
    }

    private static int balance(String msisdn) {
        // Records are keyed by the number without its leading 0, e.g. "55123402" for the signed-in
        // "055123402".
        return (Integer) subscriber(msisdn).get("balance");
    }

    @Test
    public void balanceScreenOfPostpaidShowsBarsAndOffer() throws Exception {
        signedIn("055123402");
        tap(R.id.home_balance);
        NewOrangeBalanceFragment p = awaitPage(NewOrangeBalanceFragment.class);
        // Waits until three rows are drawn. The later parseData check relies on this count: it
        // drops from 3 to 1, so the list is rebuilt rather than appended to.
        pump(() -> ((ViewGroup) p.getView().findViewById(R.id.new_orange_balance_layouts)).getChildCount() == 3);
        String t = texts(p.getView());
        // The balance must be followed by a space, so a number that merely starts with the same
        // digits does not match.
        assertTrue(t, t.contains(balance("55123402") + " ") && t.contains(acc.get("internet")) && t.contains("10 240 " + acc.get("internet_unit")));
        assertTrue(t, t.contains(String.format(dictionary("POSTPAID_CaptionTitle"), "Every Month 4000")));
        assertTrue(t, t.contains(String.format(acc.get("offer_text"), acc.get("sms"))) && t.contains(acc.get("offer_button").toLowerCase()));

        // an accumulator without a current value is left out, the others are drawn
        ReflectionHelpers.callInstanceMethod(p, "parseData", ReflectionHelpers.ClassParameter.from(String.class,
                "<r><accumlators><accumlator caption=\"a\" unit=\"MB\" current=\"\" initial=\"50\"/>"
                        + "<accumlator caption=\"b\" unit=\"MB\" current=\"20\" initial=\"50\"/></accumlators></r>"));
        assertEquals(1, ((ViewGroup) p.getView().findViewById(R.id.new_orange_balance_layouts)).getChildCount());
    }

    @Test
    public void rechargeByScratchCardUpayAndCard() throws Exception {
        signedIn("055123402");
        tap(R.id.home_accountRecharge);
        awaitPage(OrangeAccountRechargeFragment.class);
        int before = balance("55123402");
        // This number passes the digits-only check, so the confirmation appears first and the
        // invalid-scratch warning comes afterwards.
        type(R.id.account_recharge_editText, "12345678901234");
        click(R.id.rechargeButton);
        assertEquals(dictionary("ACCOUNT_RECHARGE_CONFIRM"), answer());
        assertEquals(dictionary("WARNING_INVALID_SCRATCH_NUMBER"), answer());
        type(R.id.account_recharge_editText, "99990000111122");
        click(R.id.rechargeButton);
        // The confirmation is taken without checking its text; the next dialog carries the result.
        answer();
        assertEquals(dictionary("ACCOUNT_RECHARGE_SuccessMessage"), answer());
        // A successful card must add 500 to the stored balance.
        assertEquals(before + 500, balance("55123402"));

        click(R.id.recharge_via_upay);
        awaitPage(RechargeViaUpayFragment.class);
        // This entry fails the app's number check, so a message is shown and no external app is
        // opened.
        type(R.id.mobile_number_field, "5512 402");
        click(R.id.open_upay_btn);
        assertEquals(dictionary("CAPTION_recharge_upay_invalidNum"), answer());
        type(R.id.mobile_number_field, "55123402");
        click(R.id.open_upay_btn);
        // With a valid number, the app fires an intent for a store page; the test waits until that
        // intent is among the recorded external ones.
        pump(() -> external.stream().anyMatch(i -> "market://details?id=am.upay.android".equals(i.getDataString())));
        // Back leaves the payment screen and returns to the recharge page.
        current.onBackPressed();

        awaitPage(OrangeAccountRechargeFragment.class);
        click(R.id.recharge_via_visa_master_arca);
        WebView web = awaitPage(OrangePayWebViewFragment.class).getView().findViewById(R.id.orange_pay_web_view);
        // The card payment page is loaded from the server's base URL with lang "am" and type
        // "android".
        assertEquals(server.baseUrl() + "/pay?&lang=am&type=android", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void moneyTransferFromTheBalance() throws Exception {
        signedIn("055123401");
        menu(206);
        awaitPage(com.orange.orangearmenia.fragments.OrangeMoneyTransferFragment.class);
        int from = balance("55123401"), to = balance("55123402");
        type(R.id.area_code, "055");
        type(R.id.number, "123402");
        // One more than the whole balance, so the transfer must be refused.
        type(R.id.amount, String.valueOf(from + 1));
        click(R.id.transferButton);
        answer();
        assertEquals("Wrong amount or balance too low", answer()); // the server's own reason
        type(R.id.amount, "100");
        click(R.id.transferButton);
        answer();
        // The message is formatted with the amount, the recipient without its leading 0 and the
        // sender's new balance: 100, "55123402", 900 for a starting balance of 1000.
        assertEquals(String.format(acc.get("transfer_done"), 100, "55123402", from - 100), answer());
        assertEquals(to + 100, balance("55123402"));

        menu(201);
        OrangeBalanceFragmentMix p = awaitPage(OrangeBalanceFragmentMix.class);
        // The balance page must show the reduced balance once it has been read again from the
        // server.
        pump(() -> texts(p.getView()).contains((from - 100) + " "));
    }

    @Test
    public void servicesSwitchedOnAndOff() throws Exception {
        signedIn("055123401");
        menu(207);
        View v = awaitPage(OrangeServicesFragment.class).getView();
        // Missed calls start on, and voice mail and CLIR off; the page is polled until it shows
        // that.
        pump(() -> shown(v).equals("on off off"));
        // The record is taken before the clicks and read after them, so it is live and reflects
        // the server's updates.
        Map<String, Object> s = subscriber("55123401");
        click(R.id.deactivateMissedCall);
        assertEquals(String.format(dictionary("MISSED_CALL_SuccessMessage"), dictionary("ROAMING_Deactivated")), answer());
        click(R.id.activateVoiceMail);
        assertEquals(String.format(dictionary("VOICE_MAIL_SuccessMessage"), dictionary("ROAMING_Activated")), answer());
        click(R.id.activateCLIR);
        // CLIR first warns of a charge, and its success message comes as a second dialog.
        assertEquals(dictionary("WARNING_service_charge_message"), answer());
        assertEquals(String.format(dictionary("CLIR_SuccessMessage"), dictionary("ROAMING_Activated")), answer());
        // The stored flags use 0 and 1, matching "off on on" on the page.
        assertEquals("0 1 1", s.get("missed_call") + " " + s.get("voice_mail") + " " + s.get("clir"));
        assertEquals("off on on", shown(v));

        menu(207);
        View again = awaitPage(OrangeServicesFragment.class).getView();
        // A fresh page (a new view, not v) must load the same states from the server.
        pump(() -> again != v && shown(again).equals("off on on"));
    }

    /** Missed calls, voice mail, CLIR as the services page shows them: on, off, or "?" when its buttons disagree. */
    private String shown(View v) {
        // Each pair is the activate and deactivate button of one service, in the order missed
        // calls, voice mail, CLIR.
        int[][] buttons = {{R.id.activateMissedCall, R.id.deactivateMissedCall}, {R.id.activateVoiceMail, R.id.deactivateVoiceMail},
                {R.id.activateCLIR, R.id.deactivateCLIR}};
        StringBuilder b = new StringBuilder();
        for (int[] pair : buttons) {
            TextView activate = v.findViewById(pair[0]);
            boolean deactivate = v.findViewById(pair[1]).getVisibility() == View.VISIBLE;
            String label = activate.getText().toString();
            // "on" needs a disabled activate button labelled with the activated text and a visible
            // deactivate button. "off" needs the opposite, with the plain activate label. Anything
            // else gives "?".
            b.append(!activate.isEnabled() && deactivate && label.equalsIgnoreCase(dictionary("ROAMING_Activated")) ? " on"
                    : activate.isEnabled() && !deactivate && label.equalsIgnoreCase(dictionary("BUTTON_Activate")) ? " off" : " ?");
        }
        // Drops the leading space of the first entry, giving e.g. "on off off".
        return b.substring(1);
    }

    @Test
    public void extraTimeRefusedAboveTheBalanceActivatedWithin() throws Exception {
        signedIn("055123401");
        menu(205);
        View v = awaitPage(OrangeExtraTimeFragment.class).getView();
        Spinner spinner = v.findViewById(R.id.bonusBundleSpinner);
        int balance = balance("55123401");
        pump(() -> spinner.getAdapter() != null && texts(v).contains(balance + " "));
        int dear = -1, cheap = -1;
        // Item 0 is skipped. dear ends as the last item priced above the balance, and cheap as the
        // first item within it.
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            int price = ((Bundles) spinner.getAdapter().getItem(i)).getPrice();
            if (price > balance) dear = i; else if (cheap < 0) cheap = i;
        }
        spinner.setSelection(dear);
        // Waits until the button is enabled for the new selection before clicking it.
        pump(() -> v.findViewById(R.id.activateBundle).isEnabled());
        click(R.id.activateBundle);
        assertEquals(dictionary("Extra_time_confirm_message"), answer());
        // The app refuses after the confirmation, and the stored balance must stay unchanged.
        assertEquals(dictionary("WARNING_EXTRA_TIME_CANT_ACTIVATE"), answer());
        assertEquals(balance, balance("55123401"));

        Bundles offer = (Bundles) spinner.getAdapter().getItem(cheap);
        spinner.setSelection(cheap);
        // A condition that is already true lets pending work run once after the selection.
        pump(() -> true);
        click(R.id.activateBundle);
        answer();
        assertEquals(dictionary("BONUSPOINTS_SuccessMessage"), answer());
        assertEquals(balance - offer.getPrice(), balance("55123401"));
        assertTrue(texts(v).contains((balance - offer.getPrice()) + " "));

        // Takes the item right after cheap; the test expects it to be affordable from what is
        // left.
        Bundles next = (Bundles) spinner.getAdapter().getItem(cheap + 1);
        spinner.setSelection(cheap + 1);
        pump(() -> true);
        click(R.id.activateBundle);
        answer();
        assertEquals(dictionary("BONUSPOINTS_SuccessMessage"), answer());
        // For example, balance 1000, offer 300 and next 200 leave 500, which must be both stored
        // and shown followed by a space.
        int left = balance - offer.getPrice() - next.getPrice();
        assertEquals(left, balance("55123401"));
        assertTrue(texts(v).contains(left + " "));
    }
}
