/*
 * Lets the user pick a place, shows it on the map, and sends paid users on to the swipe screen.
 * Typing more than two characters starts GetAutocomplet, which replaces resultList with place
 * suggestions. Tapping a row writes it into a three-slot recent-location history and starts
 * GetLocation. GetLocation geocodes the row, saves the explore coordinates, drops a pin and fills
 * around_lat, which the search button needs before it will proceed. The text watcher, the row
 * click handler and both tasks share resultList, search_text and the is_from_location_select flag.
 */
package com.lorvozo.Explore;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.lorvozo.Adapter.Search_resultAdapter;
import com.lorvozo.CustomView.MyTextViewNormal;
import com.lorvozo.Models.UserInfo;
import com.lorvozo.R;
import com.lorvozo.SwipActivity.SwipeActivity;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.KeyboardUtil;
import com.lorvozo.Utils.PlaceAPI;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExploreActivity extends AppCompatActivity implements OnMapReadyCallback {
    ImageView back_button = null;
    Context ct = this;
    /**
     * Rows shown in location_list. It starts as the saved recent locations and is replaced by
     * autocomplete results, and the click handler indexes it by row position.
     */
    ArrayList<String> resultList = new ArrayList<>();
    RelativeLayout Payment_popup;
    private SupportMapFragment mapFragment;
    RelativeLayout around_me_relative = null, map_layout = null;
    LinearLayout aroundme_layout = null;
    TextView search_around = null;
    private GoogleMap googleMap;
    /**
     * around_lat stays empty until GetLocation geocodes a pick, and search_around checks it to
     * know a location was chosen.
     */
    String around_lat = "", around_lang = "", search_text = "";
    EditText sear_location = null;
    ListView location_list = null;
    Search_resultAdapter search_resultAdapter = null;
    private List<UserInfo> userInfos = new ArrayList<>();
    ArrayList<String> around_me=new ArrayList<>();
    MyTextViewNormal payment_ok=null;
    MyTextViewNormal payment_cancel=null;

    CardView listviewBackground;


    MapView map;

    /**
     * Set just before the code itself calls setText, so the text watcher skips that one change
     * instead of starting a new autocomplete search.
     */
    boolean is_from_location_select = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        CommonFunction.ChangeStatusColor(this);
        back_button = findViewById(R.id.back_button);
        listviewBackground = findViewById(R.id.listviewBackground);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            // If the map fragment is missing, the resulting exception is caught and onMapReady
            // never runs, leaving googleMap null.
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        around_me_relative = (RelativeLayout) findViewById(R.id.around_me_relative);
        map_layout = (RelativeLayout) findViewById(R.id.map_layout);
        aroundme_layout = (LinearLayout)findViewById(R.id.aroundme_layout);
        search_around = (TextView) findViewById(R.id.search_around);

        search_around.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only proceeds once a picked place has been geocoded; otherwise the user is
                // prompted to select one.
                if (around_lat != null && !around_lat.equalsIgnoreCase("")) {
                    String is_paid_user = AppSession.getValue(ct, "is_paid_user");
                    // Only a session value of "yes", in any case, continues to the swipe screen;
                    // any other user gets no response from the button.
                    if (is_paid_user != null && is_paid_user.equalsIgnoreCase("yes")) {
                        CommonFunction.showProgressDialog(ct, "Loading...");
                        // 10 * 100 = 1000 ms of progress dialog before SwipeActivity starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommonFunction.cancelProgress();
                                startActivity(new Intent(ct,SwipeActivity.class));
                            }
                        }, 10 * 100);

                    }

                } else {
                    Toast.makeText(ct, "Please select a location", Toast.LENGTH_SHORT).show();
                }
            }
        });


        sear_location = (EditText) findViewById(R.id.sear_location);
        sear_location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The flag is true only right after a list pick, so edits made by the code are not
                // treated as typing.
                if(!is_from_location_select) {
                    search_text = s + "";
                    location_list.setVisibility(View.VISIBLE);
                    listviewBackground.setVisibility(View.VISIBLE);
                    // At least three characters are needed: "ab" sends no query, "abc" does.
                    if (search_text != null && search_text.length() > 2) {

                        // Each qualifying keystroke starts its own task on the thread pool, so
                        // whichever task finishes last sets the list.
                        GetAutocomplet getAutocomplet = new GetAutocomplet();
                        getAutocomplet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                else
                {
                    // Clears the flag so only the one change made by setText is skipped and later
                    // typing searches again.
                    is_from_location_select = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        location_list = (ListView) findViewById(R.id.location_list);
        location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                listviewBackground.setVisibility(View.GONE);
                location_list.setVisibility(View.GONE);
                map_layout.setVisibility(View.VISIBLE);
                around_me_relative.setVisibility(View.GONE);
                // Picking a row hides the suggestion list and keyboard and shows the map instead
                // of the around-me panel.
                KeyboardUtil.hideKeyBoard(location_list, ct);



                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            // Must be set before setText, because setText fires onTextChanged at
                            // once.
                            is_from_location_select = true;

                            sear_location.setText("" + resultList.get(position));
                            // Shifts the history down one slot before saving the pick: history
                            // A,B,C with pick D becomes D,A,B. Picks are not de-duplicated, so
                            // choosing A again gives A,A,B.
                            String location_1 = AppSession.getValue(ct, "location_1");
                            String location_2 = AppSession.getValue(ct, "location_2");
                            if (location_1 != null && !location_1.equalsIgnoreCase("")) {
                                AppSession.save(ct, "location_2", location_1);
                            }
                            if (location_2 != null && !location_2.equalsIgnoreCase("")) {
                                AppSession.save(ct, "location_3", location_2);
                            }
                            AppSession.save(ct, "location_1", resultList.get(position));
                            // Geocoding blocks, so it runs on the thread pool with the chosen text
                            // as its only argument.
                            new GetLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resultList.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 100);

            }
        });

        // Seeds the list with up to three saved locations, most recent first, skipping empty
        // slots.
        String location_1 = AppSession.getValue(ct, "location_1");
        String location_2 = AppSession.getValue(ct, "location_2");
        String location_3 = AppSession.getValue(ct, "location_3");
        if (location_1 != null && !location_1.equalsIgnoreCase("")) {
            resultList.add(location_1);
        }
        if (location_2 != null && !location_2.equalsIgnoreCase("")) {
            resultList.add(location_2);
        }
        if (location_3 != null && !location_3.equalsIgnoreCase("")) {
            resultList.add(location_3);
        }


        // With no history, no adapter is set until autocomplete results arrive.
        if (resultList != null && resultList.size() > 0) {
            search_resultAdapter = new Search_resultAdapter(ExploreActivity.this, resultList);
            location_list.setAdapter(search_resultAdapter);
        }


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            this.googleMap = googleMap;
            // If neither location permission is granted, the my-location layer stays off; no
            // permission is requested here.
            if (ActivityCompat.checkSelfPermission(ct, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(ct, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            this.googleMap.setMyLocationEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the Geocoder for up to 5 matches and uses only the first. It returns null when nothing
     * matches or an IOException occurs, and it blocks, so it is called from GetLocation's
     * background thread.
     */
    public LatLng getLocationFromAddress(String strAddress) {

        Geocoder coder = new Geocoder(ct);
        List<Address> address;
        LatLng p1 = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }

            Address location = address.get(0);
            location.getLatitude();
            location.getLongitude();

            p1 = new LatLng(location.getLatitude(), location.getLongitude() );

        } catch (IOException ex) {

            ex.printStackTrace();
        }

        return p1;
    }


    /**
     * The execute arguments and the Bitmap result are unused. The query reads search_text when the
     * task runs, so it uses whatever text is current then.
     */
    private class GetAutocomplet extends AsyncTask<String, String, Bitmap> {

        String response = "";
        Bitmap bitmap;
        ProgressDialog pDialog;
        ArrayList<String> places;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(final String... args) {

            try {
                PlaceAPI placeAPI = new PlaceAPI();
                // Stored in a field so onPostExecute can read it on the UI thread.
                places = placeAPI.autocomplete(search_text);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            try {
                // An empty or failed lookup leaves the previous suggestions in place.
                if (places != null && places.size() > 0) {
                    resultList = places;
                    search_resultAdapter = new Search_resultAdapter(ExploreActivity.this, resultList);
                    location_list.setAdapter(search_resultAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /** Looks up the picked place off the UI thread (the Geocoder blocks), then marks it on the map. */
    private class GetLocation extends AsyncTask<String, String, LatLng> {

        @Override
        protected LatLng doInBackground(String... place) {
            return getLocationFromAddress(place[0]);
        }

        @Override
        protected void onPostExecute(LatLng point) {
            try {
                // A failed geocode leaves the earlier coordinates and pin unchanged.
                if (point != null) {
                    around_lat = point.latitude + "";
                    around_lang = point.longitude + "";

                    // These session keys hold the explore coordinates for screens opened later.
                    AppSession.save(ct, "explore_lattitude", around_lat);
                    AppSession.save(ct, "explore_longitude", around_lang);


                    MarkerOptions markerOptions = new MarkerOptions().position(point)
                            .title(getResources().getString(R.string.app_name));
                    // The pin is a square one tenth of the screen width: 1080 px gives a 108 x 108
                    // px marker.
                    int height = CommonFunction.getScreenWidth() / 10;
                    int width = CommonFunction.getScreenWidth() / 10;
                    BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.map_pin);
                    Bitmap b = bitmapdraw.getBitmap();
                    Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                    // Earlier markers are not cleared, so each pick adds another pin.
                    googleMap.addMarker(markerOptions);
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(point).zoom(17).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
