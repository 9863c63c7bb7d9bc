/*
 * Shows a map of the device location next to a list of shops grouped by region, and lets the user
 * open a shop's page or start a queue ticket. onCreateView inflates the layout, forwards lifecycle
 * events to the MapView, requests the map asynchronously and calls init. init either re-parses the
 * response saved in the file cache or posts a Volley request, and both paths end in parseData,
 * which builds Shop and ShopSection rows for ServiceCenterAdapter. Location is read from the
 * shared LocationKeeper. A one-shot SmartLocation fix fills it once fine location permission is
 * held, and it drives the camera, each shop's distance and the initial scroll position.
 */
package com.orange.orangearmenia.fragments;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import am.orange.myorangearmenia.R;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.orange.orangearmenia.activities.DefaultActivity;
import com.orange.orangearmenia.adapters.ServiceCenterAdapter;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.interfaces.IOneButtonListener;
import com.orange.orangearmenia.interfaces.ITwoButtonListener;
import com.orange.orangearmenia.models.Shop;
import com.orange.orangearmenia.models.ShopSection;
import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.utils.AlertDialogManager;
import com.orange.orangearmenia.utils.ConnectionDetector;
import com.orange.orangearmenia.utils.EventBuilder;
import com.orange.orangearmenia.utils.IntercomUtils;
import com.orange.orangearmenia.utils.LocationKeeper;
import com.orange.orangearmenia.utils.MGFileCache;
import com.orange.orangearmenia.utils.UIHelper;
import com.orange.orangearmenia.utils.Utils;
import com.orange.orangearmenia.utils.permissions.AfterPermissionGranted;
import com.orange.orangearmenia.utils.permissions.EasyPermissions;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as its own map-ready callback and as the adapter's item click listener, so map setup and
 * navigation to a shop's page both arrive here.
 */
public class OrangeShopsFragment extends DefaultFragment implements OnMapReadyCallback, ServiceCenterAdapter.OnItemClickListener {

