// Stand-in for Google Maps' CameraUpdate (stubs/): a new target, or none (a zoom alone).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
