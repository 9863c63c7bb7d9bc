/*
 * Backs a list of ticket delay choices, each row showing a delay, two spaces and a label shared by
 * every item, with a checkbox beside it. The selection lives in the items themselves: a checkbox
 * click marks only that row's item as selected and clears the rest. getSelectedItem then reads the
 * choice back. The adapter keeps the list it is given rather than a copy, so the caller's items
 * carry the selection flags.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orange.orangearmenia.fragments.TicketInfoFragment;

import java.util.ArrayList;

public class TicketDelayAdapter extends BaseAdapter {

    /**
     * Used only as the source of the activity that inflates rows.
     */
    private TicketInfoFragment ticketInfoFragment;
    private ArrayList<TicketDelayItem> mData = new ArrayList<>();
    private CheckBox selectedChckBox;

    public TicketDelayAdapter(TicketInfoFragment fragment, ArrayList<TicketDelayItem> data) {
        ticketInfoFragment = fragment;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Returns the first item whose flag is set, or null when none is set or the list is empty.
     */
    public TicketDelayItem getSelectedItem() {
        for (TicketDelayItem ticketDelayItem : mData) {
            if (ticketDelayItem.isSelected) {
                return ticketDelayItem;
            }
        }
        return null;
    }

    /**
     * Sets exactly one item: for three items and position 1 the flags end as false, true, false.
     * An out-of-range position clears them all.
     */
    private void selectTiketItem(int selectedPosition) {
        for (int i = 0; i < mData.size(); i++) {
            if (i == selectedPosition) {
                mData.get(i).setSelected(true);
            } else {
                mData.get(i).setSelected(false);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The position is read here and captured by the click listener below, so each row selects
        // its own item.
        TicketDelayItem tString = mData.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(ticketInfoFragment.getActivity()).inflate(R.layout.ticket_delay_item, null);
        }
        // The text and the click listener are set on every call, so a recycled row shows and selects
        // its own delay.
        ((TextView) convertView.findViewById(R.id.ticket_delay_name)).setText(tString.getDelay() + "  " + TicketDelayItem.name);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_ticket_delay);
        // The checkbox tags itself, so the listener reads the clicked checkbox back from the view
        // it receives.
        checkBox.setTag(checkBox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox mCheckbox = (CheckBox) v.getTag();

                if (selectedChckBox != null) {
                    if (selectedChckBox.isChecked()) {
                        selectedChckBox.setChecked(false);
                    } else {
                        selectedChckBox.setChecked(true);
                    }
                }

                // The clicked checkbox is remembered so the next click elsewhere can change its
                // state.
                selectedChckBox = mCheckbox;

                selectTiketItem(position);

            }
        });

        return convertView;
    }

    public static class TicketDelayItem {
        private int delay;
        /**
         * Static, so one label is shared by every item; if it is never set, Java string
         * concatenation shows "null" after each delay.
         */
        public static String name;

        private boolean isSelected;

        public TicketDelayItem(int delay) {
            this.delay = delay;
        }

        public int getDelay() {
            return delay;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
