// Stand-in for Google Play services, which are not served here: the fused provider hands on to android.location.LocationManager: the last
// known location of the GPS, then the network, then the passive provider; updates from the GPS and network
// providers, on the main looper, until removeLocationUpdates. Without the location permission it has none.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> forwards = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = locationManager(client);
        for (String provider : PROVIDERS) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider
            }
        }
        return null;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager locationManager = locationManager(client);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        removeLocationUpdates(client, listener); // a new request of the same listener replaces the old one
        forwards.put(listener, forward);
        for (int i = 0; i < 2; i++) {
            try {
                locationManager.requestLocationUpdates(PROVIDERS[i], request.getInterval(), 0f, forward, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider
            }
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = forwards.remove(listener);
        if (forward != null) {
            locationManager(client).removeUpdates(forward);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
