// Stand-in for Google Maps' MapView (stubs/): the real one needs the Play services app, which
// this host lacks. It draws nothing and hands its GoogleMap stand-in to the callback at once.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();
    private String state = "new";

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        state = "created";
    }

    public void onResume() {
        state = "resumed";
    }

    public void onPause() {
        state = "paused";
    }

    public void onDestroy() {
        state = "destroyed";
    }

    /** The stand-in's own: the last lifecycle call forwarded to it. */
    public String getState() {
        return state;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    /** The stand-in's own: the map it hands out. */
    public GoogleMap getMap() {
        return map;
    }
}
