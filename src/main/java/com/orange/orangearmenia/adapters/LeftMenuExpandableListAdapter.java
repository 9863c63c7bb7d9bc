/*
 * Drives the expandable side menu. Groups come from a list, and each group's children come from a
 * map keyed by that group item. A group row takes one of three layouts: a home header with an icon
 * and bold title, a bottom view, or a section header whose background and arrow follow the
 * expanded state. Clicks inside the bottom view reach this adapter's onClick, which passes the
 * Integer tag to the listener set through setListener. Children are plain titles in the green text
 * colour.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.orangearmenia.customViews.BottomView;
import com.orange.orangearmenia.models.MyMenuItem;
import com.orange.orangearmenia.utils.TypeFaceProvider;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class LeftMenuExpandableListAdapter extends BaseExpandableListAdapter implements BottomView.OnButtomViewListener {
    private OnLeftMenuClickListener listener;
    private ArrayList<MyMenuItem> group;
    /**
     * Every group item in the list needs an entry here: getChildrenCount and getChild look it up
     * and throw a NullPointerException when it is missing.
     */
    private HashMap<MyMenuItem, ArrayList<MyMenuItem>> child;
    private Context mContext;

    public LeftMenuExpandableListAdapter(ArrayList<MyMenuItem> group, HashMap<MyMenuItem, ArrayList<MyMenuItem>> child,
                                         Context mContext) {
        this.group = group;
        this.child = child;
        this.mContext = mContext;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return child.get(group.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(group.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions, and hasStableIds reports them as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Because ids are positions, they stay stable only while the group and child lists keep
        // their order.
        return true;
    }

    /**
     * This method converts a pixel value to the equivalent dp, depending on device density.
     *
     * @param px      A value in px (pixels) unit. Which we need to convert into dp
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale over the baseline density. Example: at 480 dpi the scale
        // is 3, so 30 px gives 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MyMenuItem model = (MyMenuItem) getGroup(groupPosition);

        View myView;

        // convertView is never reused here. Each call inflates a new layout for the row type, so a
        // recycled row of another type is never rebound.
        if (model.isHome()) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myView = infalInflater.inflate(R.layout.list_header, null);

            ImageView icon = (ImageView) myView.findViewById(R.id.list_item_section_image);
            // The context must be an Activity, since it is cast for Utils.getDrawable.
            icon.setImageDrawable(Utils.getDrawable((Activity) mContext, model.getIcon()));

            MyOrangeTextView textView = (MyOrangeTextView) myView.findViewById(R.id.list_item_section_text);

            textView.setText(model.getTitle());

            textView.setBoldTypeFace();

        } else if (model.isBottomView() || model.isHome()) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myView = infalInflater.inflate(R.layout.bottom_view_item, null);
            ((BottomView) myView.findViewById(R.id.bottom_view_id)).setListener(this);
        } else {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myView = infalInflater.inflate(R.layout.list_item_header, null);

            LinearLayout sectionLayout = (LinearLayout) myView.findViewById(R.id.sectionLayout);
            if (sectionLayout != null) {
                // Expanded groups get the pressed-state background and collapsed ones the normal
                // header background.
                sectionLayout.setBackgroundResource(isExpanded ? R.drawable.ucom_button_pressed_state_drawable : R.drawable.ucom_menu_list_header_bg);
            }

            ((TextView) myView.findViewById(R.id.list_item_section_text)).setTypeface(
                    TypeFaceProvider.getInstance().getTypeFace(mContext, "Medium"));

            TextView textView = (TextView) myView.findViewById(R.id.list_item_section_text);
            ImageView markImage = (ImageView) myView.findViewById(R.id.group_arrow);
            textView.setText(model.getTitle());

            // A null or empty icon name hides the icon view.
            if (model.getIcon() != null && model.getIcon().length() > 0) {
                ImageView icon = (ImageView) myView.findViewById(R.id.list_item_section_image);
                icon.setImageDrawable(Utils.getDrawable((Activity) mContext, model.getIcon()));
            } else {
                myView.findViewById(R.id.list_item_section_image).setVisibility(View.GONE);
            }

            // The arrow's selected state follows expansion.
            markImage.setSelected(isExpanded);
        }
        return myView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MyMenuItem entry = (MyMenuItem) getChild(groupPosition, childPosition);

        View myView = convertView;
        // All child rows share one layout, so recycled views are reused and only the colour and
        // text are rebound.
        if (myView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myView = infalInflater.inflate(R.layout.list_item_entry, null);
        }
        TextView item = (TextView) myView.findViewById(R.id.list_item_entry_title);
        item.setTextColor(mContext.getResources().getColor(R.color.ucom_green_text_color));
        item.setText(entry.getTitle());

        return myView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        MyMenuItem model = group.get(groupPosition);

        // Children of a bottom-view group cannot be selected; all other children can.
        return !model.isBottomView();
    }

    @Override
    public void onClick(Object tag) {
        // The bottom view must tag its buttons with Integer values. A null or non-Integer tag
        // throws here, before the listener is checked.
        int action = (Integer) tag;

        if (listener != null) {
            // Does nothing when no listener has been set.
            listener.onClick(action);
        }
    }

    public void setListener(OnLeftMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnLeftMenuClickListener {
        /**
         * Receives the Integer action from the bottom view, passed as an Object.
         */
        void onClick(Object action);
    }
}
