/*
 * Lists roaming zones as a mix of section header rows and zone rows, all built from one simple
 * item layout. Headers get the header background and green text, and the slak view is hidden. Zone
 * rows get the selectable background, the main text color and a visible slak. Names come from the
 * English fields when the activity's language is "en" in any case, and from the Armenian fields
 * otherwise.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.models.Zone;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.List;

public class ZoneAdapter extends BaseAdapter implements MyOrangeConstants {

    private DefaultActivity mActivity;
    private List<Zone> mData;

    public ZoneAdapter(DefaultActivity activity, List<Zone> data) {
        mActivity = activity;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Zone getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Uses the same language test as getView; any language other than "en" gets the Armenian name.
     */
    public String getItemName(int position) {
        if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
            return mData.get(position).getNameEn();
        } else {
            return mData.get(position).getNameHy();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        final Zone zone = getItem(position);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.simple_item, parent, false);
        }
        // Each branch sets all three properties, so a recycled row never keeps another row's
        // header styling.
        if (zone.isSection()) {
            currentView.findViewById(R.id.linearLayout).setBackgroundResource(R.drawable.list_header_bg);
            ((MyOrangeTextView) currentView.findViewById(R.id.textView)).setTextColor(mActivity.getResources().getColor(R.color.green));
            currentView.findViewById(R.id.slak).setVisibility(View.GONE);
        } else {
            currentView.findViewById(R.id.linearLayout).setBackgroundResource(R.drawable.selected_state_zone);
            ((MyOrangeTextView) currentView.findViewById(R.id.textView)).setTextColor(mActivity.getResources().getColor(R.color.ucom_main_text_color));
            currentView.findViewById(R.id.slak).setVisibility(View.VISIBLE);
        }
        MyOrangeTextView text = (MyOrangeTextView) currentView.findViewById(R.id.textView);
        if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
            if (zone.isSection()) {
                // The header named "Roaming zone 10" gets a fixed title. Other headers keep only
                // the last whitespace-separated word: "Roaming zone 3" becomes "Zone 3", and an
                // empty name becomes "Zone ".
                if (zone.getNameEn().equalsIgnoreCase("Roaming zone 10")) {
                    text.setText("Orange Zone");
                } else {
                    String[] currentTitle = zone.getNameEn().split("\\s+");
                    text.setText("Zone " + currentTitle[currentTitle.length - 1]);
                }
            } else {
                text.setText(zone.getNameEn());
            }
        } else {
            if (zone.isSection()) {
                // The special case is tested on the English name even when Armenian text is shown.
                // Other headers take the last word of the Armenian name.
                if (zone.getNameEn().equalsIgnoreCase("Roaming zone 10")) {
                    text.setText("Orange Գոտի");
                } else {
                    String[] currentTitle = zone.getNameHy().split("\\s+");
                    text.setText("Գոտի " + currentTitle[currentTitle.length - 1]);
                }
            } else {
                text.setText(zone.getNameHy());
            }
        }
        return currentView;
    }

}
