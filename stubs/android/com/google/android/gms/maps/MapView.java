// Stand-in for Google Maps' MapView (stubs/): the real one needs the Play services app, which
// this host lacks. It draws nothing and hands its GoogleMap stand-in to the callback at once.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    /** The stand-in's own: the map it hands out. */
    public GoogleMap getMap() {
        return map;
    }
}
