/*
 * Shows news items in a list, each row with a thumbnail, an HTML-rendered title and body, and a
 * date string. getView inflates orange_news_item only when no row is recycled, keeps the four
 * views in a ViewHolder set as the row's tag, and binds the item at the position on every call.
 * Thumbnails load through the Volley image loader from MyVolley.
 */
package com.orange.orangearmenia.adapters;

import com.android.volley.toolbox.NetworkImageView;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.models.News;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

    private DefaultActivity mActivity;
    private ArrayList<News> mNewsList;

    public NewsAdapter(DefaultActivity mActivity, ArrayList<News> mNewsList) {
        this.mActivity = mActivity;
        this.mNewsList = mNewsList;
    }

    @Override
    public int getCount() {
        return mNewsList.size();
    }

    @Override
    public News getItem(int position) {
        return mNewsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        News mNews = getItem(position);

        ViewHolder holder = null;

        // The view lookups run once per inflated row; a recycled row is bound through the holder
        // it already carries.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.orange_news_item, parent, false);
            holder.networkImageView = (NetworkImageView) convertView.findViewById(R.id.imageView);
            holder.title = (MyOrangeTextViewBold) convertView.findViewById(android.support.v4.R.id.title);
            holder.description = (MyOrangeTextView) convertView.findViewById(io.intercom.android.R.id.description);
            holder.newsDate = (MyOrangeTextView) convertView.findViewById(R.id.newsDate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Title and body go through Html.fromHtml, so markup in them is shown as styled text
        // rather than as tags; the date is set as given.
        holder.title.setText(Html.fromHtml(mNews.getTitle()));
        holder.description.setText(Html.fromHtml(mNews.getBody()));
        // The image loader is fetched from MyVolley on each bind rather than held in a field.
        holder.networkImageView.setImageUrl(mNews.getImageThumbUrl(), MyVolley.getImageLoader());
        holder.newsDate.setText(mNews.getDateTime());

        return convertView;
    }

    private class ViewHolder {
        NetworkImageView networkImageView;
        MyOrangeTextViewBold title;
        MyOrangeTextView description;
        MyOrangeTextView newsDate;
    }
}