    /**
     * Stays null until onMapReady runs, which is why animateCamera checks it first.
     */
    private GoogleMap mGoogleMap;
    private RecyclerView mRecycerView;
    /**
     * Kept between onCreateView calls, so an earlier instance may still be attached to a parent.
     */
    private View view;
    private ServiceCenterAdapter mAdapter;
    /**
     * Set in onAttach(Activity) and used by almost every method, so no method here may run before
     * the fragment is attached.
     */
    private DefaultActivity mActivity;
    MapView mMapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view may remain from an earlier onCreateView call. Any earlier copy is detached
        // from its old parent before a new one is inflated, because a view can have only one
        // parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.orange_shop, container, false);
        } catch (InflateException e) {
        }

        mMapView = (MapView) view.findViewById(R.id.mapView);
        // MapView needs its host's lifecycle calls forwarded by hand. That is why onCreate here
        // and onResume, onPause, onDestroy and onLowMemory below each pass the call on.
        mMapView.onCreate(savedInstanceState);

        // Resumes the map at once so it starts drawing before the fragment's own onResume runs.
        mMapView.onResume();
        Bundle extras = getArguments();
        if(extras != null){
            Log.d("EXAMPLE", "QMS PUSH NOTIFICATION OrangeShopsFragment Extra is " + extras.getBoolean("navigate_to_qms"));
        }
        try {
            // Prepares the Maps classes, such as CameraUpdateFactory, before they are used. A
            // failure is only logged, and loading carries on.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onMapReady is called later with the map. Until then mGoogleMap stays null.
        mMapView.getMapAsync(this);
        initButtons();
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle extras = getArguments();
        if (extras != null) {
            // isHomeNavigation is inherited, not declared here. The reserve button reads it to
            // pick its analytics label.
            isHomeNavigation = extras.getBoolean("home_navigation");
        }
        mActivity.getTracking("Sample shop screen");
        IntercomUtils.sendEvent("ShopLocator_allshops");
        if (mMapView != null) {
            mMapView.onResume();
        }
        mActivity.showOrHideBackButton(false);
        mActivity.showOrHideLeftNavigationButton(false);
        mActivity.hideOrShowMenuBar(true);
        ((DefaultActivity)getActivity()).mTitle.setText(((DefaultActivity)getActivity()).getValueByTag("BUTTON_HomeIcon8"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }


    private void init() {
        initButtons();
        mRecycerView = (RecyclerView) view.findViewById(R.id.listView);
        if (mActivity._mSelectedFragment instanceof OrangeShopItemFragment) {
            // Returning from a shop detail page: reuse the cached response
            String responseString = (String) MGFileCache.getObjectFromFile(mActivity, "mg_shop_response");
            parseData(responseString);
            // Replacing the marker means the cached response is used only once. A later init with
            // the same marker gone fetches from the network.
            mActivity._mSelectedFragment = new OrangeShopsFragment();
        } else {
            // With no connection, nothing loads until the user returns from system settings.
            if (ConnectionDetector.isConnectingToInternet(mActivity)) {
                getShops();
            } else {
                AlertDialogManager.showNoConnectionDialog(mActivity, new ITwoButtonListener() {
                    @Override
                    public void onConfirm() {
                        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                        // When settings returns, onActivityResult runs locationTask and, once
                        // connected, fetches the shops.
                        startActivityForResult(settingsIntent, 0);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    /**
     * Runs after each location fix. The my-location layer is turned on only here, and this path is
     * reached only after the permission check in locationTask or onRequestPermissionsResult.
     */
    private void animateCamera() {
        if (mGoogleMap != null) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            if (LocationKeeper.getInstance().getMyLocation() != null) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                                LocationKeeper.getInstance().getMyLocation().getLatitude(),
                                LocationKeeper.getInstance().getMyLocation().getLongitude()),
                        16.0f));
            } else {
                // With no known location, the camera goes to a fixed pair of coordinates at the
                // same zoom. parseData falls back to the same pair for distances.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.183333, 44.516667), 16.0f));
            }
        }
    }


    private void initButtons() {
        ((Button) view.findViewById(R.id.btnShops)).setText(mActivity.getValueByTag("CAPTION_qmsShops"));

        Button btnReserveQueue = ((Button) view.findViewById(R.id.btnReserveQueue));
        // Button captions come from getValueByTag rather than string resources.
        btnReserveQueue.setText(mActivity.getValueByTag("CAPTION_qmsReserve"));
        btnReserveQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBuilder eventBuilder = new EventBuilder();
                eventBuilder.setCategory("QMS");
                eventBuilder.setAction("Create ticket_android");
                // Only the event label depends on how the screen was reached. The action and the
                // fragment that opens are the same either way.
                if (isHomeNavigation) {
                    eventBuilder.setLabel("service_qms_android");
                } else {
                    eventBuilder.setLabel("left_service_qms_android");
                }
                eventBuilder.build(getActivity());
                mActivity.addFragment(new UcomActiveTicketFragment());
            }
        });
    }

    private void getShops() {
        mActivity.showProgressDialog();
        // The device and app query string is added to the pattern itself. Then %1$s becomes the
        // method name "shops" and %2$s the current language.
        String url = String.format("https://api.example/api4/?method=%1$s&lang=%2$s" + Utils.createDeviceAppParamsUrl(mActivity),
                "shops",
                mActivity.getCurrentLanguage());

        RequestQueue queue = MyVolley.getRequestQueue();

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Saved under the same key that init reads when coming back from a shop
                        // page, so that path re-parses the latest successful response.
                        MGFileCache.saveObjectToFile(mActivity, response, "mg_shop_response");
                        parseData(response);
                        mActivity.hideProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mActivity.hideProgressDialog();
                        // Connectivity failures get the no-internet dialog. Any other error, such
                        // as a server error or timeout, shows a warning, and confirming it leaves
                        // the screen through onBackPressed.
                        if (error instanceof NetworkError || error instanceof NoConnectionError) {
                            AlertDialogManager.showNoInternetDialog(mActivity);
                        } else {
                            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("WARNING_SERVER_ERROR_Message"), new IOneButtonListener() {
                                @Override
                                public void onConfirm() {
                                    mActivity.onBackPressed();
                                }
                            });
                        }
                    }
                });
        // Sets a 20000 ms timeout, one retry and a backoff multiplier of 1. Volley raises the
        // timeout by timeout × multiplier, so the retry waits 40000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        queue.add(stringRequest);
    }

    private void parseData(String response) {
        // Any response containing "<error" counts as a failure, including a cached one. Confirming
        // the dialog leaves the screen.
        if (response.contains("<error")) {
            AlertDialogManager.showOneButtonAlertDialog(mActivity, mActivity.getValueByTag("WARNING_Caption"), mActivity.getValueByTag("BALANCE_FailureMessage"), new IOneButtonListener() {
                @Override
                public void onConfirm() {
                    mActivity.onBackPressed();
                }
            });
        } else {
            XmlMGParser parser = new XmlMGParser(response);
            ArrayList<ShopSection> sameObjects = new ArrayList<>();
            final ArrayList<Shop> mShops = new ArrayList<>();
            XmlMGParser shopsParser = parser.optChild("shops");
            // Each <shop> child inside <shops> becomes one Shop. A shop whose fields throw is
            // logged and skipped, and the next shop is still read.
            for (XmlMGParser xmlMGParser : shopsParser.children("shop")) {
                try {
                    Shop shop = new Shop();
                    // Each shop also adds a section carrying its own id and region.
                    // getShopsWithRegions matches sections to shops on that pair to decide where
                    // region headers go.
                    ShopSection shopSection = new ShopSection();
                    int id = xmlMGParser.optInteger("id");
                    shop.setId(id);
                    String region = xmlMGParser.optString("region");
                    shop.setRegion(region);
                    shopSection.setRegion(region);
                    shopSection.setSectionId(id);
                    // The section is added before the later fields are read. If a later field
                    // throws, the section stays in the list but no shop matches it, so it never
                    // reaches the adapter.
                    sameObjects.add(shopSection);
                    String city = xmlMGParser.optString("city");
                    shop.setCity(city);
                    String address = xmlMGParser.optString("address");
                    shop.setAddress(address);
                    String phone = xmlMGParser.optString("phone");
                    shop.setPhoneNumber(phone);
                    double latitude = xmlMGParser.doubleValue("latitude");
                    shop.setLatitude(latitude);
                    double longitude = xmlMGParser.doubleValue("longitude");
                    shop.setLongitude(longitude);
                    String description = xmlMGParser.optString("description");
                    shop.setDescription(description);
                    // Distance in metres from the known location, or from the fixed fallback
                    // coordinates. The location is read once per shop at parse time, so a fix that
                    // arrives later does not change distances already set.
                    float distance = distance(LocationKeeper.getInstance().getMyLocation() != null ?
                            LocationKeeper.getInstance().getMyLocation().getLatitude() : 40.183333, LocationKeeper.getInstance().getMyLocation() != null ?
                            LocationKeeper.getInstance().getMyLocation().getLongitude() : 44.516667, shop.getLatitude(), shop.getLongitude());
                    shop.setDistance(distance);
                    // Failing to read the branch id is caught on its own. The branch id stays
                    // unset and the shop is still added.
                    try {
                        int qmsBranchId = xmlMGParser.integer("qmsBranchId");
                        shop.setBranchId(qmsBranchId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mShops.add(shop);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sameObjects = removeDuplicatedItems(sameObjects);
            // Sections are deduplicated first, so a region header can appear at most once for each
            // distinct section.
            final ArrayList<ShopSection> shops = getShopsWithRegions(sameObjects, mShops);

            // When already on the UI thread, as on the cached path, runOnUiThread runs the block
            // at once. Otherwise it posts the block to the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter = new ServiceCenterAdapter(mActivity, shops);
                    mAdapter.setOnItemClickListener(OrangeShopsFragment.this);
                    // Predictive item animations are turned off on this layout manager.
                    LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
                        @Override
                        public boolean supportsPredictiveItemAnimations() {
                            return false;
                        }
                    };
                    mRecycerView.setLayoutManager(manager);
                    mRecycerView.invalidate();
                    mRecycerView.setAdapter(mAdapter);
                    // The nearest shop is looked up in the flat shop list, and then its position
                    // in the adapter's mixed list of headers and shops is found.
                    Shop myNearShop = findMyNearShop(mShops);
                    if (myNearShop != null) {
                        int itemPosition = mAdapter.getItemPosition(myNearShop);
                        mRecycerView.scrollToPosition(itemPosition);
                    } else {
                        // With no location, the list scrolls to position 1, the second row.
                        mRecycerView.scrollToPosition(1);
                    }
                }
            });
        }
    }

    /**
     * Returns null only when no location is known. Otherwise it returns the shop that won the
     * comparison below, or null if the list is empty.
     */
    private Shop findMyNearShop(ArrayList<Shop> shopsList) {
        Location myLocation = LocationKeeper.getInstance().getMyLocation();
        if (myLocation == null) {
            return null;
        }
        double myLat = myLocation.getLatitude();
        double myLng = myLocation.getLongitude();

        // Each starting bound is far larger than any real difference in degrees, so the first shop
        // always passes.
        double minLatDifference = 9.999999E06;
        double minLonDifference = 9.999999E06;
        Shop myShop = null;

        for (Shop shop : shopsList) {
            // A shop replaces the current pick only when it is closer on both axes. For example,
            // from (0,0), shop A at (1,1) is picked, then B at (0.5,2) is rejected because 2 is
            // not under 1, even though B's latitude is closer.
            if (Math.abs(shop.getLatitude() - myLat) < minLatDifference && Math.abs(shop.getLongitude() - myLng) < minLonDifference) {
                minLatDifference = Math.abs(shop.getLatitude() - myLat);
                minLonDifference = Math.abs(shop.getLongitude() - myLng);
                myShop = shop;
            }
        }
        return myShop;
    }

    /**
     * Duplicates are decided by ShopSection's equals and hashCode. A HashSet keeps no insertion
     * order, so the surviving sections come back in no set order.
     */
    private ArrayList<ShopSection> removeDuplicatedItems(ArrayList<ShopSection> sameObjects) {
        Set<ShopSection> shopSectionSet = new HashSet<>();
        shopSectionSet.addAll(sameObjects);
        ArrayList<ShopSection> newList = new ArrayList<>();
        newList.addAll(shopSectionSet);
        return newList;
    }

    /**
     * Builds a flat list for the adapter. For each shop, every section with the same id and region
     * goes in first, then the shop itself, which works because Shop is assignable to ShopSection.
     * For example, shops 5 and 7 in region A with only section (5,A) left give [section, shop 5,
     * shop 7].
     */
    private ArrayList<ShopSection> getShopsWithRegions(ArrayList<ShopSection> sections, ArrayList<Shop> shops) {
        ArrayList<ShopSection> shopSections = new ArrayList<>();
        for (Shop shop : shops) {
            for (ShopSection section : sections) {
                if (shop.getId() == section.getSectionId() && shop.getRegion().equals(section.getRegion())) {
                    shopSections.add(section);
                }
            }
            shopSections.add(shop);
        }
        return shopSections;
    }

    /**
     * x is latitude and y is longitude. Location.distanceBetween writes the distance in metres
     * into results[0].
     */
    private float distance(double x1, double y1, double x2, double y2) {
        float[] results = new float[1];
        Location.distanceBetween(x1, y1, x2, y2, results);
        return results[0];
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assumes the host is a DefaultActivity. Any other activity throws ClassCastException
        // here.
        mActivity = (DefaultActivity) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        locationTask();
        if (requestCode == 0 && ConnectionDetector.isConnectingToInternet(mActivity)) {
            getShops();
        }
    }

    private void getLocation() {
        // oneFix delivers a single location update. Each fix is stored in LocationKeeper for
        // parseData and findMyNearShop, then moves the camera.
        SmartLocation.with(mActivity).location()
                .oneFix()
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        LocationKeeper.getInstance().setMyLocation(location);
                        animateCamera();
                    }
                });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        // Location work starts only once the map exists, so the first fix always finds mGoogleMap
        // set.
        locationTask();
    }


    @AfterPermissionGranted(123)
    private void locationTask() {
        if (EasyPermissions.hasPermissions(
                mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            getLocation();
        } else {
            // Uses the fragment's own requestPermissions, so the result comes back to
            // onRequestPermissionsResult below with code 114.
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 114);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a single-result answer to code 114 is handled. Other codes and other lengths are
        // ignored.
        if (requestCode == 114 && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                String alertMessage = "Example app requires " + getResources().getString(R.string.PermissionMessageLocation) + " permissions to function properly. Please enable location from App permissions menu.";
                String title = "Permission required";
                UIHelper.openLocationDialog(mActivity, alertMessage, title);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onItemClick(Shop shop) {
        mActivity.mCurrentFragmentId = 3311;
        Bundle bundle = new Bundle();
        // The Shop goes into a Parcelable bundle for the detail fragment. init checks for that
        // fragment type to decide whether to reuse the cached response.
        bundle.putParcelable("shop", shop);
        OrangeShopItemFragment fragment = new OrangeShopItemFragment();
        fragment.setArguments(bundle);
        mActivity._replacePage(fragment, true);
    }
}
