package com.lorvozo.Utils;

import android.location.Address;
import android.location.Geocoder;

import com.lorvozo.Application.Apps;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Place suggestions for typed text from the platform Geocoder (a blocking call: run it off the UI
 * thread). The Geocoder needs a Context: the application's, kept by Apps.
 */
public class PlaceAPI {

    // e.g. "Street, City, State, Country"; empty when nothing is found
    public ArrayList<String> autocomplete(String input) {
        ArrayList<String> resultList = new ArrayList<>();
        try {
            Geocoder geocoder = new Geocoder(Apps.context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocationName(input, 10);
            for (Address address : addresses) {
                String line = address.getAddressLine(0);
                if (line == null || line.trim().equalsIgnoreCase("")) {
                    line = "";
                    String[] parts = {address.getThoroughfare(), address.getLocality(), address.getAdminArea(), address.getCountryName()};
                    for (String part : parts) {
                        if (part != null && !part.equalsIgnoreCase("")) {
                            line = line.equalsIgnoreCase("") ? part : line + ", " + part;
                        }
                    }
                }
                if (!line.equalsIgnoreCase("") && !resultList.contains(line)) {
                    resultList.add(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }
}
