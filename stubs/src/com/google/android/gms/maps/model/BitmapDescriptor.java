// Stand-in for the Google Maps SDK's marker image: the drawable resource it was made from.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
