/*
 * Shows the tariff plans passed in the arguments as a RecyclerView list, filtered by the
 * TarifPlanType under "tarif_plan_type". An INTERNET type keeps plans whose type string contains
 * "internet", and any other type keeps the rest. filterWithType also inserts a header row whenever
 * a plan's title differs from the previous one, and onViewCreated sets the activity title to match
 * the type.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.TarifPlansAdapter;
import com.orange.orangearmenia.models.TarifPlanType;
import com.orange.orangearmenia.models.TariffPlans;

import java.util.ArrayList;

public class NewUcomTarifPlansFragment extends DefaultFragment {

    /**
     * Holds the last header title emitted; filterWithType resets it to "xiyar" so the first plan
     * gets a header unless its title equals that string.
     */
    private String      currnetTitle = "xiyar";
    private RecyclerView mRecyclerView;
    private TarifPlanType type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.new_ucom_tarifplans_fragment, container, false);

        Bundle bundle = getArguments();

        ArrayList<TariffPlans> list = bundle.getParcelableArrayList("tarif_plan_data");
        type = (TarifPlanType) bundle.get("tarif_plan_type");


        ArrayList<TariffPlans> filteredList = filterWithType(list, type);

        // Predictive item animations are turned off for this list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };

        TarifPlansAdapter rcAdapter = new TarifPlansAdapter(filteredList, (DefaultActivity) getActivity());

        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerTarif);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(rcAdapter);
        mRecyclerView.invalidate();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        if (type == TarifPlanType.INTERNET) {
            ((DefaultActivity) getActivity()).mTitle.setText(((DefaultActivity) getActivity()).getValueByTag("CAPTION_Mobileinet"));
        } else {
            ((DefaultActivity) getActivity()).mTitle.setText(((DefaultActivity) getActivity()).getValueByTag("CAPTION_Mobilevoice"));
        }
    }

    /**
     * Only consecutive titles are compared. Example: titles [A, A, B, A] produce header A, A, A,
     * header B, B, header A, A. Both list and each plan's type must be non-null, or the loop
     * throws.
     */
    private ArrayList<TariffPlans> filterWithType(ArrayList<TariffPlans> list, TarifPlanType type) {

        ArrayList<TariffPlans> filteredPlans = new ArrayList<>();
        currnetTitle = "xiyar";

        for (TariffPlans plan : list) {

            String planType = plan.getType();

            if (type == TarifPlanType.INTERNET) {
                if (planType.contains("internet")) {

                    addHeader(filteredPlans, plan.getTitle());
                    filteredPlans.add(plan);
                }
            } else {
                if (!planType.contains("internet")) {

                    addHeader(filteredPlans, plan.getTitle());
                    filteredPlans.add(plan);
                }
            }
        }

        return filteredPlans;
    }

    private void addHeader(ArrayList<TariffPlans> list, String title) {

        // A header is added only when the title changes from the previous plan's title; the header
        // is a TariffPlans with only title and the header flag set.
        if (!currnetTitle.equals(title)) {

            TariffPlans tariffPlans = new TariffPlans();
            tariffPlans.setTitle(title);
            tariffPlans.setHeader(true);
            list.add(tariffPlans);
            currnetTitle = title;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
