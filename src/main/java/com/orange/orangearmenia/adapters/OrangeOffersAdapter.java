/*
 * Shows offers of type IOffers in a list, each row with a thumbnail, a title and a subtitle.
 * getView inflates premier_partner_item only when no row is recycled, caches the three views in a
 * ViewHolder set as the row's tag, and binds the item from getItem on every call. The thumbnail
 * loads with the Volley image loader.
 */
package com.orange.orangearmenia.adapters;

import com.android.volley.toolbox.NetworkImageView;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOffers;
import com.orange.orangearmenia.models.Cinema;

import java.util.ArrayList;
import java.util.List;

public class OrangeOffersAdapter extends ArrayAdapter<IOffers> {

    private ArrayList<IOffers> mOffersArrayList;

    public OrangeOffersAdapter(Context context, ArrayList<IOffers> aArrayList) {
        super(context, R.layout.premier_partner_item, aArrayList);
        mOffersArrayList = aArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items come from the ArrayAdapter's own list, given at construction.
        IOffers mOffers = getItem(position);
        ViewHolder mViewHolder = null;

        // The findViewById lookups run only for a newly inflated row.
        if (convertView == null) {

            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.premier_partner_item, parent, false);
            mViewHolder.mImageView = (NetworkImageView) convertView
                    .findViewById(R.id.premier_partner_logo);
            mViewHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.premier_partner_title);
            mViewHolder.mDescriptionTextView = (TextView) convertView
                    .findViewById(R.id.premier_partner_description);
            convertView.setTag(mViewHolder);
        } else
            mViewHolder = (ViewHolder) convertView.getTag();
        mViewHolder.mImageView.setImageUrl(mOffers.getThumb(), MyVolley.getImageLoader());
        // Title and subtitle are parsed with Html.fromHtml twice, so entity-escaped markup in them
        // is first unescaped and then rendered as styled text.
        mViewHolder.mTitleTextView.setText(Html.fromHtml(Html.fromHtml(mOffers.getTitle()).toString()));
        mViewHolder.mDescriptionTextView.setText(Html.fromHtml(Html.fromHtml(mOffers.getSubtitle()).toString()));
        return convertView;
    }

    private static class ViewHolder {
        NetworkImageView mImageView;
        TextView mTitleTextView;
        TextView mDescriptionTextView;
        List<Cinema> cinema;

    }
}
