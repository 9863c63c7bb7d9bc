/*
 * Shows one queue ticket (number, pin, branch, service, reserved date and time) with a map to its
 * branch, and lets the user delete the ticket or delay it by 5, 10 or 15 minutes through
 * QMSService requests. onCreateView loads the ticket from the activity's repository by the
 * "ticketId" argument, wires the buttons and starts the MapView; onMapReady then calls
 * initLocation, which either requests fine-location permission or enables my-location and starts
 * DrawDirection. DrawDirection downloads a route document in the background and draws the marker
 * and route on the main thread. Delay and delete results arrive through response listeners; on one
 * error code a settings screen is opened, and UNAVAILABLE_INTERNET_ACTION records which request
 * onActivityResult retries when request code 108 returns. When opened with "navigate_to_qms", a
 * QMSTicketsUpdater refreshes the ticket and onTicketsUpdated reloads it and sets the delay
 * button's visibility.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.orange.orangearmenia.adapters.TicketDelayAdapter;
import com.orange.orangearmenia.direction.GMapV2Direction;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.interfaces.OnTopNavigationClickListener;
import com.orange.orangearmenia.models.Shop;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.qms.QMSService;
import com.orange.orangearmenia.qms.errors.QMSError;
import com.orange.orangearmenia.qms.models.Ticket;
import com.orange.orangearmenia.qms.notification.LocalNotificationManager;
import com.orange.orangearmenia.qms.repo.QMSTicketsUpdater;
import com.orange.orangearmenia.qms.requests.QMSDeleteTicketRequest;
import com.orange.orangearmenia.qms.requests.QMSRequest;
import com.orange.orangearmenia.qms.requests.QMSTicketDelayRequest;
import com.orange.orangearmenia.qms.responses.QMSResponse;
import com.orange.orangearmenia.qms.utils.DateUtil;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.LocationKeeper;
import com.orange.orangearmenia.utils.MapUtils;
import com.orange.orangearmenia.utils.UIHelper;
import com.orange.orangearmenia.utils.permissions.AfterPermissionGranted;
import com.orange.orangearmenia.utils.permissions.EasyPermissions;
import com.orange.orangearmenia.widget.MyOrangeTextView;
import com.orange.orangearmenia.widget.MyOrangeTextViewBold;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Acts as the map-ready callback, the top navigation bar listener (registered in onResume,
 * unregistered in onPause) and the ticket-refresh listener passed to QMSTicketsUpdater.
 */
