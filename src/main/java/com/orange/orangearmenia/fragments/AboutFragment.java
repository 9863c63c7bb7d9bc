/*
 * Builds the about screen from a layout whose captions are looked up by tag on the host activity,
 * and shows the installed app version after a localized prefix. One click listener serves both
 * buttons and branches on view id. The contact button sends the Help_FAQ event through
 * IntercomUtils and opens the FAQ address in a web view page. The terms button adds the disclaimer
 * page. The host must be a DefaultActivity, since every step casts getActivity() to it.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

public class AboutFragment extends DefaultFragment {

    private MyOrangeButton mTerms, mContactAs;
    private MyOrangeTextViewBold appVersion;
    private MyOrangeTextView ucommLlc;

    /**
     * Shared by both buttons; an id other than the two handled cases falls through the switch and
     * does nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.contact_as:
                    IntercomUtils.sendEvent("Help_FAQ");
                    // The FAQ address is read from the activity by tag when the button is clicked,
                    // not when the view is built.
                    String faqurl = ((DefaultActivity) getActivity()).getValueByTag("faqurl");
                    WebViewFragment webViewFragment = new WebViewFragment(((DefaultActivity) getActivity()), faqurl);
                    ((DefaultActivity) getActivity()).replacePage(webViewFragment, true, getActivity());
                    ((DefaultActivity) getActivity()).mCurrentFragmentId = 808;
                    break;

                // Unlike the contact branch, this uses addPage and leaves mCurrentFragmentId
                // unchanged.
                case R.id.terms_and_condition:
                    ((DefaultActivity)getActivity()).addPage(new OrangeDisclaimerFragment(), true);
                break;
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.about_fragment_view, container, false);

        mTerms = (MyOrangeButton) v.findViewById(R.id.terms_and_condition);
        mContactAs = (MyOrangeButton) v.findViewById(R.id.contact_as);
        appVersion = (MyOrangeTextViewBold) v.findViewById(R.id.app_version);
        ucommLlc = (MyOrangeTextView) v.findViewById(R.id.ucom_llc);

        ucommLlc.setText(((DefaultActivity) getActivity()).getValueByTag("CAPTION_companyinfo"));
        mTerms.setText(((DefaultActivity) getActivity()).getValueByTag("CAPTION_Terms"));
        mContactAs.setText(((DefaultActivity) getActivity()).getValueByTag("CAPTION_ContactUs"));
        try {
            // The label is the CAPTION_appversion text, a space, then this package's versionName;
            // if the lookup throws, the stack trace is printed and the label keeps its layout
            // text.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            appVersion.setText(((DefaultActivity)getActivity()).getValueByTag("CAPTION_appversion") + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mTerms.setOnClickListener(listener);
        mContactAs.setOnClickListener(listener);
        return v;
    }

    @Override
    public void onResume() {
        // Calling super first lets DefaultFragment reset the navigation bar before the title is
        // set to the About caption.
        super.onResume();
        ((DefaultActivity)getActivity()).mTitle.setText(((DefaultActivity)getActivity()).getValueByTag("CAPTION_About"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
