// Stand-in for the Google Maps SDK's marker options.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Here anchor keeps no value, unlike the Maps SDK.
     */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
