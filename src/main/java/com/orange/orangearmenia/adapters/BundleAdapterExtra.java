/*
 * Lists bundles for a spinner, adding the price and currency symbol to each name when a price is
 * set. Rows reuse a ViewHolder stored in the view tag, and row ids are the bundles' service ids.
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
import com.orange.orangearmenia.models.Bundles;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.UtilsCurrencyCode;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;

public class BundleAdapterExtra extends BaseAdapter implements MyOrangeConstants {

    private DefaultActivity mActivity;
    private ArrayList<Bundles> mData;

    public BundleAdapterExtra(DefaultActivity activity, ArrayList<Bundles> mData) {
        this.mActivity = activity;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Bundles getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The service id is reported as the row id.
        return mData.get(position).getServiceId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Bundles item = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated against the parent without attaching it, so the layout params fit the
            // parent.
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);

            viewHolder.textView = (MyOrangeTextView) convertView.findViewById(R.id.textView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A price of -1 shows the name alone. Example: name "1 GB" with price 1000 shows "1 GB
        // (1000 " followed by the currency symbol and ")".
        if (item.getPrice() != -1) {
            viewHolder.textView.setText(item.getName() + " (" + item.getPrice() + " " + UtilsCurrencyCode.getCurrencySymbol() + ")");
            // The default font is applied only in the priced branch.
            Utils.setDefaultFont(mActivity, viewHolder.textView);
        } else {
            viewHolder.textView.setText(item.getName());
        }
        return convertView;
    }

    private class ViewHolder {
        MyOrangeTextView textView;
    }
}
