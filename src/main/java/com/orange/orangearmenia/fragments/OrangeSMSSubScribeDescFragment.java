/*
 * Shows one SMS subscription category received in the "category" argument: its title, its price
 * and one button per service. Tapping a button asks for confirmation, and either answer logs an
 * analytics event chosen by the service period. Confirming also stores the service's short number
 * and command in mNumber and mCommand and calls sendSms. sendSms shows a progress dialog, and two
 * seconds later startSmsActivity opens an SMS draft built from those two fields.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.Category;
import com.orange.orangearmenia.models.SMSService;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.UtilsCurrencyCode;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

import java.util.Timer;
import java.util.TimerTask;

public class OrangeSMSSubScribeDescFragment extends DefaultFragment {

    private LinearLayout mSMSButtonLayout;
    private Category mCategory;
    private DefaultActivity mActivity;
    /**
     * Recipient and text of the next SMS draft; set on confirmation and read when the delayed task
     * fires.
     */
    private String mNumber;
    private String mCommand;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sms_sub_desc, container, false);
        // getArguments() must be non-null and hold a Category under "category", as
        // OrangeSMSSubScriptionFragment.onItemClick supplies; otherwise the calls on mCategory
        // below throw.
        mCategory = getArguments().getParcelable("category");
        mSMSButtonLayout = (LinearLayout) view.findViewById(R.id.smsButtonLayout);
        MyOrangeTextView title = (MyOrangeTextView) view.findViewById(R.id.textTitle);
        // Parent "A" and title "B" show as "A - B".
        title.setText(mCategory.getParentTitle() + " - " + mCategory.getTitle());
        MyOrangeTextViewBold price = (MyOrangeTextViewBold) view.findViewById(R.id.textPrice);


        // The price comes from the parent category, so every subcategory of one parent shows the
        // same figure, followed by a space and the currency symbol.
        price.setText(mCategory.getPrice() + " " + UtilsCurrencyCode.getCurrencySymbol());
        Utils.setDefaultFont(mActivity, (MyOrangeTextViewBold) view.findViewById(R.id.textPrice));

        // One button per service in list order, labelled with its period; the final loop variable
        // gives each click handler its own service.
        for (final SMSService smsService : mCategory.getServiceList()) {
            MyOrangeButton button = new MyOrangeButton(mActivity);
            button.setText(smsService.getSmsPeriod());
            mSMSButtonLayout.addView(button);
            // Without telephony support the buttons stay visible but cannot be pressed.
            if (!mActivity.supportTelephonyMethods()) {
                button.setEnabled(false);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lowercasing lets a period such as "Subscribe" match the cases below. A
                    // period other than the three listed logs no event, yet confirming still opens
                    // the draft.
                    final String type = smsService.getSmsPeriod().toLowerCase();
                    AlertDialogManager.showTwoButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"),
                            mActivity.getValueByTag("SEND_SMS_MESSAGE"), mActivity.getValueByTag("yes"), mActivity.getValueByTag("no"),
                            new ITwoButtonListener() {
                                @Override
                                public void onConfirm() {
                                    switch (type) {
                                        case "subscribe":
                                            new EventBuilder().setAction("subscribe_android_yes")
                                                    .setCategory("SMS subscription")
                                                    .setLabel(mCategory.getParentTitle() + "-" + mCategory.getTitle()).build(mActivity);
                                            break;
                                        case "unsubscribe":
                                            new EventBuilder().setAction("unsubscribe_android_yes")
                                                    .setCategory("SMS subscription")
                                                    .setLabel(mCategory.getParentTitle() + "-" + mCategory.getTitle()).build(mActivity);
                                            break;
                                        case "get one time":
                                            new EventBuilder().setAction("get_one_time_android_yes")
                                                    .setCategory("SMS subscription")
                                                    .setLabel(mCategory.getParentTitle() + "-" + mCategory.getTitle()).build(mActivity);
                                            break;
                                    }
                                    // startSmsActivity reads these fields when the delayed task
                                    // fires, not now, so they hold the most recently confirmed
                                    // service.
                                    OrangeSMSSubScribeDescFragment.this.mNumber = smsService.getSmsShortNumber();
                                    OrangeSMSSubScribeDescFragment.this.mCommand = smsService.getCommand();
                                    sendSms();
                                }

                                @Override
                                public void onCancel() {
                                    // Declining logs the matching "_no" event and sends nothing.
                                    switch (type) {
                                        case "subscribe":
                                            new EventBuilder().setAction("subscribe_android_no")
                                                    .setCategory("SMS subscription")
                                                    .setLabel(mCategory.getParentTitle() + "-" + mCategory.getTitle()).build(mActivity);
                                            break;
                                        case "unsubscribe":
                                            new EventBuilder().setAction("unsubscribe_android_no")
                                                    .setCategory("SMS subscription")
                                                    .setLabel(mCategory.getParentTitle() + "-" + mCategory.getTitle()).build(mActivity);
                                            break;
                                        case "get one time":
                                            new EventBuilder().setAction("get_one_time_android_no")
                                                    .setCategory("SMS subscription")
                                                    .setLabel(mCategory.getParentTitle() + "-" + mCategory.getTitle()).build(mActivity);
                                            break;
                                    }
                                }
                            });
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen on every resume, which includes coming back from the SMS app.
        mActivity.getTracking("Orange sms subscription description screen");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DefaultActivity, or this cast throws ClassCastException.
        mActivity = (DefaultActivity) activity;
    }

    private void sendSms() {
        mActivity.showProgressDialogSMS();
        // The task runs once, 2000 ms later, on the Timer's own thread; cancelling the timer
        // inside the task lets that thread end.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                mActivity.hideProgressDialog();
                // A page that has left its activity meanwhile opens no draft.
                if (isAdded()) {
                    startSmsActivity();
                }
            }
        }, 2000);
    }

    private void startSmsActivity() {
        // Asks an SMS app to open a prefilled draft; nothing is sent from here. If no app handles
        // this type, no draft opens and the failure is only logged.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        // mNumber becomes the draft's recipient and mCommand its text.
        smsIntent.putExtra("address", mNumber);
        smsIntent.putExtra("sms_body", mCommand);
        smsIntent.setType("vnd.android-dir/mms-sms");
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
