/*
 * Lists international call rates, each row showing a destination name in Armenian or English and a
 * price per minute. getView reuses rows through a ViewHolder tag and reads from mCallsList, which
 * setCallsList can swap out. getCount reads the same list, so the count and the bound rows stay in
 * step after a swap.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.models.IntCalls;
import com.orange.orangearmenia.utils.UtilsCurrencyCode;

import java.util.List;

public class OrangeIntCallsAdapter extends ArrayAdapter<IntCalls> {

    private DefaultActivity mActivity;
    private List<IntCalls> mCallsList;

    public OrangeIntCallsAdapter(DefaultActivity activity, List<IntCalls> mCallsList) {
        super(activity, R.layout.autocomplete_item, mCallsList);
        this.mActivity = activity;
        this.mCallsList = mCallsList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder = null;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.int_calls_item, parent, false);
            mViewHolder.mIntCallsValue = (TextView) convertView.findViewById(R.id.int_calls_value_text_view);
            mViewHolder.mIntCallsName = (TextView) convertView.findViewById(R.id.int_calls_name_text_view);

            convertView.setTag(mViewHolder);
        } else
            mViewHolder = (ViewHolder) convertView.getTag();

        // The name field is chosen by the activity's current language: "hy" in any letter case
        // picks getName_hy, and any other value picks getName_en.
        if (mActivity.getCurrentLanguage().equalsIgnoreCase("hy")) {
            mViewHolder.mIntCallsName.setText(Html.fromHtml(mCallsList.get(position).getName_hy()));
        } else {
            mViewHolder.mIntCallsName.setText(Html.fromHtml(mCallsList.get(position).getName_en()));
        }
        // For a price of 25 the text is "25 ", then the currency symbol, "/" and the activity's
        // BUNDLE_MIN label; String.valueOf only wraps the string already built.
        mViewHolder.mIntCallsValue.setText(String.valueOf(mCallsList.get(position).getPrice()
                + " " + UtilsCurrencyCode.getCurrencySymbol() + "/" + mActivity.getValueByTag("BUNDLE_MIN")));
        return convertView;
    }

    /**
     * Only the reference changes; nothing here tells the list to redraw.
     */
    public void setCallsList(List<IntCalls> mCallsList) {
        this.mCallsList = mCallsList;
    }

    private static class ViewHolder {

        TextView mIntCallsName;
        TextView mIntCallsValue;
    }

    @Override
    public int getCount() {
        return mCallsList.size();
    }
}
