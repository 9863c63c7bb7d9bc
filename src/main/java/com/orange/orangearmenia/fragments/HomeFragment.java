/*
 * Builds the home screen: a promo banner slider plus one of four button grids, picked from the SIM
 * operator, the activation state and the premier flag. onCreateView needs mActivity, which is
 * assigned in onAttach(Activity). It then calls checkAppStatus, which may send a language-change
 * request that restarts MainActivity, shows and wires one grid to onClick, and fills the slider
 * from the cached promo response or from getPromos, parseData and createSlider. onClick and
 * onSliderClick open other pages through the host activity, which also holds the title and
 * mCurrentFragmentId. onResume and onStop start and stop the slider's auto-cycle, and mPopped,
 * kept in saved state, makes onResume pop this fragment again.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.analytics.Tracker;
import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.activities.TransparentActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.models.Promo;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.ConfigKeeper;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.GATracker;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.MGFileCache;
import com.orange.orangearmenia.utils.OpenRecommendedPage;
import com.orange.orangearmenia.utils.SimConfigManager;
import com.orange.orangearmenia.utils.UIHelper;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButtonBook;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;

/**
 * Acts as its own click listener for every home button, as the slider's click listener and as its
 * page-change listener, so all navigation from the home screen arrives at onClick or
 * onSliderClick.
 */
