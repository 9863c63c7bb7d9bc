/*
 * Renders SMS categories as a flat list in which section entries appear as styled headers and the
 * rest as ordinary rows. getView inflates simple_item only when no recycled view is given and then
 * restyles the row completely. getItemName returns the category title for a position.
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
import com.orange.orangearmenia.models.Category;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.List;

public class CategorySMSAdapter extends BaseAdapter implements MyOrangeConstants {

    private DefaultActivity mActivity;
    private List<Category> mData;

    public CategorySMSAdapter(DefaultActivity activity, List<Category> mData) {
        this.mActivity = activity;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Category getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    public String getItemName(int position) {
        // Both branches return getTitle(), so the result is the same for every language.
        if (mActivity.getCurrentLanguage().equalsIgnoreCase("en")) {
            return mData.get(position).getTitle();
        } else {
            return mData.get(position).getTitle();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.simple_item, parent, false);
        }

        // Headers get the header background, white text and a hidden slak view; other rows get the
        // zone background, the main text colour and a visible slak. Both branches set all three,
        // so a recycled view never keeps the other kind's styling.
        if (item.isSection()) {

            convertView.findViewById(R.id.linearLayout).setBackgroundResource(R.drawable.list_header_bg);
            ((MyOrangeTextView) convertView.findViewById(R.id.textView)).setTextColor(mActivity.getResources().getColor(android.R.color.white));
            convertView.findViewById(R.id.slak).setVisibility(View.GONE);

        } else {
            convertView.findViewById(R.id.linearLayout).setBackgroundResource(R.drawable.selected_state_zone);
            ((MyOrangeTextView) convertView.findViewById(R.id.textView)).setTextColor(mActivity.getResources().getColor(R.color.ucom_main_text_color));
            convertView.findViewById(R.id.slak).setVisibility(View.VISIBLE);
        }
        ((MyOrangeTextView) convertView.findViewById(R.id.textView)).setText(item.getTitle());
        return convertView;
    }
}
