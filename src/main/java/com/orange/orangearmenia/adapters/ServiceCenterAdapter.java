/*
 * Lists service centers in a RecyclerView as region headers and shop rows, all held in one
 * ShopSection list. Shop entries become shop rows and every other entry becomes a header.
 * getItemViewType picks the layout from the entry's class, and onBindViewHolder fills either the
 * address and branch icon or the region name. A tap on a shop row is forwarded to the registered
 * OnItemClickListener, and getItemPosition finds a shop's row by its id.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orange.orangearmenia.models.Shop;
import com.orange.orangearmenia.models.ShopSection;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

import java.util.ArrayList;

public class ServiceCenterAdapter extends RecyclerView.Adapter<ServiceCenterAdapter.MyServiceCenterViewHolder> {
    private static final int IS_HEADER = 1;
    private static final int IS_BODY = 2;
    /**
     * Replaced by the list passed to the constructor; the adapter keeps that list itself rather
     * than a copy.
     */
    public ArrayList<ShopSection> mData = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener listener;


    public ServiceCenterAdapter(Context context, ArrayList<ShopSection> data) {
        mContext = context;
        mData = data;
    }


    @Override
    public MyServiceCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is only ever IS_HEADER or IS_BODY, because getItemViewType returns nothing
        // else.
        View view = null;
        if (viewType == IS_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_header_item, parent, false);
        } else if (viewType == IS_BODY) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_body_item, parent, false);
        }
        return new MyServiceCenterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyServiceCenterViewHolder holder, int position) {
        ShopSection shopSection = mData.get(position);
        if (shopSection instanceof Shop) {
            // The address is treated as HTML and rendered as styled text.
            holder.mTxtAddress.setText(Html.fromHtml(((Shop) shopSection).getAddress()));
            // A nonzero branch id shows the shop icon. INVISIBLE rather than GONE keeps the row's
            // layout the same either way.
            if (((Shop) shopSection).getBranchId() != 0) {
                holder.mImgShop.setVisibility(View.VISIBLE);
            } else {
                holder.mImgShop.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mTxtRegion.setText(shopSection.getRegion());
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ShopSection shopSection = mData.get(position);
        if (shopSection instanceof Shop) {
            return IS_BODY;
        } else return IS_HEADER;
    }

    /**
     * Linear search by shop id, e.g. in [header, shop 5, shop 7] shop 7 is at position 2; returns
     * 0 when no shop matches.
     */
    public int getItemPosition(Shop shop) {
        for (int i = 0; i < mData.size(); i++) {
            ShopSection shopSection = mData.get(i);
            if (shopSection instanceof Shop) {
                if (shop.getId() == ((Shop) shopSection).getId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    public class MyServiceCenterViewHolder extends RecyclerView.ViewHolder {
        private MyOrangeTextView mTxtAddress;
        private ImageView mImgShop;
        private MyOrangeTextViewBold mTxtRegion;

        public MyServiceCenterViewHolder(View itemView) {
            super(itemView);
            // Each layout holds only some of these ids, so the others come back null.
            // onBindViewHolder only touches the views of the row's own type.
            mTxtAddress = (MyOrangeTextView) itemView.findViewById(R.id.address);
            mImgShop = (ImageView) itemView.findViewById(R.id.qms_shop_id);
            mTxtRegion = (MyOrangeTextViewBold) itemView.findViewById(R.id.region_name_id);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the row is being removed or the data changed without a new
                    // layout, so the tap is dropped.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ShopSection shopSection = mData.get(pos);
                    // Taps on header rows do nothing, and taps on shop rows do nothing when no
                    // listener is set.
                    if (shopSection instanceof Shop) {
                        if (listener != null) {
                            listener.onItemClick((Shop) shopSection);
                        }
                    }
                }
            });

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(Shop shop);
    }
}
