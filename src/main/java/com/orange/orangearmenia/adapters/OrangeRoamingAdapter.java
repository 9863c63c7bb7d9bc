/*
 * Lists roaming countries, where section rows act as headers and country rows are clickable. All
 * rows share the roaming_item layout, so getView restyles every bound row as a header or a country
 * and resets its click listener to match. Clicks go to the IOnItemClickListener given at
 * construction, with the item's own stored position and country. setNewList swaps the backing list
 * and asks the list to redraw.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.interfaces.IOnItemClickListener;
import com.orange.orangearmenia.models.RoamingForAdapter;
import com.orange.orangearmenia.utils.TypeFaceProvider;

import java.util.List;

public class OrangeRoamingAdapter extends ArrayAdapter<RoamingForAdapter> {

    private DefaultActivity mActivity;
    private List<RoamingForAdapter> mRoamingForAdapterList;
    private IOnItemClickListener mIOnItemClickListener;

    public OrangeRoamingAdapter(DefaultActivity activity, List<RoamingForAdapter> mRoamingForAdapterList, IOnItemClickListener listener) {
        super(activity, R.layout.autocomplete_item, mRoamingForAdapterList);
        this.mActivity = activity;
        this.mRoamingForAdapterList = mRoamingForAdapterList;
        this.mIOnItemClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder = null;
        // view is the row returned: either a freshly inflated one carrying a new holder, or the
        // recycled convertView with its existing holder.
        View view = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.roaming_item, parent, false);
            mViewHolder.mCountryName = (TextView) view.findViewById(R.id.roaming_text);
            mViewHolder.mRootLayout = (RelativeLayout) view.findViewById(R.id.roaming_root_layout);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        final RoamingForAdapter roamingForAdapter = mRoamingForAdapterList.get(position);
        // Every styling property is set in both branches, because one recycled row may show a
        // header now and a country next.
        if (roamingForAdapter.isSection()) {
            mViewHolder.mRootLayout.setBackgroundResource(R.drawable.ucom_menu_list_header_bg);
            mViewHolder.mCountryName.setTypeface(TypeFaceProvider.getInstance().getTypeFace(getContext(), "Medium"));
            mViewHolder.mCountryName.setTextColor(ContextCompat.getColor(mActivity, R.color.list_text_color));
            // a recycled row may still carry a country's click listener
            mViewHolder.mRootLayout.setOnClickListener(null);
        } else {
            mViewHolder.mRootLayout.setBackgroundResource(R.drawable.ucom_selected_state_item);
            mViewHolder.mCountryName.setTypeface(TypeFaceProvider.getInstance().getTypeFace(getContext(), "Book"));
            mViewHolder.mCountryName.setTextColor(ContextCompat.getColor(mActivity, R.color.ucom_green_text_color));
            // The callback gets roamingForAdapter.getPosition(), the item's stored position, not
            // the position argument; the item is captured as a final local so each listener
            // reports its own row.
            mViewHolder.mRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIOnItemClickListener.onItemClick(roamingForAdapter.getPosition(), roamingForAdapter.getCountry());
                }
            });
        }
        // An operator is appended in parentheses only when it is non-null and non-empty: name
        // "France" with operator "Op" gives "France (Op)", and an empty operator gives just
        // "France".
        String operator = roamingForAdapter.getCountry().getOperator();
        mViewHolder.mCountryName.setText(roamingForAdapter.getCountry().getName() +
                ((operator != null && operator.length() > 0) ? " (" + operator + ")" : ""));

        return view;
    }

    @Override
    public int getCount() {
        // Count comes from mRoamingForAdapterList, the list getView reads, so it follows whatever
        // setNewList installed.
        return mRoamingForAdapterList.size();
    }

    private static class ViewHolder {
        TextView mCountryName;
        RelativeLayout mRootLayout;
    }

    public void setNewList(List<RoamingForAdapter> list) {
        mRoamingForAdapterList = list;
        notifyDataSetChanged();
    }
}
