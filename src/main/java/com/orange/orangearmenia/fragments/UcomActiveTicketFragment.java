/*
 * Lists the active tickets held by the main activity's QMS repository in a RecyclerView, with an
 * empty-state caption, pull-to-refresh and a button that opens a reservation fragment. Refreshes
 * go through a QMSTicketsUpdater that has this fragment as its listener. onTicketsUpdated then
 * re-reads the active tickets, installs a new adapter and stops both the refresh spinner and the
 * progress dialog. onActivityCreated shows the progress dialog and starts the first refresh.
 * onResume draws the top bar and registers this fragment as the activity's top-navigation
 * listener, and onPause unregisters it. The arguments decide what the top-left button does and
 * whether attaching jumps to a ticket's details.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.adapters.TicketHistoryAdapter;
import com.orange.orangearmenia.interfaces.OnTopNavigationClickListener;
import com.orange.orangearmenia.qms.models.Ticket;
import com.orange.orangearmenia.qms.repo.QMSTicketsUpdater;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;

public class UcomActiveTicketFragment extends DefaultFragment implements
        OnTopNavigationClickListener, QMSTicketsUpdater.TicketsUpdateListener {

    /**
     * This field holds the most recently inflated layout of this fragment.
     */
    private View view;
    /**
     * Set in onAttach(Activity) and read from onCreateView onward for captions, the progress
     * dialog and navigation.
     */
    private DefaultActivity mActivity;
    /**
     * The same list instance is given to the adapter. It is replaced, together with the adapter,
     * in onTicketsUpdated.
     */
    private ArrayList<Ticket> activeTickets;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TicketHistoryAdapter mTicketHistoryAdapter;
    private QMSTicketsUpdater updater;
    private Dialog mProgressDialog;
    private MyOrangeTextView emptyTicketTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.ucom_actriveticket_view, container, false);
        } catch (InflateException e) {
        }
        mRecyclerView = (RecyclerView) view.findViewById(R.id.active_ticket_recycler_id);
        emptyTicketTextView = (MyOrangeTextView) view.findViewById(R.id.empty_ticket_text_id);
        // The empty caption is looked up and filled before setVisiblityEmptyView runs below,
        // because that method dereferences it.
        emptyTicketTextView.setText(mActivity.getValueByTag("CAPTION_qmsguide4"));
        activeTickets = ((MainActivity) mActivity).getQMSRepo().getActiveTickets();
        // An updater left over from an earlier view creation gets its onDestroy call before a new
        // one takes its place.
        if (updater != null) {
            updater.onDestroy();
        }
        updater = new QMSTicketsUpdater((MainActivity) getActivity(), this);
        setVisiblityEmptyView();
        // This list uses adapter mode 1. The history screen passes 2 and later switches to 3 for
        // edit mode.
        mTicketHistoryAdapter = new TicketHistoryAdapter(1, mActivity, activeTickets);
        // This layout manager reports that it does not support predictive item animations, so the
        // RecyclerView does not run them.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_tickets_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTickets();
            }
        });

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mTicketHistoryAdapter);
        mRecyclerView.invalidate();


        initCrateTicketListener(view);
        initTextsWithCaptions();
        return view;
    }

    private void setVisiblityEmptyView() {
        // A null list hides the caption. Only a non-null, empty list shows it.
        if (activeTickets != null && activeTickets.size() == 0) {
            emptyTicketTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTicketTextView.setVisibility(View.GONE);
        }
    }

    private void refreshTickets() {
        // updater is null until onCreateView has run; before then a refresh does nothing.
        if (updater != null) {
            updater.updateTicketsStatuses();
        }

    }

    private void initTextsWithCaptions() {
        ((MyOrangeButton) view.findViewById(R.id.btn_new_ticket))
                .setText(mActivity.getValueByTag("CAPTION_qmsCreate"));
    }

    private void initCrateTicketListener(View view) {
        // Opens a new ReserveQueFragment through the activity each time the button is pressed.
        view.findViewById(R.id.btn_new_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.addFragment(new ReserveQueFragment());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updater != null) {
            updater.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The two branches differ only in the left icon: a back arrow when the screen was not
        // opened from the home page, and the menu indicator when it was. Both register this
        // fragment for top-bar clicks and mark it as the selected fragment.
        if (!isFromHomePage()) {
            String name = ((DefaultActivity) getActivity())
                    .getValueByTag("CAPTION_qmsActive");
            ((DefaultActivity) getActivity()).drawCustomMenuBar(R.drawable.ticket_back,
                    R.drawable.ticket_history, name, false, true, true);
            ((DefaultActivity) getActivity()).registerListener(this);
            ((DefaultActivity) getActivity())._mSelectedFragment = this;

        } else {
            String name = ((DefaultActivity) getActivity()).getValueByTag("CAPTION_qmsActive");
            ((DefaultActivity) getActivity()).drawCustomMenuBar(R.drawable.button_indicator_menu,
                    R.drawable.ticket_history, name, false, true, true);
            ((DefaultActivity) getActivity()).registerListener(this);
            ((DefaultActivity) getActivity())._mSelectedFragment = this;

        }
        // The title is set on every resume, so it is restored after returning from another screen.
        mActivity.mTitle.setText(mActivity.getValueByTag("CAPTION_qmsActive"));

    }
    
    /**
     * Returns false when there are no arguments or the key is absent.
     */
    private boolean isFromHomePage(){
    	boolean isFromHomePage = false;
    	Bundle bundle = getArguments();
    	if(bundle!=null){
    		isFromHomePage = bundle.getBoolean("isFromHomePage");
    	}
    	return isFromHomePage;
    }

    @Override
    public void onPause() {
        super.onPause();
        ((DefaultActivity) getActivity()).unregisterListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // When the flag is set, the ticket id comes from the arguments; getInt gives 0 if it is
        // absent. A ticket the repository does not know produces an alert. Otherwise the activity
        // navigates to a detail fragment for that ticket.
        if (args.getBoolean("navigate_to_qms")) {
            TicketInfoFragment ticketInfoFragment = new TicketInfoFragment();
            int ticketId = args.getInt("ticketId");
            if (((MainActivity) getActivity()).getQMSRepo().getTicket(ticketId) == null) {
                AlertDialogManager.showOneButtonAlertDialog(mActivity,
                        mActivity.getValueByTag("CAPTOIN_qms_noticket_ttl"),
                        mActivity.getValueByTag("CAPTOIN_qms_noticket_msg"));
            } else {
                mActivity.navigateToQms(ticketInfoFragment, ticketId);
            }
        }

    }

    @Override
    public void onTopBackPressed() {
        // Opened from the home page, the top-left button goes back to the activity's navigation
        // handling. Otherwise it acts as a normal back press.
        if (isFromHomePage()) {
            ((MainActivity) mActivity).navigationViewItemHasBeenClicked();
        } else {
            mActivity.onBackPressed();
        }

    }

    @Override
    public void onTopClickListener() {
        ((DefaultActivity) getActivity()).addFragment(new UcomTicketHistoryFragment());
    }

    @Override
    public void onTicketsUpdated() {
        // Builds a new adapter around the freshly read list instead of notifying the old one.
        activeTickets = ((MainActivity) getActivity()).getQMSRepo().getActiveTickets();
        mTicketHistoryAdapter = new TicketHistoryAdapter(1,
                mActivity, activeTickets);
        mRecyclerView.setAdapter(mTicketHistoryAdapter);
        // Stops the spinner whether the refresh came from a swipe, the first load or a returned
        // result.
        mSwipeRefreshLayout.setRefreshing(false);
        setVisiblityEmptyView();
        // Closes the dialog opened in onActivityCreated, when that was the call that started this
        // update.
        if (mActivity != null) {
            mActivity.hideProgressDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 108 triggers a refresh; other codes are ignored.
        if (requestCode == 108) {
            refreshTickets();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mActivity != null) {
            // The dialog stays up until onTicketsUpdated hides it.
            mActivity.showProgressDialog();
        }
        refreshTickets();
    }
}
