/*
 * Supplies Merci offers to a spinner. Each row shows the offer's term and, when there is one, its
 * bonus sum with the localized point label. Rows are inflated from spinner_item only when no
 * recycled view is given, and their text is always set again. Every row id is 0.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.models.Merci;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;

public class MerciSpinnerAdapter extends BaseAdapter implements SpinnerAdapter, MyOrangeConstants {
    private DefaultActivity mActivity;
    private ArrayList<Merci> mTariffPlanList;

    public MerciSpinnerAdapter(DefaultActivity activity, ArrayList<Merci> tariffPlanList) {
        this.mActivity = activity;
        this.mTariffPlanList = tariffPlanList;
    }

    @Override
    public int getCount() {
        return mTariffPlanList.size();
    }

    @Override
    public Merci getItem(int position) {
        return mTariffPlanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Merci item = getItem(position);
        if (convertView == null) {

            convertView = mActivity.getLayoutInflater().inflate(R.layout.spinner_item, null);
        }
        ((MyOrangeTextView) convertView.findViewById(R.id.textView)).setText(item.getTerm() + " (" + item.getBonusSum() + ")");
        // A bonus sum of -1 shows the term alone. Example: term "30 days" with bonus 500 shows "30
        // days", a tab, then "(500 ", the text for tag "BALANCE_Point" and ")". The text set here
        // replaces the one set on the line above.
        if (item.getBonusSum() != -1) {
            ((MyOrangeTextView) convertView.findViewById(R.id.textView)).setText(item.getTerm() + "\t(" + item.getBonusSum() + " " + mActivity.getValueByTag("BALANCE_Point") + ")");
        } else {
            ((MyOrangeTextView) convertView.findViewById(R.id.textView)).setText(item.getTerm());
        }
        return convertView;
    }
}
