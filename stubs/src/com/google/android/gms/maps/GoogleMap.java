// Stand-in for the Google Maps SDK's map: keeps its markers and camera in memory and draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    final List<Marker> markers = new ArrayList<>();
    CameraUpdate camera;
    OnMarkerClickListener markerClickListener;
    private final UiSettings uiSettings = new UiSettings();

    public interface a {
        void A0();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Map-loaded callback; the in-memory map is loaded at once. */
    public void g(a callback) {
        new Handler(Looper.getMainLooper()).post(callback::A0);
    }

    /** Moves the camera. */
    public void d(CameraUpdate update) {
        camera = update;
    }

    /** Animates the camera. */
    public void b(CameraUpdate update) {
        camera = update;
    }

    /** My-location layer; there is no location dot to draw. */
    public void f(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }
}
