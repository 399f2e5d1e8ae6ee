/*
 * Exercises JesusMapActivity. It places markers for the device itself, other devices online and
 * nearby churches; it searches churches by name or by nearness; it shows a church's details; it
 * pushes the device's own place to the server; and it releases location updates when destroyed.
 * Tests read the activity's private fields (markers, personPositions, churches, map) by reflection
 * through get, and wait with TestSupport.waitFor because the data arrives asynchronously.
 * Preferences.churches is reset before each test so the church list is fetched again. holdMap lets
 * a test delay the SupportMapFragment's handover so that churches can arrive before the map
 * exists.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.*;
import android.os.*;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.daldero.lovejesus.activity.JesusMapActivity;
import com.google.android.gms.maps.model.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.*;

import app.catholic.remote.ServerApi;
import app.util.Preferences;

/** The church map. */
@RunWith(RobolectricTestRunner.class)
public class ChurchMapTest {
    private JesusMapActivity map;

    @Before
    public void noChurchesYet() {
        // Clears the static church list so each test fetches churches afresh.
        Preferences.churches = null;
    }

    /** Opens the map as device id at lat,lng until me, the others online and the churches near by are drawn. */
    private void open(String id, double lat, double lng, int nearby) throws Exception {
        LocationManager location = TestSupport.device(id).getSystemService(LocationManager.class);
        // The last known GPS place is set before the activity starts, so it is the first place the
        // map sees.
        shadowOf(location).setLastKnownLocation("gps", place(lat, lng));
        map = Robolectric.buildActivity(JesusMapActivity.class).setup().get();
        // The wait ends when at least one other device is online, exactly nearby churches are
        // loaded, and the marker count is me plus others plus churches; for example, 1 other and 3
        // churches make 5 markers.
        assertTrue(TestSupport.waitFor(() -> {
            int others = ((List<?>) get(map, "personPositions")).size();
            return others > 0 && ((List<?>) get(map, "churches")).size() == nearby
                    && markers().size() == 1 + others + nearby;
        }));
    }

    static Location place(double lat, double lng) {
        Location here = new Location("gps");
        here.setLatitude(lat);
        here.setLongitude(lng);
        return here;
    }

    /** Takes the map's handover, posted when a map screen is created, off the main looper to run it later. */
    static Runnable holdMap() {
        // Walks the main looper's pending messages through the private mMessages and next fields.
        // If no message matches, m becomes null and the loop ends in a NullPointerException.
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        while (m.getCallback() == null || !m.getCallback().getClass().getName().contains("SupportMapFragment"))
            m = ReflectionHelpers.getField(m, "next");
        Runnable handover = m.getCallback();
        // Removing the callback keeps an idle looper from running it, so the caller decides when
        // it runs.
        m.getTarget().removeCallbacks(handover);
        return handover;
    }

