// Stand-in for the Google Maps SDK (Play services), which is not served here: gets the GoogleMap of a SupportMapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