public class HomeFragment extends DefaultFragment implements
        View.OnClickListener, BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    /**
     * The four alternative menu grids; checkAppStatus makes exactly one of them visible and wires
     * only that one's buttons.
     */
    private ScrollView svHomeMenuPremierView, svHomeMenuGuest1, svHomeMenuGuest2, svHomeMenuGeneralView;
    /**
     * Bonus-points button shared by the premier and general grids; it is kept as a field because
     * onClick changes its selected state after the grid is built.
     */
    private MyOrangeButtonBook mBonus;
    private ScrollView mActiveScrollView;
    private ScrollView mInActiveScrollView;
    private SliderLayout mSlider;
    private TextView mPromo;
    /**
     * Promos parsed from the XML response, in document order; createSlider builds one slide per
     * entry, and the Promo is handed back to onSliderClick through each slide's bundle.
     */
    private ArrayList<Promo> mPromoArrayList;
    /**
     * Host activity cast in onAttach(Activity); almost every method here dereferences it, so it
     * must be set before onCreateView runs.
     */
    private DefaultActivity mActivity;
    /**
     * Once true, every onResume of this instance, including one restored from saved state, pops
     * this fragment again through popFragment.
     */
    private boolean mPopped;
    private static final String KEY_IS_POPPED = "KEY_IS_POPPED";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mActivity must already be set here, since the check below and checkAppStatus both read
        // from it.
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        // If the host still records the shops page as selected, a fresh HomeFragment is stored in
        // its place so the host no longer points at the shops page after returning home.
        if (mActivity.mSelectedFragment instanceof OrangeShopsFragment) {
            mActivity.mSelectedFragment = new HomeFragment();
        }

        svHomeMenuGeneralView = view.findViewById(R.id.ll_home_menu_general);
        svHomeMenuPremierView = view.findViewById(R.id.ll_home_menu_premier);
        svHomeMenuGuest1 = view.findViewById(R.id.ll_home_menu_guest_1);
        svHomeMenuGuest2 = view.findViewById(R.id.ll_home_menu_guest_2);
        mPromo = view.findViewById(R.id.promo);
        mActiveScrollView = view.findViewById(R.id.active_layout);
        mSlider = (SliderLayout) view.findViewById(R.id.slider);

        // The list is recreated on each view creation, so parseData never appends promos onto
        // those from an earlier view.
        mPromoArrayList = new ArrayList<Promo>();

        // The grid views above must be found before this call, because checkAppStatus makes one of
        // them visible and looks up its buttons.
        checkAppStatus();

        openTransparentActivity();

        return view;
    }

    /**
     * Saving popped state.
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Persisting the flag lets a recreated fragment restore it in onCreate and pop itself
        // again in onResume.
        outState.putBoolean(KEY_IS_POPPED, mPopped);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restoring popped state.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key reads as false, so a bundle saved without the flag leaves the fragment
            // unpopped.
            mPopped = savedInstanceState.getBoolean(KEY_IS_POPPED);
        }
    }

    /**
     * Decides whether the current tariff plan may use bonus points. Types 3 and 4 are refused
     * outright, type 2 checks the plan id against the post-paid list, type 1 against the pre-paid
     * list, and any other type, including the default 0, is refused. For example, type 2 with an
     * id found in the post-paid list returns true, while type 1 with that same id returns true
     * only if the id is also in the pre-paid list.
     */
    private boolean checkTpNames() {
        int tpType = PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0);
        Log.d("OPERATORAPP", "Tarif plan type " + tpType);
        // This early exit comes before the id is read, so for types 3 and 4 the plan id is never
        // consulted.
        if (tpType == 3 || tpType == 4)
            return false;

        int tpId = PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_id", 0);
        Log.d("OPERATORAPP", "Tarif plan id  " + tpId);

        // The type is read again from the cache here instead of using tpType; both reads use the
        // same key and default.
        if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 2) {
            for (Integer id : MyOrangeConstants.UCUnit.TP_ID_LIST_FOR_UCOM_UNIT_POST_PAID)
                if (tpId == id)
                    return true;
        } else if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 1) {
            for (Integer id : MyOrangeConstants.UCUnit.TP_ID_LIST_FOR_UCOM_UNIT_PRE_PAID)
                if (tpId == id)
                    return true;
        }

        return false;
    }

    /**
     * Replaces the banner area with a single static placeholder slide when promos cannot be
     * loaded. Auto-cycling, page listeners, touch handling, the indicator and transforms are all
     * turned off so the lone slide stays still.
     */
    private void createFakeErrorBanner() {
        TextSliderView textSliderView = new TextSliderView(getActivity());
        // Center-crop scaling fills the banner frame with the placeholder; real promo slides use
        // Fit instead.
        textSliderView.image(R.drawable.banner_placeholder)
                .setScaleType(BaseSliderView.ScaleType.CenterCrop);

        mSlider.stopAutoCycle();

        // Passing null here stops this fragment from being registered as the page listener while
        // the placeholder is shown.
        mSlider.addOnPageChangeListener(null);

        mSlider.setOnTouchListener(null);

        mSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        // A zero transform duration removes any transition animation for the single slide.
        mSlider.setSliderTransformDuration(0, null);

        mSlider.setEnabled(false);

        mSlider.addSlider(textSliderView);
    }

    /**
     * Fills the slider from mPromoArrayList and configures transitions, indicator and timing. It
     * is reached only through parseData, after the list is filled, so an empty list configures the
     * slider with no slides.
     */
    private void createSlider() {

        for (int i = 0; i < mPromoArrayList.size(); i++) {
            // The image URL comes from the promo's img_big field; empty and error images fall back
            // to the same placeholder, so a slide never shows blank while loading or after a
            // failed load.
            TextSliderView textSliderView = new TextSliderView(mActivity);
            textSliderView
                    .image(mPromoArrayList.get(i).getImageUrl())
                    .empty(R.drawable.banner_placeholder)
                    .error(R.drawable.banner_placeholder)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            // add your extra information
            Bundle bundle = new Bundle();
            // The whole Promo is stored so onSliderClick can read its deep-link and URL fields
            // without looking the slide up by position.
            bundle.putParcelable("slider_item", mPromoArrayList.get(i));
            textSliderView.bundle(bundle);

            mSlider.addSlider(textSliderView);
        }

        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);

        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

        // Each animation hook hides the slide's description_layout, so the text caption of a
        // TextSliderView stays hidden at every stage of a transition and only the image is seen.
        mSlider.setCustomAnimation(new BaseAnimationInterface() {
            @Override
            public void onPrepareCurrentItemLeaveScreen(View current) {
                current.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }

            @Override
            public void onPrepareNextItemShowInScreen(View next) {
                next.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }

            @Override
            public void onCurrentItemDisappear(View view) {
                view.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }

            @Override
            public void onNextItemAppear(View view) {
                view.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }
        });
        // 3000 ms, that is 3 seconds, slide timing for the auto-cycle started in onResume.
        mSlider.setDuration(3000L);

        // Registered last, after all slides and settings are in place; the listener callbacks
        // below are empty.
        mSlider.addOnPageChangeListener(this);
    }

    /**
     * Launches the transparent overlay activity once per stored preferences. The flag is written
     * before the launch, so even if the launch fails or the view is recreated, later calls skip
     * it.
     */
    private void openTransparentActivity() {
        if (!PrefsCacheManager.getInstance().getBooleanFromCashe("is_first_time_open_home", false)) {
            PrefsCacheManager.getInstance().putInCashe("is_first_time_open_home", true);

            Intent intent = new Intent(mActivity, TransparentActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs three steps in order: an optional language sync with the server, choosing and wiring
     * the menu grid, and loading promos for the slider.
     */
    private void checkAppStatus() {
        // The settings flag is cleared before the request is sent, so the language sync runs once
        // per settings change even though changeLang restarts MainActivity.
        if (mActivity.isLoggedIn() && PrefsCacheManager.getInstance().getBooleanFromCashe("is_changed_settings", false)) {
            PrefsCacheManager.getInstance().putInCashe("is_changed_settings", false);
            // The server takes a numeric language id: 24 when the app language is "hy"
            // (case-insensitive), 1 for every other language.
            if (mActivity.getCurrentLanguage().equalsIgnoreCase("hy")) {
                changeLang(24);
            } else {
                changeLang(1);
            }
        }
        // The branches are tried top to bottom. A Ucom SIM with an activated user and the premier
        // flag gets the premier grid, a Ucom activated user without it gets the general grid, a
        // Ucom non-activated user gets guest grid 2, and everyone else, which means any non-Ucom
        // SIM, gets guest grid 1.
        if (SimConfigManager.getInstance(getActivity()).isUcomOperator(getActivity()) && mActivity.isUserActivated() && PrefsCacheManager.getInstance().getBooleanFromCashe("premier_is_has", false)) {
            svHomeMenuPremierView.setVisibility(View.VISIBLE);
            initClickListenersForPremierUser();
        } else if (SimConfigManager.getInstance(getActivity()).isUcomOperator(getActivity()) && mActivity.isUserActivated()) {
            svHomeMenuGeneralView.setVisibility(View.VISIBLE);
            initClickListenersForGeneralUser();
        } else if (SimConfigManager.getInstance(getActivity()).isUcomOperator(getActivity()) && !mActivity.isUserActivated()) {
            svHomeMenuGuest2.setVisibility(View.VISIBLE);
            initClickListenersForGuest2();
        } else {
            svHomeMenuGuest1.setVisibility(View.VISIBLE);
            initClickListenersForGuest1();
        }

        // When coming back from the shops or settings pages, the promo XML saved by getPromos is
        // reused instead of fetched again. If nothing was cached yet, parseData receives null and
        // the slider stays empty.
        if (mActivity._mSelectedFragment instanceof OrangeShopsFragment || mActivity._mSelectedFragment instanceof OrangeSettingsFragment) {
            String promoData = (String) MGFileCache.getObjectFromFile(mActivity, "mg_promo_response");
            parseData(promoData);
        } else {
            getPromos();
        }
    }

    /**
     * Guest grid 1 has four buttons: recommended apps, shops, QMS and tariff plans, each labelled
     * from the activity's tag lookup and routed to onClick.
     */
    private void initClickListenersForGuest1() {
        MyOrangeButtonBook uappsBtn = svHomeMenuGuest1.findViewById(R.id.home_uapps);
        MyOrangeButtonBook shopBtn = svHomeMenuGuest1.findViewById(R.id.home_shops);
        MyOrangeButtonBook qmsBtn = svHomeMenuGuest1.findViewById(R.id.home_qms);
        MyOrangeButtonBook tariffsBtn = svHomeMenuGuest1.findViewById(R.id.home_tariffs);

        uappsBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon10"));
        shopBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon8"));
        qmsBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon6"));
        tariffsBtn.setText(mActivity.getValueByTag("CAPTION_TariffPlans"));

        uappsBtn.setOnClickListener(this);
        shopBtn.setOnClickListener(this);
        qmsBtn.setOnClickListener(this);
        tariffsBtn.setOnClickListener(this);
    }

    /**
     * The premier grid adds balance, recharge, bonus, bundles, roaming and premier card buttons to
     * the shared ones. The bonus button is stored in mBonus and then gated by checkOrangeBonuses.
     */
    private void initClickListenersForPremierUser() {
        MyOrangeButtonBook balanceBtn = svHomeMenuPremierView.findViewById(R.id.home_balance);
        MyOrangeButtonBook rechargeBtn = svHomeMenuPremierView.findViewById(R.id.home_accountRecharge);
        mBonus = svHomeMenuPremierView.findViewById(R.id.home_bonusPoints);
        MyOrangeButtonBook bundlesBtn = svHomeMenuPremierView.findViewById(R.id.home_bundles);
        MyOrangeButtonBook roamingBtn = svHomeMenuPremierView.findViewById(R.id.home_roaming);
        MyOrangeButtonBook uappsBtn = svHomeMenuPremierView.findViewById(R.id.home_uapps);
        MyOrangeButtonBook premierBtn = svHomeMenuPremierView.findViewById(R.id.home_premier);
        MyOrangeButtonBook shopBtn = svHomeMenuPremierView.findViewById(R.id.home_shop);
        MyOrangeButtonBook qmsBtn = svHomeMenuPremierView.findViewById(R.id.home_qms);

        balanceBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon2"));
        rechargeBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon1"));
        mBonus.setText(mActivity.getValueByTag("BUTTON_HomeIcon3"));
        bundlesBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon4"));
        roamingBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon5"));
        uappsBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon10"));
        premierBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon11"));
        shopBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon8"));
        qmsBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon6"));

        balanceBtn.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        // This listener is removed again by checkOrangeBonuses if the tariff plan cannot use bonus
        // points.
        mBonus.setOnClickListener(this);
        bundlesBtn.setOnClickListener(this);
        roamingBtn.setOnClickListener(this);
        uappsBtn.setOnClickListener(this);
        premierBtn.setOnClickListener(this);
        shopBtn.setOnClickListener(this);
        qmsBtn.setOnClickListener(this);

        checkOrangeBonuses(mBonus);
    }


    /**
     * Guest grid 2, for Ucom users who are not activated, offers recommended apps, radio, shops,
     * help, QMS and news.
     */
    private void initClickListenersForGuest2() {
        MyOrangeButtonBook uappsBtn = svHomeMenuGuest2.findViewById(R.id.home_uapps);
        MyOrangeButtonBook radioBtn = svHomeMenuGuest2.findViewById(R.id.home_radio);
        MyOrangeButtonBook shopBtn = svHomeMenuGuest2.findViewById(R.id.home_shops);
        MyOrangeButtonBook helpBtn = svHomeMenuGuest2.findViewById(R.id.home_help);
        MyOrangeButtonBook qmsBtn = svHomeMenuGuest2.findViewById(R.id.home_qms);
        // The six lookups below depend on ids present in this grid's layout; an id missing there
        // would leave a null button and fail at setText.
        MyOrangeButtonBook newsBtn = svHomeMenuGuest2.findViewById(R.id.home_news);

        uappsBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon10"));
        radioBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon12"));
        shopBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon8"));
        helpBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon9"));
        qmsBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon6"));
        newsBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon7"));

        uappsBtn.setOnClickListener(this);
        radioBtn.setOnClickListener(this);
        shopBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        qmsBtn.setOnClickListener(this);
        newsBtn.setOnClickListener(this);
    }

    /**
     * The general grid is the premier grid without the premier card button and with a help button.
     * Like the premier grid, it stores its bonus button in mBonus and gates it through
     * checkOrangeBonuses.
     */
    private void initClickListenersForGeneralUser() {
        MyOrangeButtonBook balanceBtn = svHomeMenuGeneralView.findViewById(R.id.home_balance);
        MyOrangeButtonBook rechargeBtn = svHomeMenuGeneralView.findViewById(R.id.home_accountRecharge);
        mBonus = svHomeMenuGeneralView.findViewById(R.id.home_bonusPoints);
        MyOrangeButtonBook bundlesBtn = svHomeMenuGeneralView.findViewById(R.id.home_bundles);
        MyOrangeButtonBook roamingBtn = svHomeMenuGeneralView.findViewById(R.id.home_roaming);
        MyOrangeButtonBook qmsBtn = svHomeMenuGeneralView.findViewById(R.id.home_qms);
        MyOrangeButtonBook uappsBtn = svHomeMenuGeneralView.findViewById(R.id.home_uapps);
        MyOrangeButtonBook shopBtn = svHomeMenuGeneralView.findViewById(R.id.home_shop);
        MyOrangeButtonBook helpBtn = svHomeMenuGeneralView.findViewById(R.id.home_help);

        balanceBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon2"));
        rechargeBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon1"));
        mBonus.setText(mActivity.getValueByTag("BUTTON_HomeIcon3"));
        bundlesBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon4"));
        roamingBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon5"));
        qmsBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon6"));
        uappsBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon10"));
        shopBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon8"));
        helpBtn.setText(mActivity.getValueByTag("BUTTON_HomeIcon9"));

        balanceBtn.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        mBonus.setOnClickListener(this);
        bundlesBtn.setOnClickListener(this);
        roamingBtn.setOnClickListener(this);
        qmsBtn.setOnClickListener(this);
        uappsBtn.setOnClickListener(this);
        shopBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);

        checkOrangeBonuses(mBonus);
    }

    /**
     * checking tarif plan
     *
     * @param button which will be switched off and on
     */
    private void checkOrangeBonuses(final MyOrangeButtonBook button) {
        // When the plan is not allowed, the button is deselected, disabled and its click listener
        // is removed, so onClick never sees a tap from it. Otherwise it is shown selected but not
        // pressed, and the listener set by the caller stays in place.
        if (!checkTpNames()) {
            button.setSelected(false);
            button.setEnabled(false);
            button.setOnClickListener(null);
        } else {
            button.setSelected(true);
            button.setPressed(false);
            button.setEnabled(true);
        }
    }

    /**
     * Sends the change_lang request with the numeric language id and the current language code,
     * then restarts MainActivity. The success and error handlers do the same thing, so the app
     * reloads whether or not the server accepted the change.
     */
    private void changeLang(int langID) {
        RequestQueue requestQueue = MyVolley.getRequestQueue();
        // Positional format arguments fill in the method name, the numeric id and the current
        // language; the device and app parameters are appended to the pattern first.
        String url = String.format("https://mobile.example/api4/billing.php?method=%1$s&lang_id=%2$s&lang=%3$s" + Utils.createDeviceAppParamsUrl(mActivity), "change_lang", langID, mActivity.getCurrentLanguage());

        StringRequest changeLangReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mActivity.hideProgressDialog();

                mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                // A zero enter/exit animation makes the restart look like an in-place refresh
                // instead of a new screen.
                mActivity.overridePendingTransition(0, 0);
                mActivity.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();

                mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                mActivity.overridePendingTransition(0, 0);
                mActivity.finish();
            }
        });

        // A 20000 ms timeout, one retry and a backoff multiplier of 1.0, so the same 20 s timeout
        // applies to both attempts.
        changeLangReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(changeLangReq);
    }

    /**
     * Uppercases the first character and keeps the rest unchanged, for example "balance" becomes
     * "Balance". The input must be non-null and at least one character long, because substring(0,
     * 1) throws on an empty string. Input and result are both printed to standard output.
     */
    private String capitilizeString(String s) {

        System.out.println(s);
        String temp = s.substring(0, 1).toUpperCase() + s.substring(1);
        System.out.println(temp);
        return temp;
    }


    /**
     * Fetches the promo list for the current language. On success the raw XML is cached under
     * "mg_promo_response", the same key checkAppStatus reads when returning from shops or
     * settings, and is then parsed into slides. On failure the placeholder banner is shown.
     */
    private void getPromos() {
        String url = String.format("https://mobile.example/api4/?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity), "promo", mActivity.getCurrentLanguage());
        RequestQueue requestQueue = MyVolley.getRequestQueue();
        final StringRequest promoReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Caching happens before parsing, so the saved copy is the exact server text even
                // if parsing adds no slides.
                MGFileCache.saveObjectToFile(mActivity, response, "mg_promo_response");
                parseData(response);
                mActivity.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mActivity.hideProgressDialog();
                createFakeErrorBanner();
            }
        });

        // Same policy as changeLang: 20 s timeout, one retry, no backoff growth.
        promoReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(promoReq);
    }

    /**
     * Turns the promo XML into Promo objects and builds the slider. A null response, for example a
     * missing cache file, does nothing and leaves the slider empty. Each promo element under
     * promos becomes one entry, read with optString.
     */
    private void parseData(String response) {
        if (response != null) {
            XmlMGParser xmlParser = new XmlMGParser(response);

            // Promos are appended in document order, which becomes the slide order in
            // createSlider.
            for (XmlMGParser item : xmlParser.optChild("promos").children("promo")) {
                Promo promo = new Promo();
                promo.setCaption(item.optString("caption"));
                promo.setUrl(item.optString("url"));
                promo.setImageUrl(item.optString("img_big"));
                promo.setId(item.optString("id"));
                promo.setDeepLinkScreen(item.optString("deep_link_screen"));
                promo.setDeepLinkItemId(item.optString("deep_link_item_id"));
                mPromoArrayList.add(promo);
            }

            // The slider is built only after every promo is in the list, so one call creates all
            // slides at once.
            setAnimation();
        }
    }

    /**
     * Only forwards to createSlider; parseData calls it after the promo list is filled.
     */
    private void setAnimation() {
        createSlider();
    }

    @Override
    public void onClick(View v) {

        // Each case sets the toolbar title, opens a page through the host activity and records a
        // numeric page id in mCurrentFragmentId, which the host activity holds. Some cases also
        // send analytics or Intercom events.
        switch (v.getId()) {
            case R.id.home_balance:
                mActivity.mTitle.setText(mActivity
                        .getValueByTag("CAPTION_Balance"));
                // The balance screen depends on the cached tariff-plan type: types 1, 3, 5 and 6
                // open the mixed balance page (id 201), types 2 and 4 open the newer balance page
                // (id 912). Any other type, including the default 0, only changes the title and
                // opens nothing.
                switch (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0)) {
                    case 1:
                    case 3:
                    case 5:
                    case 6: {
                        OrangeBalanceFragmentMix fragment = new OrangeBalanceFragmentMix();
                        mActivity.addPage(fragment, true);
                        mActivity.mCurrentFragmentId = 201;
                        break;
                    }

                    case 2:
                    case 4: {
                        NewOrangeBalanceFragment fragment = new NewOrangeBalanceFragment();
                        mActivity.addPage(fragment, true);
                        mActivity.mCurrentFragmentId = 912;
                        break;
                    }
                    default:
                        break;
                }

                break;
            case R.id.home_accountRecharge: {
                mActivity.mTitle.setText(mActivity
                        .getValueByTag("CAPTION_AccountRecharge"));
                OrangeAccountRechargeFragment fragment = new OrangeAccountRechargeFragment();
                mActivity.addPage(fragment, true);

                mActivity.mCurrentFragmentId = 202;
                break;
            }
            case R.id.home_bonusPoints:

                // The type is checked again at tap time. For types 3 and 4 a warning dialog is
                // shown and the bonus button is deselected instead of opening the bonus page.
                if (PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 3
                        || PrefsCacheManager.getInstance().getIntFromCashe("pref_current_tp_type", 0) == 4) {
                    mBonus.setSelected(false);
                    AlertDialogManager.showOneButtonAlertDialog(mActivity,
                            mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("WARNING_BMG_CANT_USE_MESSAGE"));
                } else {
                    mActivity.mTitle.setText(mActivity
                            .getValueByTag("CAPTION_BonusPoints"));
                    OrangeMercyFragment fragment = new OrangeMercyFragment();

                    Bundle bundle = new Bundle();
                    // The home_navigation argument is passed to every page opened from the home
                    // grid except balance, recharge, radio, news, tariffs and the guest shops
                    // button.
                    bundle.putBoolean("home_navigation", true);
                    fragment.setArguments(bundle);

                    mActivity.addPage(fragment, true);
                    // The button stays selected while the bonus page is open; the refusal branch
                    // above deselects it.
                    mBonus.setSelected(true);
                    mActivity.mCurrentFragmentId = 102;
                }

                break;
            case R.id.home_roaming: {
                mActivity.mTitle.setText(mActivity
                        .getValueByTag("CAPTION_Roaming"));
                NewOrangeRoamingFragment fragment = new NewOrangeRoamingFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("home_navigation", true);
                fragment.setArguments(bundle);
                mActivity.addPage(fragment, true);
                mActivity.mCurrentFragmentId = 403;
                break;
            }
            case R.id.home_bundles: {
                mActivity.mTitle.setText(mActivity
                        .getValueByTag("CAPTION_Bundles"));
                OrangeHomeBundlesFragment fragment = new OrangeHomeBundlesFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("home_navigation", true);
                fragment.setArguments(bundle);
                mActivity.addPage(fragment, true);
                mActivity.mCurrentFragmentId = 3309;
                break;
            }

            case R.id.home_uapps: {
                mActivity.mTitle.setText(mActivity
                        .getValueByTag("CAPTION_RECOMMENDED"));
                OrangeRecommendedFragment fragment = new OrangeRecommendedFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("home_navigation", true);
                fragment.setArguments(bundle);
                mActivity.addPage(fragment, true);
                mActivity.mCurrentFragmentId = 105;
                break;
            }

            case R.id.home_help: {
                // Help opens the Intercom messenger instead of a page, so neither the title nor
                // mCurrentFragmentId changes for this button.
                IntercomUtils.sendEvent("Help_main");
                Intercom.client().displayMessenger();
                mActivity.getTracking("Online Help_Android");

                // The extra analytics event is sent only for Ucom guest users; other users get
                // just the Intercom and tracking calls.
                if (UIHelper.isUcomGuestUser(getActivity())) {
                    new EventBuilder()
                            .setAction("GU!_Help_tap_android")
                            .setCategory("GU!_menu_android")
                            .build(this.getActivity());
                }
                break;
            }

            case R.id.home_qms: {

                mActivity.mTitle.setText(mActivity
                        .getValueByTag("CAPTION_qmsActive"));
                UcomActiveTicketFragment fragment = new UcomActiveTicketFragment();

                new EventBuilder()
                        .setCategory("QMS")
                        .setAction("Create ticket_android")
                        .setLabel("home_qms_android")
                        .build(this.getActivity());

                Bundle bundle = new Bundle();
                bundle.putBoolean("home_navigation", true);
                // isFromHomePage is passed alongside home_navigation so the ticket page can tell
                // it was opened from here.
                bundle.putBoolean("isFromHomePage", true);
                fragment.setArguments(bundle);

                mActivity.addPage(fragment, true);
                mActivity.mCurrentFragmentId = 802;
                break;
            }

            case R.id.home_premier: {
                OrangePremierMyCardFragment fragment = new OrangePremierMyCardFragment();
                // Unlike most buttons, premier and shops replace the current page instead of
                // adding one on top.
                mActivity.replacePage(fragment, true, mActivity);
                mActivity.mCurrentFragmentId = 908;

                IntercomUtils.sendEvent("Premier_mc");
                // The cached premier type defaults to "type", which matches neither branch below,
                // so no premier view is tracked when the type is unknown.
                String premierType = PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "type").toLowerCase();
                if (premierType != null) {
                    if (premierType.equalsIgnoreCase("white")) {
                        mActivity.getTracking("PremierViewWHITE_Android");
                    } else if (premierType.equalsIgnoreCase("black"))
                        mActivity.getTracking("PremierViewBLACK_android");
                }

                break;
            }

            case R.id.home_radio: {
                mActivity.mTitle.setText(mActivity
                        .getValueByTag("BUTTON_HomeIcon12"));
                OrangeRadioFragment fragment = new OrangeRadioFragment();
                mActivity.addPage(fragment, true);

                // Like help, radio sends its extra guest event only for Ucom guest users.
                if (UIHelper.isUcomGuestUser(getActivity())) {
                    new EventBuilder()
                            .setAction("GU!_Radio_tap_android")
                            .setCategory("GU!_menu_android")
                            .build(this.getActivity());
                }

                mActivity.mCurrentFragmentId = 507;

                break;
            }

            case R.id.home_news: {
                // News sets no title here and sends only an Intercom event.
                IntercomUtils.sendEvent("News_main");//intercom
                OrangeNewsFragment fragment = new OrangeNewsFragment();
                mActivity.addPage(fragment, true);
                mActivity.mCurrentFragmentId = 602;
                break;
            }

            // Shops button of the guest grids: replaces the page without the home_navigation
            // argument and always sends a G_menu analytics event through sendEvent.
            case R.id.home_shops: {
                mActivity.mTitle.setText(mActivity
                        .getValueByTag("CAPTION_OrangeShops"));
                OrangeShopsFragment fragment = new OrangeShopsFragment();
                mActivity.replacePage(fragment, true, mActivity);
                mActivity.mCurrentFragmentId = 601;
                sendEvent("G_menu", "G_menu_tap_android", "G_service_centers_android");
                break;
            }

            // Shops button of the premier and general grids: same page and id 601 as home_shops,
            // but with home_navigation set. The analytics event depends on the user kind: plain
            // guest, Ucom guest, or none for other users.
            case R.id.home_shop: {
                mActivity.mTitle.setText(mActivity
                        .getValueByTag("CAPTION_OrangeShops"));
                OrangeShopsFragment fragment = new OrangeShopsFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("home_navigation", true);
                fragment.setArguments(bundle);

                mActivity.replacePage(fragment, true, mActivity);
                mActivity.mCurrentFragmentId = 601;

                if (UIHelper.isGuestUser(getActivity())) {
                    new EventBuilder()
                            .setAction("G_service_centers_tap_android")
                            .setCategory("G_menu_android")
                            .build(this.getActivity());
                } else if (UIHelper.isUcomGuestUser(getActivity())) {
                    new EventBuilder()
                            .setAction("GU!_service_centers_tap_android")
                            .setCategory("GU!_menu_android")
                            .build(this.getActivity());
                }
                break;
            }

            case R.id.home_tariffs: {
                mActivity.mTitle.setText(mActivity.getValueByTag("CAPTION_TariffPlans"));
                UcomTariffPlansFragment fragment = new UcomTariffPlansFragment();
                mActivity.replacePage(fragment, true, mActivity);
                mActivity.mCurrentFragmentId = 604;
                break;
            }
            default:
                break;

        }

    }

    /**
     * Builds and sends one analytics event; the argument order here is category, action, label,
     * while the builder is filled in action, category, label order.
     */
    private void sendEvent(String category, String action, String label) {
        new EventBuilder()
                .setAction(action)
                .setCategory(category)
                .setLabel(label)
                .build(getActivity());
    }

    @Override
    public void onStop() {
        // Pairs with startAutoCycle in onResume so the banner does not keep scrolling while the
        // fragment is not visible.
        mSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {
        // The Promo was stored under "slider_item" in createSlider; slides without that entry
        // yield null and skip straight to the Intercom event.
        Promo promo = baseSliderView.getBundle().getParcelable("slider_item");
        if (promo != null) {
            if (promo.getDeepLinkItemId() != null && promo.getDeepLinkItemId().length() > 0 &&
                    promo.getDeepLinkScreen() != null && promo.getDeepLinkScreen().length() > 0) {
                new OpenRecommendedPage(mActivity, promo.getDeepLinkItemId(), mActivity.getValueByTag("CAPTION_Home"));
            } else {
                String url = promo.getUrl();
                // mActivity must be a MainActivity here; the cast fails for any other
                // DefaultActivity host.
                if ((((MainActivity) mActivity).needsInAppNavigation(url))) {
                    ((MainActivity) mActivity).navigateViaDeepLink(url);
                } else if (promo.getUrl().length() > 0) {
                    WebViewFragment fragment = new WebViewFragment(mActivity, promo.getUrl());
                    Bundle bundle = new Bundle();
                    // The web page is titled with the home caption taken from the config lookup.
                    bundle.putString("TITLE", ConfigKeeper.getInstance().getValueByTag(this.getContext(), "CAPTION_Home"));
                    fragment.setArguments(bundle);
                    mActivity._addPage(fragment, true);
                }
            }

            new EventBuilder()
                    .setAction("banner_click_android")
                    .setCategory("Banner")
                    .setLabel(promo.getCaption())
                    .build(this.getActivity());
        }

        // Sent for every banner tap, including taps on slides that carry no promo.
        IntercomUtils.sendEvent("HomePage_banner");
    }

    /**
     * Page-change callbacks are registered in createSlider but do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Stores the host for the rest of the fragment. The cast requires the host to be a
        // DefaultActivity.
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Logs whether the launching intent carries navigate_to_qms, but the decision below uses
        // the fragment arguments, not the intent.
        Log.d("OPERATORAPP", "Home Fragment onAttach " + this.getActivity().getIntent().hasExtra("navigate_to_qms"));
        Bundle bundle = getArguments();
        // When the arguments ask for QMS, the activity jumps straight to the ticket page with the
        // given ticket id (0 if the key is absent). Without a connection it shows the no-internet
        // dialog instead. This uses mActivity, so it must already be set by onAttach(Activity).
        if (bundle != null && bundle.getBoolean("navigate_to_qms")) {
            if (ConnectionDetector.isConnectingToInternet(this.getActivity())) {
                UcomActiveTicketFragment fragment = new UcomActiveTicketFragment();

                int ticketId = bundle.getInt("ticketId");
                mActivity.navigateToQms(fragment, ticketId);
            } else {
                AlertDialogManager.showNoInternetDialog(mActivity);
            }
        }
    }

    /**
     * Marks the fragment as popped before asking the activity to pop it, so a later onResume or
     * restored state repeats the pop.
     */
    protected void popFragment() {
        mPopped = true;
        ((DefaultActivity) getActivity()).popFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is reset to the home caption on every resume, overwriting whatever a page
        // opened from here set.
        mActivity.mTitle.setText(mActivity.getValueByTag("CAPTION_Home"));

        // A popped instance pops itself again on resume, before the slider and tracking steps
        // below still run.
        if (mPopped) {
            popFragment();
        }

        // Auto-cycling resumes here and stops in onStop; if the placeholder banner was shown, this
        // restarts cycling over its single slide.
        mSlider.startAutoCycle();

        IntercomUtils.sendEvent("HomePage");
        // Guest users of either kind are tracked as non-Ucom. For everyone else the home page
        // tracker is fetched and, when it is not null, its client id is set through GATracker.
        if (UIHelper.isUcomGuestUser(getActivity()) || UIHelper.isGuestUser(getActivity())) {
            mActivity.getTracking("NonUcom_Android");
        } else {
            Tracker tracker = mActivity.getTracking(
                    "Home page_Android");
            if(tracker != null) {
                GATracker.getInstance().setClientId(tracker);
            }
        }

        // Premier holders also get a premier-specific view event: "white" and "black" types map to
        // separate events, and any other cached value, including the default "type", sends none.
        if (PrefsCacheManager.getInstance().getBooleanFromCashe("premier_is_has", false)) {
            String premierType = PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "type").toLowerCase();
            if (premierType != null) {
                if (premierType.equalsIgnoreCase("white")) {
                    mActivity.getTracking("Premier_main_W_Android");
                } else if (premierType.equalsIgnoreCase("black")) {
                    mActivity.getTracking("Premier_main_Android");
                }
            }
        }


    }
}
