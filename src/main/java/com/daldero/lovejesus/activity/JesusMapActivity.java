/*
 * Shows churches on a map, together with the device's position and positions fetched from the
 * server, and offers a text search over the churches. onCreate binds the views, requests the map
 * asynchronously and starts loading churches in the background. When the map loads, permission and
 * GPS are checked, and updateLocation recomputes distances, rebuilds the set of churches within 10
 * km and redraws the markers. Typing filters churches into a result list. Choosing a result or a
 * marker opens the info panel through showChurch. Church data lives in static Preferences lists,
 * which are cleared on destroy.
 */
package com.daldero.lovejesus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldero.lovejesus.R;
import com.daldero.lovejesus.view.MyRecyclerView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.ads.InterstitialAdManager;
import app.catholic.remote.ServerApi;
import app.model.Place;
import app.model.Reference;
import app.util.AppUtils;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JesusMapActivity extends AppCompatActivity
        implements LocationListener, TextWatcher, GoogleMap.OnMarkerClickListener {
    ImageButton closeButton, myLocationButton, closeInfoButton;
    TextView errorText;
    ImageView searchButton;
    EditText searchEdit;
    MyRecyclerView resultRecycler;
    ChurchAdapter churchAdapter;
    View resultLayout, placeLayout, vicariateLayout, loadingLayout;
    TextView nameText, addressText, distanceText, dioceseText,
            vicariateText, massTimeText;
    private LocationManager locationManager;
    private GoogleMap map;
    /**
     * Filled wholesale by loadPersons on a background thread. It is fetched only while empty, so
     * it is not refreshed once loaded.
     */
    private List<LatLng> personPositions = new ArrayList<>();
    /**
     * Every marker on the map, in the order refreshMarkers adds them: own position (if known), one
     * per person position, one per nearby church, then the selected-church marker last.
     * onMarkerClick depends on this order to map a marker back to its place.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Nearby churches within 10 km of the last search point, rebuilt by findNearbyChurches. This
     * list is separate from the search results held by the adapter.
     */
    private List<Place> churches = new ArrayList<>();
    /**
     * Place shown in the info panel, or null when the panel is closed. It is compared by
     * reference, not by value.
     */
    private Place selectedChurch = null;
    /**
     * Last accepted position. It stays null until a fix arrives or a last-known location is found.
     */
    private Location myLocation = null;

    class ChurchViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView nameText, addressText, distanceText;

        public ChurchViewHolder(View v) {
            super(v);
            itemView = v;
            nameText = v.findViewById(R.id.name);
            addressText = v.findViewById(R.id.address);
            distanceText = v.findViewById(R.id.distance);
        }
    }

    /**
     * Feeds the search result list. The list is kept by reference and replaced on each search.
     */
    public class ChurchAdapter extends RecyclerView.Adapter {
        private List<Place> churches = new ArrayList<>();


        public ChurchAdapter(Context c) {
        }

        public void setChurches(List<Place> list) {
            churches = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Shows at most 20 rows. Because showResults sorts first, 35 matches display only the
            // 20 closest.
            return churches.size() <= 20 ? churches.size() : 20; // limit to 20 items
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChurchViewHolder h = (ChurchViewHolder) holder;
            final Place place = churches.get(position);
            h.nameText.setText(place.getName());
            // The address row is filled from getImageUrl(). The distance row uses getRating() and
            // getUnit(), which updateDistances sets; for example, 1.5 with "km" formats as "Cách
            // 1.50km" under the default locale.
            h.addressText.setText(place.getImageUrl());
            h.distanceText.setText(String.format("Cách %.2f%s", place.getRating(), place.getUnit()));
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking a result also recentres the nearby-church set on that place (isMove
                    // true).
                    showChurch(place, true);
                }
            });
        }

        @Override
        public ChurchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_church_result_item, parent, false);
            ChurchViewHolder vh = new ChurchViewHolder(v);
            return vh;
        }

    }

    /**
     * Fills and opens the info panel for a place, centres the camera on it, marks it selected and
     * redraws the markers. With isMove true, the nearby set is rebuilt around the place. Marker
     * clicks pass false, which leaves the current nearby set unchanged.
     */
    private void showChurch(Place place, boolean isMove) {
        // The close click clears the search text. That runs filterChurches("") through the text
        // watcher, which hides the result list and hides the keyboard.
        closeButton.performClick();
        moveCamera(place.getLatitude(), place.getLongitude());
        nameText.setText(place.getName());
        addressText.setText(place.getImageUrl());
        distanceText.setText(String.format("Cách %.2f%s", place.getRating(), place.getUnit()));
        // Category text goes into the mass-time row. An empty category shows the placeholder
        // instead.
        massTimeText.setText(place.getCategory().isEmpty() ? "Chưa rõ" : place.getCategory());
        //diocese
        Reference diocese = findDioceseById(place.getCount());
        // place.getCount() is the id of the place's own Reference, and that Reference's getPage()
        // is the id of its parent. If the own Reference has url "toa giam muc", the vicariate row
        // is hidden; otherwise its title is shown there. The parent's title goes in the diocese
        // row. If no Reference is found, both rows show the placeholder.
        if (diocese != null) {
            if (diocese.getUrl().equals("toa giam muc")) {
                vicariateLayout.setVisibility(View.GONE);
            } else {
                vicariateLayout.setVisibility(View.VISIBLE);
                vicariateText.setText(diocese.getTitle());
            }
            Reference parent = findDioceseById(diocese.getPage());
            if (parent != null) {
                dioceseText.setText(parent.getTitle());
            } else {
                dioceseText.setText("Chưa rõ");
            }
        } else {
            vicariateLayout.setVisibility(View.VISIBLE);
            vicariateText.setText("Chưa rõ");
            dioceseText.setText("Chưa rõ");
        }

        placeLayout.setVisibility(View.VISIBLE);
        // Set before refreshMarkers, so the selected-church marker is drawn and the place's
        // regular marker is hidden.
        selectedChurch = place;

        //church nearby
        if (isMove)
            findNearbyChurches(place, place.getLatitude(), place.getLongitude());

        // Redraws after the nearby set may have changed, so the church markers match the new
        // churches list.
        refreshMarkers();
    }

    /**
     * Sorts the given list in place. Every "m" entry comes before every "km" entry, and ties are
     * ordered by ascending rating; for example, 1.2 km, 800 m and 300 m become 300 m, 800 m, 1.2
     * km. The sorted list is then shown, with the search button swapped for the close button.
     */
    private void showResults(List<Place> data, boolean isMyplace) {
        //sort
        Collections.sort(data, new Comparator<Place>() {
            @Override
            public int compare(Place place, Place t1) {
                if (place.getUnit().equals("m") && t1.getUnit().equals("km"))
                    return -1;
                if (place.getUnit().equals("km") && t1.getUnit().equals("m"))
                    return 1;
                if (place.getRating() < t1.getRating())
                    return -1;
                if (place.getRating() > t1.getRating())
                    return 1;
                return 0;
            }
        });
        churchAdapter.setChurches(data);
        resultLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
        // An empty result shows a different message for the nearby search (isMyplace) than for a
        // name search.
        if (data.size() == 0) {
            errorText.setText(isMyplace ? "Không tìm thấy giáo xứ nào trong bán kính 10km gần bạn!" : "Không tìm thấy giáo xứ với tên bạn nhập!");
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Linear scan of the static diocese list, where the first matching id wins. Returns null when
     * the list is not loaded or no id matches.
     */
    private Reference findDioceseById(int id) {
        if (Preferences.dioceses == null)
            return null;
        for (Reference ref : Preferences.dioceses) {
            if (ref.getId() == id)
                return ref;
        }
        return null;
    }

    /**
     * Church loading starts here in parallel with map loading, so either may finish first.
     * refreshMarkers and moveCamera return early while the map is null, and setupMap triggers
     * another updateLocation once the map is ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jesus_map);
        closeButton = findViewById(R.id.closeBtn);
        searchButton = findViewById(R.id.searchBtn);
        errorText = findViewById(R.id.errorTV);
        searchEdit = findViewById(R.id.edSearch);
        myLocationButton = findViewById(R.id.myLocBtn);
        resultLayout = findViewById(R.id.resultLayout);
        resultRecycler = findViewById(R.id.resultRecycler);
        placeLayout = findViewById(R.id.placeLayout);
        nameText = findViewById(R.id.nameTV);
        addressText = findViewById(R.id.addressTV);
        distanceText = findViewById(R.id.distanceTV);
        dioceseText = findViewById(R.id.giaophanTV);
        vicariateLayout = findViewById(R.id.giaohatLayout);
        vicariateText = findViewById(R.id.giaohatTV);
        massTimeText = findViewById(R.id.gioleTV);
        closeInfoButton = findViewById(R.id.closeInfoBtn);
        loadingLayout = findViewById(R.id.loadingLayout);

        churchAdapter = new ChurchAdapter(getApplicationContext());
        resultRecycler.setAdapter(churchAdapter);
        resultRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Caps the result list at the screen height minus 78 dp. For example, if 78 dp converts to
        // 234 px on a 2000 px screen, the list can grow to 1766 px.
        int height = (int) AppUtils.dpToPx(78, getApplicationContext());
        DisplayMetrics xy = AppUtils.getDisplayMetrics2(this);
        resultRecycler.setMaxHeight(xy.heightPixels - height);

        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapfragment);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The map field stays null until this callback calls setupMap.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap goolgeMap) {
                setupMap(goolgeMap);
            }
        });

        searchEdit.addTextChangedListener(this);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the current position first, which rebuilds the nearby set. Setting "gần
                // tôi" afterwards makes filterChurches show that set.
                updateLocation(null, true);
                searchEdit.setText("gần tôi");
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(JesusMapActivity.this);
                // Clearing the text runs filterChurches with an empty string, which hides the
                // result panel and restores the search button.
                searchEdit.setText("");
                searchEdit.clearFocus();
            }
        });
        closeInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeLayout.setVisibility(View.GONE);
                selectedChurch = null;
                refreshMarkers();
            }
        });

        InterstitialAdManager.getInstance().showInterstitialIfDue(this);
        loadChurches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location callbacks and drops the static caches, so the next opening of this screen
        // loads churches again.
        locationManager.removeUpdates(this);
        Preferences.dioceses = null;
        Preferences.churches = null;
    }

    @Override
    public void onBackPressed() {
        // While results are visible, Back closes the search instead of leaving the screen.
        if (resultLayout.getVisibility() == View.VISIBLE) {
            closeButton.performClick();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs on every edit, including the programmatic setText calls from the close and my-location
     * buttons.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = searchEdit.getText().toString();
        filterChurches(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by openLocationSettings. If no provider is enabled yet, the
        // settings screen opens again; otherwise the location is refreshed.
        if (requestCode == 101) {
            if (getBestProvider() == null) {
                openLocationSettings();
            } else {
                updateLocation(null, false);
            }
        }
    }

    /**
     * Lowercases the query and strips the listed church and parish words, with and without
     * accents. For example, "Nhà thờ Tân Định" becomes "tân định". A query shorter than 3
     * characters after stripping, such as "nhà thờ ab", hides the results.
     */
    private void filterChurches(String p) {
        p = p.trim().toLowerCase().replace("nha tho", "")
                .replace("nhà thờ", "").replace("giao xu", "")
                .replace("giáo xứ", "").trim();
        if (p.length() < 3) {
            resultLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            return;
        }

        List<Place> data = new ArrayList<>();
        // The marker text set by the my-location button shows a copy of the nearby set, so sorting
        // it leaves churches in its original order.
        if (p.equals("gần tôi")) {
            //show top
            data = new ArrayList<>(churches);
            showResults(data, true);
            return;
        }

        if (Preferences.churches != null && Preferences.churches.size() > 0) {
            for (Place place : Preferences.churches) {
                // Plain substring match on the lowercased name or description, with no accent
                // folding, so "tan dinh" does not match "tân định".
                if (place.getName().toLowerCase().contains(p) || place.getDescription().toLowerCase().contains((p)))
                    data.add(place);
            }
        }
        showResults(data, false);
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location, false);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    /**
     * Refreshes the position as soon as any provider is turned on.
     */
    @Override
    public void onProviderEnabled(String s) {
        updateLocation(null, false);
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the code setupMap passes when requesting permission. On grant, this follows the
        // same steps as the permitted branch there.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
                if (!isGpsEnabled()) {
                    openLocationSettings();
                } else {
                    updateLocation(null, false);
                }
            }
        }
    }

    //firsttime true: first time show current location in this turn
    private boolean updateLocation(Location newLocation, boolean fisrtime) {
        // highChange turns false only when both an old and a new fix exist and lie less than 300 m
        // apart. For example, a fix 120 m from the last one updates myLocation, the markers and
        // the server report, but skips the person fetch, the distance recomputation, the nearby
        // rebuild and the camera move.
        boolean highChange = true;
        // With no earlier position, the call is treated as the first, so the camera centres on the
        // first position found.
        if (myLocation == null)
            fisrtime = true;
        if (myLocation != null && newLocation != null &&
                AppUtils.distanceMeters(newLocation.getLatitude(), newLocation.getLongitude(),
                        myLocation.getLatitude(), myLocation.getLongitude()) < 300) {
            highChange = false;
        }
        if (newLocation != null) {
            myLocation = newLocation;
        }
        // Falls back to the most accurate last-known location when no fix has been accepted yet. A
        // SecurityException is printed and leaves myLocation null.
        if (myLocation == null) {
            try {
                Location loc = getLastKnownLocation();
                if (loc == null && newLocation != null) {
                    loc = newLocation;
                }
                myLocation = loc;
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        }
        // The loading overlay is hidden even when no position could be found.
        loadingLayout.setVisibility(View.GONE);
        if (myLocation != null) {
            if (highChange)
                loadPersons();

            if (highChange || fisrtime) {
                // Distances are recomputed before the nearby rebuild, so the ratings and units
                // used by the list and the sort match this position.
                updateDistances(myLocation.getLatitude(), myLocation.getLongitude());
                findNearbyChurches(null, myLocation.getLatitude(), myLocation.getLongitude());
            }
            //show my location
            if (fisrtime)
                moveCamera(myLocation.getLatitude(), myLocation.getLongitude());

            // The markers are redrawn and the position is reported to the server on every call
            // that has a position, including small moves.
            refreshMarkers();
            //report with server
            reportLocation(myLocation.getLatitude(), myLocation.getLongitude());
            return true;
        }
        return false;
    }

    /**
     * Writes each church's distance into its rating and unit. Under 1000 m the value stays in
     * metres; from 1000 m it is divided by 1000 and stored in km. For example, 850 m stores 850
     * with "m", and 2345 m stores 2.345 with "km". These are the shared Place objects, so the
     * results and the nearby list both see the new values.
     */
    private void updateDistances(double myLat, double myLng) {
        if (Preferences.churches == null || Preferences.churches.size() == 0)
            return;

        for (Place place : Preferences.churches) {
            double meter = AppUtils.distanceMeters(myLat, myLng, place.getLatitude(), place.getLongitude());
            String unit = "m";
            float distance = (float) meter;
            if (meter >= 1000) {
                distance = distance / 1000;
                unit = "km";
            }
            place.setRating(distance);
            place.setUnit(unit);
        }
    }

    /**
     * Checks the GPS provider only, while getBestProvider accepts any enabled provider.
     */
    private boolean isGpsEnabled() {
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            return false;
        }
        return true;
    }

    private void setupMap(GoogleMap mMap) {
        map = mMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().b(false);
        map.getUiSettings().c(false);
        map.getUiSettings().a(false);

        // The camera fit and the location start wait for the map-loaded callback, because a bounds
        // update needs the map view to have its size. The padding is 10 px.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                LatLngBounds bounds = new LatLngBounds(new LatLng(8.369868054783757, 92.79926363378763),
                        new LatLng(23.59073896804675, 119.0131524950266));

                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
                map.setOnMarkerClickListener(JesusMapActivity.this);

                // With permission, this enables the my-location layer, starts updates, and then
                // either opens location settings when GPS is off or takes a first position.
                // Without permission it requests permission with code 100, which
                // onRequestPermissionsResult handles.
                if (AppUtils.hasLocationPermission(getApplicationContext())) {
                    map.setMyLocationEnabled(true);
                    //get location
                    startLocationUpdates();
                    //check gps available
                    if (!isGpsEnabled()) {
                        openLocationSettings();
                    } else {
                        updateLocation(null, true);
                    }
                } else {
                    AppUtils.requestLocationPermission(JesusMapActivity.this, 100);

                }
            }
        });
    }

    // Trigger new location updates at interval
    private void startLocationUpdates() {
        // Asks for updates at most every 1000 ms and 1 m of movement. Returns silently when no
        // provider is enabled.
        String providerName = getBestProvider();
        if (providerName == null) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(providerName, 1000, 1, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses an empty Criteria with enabledOnly true, then checks again that the chosen provider is
     * enabled. Null means no usable provider.
     */
    private String getBestProvider() {
        Criteria criteria = new Criteria();
        String bestProvider = locationManager.getBestProvider(criteria, true);
        if (bestProvider != null && locationManager.isProviderEnabled(bestProvider))
            return bestProvider;
        return null;
    }

    /**
     * Across the enabled providers, keeps the location with the smallest accuracy value, which is
     * the tightest estimate. The age of each location is not considered.
     */
    private Location getLastKnownLocation() {
        if (!AppUtils.hasLocationPermission(getApplicationContext()) || locationManager == null)
            return null;

        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Fetches only while the list is empty. The background thread swaps in the new list and then
     * redraws the markers on the UI thread, reading myLocation when the thread runs.
     */
    private void loadPersons() {
        if (personPositions == null || personPositions.size() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    personPositions = ServerApi.fetchMapPoints(getApplicationContext(), myLocation.getLatitude(), myLocation.getLongitude());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //update marker
                            refreshMarkers();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Starts a new thread on each call that sends the device id, the position, the saved username
     * and the push token.
     */
    private void reportLocation(final double myLat, final double myLng) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerApi.pushLocation(AppUtils.getAndroidId(getApplicationContext()),
                        myLat, myLng, Preferences.getUsername(getApplicationContext()), Preferences.pushToken);
            }
        }).start();
    }

    /**
     * Skips the download when churches are already cached. Otherwise, after ServerApi.loadChurches
     * returns, it calls updateLocation on the UI thread with first-time set, which fills distances
     * and the nearby set from the new data.
     */
    private void loadChurches() {
        if (Preferences.churches != null && Preferences.churches.size() > 0)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerApi.loadChurches();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("LOCATION", "SHOW");
                        updateLocation(null, true);
                    }
                });
            }
        }).start();
    }

    /**
     * Removes every marker and redraws them in the fixed order that onMarkerClick relies on. Each
     * marker falls back to the default pin when its icon cannot be created.
     */
    private void refreshMarkers() {
        if (map == null) return; // drawn once the map has loaded
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();

        //latlng for markers
        BitmapDescriptor markerIcon;
        if (myLocation != null) {
            markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_me);
            if (markerIcon != null) {
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                options.icon(markerIcon);
                markers.add(map.addMarker(options));
            } else {
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                markers.add(map.addMarker(options));
            }
        }
        for (LatLng map_item : personPositions) {
            markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_person);
            if (markerIcon != null) {
                MarkerOptions options = new MarkerOptions();
                options.position(map_item);
                options.icon(markerIcon);
                markers.add(map.addMarker(options));
            } else {
                MarkerOptions options = new MarkerOptions();
                options.position(map_item);
                markers.add(map.addMarker(options));
            }
        }

        for (Place church : churches) {
            markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_church);
            Marker marker;
            if (markerIcon != null) {
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(church.getLatitude(), church.getLongitude()));
                options.icon(markerIcon);
                marker = map.addMarker(options);
            } else {
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(church.getLatitude(), church.getLongitude()));
                marker = map.addMarker(options);
            }
            markers.add(marker);
            // The selected church's regular marker is hidden rather than skipped. This keeps the
            // church markers' positions aligned with churches for onMarkerClick, while the
            // selected icon is appended last.
            if (church == selectedChurch)
                marker.setVisible(false);
        }

        if (selectedChurch != null) {
            markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_church_select);
            if (markerIcon != null) {
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(selectedChurch.getLatitude(), selectedChurch.getLongitude()));
                // The anchor places the icon's bottom-centre at the point.
                options.anchor(0.5f, 0.95f);
                options.icon(markerIcon);
                markers.add(map.addMarker(options));
            } else {
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(selectedChurch.getLatitude(), selectedChurch.getLongitude()));
                options.anchor(0.5f, 0.95f);
                markers.add(map.addMarker(options));
            }
        }
    }

    //within 10km
    private void findNearbyChurches(Place skip, double myLat, double myLng) {
        Log.i("CHURCH", "SEARCH NEAR 1");
        // Cleared first, so the nearby set ends up empty when churches are not loaded.
        churches.clear();
        if (Preferences.churches == null)
            return;
        Log.i("CHURCH", "SEARCH NEAR");
        for (Place church : Preferences.churches) {
            if (church == skip) continue;
            // Distance is converted to km and kept up to 10 inclusive. For example, 9,999 m (9.999
            // km) is kept and 10,500 m (10.5 km) is dropped.
            double dist = AppUtils.distanceMeters(church.getLatitude(), church.getLongitude(), myLat, myLng);
            dist = dist / 1000;
            if (dist <= 10) {
                churches.add(church);
            }
        }
        // The skipped place is appended last, so a chosen church is always in the set and its
        // marker comes after the other church markers.
        if (skip != null) churches.add(skip);

    }

    /**
     * Does nothing before the map is ready. The second animation ends at zoom 13.5, bearing 45 and
     * tilt 30 around the point.
     */
    private void moveCamera(double lat, double lng) {
        if (map == null) return;
        LatLng ll = new LatLng(lat, lng);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 10f));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(ll)
                .zoom(13.5f)
                .bearing(45)
                .tilt(30)
                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void openLocationSettings() {
        // The settings screen returns through onActivityResult with request code 101.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 101);
    }

    /**
     * Maps the clicked marker to its index in markers. For example, with a known position, 3
     * person positions, 5 churches and a selection, index 0 is own position, 1–3 are persons, 4–8
     * are churches and 9 is the selected church. Index 6 gives 6 − 3 − 1 = 2, which is
     * churches[2]. Returning true consumes the click; false lets the map handle a marker not found
     * in the list.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Place place = null;
        for (int i = 0; i < markers.size(); i++) {
            if (marker.equals(markers.get(i))) {
                // The last marker is the selected-church marker only while a church is selected.
                if (i == markers.size() - 1 && selectedChurch != null) {
                    showChurch(selectedChurch, false);
                } else {
                    int index = i - personPositions.size() - (myLocation == null ? 0 : 1);
                    if (index >= 0 && index < churches.size()) {
                        place = churches.get(i - personPositions.size() - (myLocation == null ? 0 : 1));
                        showChurch(place, false);
                    } else {
                        // Index 0 with a known position is own position. Other non-church indices
                        // are person markers. An empty message shows no toast but still consumes
                        // the click.
                        String message = myLocation != null && i == 0 ? "Vị trí hiện tại của bạn"
                                : personPositions.size() > 0 ? "Anh Chị Em tín hữu" : "";
                        if (message.isEmpty())
                            return true;
                        AppUtils.showToast(this, message);
                    }
                }
                return true;
            }
        }
        return false;
    }
}
