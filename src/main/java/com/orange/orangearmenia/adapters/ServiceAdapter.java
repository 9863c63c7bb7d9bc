/*
 * Feeds a spinner with a grey hint row at position 0 followed by the loaded services, so every
 * adapter position is one more than the index in the services list. The closed view and the
 * dropdown rows bind the same way. Position 0 gets the hint text, and every other position gets
 * the service name in the language stored under "lang", with "hy" as the default. reloadData swaps
 * in a new list and redraws.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.qms.models.Service;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;

public class ServiceAdapter extends BaseAdapter {

    /**
     * Starts empty, so before reloadData the spinner holds only the hint row.
     */
    private ArrayList<Service> services = new ArrayList<Service>();
    private Context context;
    private String hint;


    public ServiceAdapter(Context context, String hint) {
        this.context = context;
        this.hint = hint;
    }

    // Position 0 is the hint row
    @Nullable
    @Override
    public Service getItem(int position) {
        // Example: with services [A, B], position 2 returns B (index 1), while position 0 returns
        // null because it is the hint.
        if (position != 0) {
            return services.get(position - 1);
        } else return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the hint row has id 0.
        return position;
    }


    @Override
    public boolean isEnabled(int position) {
        // Disabled so the hint cannot be picked from the dropdown.
        return position != 0;
    }

    @Override
    public int getCount() {
        // One extra row for the hint, e.g. 3 services give 4 rows.
        return services.size() + 1;
    }

    /**
     * Takes a list index, not an adapter position, so callers subtract one first.
     */
    private Service getService(int position) {
        return services.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        MyViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.service_litem_view, null);
            mViewHolder = new MyViewHolder();
            mViewHolder.txtServiceName = (MyOrangeTextView) convertView.findViewById(R.id.service_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        if (position == 0) {
            mViewHolder.txtServiceName.setText(hint);
            // The colour is set on every bind because a recycled view that once showed the hint
            // may later show a service, and vice versa.
            mViewHolder.txtServiceName.setTextColor(Color.GRAY);
        } else {
            Service service = getService(position - 1);
            String lang = PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy");
            mViewHolder.txtServiceName.setText(service.getName().getName(lang));
            mViewHolder.txtServiceName.setTextColor(context.getResources().getColor(R.color.ucom_main_text_color));
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Binds exactly like getView, so the open dropdown shows the same hint and localized
        // names.
        MyViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.service_litem_view, null);
            mViewHolder = new MyViewHolder();
            mViewHolder.txtServiceName = (MyOrangeTextView) convertView.findViewById(R.id.service_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        if (position == 0) {
            mViewHolder.txtServiceName.setText(hint);
            mViewHolder.txtServiceName.setTextColor(Color.GRAY);
        } else {
            Service service = getService(position - 1);
            String lang = PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy");
            mViewHolder.txtServiceName.setText(service.getName().getName(lang));
            mViewHolder.txtServiceName.setTextColor(context.getResources().getColor(R.color.ucom_main_text_color));
        }
        return convertView;
    }

    /**
     * Keeps the given list itself and calls notifyDataSetChanged so the spinner rebuilds its rows.
     */
    public void reloadData(ArrayList<Service> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    private static class MyViewHolder {
        MyOrangeTextView txtServiceName;
    }

}
