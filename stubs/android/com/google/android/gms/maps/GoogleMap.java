// Stand-in for Google Maps' GoogleMap (stubs/): keeps the markers, the camera's target and the click
// listener the app hands it; click(LatLng) plays a tap on the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng cameraTarget;
    private OnMapClickListener clickListener;

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /**
     * The camera moves at once here. In Google Maps, animateCamera moves it over time.
     */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    private void apply(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** The stand-in's own: a tap on the map at latLng. */
    public void click(LatLng latLng) {
        if (clickListener != null) {
            clickListener.onMapClick(latLng);
        }
    }

    /** The stand-in's own: the markers shown now. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** The stand-in's own: where the camera points. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }
}
