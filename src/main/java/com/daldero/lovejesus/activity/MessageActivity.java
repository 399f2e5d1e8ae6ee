/*
 * Shows a map where the user exchanges wishes with other users, with markers for the user's own
 * position, sent records, received records and pending online users, plus panels to compose, list
 * and inspect them. onCreate binds the views and adapters, asks for the map asynchronously and,
 * when no online users are held, loads them on a worker thread. setupMap then draws the markers,
 * checks the location permission and starts location updates. Each fix goes through
 * updateLocation, which pushes the position to the server on a background thread and redraws the
 * markers. The static lists in Preferences and the fields selectedWish, selectedRecord, viewMode
 * and selectedWishIndex are shared: the panels set them, and the send button's worker thread reads
 * them. Marker indices follow the block order that refreshMarkers writes, and onMarkerClick relies
 * on that order to map a marker back to its record.
 */
package com.daldero.lovejesus.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldero.lovejesus.R;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import app.ads.InterstitialAdManager;
import app.catholic.remote.ServerApi;
import app.model.Event;
import app.model.Tab;
import app.model.Venue;
import app.util.AppUtils;
import app.util.BillingManager;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Map screen for exchanging wishes. It draws own position, sent records (Preferences.sentWishes),
 * received records (Preferences.receivedWishes) and online users (Preferences.onlineUsers) as
 * markers, with panels to compose, list and inspect them.
 */
public class MessageActivity extends AppCompatActivity implements LocationListener, com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {
    /**
     * View references bound once in onCreate by findViewById; the panel methods below switch their
     * visibility to move between the compose, info, list and progress panels.
     */
    View loadingLayout, messageLayout, progressLayout, dataLayout, infoLayout, introLayout, btnSentList, btnReceivedList;
    TextView nameTV, infoNameTV, infoMsgTV, dateInfoTV, progressMsgTV, sentCountTV, receivedCountTV, dataTitleTV, infoTitleTV, messageTV;
    ImageButton btnClose, btnDataClose, btnInfoClose, btnCloseIntro;
    RecyclerView dataRecyclerView;
    Button sendBtn, showSendBtn;
    /**
     * Stays null until setupMap runs from the map fragment's ready callback, so every use before
     * that point has to check for null first, as refreshMarkers does.
     */
    private com.google.android.gms.maps.GoogleMap map;
    private LocationManager locationManager;
    private WishListAdapter wishListAdapter;
    private MessageListAdapter dataListAdapter;
    /**
     * The last location accepted by updateLocation. It is also the place the server was last told
     * about. When it is non-null, marker 0 is the user's own position and every other block starts
     * one index later.
     */
    private Location currentLocation = null;
    /**
     * Holds the markers now on the map, in the order refreshMarkers added them. onMarkerClick
     * turns a clicked marker into an index into this list, and the getters below turn that index
     * into a record.
     */
    private List<com.google.android.gms.maps.model.Marker> markers = new ArrayList<>();
    /**
     * Index into Preferences.wishTexts of the text to send. Tapping a row in WishListAdapter sets
     * it, showWishDetail and showReplyTo reset it to 0, and the send worker reads it.
     */
    private int selectedWishIndex = 0;
    /**
     * The online user picked from the map. It is the recipient when viewMode is 0.
     */
    private Venue selectedWish = null;
    /**
     * The record shown in the info panel, set by showRecordInfo and showReplyTo. The showSendBtn
     * handler replies to it, and it is the recipient when viewMode is 1.
     */
    private Event selectedRecord = null;
    /**
     * 0 sends a new wish to selectedWish with record type 1, and 1 sends a reply to selectedRecord
     * with record type 2.
     */
    private int viewMode = 0;

    /**
     * Maps a marker index back to a received record by skipping the own-position marker and the
     * sent block. Example: with a current location, 2 sent and 3 received, index 4 gives 4 - 1 - 2
     * = 1, the second received record. Returns null when receivedWishes is null or the index lies
     * outside the received block.
     */
    private Event getReceivedRecord(int pos) {
        if (Preferences.receivedWishes == null) return null;
        int currentPos = pos;
        if (currentLocation != null) currentPos -= 1;
        // A null or empty sent list both count as a zero-size block, so a received index then
        // follows straight after the own-position marker.
        if (Preferences.sentWishes != null && Preferences.sentWishes.size() > 0)
            currentPos -= Preferences.sentWishes.size();
        if (currentPos >= 0 && currentPos < Preferences.receivedWishes.size())
            return Preferences.receivedWishes.get(currentPos);
        return null;
    }

