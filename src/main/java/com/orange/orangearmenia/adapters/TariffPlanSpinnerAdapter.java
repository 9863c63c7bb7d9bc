/*
 * Supplies TariffPlan names to a spinner, one spinner_item row per plan. getDropDownView is not
 * overridden, so BaseAdapter's default builds the dropdown rows through getView as well.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.models.TariffPlan;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;

public class TariffPlanSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private ArrayList<TariffPlan> mTariffPlanList;

    private DefaultActivity mActivity;

    public TariffPlanSpinnerAdapter(DefaultActivity activity,
                                    ArrayList<TariffPlan> tariffPlanList) {
        mActivity = activity;
        mTariffPlanList = tariffPlanList;
    }

    @Override
    public int getCount() {
        return mTariffPlanList.size();
    }

    @Override
    public TariffPlan getItem(int i) {
        return mTariffPlanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All items share id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TariffPlan plan = getItem(i);

        // Recycled views are reused as they are. The text view is looked up again on every bind
        // because no holder is kept.
        if (view == null) {
            view = mActivity.getLayoutInflater().inflate(R.layout.spinner_item, null);
        }

        MyOrangeTextView tv = (MyOrangeTextView) view.findViewById(R.id.textView);
        tv.setText(plan.getName());

        return view;

    }


}
