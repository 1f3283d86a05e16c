// Stand-in for the Google Maps SDK, whose renderer lives in the Play services app, absent here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
