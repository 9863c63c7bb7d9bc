/*
 * Lets a user book a queue ticket at a branch and shows that branch on a map with a route from the
 * user's location. Branches load from QMSService first, then services load for the chosen branch,
 * and a create-ticket request goes out with the branch, the service and the time held in
 * mSelectedCalendar. Each request shows the host activity's progress dialog, which is hidden on
 * success or by the error handlers. Picking a branch asks the MapView for its map again, so
 * onMapReady runs the location-permission check, a one-shot location fix and a background
 * DrawDirection task that draws the marker and route on the main thread. Actions cut short by a
 * connection dialog resume in onActivityResult through UNAVAILABLE_INTERNET_ACTION.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.activities.MainActivity;
import com.orange.orangearmenia.adapters.BranchAdapter;
import com.orange.orangearmenia.adapters.ServiceAdapter;
import com.orange.orangearmenia.direction.GMapV2Direction;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.interfaces.OnTopNavigationClickListener;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.qms.QMSService;
import com.orange.orangearmenia.qms.errors.QMSCreateTicketError;
import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.models.Branch;
import com.orange.orangearmenia.qms.models.Estimation;
import com.orange.orangearmenia.qms.models.Service;
import com.orange.orangearmenia.qms.models.Ticket;
import com.orange.orangearmenia.qms.notification.LocalNotificationManager;
import com.orange.orangearmenia.qms.requests.QMSCreateTicketRequest;
import com.orange.orangearmenia.qms.requests.QMSGetBranchesRequest;
import com.orange.orangearmenia.qms.requests.QMSRequest;
import com.orange.orangearmenia.qms.requests.QMSServiceRequest;
import com.orange.orangearmenia.qms.responses.QMSBranchResponse;
import com.orange.orangearmenia.qms.responses.QMSCreateTicketResponse;
import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.qms.responses.QMSServiceResponse;
import com.orange.orangearmenia.qms.utils.QMSUtils;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.LocationKeeper;
import com.orange.orangearmenia.utils.MapUtils;
import com.orange.orangearmenia.utils.UIHelper;
import com.orange.orangearmenia.utils.permissions.EasyPermissions;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeEditText;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.Calendar;

import org.w3c.dom.Document;

/**
 * Registers itself as the map-ready callback and, while resumed, as the host DefaultActivity's
 * top-bar listener. mActivity is assigned in onAttach and used throughout the view setup, so the
 * host must be a DefaultActivity.
 */