    static Object get(Object o, String field) throws Exception {
        // getDeclaredField searches only the runtime class, so fields declared in superclasses are
        // not found.
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Where a marker stands, "lat,lng". */
    static String at(Object marker) throws Exception {
        LatLng p = (LatLng) get(get(marker, "options"), "position");
        // Doubles print without trailing zeros, so 21.0290 appears as "21.029".
        return p.latitude + "," + p.longitude;
    }

    private String text(int id) {
        return TestSupport.text(map.getWindow().getDecorView(), id);
    }

    private boolean shown(int id) {
        return map.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private List<String> markers() throws Exception {
        List<String> out = new ArrayList<>();
        for (Object m : (List<?>) get(map, "markers")) out.add(at(m));
        return out;
    }

    private void tap(int marker) throws Exception {
        map.onMarkerClick((Marker) ((List<?>) get(map, "markers")).get(marker));
    }

    /** Types into the search box; gives the result rows shown, "name | distance". */
    private List<String> search(String query) {
        ((EditText) map.findViewById(R.id.edSearch)).setText(query);
        ShadowLooper.idleMainLooper();
        RecyclerView rv = map.findViewById(R.id.resultRecycler);
        List<String> rows = new ArrayList<>();
        // Rows are read only while resultLayout is visible, so a hidden result list gives an empty
        // list.
        for (int i = 0; shown(R.id.resultLayout) && i < rv.getChildCount(); i++) {
            rows.add(TestSupport.text(rv.getChildAt(i), R.id.name) + " | " + TestSupport.text(rv.getChildAt(i), R.id.distance));
        }
        return rows;
    }

    @Test
    public void nearbyChurchesSearchAndDetails() throws Exception {
        open("map-ha-noi", 21.0290, 105.8492, 3);
        // me, the others online, then only the three churches within 10 km
        List<String> markers = markers();
        // The device's own place is always the first marker.
        assertEquals("21.029,105.8492", markers.get(0));
        // The last three markers are the nearby churches, in the order the activity added them.
        assertEquals(List.of("21.0287,105.849", "21.0413,105.8417", "21.0175,105.8518"),
                markers.subList(markers.size() - 3, markers.size()));

        map.findViewById(R.id.myLocBtn).performClick();
        assertEquals(List.of("Nhà thờ Lớn Hà Nội | Cách 39.19m", "Nhà thờ Hàm Long | Cách 1.30km",
                "Nhà thờ Cửa Bắc | Cách 1.57km"), search("gần tôi"));
        tap(markers.indexOf("21.0413,105.8417")); // the list sorted by distance, the markers not
        assertEquals("Nhà thờ Cửa Bắc", text(R.id.nameTV));
        // An unaccented query finds the accented name, and the result can be far away, here about
        // 1137 km.
        assertEquals(List.of("Nhà thờ Đức Bà Sài Gòn | Cách 1137.81km"), search("nha tho duc ba"));
        assertEquals(List.of("Nhà thờ Cửa Bắc | Cách 1.57km"), search("Giáo xứ Cửa"));

        ((RecyclerView) map.findViewById(R.id.resultRecycler)).getChildAt(0).performClick();
        // Tapping a result shows both the place layout and the vicariate layout.
        assertTrue(shown(R.id.placeLayout) && shown(R.id.giaohatLayout));
        assertEquals(List.of("Nhà thờ Cửa Bắc", "56 Phan Đình Phùng, Ba Đình, Hà Nội", "Cách 1.57km",
                "Chúa Nhật: 6:00, 8:00, 18:00", "Giáo hạt Chính Tòa", "Tổng Giáo phận Hà Nội"),
                List.of(text(R.id.nameTV), text(R.id.addressTV), text(R.id.distanceTV), text(R.id.gioleTV),
                        text(R.id.giaohatTV), text(R.id.giaophanTV)));
    }

    @Test
    public void placePushedSeenByOthersAndMarkers() throws Exception {
        open("map-sai-gon", 10.7801, 106.6992, 3);
        TestSupport.device("map-hue");
        // Waits until the server's map points include the Sài Gòn device's place, so the push has
        // landed before the Huế device opens the map.
        assertTrue(TestSupport.waitFor(() -> ServerApi.fetchMapPoints(map, 0, 0).stream()
                .anyMatch(p -> p.latitude == 10.7801 && p.longitude == 106.6992)));
        // another device far away: the first among the others online, itself only as "me", one church near by
        open("map-hue", 16.4565, 107.5870, 1);
        List<String> markers = markers();
        // lastIndexOf 0 means the device's own place appears only as the first marker, not again
        // among the others online.
        assertEquals(0, markers.lastIndexOf("16.4565,107.587"));
        // The single nearby church is the last marker.
        assertEquals("16.456,107.5878", markers.get(markers.size() - 1));
        tap(markers.indexOf("10.7801,106.6992"));
        // Tapping another person's marker shows a toast rather than church details.
        assertEquals("Anh Chị Em tín hữu", ShadowToast.getTextOfLatestToast());
        tap(markers.size() - 1);
        assertEquals(List.of("Nhà thờ Chính tòa Phủ Cam", "Tổng Giáo phận Huế"),
                List.of(text(R.id.nameTV), text(R.id.giaophanTV)));
        assertFalse(shown(R.id.giaohatLayout)); // the bishop's see has no vicariate

        assertEquals(List.of(), search("nha tho xyz"));
        // A search with no match shows this error text and no rows.
        assertEquals("Không tìm thấy giáo xứ với tên bạn nhập!", text(R.id.errorTV));
    }

    @Test
    public void churchesBeforeTheMapAndLeaving() throws Exception {
        LocationManager location = TestSupport.device("map-early").getSystemService(LocationManager.class);
        shadowOf(location).setLastKnownLocation("gps", place(21.0290, 105.8492));
        // The activity is only created, not fully set up, so the map handover can be caught before
        // the looper runs it.
        ActivityController<JesusMapActivity> screen = Robolectric.buildActivity(JesusMapActivity.class).create();
        Runnable handover = holdMap();
        map = screen.get();
        // The churches load while the map is still held back.
        assertTrue(TestSupport.waitFor(() -> ((List<?>) get(map, "churches")).size() == 3));
        handover.run();
        // Once the handover runs, markers appear for the device itself and for a church.
        assertTrue(TestSupport.waitFor(() -> markers().containsAll(List.of("21.029,105.8492", "21.0413,105.8417"))));
        assertNotNull(get(get(get(map, "map"), "camera"), "position")); // on me, not the whole country
        screen.destroy();
        // Destroying the screen removes the activity from the location update listeners.
        assertFalse(shadowOf(location).getLocationUpdateListeners().contains(map));
    }

    @Test
    public void backFromSettingsWithNetworkLocation() throws Exception {
        LocationManager location = TestSupport.device("map-network").getSystemService(LocationManager.class);
        // With GPS off, the screen sends the user to the location source settings.
        shadowOf(location).setProviderEnabled("gps", false);
        map = Robolectric.buildActivity(JesusMapActivity.class).setup().get();
        Intent settings = shadowOf(map).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(map).receiveResult(settings, Activity.RESULT_CANCELED, null); // GPS still off
        // Cancelling from settings with GPS still off starts no further activity.
        assertNull(shadowOf(map).getNextStartedActivity());
    }
}
