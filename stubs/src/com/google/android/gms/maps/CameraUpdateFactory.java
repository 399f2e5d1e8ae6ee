// Stand-in for the Google Maps SDK's camera update factory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Padding is dropped, and newLatLng sets zoom 0 rather than keeping the map's current zoom.
 */
public class CameraUpdateFactory {
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(null, new CameraPosition.Builder().target(target).zoom(zoom).build());
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(null, position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(null, new CameraPosition.Builder().target(target).build());
    }
}
