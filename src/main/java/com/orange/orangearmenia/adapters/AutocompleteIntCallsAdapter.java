/*
 * Shows international-call zones as autocomplete rows. Each zone is named in Armenian when the
 * activity language is "hy" and in English otherwise. getView reuses rows through a ViewHolder in
 * the view tag and renders the name as HTML. The custom Filter never changes mZoneList; it only
 * supplies the text written into the field when a zone is picked.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.models.IntCalls;

import java.util.List;

public class AutocompleteIntCallsAdapter extends ArrayAdapter implements MyOrangeConstants {

    private DefaultActivity mActivity;
    private List<IntCalls> mZoneList;

    public AutocompleteIntCallsAdapter(DefaultActivity mActivity, List<IntCalls> mZoneList) {
        super(mActivity, R.layout.autocomplete_item, mZoneList);
        this.mActivity = mActivity;
        this.mZoneList = mZoneList;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (rowView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.autocomplete_item, parent, false);

            viewHolder.mIntCallsName = (TextView) rowView.findViewById(R.id.autocomplete_text);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The comparison ignores case, so "HY" also picks the Armenian name; every other value,
        // "en" included, falls back to English.
        if (mActivity.getCurrentLanguage().equalsIgnoreCase("hy")) {
            // Html.fromHtml turns markup in the name into styled text; for example "&amp;" is
            // shown as "&".
            viewHolder.mIntCallsName.setText(Html.fromHtml(mZoneList.get(position).getName_hy()));
        } else {
            viewHolder.mIntCallsName.setText(Html.fromHtml(mZoneList.get(position).getName_en()));
        }

        return rowView;
    }

    /**
     * The fragment fills the list with the zones matching the typed text, so this filter keeps them
     * all and completes the field with the name shown.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Returns empty results, with null values and count 0; no matching happens here.
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only sets the count on the results object and does not notify the adapter, so
                // the rows shown are whatever mZoneList holds.
                results.count = mZoneList.size();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // resultValue is the picked list item, so it must be an IntCalls. The name follows
                // the same language rule as getView but is returned without HTML conversion.
                IntCalls zone = (IntCalls) resultValue;
                return mActivity.getCurrentLanguage().equalsIgnoreCase("hy") ? zone.getName_hy() : zone.getName_en();
            }
        };
    }

    private static class ViewHolder {
        TextView mIntCallsName;
    }
}
