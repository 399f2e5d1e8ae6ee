// Stand-in for the Google Maps SDK's camera move: either bounds to fit or a camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
    final LatLngBounds bounds;
    final CameraPosition position;

    CameraUpdate(LatLngBounds bounds, CameraPosition position) {
        this.bounds = bounds;
        this.position = position;
    }
}