public class ReserveQueFragment extends DefaultFragment implements
        OnMapReadyCallback, OnTopNavigationClickListener {

    /**
     * Held by this instance. It is detached from its old parent
     * before a new one is inflated. If inflation throws, the previous view stays in use.
     */
    private View view;
    /**
     * Gets every lifecycle call forwarded by hand: onCreate and onResume in onCreateView, then
     * onResume, onPause, onDestroy and onLowMemory from the matching fragment callbacks.
     */
    MapView mMapView;
    /**
     * Null until onMapReady runs; animateCameraTo and drawDirection use it, so they depend on the
     * map being ready.
     */
    private GoogleMap mGoogleMap;
    private DefaultActivity mActivity;
    private Spinner mBranchSpinner;
    private Spinner mServiceSpinner;
    private BranchAdapter mBranchAdapter;
    private ServiceAdapter mServiceAdapter;
    private MyOrangeButton btnCreateTicket;
    /**
     * Set from the spinner listeners and may be null when the adapter returns no item for a
     * position, which is why the listeners and the create button test for null.
     */
    private Branch mSelectedBranch;
    private Service mSelectedService;
    private MyOrangeEditText mEdtTextDatePicker;
    private MyOrangeEditText mEdtTextTimePicker;
    /**
     * The date and time the ticket is requested for. The pickers, the time rules and the
     * estimation fallback write it, and createTicket reads it.
     */
    private Calendar mSelectedCalendar;
    /**
     * Filled from a create error with code 11, attached to the next create request, and set back
     * to null after a ticket is created.
     */
    private ArrayList<Estimation> estimations;
    /**
     * Written on the main thread by DrawDirection just before drawDirection reads it, so it always
     * holds the last document a task has posted.
     */
    private Document mDirectionDocument;
    private final static String REQUEST_ACTION = "request_action";
    private final static int CREATE_TICKET_ACTION = 1;
    private final static int ALL_ACTIONS = 2;
    /**
     * Records which request onActivityResult repeats for request code 108: CREATE_TICKET_ACTION
     * reruns createTicket and ALL_ACTIONS reruns getBranches. Its starting value 0 matches
     * neither, so a 108 result does nothing until a dialog has set it.
     */
    private int UNAVAILABLE_INTERNET_ACTION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Lifts every StrictMode check for the calling thread. DrawDirection loads the
        // directions document in the background and then runs drawDirection on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.reserve_que, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        // The branch and service spinners take their caption text from the activity's tag lookup,
        // so each adapter is built with a caption string as well as a context.
        mBranchSpinner = (Spinner) view.findViewById(R.id.sp_reserve_que_branch);
        String branchCaption = mActivity.getValueByTag("CAPTION_qmsBranch");
        mBranchAdapter = new BranchAdapter(getActivity(), branchCaption);
        mBranchSpinner.setAdapter(mBranchAdapter);

        mServiceSpinner = (Spinner) view.findViewById(R.id.sp_reserve_que_service);
        String serviceCaption = mActivity.getValueByTag("CAPTION_qmsService");
        mServiceAdapter = new ServiceAdapter(getActivity(), serviceCaption);
        mServiceSpinner.setAdapter(mServiceAdapter);

        // Each branch choice does two things: it refreshes the map for that branch and loads the
        // branch's services.
        mBranchSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                mSelectedBranch = (Branch) parent.getAdapter().getItem(position);
                // Requesting the map again re-enters onMapReady, which runs initLocation and
                // starts a walking-route task for the newly selected branch.
                mMapView.getMapAsync(ReserveQueFragment.this);
                if (mSelectedBranch != null) {
                    // Moves the service spinner back to its first row before the new branch's
                    // services arrive.
                    mServiceSpinner.setSelection(0);
                    sendGetServiceLocation(mSelectedBranch.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        mServiceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The button is only enabled here, never disabled by this listener; the click
                // handler still checks that both selections are set.
                mSelectedService = (Service) parent.getAdapter().getItem(position);
                if (mSelectedService != null) {
                    btnCreateTicket.setEnabled(true);
                    btnCreateTicket.setSelected(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Has to come after inflation because it looks up the date and time fields in view; it
        // also seeds mSelectedCalendar before anything can read it.
        initTimeAndDatePicker();

        // MAP SETUP
        mMapView = (MapView) view.findViewById(R.id.mapView);
        // MapView needs onCreate with the saved state before it can be used, and onResume here
        // starts it at once rather than waiting for the fragment's onResume.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        try {
            // Initializing the Maps SDK lets the camera and bitmap factories be used before the
            // map itself is ready; failures are only printed.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Branch loading starts here; selecting a branch passed in the arguments waits until the
        // list has arrived.
        getBranches();

        initWalkingCarButtonsView();

        initMapButtons();

        initClickListeners();

        initTextsWithCaptions();

        return view;
    }

    /**
     * Sets mSelectedCalendar to now plus three minutes, 3 * 60 * 1000 = 180000 ms, and writes both
     * fields from it. At 14:58:30 the fields read today's date and 15:01; at 23:58 the date moves
     * to the next day and the time to 00:01.
     */
    private void initCurentDayAndTime() {
        long time = System.currentTimeMillis();
        time += 3 * 60 * 1000;
        mSelectedCalendar.setTimeInMillis(time);
        int hour = mSelectedCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mSelectedCalendar.get(Calendar.MINUTE);
        // Calendar.MONTH is zero-based, so March comes back as 2 and is printed as 03 after the
        // +1.
        mEdtTextDatePicker.setText(String.format("%04d-%02d-%02d", mSelectedCalendar.get(Calendar.YEAR), mSelectedCalendar.get(Calendar.MONTH) + 1, mSelectedCalendar.get(Calendar.DATE)));
        mEdtTextTimePicker.setText(String.format("%02d:%02d", hour, minute));
    }

    /**
     * Changes only the day and keeps the stored hour and minute. Example: the stored time is 09:00
     * and today is picked at 14:00, so the fallback below moves the time to 14:00 without the
     * three-minute margin that selectTime adds.
     */
    private void selectDate(int year, int month, int date) {
        mSelectedCalendar.set(Calendar.YEAR, year);
        mSelectedCalendar.set(Calendar.MONTH, month);
        mSelectedCalendar.set(Calendar.DATE, date);

        mEdtTextDatePicker.setText(String.format("%04d-%02d-%02d", year, month + 1, date));
        long dateMillis = mSelectedCalendar.getTimeInMillis();
        Calendar c = Calendar.getInstance();
        // If the picked date with the stored hour and minute is already past, the time field and
        // mSelectedCalendar change to the current hour and minute.
        if (dateMillis < c.getTimeInMillis()) {
            mSelectedCalendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
            mSelectedCalendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
            mEdtTextTimePicker.setText(String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        }
    }

    /**
     * Builds c2 from the selected date and the picked hour and minute, with seconds and
     * milliseconds taken from now, and compares it with the current time.
     */
    private void selectTime(int hour, int minute) {
        Calendar c = Calendar.getInstance();

        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.YEAR, mSelectedCalendar.get(Calendar.YEAR));
        c2.set(Calendar.MONTH, mSelectedCalendar.get(Calendar.MONTH));
        c2.set(Calendar.DATE, mSelectedCalendar.get(Calendar.DATE));
        c2.set(Calendar.HOUR_OF_DAY, hour);
        c2.set(Calendar.MINUTE, minute);
        // Using <= means a pick equal to the current moment also counts as past. Example: it is
        // 14:20:40 and 14:10 is picked, so the calendar becomes 14:20 plus three minutes, and the
        // field shows 14:23.
        if (c2.getTimeInMillis() <= c.getTimeInMillis()) {
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
            mSelectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
            mSelectedCalendar.set(Calendar.MINUTE, minute);
            long millis = mSelectedCalendar.getTimeInMillis();
            millis += 3 * 60 * 1000;
            mSelectedCalendar.setTimeInMillis(millis);
            mEdtTextTimePicker.setText(String.format("%02d:%02d", mSelectedCalendar.get(Calendar.HOUR_OF_DAY), mSelectedCalendar.get(Calendar.MINUTE)));
        } else {
            mSelectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
            mSelectedCalendar.set(Calendar.MINUTE, minute);
            mEdtTextTimePicker.setText(String.format("%02d:%02d", hour, minute));
        }

    }

    /**
     * Returns an absolute timestamp, not a count: now plus as many whole days as the current month
     * has. In a 31-day month, 31 * 24 * 60 * 60 = 2678400 stays within int, and the multiplication
     * by 1000L turns it into a long before it would exceed the int maximum (2678400000 >
     * 2147483647).
     */
    private long getMonthMaxDays() {
        Calendar c = Calendar.getInstance();
        int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        long currentTime = System.currentTimeMillis();
        long monthMillis = daysInMonth * 24 * 60 * 60 * 1000L;
        return currentTime + monthMillis;
    }

    private void initTimeAndDatePicker() {
        mSelectedCalendar = Calendar.getInstance();
        mEdtTextDatePicker = (MyOrangeEditText) view.findViewById(R.id.et_reserve_que_date);
        mEdtTextDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = mSelectedCalendar.get(Calendar.YEAR);
                int month = mSelectedCalendar.get(Calendar.MONTH);
                int date = mSelectedCalendar.get(Calendar.DATE);

                // The dialog opens on the date currently held in mSelectedCalendar, and its result
                // goes through selectDate.
                DatePickerDialog dialog = new DatePickerDialog(getContext(), 4, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int date) {
                        selectDate(year, month, date);
                    }
                }, year, month, date);
                // The minimum date is one second before now, so today stays pickable while earlier
                // days are blocked. The maximum date comes from getMonthMaxDays, about one month
                // ahead.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                long maxDays = getMonthMaxDays();
                dialog.getDatePicker().setMaxDate(maxDays);
                dialog.show();
            }
        });

        mEdtTextTimePicker = (MyOrangeEditText) view.findViewById(R.id.et_reserve_que_hour);
        mEdtTextTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = mSelectedCalendar.get(Calendar.HOUR_OF_DAY);
                int minuts = mSelectedCalendar.get(Calendar.MINUTE);


                // The last argument, false, turns off the 24-hour view. The listener still
                // receives hours from 0 to 23, and selectTime applies its past-time rule to them.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), 4, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int h, int m) {
                        selectTime(h, m);
                    }
                }, hour, minuts, false);
                timePickerDialog.show();
            }
        });
        // Runs last so that both fields exist before they are filled with the default time.
        initCurentDayAndTime();
    }

    private void initTextsWithCaptions() {
        Button btnCreate = (Button) view.findViewById(R.id.btn_create_ticket);
        btnCreate.setText(mActivity.getValueByTag("CAPTION_qmsCreate"));
    }

    /**
     * Expects both selections to be non-null. The click handler checks this, but the
     * settings-return path in onActivityResult calls this method directly.
     */
    private void createTicket() {
        mActivity.showProgressDialog();
        QMSService service = QMSService.getInstance();

        String date = QMSUtils.convertDateToString(mSelectedCalendar);
        Log.d("UCOMCJSC", "Date after create " + date);
        QMSRequest createTicketRequest = new QMSCreateTicketRequest(mSelectedBranch.getId(), mSelectedService.getId(), date);
        ((QMSCreateTicketRequest) createTicketRequest).setEstimations(estimations);
        service.sendRequest(createTicketRequest);
        createTicketRequest.setResponseListener(new QMSRequest.QMSResponseListener() {
            @Override
            public void onSuccess(QMSResponse response) {
                // On success the ticket gets a local notification, is stored in the activity's
                // repository with its branch and service attached, and this fragment is swapped
                // for a confirmation fragment that receives the ticket id.
                Ticket ticket = ((QMSCreateTicketResponse) response).getTicket();
                String localNotificationText = mActivity.getValueByTag("CAPTION_Qms_localnotif");
                LocalNotificationManager localNotificationManager = LocalNotificationManager.getNotificationManager(getActivity());

                localNotificationManager.start(ticket, localNotificationText);

                // Cleared so that a later ticket does not carry estimations from this attempt.
                estimations = null;

                Log.d("UCOMCJSC", "Date when create ticket " + ticket.getCreateDate());
                ticket.setBranch(mSelectedBranch);
                ticket.setService(mSelectedService);
                ((MainActivity) getActivity()).getQMSRepo().createTicket(ticket);
                mActivity.removeFragment(ReserveQueFragment.this);
                QMSConfirmTicketFragment fragment = new QMSConfirmTicketFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("ticketId", ticket.getId());
                fragment.setArguments(bundle);
                // The activity's selected-fragment field is updated before the new fragment is
                // added.
                mActivity._mSelectedFragment = fragment;
                mActivity.addFragment(fragment);
                mActivity.hideProgressDialog();
            }

            @Override
            public void onError(QMSError e) {
                displayCreateTicketError(e);

            }
        });
    }

    /**
     * Handles errors from the branch and service loads. Codes 10 and 40 show a generic warning, 14
     * shows the no-internet dialog, and 13 offers the settings screen with ALL_ACTIONS recorded,
     * so getBranches runs again on return. Any other code only hides the progress dialog.
     */
    private void displayError(QMSError e) {
        mActivity.hideProgressDialog();
        int code = e.getCode();
        if (code == 10 || code == 40) {
            AlertDialogManager.showOneButtonAlertDialog(
                    mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("CAPTION_qmsSomethingWentWrongError"));
        } else if (code == 14) {
            AlertDialogManager.showNoInternetDialog(mActivity);
        } else if (code == 13) {
            AlertDialogManager.showNoConnectionDialog(mActivity, new ITwoButtonListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_SETTINGS);
                    UNAVAILABLE_INTERNET_ACTION = ALL_ACTIONS;
                    // Request code 108 is the one onActivityResult treats as a return from a
                    // connection dialog.
                    startActivityForResult(intent, 108);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Mirrors displayError, but code 13 records CREATE_TICKET_ACTION so the ticket request is
     * repeated after settings. It also handles codes 11, 17 and 18, which are specific to ticket
     * creation.
     */
    private void displayCreateTicketError(QMSError e) {
        mActivity.hideProgressDialog();
        int code = e.getCode();
        if (code == 10 || code == 40) {
            AlertDialogManager.showOneButtonAlertDialog(
                    mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("CAPTION_qmsSomethingWentWrongError"));
        } else if (code == 14) {
            AlertDialogManager.showNoInternetDialog(mActivity);
        } else if (code == 13) {
            AlertDialogManager.showNoConnectionDialog(mActivity, new ITwoButtonListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_SETTINGS);
                    UNAVAILABLE_INTERNET_ACTION = CREATE_TICKET_ACTION;
                    startActivityForResult(intent, 108);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (code == 11) {
            // Code 11 is the only case whose error is cast to QMSCreateTicketError. Its
            // estimations are kept for the retry, and the start of the first one is offered as the
            // new time.
            QMSCreateTicketError error = (QMSCreateTicketError) e;
            estimations = error.getEstimations();
            Estimation estimation = estimations.get(0);
            selectCalendarByEstimation(estimation.getStart());
        } else if (code == 17) {
            AlertDialogManager.showOneButtonAlertDialog(
                    mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("CAPTION_qmsNotWorkingDayError"));
        } else if (code == 18) {
            AlertDialogManager.showOneButtonAlertDialog(
                    mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("CAPTION_qmsNotWorkingHourError"));
        }
    }

    /**
     * A non-null start shows a warning and tries to parse the start into a calendar. If parsing
     * succeeds, the parsed calendar replaces the selection; if it fails, the selection falls back
     * to now plus three minutes. A null start only shows a toast.
     */
    private void selectCalendarByEstimation(String date) {
        if (date != null) {
            AlertDialogManager.showOneButtonAlertDialog(
                    mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("CAPTION_qmsCreateTicketError"));
            Calendar calendar = QMSUtils.convertStringToDate(date);
            if (calendar != null) {
                Log.d("UCOMCJSC", "Date estimation start date " + date);
                // The calendar object itself is replaced, so later picker changes edit the parsed
                // calendar.
                mSelectedCalendar = calendar;
                mEdtTextDatePicker.setText(String.format("%04d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
                mEdtTextTimePicker.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            } else {
                initCurentDayAndTime();
            }
        } else {
            Toast.makeText(getActivity(), "Can not create ticket", Toast.LENGTH_LONG).show();
        }
    }

    private void getBranches() {
        mActivity.showProgressDialog();
        QMSService service = QMSService.getInstance();
        // The language comes from the cached "lang" value, defaulting to "hy", and is converted by
        // QMSUtils before it goes into the request.
        String locale = QMSUtils.getLanguage(PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy"));
        QMSRequest branchesRequest = new QMSGetBranchesRequest(locale);
        service.sendRequest(branchesRequest);
        branchesRequest.setResponseListener(new QMSRequest.QMSResponseListener() {
            @Override
            public void onSuccess(QMSResponse response) {
                ArrayList<Branch> branches = ((QMSBranchResponse) response).getBranches();

                // The adapter is filled before selectBranch runs, because selectBranch looks up
                // the argument's branch position in it.
                mBranchAdapter.reloadData(branches);
                mActivity.hideProgressDialog();
                selectBranch();

            }

            @Override
            public void onError(QMSError e) {
                displayError(e);
            }
        });
    }

    /**
     * Selects the branch whose id arrives as "qms_branch_id" in the arguments. A missing id or 0
     * leaves the spinner as it is. It also requests that branch's services directly.
     */
    private void selectBranch() {
        Bundle args = getArguments();
        if (args != null) {
            int branchId = args.getInt("qms_branch_id", 0);
            if (branchId != 0) {
                int position = mBranchAdapter.getItemPosition(branchId);
                mBranchSpinner.setSelection(position);
                sendGetServiceLocation(branchId);
            }
        }
    }

    /**
     * Asks for the services of one branch with a fixed date string and, on success, reloads the
     * service spinner; errors go through displayError.
     */
    private void sendGetServiceLocation(int branchId) {
        mActivity.showProgressDialog();
        QMSService service = QMSService.getInstance();
        QMSRequest serviceRequest = new QMSServiceRequest(branchId, "0000-00-00T00:00:00.0000000+00:00");
        service.sendRequest(serviceRequest);
        serviceRequest.setResponseListener(new QMSRequest.QMSResponseListener() {
            @Override
            public void onSuccess(QMSResponse response) {
                ArrayList<Service> services = ((QMSServiceResponse) response).getServices();

                mServiceAdapter.reloadData(services);
                mActivity.hideProgressDialog();
            }

            @Override
            public void onError(QMSError e) {
                displayError(e);
            }
        });
    }

    private void initClickListeners() {
        // The button starts disabled and unselected until the service listener receives a non-null
        // service.
        btnCreateTicket = (MyOrangeButton) view
                .findViewById(R.id.btn_create_ticket);
        btnCreateTicket.setEnabled(false);
        btnCreateTicket.setSelected(false);
        btnCreateTicket.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedBranch != null && mSelectedService != null) {
                    createTicket();
                }
            }
        });
    }


    /**
     * Uses the last location stored in LocationKeeper and leaves the camera alone when no fix has
     * been stored yet.
     */
    private void animateMyLocation() {
        Location location = LocationKeeper.getInstance().getMyLocation();
        if (location != null) {
            MapUtils.animateCameraTo(mGoogleMap,
                    location.getLatitude(),
                    location.getLongitude());
        }
    }


    /**
     * The full-screen button's selected state records the mode. Entering full screen hides the
     * bottom panel and gives the map frame the whole parent; leaving restores the panel and sets
     * the map height to the reserve_que_map_height dimension.
     */
    private void initMapButtons() {
        ImageButton btnMyLocation = (ImageButton) view
                .findViewById(R.id.btn_my_location);
        btnMyLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateMyLocation();
            }
        });
        final ImageButton btnFullScreen = (ImageButton) view
                .findViewById(R.id.btn_full_screen);
        btnFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (btnFullScreen.isSelected() == false) {
                    btnFullScreen.setSelected(!btnFullScreen.isSelected());
                    view.findViewById(R.id.ll_bottom_view).setVisibility(
                            View.GONE);
                    view.findViewById(R.id.frame_map).setLayoutParams(
                            new LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT));

                } else {
                    btnFullScreen.setSelected(!btnFullScreen.isSelected());
                    view.findViewById(R.id.ll_bottom_view).setVisibility(
                            View.VISIBLE);
                    view.findViewById(R.id.frame_map).setLayoutParams(
                            new LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    (int) getResources().getDimension(
                                            R.dimen.reserve_que_map_height)));

                }

            }
        });
    }

    /**
     * Walking starts selected, which matches the walking route that startDrawingMyLocation
     * requests. Each mode button clears the other and starts a new route task for its own mode.
     */
    private void initWalkingCarButtonsView() {
        final ImageButton btnCar = (ImageButton) view
                .findViewById(R.id.btn_car_mode);
        final ImageButton btnWalking = (ImageButton) view
                .findViewById(R.id.btn_walking_mode);
        btnWalking.setSelected(true);
        btnCar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                btnCar.setSelected(true);
                btnWalking.setSelected(false);
                new DrawDirection().execute(1791);
            }
        });
        btnWalking.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                btnCar.setSelected(false);
                btnWalking.setSelected(true);
                new DrawDirection().execute(1891);
            }
        });
    }

    /**
     * Jumps straight to the point at zoom 15 with moveCamera, without animation.
     */
    public void animateCameraTo(double lat, double lng) {
        CameraUpdate cameraPosition =
                CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15f);
        mGoogleMap.moveCamera(cameraPosition);
    }


    /**
     * Runs on DrawDirection's background thread. It returns null when there is no branch, no
     * stored location, location services are off, or the mode is neither value; otherwise it
     * fetches the route document for driving or walking.
     */
    private Document loadDirectionDocument(int actionMode) {
        Branch branch = mSelectedBranch;
        Location location = LocationKeeper.getInstance().getMyLocation();
        if (branch == null || location == null || !ConnectionDetector.isLocationEnabled(mActivity))
            return null;
        LatLng from = new LatLng(location.getLatitude(), location.getLongitude());
        LatLng to = new LatLng(branch.getLatitiude(), branch.getLongitude());
        if (actionMode == 1791)
            return new GMapV2Direction().getDocument(from, to, "driving");
        if (actionMode == 1891)
            return new GMapV2Direction().getDocument(from, to, "walking");
        return null;
    }

    /**
     * Must run on the main thread because it touches the map. Clearing the map first removes the
     * previous marker and route before new ones are drawn.
     */
    private void drawDirection(int actionMode) {

        if (mSelectedBranch == null)
            return;

        mGoogleMap.clear();
        String language = PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy");
        // With location services on and a stored fix, the marker is titled "name,address" in the
        // cached language and a route is drawn from mDirectionDocument. Otherwise only the marker
        // is drawn.
        if (ConnectionDetector.isLocationEnabled(mActivity) && LocationKeeper.getInstance().getMyLocation() != null) {
            MarkerOptions optionsFinal = new MarkerOptions()
                    .position(new LatLng(mSelectedBranch.getLatitiude(), mSelectedBranch.getLongitude()))
                    .title(mSelectedBranch.getName().getName(language) +
                            "," + mSelectedBranch.getAddress().getName(language));
            optionsFinal.icon(BitmapDescriptorFactory.fromResource(R.drawable.googlemap_mark));
            Marker marker = mGoogleMap.addMarker(optionsFinal);
            marker.showInfoWindow();

            GMapV2Direction md = new GMapV2Direction();

            Document doc = null;
            PolylineOptions rectLine = null;
            // 1791 draws a driving route, 1891 a walking one
            if (actionMode == 1791) {
                doc = mDirectionDocument;
                rectLine = new PolylineOptions().width(6).color(
                        Color.GREEN);
            } else if (actionMode == 1891) {
                doc = mDirectionDocument;
                rectLine = new PolylineOptions().width(6).color(
                        Color.GREEN);
            }

            // getDirection is called twice: once as a test and again to get the points. The camera
            // only moves to the branch when a route was found.
            if (md.getDirection(doc) != null) {
                ArrayList<LatLng> directionPoint = md.getDirection(doc);
                for (int i = 0; i < directionPoint.size(); i++) {
                    rectLine.add(directionPoint.get(i));
                }
                mGoogleMap.addPolyline(rectLine);
                animateCameraTo(mSelectedBranch.getLatitiude(), mSelectedBranch.getLongitude());
            }
        } else {
            // The text views only assemble the marker title, which ends up the same "name,address"
            // string as in the other branch.
            MyOrangeTextView title = new MyOrangeTextView(mActivity);
            MyOrangeTextView snippet = new MyOrangeTextView(mActivity);
            title.setText(mSelectedBranch.getName().getName(language));
            snippet.setText(mSelectedBranch.getAddress().getName(language));

            MarkerOptions options = new MarkerOptions().position(new LatLng(mSelectedBranch.getLatitiude(), mSelectedBranch.getLongitude()))
                    .title(title.getText().toString() + "," + snippet.getText().toString());
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.googlemap_mark));
            Marker marker = mGoogleMap.addMarker(options);
            marker.showInfoWindow();
            animateCameraTo(mSelectedBranch.getLatitiude(), mSelectedBranch.getLongitude());
        }
    }


    /**
     * Records the screen view, sends an event, draws the custom menu bar with the create caption
     * and registers this fragment for top-bar clicks; unregistering happens in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        mActivity.getTracking("Orange shop screen");

        IntercomUtils.sendEvent("ShopLocator_allshops");
        String name = ((DefaultActivity) getActivity())
                .getValueByTag("CAPTION_qmsCreate");

        ((DefaultActivity) getActivity())
                .drawCustomMenuBar(
                        R.drawable.ticket_back,
                        R.drawable.ticket_history,
                        name,
                        false, true,
                        false);


        ((DefaultActivity) getActivity()).registerListener(this);
        mMapView.onResume();

    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
        ((DefaultActivity) getActivity()).unregisterListener();
    }

    /**
     * mMapView is only set in onCreateView, so the null check covers a destroy without a view.
     */
    @Override
    public void onDestroy() {
        if (mMapView != null)
            mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null)
            mMapView.onLowMemory();
    }

    /**
     * Takes the route mode as its single parameter. The work that matters happens in
     * doInBackground.
     */
    class DrawDirection extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected void onPreExecute() {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(final Integer... params) {
            // The route is fetched off the main thread; storing and drawing it are posted to the
            // main thread, because the map may only be changed there.
            final Document document = loadDirectionDocument(params[0]);
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // The document is stored before drawDirection runs because drawDirection reads
                    // it from the field. When several tasks overlap, the last one posted decides
                    // what is drawn.
                    mDirectionDocument = document;
                    drawDirection((int) params[0]);
                }
            });
            return (int) params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
            super.onPostExecute(result);
        }

    }

    /**
     * Runs after each location fix. If the activity's selected fragment is an
     * OrangeShopItemFragment, that field is pointed at a fresh ReserveQueFragment. Otherwise, with
     * no connection, a dialog offers the settings screen with request code 0, and onActivityResult
     * answers that code with initLocation.
     */
    private void init() {
        if (mActivity._mSelectedFragment instanceof OrangeShopItemFragment) {
            mActivity._mSelectedFragment = new ReserveQueFragment();
        } else if (!ConnectionDetector.isConnectingToInternet(mActivity)) {
            // start dialog for
            // NO CONNECTION
            AlertDialogManager.showNoConnectionDialog(mActivity, new ITwoButtonListener() {
                @Override
                public void onConfirm() {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails for any host that is not a DefaultActivity.
        mActivity = (DefaultActivity) activity;
    }

    /**
     * Ignores resultCode. Request code 108 repeats the recorded action, and any other code, such
     * as the 0 from init, runs the location-permission flow again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 108) {
            if (UNAVAILABLE_INTERNET_ACTION == CREATE_TICKET_ACTION) {
                createTicket();
            } else if (UNAVAILABLE_INTERNET_ACTION == ALL_ACTIONS) {
                getBranches();
            }
        } else {
            initLocation();
        }
    }

    /**
     * Takes a single fix, stores it in LocationKeeper and then runs init. The route task started
     * next to it does not wait for this fix; it uses whatever LocationKeeper holds when it runs.
     */
    private void getLocation() {
        SmartLocation.with(mActivity).location().oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                LocationKeeper.getInstance().setMyLocation(location);
                init();
            }
        });
    }

    /**
     * Runs on every getMapAsync call, which includes each branch selection. It disables the map
     * toolbar, moves the camera to the stored location and starts the permission flow.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        animateMyLocation();
        initLocation();
    }


    /**
     * Only reached after fine-location permission is confirmed. The built-in my-location button is
     * hidden because the layout provides its own button wired to animateMyLocation.
     */
    private void startDrawingMyLocation() {
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        getLocation();
        new DrawDirection().execute(1891);
    }

    /**
     * Request code 114 ties this request to onRequestPermissionsResult. If permission is already
     * held, drawing starts at once.
     */
    @TargetApi(23)
    private void initLocation() {
        final String[] REQUEST_PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        if (EasyPermissions.hasPermissionsFromFragment(getActivity(), REQUEST_PERMISSIONS, 114)) {
            startDrawingMyLocation();
        } else {
            requestPermissions(REQUEST_PERMISSIONS, 114);
        }
    }

    /**
     * Acts only on code 114 with exactly one result. A grant starts drawing. A denial with no
     * rationale to show opens a dialog that points to the app's permission settings, and a denial
     * with a rationale does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 114:
                if (grantResults.length == 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startDrawingMyLocation();
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                        if (!showRationale) {
                            // user also CHECKED "never ask again"
                            String message = "Ucom app requires " + getResources().getString(R.string.PermissionMessageLocation) + " permissions to function properly. Please enable location from App permissions menu.";
                            UIHelper.openLocationDialog(mActivity, message, "Permission required");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Only delegates to super; mActivity is assigned in the Activity overload.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The top back button removes this fragment from the host activity.
     */
    @Override
    public void onTopBackPressed() {
        ((DefaultActivity) getActivity()).removeFragment(this);
    }

    /**
     * The other top-bar button has no action on this screen.
     */
    @Override
    public void onTopClickListener() {

    }
}
