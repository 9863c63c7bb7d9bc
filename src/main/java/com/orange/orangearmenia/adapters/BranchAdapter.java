/*
 * Feeds a spinner of branches whose first row is a grey, disabled hint; each later row shows a
 * branch's address name. Position 0 maps to the hint and a position p above 0 maps to
 * branches[p-1]. getCount, getItem, getItemPosition, getView and getDropDownView all apply this
 * one-row shift. The list starts empty and is filled through reloadData, which also refreshes the
 * views. The display language is read from the cached preference "lang", with "hy" as the default.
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
import com.orange.orangearmenia.qms.models.Branch;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;

public class BranchAdapter extends BaseAdapter {

    private ArrayList<Branch> branches = new ArrayList<>();

    private Context context;

    private String hint;

    public BranchAdapter(Context context, String hint) {
        this.context = context;
        this.hint = hint;
    }

    @Override
    public int getCount() {
        // Adds one row for the hint, so two branches give three rows.
        return branches.size() + 1;
    }

    @Override
    @Nullable
    public Branch getItem(int i) {
        // Returns null for the hint row, so callers must check before use.
        return i > 0 ? branches.get(i - 1) : null;
    }

    /**
     * Maps a branch id to its spinner position, counting the hint row. Example: with branches of
     * ids 7 and 9, getItemPosition(9) is 2. An id that is not found returns 0, the hint row.
     */
    public int getItemPosition(int id) {
        for (int i = 0; i < branches.size(); i++) {
            if (branches.get(i).getId() == id) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        // Makes the hint row unselectable.
        return position != 0;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        MyViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.branch_item_view, null);
            viewHolder = new MyViewHolder();
            viewHolder.txtBranchName = (MyOrangeTextView) convertView.findViewById(R.id.branch_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        // Both branches set the text colour, so a recycled view that switches between hint and
        // branch never keeps the other colour.
        if (position == 0) {
            viewHolder.txtBranchName.setText(hint);
            viewHolder.txtBranchName.setTextColor(Color.GRAY);
        } else {
            Branch branch = getBranch(position - 1);
            // Read on every bind, so a changed language shows on the next redraw.
            String language = PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy");
            viewHolder.txtBranchName.setText(branch.getAddress().getName(language));
            viewHolder.txtBranchName.setTextColor(context.getResources().getColor(R.color.ucom_main_text_color));
        }

        return convertView;
    }

    private Branch getBranch(int i) {
        return branches.get(i);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.branch_item_view, null);
            viewHolder = new MyViewHolder();
            viewHolder.txtBranchName = (MyOrangeTextView) convertView.findViewById(R.id.branch_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        if (position == 0) {
            viewHolder.txtBranchName.setText(hint);
            viewHolder.txtBranchName.setTextColor(Color.GRAY);
        } else {
            Branch branch = getBranch(position - 1);
            String language = PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy");
            viewHolder.txtBranchName.setText(branch.getAddress().getName(language));
            viewHolder.txtBranchName.setTextColor(context.getResources().getColor(R.color.ucom_main_text_color));
        }

        return convertView;
    }

    public void reloadData(ArrayList<Branch> branches) {
        // Appends to the current list instead of replacing it. Passing the same data twice shows
        // each branch twice.
        this.branches.addAll(branches);
        notifyDataSetChanged();
    }

    private static class MyViewHolder {
        MyOrangeTextView txtBranchName;
    }
}
