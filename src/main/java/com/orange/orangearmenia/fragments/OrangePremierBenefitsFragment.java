/*
 * Loads a list of premier offers from the server and shows them, with three tab buttons that open
 * the sibling premier pages. onCreateView inflates the layout and calls init. init looks up the
 * buttons, labels them from the activity's tag text and wires one shared click listener. It then
 * marks the middle button as selected and starts a GET request. The XML reply is parsed into Offer
 * objects kept in mPremierOfferrsList, and that list backs the list adapter. A tapped row's Offer
 * is handed to a description page, and onAttach must run first because most steps use the cached
 * activity.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.OrangeOffersAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOffers;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.models.Offer;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeButton;

import java.util.ArrayList;

public class OrangePremierBenefitsFragment extends DefaultFragment implements
        AdapterView.OnItemClickListener {

    private View mView;
    private DefaultActivity mActivity;
    private MyOrangeButton mMyCardButton;
    private MyOrangeButton mOrangeButton;
    private MyOrangeButton mPartnerButton;


    /**
     * Built only in parseData, so it stays null until a reply has been parsed. The adapter is made
     * from this same list, so an adapter row position is also an index into it.
     */
    private ArrayList<IOffers> mPremierOfferrsList;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because parseData adds only Offer instances to the list.
        Offer obj = (Offer) mPremierOfferrsList.get(position);

        OrangePremierPartnerDescriptionFragment frag = new OrangePremierPartnerDescriptionFragment();
        Bundle b = new Bundle();
        // putParcelable accepts only Parcelable values, so Offer must implement Parcelable to be
        // passed under the "premier" key.
        b.putParcelable("premier", obj);
        frag.setArguments(b);
        mActivity._addPage(frag, true);
        mActivity.mCurrentFragmentId = 911;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a DefaultActivity; every later
        // call to _addPage, getValueByTag or the dialog helpers relies on this field.
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it to the container, and it is stored before init
        // so getViews and parseData can find child views in it.
        mView = inflater.inflate(R.layout.orange_benefits, container, false);
        init();
        return mView;
    }

    private void init() {
        getViews();
        setTextValues();
        setListeners();

        // The Orange benefits button is shown as selected because this fragment is that tab.
        mMyCardButton.setSelected(false);
        mOrangeButton.setSelected(true);
        mPartnerButton.setSelected(false);

        getList();

    }

    @Override
    public void onResume() {
        super.onResume();

        String premierType = PrefsCacheManager.getInstance().getStringFromCashe("premier_type", "type").toLowerCase();

        if (premierType != null){
            // The check ignores case, so "White" and "WHITE" both match; any cached type other
            // than white or black sends no tracking event.
            if (premierType.equalsIgnoreCase("white"))
                mActivity.getTracking("Premier_so_W_Android");
            else if (premierType.equalsIgnoreCase("black"))
                mActivity.getTracking("Premier_so_android");
        }
    }

    private void getViews() {
        mMyCardButton = (MyOrangeButton) mView.findViewById(
                R.id.oprange_benefits_my_card_button);

        mOrangeButton = (MyOrangeButton) mView.findViewById(
                R.id.oprange_benefits_orange_benefits_button);

        mPartnerButton = (MyOrangeButton) mView.findViewById(
                R.id.oprange_benefits_partner_benefits_button);
    }

    private void setTextValues() {
        mMyCardButton.setText(Html.fromHtml(mActivity.getValueByTag("BUTTON_MyCard")));
        mOrangeButton.setText(Html.fromHtml(mActivity.getValueByTag("BUTTON_OrangeBenefits")));
        mPartnerButton.setText(Html.fromHtml(mActivity.getValueByTag("BUTTON_PartnerBenefits")));
    }

    private void setListeners() {
        mMyCardButton.setOnClickListener(mOnClickListener);
        mOrangeButton.setOnClickListener(mOnClickListener);
        mPartnerButton.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves all three buttons, choosing by view id. Tapping Orange benefits pushes a
     * fresh instance of this same fragment, so the offer list is requested again.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.oprange_benefits_my_card_button:
                    IntercomUtils.sendEvent("Premier_mc");
                    mActivity._addPage(new OrangePremierMyCardFragment(), true);
                    mActivity.mCurrentFragmentId = 908;
                    break;

                case R.id.oprange_benefits_orange_benefits_button:
                    IntercomUtils.sendEvent("Premier_ob");
                    mActivity._addPage(new OrangePremierBenefitsFragment(), true);
                    mActivity.mCurrentFragmentId = 909;
                    break;

                case R.id.oprange_benefits_partner_benefits_button:
                    IntercomUtils.sendEvent("Premier_pb");
                    mActivity._addPage(new OrangePremierPartnerFragment(), true);
                    mActivity.mCurrentFragmentId = 910;
                    break;
                default:
                    break;
            }
        }
    };

    private void getList() {
        // "premier_offers" fills %1$s and the current language fills %2$s. The device and app
        // parameter string is joined to the pattern before formatting, so it passes through
        // String.format as part of the pattern.
        String url = String.format("https://mobile-api.example/api4/?method=%1$s&lang=%2$s"
                        + Utils.createDeviceAppParamsUrl(mActivity), "premier_offers", mActivity.getCurrentLanguage()

        );

        // Each listener below hides this dialog, so it is closed on both success and failure.
        mActivity.showProgressDialog();

        RequestQueue queue = MyVolley.getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Parsing runs while the progress dialog is still showing, and the dialog
                        // is hidden once parsing returns.
                        parseData(response);
                        mActivity.hideProgressDialog();
                    }
                },

                //Error Listener
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mActivity.hideProgressDialog();
                        // In Volley, NoConnectionError extends NetworkError, so both connection
                        // cases get the no-internet dialog. Any other error gets a server-error
                        // alert whose confirm button goes back.
                        if (error instanceof NetworkError || error instanceof NoConnectionError) {
                            AlertDialogManager.showNoInternetDialog(mActivity);
                        } else {
                            AlertDialogManager.showOneButtonAlertDialog(mActivity,
                                    mActivity.getValueByTag("WARNING_SERVER_ERROR_Title"),
                                    mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"),
                                    new IOneButtonListener() {
                                        @Override
                                        public void onConfirm() {
                                            mActivity.onBackPressed();
                                        }
                                    });
                        }
                    }
                });
        // Each attempt has a 20000 ms timeout, and Volley's default retry count and backoff
        // multiplier apply between attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private void parseData(String response) {

        // A reply containing "<error" anywhere is treated as a failure, and its alert's confirm
        // button goes back. No list is built in this case.
        if (response.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity,
                    mActivity.getValueByTag("WARNING_Caption"),
                    mActivity.getValueByTag("TARIFF_PLAN_FailureMessage"),
                    new IOneButtonListener() {
                        @Override
                        public void onConfirm() {
                            mActivity.onBackPressed();
                        }
                    });
        } else {
            XmlMGParser xmlMGParser = new XmlMGParser(response);

            mPremierOfferrsList = new ArrayList<IOffers>();
            XmlMGParser offers = xmlMGParser.optChild("offers");

            // Each offer element becomes one Offer, with its id taken from optInteger and its text
            // fields taken from the content of the matching child elements, in document order.
            for (XmlMGParser offer : offers.children("offer")) {

               Offer obj = new Offer();

                obj.setId(offer.optInteger("id"));
                obj.setTitle(offer.optChild("title").content());
                obj.setSubtitle(offer.optChild("subtitle").content());
                obj.setBody(offer.optChild("body").content());
                obj.setThumb(offer.optChild("thumb").content());
                obj.setPic(offer.optChild("pic").content());
                mPremierOfferrsList.add(obj);
            }

            // The adapter and row click listener are attached only when at least one offer was
            // parsed. With zero offers the list is cleared and an alert is shown instead.
            if(mPremierOfferrsList.size()>0){
                OrangeOffersAdapter adapter = new OrangeOffersAdapter(mActivity,mPremierOfferrsList);
                ((ListView) mView.findViewById(R.id.orange_benefits_list)).setAdapter(adapter);
                ((ListView) mView.findViewById(R.id.orange_benefits_list)).setOnItemClickListener(OrangePremierBenefitsFragment.this);
            } else{
                            ((ListView) mView.findViewById(R.id.orange_benefits_list)).setAdapter(null);

                // This alert is shown without a confirm listener, so unlike the error alerts it
                // does not go back.
                AlertDialogManager.showOneButtonAlertDialog(mActivity,
                        mActivity.getValueByTag("WARNING_Caption"),
                        mActivity.getValueByTag("WARNING_BUNDLE_MESSAGE")
                );
            }
        }
    }


}
