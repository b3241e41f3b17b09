// Stand-in for Google Maps' BitmapDescriptor (stubs/): a marker's colour.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
