/*
 * An ArrayAdapter over tariff plans that shows each plan's title in a tariff_plan_item row,
 * recycling rows through a ViewHolder tag. getView and getCount read the adapter's own list field,
 * which setTariffPlansList can swap.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.models.TariffPlans;

import java.util.List;

public class TariffPlanAdapter extends ArrayAdapter<TariffPlans> {

    private DefaultActivity mActivity;

    private List<TariffPlans> mTariffPlansList;

    public TariffPlanAdapter(DefaultActivity context,
                             List<TariffPlans> tariffPlansList) {
        super(context, R.layout.tariff_plan_item, tariffPlansList);
        mActivity = context;
        mTariffPlansList = tariffPlansList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.tariff_plan_item, parent, false);
            holder.mTariffPlans = (TextView) convertView.findViewById(R.id.tariff_plan_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads mTariffPlansList rather than the ArrayAdapter's stored items, so getCount is
        // overridden to read the same list.
        holder.mTariffPlans.setText(mTariffPlansList.get(position).getTariff_plan_title());

        return convertView;

    }

    @Override
    public int getCount() {
        return mTariffPlansList.size();
    }

    /**
     * Changes only the list used by getView and getCount, and sends no change notification.
     */
    public void setTariffPlansList(List<TariffPlans> tariffPlansList) {
        mTariffPlansList = tariffPlansList;
    }


    private static class ViewHolder {
        TextView mTariffPlans;
    }
}
