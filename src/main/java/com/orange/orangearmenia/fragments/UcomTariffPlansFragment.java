/*
 * Shows two tappable rows, one for mobile voice and one for mobile internet, with captions from
 * the activity's getValueByTag. A tap stores the matching TarifPlanType on the activity and asks
 * the main activity's apiManager for tariff plans. It then sets isTariffPlanShouldNavigate on the
 * activity. The keyboard is hidden when the view is destroyed, and the title is reset on each
 * resume.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.models.TarifPlanType;
import com.orange.orangearmenia.utils.KeyboardUtil;

public class UcomTariffPlansFragment extends DefaultFragment implements View.OnClickListener {

    private DefaultActivity mActivity;
    private RelativeLayout mMobileVoice, mMobileInternet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity must already be set by onAttach, because the captions below are read through
        // it.
        View v = inflater.inflate(R.layout.ucom_tariff_plans_fragment, container, false);
        mMobileVoice = (RelativeLayout) v.findViewById(R.id.rv_mobile_voice);
        mMobileInternet = (RelativeLayout) v.findViewById(R.id.rv_mobile_internet);

        mMobileVoice.setOnClickListener(this);
        mMobileInternet.setOnClickListener(this);
        ((TextView) v.findViewById(R.id.txt_mobile_voice))
                .setText(mActivity.getValueByTag("CAPTION_Mobilevoice"));
        ((TextView) v.findViewById(R.id.txt_mobile_internet))
                .setText(mActivity.getValueByTag("CAPTION_Mobileinet"));
        return v;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id fall through with no effect.
        switch (view.getId()) {
            case R.id.rv_mobile_voice: {
                // The plan type is stored before the request is made, and the navigation flag is
                // set after it.
                mActivity.type = TarifPlanType.PHONE;
                ((MainActivity) mActivity).apiManager.getTarifPlans(mActivity);
                mActivity.isTariffPlanShouldNavigate = true;
                break;
            }
            case R.id.rv_mobile_internet: {
                mActivity.type = TarifPlanType.INTERNET;
                ((MainActivity) mActivity).apiManager.getTarifPlans(mActivity);
                mActivity.isTariffPlanShouldNavigate = true;
                break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard when this screen's view goes away.
        KeyboardUtil.hideKeyboard(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.mTitle.setText(mActivity.getValueByTag("CAPTION_TariffPlans"));
    }
}
