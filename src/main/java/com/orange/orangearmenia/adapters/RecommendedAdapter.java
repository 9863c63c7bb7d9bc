/*
 * Binds a list of Recommended items into news-style rows, each with a bold title, a body text and
 * an icon loaded through the shared Volley image loader. getView inflates a row only when no
 * recycled view is given and keeps the row's views in a ViewHolder tag, so later binds just reset
 * the three fields.
 */
package com.orange.orangearmenia.adapters;

import com.android.volley.toolbox.NetworkImageView;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.models.Recommended;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

import java.util.ArrayList;

public class RecommendedAdapter extends BaseAdapter {

    private DefaultActivity mActivity;

    private ArrayList<Recommended> mRecommendedList;

    public RecommendedAdapter(DefaultActivity activity, ArrayList<Recommended> recommendedList) {
        mActivity = activity;
        mRecommendedList = recommendedList;
    }

    @Override
    public int getCount() {
        return mRecommendedList.size();
    }

    @Override
    public Recommended getItem(int position) {
        return mRecommendedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Recommended recommended = getItem(position);
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the view lookups happen
        // only once per inflated row.
        if (view == null) {
            view = ((LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.orange_news_item, viewGroup, false);
            holder = new ViewHolder();
            holder.networkImageView = (NetworkImageView) view.findViewById(R.id.imageView);
            // The title and description ids come from library R classes rather than the app's own,
            // so the row layout has to carry those ids for these lookups to find its views.
            holder.title = (MyOrangeTextViewBold) view.findViewById(android.support.v4.R.id.title);
            holder.description = (MyOrangeTextView) view.findViewById(io.intercom.android.R.id.description);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(recommended.getTitle());
        holder.description.setText(recommended.getBody());
        // Set on every bind, so a recycled row switches to this item's icon URL.
        holder.networkImageView.setImageUrl(recommended.getIcon(), MyVolley.getImageLoader());

        return view;
    }

    private class ViewHolder {
        public NetworkImageView networkImageView;
        public MyOrangeTextViewBold title;
        public MyOrangeTextView description;
        public MyOrangeTextView newsDate;
    }
}
