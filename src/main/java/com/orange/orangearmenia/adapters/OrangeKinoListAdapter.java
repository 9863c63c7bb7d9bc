/*
 * Shows a list of KinoList items, each row with an image, name, duration, date range and a text
 * that is either the description or the review, chosen by the isKino flag set at construction.
 * getView inflates orange_kino_list_item only for new rows and keeps its views in a ViewHolder set
 * as the row's tag. On every bind it also copies the item's id, dates and cinema list onto that
 * holder.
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
import com.orange.orangearmenia.models.Cinema;
import com.orange.orangearmenia.models.KinoList;

import java.util.ArrayList;
import java.util.List;

public class OrangeKinoListAdapter extends ArrayAdapter<KinoList> {

    private boolean isKino;

    /**
     * isKino decides, for the adapter's whole life, which text field fills the description view.
     */
    public OrangeKinoListAdapter(Context context, ArrayList aArrayList, boolean isKino) {
        super(context, R.layout.orange_kino_list_item, aArrayList);
        this.isKino = isKino;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KinoList mKinoList = getItem(position);
        ViewHolder mViewHolder = null;

        // Lookups run once per inflated row; recycled rows reuse the holder kept in their tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.orange_kino_list_item, parent, false);
            mViewHolder.mImageView = (NetworkImageView) convertView
                    .findViewById(R.id.orange_kino_list_item_image_view);
            mViewHolder.mNameTextView = (TextView) convertView.findViewById(R.id.orange_kino_list_item_name_text_view);
            mViewHolder.mDurationTextView = (TextView) convertView
                    .findViewById(R.id.orange_kino_list_item_duration_text_view);
            mViewHolder.mDescriptionTextView = (TextView) convertView
                    .findViewById(R.id.orange_kino_list_item_description_text_view);
            mViewHolder.mStartAndEndDateTextView = (TextView) convertView
                    .findViewById(R.id.orange_kino_list_item_start_and_end_date_text_view);
            convertView.setTag(mViewHolder);
        } else
            mViewHolder = (ViewHolder) convertView.getTag();

        // The id, dates and cinemas are kept on the holder, so code holding the row view can read
        // them through getTag without going through the adapter.
        mViewHolder.id = mKinoList.getId();
        mViewHolder.mImageView.setImageUrl(mKinoList.getImg(), MyVolley.getImageLoader());
        // Parsed twice: the first pass turns escaped entities into markup text and the second
        // renders it, so "&lt;b&gt;Title&lt;/b&gt;" shows as bold "Title".
        mViewHolder.mNameTextView.setText(Html.fromHtml(Html.fromHtml(mKinoList.getName()).toString()));
        mViewHolder.mDurationTextView.setText(mKinoList.getDuration());
        // Both dates must be present to show "start - end", e.g. "01.05 - 10.05"; otherwise the
        // text is cleared so a recycled row does not keep an old range.
        if (mKinoList.getStart_date() != null && mKinoList.getEnd_date() != null) {
            mViewHolder.mStartAndEndDateTextView.setText(
                    mKinoList.getStart_date()
                    + " - " + mKinoList.getEnd_date());
        } else {
            mViewHolder.mStartAndEndDateTextView.setText("");
        }
        // Description and review are decoded twice, like the name.
        if (isKino) {
            mViewHolder.mDescriptionTextView.setText(Html.fromHtml(Html.fromHtml(mKinoList.getDescription()).toString()));
        } else
            mViewHolder.mDescriptionTextView.setText(Html.fromHtml(Html.fromHtml(mKinoList.getReview()).toString()));
        mViewHolder.mStart_date = mKinoList.getStart_date();
        mViewHolder.mEnd_date = mKinoList.getEnd_date();
        mViewHolder.cinema = mKinoList.getCinemas();
        return convertView;
    }

    private static class ViewHolder {
        int id;
        NetworkImageView mImageView;
        TextView mNameTextView;
        TextView mDurationTextView;
        TextView mDescriptionTextView;
        TextView mStartAndEndDateTextView;
        String mStart_date;
        String mEnd_date;
        List<Cinema> cinema;
    }
}
