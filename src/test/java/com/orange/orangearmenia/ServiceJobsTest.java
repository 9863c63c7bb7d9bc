/*
 * Drives the service pages reached from the main menu: bonus points, ringback tones, donation,
 * international call rates and service language. Each test checks what its page writes to the test
 * subscriber, or the SMS intent it starts. Every test signs in, opens a page by menu id, waits
 * until its data shows, then taps and answers dialogs by dictionary text. A before-each method
 * clears bonus_points. Helpers pick a spinner item and catch the SMS composer intent.
 */
package com.orange.orangearmenia;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.orange.orangearmenia.fragments.OrangeCRBTFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import am.orange.myorangearmenia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceJobsTest extends AppTestBase {

    /** Starts this area's state of the test subscriber afresh from the data. */
    @Before
    public void freshServices() {
        // Removing the field lets the next test read the starting balance, which the points test
        // expects to be 300.
        subscriber("55123401").remove("bonus_points");
    }

    /** Pumps until the app has opened the SMS composer, and returns the intent. */
    private Intent sms() {
        return awaitExternal(i -> "vnd.android-dir/mms-sms".equals(i.getType()));
    }

    private void pick(Spinner spinner, int position) {
        // The selection may not apply at once, so the helper waits until the spinner reports the
        // position.
        spinner.setSelection(position);
        pump(() -> spinner.getSelectedItemPosition() == position);
    }

    @Test
    public void bonusPointsBuyABundleUntilTooFewAreLeft() throws Exception {
        signedIn("055123401");
        menu(102);
        // The points text starts with the number, such as "300 " followed by the points word.
        pump(() -> page() != null && page().getView() != null
                && ((TextView) view(R.id.bonudBundle_points)).getText().toString().startsWith("300 "));
        View get = view(R.id.activateBundle);
        // Buying item 2 takes the balance from 300 down to 50 points, so that bundle costs 250.
        pick(view(R.id.bonusBundleSpinner), 2);
        pump(get::isEnabled);
        get.performClick();
        confirm(dictionary("BONUSPOINTS_SpentWarning"));
        confirm(dictionary("BONUSPOINTS_SuccessMessage"));
        assertEquals("50 " + dictionary("BONUSPOINTS_Points"), ((TextView) view(R.id.bonudBundle_points)).getText().toString());
        // The stored points are compared with the int 50, not with a string.
        assertEquals(50, subscriber("55123401").get("bonus_points"));
        // A second buy with only 50 left gets past the warning but ends in the
        // WARNING_BONUS_POINT_SUM dialog, and the stored points stay 50.
        get.performClick();
        confirm(dictionary("BONUSPOINTS_SpentWarning"));
        dialogWith(dictionary("WARNING_BONUS_POINT_SUM"));
        assertEquals(50, subscriber("55123401").get("bonus_points"));
    }

    @Test
    public void ringbackTonesSwitchPreviewAndOrder() throws Exception {
        // Preview URL for tone p7101. Registering MediaInfo(30000, 0) tells ShadowMediaPlayer it
        // is a 30000 ms source with no preparation delay.
        String url = server.baseUrl() + "/iin/cs/unauthorized/listenx.frgm?n=p7101";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        signedIn("055123401");
        menu(505);
        // Waits for the page type, three tones, and the activate button, which shows the service
        // is off.
        pump(() -> page() instanceof OrangeCRBTFragment && page().getView() != null
                && ((ListView) view(R.id.crbtListView)).getChildCount() > 0
                && ((ListView) view(R.id.crbtListView)).getCount() == 3
                && view(R.id.activateButton).getVisibility() == View.VISIBLE);
        View row = ((ListView) view(R.id.crbtListView)).getChildAt(0);
        assertTrue(texts(row).contains(server.data.records("hy/tones").get(0).get("SongTitle")));
        row.findViewById(R.id.playStop).performClick();
        // The player is read from the page's mMediaPlayer field by reflection, so renaming that
        // field breaks the test.
        MediaPlayer player = ReflectionHelpers.getField(page(), "mMediaPlayer");
        pump(player::isPlaying);
        // The shadow's DataSource keeps the URL in its dataSource field, which is read by
        // reflection.
        assertEquals(url, ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));

        // Ordering a tone while the service is off only shows WARNING_crbt; the service is
        // switched on next.
        row.findViewById(R.id.activate).performClick();
        confirm(dictionary("WARNING_crbt"));
        view(R.id.activateButton).performClick();
        confirm(String.format(dictionary("CRBT_ChangeWarning"), dictionary("ROAMING_Activate")));
        confirm(String.format(dictionary("CRBT_SuccessMessage"), dictionary("ROAMING_Activated")));
        assertEquals("1", subscriber("55123401").get("crbt"));
        assertEquals(View.VISIBLE, view(R.id.deactivateButton).getVisibility());
        // With crbt at "1", the same tap opens an SMS draft that sends the tone code 7101 to
        // CRBT_Send_sms_number.
        row.findViewById(R.id.activate).performClick();
        Intent sms = sms();
        assertEquals(dictionary("CRBT_Send_sms_number"), sms.getStringExtra("address"));
        assertEquals("7101", sms.getStringExtra("sms_body"));
    }

    @Test
    public void childrenDonationBySmsAfterTheBalanceCheck() throws Exception {
        signedIn("055123401");
        menu(106);
        Object balance = subscriber("55123401").get("balance");
        // Waits until the page's mBalance field equals the subscriber's balance, so the balance
        // check has come back before donating.
        pump(() -> page() != null && balance.equals(ReflectionHelpers.getField(page(), "mBalance")));
        view(R.id.donate500).performClick();
        confirm(dictionary("WARNING_SOCIAL_1"));
        Intent sms = sms();
        assertEquals(dictionary("ORANGE_DONATE_500_NUMBER"), sms.getStringExtra("address"));
        assertEquals(dictionary("ORANGE_DONATE_500_SMS_TEXT"), sms.getStringExtra("sms_body"));
    }

    @Test
    public void internationalCallsCountryPickedByNameShowsItsRate() throws Exception {
        signedIn("055123401");
        menu(401);
        // Five rates are listed before any name is typed.
        pump(() -> page() != null && page().getView() != null && ((ListView) view(R.id.int_calls_country_list)).getCount() == 5);
        AutoCompleteTextView name = view(R.id.int_calls_country_name);
        name.requestFocus();
        name.setText("Գեր");
        // The app fills the suggestions; the base's main screen, resumed from behind the hint overlay, keeps its
        // window GONE, which stops the framework from showing them itself.
        pump(() -> name.getAdapter() != null && name.getAdapter().getCount() == 1);
        // Shown by hand for the reason above; the popup's list is then reached through the mPopup
        // field.
        name.showDropDown();
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(name, "mPopup")).getListView();
        assertEquals(1, suggestions.getAdapter().getCount());
        // Passes a freshly made view for position 0 instead of a laid-out child of the popup list.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        pump(() -> !name.isPopupShowing());
        assertEquals("Գերմանիա", name.getText().toString());
        ListView rates = view(R.id.int_calls_country_list);
        // After the pick, the rates list narrows to the one chosen country.
        pump(() -> rates.getChildCount() == 1);
        assertEquals("Գերմանիա\n90 \u058F/" + dictionary("BUNDLE_MIN") + "\n", texts(rates.getChildAt(0)));
    }

    @Test
    public void serviceLanguageShownAndChanged() throws Exception {
        signedIn("055123401");
        menu(204);
        // The current language is read from the langValue text before anything changes.
        pump(() -> page() != null && page().getView() != null
                && "Հայերեն".contentEquals(((TextView) view(R.id.langValue)).getText()));
        View change = view(R.id.changeButton);
        // Choosing spinner item 1 and confirming it is expected to store service_lang as "1".
        pick(view(R.id.langSpinner), 1);
        pump(change::isEnabled);
        change.performClick();
        confirm(dictionary("LANGUAGE_ChangeWarning"));
        confirm(dictionary("LANGUAGE_SuccessMessage"));
        assertEquals("1", subscriber("55123401").get("service_lang"));
        assertEquals("Անգլերեն", ((TextView) view(R.id.langValue)).getText().toString());
    }
}
