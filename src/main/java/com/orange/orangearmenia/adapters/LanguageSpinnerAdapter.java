/*
 * Supplies language choices to a spinner, showing each Language's name in a spinner_item row. The
 * constructor's list is read directly for the count and the items, and every row id is 0.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.models.Language;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;

public class LanguageSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private DefaultActivity mActivity;
    private ArrayList<Language> mTariffPlanList;

    public LanguageSpinnerAdapter(DefaultActivity activity, ArrayList<Language> tariffPlanList) {
        this.mActivity = activity;
        this.mTariffPlanList = tariffPlanList;
    }

    @Override
    public int getCount() {
        return mTariffPlanList.size();
    }

    @Override
    public Language getItem(int position) {
        return mTariffPlanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Language item = getItem(position);
        if (convertView == null) {

            // Inflated with no parent, so the root's XML layout params are not applied; a recycled
            // row only gets its text replaced.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.spinner_item, null);
        }
        ((MyOrangeTextView) convertView.findViewById(R.id.textView)).setText(item.getName());
        return convertView;
    }
}