    /**
     * Maps a marker index to a sent record by removing only the own-position marker. Example: with
     * a current location, index 1 gives 0, the first sent record. An index past the sent block
     * returns null, so onMarkerClick goes on to try getReceivedRecord.
     */
    private Event getSentRecord(int pos) {
        if (Preferences.sentWishes == null) return null;
        int currentPos = pos;
        if (currentLocation != null) currentPos -= 1;
        if (currentPos >= 0 && currentPos < Preferences.sentWishes.size())
            return Preferences.sentWishes.get(currentPos);
        return null;
    }

    /**
     * Animates to the new center. newLatLng changes only the target, so the current zoom is kept.
     */
    private void moveCamera(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
    }

    /**
     * Called at the end of the send result handler whatever the result, so the progress overlay
     * never stays up after a reply arrives.
     */
    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Registers this activity for updates at most once per 1000 ms and per 1 m moved, delivered to
     * onLocationChanged. With no enabled provider it returns without registering. A
     * SecurityException from a missing permission is printed and ignored.
     */
    private void startLocationUpdates() {
        String provider = getBestProvider();
        if (provider == null) return;
        try {
            // Called from the main thread here, so the callbacks arrive on the main looper, where
            // updateLocation may touch the views.
            locationManager.requestLocationUpdates(provider, 1000, 1, this);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the map from getMapAsync. Drawing, permission checks and location startup are left
     * to the loaded callback, which runs once the map has finished loading.
     */
    private void setupMap(com.google.android.gms.maps.GoogleMap googleMap) {
        map = googleMap;
        googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().b(false);
        map.getUiSettings().c(false);
        map.getUiSettings().a(false);
        map.setOnMapLoadedCallback(new com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Sets a fixed starting camera at zoom 5.5. Later location fixes do not move the
                // camera; only the panel methods and marker clicks do.
                LatLng usaLatLng = new LatLng(17.0716272, 105.8574067);
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(usaLatLng, 5.5f));
                map.setOnMarkerClickListener(MessageActivity.this);
                // Draws what loaded before the map was ready.
                refreshMarkers();
                // With permission, it turns on the my-location layer and registers for updates,
                // then either opens the system location settings when GPS is off or falls back to
                // the last known location. Without permission, it asks with request code 100,
                // which is handled in onRequestPermissionsResult.
                boolean permitted = AppUtils.hasLocationPermission(getApplicationContext());
                if (permitted) {
                    map.setMyLocationEnabled(true);
                    startLocationUpdates();
                    boolean enabled = isGpsEnabled();
                    if (!enabled) {
                        openLocationSettings();
                    } else
                        updateLocation(null);
                } else
                    AppUtils.requestLocationPermission(MessageActivity.this, 100);
            }
        });
    }

    /**
     * Request code 101 is matched in onActivityResult, which keeps reopening this screen until
     * some provider is on.
     */
    private void openLocationSettings() {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 101);
    }

    /**
     * A null list shows as 0. It runs at startup and again after each successful send through
     * removeDeliveredWishes, because the sent list has grown by then.
     */
    private void updateCounts() {
        sentCountTV.setText("Đã Gửi (" + (Preferences.sentWishes == null ? 0 : Preferences.sentWishes.size()) + ")");
        receivedCountTV.setText("Đã Nhận (" + (Preferences.receivedWishes == null ? 0 : Preferences.receivedWishes.size()) + ")");
    }

    /**
     * Tells the two directions apart by comparing this device's id with getVenue. A match means
     * the user sent the record: the panel shows getDate as the other party's name and centers on
     * getPrice/getDiscount, the same pair refreshMarkers uses to place sent markers. Otherwise the
     * record was received: the panel shows getAddress and centers on getLatitude/getLongitude.
     */
    private void showRecordInfo(Event my) {
        // Stored so that the showSendBtn handler can reply to the record on screen.
        selectedRecord = my;
        double latitude, longitude;
        infoLayout.setVisibility(View.VISIBLE);
        // The compose panel is hidden so that the info and compose panels do not overlap.
        messageLayout.setVisibility(View.GONE);
        String myId = AppUtils.getAndroidId(getApplicationContext());
        if (myId.equals(my.getVenue())) {
            infoTitleTV.setText("Bạn đã gửi Lời Chúc đến");
            infoNameTV.setText(my.getDate());
            latitude = my.getPrice();
            longitude = my.getDiscount();
        } else {
            infoTitleTV.setText("Bạn đã nhận Lời Chúc từ");
            infoNameTV.setText(my.getAddress());
            latitude = my.getLatitude();
            longitude = my.getLongitude();
        }
        moveCamera(latitude, longitude);
        // The reply button appears only for received records whose getMaxCount is 1. Sent records
        // and any other value hide it.
        if (!(myId.equals(my.getVenue())) && my.getMaxCount() == 1)
            showSendBtn.setVisibility(View.VISIBLE);
        else
            showSendBtn.setVisibility(View.GONE);
        // getMinCount is passed as the timestamp to format. The list adapter shows its date the
        // same way, so both views agree.
        dateInfoTV.setText("Lúc " + AppUtils.formatTimestamp(my.getMinCount()));
        infoMsgTV.setText(my.getName());
    }

    /**
     * Returns false only when neither the given fix nor a last known location exists. A new fix
     * within 300 m of the stored one leaves currentLocation as it is, so the 300 m are counted from
     * the last place pushed, and skips the server push and the marker redraw. A null argument or a
     * first fix always counts as moved.
     */
    private boolean updateLocation(Location myLocation) {
        // Example: the stored fix is 250 m from the new one, so moved stays false. currentLocation
        // is then kept, nothing is pushed or redrawn, and the method still returns true.
        boolean moved = true;
        if (currentLocation != null && myLocation != null) {
            double dis = AppUtils.distanceMeters(myLocation.getLatitude(), myLocation.getLongitude(), currentLocation.getLatitude(), currentLocation.getLongitude());
            if (dis < 300) moved = false;
        }
        Location location = null;
        if (myLocation != null) location = myLocation;
        else
            try {
                location = getLastKnownLocation();
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        // The loading overlay is hidden on every call, whether or not a location was found, so a
        // device without fixes still gets a usable map.
        loadingLayout.setVisibility(View.GONE);
        if (location != null) {
            if (moved) currentLocation = location;
            if (moved) {
                // Copied into a final local so that the thread pushes the location chosen here,
                // even if a later fix replaces currentLocation before the thread runs.
                final Location pushed = currentLocation;
                // The server call runs off the UI thread. Its result is not read, and the marker
                // redraw below does not wait for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ServerApi.pushLocation(AppUtils.getAndroidId(getApplicationContext()), pushed.getLatitude(), pushed.getLongitude(), Preferences.getUsername(getApplicationContext()), Preferences.pushToken);
                    }
                }).start();
                // Redraws so that the own-position marker moves. On the first fix this also shifts
                // every other block one index later.
                refreshMarkers();
            }
            return true;
        } else return false;
    }

    /**
     * The compose panel is hidden while a send is under way. The failure branch of the send
     * handler shows it again.
     */
    private void showProgress(String msg) {
        messageLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressMsgTV.setText(msg);
    }

    /**
     * The adapter receives the Preferences list itself, not a copy, so records added to it later
     * show after the next setItems or notify.
     */
    private void showReceivedList() {
        infoLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
        dataTitleTV.setText("Lời Chúc đã Nhận");
        // A null list is accepted, because the adapter's getItemCount treats null as empty.
        dataListAdapter.setItems(Preferences.receivedWishes);
    }

    /**
     * Opens the compose panel for a new wish. viewMode 0 makes sendBtn target selectedWish, and
     * the chosen text resets to the first wish text. Does nothing while wishTexts is null.
     */
    private void showWishDetail(Venue my) {
        if (Preferences.wishTexts == null) return;
        selectedWish = my;
        viewMode = 0;
        selectedWishIndex = 0;
        // Centers on the user's stored coordinates, the same ones used for that user's marker in
        // refreshMarkers.
        moveCamera(my.getLatitude(), my.getLongitude());
        infoLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
        // An empty address is shown as a placeholder label instead of a blank name.
        nameTV.setText(my.getAddress().isEmpty() ? "(không rõ tên)" : my.getAddress());
        messageTV.setText(Preferences.wishTexts.get(selectedWishIndex).getLabel());
    }

    /**
     * Opens the compose panel as a reply. viewMode 1 makes sendBtn target selectedRecord, and the
     * chosen text resets to the first wish text. Does nothing while wishTexts is null.
     */
    private void showReplyTo(Event my) {
        if (Preferences.wishTexts == null) return;
        // Set here as well, so that a reply opened through the info panel still targets the record
        // the user was looking at.
        selectedRecord = my;
        viewMode = 1;
        selectedWishIndex = 0;
        // Centers on getLatitude/getLongitude, the coordinates refreshMarkers uses for received
        // records.
        moveCamera(my.getLatitude(), my.getLongitude());
        infoLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
        nameTV.setText(my.getAddress().isEmpty() ? "(không rõ tên)" : my.getAddress());
        messageTV.setText(Preferences.wishTexts.get(selectedWishIndex).getLabel());
    }

    private void showSentList() {
        infoLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
        dataTitleTV.setText("Lời Chúc đã Gửi");
        // Shares the live sent list, which grows in the send handler after each successful send.
        dataListAdapter.setItems(Preferences.sentWishes);
    }

    /**
     * Walks the wish list backwards so that removing index i does not shift items still to be
     * visited. A wish is removed when its name equals the venue or the description of any sent or
     * received record. A null list (cleared by onDestroy) has nothing to remove.
     */
    private void removeDeliveredWishes() {
        boolean revoved;
        // A null list makes the start index -1, so the loop body never runs.
        for (int i = (Preferences.onlineUsers == null ? 0 : Preferences.onlineUsers.size()) - 1; i >= 0; i--) {
            Venue myPlace = Preferences.onlineUsers.get(i);
            revoved = false;
            if (Preferences.sentWishes != null && Preferences.sentWishes.size() > 0) {
                for (Event myAlarm : Preferences.sentWishes) {
                    if (myPlace.getName().equals(myAlarm.getVenue()) || myPlace.getName().equals(myAlarm.getDescription())) {
                        // The revoved flag stops the received loop from removing index i a second
                        // time, which would drop the next user instead.
                        Preferences.onlineUsers.remove(i);
                        revoved = true;
                        break;
                    }
                }
            }
            if (!revoved && Preferences.receivedWishes != null && Preferences.receivedWishes.size() > 0) {
                for (Event myAlarm : Preferences.receivedWishes) {
                    if (myPlace.getName().equals(myAlarm.getVenue()) || myPlace.getName().equals(myAlarm.getDescription())) {
                        Preferences.onlineUsers.remove(i);
                        break;
                    }
                }
            }
        }
        // The counts and markers are rebuilt because removing online users shifts the indices of
        // every marker in the last block.
        updateCounts();
        refreshMarkers();
    }

    /**
     * Only the GPS provider decides whether the settings screen is first opened; other providers
     * being on does not count. On return from it, onActivityResult accepts any provider.
     */
    private boolean isGpsEnabled() {
        boolean ret = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!ret) return false;
        return true;
    }

    /**
     * Rebuilds all markers from scratch: it removes the old ones, then adds them in the fixed
     * block order own position, sent, received, online users. Example: with a location, 2 sent, 3
     * received and 4 online users there are 10 markers, at index 0, then 1 to 2, 3 to 5 and 6 to
     * 9. onMarkerClick and the three index getters depend on this order.
     */
    private void refreshMarkers() {
        // Does nothing until setupMap has assigned the map; the map's loaded callback then draws
        // the items loaded before.
        if (map == null) return;
        for (com.google.android.gms.maps.model.Marker item : markers)
            item.remove();
        markers.clear();
        if (currentLocation != null) {
            com.google.android.gms.maps.model.BitmapDescriptor drawable = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.marker_me);
            // When no icon descriptor is available, a marker with the default icon is added at the
            // same place, so the block sizes and the index mapping are unchanged.
            if (drawable != null) {
                com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
                options.position(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                options.icon(drawable);
                markers.add(map.addMarker(options));
            } else {
                com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
                options.position(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                markers.add(map.addMarker(options));
            }
        }
        if (Preferences.sentWishes != null && Preferences.sentWishes.size() > 0) {
            for (Event alarm : Preferences.sentWishes) {
                com.google.android.gms.maps.model.BitmapDescriptor drawable = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.marker_person_rev);
                if (drawable != null) {
                    com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
                    // Sent records are placed at getPrice/getDiscount, matching the coordinates
                    // showRecordInfo centers on for records the user sent.
                    options.position(new LatLng(alarm.getPrice(), alarm.getDiscount()));
                    options.icon(drawable);
                    markers.add(map.addMarker(options));
                } else {
                    com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
                    options.position(new LatLng(alarm.getPrice(), alarm.getDiscount()));
                    markers.add(map.addMarker(options));
                }
            }
        }
        if (Preferences.receivedWishes != null && Preferences.receivedWishes.size() > 0) {
            for (Event rel : Preferences.receivedWishes) {
                com.google.android.gms.maps.model.BitmapDescriptor drawable = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.marker_person_sent);
                if (drawable != null) {
                    com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
                    // Received records are placed at getLatitude/getLongitude.
                    options.position(new LatLng(rel.getLatitude(), rel.getLongitude()));
                    options.icon(drawable);
                    markers.add(map.addMarker(options));
                } else {
                    com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
                    options.position(new LatLng(rel.getLatitude(), rel.getLongitude()));
                    markers.add(map.addMarker(options));
                }
            }
        }
        if (Preferences.onlineUsers != null && Preferences.onlineUsers.size() > 0) {
            for (Venue place : Preferences.onlineUsers) {
                com.google.android.gms.maps.model.BitmapDescriptor drawable = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.marker_person);
                if (drawable != null) {
                    com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
                    // Online users are placed at the Venue coordinates that showWishDetail also
                    // centers on.
                    options.position(new LatLng(place.getLatitude(), place.getLongitude()));
                    options.icon(drawable);
                    markers.add(map.addMarker(options));
                } else {
                    com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
                    options.position(new LatLng(place.getLatitude(), place.getLongitude()));
                    markers.add(map.addMarker(options));
                }
            }
        }
    }

    /**
     * An empty Criteria puts no requirements on the provider, and the true argument limits the
     * choice to enabled providers. The extra isProviderEnabled check returns null unless the
     * chosen provider is on. startLocationUpdates and onActivityResult both use the null result to
     * mean that location is unavailable.
     */
    private String getBestProvider() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String bestProvider = locationManager.getBestProvider(criteria, true);
        if (bestProvider == null || !locationManager.isProviderEnabled(bestProvider))
            return null;
        return bestProvider;
    }

    /**
     * Among the enabled providers, keeps the cached fix with the smallest accuracy radius in
     * meters. Example: a GPS fix at 20 m beats a network fix at 150 m. It returns null without
     * permission, without a location manager, or when no provider has a cached fix.
     */
    private Location getLastKnownLocation() {
        Location bestLocation = null;
        if (AppUtils.hasLocationPermission(getApplicationContext()) && locationManager != null) {
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
        }
        return bestLocation;
    }

    /**
     * When no online users are held, fetches them on a worker thread, then on the UI thread
     * removes users already present in the sent or received lists and shows a toast if none are
     * left. Either way it finishes by binding the wish texts and redrawing the markers.
     */
    private void loadWishes() {
        if (Preferences.onlineUsers == null || Preferences.onlineUsers.size() == 0) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocks the worker thread. The UI step below reads Preferences.onlineUsers
                    // afterwards to find out what was loaded.
                    ServerApi.loadLuckyMen(getApplicationContext());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Preferences.onlineUsers == null || Preferences.onlineUsers.size() == 0)
                                AppUtils.showToast(MessageActivity.this, "Chưa thấy Tín Hữu nào Online lúc này! Bạn vui lòng quay lại sau nhé!");
                            else {
                                // Same filtering as removeDeliveredWishes. It runs here on the UI
                                // thread, the same thread that later reads onlineUsers when markers are
                                // drawn and clicked.
                                boolean revoved;
                                for (int i = Preferences.onlineUsers.size() - 1; i >= 0; i--) {
                                    Venue myPlace = Preferences.onlineUsers.get(i);
                                    revoved = false;
                                    if (Preferences.sentWishes != null && Preferences.sentWishes.size() > 0) {
                                        for (Event myAlarm : Preferences.sentWishes) {
                                            if (myPlace.getName().equals(myAlarm.getVenue()) || myPlace.getName().equals(myAlarm.getDescription())) {
                                                Preferences.onlineUsers.remove(i);
                                                revoved = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!revoved && Preferences.receivedWishes != null && Preferences.receivedWishes.size() > 0) {
                                        for (Event myAlarm : Preferences.receivedWishes) {
                                            if (myPlace.getName().equals(myAlarm.getVenue()) || myPlace.getName().equals(myAlarm.getDescription())) {
                                                Preferences.onlineUsers.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // The wish texts are bound even when no users were found, so the
                            // compose list is filled for later use.
                            wishListAdapter.setItems(Preferences.wishTexts);
                            refreshMarkers();
                        }
                    });
                }
            });
            t.start();
        } else {
            // A list kept from earlier is drawn as it is, without filtering again.
            wishListAdapter.setItems(Preferences.wishTexts);
            refreshMarkers();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 comes from openLocationSettings. The settings screen opens again only while
        // no location provider is on; network location alone is enough to go on.
        if (requestCode == 101) {
            boolean enabled = getBestProvider() != null;
            if (!enabled) openLocationSettings();
            else
                updateLocation(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);
        loadingLayout = findViewById(R.id.loadingLayout);
        messageLayout = findViewById(R.id.messageLayout);
        nameTV = (TextView) findViewById(R.id.nameTV);
        messageTV = (TextView) findViewById(R.id.messageTV);
        btnClose = (ImageButton) findViewById(R.id.btnClose);
        sendBtn = (Button) findViewById(R.id.sendBtn);
        introLayout = findViewById(R.id.introLayout);
        btnCloseIntro = (ImageButton) findViewById(R.id.btnCloseIntro);
        sentCountTV = (TextView) findViewById(R.id.sentTV);
        receivedCountTV = (TextView) findViewById(R.id.revTV);
        dataTitleTV = (TextView) findViewById(R.id.dataTitleTV);
        btnDataClose = (ImageButton) findViewById(R.id.btnDataClose);
        dataLayout = findViewById(R.id.dataLayout);
        dataRecyclerView = (RecyclerView) findViewById(R.id.dataRecyclerView);
        infoLayout = findViewById(R.id.infoLayout);
        infoTitleTV = (TextView) findViewById(R.id.infoTitleTV);
        btnInfoClose = (ImageButton) findViewById(R.id.btnInfoClose);
        infoNameTV = (TextView) findViewById(R.id.infoNameTV);
        infoMsgTV = (TextView) findViewById(R.id.infoMsgTV);
        dateInfoTV = (TextView) findViewById(R.id.dateInfoTV);
        showSendBtn = (Button) findViewById(R.id.showSendBtn);
        btnSentList = findViewById(R.id.btnSentList);
        btnReceivedList = findViewById(R.id.btnReceivedList);
        progressLayout = findViewById(R.id.progressLayout);
        progressMsgTV = (TextView) findViewById(R.id.msgTV);
        RecyclerView wishRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        wishListAdapter = new WishListAdapter();
        wishRecyclerView.setAdapter(wishListAdapter);
        wishRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dataListAdapter = new MessageListAdapter();
        dataRecyclerView.setAdapter(dataListAdapter);
        dataRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getMapAsync delivers the map later on the main thread, so everything that needs the map
        // waits for setupMap and its loaded callback.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapfragment);
        // Assigned before the map is ready, because setupMap and the permission result both use it
        // through startLocationUpdates and isGpsEnabled.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
                setupMap(googleMap);
            }
        });
        // The intro panel stays hidden once the stored flag is 1. Only its close button writes
        // that value.
        introLayout.setVisibility(Preferences.getInt(getApplicationContext(), "msg_intro") == 1 ? View.GONE : View.VISIBLE);
        btnSentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSentList();
            }
        });
        btnReceivedList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceivedList();
            }
        });
        // Replies to the record currently shown in the info panel, because showRecordInfo stored
        // it in selectedRecord.
        showSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyTo(selectedRecord);
            }
        });
        btnCloseIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introLayout.setVisibility(View.GONE);
                // Stored so that the intro does not appear again on later visits.
                Preferences.putInt(getApplicationContext(), "msg_intro", 1);
            }
        });
        btnInfoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(View.GONE);
            }
        });
        btnDataClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataLayout.setVisibility(View.GONE);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageLayout.setVisibility(View.GONE);
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-VIP users are limited by the number of sent records held in
                // Preferences.sentWishes. At 5 or more, the send is refused before any network call.
                if (Preferences.sentWishes != null && Preferences.sentWishes.size() >= 5 && !BillingManager.getInstance().isVip()) {
                    AppUtils.showToast(MessageActivity.this, "Hiện tại LOVEJesus chỉ hỗ trợ gửi 5 lời Chúc mỗi ngày!\n\nBạn có thể Mua Bản VIP ủng hộ sản phẩm có chi phí cho hạ tầng để gửi được nhiều lời Chúc hơn nhé!");
                    return;
                }
                // Without wish texts there is nothing to send, so the click is ignored before the
                // progress panel appears.
                if (Preferences.wishTexts == null) return;
                showProgress("Đang gửi lời chúc...");
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // These fields are read when the worker thread runs. viewMode 1 sends a
                        // reply to selectedRecord and 0 a new wish to selectedWish; the text is
                        // the wish text at selectedWishIndex.
                        final String senderId = AppUtils.getAndroidId(getApplicationContext());
                        // The recipient id is the record's getVenue for a reply, or the online
                        // user's getName for a new wish. removeDeliveredWishes matches these same
                        // values.
                        final String phoneNumber = (viewMode == 1 ? selectedRecord.getVenue() : selectedWish.getName());
                        final String name = (viewMode == 1 ? selectedRecord.getAddress() : selectedWish.getAddress());
                        final double lat = (viewMode == 1 ? selectedRecord.getLatitude() : selectedWish.getLatitude());
                        final double lng = (viewMode == 1 ? selectedRecord.getLongitude() : selectedWish.getLongitude());
                        // Record type 2 marks a reply and 1 a new wish. The type is sent to the
                        // server and kept in the local record.
                        final int recordType = (viewMode == 1 ? 2 : 1);
                        final Tab wish = Preferences.wishTexts.get(selectedWishIndex);
                        // A network call on the worker thread. The result code picks the branch in
                        // the UI runnable below: 0 means success, and 2 and any other value are
                        // shown as different messages.
                        final int result = ServerApi.sendWish(senderId, phoneNumber, recordType, wish.getIndex());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result == 0) {
                                    AppUtils.showToast(MessageActivity.this, "Gửi lời chúc tới Tín Hữu \"" + name + "\" thành công!");
                                    // Closes the compose panel through its close button's handler.
                                    btnClose.performClick();
                                    // Appends a local record so that the count and the non-VIP
                                    // limit check take effect without reloading.
                                    // removeDeliveredWishes then drops the recipient from the
                                    // online markers.
                                    Preferences.sentWishes.add(new Event(0, wish.getLabel(), senderId, Preferences.getUsername(getApplicationContext()), 0.0, 0.0, phoneNumber, name, lat, lng, recordType, 0, (int) (System.currentTimeMillis() / 1000L)));
                                    removeDeliveredWishes();
                                } else {
                                    if (result == 2) {
                                        btnClose.performClick();
                                        AppUtils.showToast(MessageActivity.this, "Bạn đã gửi lới Chúc tới Tín Hữu \"" + name + "\" hôm nay rồi!");
                                    } else {
                                        // Any other result reopens the compose panel with the same
                                        // selection, so the user can try again.
                                        messageLayout.setVisibility(View.VISIBLE);
                                        AppUtils.showToast(MessageActivity.this, "Có lỗi xảy ra! Vui lòng kiểm tra kết nối và thử lại!");
                                    }
                                }
                                hideProgress();
                            }
                        });
                    }
                });
                t.start();
            }
        });
        // Shows the counts at once, then loads online users; markers appear only after the map is
        // ready.
        updateCounts();
        loadWishes();
        InterstitialAdManager.getInstance().showInterstitialIfDue(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location callbacks so that they do not reach this activity after it is destroyed.
        locationManager.removeUpdates(this);
        // Clearing the list makes loadWishes fetch online users again the next time this screen
        // opens.
        Preferences.onlineUsers = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix goes through the 300 m test in updateLocation before it is pushed or drawn.
        updateLocation(location);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        // When a provider comes back on, the last known location is used at once instead of
        // waiting for a fresh fix.
        updateLocation(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 comes from setupMap. A denial leaves location off, so no own-position marker is
        // drawn and marker indices start at the sent block.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
                boolean enabled = isGpsEnabled();
                if (!enabled) openLocationSettings();
                else
                    updateLocation(null);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Any marker found in the markers list is handled here and returns true. Markers outside the
     * list return false and get the map's default handling.
     */
    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        // true: uncenter on marker
        // false: center on maker
        for (int i = 0; i < markers.size(); i++) {
            com.google.android.gms.maps.model.Marker m = markers.get(i);
            if (marker.equals(m)) {
                    /*
                     * 0: location
                     * 1->n: sent
                     * n+1-> m+n: received
                     * m+n+1->+o: wishes
                     */
                // check location
                if (currentLocation != null && i == 0) {
                    AppUtils.showToast(this, "Vị trí hiện tại của bạn");
                    moveCamera(currentLocation.getLatitude(), currentLocation.getLongitude());
                    return true;
                }
                // The order of these tries matters: getSentRecord accepts any index inside the
                // sent range, so an index past it falls through to the received check and then to
                // the pending users.
                Event record = getSentRecord(i);
                if (record != null) {
                    showRecordInfo(record);
                    return true;
                }
                record = getReceivedRecord(i);
                if (record != null) {
                    showRecordInfo(record);
                    return true;
                }
                // wish
                Venue wish = getPendingWish(i);
                if (wish != null)
                    showWishDetail(wish);
                return true;
            }
        }
        return false;
    }

    /**
     * Skips the own-position, sent and received blocks to reach the pending wishes. Example: with
     * a current location, 2 sent and 3 received, marker 6 is onlineUsers.get(0).
     */
    private Venue getPendingWish(int pos) {
        if (Preferences.onlineUsers == null) return null;
            /*
             * 0: location
             * 1->n: sent
             * n+1-> m+n: received
             * m+n+1->+o: wishes
             */
        int currentPos = pos;
        if (currentLocation != null) currentPos -= 1;
        if (Preferences.sentWishes != null && Preferences.sentWishes.size() > 0)
            currentPos -= Preferences.sentWishes.size();
        if (Preferences.receivedWishes != null && Preferences.receivedWishes.size() > 0)
            currentPos -= Preferences.receivedWishes.size();
        if (currentPos >= 0 && currentPos < Preferences.onlineUsers.size())
            return Preferences.onlineUsers.get(currentPos);
        return null;
    }

    /**
     * Lists the wish texts in the compose panel. Tapping a row sets selectedWishIndex and previews
     * that text, and the send button then sends the text at that index.
     */
    class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.WishViewHolder> {
        private List<Tab> items = new ArrayList<>();

        public WishListAdapter() {
        }

        /**
         * Stores the given list itself. A null list is allowed and shows as empty.
         */
        public void setItems(List<Tab> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public WishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_wish_item, parent, false);
            return new WishViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(WishViewHolder holder, final int position) {
            final Tab item = this.items.get(position);
            holder.wishTV.setText(item.getLabel());
            // Numbers the rows from 1 for display, while the stored index stays 0-based.
            holder.noTV.setText(String.valueOf(position + 1));
            // The position is captured when the row is bound and becomes the index into
            // Preferences.wishTexts that the send worker reads.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // choose a message
                    selectedWishIndex = position;
                    messageTV.setText(item.getLabel());
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return (items == null ? 0 : items.size());
        }

        /**
         * Caches the row's two text views so that binding does not look them up again.
         */
        class WishViewHolder extends RecyclerView.ViewHolder {
            public TextView wishTV, noTV;
            public View itemView;

            public WishViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                wishTV = (TextView) itemView.findViewById(R.id.tvWish);
                noTV = (TextView) itemView.findViewById(R.id.tvNo);
            }
        }
    }

    /**
     * Lists either the sent or the received records, depending on which list button was pressed.
     * Tapping a row closes the list and opens the info panel for that record.
     */
    class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {
        private List<Event> items = new ArrayList<>();

        public MessageListAdapter() {
        }

        public void setItems(List<Event> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_message_item, parent, false);
            return new MessageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, final int position) {
            final Event item = this.items.get(position);
            holder.wishTV.setText(item.getName());
            // Uses the same direction test as showRecordInfo: when the device id equals getVenue,
            // the row is a sent record and shows a recipient label with getDate; otherwise it
            // shows a sender label with getAddress. Empty names become a placeholder.
            boolean reved = AppUtils.getAndroidId(getApplicationContext()).equals(item.getVenue());
            holder.fromTV.setText((reved ? "Đến: " : "Từ: ") + (reved
                    ? (item.getDate().isEmpty() ? "(không rõ tên)" : item.getDate())
                    : (item.getAddress().isEmpty() ? "(không rõ tên)" : item.getAddress())));
            holder.dateTV.setText("Lúc " + AppUtils.formatTimestamp(item.getMinCount()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the list panel through its close button first, so that only the info
                    // panel stays open.
                    btnDataClose.performClick();
                    showRecordInfo(item);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return (items == null ? 0 : items.size());
        }

        /**
         * Caches the row's three text views for onBindViewHolder.
         */
        class MessageViewHolder extends RecyclerView.ViewHolder {
            public TextView wishTV, fromTV, dateTV;
            public View itemView;

            public MessageViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                wishTV = (TextView) itemView.findViewById(R.id.tvWish);
                fromTV = (TextView) itemView.findViewById(R.id.tvFrom);
                dateTV = (TextView) itemView.findViewById(R.id.tvDate);
            }

        }
    }
}
