package com.lorvozo.MapView;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows one marker at the chat location stored in the session and centres the map on it.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    Context ct = this;
    ImageView back_button = null;
    GoogleMap mMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        CommonFunction.ChangeStatusColor(this);
        back_button = (ImageView)findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.f_map);
        // Map work has to wait for onMapReady, because the GoogleMap is only handed over once the
        // fragment has it ready.
        mapFragment.getMapAsync(this);
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Here a marker is placed at the shared chat location and the camera is moved to it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        try{
            String sLat = AppSession.getValue(ct,"chat_lattitude");
            String sLong = AppSession.getValue(ct,"chat_longitude");

            // parseDouble throws on a missing or non-numeric stored value. The catch below then
            // leaves the map with no marker and the default camera.
            double latitude = Double.parseDouble(sLat);
            double longitude = Double.parseDouble(sLong);

            mMap = googleMap;
            LatLng location = new LatLng(latitude, longitude);

            // Add a marker at the location and move the camera
            mMap.addMarker(new MarkerOptions().position(location).title(getResources().getString(R.string.app_name)));
            // The instant move puts the camera on the spot first, so the animation that follows
            // only has to zoom in to level 17.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
            mMap.animateCamera( CameraUpdateFactory.newLatLngZoom(location , 17.0f) );


        }catch (Exception e){e.printStackTrace();}

    }
}
