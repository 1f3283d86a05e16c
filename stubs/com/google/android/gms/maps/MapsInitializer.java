// Stand-in for the Google Maps SDK, whose renderer lives in the Play services app, absent here.
package com.google.android.gms.maps;

import android.content.Context;

/** There is no renderer to load, so initializing does nothing. */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
