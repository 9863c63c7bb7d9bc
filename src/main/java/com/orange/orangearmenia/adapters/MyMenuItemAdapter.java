/*
 * Builds rows for a menu list whose items are either section headers or plain entries. getView
 * picks one of two layouts by isSection and inflates it anew on each call. getViewTypeCount and
 * getItemViewType report the same split, so the list keeps the two kinds apart. Section rows are
 * styled by isAction and show an icon only when the item names one; entry rows show the title in
 * green.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.models.MyMenuItem;
import com.orange.orangearmenia.utils.TypeFaceProvider;
import com.orange.orangearmenia.utils.Utils;

import java.util.ArrayList;

public class MyMenuItemAdapter extends ArrayAdapter<MyMenuItem> implements MyOrangeConstants {

    private LayoutInflater vi;
    private ArrayList<MyMenuItem> items;
    private DefaultActivity mActivity;

    public MyMenuItemAdapter(DefaultActivity activity, ArrayList<MyMenuItem> items) {
        // Passes 0 as the layout resource, since getView inflates its own layouts instead of using
        // ArrayAdapter's default row.
        super(activity, 0, items);
        this.mActivity = activity;
        this.items = items;
        this.vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        MyMenuItem item = items.get(position);

        // A new view is inflated on every call, with no parent, so convertView is never reused and
        // a recycled row of the other type cannot leak in.
        if (item.isSection()) {
            v = vi.inflate(R.layout.list_item_section, null);
            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.sectionLayout);


            // Action sections get the selected-state background and a green title; other sections
            // get the header background and keep the layout's own text colour.
            if (item.isAction()) {
                layout.setBackgroundResource(R.drawable.ucom_selected_state_item);
                ((TextView)v.findViewById(R.id.list_item_section_text)).setTextColor(mActivity.getResources().getColor(R.color.ucom_green_text_color));
            } else {
                layout.setBackgroundResource(R.drawable.ucom_menu_list_header_bg);
            }
            ((TextView) v.findViewById(R.id.list_item_section_text)).setTypeface(TypeFaceProvider.getInstance().getTypeFace(getContext(), "Medium"));
            ((TextView) v.findViewById(R.id.list_item_section_text)).setText(item.getTitle());
            // An icon name that is null or empty hides the image view; otherwise the name is
            // passed to Utils.getDrawable for the image.
            if (item.getIcon() != null && item.getIcon().length() > 0) {
                ((ImageView)v.findViewById(R.id.list_item_section_image)).setImageDrawable(Utils.getDrawable(mActivity, item.getIcon()));
            } else {
                v.findViewById(R.id.list_item_section_image).setVisibility(View.GONE);
            }
        } else {
            // Entry rows only set the title, drawn in the green text colour.
            v = vi.inflate(R.layout.list_item_entry, null);
            TextView listItem = (TextView) v.findViewById(R.id.list_item_entry_title);
            listItem.setTextColor(mActivity.getResources().getColor(R.color.ucom_green_text_color));
            listItem.setText(item.getTitle());
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: section rows and entry rows, matching getItemViewType.
        return 2;
    }

    private Drawable getStringResourceByName(String aString) {
        Resources resources = mActivity.getResources();
        // resId will be 0 if aString is not found
        int resId = resources.getIdentifier(aString, "drawable", mActivity.getPackageName());

        return resources.getDrawable(resId);
    }

    @Override
    public int getItemViewType(int position) {
        // Stays below getViewTypeCount: 0 for sections, 1 for entries.
        return items.get(position).isSection() ? 0 : 1;
    }
}
