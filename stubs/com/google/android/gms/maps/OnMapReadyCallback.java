// Stand-in for the Maps SDK's OnMapReadyCallback (the map renderer can't run here): told when the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
