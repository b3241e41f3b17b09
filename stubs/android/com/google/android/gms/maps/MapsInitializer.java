// Stand-in for Google Maps' MapsInitializer (stubs/): nothing to set up without Play services.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
