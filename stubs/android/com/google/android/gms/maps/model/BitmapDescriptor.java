// Stand-in for Google Maps' BitmapDescriptor (stubs/): a marker's colour, which nothing draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
