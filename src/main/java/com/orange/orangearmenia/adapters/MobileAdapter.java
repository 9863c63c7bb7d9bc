/*
 * Backs a list of MobileTVRadio items with rows that show each item's large image and name.
 * getView inflates mobile_item only when no row is recycled, caches its two views in a ViewHolder
 * stored as the row's tag, and then binds the item at the given position. The image is fetched
 * through the Volley image loader taken once in the constructor.
 */
package com.orange.orangearmenia.adapters;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.models.MobileTVRadio;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;

public class MobileAdapter extends BaseAdapter {

    private ArrayList<MobileTVRadio> mMobileTVList;
    private DefaultActivity mActivity;
    private ImageLoader imageLoader;

    public MobileAdapter(DefaultActivity activity, ArrayList<MobileTVRadio> mMobileTVList) {
        mActivity = activity;
        this.mMobileTVList = mMobileTVList;
        // The loader is fetched once here and reused for every row that getView binds.
        imageLoader = MyVolley.getImageLoader();
    }

    @Override
    public int getCount() {
        return mMobileTVList.size();
    }

    @Override
    public MobileTVRadio getItem(int position) {
        return mMobileTVList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MobileTVRadio mMobileTV = getItem(position);
        ViewHolder holder = null;

        // Only a fresh row is inflated and searched; a recycled convertView already carries its
        // holder as tag, so the findViewById calls run once per row view.
        if (convertView == null) {

            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.mobile_item, parent, false);
            holder.imageView = (NetworkImageView) convertView.findViewById(R.id.imageView);
            holder.textView = (MyOrangeTextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for both fresh and recycled rows, so a recycled row's previous image URL
        // and name are overwritten.
        holder.imageView.setImageUrl(mMobileTV.getImgBig(), imageLoader);
        holder.textView.setText(mMobileTV.getName());

        return convertView;
    }

    private class ViewHolder {
        public NetworkImageView imageView;
        public MyOrangeTextView textView;
    }
}