public class TicketInfoFragment extends DefaultFragment
        implements
        OnMapReadyCallback,
        OnTopNavigationClickListener, QMSTicketsUpdater.TicketsUpdateListener
{


    /**
     * Set in onAttach(Activity) by casting to DefaultActivity, so attaching to any other activity
     * type throws ClassCastException; used for captions via getValueByTag, the shared progress
     * dialog and alert dialogs.
     */
    private DefaultActivity mActivity;
    /**
     * The view belongs to this fragment instance; onCreateView detaches any previous view from
     * its parent before inflating a new one.
     */
    private View view;
    /**
     * Written by DrawDirection.onPostExecute just before drawDirection reads it; stays null when
     * no route was fetched because location was off or unknown.
     */
    private Document mRouteDocument;
    /**
     * Set in onAttach(Context); read only by the permission check in initLocation.
     */
    private Context mContext;
    // Google Map
    private GoogleMap mGoogleMap;
    /**
     * Delay in seconds, not minutes: choosing 10 in the popup stores 600. sendTicketDelay sends it
     * and, on success, passes the same value to updateDelay.
     */
    private int mSelectedDelay;
    /**
     * Loaded from the repository by ticketId in onCreateView and again in onTicketsUpdated; it is
     * only assigned when the fragment has arguments, and most methods below dereference it.
     */
    private Ticket mTicket;
    private ArrayList<Shop> mShopList;
    /**
     * Shared by the two floating buttons and dispatched by view id: delete asks for confirmation
     * first, delay opens the minute chooser.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.delete_ticket:
                    showConfirmationDialog();
                    break;
                case R.id.open_delay:
                    openPopUpMenu(v);
                    break;
            }
        }
    };
    private FloatingActionButton btnDeleteTicket;
    private FloatingActionButton btnOpenDelay;
    /**
     * Read from the "ticketId" argument; it keys repository lookups, the delay and delete
     * requests, the refresh and the notification cancel.
     */
    private int ticketId;
    /**
     * Created at the end of onCreateView and destroyed in onDestroy; refreshTickets does nothing
     * while it is null.
     */
    private QMSTicketsUpdater updater;
    private ListView mListView;
    /**
     * Which request to retry after the settings screen returns; set to DELETE_TICKET_ERROR or
     * DELAY_TICKET_ERROR just before startActivityForResult(..., 108). It starts at 0, which
     * matches neither, so no retry happens until one error dialog has set it.
     */
    private int UNAVAILABLE_INTERNET_ACTION;

    /**
     * These two values are only markers compared in onActivityResult; they must differ so a retry
     * picks exactly one request.
     */
    private int DELETE_TICKET_ERROR = 10;
    private int DELAY_TICKET_ERROR = 20;
    /**
     * The fragment's own dialog, separate from the activity's progress dialog; onActivityCreated
     * shows it while a refresh runs and onTicketsUpdated dismisses it.
     */
    private ProgressDialog progressDialog;
    private void refreshTickets()
    {
        // Asks for this ticket only; the result comes back through onTicketsUpdated.
        if (updater != null)
        {
            updater.updateTicketViaId(ticketId);
        }

    }

    /**
     * On confirm, an active ticket is deleted on the server first (deleteTicket), while an
     * inactive one is only removed locally with no request sent.
     */
    private void showConfirmationDialog()
    {
        AlertDialogManager.showTwoButtonAlertDialog(mActivity,
                mActivity.getValueByTag("CAPTION_qmsAreYouWantToDeleteTit"),
                mActivity.getValueByTag("CAPTION_qmsAreYouWantToDeleteMes"),
                mActivity.getValueByTag("yes"),
                mActivity.getValueByTag("no"), new ITwoButtonListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        if (mTicket.isActive())
                            deleteTicket();
                        else
                            deleteFromRepo();
                    }

                    @Override

                    public void onCancel()
                    {

                    }
                });
    }

    /**
     * Handles delay-request errors: hides the activity progress dialog, then picks a dialog by
     * code (10 or 40, 14, 13, 16, 15); any other code shows nothing.
     */
    private void displayError(QMSError error)
    {
        mActivity.hideProgressDialog();

        int code = error.getCode();
        if (code == 10 || code == 40)
        {
            AlertDialogManager.showOneButtonAlertDialog(mActivity,
                    mActivity.getValueByTag("WARNING_Caption"),
                    mActivity.getValueByTag("CAPTION_qmsSomethingWentWrongError"));
        }
        else if (code == 14)
        {
            AlertDialogManager.showNoInternetDialog(mActivity);


        }
       else if (code == 13)
        {
            AlertDialogManager.showNoConnectionDialog(mActivity, new ITwoButtonListener() {
                @Override
                public void onConfirm()

                {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_SETTINGS);
                    // Marks the delay for retry, so when the settings screen returns with 108,
                    // onActivityResult calls sendTicketDelay again with the same mSelectedDelay.
                    UNAVAILABLE_INTERNET_ACTION = DELAY_TICKET_ERROR;
                    startActivityForResult(intent, 108);

                }

                @Override
                public void onCancel()
                {
                }
            });

        }
        else if (code == 16)
        {

            AlertDialogManager.showOneButtonAlertDialog(mActivity,
                    mActivity.getValueByTag("WARNING_Caption"),
                    mActivity.getValueByTag("CAPTION_qmsDelay_ntAllowed"));
        }
        else if (code == 15)
        {

            AlertDialogManager.showOneButtonAlertDialog(mActivity,
                    mActivity.getValueByTag("WARNING_Caption"),
                    mActivity.getValueByTag("CAPTION_qmsDelay_ntWorking"));
        }

    }

    /**
     * Sends the ticket id and mSelectedDelay seconds. On success it updates the ticket, saves it
     * to the repository, refreshes the date and time fields, reschedules the local notification
     * and shows a success alert; on error it defers to displayError.
     */
    private void sendTicketDelay()
    {
        mActivity.showProgressDialog();
        QMSService service = QMSService.getInstance();
        QMSRequest request = new QMSTicketDelayRequest(ticketId, mSelectedDelay);
        service.sendRequest(request);
        request.setResponseListener(new QMSRequest.QMSResponseListener() {
            @Override
            public void onSuccess(QMSResponse response)
            {
                mActivity.hideProgressDialog();
                // The delay is applied to the local copy and written back so later
                // getTicket(ticketId) calls, such as in onTicketsUpdated, return the delayed
                // ticket.
                mTicket.updateDelay(mSelectedDelay);
                ((MainActivity) getActivity()).getQMSRepo().updateTicket(mTicket);
                // A failure while refreshing the fields is only logged; the notification and
                // success alert still follow.
                try {
                    updateDateAndTime();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                String name = mActivity.getValueByTag("CAPTION_Qms_localnotif");

                // Starts the local notification again from the updated ticket, with the localized
                // caption as its text.
                LocalNotificationManager.getNotificationManager(getActivity()).start(mTicket, name);
                AlertDialogManager.showOneButtonAlertDialog(mActivity,
                        mActivity.getValueByTag("WARNING_Caption"),
                        mActivity.getValueByTag("CAPTION_qmsTicketDelaySuccefully"));

            }

            @Override
            public void onError(QMSError error)
            {
                mActivity.hideProgressDialog();
                displayError(error);
            }
        });
    }

    /**
     * Builds a custom dialog listing 5, 10 and 15 minute choices; the confirm button sends the
     * chosen delay and the dismiss button just closes it.
     */
    private void openPopUpMenu(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View checkBoxLayout = getActivity().getLayoutInflater().inflate(R.layout.ticket_delay_layout, null);
        builder.setView(checkBoxLayout);

        ListView delayListView = (ListView) checkBoxLayout.findViewById(R.id.ticket_delay_listview_id);

        MyOrangeTextViewBold txtAvaliableFilters = (MyOrangeTextViewBold) checkBoxLayout.findViewById(R.id.ticket_delay_name);
        txtAvaliableFilters.setText(mActivity.getValueByTag("CAPTION_qmsDelayTitle"));

        MyOrangeTextView txtCancel = (MyOrangeTextView) checkBoxLayout.findViewById(R.id.cancel);
        txtCancel.setText(mActivity.getValueByTag("BUTTON_Cancel"));

        MyOrangeTextView txtAccept = (MyOrangeTextView) checkBoxLayout.findViewById(R.id.accept);
        txtAccept.setText(mActivity.getValueByTag("BUTTON_ACCEPT"));

        ArrayList<TicketDelayAdapter.TicketDelayItem> list = new ArrayList<>();
        // name is a static field on the item class, shared by every row, so it is assigned before
        // the items are created and shown.
        TicketDelayAdapter.TicketDelayItem.name = mActivity.getValueByTag("CAPTION_qmsDelayMinutes");
        list.add(new TicketDelayAdapter.TicketDelayItem(5));
        list.add(new TicketDelayAdapter.TicketDelayItem(10));
        list.add(new TicketDelayAdapter.TicketDelayItem(15));

        // The adapter receives this fragment and tracks the selection that getSelectedItem returns
        // on confirm.
        final TicketDelayAdapter ticketDelayAdapter = new TicketDelayAdapter(this, list);
        delayListView.setAdapter(ticketDelayAdapter);


        // show() creates and displays the dialog; the reference is kept so both button handlers
        // can dismiss it.
        final AlertDialog dialog = builder.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.confirm_delay:
                        TicketDelayAdapter.TicketDelayItem item = ticketDelayAdapter.getSelectedItem();
                        // With no row selected, no request is sent and the dialog just closes.
                        if (item != null)
                        {
                            // delay is chosen in minutes and sent in seconds
                            mSelectedDelay = item.getDelay() * 60;
                            // Choosing 15 sends 900 seconds.
                            sendTicketDelay();

                        }
                        dialog.dismiss();
                        break;
                    case R.id.dissmis_delay:
                        dialog.dismiss();

                        break;
                }
            }
        };
        checkBoxLayout.findViewById(R.id.confirm_delay).setOnClickListener(listener);
        checkBoxLayout.findViewById(R.id.dissmis_delay).setOnClickListener(listener);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Assigned in onCreateView; onResume and onPause forward to it unchecked, while onDestroyView
     * and onLowMemory check it for null.
     */
    MapView mMapView;

    /**
     * Order matters here: the view must be inflated before the button lookups, the ticket must be
     * loaded before initTicketInfo reads it, and the updater is created last, just before the view
     * is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // This lets the UI thread do disk and network work without StrictMode penalties.
        // The route document is fetched in DrawDirection's background step.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        // Created on every view creation so that onActivityCreated, which runs after this, can
        // show it.
        progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please Wait....");


        // Inflate the layout for this fragment
        if (view != null)
        {
            // This detaches the old view so it is not left attached to a parent while its
            // replacement is inflated. If inflation throws, the view keeps its earlier value and
            // the lookups below run on that view.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try
        {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container.
            view = inflater.inflate(R.layout.ticket_info, container, false);
        } catch (InflateException e)
        {
            e.printStackTrace();
        }

        btnDeleteTicket = (FloatingActionButton) view.findViewById(R.id.delete_ticket);
        btnDeleteTicket.setOnClickListener(listener);

        btnOpenDelay = (FloatingActionButton) view.findViewById(R.id.open_delay);
        btnOpenDelay.setOnClickListener(listener);



        // Bundle.getInt returns 0 when "ticketId" is missing, so the repository is then asked for
        // ticket 0.
        Bundle extras = getArguments();
        if (extras != null)
        {
            ticketId = extras.getInt("ticketId");
            mTicket = ((MainActivity) getActivity()).getQMSRepo().getTicket(ticketId);
            // When opened to navigate to the queue screen, an inactive ticket's notification is
            // cancelled and the delay button keeps its layout visibility until onTicketsUpdated
            // sets it after the refresh.
            if (extras.getBoolean("navigate_to_qms"))
            {
                if (!mTicket.isActive())
                {
                    LocalNotificationManager.getNotificationManager(getActivity()).cancel(mTicket.getId());

                }
            }
            else
            {
                // Otherwise the delay button is shown only when the ticket allows a delay.
                if (mTicket.canDelay())
                {
                    btnOpenDelay.setVisibility(View.VISIBLE);
                }
                else
                {
                    btnOpenDelay.setVisibility(View.GONE);
                }

            }


        }
        mMapView = (MapView) view.findViewById(R.id.mapView);
        // The MapView needs its lifecycle forwarded. Here it is created and resumed during view
        // creation; the fragment's lifecycle callbacks forward the rest.
        mMapView.onCreate(savedInstanceState);

        mMapView.onResume();

        try
        {
            // Initializing the maps library allows BitmapDescriptorFactory and CameraUpdateFactory
            // to be used; a failure here is only logged.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // onMapReady is called later on the main thread; until then mGoogleMap is null, and the
        // map buttons and drawDirection use it.
        mMapView.getMapAsync(this);

        // Captions, travel-mode buttons, map buttons, the initial map/info visibility and then the
        // ticket fields are set up in turn, all on the freshly inflated view.
        initTextsWithCaptions();
        initWalkingCarButtonsView();
        initMapButtons();
        initFirstStateofViewWithListeners();
        initTicketInfo();

        // Created with this fragment as listener, so refresh results go to onTicketsUpdated.
        updater = new QMSTicketsUpdater(((MainActivity) getActivity()),this);
        return view;
    }

    /**
     * Both fields come from the same mTicket.getTimeLeft() value: the date goes to
     * et_reserve_que_date and the time to et_reserve_que_hour. Exceptions propagate to callers,
     * which catch and log them.
     */
    private void updateDateAndTime()throws Exception
    {
      EditText txtTimeLef = (EditText) view.findViewById(R.id.et_reserve_que_date);
        txtTimeLef.setText(DateUtil.getDateFromCalendar(mTicket.getTimeLeft()));

       EditText txtDate = (EditText) view.findViewById(R.id.et_reserve_que_hour);
        txtDate.setText(DateUtil.getTime(mTicket.getTimeLeft()));
    }
    /**
     * Fills the ticket number, pin, branch address, service name and date/time in order; if any
     * step throws, for example on a null ticket or branch, the exception is logged and the fields
     * after that step stay unset.
     */
    private void initTicketInfo()
    {

        try
        {
            TextView txtTicketNumber = (TextView) view.findViewById(R.id.tv_ticket_number);
            txtTicketNumber.setText(mTicket.getNumber());

             TextView txtPinCode = (TextView) view.findViewById(R.id.tv_ticket_pin);
                txtPinCode.setText(mTicket.getPin());


            // The cached language, "hy" by default, selects which localized name is shown for the
            // branch and service.
            String lang = PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy");
            EditText txtBranch = (EditText) view.findViewById(R.id.et_reserve_que_branch);
            txtBranch.setText(mTicket.getBranch().getAddress().getName(lang));

            EditText txtService = (EditText) view.findViewById(R.id.et_reserve_que_service);
            txtService.setText(mTicket.getService().getName().getName(lang));


           updateDateAndTime();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the static labels beside the ticket number and the check code.
     */
    private void initTextsWithCaptions()
    {
        TextView txtTicketNumber = (TextView) view.findViewById(R.id.tv_ticket_number_txt);
        txtTicketNumber.setText(mActivity.getValueByTag("CAPTION_qmsTicketNumber"));

        TextView txtCodeForCHecK = (TextView) view.findViewById(R.id.tv_code_for_check_txt);
        txtCodeForCHecK.setText(mActivity.getValueByTag("CAPTION_qmsCodeForCheck"));
    }

    /**
     * The map frame starts hidden. Tapping the branch field swaps the ticket info for the map, and
     * the close button swaps them back and also restores the bottom view, which full-screen mode
     * may have hidden.
     */
    private void initFirstStateofViewWithListeners()
    {
        view.findViewById(R.id.frame_map).setVisibility(View.GONE);
        view.findViewById(R.id.et_reserve_que_branch).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                view.findViewById(R.id.frame_map).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ll_ticket_info).setVisibility(View.GONE);

            }
        });

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                view.findViewById(R.id.frame_map).setVisibility(View.GONE);
                view.findViewById(R.id.ll_ticket_info).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ll_bottom_view).setVisibility(View.VISIBLE);


            }
        });
    }


    /**
     * The my-location button moves the camera only when LocationKeeper already holds a location;
     * the full-screen button uses its selected state to remember whether the map is enlarged.
     */
    private void initMapButtons()
    {

        ImageButton btnMyLocation = (ImageButton) view.findViewById(R.id.btn_my_location);
        btnMyLocation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Location myLocation = LocationKeeper.getInstance().getMyLocation();
                if (myLocation != null)
                {
                    // Uses mGoogleMap, so it needs onMapReady to have run first.
                    MapUtils.animateCameraTo(mGoogleMap, myLocation.getLatitude(), myLocation.getLongitude());

                }

            }
        });

        final ImageButton btnFullScreen = (ImageButton) view.findViewById(R.id.btn_full_screen);
        btnFullScreen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Not selected means normal size: selecting it hides the bottom view and makes the
                // map frame fill its parent.
                if (!btnFullScreen.isSelected())
                {
                    btnFullScreen.setSelected(!btnFullScreen.isSelected());
                    view.findViewById(R.id.ll_bottom_view).setVisibility(View.GONE);
                    LinearLayout.LayoutParams fullLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                    view.findViewById(R.id.frame_map).setLayoutParams(fullLayoutParams);
                }
                else
                {
                    btnFullScreen.setSelected(!btnFullScreen.isSelected());
                    view.findViewById(R.id.ll_bottom_view).setVisibility(View.VISIBLE);

                    // Height 0 with a weight lets the parent LinearLayout share height among
                    // children again by their weights.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    layoutParams.weight = 226;

                    view.findViewById(R.id.frame_map).setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Walking starts selected, matching the walking route that startDrawingMyLocation requests.
     * Each click marks its own button, clears the other and starts a new DrawDirection task for
     * that mode.
     */
    private void initWalkingCarButtonsView()
    {
        final ImageButton btnCarMode = (ImageButton) view.findViewById(R.id.btn_car_mode);
        final ImageButton btnWalkingMode = (ImageButton) view.findViewById(R.id.btn_walking_mode);

        btnWalkingMode.setSelected(true);

        btnCarMode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btnCarMode.setSelected(true);
                btnWalkingMode.setSelected(false);
                DrawDirection drawDirectionTask = new DrawDirection();
                // 1791: driving mode
                drawDirectionTask.execute(1791);
            }
        });
        btnWalkingMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCarMode.setSelected(false);
                btnWalkingMode.setSelected(true);
                DrawDirection drawDirectionTask = new DrawDirection();
                // 1891: walking mode
                drawDirectionTask.execute(1891);
            }
        });

    }


    /**
     * Clears the map, then branches on location: with location enabled and a known position it
     * adds the branch marker, draws the route parsed from mRouteDocument and moves the camera to
     * the branch; otherwise it adds only the marker and moves the camera. Both modes read the same
     * mRouteDocument with the same green width-6 line, so the mode matters only in the fetch done
     * by DrawDirection.
     */
    private void drawDirection(int mode) {

        // Clearing first removes the previous marker and route, so switching modes does not stack
        // routes.
        mGoogleMap.clear();

        String lang = PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy");


        if (ConnectionDetector.isLocationEnabled(mActivity) && LocationKeeper.getInstance().getMyLocation() != null) {
            // Branch destination marker
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(mTicket.getBranch().getLatitiude(), mTicket.getBranch().getLongitude()));
            // The info-window title is "name,address" in the cached language.
            markerOptions.title(mTicket.getBranch().getName().getName(lang) + "," + mTicket.getBranch().getAddress().getName(lang));

            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.googlemap_mark));

            Marker marker = mGoogleMap.addMarker(markerOptions);
            // Opens the title popup right away instead of waiting for a tap.
            marker.showInfoWindow();


            Document document = null;
            PolylineOptions polylineOption = null;

            GMapV2Direction md = new GMapV2Direction();

            // 1791: driving, 1891: walking
            if (mode == 1791) {
                document = mRouteDocument;
                polylineOption = new PolylineOptions().
                        width(6).color(Color.GREEN);

            } else if (mode == 1891) {
                document = mRouteDocument;
                polylineOption = new PolylineOptions()
                        .width(6).color(Color.GREEN);

            }

            // When getDirection returns null, no route is drawn and the camera is not moved,
            // leaving only the marker.
            if (md.getDirection(document) != null) {
                ArrayList<LatLng> directionPotion = md.getDirection(document);
                // Points are added in the order returned, so the line follows the route from start
                // to end.
                for (int i = 0; i < directionPotion.size(); i++) {
                    polylineOption.add(directionPotion.get(i));
                }

                mGoogleMap.addPolyline(polylineOption);
                animateCameraTo(mTicket.getBranch().getLatitiude(), mTicket.getBranch().getLongitude());
            }
        } else {
            // The text views only carry the two strings; the title they produce has the same
            // "name,address" form as the other branch.
            MyOrangeTextView tvTitle = new MyOrangeTextView(mActivity);
            MyOrangeTextView tvAddress = new MyOrangeTextView(mActivity);
            tvTitle.setText(mTicket.getBranch().getName().getName(lang));
            tvAddress.setText(mTicket.getBranch().getAddress().getName(lang));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(mTicket.getBranch().getLatitiude(), mTicket.getBranch().getLongitude()));
            markerOptions.title(tvTitle.getText().toString() + "," + tvAddress.getText().toString());
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.googlemap_mark));
            Marker marker = mGoogleMap.addMarker(markerOptions);
            marker.showInfoWindow();
            animateCameraTo(mTicket.getBranch().getLatitiude(), mTicket.getBranch().getLongitude());
        }

    }

    /**
     * Uses moveCamera, so the camera jumps to the point at zoom 15 without animating.
     */
    public void animateCameraTo(double latitude, double longitude) {

        CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
        mGoogleMap.moveCamera(cameraPosition);

    }

    /**
     * Resumes the map, sends tracking events and draws the top bar titled with the ticket caption
     * followed by the pin, so mTicket must be loaded; registering this fragment routes top-bar
     * clicks to onTopBackPressed and onTopClickListener.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

        mActivity.getTracking("Orange shop screen");
        IntercomUtils.sendEvent("ShopLocator_allshops");

        String title = ((DefaultActivity) getActivity()).getValueByTag("CAPTION_qmsTicketTitle") + mTicket.getPin();
       ((DefaultActivity) getActivity()). drawCustomMenuBar(R.drawable.ticket_back, R.drawable.delete_white, title, false,true, false);
        ((DefaultActivity) getActivity()).registerListener(this);

    }

    /**
     * Unregistering stops top-bar clicks from reaching this fragment while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
         ((DefaultActivity) getActivity()).unregisterListener();

    }

    /**
     * The map is destroyed before the superclass tears down the view that holds it.
     */
    @Override
    public void onDestroyView() {
        if (mMapView != null)
            mMapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Stops the updater so no refresh results arrive after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (updater != null )
        {
            updater.onDestroy();
        }



    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null)
            mMapView.onLowMemory();
    }

    /**
     * Runs after each location fix. If the activity's selected fragment is not the shop-item
     * fragment type tested here and there is no internet, it offers the settings screen with
     * request code 0, which brings onActivityResult to its else branch and so reruns initLocation;
     * otherwise it replaces the selected fragment with a new instance.
     */
    private void init() {

        if (!(mActivity._mSelectedFragment instanceof OrangeShopItemFragment)) {
            if (!ConnectionDetector.isConnectingToInternet(mActivity))
                AlertDialogManager.showNoConnectionDialog(mActivity, new ITwoButtonListener() {
                    @Override
                    public void onConfirm() {
                        Intent i = new Intent(Settings.ACTION_SETTINGS);
                        startActivityForResult(i, 0);
                    }

                    @Override
                    public void onCancel() {

                    }
                });


        } else {
            mActivity._mSelectedFragment = new TicketInfoFragment();

        }

    }


    /**
     * Besides keeping the activity, it replaces the activity's selected fragment with a new
     * instance of this class, not this instance.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;
        mActivity._mSelectedFragment = new TicketInfoFragment();
    }

    /**
     * Request 108 retries whichever of delete or delay was marked by the error dialog; any other
     * request code, such as 0 from init, reruns initLocation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 108)
        {
            if (UNAVAILABLE_INTERNET_ACTION == DELETE_TICKET_ERROR)
            {
                deleteTicket();
            }
            else if (UNAVAILABLE_INTERNET_ACTION == DELAY_TICKET_ERROR)
            {
                sendTicketDelay();
            }

        }
        else
            initLocation();
    }

    /**
     * Requests a single fix; when it arrives it is stored in LocationKeeper and init runs. The fix
     * arrives asynchronously, so the DrawDirection started right after this call in
     * startDrawingMyLocation may see an earlier stored location or none.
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
     * Keeps the map, hides its toolbar and goes on to the permission check, which leads to
     * drawing.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mGoogleMap = googleMap;


        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        initLocation();
    }

    /**
     * Called only once fine-location permission is held, which setMyLocationEnabled requires; the
     * built-in location button is hidden in favour of btn_my_location.
     */
    private void startDrawingMyLocation() {
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        getLocation();
        DrawDirection drawDirectionTask = new DrawDirection();
        // 1891: walking mode
        drawDirectionTask.execute(1891);

    }

    /**
     * Draws at once when permission is already held; otherwise it requests it with code 114,
     * answered in onRequestPermissionsResult.
     */
    @AfterPermissionGranted(123)
    private void initLocation() {
        if (EasyPermissions.hasPermissionsFromFragment(mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 114)) {
            startDrawingMyLocation();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 114);
        }
    }

    /**
     * Only a single result for code 114 is handled. A grant starts drawing; a denial where the
     * rationale should no longer be shown, which happens once the user chose not to be asked
     * again, opens a dialog pointing to the app's permission settings; a plain denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 114) {
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startDrawingMyLocation();
                else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        String msg = "Ucom app requires " + getResources().getString(R.string.PermissionMessageLocation) + " permissions to function properly. Please enable location from App permissions menu.";
                        UIHelper.openLocationDialog(mActivity, msg, "Permission required");
                    }
                }
            }
        }
    }

    /**
     * When opened to navigate to the queue screen, it shows the fragment's own progress dialog and
     * starts a refresh; onTicketsUpdated dismisses the dialog.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("navigate_to_qms"))
        {
            if (!progressDialog.isShowing())
                progressDialog.show();
            refreshTickets();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
    }


    /**
     * Takes the travel mode (1791 driving, 1891 walking) and passes it through as its result.
     * AsyncTask already calls onPreExecute and onPostExecute on the main thread, so the
     * runOnUiThread calls there run their Runnables immediately.
     */
    class DrawDirection extends AsyncTask<Integer, Void, Integer> {
        /**
         * Stays null unless location services are enabled and a position is known.
         */
        private Document document;

        @Override
        protected void onPreExecute() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.showProgressDialog();
                }
            });
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(final Integer... params) {
            // The route document is downloaded here, off the main thread. Map calls must run on
            // the main thread, so the drawing is done in onPostExecute.
            Location myLocation = LocationKeeper.getInstance().getMyLocation();
            if (ConnectionDetector.isLocationEnabled(mActivity) && myLocation != null) {
                LatLng fromPosition = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                LatLng toPosition = new LatLng(mTicket.getBranch().getLatitiude(), mTicket.getBranch().getLongitude());
                // 1791 requests "driving"; any other value requests "walking".
                document = new GMapV2Direction().getDocument(fromPosition, toPosition, params[0] == 1791 ? "driving" : "walking");
            }
            // The mode is returned unchanged so onPostExecute can draw for it.
            return params[0];
        }

        @Override
        protected void onPostExecute(final Integer integer) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The document is published to the field before drawDirection reads it, and
                    // the progress dialog is hidden only after drawing.
                    mRouteDocument = document;
                    drawDirection(integer);
                    mActivity.hideProgressDialog();
                }
            });
            super.onPostExecute(integer);
        }
    }


    @Override
    public void onTopClickListener()
    {

    }

    /**
     * The top-bar back button just removes this fragment; nothing is saved.
     */
    @Override
    public void onTopBackPressed()
    {
        ((DefaultActivity) getActivity()).removeFragment(this);

    }

    /**
     * Removes the ticket locally by ticketId, closes this fragment and cancels the ticket's
     * notification; it works from the id, not mTicket.
     */
    private void deleteFromRepo()
    {
        ((MainActivity) getActivity()).getQMSRepo().deleteTicket(ticketId);
        ((DefaultActivity) getActivity()).removeFragment(this);
        LocalNotificationManager.getNotificationManager(getActivity()).cancel(ticketId);

    }

    /**
     * Sends the delete request; on success the ticket is removed locally and the progress dialog
     * hidden, and errors go to displayDeleteTicketError.
     */
    private void deleteTicket()
    {
        mActivity.showProgressDialog();
        QMSService service = QMSService.getInstance();
        QMSRequest request = new QMSDeleteTicketRequest(ticketId);
        service.sendRequest(request);
        request.setResponseListener(new QMSRequest.QMSResponseListener()
        {
            @Override
            public void onSuccess(QMSResponse response)
            {

                deleteFromRepo();
                mActivity.hideProgressDialog();
            }

            @Override
            public void onError(QMSError error)
            {
                displayDeleteTicketError(error);
            }
        });



    }

    /**
     * Mirrors displayError for deletions: codes 10 or 40, 14 and 13 get the same dialogs, code 12
     * shows the delete-error message, and any other code shows nothing.
     */
    private void displayDeleteTicketError(QMSError error)
    {
        mActivity.hideProgressDialog();

        int code = error.getCode();
        if (code == 10 || code == 40)
        {
            AlertDialogManager.showOneButtonAlertDialog(mActivity,
                    mActivity.getValueByTag("WARNING_Caption"),
                    mActivity.getValueByTag("CAPTION_qmsSomethingWentWrongError"));
        }
        else if (code == 14)
        {
            AlertDialogManager.showNoInternetDialog(mActivity);


        }
        else if (code == 13)
        {
            AlertDialogManager.showNoConnectionDialog(mActivity, new ITwoButtonListener() {
                @Override
                public void onConfirm()

                {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_SETTINGS);
                    // Marks the delete for retry, so onActivityResult with 108 calls deleteTicket
                    // again.
                    UNAVAILABLE_INTERNET_ACTION = DELETE_TICKET_ERROR;
                    startActivityForResult(intent, 108);

                }

                @Override
                public void onCancel()
                {
                }
            });

        }
        else if (code == 12)
        {

            AlertDialogManager.showOneButtonAlertDialog(mActivity,
                    mActivity.getValueByTag("WARNING_Caption"),
                    mActivity.getValueByTag("CAPTION_qmsDelTicketErr"));
        }

    }

    /**
     * Reloads the ticket from the repository, dismisses the fragment's progress dialog if shown
     * and sets the delay button's visibility; the text fields are not refreshed here.
     */
    @Override
    public void onTicketsUpdated()
    {
        mTicket = ((MainActivity) getActivity()).getQMSRepo().getTicket(ticketId);
        if (progressDialog.isShowing())
        {
           progressDialog.dismiss();
        }

        if (mTicket.canDelay())
        {
            btnOpenDelay.setVisibility(View.VISIBLE);
        }
        else
        {
            btnOpenDelay.setVisibility(View.GONE);
        }

    }
}
