/*
 * Shows roaming entries as autocomplete rows and passes taps on a row to a click listener. getView
 * reuses recycled rows through a ViewHolder kept in the view tag. It builds the row text from the
 * country name plus the operator in brackets when there is one, and attaches the listener to the
 * row's root layout. The same list is handed to ArrayAdapter and kept in a field, and both getView
 * and getCount read the field.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.interfaces.IOnItemClickListener;
import com.orange.orangearmenia.models.RoamingForAdapter;
import com.orange.orangearmenia.utils.TypeFaceProvider;

import java.util.List;

public class AutocompleteAdapter extends ArrayAdapter<RoamingForAdapter> implements MyOrangeConstants {

    private DefaultActivity mActivity;
    private List<RoamingForAdapter> roamingForAdapterList;
    /**
     * Receives taps on rows, with the entry's stored position and its country.
     */
    private IOnItemClickListener mIOnItemClickListener;

    public AutocompleteAdapter(DefaultActivity mActivity, List<RoamingForAdapter> roamingForAdapterList,
                               IOnItemClickListener mIOnItemClickListener) {
        super(mActivity, R.layout.autocomplete_item, roamingForAdapterList);
        this.mActivity = mActivity;
        this.roamingForAdapterList = roamingForAdapterList;
        this.mIOnItemClickListener = mIOnItemClickListener;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {

        // Read from the field list, so position must be below roamingForAdapterList.size().
        final RoamingForAdapter roamingForAdapter = roamingForAdapterList.get(position);
        ViewHolder viewHolder;

        if (rowView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.autocomplete_item, parent, false);

            viewHolder.mCountryName = (TextView) rowView.findViewById(R.id.autocomplete_text);
            viewHolder.mRootLayout = (RelativeLayout) rowView.findViewById(R.id.autocomplete_root_layout);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.mRootLayout.setBackgroundResource(R.drawable.ucom_selected_state_item);

        viewHolder.mCountryName.setTypeface(TypeFaceProvider.getInstance().getTypeFace(getContext(), "Book"));
        String operator = roamingForAdapter.getCountry().getOperator();
        // Example: name "France" with operator "Orange" gives "France (Orange)"; a null or empty
        // operator gives "France" alone.
        viewHolder.mCountryName.setText(roamingForAdapter.getCountry().getName() +
                ((operator != null && operator.length() > 0) ? " " + "(" + operator + ")" : ""));

        // A new click listener is set on every bind, so a recycled row drops the one it had for
        // its previous entry.
        viewHolder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position stored in the model, not the position argument of getView.
                mIOnItemClickListener.onItemClick(roamingForAdapter.getPosition(), roamingForAdapter.getCountry());
            }
        });

        return rowView;
    }

    @Override
    public int getCount() {
        return roamingForAdapterList.size();
    }

    private static class ViewHolder {
        TextView mCountryName;
        RelativeLayout mRootLayout;
    }
}
