/*
 * Shows the details of one recommended app. onCreateView reads a Recommended model and navigation
 * flags from the arguments, sets the title, image, name and HTML description, and wires the store
 * icon. Tapping the icon logs an analytics event and opens the app's Android URL, and onResume
 * sends a screen name. Both choose their names from three inputs: whether the page came through
 * home navigation, the guest type reported by UIHelper, and whether the item is a media-room
 * entry. onDestroyView restores activity state depending on isFromHome.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.toolbox.NetworkImageView;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.models.Recommended;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.UIHelper;
import com.orange.orangearmenia.widget.MyOrangeTextView;

public class OrangeRecommendDescFragment extends DefaultFragment {
    /**
     * Argument key for an optional title; an empty or missing value leaves the activity title
     * unchanged.
     */
    public static final String KEY_TITLE = "TITLE";
    private DefaultActivity mActivity;
    private Recommended mRecommended;
    /**
     * Read from the "isFromHome" argument; onDestroyView uses it to choose between restoring the
     * recommended list as the selected fragment and resetting the title to the home caption.
     */
    private boolean isFromHome;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.google_play_icon) {
                // A null or empty Android URL makes the tap do nothing, not even logging.
                if (mRecommended.getUrl_android() == null || mRecommended.getUrl_android().equals("")) return;
                // Outside home navigation, plain guests are checked before Ucom guests and get
                // "G_L_" events; signed-in users get the "L_store_android" action under
                // "L_U!APPS".
                if (!isHomeNavigation) {
                    if (UIHelper.isGuestUser(getActivity())) {
                        if (isMediaRoom()) {
                            new EventBuilder().setAction("G_L_menu_tap_android").setCategory("G_menu_android")
                                    .setLabel("G_L_mediaroom_android").build(mActivity);
                        } else {
                            new EventBuilder().setAction("G_L_menu_tap_android").setCategory("G_menu_android")
                                    .setLabel("G_L_U!pay_android").build(mActivity);
                        }
                    } else if (UIHelper.isUcomGuestUser(getActivity())) {
                        if (isMediaRoom()) {
                            new EventBuilder().setAction("GU!_L_menu_tap_android").setCategory("GU!_menu_android")
                                    .setLabel("GU!_L_mediaroom_android").build(mActivity);
                        } else {
                            new EventBuilder().setAction("GU!_L_menu_tap_android").setCategory("GU!_menu_android")
                                    .setLabel("GU!_L_U!pay_android").build(mActivity);
                        }
                    } else {
                        if (isMediaRoom()) {
                            new EventBuilder().setAction("L_store_android").setCategory("L_U!APPS").setLabel("L_mediaroom_android")
                                    .build(mActivity);
                        } else {
                            new EventBuilder().setAction("L_store_android").setCategory("L_U!APPS").setLabel("L_U!pay_android")
                                    .build(mActivity);
                        }
                    }
                } else {
                    // Under home navigation the order flips: Ucom guests are checked first, and
                    // guest events carry only an action and a category, while signed-in users also
                    // get a label.
                    if (UIHelper.isUcomGuestUser(getActivity())) {
                        if (isMediaRoom()) {
                            new EventBuilder().setAction("GU!_mediaroom_tap_android").setCategory("GU!_U!Apps_android").build(mActivity);
                        } else {
                            new EventBuilder().setAction("GU!_U!pay_tap_android").setCategory("GU!_U!Apps_android").build(mActivity);
                        }
                    } else if (UIHelper.isGuestUser(getActivity())) {
                        if (isMediaRoom()) {
                            new EventBuilder().setAction("G_mediaroom_tap_android").setCategory("G_U!Apps_android").build(mActivity);
                        } else {
                            new EventBuilder().setAction("G_U!pay_tap_android").setCategory("G_U!Apps_android").build(mActivity);
                        }
                    } else {
                        if (isMediaRoom()) {
                            new EventBuilder().setAction("store_android").setCategory("U!APPS").setLabel("mediaroom_android")
                                    .build(mActivity);
                        } else {
                            new EventBuilder().setAction("store_android").setCategory("U!APPS").setLabel("U!pay_android")
                                    .build(mActivity);
                        }
                    }
                }
                // Opens the URL with ACTION_VIEW, so the system picks the app that handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mRecommended.getUrl_android())));
            }
        }
    };

    /**
     * Ids "50" and "51", compared ignoring case, select the media-room names; any other id selects
     * the U!pay names.
     */
    private boolean isMediaRoom() {
        String id = mRecommended.getId();
        return id.equalsIgnoreCase("50") || id.equalsIgnoreCase("51");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recommend_desc, container, false);
        Bundle mBundle = getArguments();
        // The "recommended" Parcelable is required in the arguments because makeLayout,
        // isMediaRoom and the click handler all dereference it.
        mRecommended = (Recommended) mBundle.getParcelable("recommended");
        isFromHome = mBundle.getBoolean("isFromHome");
        String title = mBundle.getString(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            mActivity.mTitle.setText(title);
        }
        // The home_navigation argument decides which event and screen names the click handler and
        // onResume use; a missing key reads as false.
        isHomeNavigation = getArguments().getBoolean("home_navigation");
        makeLayout(rootView);
        return rootView;
    }

    private void makeLayout(View view) {

        NetworkImageView profileImg = (NetworkImageView) view.findViewById(R.id.imageview);
        profileImg.setImageUrl(mRecommended.getSlider(), MyVolley.getImageLoader());

        // Set name
        MyOrangeTextView txtName = (MyOrangeTextView) view.findViewById(R.id.imageName);
        txtName.setText(mRecommended.getTitle());
        initWebView(view, mRecommended.getBodyAsText());

        view.findViewById(R.id.google_play_icon).setOnClickListener(mOnClickListener);

    }

    @Override
    public void onResume() {

        super.onResume();
        // The two branches differ only for signed-in users, who get "L_" names outside home
        // navigation and "Recommend_" names under it; guest names are the same in both.
        if (!isHomeNavigation) {
            if (UIHelper.isUcomGuestUser(getActivity())) {
                if (isMediaRoom()) {
                    mActivity.getTracking("GU!_Mediaroom_description_Android");
                } else {
                    mActivity.getTracking("GU!_Upay_description_Android");
                }
            } else if (UIHelper.isGuestUser(getActivity())) {
                if (isMediaRoom()) {
                    mActivity.getTracking("G_Mediaroom_description_Android");
                } else {
                    mActivity.getTracking("G_Upay_description_Android");
                }
            } else {
                if (isMediaRoom()) {
                    mActivity.getTracking("L_Mediaroom_description_Android");
                } else {
                    mActivity.getTracking("L_Upay_description_Android");
                }
            }
        } else {
            if (UIHelper.isUcomGuestUser(getActivity())) {
                if (isMediaRoom()) {
                    mActivity.getTracking("GU!_Mediaroom_description_Android");
                } else {
                    mActivity.getTracking("GU!_Upay_description_Android");
                }
            } else if (UIHelper.isGuestUser(getActivity())) {
                if (isMediaRoom()) {
                    mActivity.getTracking("G_Mediaroom_description_Android");
                } else {
                    mActivity.getTracking("G_Upay_description_Android");
                }
            } else {
                if (isMediaRoom()) {
                    mActivity.getTracking("Recommend_Mediaroom_description_Android");
                } else {
                    mActivity.getTracking("Recommend_Upay_description_Android");
                }
            }
        }

    }

    private void initWebView(View view, String bodyText) {
        WebView mWebView;

        mWebView = (WebView) view.findViewById(R.id.description_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The body is loaded as UTF-8 HTML with no base or history URL and with JavaScript
        // enabled, so scripts in the body run.
        mWebView.loadDataWithBaseURL(null, bodyText, "text/html", "UTF-8", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!isFromHome) {
            // Leaving a page that was not opened from home sets the activity's selected fragment
            // to a new recommended list; otherwise only the title returns to the home caption.
            mActivity._mSelectedFragment = new OrangeRecommendedFragment();
        } else {
            mActivity.mTitle.setText(mActivity.getValueByTag("CAPTION_Home"));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;
    }
}
