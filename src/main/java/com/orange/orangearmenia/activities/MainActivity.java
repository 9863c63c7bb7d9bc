/*
 * Hosts the main screen: a left drawer whose expandable menu is built from the menu.xml asset,
 * plus the content area where numeric page ids become fragments. Creation binds the layout and
 * then starts the location fix, the QMS push-token registration, Intercom registration and the
 * launch counter for the rate dialog. It then handles a deep link and checks the phone-state
 * permission, which leads to initOperator or a plain menu build. setNewMenu fills mFilteredList
 * and mAllFilteredList, which redirectIntent later reads through isItemAvailable and getMenuTitle,
 * so the menu must be rebuilt before any host redirect. The sticky LoginItem event writes tariff
 * prefs and then rebuilds the menu.
 */
package com.orange.orangearmenia.activities;

import am.orange.myorangearmenia.R;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.nikola.despotoski.drawerlayouttoggles.ActionBarDrawerToggleWrapper;
import com.nikola.despotoski.drawerlayouttoggles.ContentDisplaceDrawerToggle;
import com.orange.orangearmenia.adapters.LeftMenuExpandableListAdapter;
import com.orange.orangearmenia.adapters.MyMenuItemAdapter;
import com.orange.orangearmenia.fragments.AboutFragment;
import com.orange.orangearmenia.fragments.ActivatedBundlesFragment;
import com.orange.orangearmenia.fragments.HomeFragment;
import com.orange.orangearmenia.fragments.NewOrangeBalanceFragment;
import com.orange.orangearmenia.fragments.NewOrangeRoamingFragment;
import com.orange.orangearmenia.fragments.OrangeAccountRechargeFragment;
import com.orange.orangearmenia.fragments.OrangeBalanceFragment;
import com.orange.orangearmenia.fragments.OrangeBalanceFragmentMix;
import com.orange.orangearmenia.fragments.OrangeBundlesFragment;
import com.orange.orangearmenia.fragments.OrangeCRBTFragment;
import com.orange.orangearmenia.fragments.OrangeChildrenFragment;
import com.orange.orangearmenia.fragments.OrangeDisclaimerFragment;
import com.orange.orangearmenia.fragments.OrangeExtraTimeFragment;
import com.orange.orangearmenia.fragments.OrangeHomeBundlesFragment;
import com.orange.orangearmenia.fragments.OrangeIntCallsFragment;
import com.orange.orangearmenia.fragments.OrangeKinoListFragment;
import com.orange.orangearmenia.fragments.OrangeLanguageFragment;
import com.orange.orangearmenia.fragments.OrangeMercyFragment;
import com.orange.orangearmenia.fragments.OrangeMobileTVFragment;
import com.orange.orangearmenia.fragments.OrangeMoneyTransferFragment;
import com.orange.orangearmenia.fragments.OrangeNewsFragment;
import com.orange.orangearmenia.fragments.OrangePremierMyCardFragment;
import com.orange.orangearmenia.fragments.OrangeRadioFragment;
import com.orange.orangearmenia.fragments.OrangeRecommendedFragment;
import com.orange.orangearmenia.fragments.OrangeRoamingFragment;
import com.orange.orangearmenia.fragments.OrangeSMSSubScriptionFragment;
import com.orange.orangearmenia.fragments.OrangeServicesFragment;
import com.orange.orangearmenia.fragments.OrangeSettingsFragment;
import com.orange.orangearmenia.fragments.OrangeShopItemFragment;
import com.orange.orangearmenia.fragments.OrangeShopsFragment;
import com.orange.orangearmenia.fragments.OrangeTariffPlanFragment;
import com.orange.orangearmenia.fragments.OrangeTariffPlansFragment;
import com.orange.orangearmenia.fragments.OrangeUnLimitedFragment;
import com.orange.orangearmenia.fragments.RechargeViaUpayFragment;
import com.orange.orangearmenia.fragments.SpecialOffersFragment;
import com.orange.orangearmenia.fragments.UcomActiveTicketFragment;
import com.orange.orangearmenia.fragments.UcomTicketHistoryFragment;
import com.orange.orangearmenia.fragments.WebViewFragment;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.IThreeButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.MyMenuItem;
import com.orange.orangearmenia.models.SimItem;
import com.orange.orangearmenia.models.TarifPlanType;
import com.orange.orangearmenia.parser.AuthParser;
import com.orange.orangearmenia.parser.XMLParser;
import com.orange.orangearmenia.parser.models.LoginItem;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.qms.QMSService;
import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.repo.QMSTicketFileRepo;
import com.orange.orangearmenia.qms.repo.QMSTicketRepo;
import com.orange.orangearmenia.qms.requests.QMSPushNotificationRequest;
import com.orange.orangearmenia.qms.requests.QMSRequest;
import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.CommonHandler;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.LocationKeeper;
import com.orange.orangearmenia.utils.OpenRecommendedPage;
import com.orange.orangearmenia.utils.SimConfigManager;
import com.orange.orangearmenia.utils.UIHelper;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.permissions.AfterPermissionGranted;
import com.orange.orangearmenia.utils.permissions.EasyPermissions;
import com.orange.orangearmenia.webService.HttpCleint;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import io.intercom.android.sdk.Intercom;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MainActivity extends DefaultActivity
        implements LeftMenuExpandableListAdapter.OnLeftMenuClickListener {
    /**
     * Menu flags are compared against these with equalsIgnoreCase, so "YES" or "Yes" in menu.xml
     * also count as set; buildHome writes them directly into the Home item.
     */
    private final String _YES = "yes";
    private final String _NO = "no";
    private DrawerLayout mDrawerLayout;
    private ExpandableListView expListView;
    private FrameLayout mContentFrame;
    private LeftMenuExpandableListAdapter mLeftExpandableListAdapter;
    private MyMenuItemAdapter myMenuItemAdapter;
    /**
     * Items the current user may open. isItemAvailable searches this list, and it includes items
     * that checkMMB adds without showing them in the drawer. It is null until setMenusl or
     * setNewMenu first runs, and each of those calls replaces it with a new list.
     */
    private ArrayList<MyMenuItem> mFilteredList;
    /**
     * Every parsed menu item, filtered or not, in parse order. getMenuTitle searches it so the
     * failure dialog can name an item the user is not allowed to open.
     */
    private ArrayList<MyMenuItem> mAllFilteredList;
    /**
     * The "host" extra read in initOperator. While it is non-null, every LoginItem event calls
     * redirectIntent again, and onBackPressed may finish the activity instead of doing default
     * back handling.
     */
    private String mHost = null;
    /**
     * Written only by the drawer toggle callbacks; onBackPressed reads it to close an open drawer
     * before doing anything else.
     */
    private boolean isOpenedMenu = false;

    private ActionBarDrawerToggleWrapper mDrawerToggle;

    /**
     * Created lazily by getQMSRepo and kept for the life of this activity instance.
     */
    private QMSTicketRepo ticketRepo;

    /**
     * Requests a single location fix through SmartLocation and stores it in the LocationKeeper
     * singleton for other screens to read. It is reached only from locationTask once fine-location
     * permission is held, so there is no permission check here.
     */
    private void getLocation() {

        SmartLocation.with(this)
                .location()
                .oneFix()
                .start(
                        new OnLocationUpdatedListener() {
                            @Override
                            public void onLocationUpdated(Location location) {
                                LocationKeeper.getInstance().setMyLocation(location);
                            }
                        }
                );
    }

    /**
     * The theme is applied before super.onCreate so that it is in effect before initMain inflates
     * the layout. All the remaining setup happens in initMain, which this class overrides.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Main);
        super.onCreate(savedInstanceState);
        Log.d("asdfgh", "MainActivity onCreate " + mCurrentFragmentId);
        initMain();
    }

    /**
     * Runs from initMain before setNewMenu and after the title view is bound. Only the two hosts
     * accepted by needsInAppNavigation get this far, and they map to redirectIntent codes 24 and
     * 25, which never consult isItemAvailable.
     */
    private void implementDeepLinkLogic() {
        String data = getIntent().getStringExtra("deep_link");

        if (data != null && needsInAppNavigation(data)) {
            navigateViaDeepLink(data);
        }
    }

    /**
     * The checks use plain substring matching, so any string that contains the fragment matches.
     * Recharge is tested first, so a string containing both fragments goes to recharge. The id 208
     * is set before the redirect because case 25 of redirectIntent leaves mCurrentFragmentId
     * alone. 208 has no case in getFragmentById, so a later getFragmentById(mCurrentFragmentId)
     * call in checkPhonPermission or initOperator adds no page over the recharge page.
     */
    public void navigateViaDeepLink(String data) {
        if (data.contains("ucom/recharge")) {
            mCurrentFragmentId = 208;
            redirectIntent("ucom/recharge");
        } else if (data.contains("ucom/qms")) {
            redirectIntent("ucom/qms");
        }
    }

    /**
     * Uses the same two case-sensitive substrings as navigateViaDeepLink, so every string accepted
     * here takes one of its two branches.
     */
    public boolean needsInAppNavigation(String data) {
        return data.contains("ucom/recharge") || data.contains("ucom/qms");
    }

    /**
     * Sends the current Firebase instance token to the QMS service. Success needs no handling, and
     * failures are routed to displayError. The method runs once from initMain and again when the
     * settings screen opened by displayError returns with request code 108.
     */
    private void sendQMSPushNotifiactionRegister() {

        String token = FirebaseInstanceId.getInstance().getToken();
        QMSRequest request = new QMSPushNotificationRequest(token);
        request.setResponseListener(new QMSRequest.QMSResponseListener() {
            @Override
            public void onSuccess(QMSResponse response) {


            }

            @Override
            public void onError(QMSError error) {
                displayError(error);
            }
        });
        QMSService.getInstance().sendRequest(request);

    }

    /**
     * Turns a QMS error code into a dialog. Codes 10 and 40 share a generic warning, 14 shows the
     * no-internet dialog and 13 offers to open system settings. Any other code shows nothing, so a
     * new code needs a branch here before the user sees anything.
     */
    private void displayError(QMSError error) {

        int code = error.getCode();
        if(code == 10 || code == 40)
        {
           AlertDialogManager.showOneButtonAlertDialog(this,
                   getValueByTag("WARNING_Caption"),
                   getValueByTag("CAPTION_qmsSomethingWentWrongError"));
        }else  if(code == 14)
        {
            AlertDialogManager.showNoInternetDialog(this);
        }else  if(code == 13)
        {
            // Confirming opens the system settings screen for a result. Cancelling does nothing,
            // so the registration is not retried in that case.
            AlertDialogManager.showNoConnectionDialog(this, new ITwoButtonListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_SETTINGS);
                    // 108 is the code onActivityResult checks to resend the push registration. The
                    // retry happens only if the result is not 1002 and the top fragment is not one
                    // of the ticket pages, because those branches are tested first.
                    startActivityForResult(intent, 108);
                }

                @Override
                public void onCancel() {

                }
            });

        }


    }


    /**
     * The 127 passed here is the same request code that onRequestPermissionsResult treats as the
     * phone-state result, and a grant there also leads to initOperator. Without the permission,
     * the menu is still built and the page for mCurrentFragmentId is shown, but the host extra and
     * the QMS navigation extra are not handled.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkPhonPermission() {
        boolean hasPermission = EasyPermissions.hasPermissions(this, new String[]{
                Manifest.permission.READ_PHONE_STATE}, 127);
        if (hasPermission) {
            initOperator();
        } else {
            setNewMenu();
            getFragmentById(mCurrentFragmentId);
        }
    }

    /**
     * Converts density-independent pixels to pixels and rounds by adding 0.5 before the int cast
     * truncates. At density 2.625, 10dp gives 26.25 + 0.5 = 26.75, which becomes 26. At density
     * 1.5 it gives 15.5, which becomes 15. Because the cast truncates toward zero, negative inputs
     * do not round the same way.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * The order matters. The layout must be set before any findViewById call, and
     * inflateCustomMenuView binds mTitle before the title text is set below. The deep link is
     * handled before checkPhonPermission, so the permission path runs after the deep-link page is
     * already in place. The launch counter in getAppUsedAndStartTime advances once per initMain
     * call.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initMain() {
        setContentView(R.layout.main);
        locationTask();
        sendQMSPushNotifiactionRegister();
        registerINintercom();
        getAppUsedAndStartTime();

        mContentFrame = (FrameLayout) findViewById(R.id.content_frame);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.myshadow, GravityCompat.START);

        expListView = (ExpandableListView) findViewById(R.id.expandable_left_drawer);

        // The fragment manager is stored in the inherited field that the page helpers of the base
        // class use. It must be assigned before any page is added further down.
        mFragmentManager = getSupportFragmentManager();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        inflateCustomMenuView();

        // The drawer, its toggle and its listener are wired only when the layout contains the
        // drawer. Every other use of mDrawerLayout in this class checks it for null as well,
        // except onBackPressed, which reaches it only after a drawer callback has set
        // isOpenedMenu.
        if (mDrawerLayout != null) {
            mDrawerToggle = new ActionBarDrawerToggleWrapper(this, mDrawerLayout,
                    R.drawable.transparent_gic,
                    R.string.drawer_open, R.string.drawer_close) {

                /**
                 * Called when a drawer has settled in a completely closed state.
                 */
                @Override
                public void onDrawerClosed(View view) {
                    isOpenedMenu = false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Each time the drawer settles in either state, the soft keyboard is hidden
                    // using that view's window token. The options menu is then invalidated so it
                    // can be rebuilt.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    invalidateOptionsMenu();
                }

                /**
                 * Called when a drawer has settled in a completely open state.
                 */
                @Override
                public void onDrawerOpened(View drawerView) {
                    isOpenedMenu = true;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                    invalidateOptionsMenu();
                    // Opening the drawer only refreshes rows that already exist. It builds the
                    // menu from scratch only if no setNewMenu call has created the adapter yet.
                    if (mLeftExpandableListAdapter != null) {
                        mLeftExpandableListAdapter.notifyDataSetChanged();
                    } else {
                        setNewMenu();
                    }
                }
            };

            // A partner toggle is added to the wrapper, bound to the view id container from the
            // Intercom resources. The wrapper itself is the single listener registered on the
            // drawer below.
            mDrawerToggle.addPartnerToggle(new ContentDisplaceDrawerToggle(
                    this, mDrawerLayout, io.intercom.android.R.id.container));

            // Enables the toggle's drawer indicator. Registering the wrapper as the drawer
            // listener is what lets the open and close callbacks above update isOpenedMenu.
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.addDrawerListener(mDrawerToggle);


        }


        // The title starts as the Home caption. TextView.setTextSize(float) takes scaled pixels,
        // so 16 here means 16sp.
        mTitle.setText(getValueByTag("CAPTION_Home"));
        mTitle.setTextSize(16);
        implementDeepLinkLogic();
        checkPhonPermission();
    }

    /**
     * Called only when phone-state permission is held, either directly from checkPhonPermission or
     * from the permission result. A "navigate_to_qms" extra wins over the host extra. Otherwise
     * the menu is rebuilt before redirectIntent so that its availability checks see the current
     * filtered list. The MTT popup check runs on every path.
     */
    private void initOperator() {


        mHost = getIntent().getStringExtra("host");
        if (handleNavigationIntent(getIntent())) {
            navigateToHome(getIntent());
        } else {
            setNewMenu();
            // With no host, the page for the current id is shown. An id with no case in
            // getFragmentById, such as 208 set by a recharge deep link, leaves the screen
            // unchanged.
            if (mHost != null) {
                redirectIntent(mHost);
            } else {
                getFragmentById(mCurrentFragmentId);
            }
        }

        // Runs after navigation, so the popup appears over the page that was just opened.
        showAivaPopup();
    }

    /**
     * Shared by the first launch and onNewIntent. It rebuilds the menu, marks Home (101) as
     * current, and passes a new HomeFragment with the intent's ticket id to navigateToQms. The
     * ticket id falls back to 0 when the extra is absent.
     */
    private void navigateToHome(Intent intent) {
        setNewMenu();
        HomeFragment homeFragment = new HomeFragment();
        mCurrentFragmentId = 101;


        int ticketId = intent.getIntExtra("ticketId", 0);
        navigateToQms(homeFragment, ticketId);
    }

    /**
     * Shows the one-time message only for the operator that SimConfigManager reports as
     * SimItem.AIVA. The flag is written before the dialog is shown, so it never appears twice
     * while that cached flag stays true. Its key differs from the one the rate dialog uses, so the
     * two dialogs are tracked independently.
     */
    private void showAivaPopup() {
        if (SimConfigManager.getInstance(getApplicationContext()).getOperator(this) == SimItem.AIVA && !PrefsCacheManager.getInstance().getBooleanFromCashe("is_rate_dialog_showed", false)) {
            PrefsCacheManager.getInstance().putInCashe("is_rate_dialog_showed", true);
            AlertDialogManager.showOneButtonAlertDialog(this, getValueByTag("MTT_Title"), getValueByTag("MTT_Message"), new IOneButtonListener() {
                @Override
                public void onConfirm() {

                }
            });
        }
    }

    /**
     * Creates the file-backed ticket repository on first use and returns the same instance to
     * every later caller for this activity.
     */
    public QMSTicketRepo getQMSRepo() {
        if (ticketRepo == null)
            ticketRepo = new QMSTicketFileRepo(this);

        return ticketRepo;
    }

    /**
     * Registration is paired with onStop, so events are received only while the activity is
     * started. It comes before super.onStart, so the sticky LoginItem writes the tariff prefs
     * before the pages (HomeFragment's bonus tile) read them.
     */
    @Override
    protected void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    /**
     * Unregisters after super.onStop, mirroring onStart, which registers before super. Sticky
     * LoginItem events posted while the activity is stopped are therefore delivered when it starts
     * again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends a tracking event on every resume, but only for the guest kind that
     * UIHelper.isUcomGuestUser recognises.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onResume() {
        super.onResume();

        if (UIHelper.isUcomGuestUser(this))
            getTracking("UcomGuestuser_Android");

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Builds only the flat filtered lists, without the drawer adapter, from the same menu.xml.
     * getElementsByTagName("*") lists elements in document order, so a group's menuitems follow it
     * directly. For example, a group at index 1 with three items puts them at 2, 3 and 4; the loop
     * adds them, sets i to 4, and the loop's increment moves on to 5. Unlike setNewMenu, it also
     * keeps menuitems that stand outside any group.
     */
    public void setMenusl() {
        ArrayList<MyMenuItem> mList = new ArrayList<>();
        XMLParser parser = new XMLParser();
        AssetManager assetManager = getAssets();
        InputStream is;
        try {
            is = assetManager.open("menu.xml");
            Document doc = parser.getDocument(is);
            is.close();

            // The "*" list includes the root element. Its tag is neither group nor menuitem, so
            // the loop passes over it.
            NodeList nl = doc.getElementsByTagName("*");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                if (e.getTagName().equalsIgnoreCase("group")) {
                    mList.add(myMenuItem(e, true, false));
                    NodeList nl2 = e.getElementsByTagName("menuitem");
                    for (int j = 0; j < nl2.getLength(); j++) {
                        Element e2 = (Element) nl2.item(j);
                        mList.add(myMenuItem(e2, false, true));
                    }
                    // Skipping by count works only if a group's menuitems are its only descendant
                    // elements. Any other nested element would move the flat index out of step
                    // with the group's items.
                    i += nl2.getLength();
                } else if (e.getTagName().equalsIgnoreCase("menuitem")) {
                    mList.add(myMenuItem(e, true, true));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Items not flagged orange_only are always visible. Flagged items need the isUcomUser
        // check on simConfigManagerager, and they are visible at once unless login is required.
        // Login-required items also need an activated user and a cached tariff type from 1 to 4.
        // If "pref_current_tp_type" was never written, the type reads as 0, no branch matches, and
        // every login-required item is hidden.
        int tpType;
        mFilteredList = new ArrayList<>();
        mAllFilteredList = new ArrayList<>();
        if (mList.size() > 0) {
            for (MyMenuItem item : mList) {
                mAllFilteredList.add(item);
                if (item.isOrangeOnly().equalsIgnoreCase(_YES)) {
                    if (simConfigManagerager.isUcomUser(this)) {
                        if (item.getLoginRequired().equalsIgnoreCase(_YES)) {
                            if (isUserActivated()) {
                                tpType = PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0);
                                if (tpType == 2) {
                                    if (item.getPostpaid().equalsIgnoreCase(_YES)) {
                                        // Item 305 needs the common internet service value in
                                        // CommonHandler, which onEvent stores, to equal "yes". A
                                        // null value hides it.
                                        if (item.getId() == 305) {
                                            if (CommonHandler.getInstance().getCommonInternetService() != null
                                                    && CommonHandler.getInstance().getCommonInternetService().equalsIgnoreCase(_YES))
                                                mFilteredList.add(item);
                                        } else {
                                            mFilteredList.add(item);
                                        }
                                    }
                                } else if (tpType == 3) {
                                    if (item.getBusiness().equalsIgnoreCase(_YES)) {
                                        mFilteredList.add(item);
                                    }
                                } else if (tpType == 1) {
                                    // The unlimited flag is tested before the id checks, so an
                                    // item flagged unlimited follows this rule even if its id is
                                    // 206 or 307. These items appear only when the cached tariff
                                    // id equals 1705.
                                    if (item.getUnlimited().equalsIgnoreCase(_YES)) {
                                        System.out.println("tpID=" + PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0));
                                        if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0) == 1705)
                                            mFilteredList.add(item);
                                    } else if (item.getId() == 206) {
                                        // Item 206 is hidden for one cached tariff id and shown
                                        // for all others, including the default 0 when no id is
                                        // stored.
                                        if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0) != 1481)
                                            mFilteredList.add(item);
                                    } else if (item.getId() == 307) {
                                        // Item 307 appears only for the three tariff ids listed.
                                        // Each comparison reads the cache again.
                                        if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0) == 1687 ||
                                                PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0) == 1705 ||
                                                PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0) == 977)
                                            mFilteredList.add(item);
                                    } else if (item.getPrepaid().equalsIgnoreCase(_YES)) {
                                        mFilteredList.add(item);
                                    }
                                } else if (tpType == 4) {
                                    if (item.getPurePostPaid().equalsIgnoreCase(_YES)) {
                                        // For type 4, item 304 also needs the cached tariff id
                                        // 1738. Any other item flagged purePostpaid is added
                                        // without an id check.
                                        if (item.getId() == 304) {
                                            if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0) == 1738)
                                                mFilteredList.add(item);
                                        } else {
                                            mFilteredList.add(item);
                                        }
                                    }
                                }
                            }
                        } else {
                            mFilteredList.add(item);
                        }
                    }
                } else {
                    mFilteredList.add(item);
                }
                // Runs for every item after the main rule, so a qualifying mbb item for tariff
                // types 5 and 6 is added even when the rule above rejected it.
                checkMMB(item);
            }
        }
    }

    /**
     * Filters one item for setNewMenu. It returns true only when the item was added both to mList,
     * the drawer list the caller passes in, and to mFilteredList. Unlike setMenusl, it uses the
     * isUcomOperator check, excludes items whose mtt attribute matches the cached MTT status for
     * type 1, and handles type 5.
     */
    private boolean filterMenu(MyMenuItem item, ArrayList<MyMenuItem> mList) {
        int tpType;
        // Every item, shown or not, is recorded so that getMenuTitle can still find its title for
        // the failure dialog.
        mAllFilteredList.add(item);
        // Items not flagged orange_only skip every check and go straight to the else branch at the
        // end.
        if (item.isOrangeOnly().equalsIgnoreCase(_YES)) {
            if (simConfigManagerager.isUcomOperator(this)) {
                if (item.getLoginRequired().equalsIgnoreCase(_YES)) {
                    if (isUserActivated()) {
                        tpType = PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0);
                        if (tpType == 2) {
                            if (item.getPostpaid().equalsIgnoreCase(_YES)) {
                                if (item.getId() == 305) {
                                    if (CommonHandler.getInstance().getCommonInternetService() != null
                                            && CommonHandler.getInstance().getCommonInternetService().equalsIgnoreCase(_YES)) {
                                        mList.add(item);
                                        mFilteredList.add(item);
                                        return true;
                                    }
                                } else {
                                    mList.add(item);
                                    mFilteredList.add(item);
                                    return true;
                                }
                            }
                        } else if (tpType == 3) {
                            if (item.getBusiness().equalsIgnoreCase(_YES)) {
                                mList.add(item);
                                mFilteredList.add(item);
                                return true;
                            }
                        } else if (tpType == 1) {
                            // For type 1, an item whose mtt attribute matches CommonHandler's MTT
                            // status, ignoring case, is dropped at once. It returns false without
                            // reaching checkMMB.
                            CommonHandler instance = CommonHandler.getInstance();
                            if (null != instance && instance.getmMttStatus() != null && item.getMtt() != null
                                    && item.getMtt().equalsIgnoreCase(instance.getmMttStatus())) {
                                return false;
                            }

                            if (item.getUnlimited().equalsIgnoreCase(_YES)) {
                                System.out.println("tpID=" + PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0));
                                if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0) == 1705) {
                                    mList.add(item);
                                    mFilteredList.add(item);
                                    return true;
                                }
                            } else if (item.getId() == 206) {
                                if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0) != 1481) {
                                    mList.add(item);
                                    mFilteredList.add(item);
                                    return true;
                                }
                            } else if (item.getId() == 307) {
                                if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0) == 1687
                                        || PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0) == 1705
                                        || PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0) == 977) {
                                    mList.add(item);
                                    mFilteredList.add(item);
                                    return true;
                                }
                            } else if (item.getPrepaid().equalsIgnoreCase(_YES)) {
                                mList.add(item);
                                mFilteredList.add(item);
                                return true;
                            }
                        } else if (tpType == 4) {
                            if (item.getPurePostPaid().equalsIgnoreCase(_YES)) {
                                if (item.getId() == 304) {
                                    if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0) == 1738) {
                                        mList.add(item);
                                        mFilteredList.add(item);
                                        return true;
                                    }
                                } else {
                                    mList.add(item);
                                    mFilteredList.add(item);
                                    return true;
                                }
                            }
                        } else if (tpType == 5) {
                            // For type 5, mbb items are shown. Item 301 is also shown when the
                            // "has_int_minutes" flag written by onEvent is true.
                            if (item.getMbb().equalsIgnoreCase(_YES)) {
                                mList.add(item);
                                mFilteredList.add(item);
                                return true;

                            } else if (item.getId() == 301) {
                                boolean hasIntMinutes = PrefsCacheManager.getInstance().getBooleanFromCashe("has_int_minutes", false);
                                if (hasIntMinutes) {
                                    mList.add(item);
                                    mFilteredList.add(item);
                                    return true;
                                }

                            }
                        }
                    }
                } else {
                    mList.add(item);
                    mFilteredList.add(item);
                    return true;
                }
            }
            // Reached when an orange_only item was not accepted by any branch above, including
            // when the operator check fails. For tariff type 6, checkMMB may then put an mbb item
            // into mFilteredList only, so redirectIntent can open it even though the drawer does
            // not list it.
            checkMMB(item);
            return false;
        } else {
            mList.add(item);
            mFilteredList.add(item);
            return true;
        }
    }

    /**
     * Rebuilds the drawer as a two-level list. Home is the first header, each accepted group in
     * menu.xml follows, and a bottom-view sentinel comes last. Child lists are keyed by their
     * header items. Only group elements are processed, so a menuitem outside every group is
     * ignored here. Each call starts new filtered lists, so isItemAvailable reflects only the most
     * recent build.
     */
    public void setNewMenu() {
        ArrayList<MyMenuItem> mList = new ArrayList<>();
        XMLParser parser = new XMLParser();
        AssetManager assetManager = getAssets();
        InputStream is;
        HashMap<MyMenuItem, ArrayList<MyMenuItem>> listChild = new HashMap<>();
        ArrayList<MyMenuItem> listHeader = new ArrayList<>();
        // Both lists are replaced rather than cleared, so any reference to the old lists stops
        // seeing updates.
        mFilteredList = new ArrayList<>();
        mAllFilteredList = new ArrayList<>();
        try {
            is = assetManager.open("menu.xml");
            Document doc = parser.getDocument(is);
            is.close();
            NodeList nl = doc.getElementsByTagName("*");

            // Home is added directly instead of going through filterMenu, so it is always shown.
            // It is never in mFilteredList, so isItemAvailable(101) is false.
            MyMenuItem homeMItem = buildHome();
            listChild.put(homeMItem, new ArrayList<MyMenuItem>());
            listHeader.add(homeMItem);

            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                // Groups are filtered into the header list, and each group's menuitems are
                // filtered into that group's own child list.
                if (e.getTagName().equalsIgnoreCase("group")) {
                    mList.add(myMenuItem(e, true, false));
                    MyMenuItem groupMitem = myMenuItem(e, true, false);
                    // The filtered instance, not the one stored in mList, becomes the header key
                    // in listChild, because the adapter looks children up by header.
                    boolean success = filterMenu(groupMitem, listHeader);

                    ArrayList<MyMenuItem> arrayListMenu = new ArrayList<>();

                    // Children are filtered even when their group was rejected. They may still
                    // land in mFilteredList, so redirectIntent can open a page whose group is
                    // hidden from the drawer.
                    NodeList nl2 = e.getElementsByTagName("menuitem");
                    for (int j = 0; j < nl2.getLength(); j++) {
                        Element e2 = (Element) nl2.item(j);
                        MyMenuItem menuItem = myMenuItem(e2, false, true);
                        mList.add(menuItem);
                        filterMenu(menuItem, arrayListMenu);
                    }
                    // Same index skip as in setMenusl: the group's menuitems were already handled,
                    // so the flat loop jumps over them.
                    i += nl2.getLength();
                    // A rejected group gets no child entry. It was not added to listHeader either,
                    // so the adapter never asks for its children.
                    if (success)
                        listChild.put(groupMitem, arrayListMenu);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The sentinel header is marked with setBottomView(true) and gets an empty child list, so
        // it always comes after every real group.
        MyMenuItem buttomView = new MyMenuItem();
        buttomView.setBottomView(true);
        listHeader.add(buttomView);
        listChild.put(buttomView, new ArrayList<MyMenuItem>());

        // A new adapter is created on each call. Taps the adapter reports come back through
        // onClick(Object) below, and the row and group listeners are set on the view again.
        mLeftExpandableListAdapter = new LeftMenuExpandableListAdapter(listHeader, listChild, this);
        mLeftExpandableListAdapter.setListener(this);
        expListView.setAdapter(mLeftExpandableListAdapter);

        // Only the Home header reacts to a tap here, by navigating through setTitle.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                LeftMenuExpandableListAdapter adapter = (LeftMenuExpandableListAdapter) parent.getExpandableListAdapter();
                MyMenuItem headerItem = (MyMenuItem) adapter.getGroup(groupPosition);

                if (headerItem.isHome()) {
                    setTitle(headerItem.getId(), headerItem.getTitle());
                }
                // Returning false lets the list keep its default expand and collapse behaviour for
                // every header.
                return false;
            }
        });
        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Remembers the last expanded group so that expanding a different one collapses it,
            // leaving at most one group open. It starts at -1 before any group has been expanded.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int selectedItem) {
                if (selectedItem != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = selectedItem;
            }
        });

        // Listview Group collasped listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Reads the child from the field adapter, which is the same object set on the view
                // by the latest setNewMenu. setTitle then updates the caption, opens the page and
                // closes the drawer after a short delay.
                final MyMenuItem menuItem = (MyMenuItem) mLeftExpandableListAdapter.getChild(groupPosition, childPosition);

                setTitle(menuItem.getId(), menuItem.getTitle());
                return false;
            }
        });
    }

    /**
     * Maps the attributes of one menu.xml element onto a MyMenuItem. A missing or non-numeric id
     * attribute makes Integer.parseInt throw NumberFormatException, which the IOException handlers
     * in the callers do not catch. Group headers are built with (true, false) and group children
     * with (false, true); setMenusl uses (true, true) for menuitems outside any group.
     */
    private MyMenuItem myMenuItem(Element e, boolean isSection, boolean isAction) {
        MyMenuItem menu = new MyMenuItem();
        menu.setId(Integer.parseInt(e.getAttribute("id")));
        menu.setTitle(e.getAttribute("title"));
        menu.setIcon(e.getAttribute("icon"));
        menu.setTitleAm(e.getAttribute("title_am"));
        menu.setOrangeOnly(e.getAttribute("orange_only"));
        menu.setLoginRequired(e.getAttribute("login_required"));
        menu.setBusiness(e.getAttribute("business"));
        menu.setPostpaid(e.getAttribute("postpaid"));
        menu.setPrepaid(e.getAttribute("prepaid"));
        menu.setUnlimited(e.getAttribute("unlimited"));
        menu.setPurePostPaid(e.getAttribute("purePostpaid"));
        menu.setCommonInternetService(e.getAttribute("common_internet_service"));
        menu.setMbb(e.getAttribute("mbb"));
        menu.setMtt(e.getAttribute("mtt"));
        menu.setAction(isAction);
        menu.setSection(isSection);
        menu.setBottomView(false);
        return menu;
    }


    private MyMenuItem buildHome() {
        MyMenuItem menu = new MyMenuItem();
        // 101 is the id getFragmentById maps to the Home page, and the group click handler
        // recognises this item through setHome(true).
        menu.setId(101);
        menu.setTitle("Home");
        menu.setIcon("icon11");
        menu.setTitleAm("Գլխավոր");
        menu.setOrangeOnly(_NO);
        menu.setLoginRequired(_NO);
        menu.setBusiness(_YES);
        menu.setPostpaid(_YES);
        menu.setPrepaid(_YES);
        menu.setPurePostPaid(_YES);
        menu.setUnlimited(_NO);
        menu.setAction(true);
        menu.setSection(true);
        menu.setHome(true);
        menu.setMbb(_YES);
        menu.setBottomView(false);
        return menu;
    }

    /**
     * Adds an mbb item to mFilteredList without putting it in any drawer list, for tariff types 5
     * and 6. Its operator test reads the cached "is_ucom_user" value instead of calling one of the
     * two operator checks that filterMenu and setMenusl use.
     */
    private void checkMMB(MyMenuItem item) {
        int tpType = PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0);
        if (item.isOrangeOnly().equalsIgnoreCase(_YES)) {
            if (simConfigManagerager.readValue("is_ucom_user", false)) {
                if (item.getLoginRequired().equalsIgnoreCase(_YES)) {
                    if (isUserActivated()) {
                        if (tpType == 5 || tpType == 6) {
                            if (item.getMbb().equalsIgnoreCase(_YES)) {
                                // Only an item not already in the list is added. For type 5,
                                // filterMenu has normally added the same item just before this
                                // call.
                                if (!mFilteredList.contains(item)) {
                                    mFilteredList.add(item);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void deleteFromCashePremier() {
        PrefsCacheManager.getInstance().putInCashe("premier_is_has", false);
        PrefsCacheManager.getInstance().putInCashe("premier_card_number", null);
        PrefsCacheManager.getInstance().putInCashe("premier_type", null);
        PrefsCacheManager.getInstance().putInCashe("premier_cardholder_name", null);
        PrefsCacheManager.getInstance().putInCashe("premier_cardexpire_date", null);
    }

    private void inflateCustomMenuView() {
        // The title view is looked up by the support library's title id, not by an id from this
        // app's resources. All three header buttons share the listener below.
        mTitle = (MyOrangeTextView) findViewById(android.support.v4.R.id.title);

        imgActionBack = (ImageView) findViewById(R.id.action_back);
        imgActionRightBtn = (ImageView) findViewById(R.id.action_right_button);
        imgMenu = (ImageView) findViewById(R.id.menu);

        imgMenu.setOnClickListener(listener);
        imgActionRightBtn.setOnClickListener(listener);
        imgActionBack.setOnClickListener(listener);
    }

    //================ Click item of menu =======================================
    private View.OnClickListener listener = new View.OnClickListener() {

        // The back and right buttons forward to the inherited navigationClickListener only when a
        // page has registered one. The menu button toggles the drawer.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_back:
                    if (navigationClickListener != null)
                        navigationClickListener.onTopBackPressed();
                    break;
                case R.id.action_right_button:
                    if (navigationClickListener != null)
                        navigationClickListener.onTopClickListener();
                    break;
                case R.id.menu:
                    if (mDrawerLayout != null) {
                        navigationViewItemHasBeenClicked();
                    }
                    break;
            }
        }
    };


    /**
     * Opens the start drawer if it is closed; otherwise it closes every drawer.
     */
    public void navigationViewItemHasBeenClicked() {
        if (mDrawerLayout != null) {
            if (!mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            } else {
                mDrawerLayout.closeDrawers();
            }
        }
    }

    /**
     * Id 103 keeps the current caption because that case opens the Intercom messenger instead of a
     * page. The drawer closes after 100 ms through a Handler created on the calling thread, after
     * the page change has started.
     */
    public void setTitle(int treeId, String title) {
        if (treeId != 103)
            mTitle.setText(title);
        getFragmentById(treeId);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }
            }
        }, 100);
    }

    //================ Click item of menu =======================================
    private void getFragmentById(int i) {
        // Maps a menu id to a page and records mCurrentFragmentId. An id with no case does
        // nothing. The recorded id is not always the case id: 201 becomes 912 for tariff types 2
        // and 4, 311 becomes 301, 402 becomes 403, 501 becomes 906, and 1002 becomes 1001. Cases
        // 901 and 902 leave it unchanged.
        Log.d("SAMPLEAPP", "MainActivity getFragmentById " + i);
        switch (i) {
            // Home replaces the page stack through replacePage instead of adding on top. Most
            // other cases use addPage.
            case 101:
                replacePage(new HomeFragment(), false, this);
                mCurrentFragmentId = 101;
                IntercomUtils.sendEvent("HomePage_main");
                // Analytics are chosen per user kind: plain guests, the second guest kind, then
                // everyone else.
                if (UIHelper.isGuestUser(this))
                    sendEvent("G_menu_android", "G_L_menu_tap_android", "G_L_home_button_android");
                else if (UIHelper.isUcomGuestUser(this))
                    sendEvent("GU!_menu_android", "GU!_L_menu_tap_android", "GU!_L_home_button_android");
                else
                    sendEvent("Left_menu", "L_menu_tap_android", "home_button_android");

                if (UIHelper.isGuestUser(this) || UIHelper.isGuestUser(this)) {
                    sendEvent("G_Left_menu", "G_L_menu_tap_android", "G_L_home_button_android");
                }

                break;

            case 102:
                OrangeMercyFragment orangeMercyFragment = new OrangeMercyFragment();
                Bundle mBundle1 = new Bundle();
                mBundle1.putBoolean("home_navigation", false);
                orangeMercyFragment.setArguments(mBundle1);
                addPage(orangeMercyFragment, true);
                mCurrentFragmentId = 102;
                IntercomUtils.sendEvent("OrangeMerci_main");
                break;

            // No fragment is shown. The Intercom messenger opens over the current page, which is
            // also why setTitle keeps the caption for this id.
            case 103:
                IntercomUtils.sendEvent("Help_main");
                Intercom.client().displayMessenger();
                getTracking("Online Help_Android");
                if (UIHelper.isGuestUser(this))
                    sendEvent("G_menu_android", "G_L_menu_tap_android", "G_L_Online help_android");
                else if (UIHelper.isUcomGuestUser(this))
                    sendEvent("GU!_menu_android", "GU!_L_menu_tap_android", "GU!_L_Online help_android");
                else
                    sendEvent("Left_menu", "L_menu_tap_android", "Online help_android");

                mCurrentFragmentId = 103;
                break;

            case 104:
                IntercomUtils.sendEvent("Settings_main");
                replacePage(new OrangeSettingsFragment(), true, this);
                mCurrentFragmentId = 104;
                if (UIHelper.isGuestUser(this))
                    sendEvent("G_menu_android", "G_L_menu_tap_android", "G_L_news_android");
                else if (UIHelper.isUcomGuestUser(this))
                    sendEvent("GU!_menu_android", "GU!_L_menu_tap_android", "GU!_L_settings_android");

                break;

            case 105:
                IntercomUtils.sendEvent("RecommendedbyOrange");
                mCurrentFragmentId = 105;
                addPage(new OrangeRecommendedFragment(), true);

                break;

            case 106:
                IntercomUtils.sendEvent("LetsKeepChildrenHome_main");
                mCurrentFragmentId = 106;
                addPage(new OrangeChildrenFragment(), true);

                break;
            //===================== Services ================================
            //================== Services Type ==========================
            case 201:
                // The balance page depends on the cached tariff type. Types 1, 3, 5 and 6 get one
                // fragment and types 2 and 4 another. With an unset type (0), no page opens, but
                // both events below are still sent.
                switch (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0)) {
                    case 1:
                    case 3:
                    case 5:
                    case 6:
                        addPage(new OrangeBalanceFragmentMix(), true);
                        mCurrentFragmentId = 201;
                        break;
                    case 2:
                    case 4:
                        addPage(new NewOrangeBalanceFragment(), true);
                        mCurrentFragmentId = 912;
                        break;

                }
                sendEvent("Left_menu", "L_menu_tap_android", "balance_android");
                IntercomUtils.sendEvent("Balance_main");
                break;
            case 202:
                addPage(new OrangeAccountRechargeFragment(), true);
                mCurrentFragmentId = 202;
                IntercomUtils.sendEvent("AccountRecharge_main");
                sendEvent("Left_menu", "L_menu_tap_android", "account_recharge_android");
                break;
            case 203:
                addPage(new OrangeTariffPlanFragment(), true);
                mCurrentFragmentId = 203;
                break;
            case 204:
                addPage(new OrangeLanguageFragment(), true);
                mCurrentFragmentId = 204;
                break;
            case 205:
                mCurrentFragmentId = 205;
                addPage(new OrangeExtraTimeFragment(), true);
                sendEvent("Left_menu", "L_menu_tap_android", "Extra_minutes_android");
                break;
            case 206:
                mCurrentFragmentId = 206;
                addPage(new OrangeMoneyTransferFragment(), true);
                IntercomUtils.sendEvent("Money_Transfer_main");
                sendEvent("Left_menu", "L_menu_tap_android", "money_transfer_android");
                break;
            case 207:
                mCurrentFragmentId = 207;
                addPage(new OrangeServicesFragment(), true);
                IntercomUtils.sendEvent("Services_main");
                break;

            //========================= Bundles Type ========================
            case 301:
                IntercomUtils.sendEvent("Minutes_main");
                mCurrentFragmentId = 301;
                OrangeBundlesFragment orangeBundlesFragment = new OrangeBundlesFragment();
                Bundle mBundle2 = new Bundle();
                mBundle2.putInt("type", 103);
                mBundle2.putBoolean("home_navigation", false);
                orangeBundlesFragment.setArguments(mBundle2);
                addPage(orangeBundlesFragment, true);
                sendEvent("Left_menu", "L_menu_tap_android", "b_internat_min_android");
                break;
            case 302:
                IntercomUtils.sendEvent("SMS_main");
                mCurrentFragmentId = 302;
                OrangeBundlesFragment orangeBundlesFragment2 = new OrangeBundlesFragment();
                Bundle mBundle3 = new Bundle();
                mBundle3.putInt("type", 102);
                orangeBundlesFragment2.setArguments(mBundle3);
                addPage(orangeBundlesFragment2, true);
                break;
            case 303:
                IntercomUtils.sendEvent("Multi_main");
                mCurrentFragmentId = 303;
                OrangeBundlesFragment orangeBundlesFragment3 = new OrangeBundlesFragment();
                Bundle mBundle4 = new Bundle();
                mBundle4.putInt("type", 101);
                orangeBundlesFragment3.setArguments(mBundle4);
                addPage(orangeBundlesFragment3, true);
                break;
            case 304:
                IntercomUtils.sendEvent("BundlesPlus_main");
                mCurrentFragmentId = 304;
                OrangeBundlesFragment orangeBundlesFragment4 = new OrangeBundlesFragment();
                Bundle mBundle5 = new Bundle();
                mBundle5.putInt("type", 104);
                sendEvent("Left_menu", "L_menu_tap_android", "Plus_minutes_android");
                orangeBundlesFragment4.setArguments(mBundle5);
                addPage(orangeBundlesFragment4, true);
                break;
            case 305:
                mCurrentFragmentId = 305;
                OrangeBundlesFragment orangeBundlesFragment5 = new OrangeBundlesFragment();
                Bundle mBundle6 = new Bundle();
                mBundle6.putInt("type", 105);
                sendEvent("Left_menu", "L_menu_tap_android", "common_internet_android");
                orangeBundlesFragment5.setArguments(mBundle6);
                addPage(orangeBundlesFragment5, true);
                break;
            case 306:
                mCurrentFragmentId = 306;
                OrangeBundlesFragment orangeBundlesFragment6 = new OrangeBundlesFragment();
                Bundle mBundle7 = new Bundle();
                mBundle7.putInt("type", 106);
                orangeBundlesFragment6.setArguments(mBundle7);
                addPage(orangeBundlesFragment6, true);
                break;
            case 307:
                mCurrentFragmentId = 307;
                OrangeBundlesFragment orangeBundlesFragment7 = new OrangeBundlesFragment();
                Bundle mBundle8 = new Bundle();
                mBundle8.putInt("type", 107);
                orangeBundlesFragment7.setArguments(mBundle8);
                addPage(orangeBundlesFragment7, true);
                break;
            case 308:
                mCurrentFragmentId = 308;
                OrangeBundlesFragment orangeBundlesFragment8 = new OrangeBundlesFragment();
                Bundle mBundle9 = new Bundle();
                mBundle9.putInt("type", 108);
                orangeBundlesFragment8.setArguments(mBundle9);
                addPage(orangeBundlesFragment8, true);
                break;

            case 309:
                mCurrentFragmentId = 309;
                // This overload lowercases the caption before showing it.
                setTitle(getValueByTag("CAPTION_ActivatedBundles"));
                addPage(new ActivatedBundlesFragment(), true);
                sendEvent("Left_menu", "L_menu_tap_android", "b_activated_android");
                break;

            case 311:
                IntercomUtils.sendEvent("Minutes_main");
                // Case 311 records 301, so the current page id looks the same as for case 301 even
                // though type 109 is shown.
                mCurrentFragmentId = 301;
                OrangeBundlesFragment orangeBundlesFragment1 = new OrangeBundlesFragment();
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", 109);
                mBundle.putBoolean("home_navigation", false);
                orangeBundlesFragment1.setArguments(mBundle);
                addPage(orangeBundlesFragment1, true);
                sendEvent("Left_menu", "L_menu_tap_android", "b_internet_android");
                break;
            //=============================Roaming and Calls==========================
            case 401:
                addPage(new OrangeIntCallsFragment(), true);
                sendEvent("Left_menu", "L_menu_tap_android", "international_calls_android");
                mCurrentFragmentId = 401;
                break;

            case 402:
                NewOrangeRoamingFragment newOrangeRoamingFragment = new NewOrangeRoamingFragment();
                Bundle mBundle11 = new Bundle();
                mBundle11.putBoolean("home_navigation", false);
                newOrangeRoamingFragment.setArguments(mBundle11);
                addPage(newOrangeRoamingFragment, true);

                // The roaming menu id 402 is recorded as 403, the same id redirectIntent uses when
                // it opens this fragment.
                mCurrentFragmentId = 403;
                sendEvent("Left_menu", "L_menu_tap_android", "roaming_android");

                break;
            //==========================Content===================================

            case 501:
                IntercomUtils.sendEvent("EntertainmentOrangeKino_main");
                OrangeKinoListFragment orangeKinoFragment = new OrangeKinoListFragment();
                Bundle mBundle10 = new Bundle();
                // %1$s becomes "kino" and %2$s the current language. The device parameters from
                // Utils are joined onto the format string before formatting, so they pass through
                // String.format as well.
                mBundle10.putString("url", String.format("https://portal.example/api4/?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(this), "kino", getCurrentLanguage()));
                mBundle10.putBoolean("isKino", true);
                orangeKinoFragment.setArguments(mBundle10);
                _addPage(orangeKinoFragment, true);
                mCurrentFragmentId = 906;
                break;
            case 502:
                IntercomUtils.sendEvent("OrangeTV_main");
                // Mobile TV opens only when ConnectionDetector reports a 3G connection. Otherwise
                // a warning is shown and the current page id is left unchanged.
                if (ConnectionDetector.isConnectedTo3G(this)) {
                    addPage(new OrangeMobileTVFragment(), true);
                    mCurrentFragmentId = 502;
                } else
                    AlertDialogManager.showOneButtonAlertDialog(this, getValueByTag("WARNING_Caption"), getValueByTag("MOBILETV_WifiWarning"));
                break;

            case 505:
                IntercomUtils.sendEvent("RingBackTone_main");
                mCurrentFragmentId = 505;

                addPage(new OrangeCRBTFragment(), true);
                break;
            case 506:
                IntercomUtils.sendEvent("SMSSubscription_main");
                mCurrentFragmentId = 506;
                addPage(new OrangeSMSSubScriptionFragment(), true);
                if (UIHelper.isUcomGuestUser(this))
                    sendEvent("GU!_menu_android", "GU!_L_menu_tap_android", "GU!_L_SMS_sub_android");

                break;

            case 507:
                IntercomUtils.sendEvent("Radio_main");
                mCurrentFragmentId = 507;
                addPage(new OrangeRadioFragment(), true);
                if (UIHelper.isUcomGuestUser(this))
                    sendEvent("GU!_menu_android", "GU!_L_menu_tap_android", "GU!_L_radio");
                else
                    sendEvent("Left_menu", "L_menu_tap_android", "radio_android");

                break;
            //=========================Others======================================
            case 601:
                IntercomUtils.sendEvent("ShopLocator_main");
                // If the shops list or a shop item is already on top, nothing happens, not even
                // the analytics events, so repeated taps do not replace that page.
                if (!(mSelectedFragment instanceof OrangeShopsFragment)
                        && !(mSelectedFragment instanceof OrangeShopItemFragment)) {
                    OrangeShopsFragment orangeShopsFragment = new OrangeShopsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("home_navigation", false);
                    orangeShopsFragment.setArguments(bundle);
                    replacePage(orangeShopsFragment, true, this);
                    mCurrentFragmentId = 601;

                    if (UIHelper.isGuestUser(this))
                        sendEvent("G_menu_android", "G_L_menu_tap_android", "G_L_service_centers_android");
                    else if (UIHelper.isUcomGuestUser(this))
                        sendEvent("GU!_menu_android", "GU!_L_menu_tap_android", "GU!_L_service_centers_android");
                    else
                        sendEvent("Left_menu", "L_menu_tap_android", "service centers_android");
                }
                break;

            case 602:
                IntercomUtils.sendEvent("News_main");
                addPage(new OrangeNewsFragment(), true);
                mCurrentFragmentId = 602;
                if (UIHelper.isGuestUser(this))
                    sendEvent("G_menu_android", "G_L_menu_tap_android", "G_L_news_android");
                else if (UIHelper.isUcomGuestUser(this))
                    sendEvent("GU!_menu_android", "GU!_L_menu_tap_android", "GU!_L_news_android");
                else
                    sendEvent("Left_menu", "L_menu_tap_android", "news_android");
                break;
            case 603:
                mCurrentFragmentId = 603;
                addPage(new SpecialOffersFragment(), true);
                if (UIHelper.isUcomGuestUser(this))
                    sendEvent("GU!_menu_android", "GU!_L_menu_tap_android", "GU!_L_spec_offers_android");
                break;
            case 604:
                addPage(new OrangeTariffPlansFragment(), true);
                mCurrentFragmentId = 604;
                break;
            //============================Tariff plans type=========================
            case 701:
                IntercomUtils.sendEvent("BundlesUnlimited_main");
                mCurrentFragmentId = 701;
                OrangeUnLimitedFragment orangeUnLimitedFragment = new OrangeUnLimitedFragment();
                Bundle mBundle12 = new Bundle();
                mBundle12.putInt("type", 201);
                orangeUnLimitedFragment.setArguments(mBundle12);
                addPage(orangeUnLimitedFragment, true);
                break;
            case 702:
                IntercomUtils.sendEvent("BundlesUnlimited_main");
                mCurrentFragmentId = 702;
                OrangeUnLimitedFragment orangeUnLimitedFragment2 = new OrangeUnLimitedFragment();
                Bundle mBundle13 = new Bundle();
                mBundle13.putInt("type", 202);
                orangeUnLimitedFragment2.setArguments(mBundle13);
                addPage(orangeUnLimitedFragment2, true);
                break;
            case 703:
                IntercomUtils.sendEvent("BundlesUnlimited_main");
                mCurrentFragmentId = 703;
                OrangeUnLimitedFragment orangeUnLimitedFragment3 = new OrangeUnLimitedFragment();
                Bundle mBundle14 = new Bundle();
                mBundle14.putInt("type", 203);
                orangeUnLimitedFragment3.setArguments(mBundle14);
                addPage(orangeUnLimitedFragment3, true);
                break;
            case 704:
                IntercomUtils.sendEvent("BundlesUnlimited_main");
                mCurrentFragmentId = 704;
                OrangeUnLimitedFragment orangeUnLimitedFragment4 = new OrangeUnLimitedFragment();
                Bundle mBundle15 = new Bundle();
                mBundle15.putInt("type", 204);
                orangeUnLimitedFragment4.setArguments(mBundle15);
                addPage(orangeUnLimitedFragment4, true);
                break;
            case 705:
                IntercomUtils.sendEvent("BundlesUnlimited_main");
                mCurrentFragmentId = 705;
                OrangeUnLimitedFragment orangeUnLimitedFragment5 = new OrangeUnLimitedFragment();
                Bundle mBundle16 = new Bundle();
                mBundle16.putInt("type", 205);
                orangeUnLimitedFragment5.setArguments(mBundle16);
                addPage(orangeUnLimitedFragment5, true);
                break;

            case 801:
                addPage(new OrangeDisclaimerFragment(), true);
                mCurrentFragmentId = 801;
                break;

            //========================= Voice/sms Type ================================
            case 901:
                // Only the inherited type field is set and the tariff plans are requested through
                // apiManager with this activity passed in. No page opens here, and
                // mCurrentFragmentId is unchanged.
                type = TarifPlanType.PHONE;
                apiManager.getTarifPlans(this);
                sendEvent("Left_menu", "L_menu_tap_android", "mobile_voice _android");
                break;

            case 902:
                type = TarifPlanType.INTERNET;
                apiManager.getTarifPlans(this);
                sendEvent("Left_menu", "L_menu_tap_android", "mobile_internet_android");
                break;

            case 1001:
                mCurrentFragmentId = 1001;
                OpenRecommendedPage page2;
                // The two string arguments differ only by whether the current language is "en".
                // The OpenRecommendedPage constructor does the work, and
                // setNavigationHomePage(false) is applied only in this case, not in case 1002.
                if (getCurrentLanguage().equalsIgnoreCase("en")) {
                    page2 = new OpenRecommendedPage(this, "51", null);
                } else {
                    page2 = new OpenRecommendedPage(this, "50", null);
                }
                page2.setNavigationHomePage(false);
                break;

            case 1002:
                // Case 1002 records 1001 as its page id.
                mCurrentFragmentId = 1001;
                if (getCurrentLanguage().equalsIgnoreCase("en")) {
                    new OpenRecommendedPage(this, "53", null);
                } else {
                    new OpenRecommendedPage(this, "52", null);
                }
                break;

            case 117:
                mCurrentFragmentId = 117;
                addPage(new AboutFragment(), true);
                break;

            case 808:
                IntercomUtils.sendEvent("Help_FAQ");
                // The FAQ page is a WebViewFragment loaded from the "faqurl" value returned by
                // getValueByTag, and it replaces the stack instead of being added on top.
                replacePage(new WebViewFragment(this, getValueByTag("faqurl")), true, this);
                mCurrentFragmentId = 808;
                if (UIHelper.isGuestUser(this))
                    sendEvent("G_menu_android", "G_L_menu_tap_android", "G_L_contact_us_android");
                else if (UIHelper.isUcomGuestUser(this))
                    sendEvent("GU!_menu_android", "GU!_L_menu_tap_android", "GU!_L_contact_us_android");
                else
                    sendEvent("Left_menu", "L_menu_tap_android", "contact_us_android");
                break;

        }
    }

    /**
     * The parameters arrive as category, action, label, and are passed to the builder's separate
     * setters, so their order here does not depend on the builder's order.
     */
    private void sendEvent(String categoty, String action, String label) {
        EventBuilder eventBuilder = new EventBuilder().setAction(action).setCategory(categoty).setLabel(label);
        eventBuilder.build(this);
    }

    /**
     * Back first closes an open drawer. When the activity was started with a host, it finishes
     * instead of using default back handling if isRunning finds more than one task from this
     * package.
     */
    @Override
    public void onBackPressed() {
        if (isOpenedMenu) {
            mDrawerLayout.closeDrawers();
            isOpenedMenu = false;
        } else if (mHost != null) {
            boolean isMultiple = isRunning(this);
            if (isMultiple) {
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Counts the running tasks whose base activity belongs to this package and returns true for
     * two or more. A single task gives false.
     */
    public boolean isRunning(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every task getRunningTasks is willing to return.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        int counter = 0;
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
                counter++;
        }
        return counter > 1;
    }

    /**
     * Works in two stages: a host string becomes a code, then the code opens a page. An unknown
     * host gives -1 and matches no case, so only Home is shown. Most codes check isItemAvailable
     * against the latest menu build and store the menu id in menuTitle when the item is
     * unavailable. Codes 9, 16 and 21 to 25 skip that check.
     */
    public void redirectIntent(String host) {
        // Home always replaces the stack first, so any target page is added on top of it and back
        // returns to Home.
        replacePage(new HomeFragment(), false, this);
        int code = -1;
        // Dotted hosts come from the "host" extra. The two slash forms come from deep links
        // through navigateViaDeepLink.
        switch (host) {
            case "ucom.balance":
                code = 0;
                break;
            case "ucom.mtransfer":
                code = 1;
                break;
            case "ucom.services":
                code = 2;
                break;
            case "ucom.roaming":
                code = 3;
                break;
            case "ucom.kino":
                code = 4;
                break;
            case "ucom.tv":
                code = 5;
                break;
            case "ucom.cbrt":
                code = 6;
                break;
            case "ucom.smssubs":
                code = 7;
                break;
            case "ucom.radio":
                code = 8;
                break;
            case "ucom.recom":
                code = 9;
                break;
            case "ucom.children":
                code = 10;
                break;
            case "ucom.shops":
                code = 11;
                break;
            case "ucom.news":
                code = 12;
                break;
            case "ucom.terms":
                code = 13;
                break;
            case "ucom.settings":
                code = 14;
                break;

            case "ucom/qms":
                code = 24;
                break;

            case "ucom.merci":
                code = 15;
                break;
            case "ucom.premier":
                code = 16;
                break;
            case "ucom.bundles":
                code = 17;
                break;
            case "ucom.actvbund":
                code = 18;
                break;
            case "ucom.soffers":
                code = 19;
                break;
            case "ucom.tpplans":
                code = 20;
                break;

            case "ucom.help":
                code = 21;
                break;

            case "ucom.minternet":
                code = 22;
                break;
            case "ucom.mvoice":
                code = 23;
                break;
            case "ucom/recharge":
                code = 25;
                break;
        }

        // Zero means no failure dialog. Any other value is a menu id whose title is shown in the
        // dialog after the switch.
        int menuTitle = 0;
        switch (code) {
            case 0:
                if (isItemAvailable(201)) {
                    // The grouping differs from getFragmentById's case 201. Here types 1, 3 and 4
                    // get one balance fragment and type 2 another. Types 5, 6 and an unset 0 open
                    // nothing and show no dialog, even when the item is available.
                    switch (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0)) {
                        case 1:
                        case 3:
                        case 4:
                            addPage(new OrangeBalanceFragment(), true);
                            setTitle(getValueByTag("CAPTION_Balance"));
                            mCurrentFragmentId = 201;
                            break;

                        case 2:
                            addPage(new NewOrangeBalanceFragment(), true);
                            setTitle(getValueByTag("CAPTION_Balance"));
                            mCurrentFragmentId = 201;
                            break;
                        default:
                            break;
                    }
                } else {
                    menuTitle = 201;
                }
                break;


            case 1:
                if (isItemAvailable(206)) {
                    mCurrentFragmentId = 206;

                    setTitle(getValueByTag("CAPTION_MoneyTransfer"));
                    addPage(new OrangeMoneyTransferFragment(), true);
                } else {
                    // When the item is unavailable, the caption still changes while the failure
                    // dialog is shown over Home. Codes 2, 6, 7 and 8 do the same.
                    setTitle(getValueByTag("CAPTION_MoneyTransfer"));
                    menuTitle = 206;
                }
                break;


            case 2:
                if (isItemAvailable(207)) {
                    mCurrentFragmentId = 207;

                    setTitle(getValueByTag("CAPTION_Services"));
                    addPage(new OrangeServicesFragment(), true);
                } else {
                    setTitle(getValueByTag("CAPTION_Services"));

                    menuTitle = 207;
                }
                break;


            case 3:
                if (isItemAvailable(402)) {
                    // Availability is checked against id 402 either way, but the page, the
                    // recorded id and the id named in the failure dialog all depend on whether the
                    // tariff type is 3.
                    if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3) {
                        NewOrangeRoamingFragment roamingFragment = new NewOrangeRoamingFragment();
                        roamingFragment.setArguments(new Bundle());
                        addPage(roamingFragment, true);
                        mCurrentFragmentId = 403;
                        setTitle(getValueByTag("CAPTION_Roaming"));
                    } else {
                        setTitle(getValueByTag("CAPTION_Roaming"));
                        addPage(new OrangeRoamingFragment(), true);
                        mCurrentFragmentId = 401;
                    }
                } else {
                    if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3) {
                        menuTitle = 402;
                    } else
                        menuTitle = 401;
                }
                break;


            case 4:
                if (isItemAvailable(501)) {
                    OrangeKinoListFragment orangeKinoFragment = new OrangeKinoListFragment();
                    Bundle mBundle10 = new Bundle();
                    mBundle10.putString("url", String.format("https://portal.example/api4/?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(this), "kino", getCurrentLanguage()));
                    mBundle10.putBoolean("isKino", true);
                    orangeKinoFragment.setArguments(mBundle10);
                    _addPage(orangeKinoFragment, true);
                    // The id recorded here is 501, while the same page opened from the drawer
                    // records 906.
                    mCurrentFragmentId = 501;
                } else
                    menuTitle = 501;

                break;
                case 5:
                    if (isItemAvailable(502)) {
                        // The same 3G rule as getFragmentById's case 502. Without it, only the
                        // caption changes and a warning is shown.
                        if (ConnectionDetector.isConnectedTo3G(this)) {
                            addPage(new OrangeMobileTVFragment(), true);
                            setTitle(getValueByTag("CAPTION_MOBILE_TV"));
                            mCurrentFragmentId = 502;
                        } else {
                            setTitle(getValueByTag("CAPTION_MOBILE_TV"));
                            AlertDialogManager.showOneButtonAlertDialog(this, getValueByTag("WARNING_Caption"), getValueByTag("MOBILETV_WifiWarning"));
                        }
                    } else {
                        menuTitle = 502;
                    }
                    break;
                case 6:
                    if (isItemAvailable(505)) {
                        mCurrentFragmentId = 505;
                        setTitle(getValueByTag("CAPTION_CRBT"));

                        addPage(new OrangeCRBTFragment(), true);
                    } else {
                        setTitle(getValueByTag("CAPTION_CRBT"));
                        menuTitle = 505;
                    }
                    break;
                case 7:
                    if (isItemAvailable(506)) {
                        mCurrentFragmentId = 506;
                        setTitle(getValueByTag("CAPTION_SMS_Subscription"));

                        addPage(new OrangeSMSSubScriptionFragment(), true);
                    } else {
                        setTitle(getValueByTag("CAPTION_SMS_Subscription"));

                        menuTitle = 506;
                    }
                    break;

                case 8:
                    if (isItemAvailable(507)) {
                        mCurrentFragmentId = 507;
                        setTitle(getValueByTag("CAPTION_Radio"));
                        addPage(new OrangeRadioFragment(), true);
                    } else {
                        setTitle(getValueByTag("CAPTION_Radio"));

                        menuTitle = 507;
                    }
                    break;
                case 9:
                    // Recommended opens without an availability check.
                    mCurrentFragmentId = 105;
                    setTitle(getValueByTag("CAPTION_RECOMMENDED"));
                    addPage(new OrangeRecommendedFragment(), true);
                    break;
                case 10:
                    if (isItemAvailable(106)) {
                        mCurrentFragmentId = 106;
                        setTitle(getValueByTag("CAPTION_SOCIAL_MENU"));

                        addPage(new OrangeChildrenFragment(), true);
                    } else {
                        menuTitle = 106;
                    }
                    break;
                case 11:
                    if (isItemAvailable(601)) {
                        // As in getFragmentById, nothing happens when a shops page is already on
                        // top, and no failure dialog is shown.
                        if (!(mSelectedFragment instanceof OrangeShopsFragment)
                                && !(mSelectedFragment instanceof OrangeShopItemFragment)) {
                            replacePage(new OrangeShopsFragment(), true, this);
                            setTitle(getValueByTag("CAPTION_OrangeShops"));
                            mCurrentFragmentId = 601;

                        }
                    } else {
                        menuTitle = 601;
                    }
                    break;
                case 12:
                    if (isItemAvailable(602)) {
                        addPage(new OrangeNewsFragment(), true);
                        setTitle(getValueByTag("CAPTION_News"));
                        mCurrentFragmentId = 602;
                    } else {
                        menuTitle = 602;
                    }
                    break;
                case 13:
                    if (isItemAvailable(801)) {
                        addPage(new OrangeDisclaimerFragment(), true);
                        setTitle(getValueByTag("CAPTION_Terms"));
                        mCurrentFragmentId = 801;
                    } else {
                        menuTitle = 801;
                    }
                    break;
                case 14:
                    if (isItemAvailable(104)) {
                        replacePage(new OrangeSettingsFragment(), true, this);
                        setTitle(getValueByTag("CAPTION_Settings"));
                        mCurrentFragmentId = 104;
                    } else {
                        menuTitle = 104;
                    }
                    break;

                case 15:
                    if (isItemAvailable(102)) {
                        // For tariff type 3, an available item still opens nothing and shows a
                        // warning instead.
                        if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3) {
                            AlertDialogManager.showOneButtonAlertDialog(this, getValueByTag("WARNING_Caption"), getValueByTag("WARNING_BMG_CANT_USE_MESSAGE"));
                        } else {
                            setTitle(getValueByTag("CAPTION_BonusPoints"));
                            OrangeMercyFragment orangeMercyFragment = new OrangeMercyFragment();
                            Bundle mBundle1 = new Bundle();
                            mBundle1.putBoolean("home_navigation", false);
                            orangeMercyFragment.setArguments(mBundle1);
                            addPage(orangeMercyFragment, true);
                            mCurrentFragmentId = 102;
                        }
                    } else {
                        menuTitle = 102;
                    }
                    break;
                case 16:
                    // Premier depends only on the cached flag that onEvent writes, not on the
                    // menu.
                    boolean premier = PrefsCacheManager.getInstance().getBooleanFromCashe("premier_is_has", false);
                    if (premier) {
                        replacePage(new OrangePremierMyCardFragment(), true, this);
                        setTitle(getValueByTag("CAPTION_OrangePremier"));
                        mCurrentFragmentId = 908;
                    } else {
                        AlertDialogManager.showOneButtonAlertDialog(this, getValueByTag("WARNING_Caption"), String.format(getValueByTag("OPEN_MENU_ITEM_FailureMessage"), getValueByTag("CAPTION_OrangePremier")), new IOneButtonListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming this dialog finishes the whole activity, not just the
                                // dialog.
                                finish();
                            }
                        });
                    }
                    break;


                case 17:
                    // Availability is checked for id 300, and the page is recorded as 3309.
                    if (isItemAvailable(300)) {
                        setTitle(getValueByTag("CAPTION_Bundles"));
                        OrangeHomeBundlesFragment bundlesFragment = new OrangeHomeBundlesFragment();
                        bundlesFragment.setArguments(new Bundle());
                        addPage(bundlesFragment, true);
                        mCurrentFragmentId = 3309;
                    } else {
                        menuTitle = 300;
                    }
                    break;

                case 18:
                    if (isItemAvailable(309)) {
                        mCurrentFragmentId = 309;
                        setTitle(getValueByTag("CAPTION_ActivatedBundles"));
                        addPage(new ActivatedBundlesFragment(), true);
                    } else {
                        menuTitle = 309;
                    }
                    break;

                case 19:
                    if (isItemAvailable(603)) {
                        setTitle(getValueByTag("CAPTION_SpecialOffers"));
                        mCurrentFragmentId = 603;
                        addPage(new SpecialOffersFragment(), true);
                    } else {
                        menuTitle = 603;

                    }
                    break;
                case 20:
                    if (isItemAvailable(604)) {
                        setTitle(getValueByTag("CAPTION_TariffPlans"));
                        addPage(new OrangeTariffPlansFragment(), true);
                        mCurrentFragmentId = 604;
                    } else {
                        menuTitle = 604;
                    }
                    break;
                case 21:
                    IntercomUtils.sendEvent("Help_main");
                    // Unlike menu id 103, which opens the messenger, this opens the conversations
                    // list.
                    Intercom.client().displayConversationsList();

                    getTracking("Online Help_Android");
                    break;

                case 22:
                    // Same as getFragmentById's 902 apart from the order of the analytics event
                    // and the request. No page or id change happens here.
                    type = TarifPlanType.INTERNET;
                    sendEvent("Left_menu", "L_menu_tap_android", "mobile_internet_android");
                    apiManager.getTarifPlans(this);

                    break;
                case 23:
                    type = TarifPlanType.PHONE;
                    sendEvent("Left_menu", "L_menu_tap_android", "mobile_voice _android");
                    apiManager.getTarifPlans(this);
                    break;
                case 24:
                    // The ticket page is told it was opened from Home. mCurrentFragmentId keeps
                    // whatever value it had before.
                    UcomActiveTicketFragment activeTicketFragment = new UcomActiveTicketFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("isFromHomePage", true);
                    activeTicketFragment.setArguments(args);

                    addPage(activeTicketFragment, true);
                    setTitle(getValueByTag("CAPTION_qmsActive"));
                    break;

                case 25:
                    // mCurrentFragmentId is not set here. A deep link set it to 208 just before
                    // calling redirectIntent.
                    Bundle mBundle25 = new Bundle();
                    // Only a user with a stored number gets it filled in; a guest types one.
                    mBundle25.putBoolean("IS_OPEN_FROM_BALANCE_SCREEN", getMSISDN() != null);
                    RechargeViaUpayFragment rechargeViaUpayFragment1 = new RechargeViaUpayFragment();
                    rechargeViaUpayFragment1.setArguments(mBundle25);
                    addPage(rechargeViaUpayFragment1, true);
                    break;

        }
        // When getMenuTitle finds no item with that id, it returns null and String.format puts the
        // text "null" in the message.
        if (menuTitle != 0)
            AlertDialogManager.showOneButtonAlertDialog(this, getValueByTag("WARNING_Caption"), String.format(getValueByTag("OPEN_MENU_ITEM_FailureMessage"), getMenuTitle(menuTitle)), new IOneButtonListener() {
                @Override
                public void onConfirm() {

                }
            });
    }

    /**
     * Linear scan of mFilteredList by id. It needs setNewMenu or setMenusl to have run first,
     * because the list starts out null.
     */
    private boolean isItemAvailable(int id) {
        for (MyMenuItem item : mFilteredList) {
            if (item.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the title of the first item with this id in parse order, or null when menu.xml has
     * no such id.
     */
    private String getMenuTitle(int id) {

        for (MyMenuItem item : mAllFilteredList) {
            if (item.getId() == id) {
                return item.getTitle();
            }
        }
        return null;
    }

    //Rate our app
    private void showRateDialog() {
        // All three choices log an event. Rate opens the store link from "RATE_url_android" and
        // leaves the "shown" flag that getAppUsedAndStartTime already set. Later resets the
        // counter and the flag so the dialog can come back. Never ask sets the flag for good.
        AlertDialogManager.showThreeButtonAlertDialog(this,
                getValueByTag("RATE_title"),
                getValueByTag("RATE_description"),
                getValueByTag("BUTTON_rate"),
                getValueByTag("BUTTON_maybe_later"),
                getValueByTag("BUTTON_rate_never_ask"),
                new IThreeButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        new EventBuilder().setAction("Rate now_android").setCategory("Rate App").build(MainActivity.this);
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(getValueByTag("RATE_url_android")));
                        startActivity(i);

                    }

                    @Override
                    public void onNegativeClick() {
                        new EventBuilder().setAction("Rate Later_android").setCategory("Rate App").build(MainActivity.this);
                        // Putting the counter back to 0 means the dialog returns only after the
                        // counter again passes 15, which takes 17 more launches.
                        PrefsCacheManager.getInstance().putInCashe("app_opened_times", 0);
                        PrefsCacheManager.getInstance().putInCashe("is_rate_dialog_shoed", false);
                    }

                    @Override
                    public void onNeutralClick() {
                        new EventBuilder().setAction("Never Ask_android").setCategory("Rate App").build(MainActivity.this);
                        PrefsCacheManager.getInstance().putInCashe("is_rate_dialog_shoed", true);
                    }
                });


    }


    /**
     * Runs once per initMain. Above 15 launches, and if not yet flagged, it shows the rate dialog
     * and sets the flag without incrementing the counter; otherwise it only increments. Starting
     * from 0, launches 1 to 16 store 1 to 16, and launch 17 reads 16 and shows the dialog.
     */
    private void getAppUsedAndStartTime() {
        int app_opened_times = PrefsCacheManager.getInstance().getIntFromCashe("app_opened_times", 0);
        boolean is_rate_dialog_shoed = PrefsCacheManager.getInstance().getBooleanFromCashe("is_rate_dialog_shoed", false);
        Log.d("SAMPLEAPP", "Rate status1  counter " + app_opened_times + " status " + is_rate_dialog_shoed);
        // The flag is read again here instead of using the local copy read above; both come from
        // the same key.
        if (app_opened_times > 15 && !PrefsCacheManager.getInstance().getBooleanFromCashe("is_rate_dialog_shoed", false)) {
            Log.d("SAMPLEAPP", "Rate status2  counter " + app_opened_times + " status " + is_rate_dialog_shoed);

            showRateDialog();
            PrefsCacheManager.getInstance().putInCashe("is_rate_dialog_shoed", true);
        } else {
            PrefsCacheManager.getInstance().putInCashe("app_opened_times", ++app_opened_times);
        }
    }

    private void sendCardType(int current_tp_type,
                              String current_tp_name, int current_tp_id) {
        Bundle args = new Bundle();
        args.putInt("current_tp_type", current_tp_type);
        args.putString("current_tp_name", current_tp_name);
        args.putInt("current_tp_id", current_tp_id);

        boolean premier = PrefsCacheManager.getInstance().getBooleanFromCashe("premier_is_has", false);
        if (premier) {
            args.putBoolean("premier", true);
            if (PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "").equalsIgnoreCase("white")) {
                args.putString("premier_type",
                        "white");
            } else if (PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "").equalsIgnoreCase("black")) {
                args.putString("premier_type",
                        "black");
            }
        } else {
            args.putBoolean("premier", false);
        }
    }

    /**
     * Resets the inherited current page id to Home (101) after teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCurrentFragmentId = 101;
    }

    /**
     * Results are routed in this order: request 1002 first, then any result while a ticket page is
     * on top, then 1108's counterpart 108. With a ticket page on top, a 108 result goes to that
     * page and the push registration is not retried.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getTopFragment();
        // The shops result is passed to a new OrangeShopsFragment that is not added to the
        // activity, and the caption is set to Shops.
        if (requestCode == 1002) {
            setTitle(getValueByTag("CAPTION_OrangeShops"));
            OrangeShopsFragment orangeShopsFragment = new OrangeShopsFragment();
            orangeShopsFragment.onActivityResult(requestCode, resultCode, data);
        } else if (fragment != null && (fragment instanceof UcomActiveTicketFragment || fragment instanceof UcomTicketHistoryFragment)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 108) {
            sendQMSPushNotifiactionRegister();
        }
    }

    /**
     * The annotation carries the same request code, 123, as the request made below when permission
     * is missing.
     */
    @AfterPermissionGranted(123)
    private void locationTask() {

        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            getLocation();
        } else {
            // Asks for fine location with code 123. A grant is delivered through
            // onRequestPermissionsResult, which passes codes other than 127 to super.
            EasyPermissions.requestPermissions(this, null,
                    123, false, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        // The phone-state request (127) is handled here; other results go on to the fragments and
        // EasyPermissions. The result must hold exactly one entry, so an interrupted request with an
        // empty array does nothing.
        if (requestCode != 127) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initOperator();
            }
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // shouldShowRequestPermissionRationale returns false after the user has chosen not
                // to be asked again, so the dialog here points them to the app's permission
                // settings. In the other case, the menu and current page are shown without the
                // host handling, as in checkPhonPermission.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    UIHelper.openDialog(MainActivity.this, "Sample app requires "
                            + getResources().getString(R.string.PermissionMessagePhone)
                            + " permission to function properly. Please enable settings from App permissions menu.", "Permission required");
                } else {
                    setNewMenu();
                    getFragmentById(mCurrentFragmentId);
                }

            }
        }

    }


    /**
     * toLowerCase() uses the device's default locale.
     */
    private void setTitle(String title) {
        mTitle.setText(title.toLowerCase());
    }

    /**
     * Sticky delivery means the most recent LoginItem already posted arrives as soon as onStart
     * registers, and again on every later start. Each delivery rebuilds the menu and, when a host
     * is set, opens its page again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LoginItem item) {
        Log.d("SAMPLEAPP", "onEvent MainActivity ");
        // -1 means a value was not supplied, so the cached tariff type or id stays as it was.
        if (item.getCurrentTpType() != -1)
            PrefsCacheManager.getInstance().putInCashe("pref_current_tp_type", item.getCurrentTpType());

        if (item.getCurrentTpName() != null) {
            PrefsCacheManager.getInstance().putInCashe("pref_current_tp_name", item.getCurrentTpName());
            setUserProperty("Tariff Plan", item.getCurrentTpName());
        }
        if (item.getCurrentTpId() != -1)
            PrefsCacheManager.getInstance().putInCashe("pref_current_tp_id", item.getCurrentTpId());

        if (item.getCommonInternetService() != null)
            CommonHandler.getInstance().setCommonInternetService(item.getCommonInternetService());

        // The premier fields are always overwritten, including with nulls, so a login without
        // premier data clears what was stored before.
        PrefsCacheManager.getInstance().putInCashe("premier_card_number", item.getPremierCardNumber());
        PrefsCacheManager.getInstance().putInCashe("premier_type", item.getPremierType());
        PrefsCacheManager.getInstance().putInCashe("premier_cardholder_name", item.getPremierHolderName());
        PrefsCacheManager.getInstance().putInCashe("premier_cardexpire_date", item.getPremierExpireDate());
        if (item.isPremier()) {
            PrefsCacheManager.getInstance().putInCashe("premier_is_has", true);
        } else {
            PrefsCacheManager.getInstance().putInCashe("premier_is_has", false);
        }

        // Only a value equal to "yes", ignoring case, sets the flag. A null or any other value
        // clears it, which hides item 301 for tariff type 5.
        if (item.getHasIntMinutes() != null && item.getHasIntMinutes().equalsIgnoreCase("yes")) {
            PrefsCacheManager.getInstance().putInCashe("has_int_minutes", true);
        } else {
            PrefsCacheManager.getInstance().putInCashe("has_int_minutes", false);
        }
        if (item.getMttStatus() != null) {
            CommonHandler.getInstance().setmMttStatus(item.getMttStatus());
        }

        // The menu is rebuilt after every pref write above so that filterMenu reads the new tariff
        // values. Only then does the redirect check availability.
        setNewMenu();
        if (mHost != null)
            redirectIntent(mHost);
    }

    /**
     * Called by the drawer adapter with a menu id. The Object must be an Integer, because the cast
     * to int unboxes it. Unlike setTitle(int, String), this leaves the caption unchanged.
     */
    @Override
    public void onClick(Object object) {
        getFragmentById((int) object);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }
            }
        }, 100);

    }

    /**
     * Only the presence of the extra matters; its value is never read.
     */
    private boolean handleNavigationIntent(Intent intent) {
        if (intent.hasExtra("navigate_to_qms")) {
            return true;
        }
        return false;
    }

    /**
     * Handles an intent delivered to this existing instance. Only the QMS navigation extra is
     * acted on. setIntent is not called, so getIntent elsewhere in this class still returns the
     * launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("SAMPLEAPP", "QMS PUSH NOTIFICATION onNewIntent Extra is " + intent.hasExtra("navigate_to_qms"));

        if (handleNavigationIntent(intent)) {
            // The back stack is cleared first so the Home and ticket pages are not stacked on top
            // of the pages already open.
            clearBackStack();

            navigateToHome(intent);
        }

    }

    /**
     * Gives the base class its HTTP client, with this activity passed to both constructor
     * parameters.
     */
    @Override
    protected HttpCleint createApiManager() {

        return new HttpCleint(this, this);
    }

    /**
     * Gives the base class its response parser, with this activity passed to both constructor
     * parameters.
     */
    @Override
    protected AuthParser createParser() {

        return new AuthParser(this, this);
    }
}
