/*
 * Shows tariff plans in a RecyclerView as header rows and plan rows, chosen by each entry's
 * isHeader flag. Headers display a title and plan rows their plan title. Tapping a plan row builds
 * a WebViewFragment for the plan's URL, passes the plan title in its arguments under "TITLE", and
 * hands the fragment to the activity's addPage.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.fragments.WebViewFragment;
import com.orange.orangearmenia.models.TariffPlans;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;

public class TarifPlansAdapter extends RecyclerView.Adapter<TarifPlansAdapter.TarifPlanViewHolder> {
    private static final int ISHEADER = 1;
    private static final int ISBODY = 2;

    private ArrayList<TariffPlans> mData;

    private DefaultActivity activity;


    public TarifPlansAdapter(ArrayList<TariffPlans> data, DefaultActivity activity) {
        mData = data;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public TarifPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == ISHEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarif_plan_header, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarif_plan_body, parent, false);
        }
        return new TarifPlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TarifPlanViewHolder holder, int position) {
        TariffPlans tariffPlans = mData.get(position);
        // Each layout has only one of the two text views, so only the one for the row's type is
        // set.
        if (tariffPlans.isHeader()) {
            holder.txtType.setText(tariffPlans.getTitle());
        } else {
            holder.txtName.setText(tariffPlans.getTariff_plan_title());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        TariffPlans tariffPlans = mData.get(position);
        if (tariffPlans.isHeader()) {
            return ISHEADER;
        } else {
            return ISBODY;
        }
    }

    public class TarifPlanViewHolder extends RecyclerView.ViewHolder {
        private MyOrangeTextView txtType;
        private MyOrangeTextView txtName;

        public TarifPlanViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null for the id that the inflated layout lacks.
            txtType = (MyOrangeTextView) itemView.findViewById(R.id.tarif_plan_type);
            txtName = (MyOrangeTextView) itemView.findViewById(R.id.tarif_plan_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right after rows shift. NO_POSITION means the row has no current place
                    // in the data.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    TariffPlans plans = mData.get(position);
                    // Header rows ignore taps.
                    if (!plans.isHeader()) {
                        WebViewFragment fragment = new WebViewFragment(activity, plans.getTariff_plan_url());
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", plans.getTariff_plan_title());
                        fragment.setArguments(bundle);
                        activity.addPage(fragment, true);
                    }
                }
            });

        }
    }
}
