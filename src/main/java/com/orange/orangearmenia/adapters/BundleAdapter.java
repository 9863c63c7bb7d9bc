/*
 * Lists bundles by name, colouring promotional ones green and others in the main text colour.
 * getView reuses rows through a ViewHolder kept in the view tag and rebinds the text and colour on
 * every call. Row ids are the bundles' service ids, so AdapterView click listeners receive that id
 * instead of the position.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.models.Bundles;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;

public class BundleAdapter extends BaseAdapter {

    private DefaultActivity mActivity;
    private ArrayList<Bundles> mData;

    public BundleAdapter(DefaultActivity activity, ArrayList<Bundles> mData) {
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
        // The service id becomes the row id that AdapterView hands to its item listeners.
        return mData.get(position).getServiceId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getItem reads mData directly, so position must lie within the list.
        Bundles item = getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated against the parent without attaching, so the layout params come from the
            // parent while the list attaches the row itself.
            convertView = inflater.inflate(R.layout.bundle_item, parent, false);

            viewHolder.textView = (MyOrangeTextView) convertView.findViewById(R.id.bundleName);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(item.getName());
        Bundles.BundleType bundleType = item.getBundleType();
        // A null type gets the default colour, so a recycled row does not keep the previous
        // item's colour.
        if (bundleType == null) {
            viewHolder.textView.setTextColor(
                    ContextCompat.getColor(viewHolder.textView.getContext(), R.color.ucom_main_text_color));
        } else {
            switch (bundleType) {
                case DEFAULT:
                    viewHolder.textView.setTextColor(
                            ContextCompat.getColor(viewHolder.textView.getContext(), R.color.ucom_main_text_color));
                    break;
                case PROMO:
                    viewHolder.textView.setTextColor(
                            ContextCompat.getColor(viewHolder.textView.getContext(), R.color.ucom_green_text_color));
                    break;
            }
        }

        return convertView;
    }

    private class ViewHolder {
        MyOrangeTextView textView;
    }
}
