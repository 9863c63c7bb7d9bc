/*
 * Shows confirmation that a queue ticket was created, with its pin and creation time, and leads
 * the user back to ticket info. The ticket is looked up by the "ticketId" argument in the main
 * activity's QMS repository. The same arguments bundle is handed to the TicketInfoFragment that
 * replaces this screen whether the user taps OK, the top-bar back icon or back. While resumed the
 * fragment registers itself for top-navigation clicks and unregisters on pause.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.interfaces.OnTopNavigationClickListener;
import com.orange.orangearmenia.qms.models.Ticket;
import com.orange.orangearmenia.qms.utils.QMSUtils;
import com.orange.orangearmenia.widget.MyOrangeButton;

import java.util.Calendar;

public class QMSConfirmTicketFragment extends DefaultFragment implements OnTopNavigationClickListener {
    private DefaultActivity mActivity;
    private Ticket mTicket;
    private TextView guideText;
    private Bundle bundle;
    private int ticketId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qmsconfirm_ticket, container, false);

        TextView tv_success = (TextView) v.findViewById(R.id.tv_success);

        tv_success.setText(this.mActivity.getValueByTag("CAPTION_qmsSuccess"));

        bundle = getArguments();

        if (bundle != null) {
            ticketId = bundle.getInt("ticketId");
            // Here the host must be a MainActivity, since the repository is reached through that
            // cast.
            mTicket = ((MainActivity) getActivity())
                    .getQMSRepo().getTicket(ticketId);
        }

        guideText = (TextView) v.findViewById(R.id.tv_ticket_usage_hint);

        Calendar calendar = QMSUtils.convertStringToDate(mTicket.getCreateDate());

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        // Minutes are zero-padded and hours are not: 9 h 5 min gives "9:05", 14 h 30 min gives
        // "14:30".
        String createTime = hours + ":" + (minutes < 10 ? "0" : "") + minutes;


        // The three tag texts are joined directly around the pin and time, so any spacing must
        // come from the tag texts.
        String guideTextValue = mActivity.getValueByTag("CAPTION_qmsguide1")
                + mTicket.getPin()
                + mActivity.getValueByTag("CAPTION_qmsguide2")
                + createTime
                + mActivity.getValueByTag("CAPTION_qmsguide3")
                ;

        guideText.setText(guideTextValue);

        MyOrangeButton btn_ok = (MyOrangeButton) v.findViewById(R.id.btn_success_ok);

        btn_ok.setText(mActivity.getValueByTag("CAPTION_qmsok"));

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes this screen before adding the replacement, which receives the same
                // arguments so it can find the same ticket.
                mActivity.removeFragment(QMSConfirmTicketFragment.this);
                TicketInfoFragment fragment = new TicketInfoFragment();
                fragment.setArguments(bundle);
                mActivity._mSelectedFragment = fragment;
                mActivity.addFragment(fragment);
            }
        });

        ((DefaultActivity) getActivity())._mSelectedFragment = this;

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The menu-bar title is the ticket title tag text followed directly by the pin.
        String str = ((DefaultActivity) getActivity()).getValueByTag("CAPTION_qmsTicketTitle") + mTicket.getPin();
        ((DefaultActivity) getActivity()).drawCustomMenuBar(R.drawable.ticket_back, R.drawable.ticket_history, str, false, true, false);

        ((DefaultActivity) getActivity()).registerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        ((DefaultActivity) getActivity()).unregisterListener();
    }

    @Override
    public void onTopClickListener() {
    }

    @Override
    public void onTopBackPressed() {
        ((DefaultActivity) getActivity()).removeFragment(this);
        TicketInfoFragment fragment = new TicketInfoFragment();
        fragment.setArguments(bundle);
        ((DefaultActivity) getActivity())._mSelectedFragment = fragment;
        ((DefaultActivity) getActivity()).addFragment(fragment);
    }

    /**
     * Same replacement as onTopBackPressed, but this path does not update _mSelectedFragment.
     */
    public void onBackPressed(DefaultActivity activity) {
        TicketInfoFragment fragment = new TicketInfoFragment();
        fragment.setArguments(bundle);
        activity.removeFragment(this);
        activity.addFragment(fragment);
    }
}
