/*
 * Shows one shop from the "shop" argument: its address and description, and a queue-reservation
 * button when the shop's branch id is nonzero. It also hosts a ShopMapView. When the map is ready,
 * the fragment checks the fine-location permission (request code 114). If granted, it enables the
 * my-location layer, asks for one location fix and starts DrawDirection in walking mode; if
 * refused, it still starts walking mode. DrawDirection loads a route document on a worker thread
 * into mDirectionDocument, then drawDirection clears the map on the main thread. It adds the shop
 * marker and, when a location and a route exist, a route line. The car and walking buttons rerun
 * the task with their own mode.
 */
package com.orange.orangearmenia.fragments;

import am.orange.myorangearmenia.R;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.customViews.ShopMapView;
import com.orange.orangearmenia.direction.GMapV2Direction;
import com.orange.orangearmenia.models.Shop;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.LocationKeeper;
import com.orange.orangearmenia.utils.MapUtils;
import com.orange.orangearmenia.utils.UIHelper;
import com.orange.orangearmenia.utils.permissions.EasyPermissions;
import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class OrangeShopItemFragment extends DefaultFragment implements OnMapReadyCallback {

    /**
     * This is the argument key under which the shop's branch id is handed to ReserveQueFragment.
     */
    public static final String QMS_BRANCH_ID = "qms_branch_id";
    private DefaultActivity mActivity;
    private Shop mShop;
    private GoogleMap mGoogleMap;
    /**
     * The field is volatile because DrawDirection writes it on a worker thread and drawDirection
     * reads it on the main thread. Each task run overwrites it, whatever the mode.
     */
    private volatile Document mDirectionDocument;
    private View view;
    /**
     * The map's lifecycle is forwarded by hand in onCreateView, onResume, onPause and
     * onDestroyView, because a MapView does not follow the fragment on its own.
     */
    ShopMapView mMapView;
    private MyOrangeTextView mQmsDescText;
    private MyOrangeButton mOpenQmsReserveTicket;
    private View qmsDividerView;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // permitAll switches off all thread-policy detection on the calling thread from here on,
        // not only for this fragment.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // view may still hold the previous layout when the view is re-created. Its previous copy is
        // detached from any old parent before a new one is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        try {
            // On InflateException the exception is dropped and view keeps its earlier value, or
            // stays null.
            view = inflater.inflate(R.layout.shop_item_fragment, container, false);
        } catch (InflateException e) {
        }

        mMapView = (ShopMapView) view.findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);
        // onResume is forwarded right after onCreate, so the map starts rendering before the
        // fragment's own onResume runs.
        mMapView.onResume();
        mQmsDescText = (MyOrangeTextView) view.findViewById(R.id.qms_descriptionText);
        mQmsDescText.setText(mActivity.getValueByTag("CAPTION_qmsguide_hasqms"));
        mOpenQmsReserveTicket = (MyOrangeButton) view.findViewById(R.id.qms_shop_open_reserve_ticket);
        mOpenQmsReserveTicket.setText(mActivity.getValueByTag("CAPTION_qmsCreate"));
        qmsDividerView = view.findViewById(R.id.qms_devider_view);
        try {
            // MapsInitializer must run before BitmapDescriptorFactory is used for the marker
            // icons. Failures here are only printed.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();

        }
        // onMapReady arrives later on the main thread and starts the whole location and route
        // flow.
        mMapView.getMapAsync(this);

        // The arguments must hold a Shop under "shop". Without one, mShop is null and the next
        // lines throw.
        mShop = getArguments().getParcelable("shop");
        setVisiblityQms();
        mOpenQmsReserveTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReserveQueFragment fragment = new ReserveQueFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(QMS_BRANCH_ID, mShop.getBranchId());
                fragment.setArguments(bundle);
                mActivity.addFragment(fragment);
            }
        });

        TextView addressText = (TextView) view.findViewById(R.id.addressText);
        // fromHtml returns styled text, but joining it with strings turns it into plain text, so
        // any HTML styling is lost and only the text remains.
        addressText.setText(Html.fromHtml(mShop.getAddress()) + " " + mShop.getCity());
        TextView descriptionText = (TextView) view.findViewById(R.id.descriptionText);
        descriptionText.setText(Html.fromHtml(mShop.getDescription()));

        initWalkingCarButtonsView();
        initMapButtons();
        return view;
    }

    private void setVisiblityQms() {
        // A branch id of 0 means the shop has no queue service, so the button and its divider are
        // hidden. mQmsDescText is left visible in both cases.
        if (mShop.getBranchId() != 0) {
            mOpenQmsReserveTicket.setVisibility(View.VISIBLE);
            qmsDividerView.setVisibility(View.VISIBLE);
        } else {
            mOpenQmsReserveTicket.setVisibility(View.GONE);
            qmsDividerView.setVisibility(View.GONE);
        }
    }

    private void initMapButtons() {
        ImageButton btnMyLocation = (ImageButton) view.findViewById(R.id.btn_my_location);
        btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button uses the last fix held by LocationKeeper. Before any fix arrives the
                // tap does nothing.
                Location myLocation = LocationKeeper.getInstance().getMyLocation();
                if (myLocation != null) {
                    MapUtils.animateCameraTo(mGoogleMap, myLocation.getLatitude(), myLocation.getLongitude());
                }
            }
        });
    }

    private void initWalkingCarButtonsView() {
        final ImageButton btnCarMode = (ImageButton) view.findViewById(R.id.btn_car_mode);
        final ImageButton btnWalkingMode = (ImageButton) view.findViewById(R.id.btn_walking_mode);
        // Walking starts selected to match the walking-mode draw that onMapReady triggers.
        btnWalkingMode.setSelected(true);
        // Direction modes: 1791 = driving, 1891 = walking
        btnCarMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCarMode.setSelected(true);
                btnWalkingMode.setSelected(false);
                // Each tap starts a new, independent task. Whichever finishes last leaves its
                // document in mDirectionDocument.
                new DrawDirection().execute(1791);
            }
        });
        btnWalkingMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCarMode.setSelected(false);
                btnWalkingMode.setSelected(true);
                new DrawDirection().execute(1891);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        mActivity.getTracking("Orange shop description screen");
        mActivity.mTitle.setText(mActivity.getValueByTag("CAPTION_ShopInfo"));
        IntercomUtils.sendEvent("ShopLocator_shopdetail");
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroyView();
    }

    public void animateCameraTo(double latitude, double longitude) {
        // Zoom level 15 centers closely on one point. moveCamera jumps straight there without
        // animating.
        CameraUpdate myLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
        mGoogleMap.moveCamera(myLocation);
    }

    private void drawDirection(int mode) {
        // The method returns early until onMapReady has stored the map, since every branch below
        // draws on it.
        if (mGoogleMap == null) {
            return;
        }
        // Clearing first removes the previous marker and line, so switching modes never stacks two
        // routes.
        mGoogleMap.clear();
        if (ConnectionDetector.isLocationEnabled(mActivity) && LocationKeeper.getInstance().getMyLocation() != null) {
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(mShop.getLatitude(), mShop.getLongitude())).title(Html.fromHtml(mShop.getAddress()) + " "
                    + mShop.getCity() + "," + mShop.getPhoneNumber());
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.googlemap_mark));
            Marker marker = mGoogleMap.addMarker(markerOptions);
            marker.showInfoWindow();

            GMapV2Direction direction = new GMapV2Direction();
            Document document = null;
            PolylineOptions lineOptions = null;
            // Both modes take the same document and the same six-pixel green line, so the mode
            // only gates the drawing. Any other mode leaves document null, and only the marker is
            // drawn.
            if (mode == 1791) {
                document = mDirectionDocument;
                lineOptions = new PolylineOptions().width(6).color(Color.GREEN);
            } else if (mode == 1891) {
                document = mDirectionDocument;
                lineOptions = new PolylineOptions().width(6).color(Color.GREEN);
            }

            // With no document or no point list, the line and the camera move are both skipped,
            // leaving just the marker.
            if (document != null && direction.getDirection(document) != null) {
                ArrayList<LatLng> points = direction.getDirection(
                        document);

                for (int z = 0; z < points.size(); z++) {
                    LatLng point = points.get(z);
                    lineOptions.add(point);
                }

                mGoogleMap.addPolyline(lineOptions);
                // The camera centers on the shop, not on the user, even after a route is drawn.
                animateCameraTo(mShop.getLatitude(), mShop.getLongitude());
            }
        } else {

            // This branch handles a disabled location service or no known fix. The text views only
            // hold the strings and are read back to build the title, which joins address, city and
            // phone with commas. The first branch instead joins address and city with a space.
            MyOrangeTextView region = new MyOrangeTextView(mActivity);
            MyOrangeTextView city = new MyOrangeTextView(mActivity);
            MyOrangeTextView address = new MyOrangeTextView(mActivity);
            region.setText(mShop.getRegion());
            city.setText(mShop.getCity());
            address.setText(mShop.getAddress());

            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(mShop.getLatitude(), mShop.getLongitude())).title(Html.fromHtml(address.getText().toString()) + ","
                    + city.getText().toString() + "," + mShop.getPhoneNumber());
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.googlemap_mark));
            Marker marker = mGoogleMap.addMarker(markerOptions);
            marker.showInfoWindow();
            animateCameraTo(mShop.getLatitude(), mShop.getLongitude());
        }
    }


    private Document loadDirectionDocument(int mode) {
        // This runs on the DrawDirection worker thread. It returns null when location is off or
        // LocationKeeper has no fix yet.
        Location myLocation = LocationKeeper.getInstance().getMyLocation();
        // getLocation asks for a fix asynchronously and the walking task starts right after it, so
        // the first run can find no fix and return null, giving a marker-only map.
        if (!ConnectionDetector.isLocationEnabled(mActivity) || myLocation == null) {
            return null;
        }
        LatLng past = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        LatLng curize = new LatLng(mShop.getLatitude(), mShop.getLongitude());
        if (mode == 1791) {
            // The mode only chooses the travel-mode string passed to GMapV2Direction, with the
            // user's position as the start and the shop as the end.
            return new GMapV2Direction().getDocument(past, curize, "driving");
        } else if (mode == 1891) {
            return new GMapV2Direction().getDocument(past, curize, "walking");
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map reference is stored before initLocation, because startDrawingMyLocation uses it
        // straight away.
        mGoogleMap = googleMap;
        initLocation();
    }

    private void getLocation() {
        // oneFix delivers a single update, which is only stored in LocationKeeper. Nothing redraws
        // when it arrives.
        SmartLocation.with(mActivity).location()
                .oneFix()
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        LocationKeeper.getInstance().setMyLocation(location);
                    }
                });

    }

    private void startDrawingMyLocation() {
        // setMyLocationEnabled needs the location permission, so this method is reached only after
        // it has been checked or granted. The built-in location button and map toolbar are turned
        // off, and the layout's own btn_my_location is used instead.
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        getLocation();
        new DrawDirection().execute(1891);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initLocation() {
        // Request code 114 must match the check in onRequestPermissionsResult.
        if (EasyPermissions.hasPermissionsFromFragment(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 114)) {
            startDrawingMyLocation();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 114);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        // Only a single-result answer to code 114 is handled. An empty result, as when the request
        // is interrupted, does nothing.
        if (requestCode == 114 && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDrawingMyLocation();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                String text = "Ucom app requires " + getResources().getString(R.string.PermissionMessageLocation) + " permissions to function properly. Please enable location from App permissions menu.";
                String title = "Permission required";
                UIHelper.openLocationDialog(mActivity, text, title);
            }
            // A refused permission still starts the walking draw. Without a known fix, that draw
            // reaches the marker-only branch.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new DrawDirection().execute(1891);
            }
        }
    }

    /**
     * The background step loads the route and then posts the drawing back to the main thread,
     * because GoogleMap must be used there. The progress dialog covers the draw.
     */
    class DrawDirection extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected void onPreExecute() {
            // Because onPreExecute already runs on the main thread, runOnUiThread runs the
            // runnable at once, so the dialog is up before the background step starts.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.showProgressDialog();
                }
            });
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(final Integer... integers) {
            // Only the first argument is used as the mode. The same value is passed to
            // drawDirection and returned as the result.
            mDirectionDocument = loadDirectionDocument(integers[0]);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    drawDirection(integers[0]);
                }
            });
            return integers[0];
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Each task hides the dialog it showed. This runs on the main thread after the draw
            // runnable posted from doInBackground.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.hideProgressDialog();
                }
            });

            super.onPostExecute(integer);
        }
    }

}
