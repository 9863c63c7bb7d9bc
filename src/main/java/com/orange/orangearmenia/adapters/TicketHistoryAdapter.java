/*
 * Shows a user's queue tickets in a RecyclerView, wrapping each ticket in a MyTicketModel that
 * carries a selection flag. One adapter-wide mode picks the look of every row. Active mode uses
 * the active layout and fills the time left. History mode uses the history layout. Delete mode
 * shows a selection box per row and stops taps from opening ticket details. selectAll switches
 * into delete mode and marks every row; a box tap toggles one row. getSelectedItemIds reads the
 * marks back. notifyItem rebuilds the rows from fresh tickets while keeping marks by ticket id,
 * and removeItem drops one row by id. Outside delete mode, tapping a row opens a
 * TicketInfoFragment for that ticket.
 */
package com.orange.orangearmenia.adapters;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.fragments.TicketInfoFragment;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.qms.models.Ticket;
import com.orange.orangearmenia.qms.utils.DateUtil;

import java.util.ArrayList;

public class TicketHistoryAdapter extends RecyclerView.Adapter<TicketHistoryAdapter.MyTicketHistoryViewHolder> {

    /**
     * Read only to build the first set of models; later data arrives through notifyItem.
     */
    private ArrayList<Ticket> mTicketsList;
    private DefaultActivity mActivity;
    private int type;
    public static final int ACTIVE_TICKET = 1;
    public static final int HISTORY_TICKET = 2;
    public static final int DELETE_TICKET = 3;

    /**
     * The list the adapter actually counts and binds; each entry pairs a ticket with its selection
     * flag.
     */
    private ArrayList<MyTicketModel> ticketModelsArray = new ArrayList<>();
    /**
     * While true, every row bound in delete mode is forced selected, both on screen and in its
     * model. Any single-row toggle resets it to false.
     */
    public boolean isSelectedAll = false;

    public TicketHistoryAdapter(int mode,Activity activity, ArrayList<Ticket> ticketsList) {
        this.mTicketsList = ticketsList;
        initTicketsModel();
        this.type = mode;
        // The activity must be a DefaultActivity, or this cast throws a ClassCastException.
        mActivity = (DefaultActivity)activity;
    }

    private void initTicketsModel(){
        for (int i = 0; i < mTicketsList.size(); i++){
            ticketModelsArray.add(new MyTicketModel(mTicketsList.get(i)));
        }
    }

    /**
     * Selected ids are collected before the models are cleared, then reapplied by id to the
     * rebuilt models. A ticket still present stays marked; marks on tickets that disappeared are
     * dropped.
     */
    public void notifyItem(ArrayList<Ticket> ticketsList ){

        ArrayList<Integer> currentIds = getSelectedItemIds();
        ticketModelsArray.clear();

        for (Ticket ticket: ticketsList) {

            MyTicketModel ticketModel = new MyTicketModel(ticket);
            for (Integer id : currentIds){

                if (ticket.getId() == id){
                    ticketModel.setSelected(true);
                }
            }
            ticketModelsArray.add(ticketModel);
        }
        notifyDataSetChanged();
    }

    /**
     * The view type follows the mode, not the position. In delete mode it falls back to the
     * default of 0, so onCreateViewHolder gives those rows the history layout.
     */
    @Override
    public int getItemViewType(int position) {

        if (type == ACTIVE_TICKET){
            return ACTIVE_TICKET;
        }else if (type == HISTORY_TICKET){
            return HISTORY_TICKET;
        }

        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public MyTicketHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view;
        MyTicketHistoryViewHolder holder = null;

        switch (viewType) {
            case ACTIVE_TICKET:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.active_ticket_item_view, viewGroup, false);

                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.ticket_history_item_view, viewGroup, false);

