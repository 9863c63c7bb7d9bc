/*
 * Lists past tickets from the main activity's QMS repository, with pull-to-refresh, an empty-state
 * caption and an edit mode for deleting tickets. Unlike the other screens it extends
 * DialogFragment, and it gets every activity reference through getActivity. The first top-right
 * press enters edit mode, switching the adapter to mode 3 and showing the delete button. Later
 * presses select all. The delete button removes each selected ticket from the repository and the
 * adapter and cancels its local notification. Refreshes go through a QMSTicketsUpdater. Its
 * onTicketsUpdated callback re-reads the history and passes the new list to the existing adapter.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.adapters.TicketHistoryAdapter;
import com.orange.orangearmenia.interfaces.OnTopNavigationClickListener;
import com.orange.orangearmenia.qms.models.Ticket;
import com.orange.orangearmenia.qms.notification.LocalNotificationManager;
import com.orange.orangearmenia.qms.repo.QMSTicketsUpdater;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import java.util.ArrayList;

public class UcomTicketHistoryFragment extends DialogFragment implements
        OnTopNavigationClickListener, QMSTicketsUpdater.TicketsUpdateListener {

    private RecyclerView mRecyclerView;
    private TicketHistoryAdapter mTicketHistoryAdapter;
    private ArrayList<Ticket> ticketsList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private QMSTicketsUpdater updater;
    private boolean isEditMode;
    private FloatingActionButton fabRemoveTicket;
    private MyOrangeTextView emptyTextView;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ucom_ticket_history_view, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_history_tickets);
        emptyTextView = (MyOrangeTextView) view.findViewById(R.id.empty_ticket_history_text_id);
        emptyTextView.setText(((DefaultActivity) getActivity()).getValueByTag("CAPTION_qmsguide5"));
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_tickets_refresh);
        // This list is given to the adapter below. Later re-reads replace only this field; the
        // adapter receives a new list only in onTicketsUpdated.
        ticketsList = ((MainActivity) getActivity()).getQMSRepo().getHistoryTickets();
        // Runs after emptyTextView has been assigned, which this method needs.
        setVisiblityEmptyView();
        updater = new QMSTicketsUpdater((MainActivity) getActivity(), this);
        // History uses adapter mode 2, and edit mode switches it to 3.
        mTicketHistoryAdapter = new TicketHistoryAdapter(2,
                getActivity(),
                ticketsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.invalidate();
        mRecyclerView.setAdapter(mTicketHistoryAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTickets();
            }
        });

        fabRemoveTicket = (FloatingActionButton) view.findViewById(R.id.fab_delete);
        fabRemoveTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showProgressDialog();
                LocalNotificationManager notificationManager = LocalNotificationManager.getNotificationManager(getActivity());
                // For each selected id, the ticket is deleted from the repository, removed from
                // the adapter and has its local notification cancelled under the same id. The list
                // is then re-read so the empty caption reflects what is left after that deletion.
                for (int i : mTicketHistoryAdapter.getSelectedItemIds()) {
                    ((MainActivity) getActivity()).getQMSRepo().deleteTicket(i);
                    mTicketHistoryAdapter.removeItem(i);

                    notificationManager.cancel(i);
                    ticketsList = ((MainActivity) getActivity()).getQMSRepo().getHistoryTickets();
                    setVisiblityEmptyView();
                }
                ((MainActivity) getActivity()).hideProgressDialog();
            }
        });

        return view;
    }

    private void setVisiblityEmptyView() {
        // A null list hides the caption. Only a non-null, empty list shows it.
        if (ticketsList != null && ticketsList.size() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DefaultActivity) getActivity()).registerListener(this);
        String name = ((DefaultActivity) getActivity())
                .getValueByTag("CAPTION_qmsHistory");
        ((DefaultActivity) getActivity()).drawCustomMenuBar(R.drawable.ticket_history_closed,
                R.drawable.ticket_edit, name, false, true, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((DefaultActivity) getActivity()).unregisterListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onTopBackPressed() {
        ((DefaultActivity) getActivity()).removeFragment(this);
    }

    @Override
    public void onTopClickListener() {
        // Edit mode starts only when there is at least one ticket, and a null ticketsList
        // counts as none. Nothing in this class clears isEditMode, so later presses keep selecting
        // all.
        if (!isEditMode) {
            if (ticketsList != null && ticketsList.size() > 0) {
                String name = ((DefaultActivity) getActivity())
                        .getValueByTag("CAPTION_qmsHistory");
                ((DefaultActivity) getActivity()).drawCustomMenuBar(R.drawable.ticket_history_closed,
                        R.drawable.ticket_select_all, name, false, true, true);
                // The adapter is attached again before its mode changes to edit mode.
                mRecyclerView.setAdapter(mTicketHistoryAdapter);
                mTicketHistoryAdapter.setMode(3);
                isEditMode = true;
                fabRemoveTicket.setVisibility(View.VISIBLE);
            }
        } else {
            mTicketHistoryAdapter.selectAll();
        }
    }

    private void refreshTickets() {
        // updater is created in onCreateView, so before that a refresh does nothing.
        if (updater != null) {
            updater.updateTicketsStatuses();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Gives the updater its onDestroy call when this fragment is destroyed.
        if (updater != null) {
            updater.onDestroy();
        }
    }

    @Override
    public void onTicketsUpdated() {
        ticketsList = ((MainActivity) getActivity()).getQMSRepo().getHistoryTickets();
        // The existing adapter receives the new list through notifyItem and is not replaced,
        // unlike on the active-tickets screen.
        if (mTicketHistoryAdapter != null) {
            mTicketHistoryAdapter.notifyItem(ticketsList);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        ((MainActivity) getActivity()).hideProgressDialog();
        setVisiblityEmptyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 108 triggers a refresh; other codes are ignored.
        if (requestCode == 108) {
            refreshTickets();
        }
    }
}