                break;
        }


        holder = new MyTicketHistoryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyTicketHistoryViewHolder viewHolder, int position) {

        MyTicketModel ticketModel = ticketModelsArray.get(position);

        // Only delete mode touches the selection box; the container may be absent from a layout,
        // hence the null check.
        if (type == DELETE_TICKET){
            if (viewHolder.imgSelectedTicketContainer != null ) {
                viewHolder.imgSelectedTicketContainer.setVisibility(View.VISIBLE);
            }

            // The flag is also written into the model here, so getSelectedItemIds agrees with what
            // select-all shows.
            if (isSelectedAll) {
                    ticketModel.setSelected(isSelectedAll);
                    viewHolder.imgSelectTicket.setSelected(isSelectedAll);
            }else {
                viewHolder.imgSelectTicket.setSelected(ticketModel.isSelected());
            }


        }

        // Any failure while reading branch, service or time data is printed and swallowed. Texts
        // set before the failure stay, and the rest keep whatever a recycled holder showed last.
        try {
            // The cached language, defaulting to "hy", selects which localized branch and service
            // names are shown.
            String currentLanguage = PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy");
            Ticket ticket = ticketModelsArray.get(position).getTicket();
            DateUtil.toCalendar(ticket.getCreateDate());

            viewHolder.tvBranchName.setText(ticketModelsArray.get(position).getTicket().getBranch().getAddress().getName(currentLanguage));
            viewHolder.tvService.setText(ticketModelsArray.get(position).getTicket().getService().getName().getName(currentLanguage));

            viewHolder.tvTicketNumber.setText(ticketModelsArray.get(position).getTicket().getPin());
            viewHolder.tvTicketTime.setText(DateUtil.getDateWithLocalization(ticket.getTimeLeft()));

            // Only active mode fills the time-left text.
            if (getItemViewType(position) == ACTIVE_TICKET) {
                viewHolder.tvTicketTimeLeft.setText(DateUtil.getTimeLeft(ticket.getTimeLeft()));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks every model and switches to delete mode in one step. notifyDataSetChanged then rebinds
     * every row with its box visible and selected.
     */
    public void selectAll(){
        isSelectedAll = true;
        type = DELETE_TICKET;

        for (MyTicketModel model : ticketModelsArray){
            model.setSelected(isSelectedAll);
        }

        notifyDataSetChanged();
    }

    /**
     * Only stores the mode; rows on screen keep their current look until the caller triggers a
     * rebind.
     */
    public void setMode (int mode){
        type = mode;
    }

    @Override
    public int getItemCount(){
        return ticketModelsArray.size();
    }

    /**
     * Ids come back in list order, one for each selected model; the list is empty when nothing is
     * selected.
     */
    public ArrayList<Integer> getSelectedItemIds(){
        ArrayList<Integer> idList = new ArrayList<>();

        for (MyTicketModel model : ticketModelsArray){
            if (model.isSelected){
                idList.add(model.getTicket().getId());
            }
        }

        return idList;
    }

    /**
     * Removes only the first model with this ticket id and does nothing when none matches. The
     * range notification rebinds the rows after it so their positions are refreshed.
     */
    public void removeItem(int id){

        for (int i = 0; i < ticketModelsArray.size(); i++){
            if (ticketModelsArray.get(i).getTicket().getId() == id){

                ticketModelsArray.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i,ticketModelsArray.size());
                break;
            }
        }
    }

    /**
     * Looks up every view once per created row. It also wires the selection box and row taps,
     * which read the adapter's current position when clicked.
     */
    public class MyTicketHistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgSelectTicket; //used for deleting ticket so a checkbox will appear inside the imageView
        /**
         * Present only in layouts that offer selection; every use checks it for null.
         */
        private View imgSelectedTicketContainer;
        private TextView tvTicketNumber;
        private TextView tvService;
        private TextView tvBranchName;
        private TextView tvTicketTime;
        private TextView tvTicketTimeLeft;
        private TextView tvTimeLeftCaption;

        public MyTicketHistoryViewHolder(View view) {

            super(view);
            imgSelectTicket = (ImageView) view.findViewById(R.id.select_ticket);
            imgSelectedTicketContainer = view.findViewById(R.id.select_ticket_container);

            if (imgSelectedTicketContainer != null){
                imgSelectedTicketContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION means the row is being removed or rebound, so the tap is
                        // ignored.
                        int position = MyTicketHistoryViewHolder.this.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // A manual toggle ends select-all, so later binds show each model's own
                        // flag.
                        isSelectedAll = false;
                        MyTicketModel ticketModel = ticketModelsArray.get(position);

                        // The image's selected state and the model flag are flipped together so
                        // they stay in step.
                        if (!imgSelectTicket.isSelected()) {
                            imgSelectTicket.setSelected(true);
                            ticketModel.setSelected(true);
                        } else {
                            imgSelectTicket.setSelected(false);
                            ticketModel.setSelected(false);
                        }
                    }
                });
            }


            tvTicketNumber = (TextView)view.findViewById(R.id.tv_ticket_number);
            tvService = (TextView) view.findViewById(R.id.tv_services);
            tvBranchName = (TextView) view.findViewById(R.id.tv_branch_name);
            tvTicketTime = (TextView) view.findViewById(R.id.tv_ticket_time);
            tvTicketTimeLeft = (TextView) view.findViewById(R.id.tv_time_left);
            tvTimeLeftCaption = (TextView) view.findViewById(R.id.tv_time_left_from_caption);
            // mActivity is set in the adapter constructor, before any holder can be created, so it
            // is available here.
            tvTimeLeftCaption.setText(mActivity.getValueByTag("CAPTION_qmsTimeLeft"));

            ((LinearLayout) view.findViewById(R.id.ll_ticket_item)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = MyTicketHistoryViewHolder.this.getAdapterPosition();
                    // In delete mode, a tap on the row body does nothing, leaving the selection
                    // box as the only action.
                    if (type == DELETE_TICKET || position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    if (mActivity != null) {
                        mActivity._mSelectedFragment = new TicketInfoFragment();
                        Bundle bundle = new Bundle();

                        // The detail screen receives only the ticket id, under the key "ticketId".
                        bundle.putInt("ticketId", ticketModelsArray.get(position).getTicket().getId());
                        TicketInfoFragment ticketInfoFragment = new TicketInfoFragment();
                        ticketInfoFragment.setArguments(bundle);
                        mActivity.addFragment(ticketInfoFragment);
                    }

                }
            });
        }
    }


    public static class MyTicketModel{

        private boolean isSelected;

        private Ticket ticket;

        public MyTicketModel (Ticket ticket){
            this.ticket = ticket;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public Ticket getTicket() {
            return ticket;
        }

        public void setTicket(Ticket ticket) {
            this.ticket = ticket;
        }
    }




}
