/*
 * Collects a name, date of birth and gender for a user signing up through Instagram, registers
 * them with the server, uploads the profile picture and then opens the home screen. Inputs come
 * from the screen and from AppSession, which also receives the derived age, the birth date and the
 * location, and after sign-up the user id and the generated password. A GoogleApiClient, rebuilt
 * on each resume and disconnected on pause, supplies the last known location, which is
 * reverse-geocoded into a country, state and city. Continue runs validation and then SignupAsync;
 * on success SignupAsync starts Upload_profile_pic, and its success clears the task and opens
 * MainActivity.
 */
package com.lorvozo.InstagramLogin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.KeyboardUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.hdodenhof.circleimageview.CircleImageView;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InstaPopupActivity extends Activity implements DatePickerDialog.OnDateSetListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{
    /**
     * These three image views act as a radio group: each click listener shows its own view as
     * selected, shows the other two as unselected and updates gender.
     */
    ImageView back_button = null,female_gender_radio,male_gender_radio,other_gender_radio;
    Context ct=this;
    EditText edt_fullname=null;
    /**
     * Read from the name field when the user continues, sent as display_name, and stored as
     * user_name after a successful sign-up.
     */
    String full_name="";
    TextView dob_textview=null;
    TextView continue_btn=null;
    /**
     * Inside onDateSet this briefly holds the MM/dd/yyyy text of the picked date and then the
     * whole years of age as a string. It stays empty until a date is picked.
     */
    String age="";
    /**
     * Birth date as yyyy-MM-dd; while it is empty, check_Validation blocks sign-up.
     */
    String date_of_birth="";
    /**
     * Holds one of Male, Female or couple, sent to the server unchanged; it starts as Male until
     * another option is clicked.
     */
    String gender="Male";
    CircleImageView profile_pic=null;
    /**
     * Fallback coordinates, sent with sign-up when no location has been read; onConnected or
     * onLocationChanged overwrite them.
     */
    private double latitude=33.7490;
    private double longitude=-84.3880;
    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Fallback place names, joined into signup_addr and address; geocoding replaces them with
     * whatever the address reports, which can be null when the address has no locality or admin
     * area.
     */
    String city_name="Atlanta";
    String state_name="Georgia";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_popup);
        CommonFunction.ChangeStatusColor(InstaPopupActivity.this);
        profile_pic=findViewById(R.id.profile_pic);
        back_button=findViewById(R.id.back_button);
        dob_textview=findViewById(R.id.dob_textview);
        continue_btn=findViewById(R.id.continue_btn);
        edt_fullname=findViewById(R.id.edt_fullname);


        dob_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatepicker();
            }
        });

        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_Validation();
            }
        });

        female_gender_radio=findViewById(R.id.female_radio);
        other_gender_radio=findViewById(R.id.trans_radio);
        male_gender_radio=findViewById(R.id.male_radio);
        male_gender_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                male_gender_radio.setImageResource(R.drawable.radio_sel);
                female_gender_radio.setImageResource(R.drawable.radio_unselct);
                other_gender_radio.setImageResource(R.drawable.radio_unselct);
                gender="Male";
            }
        });

        female_gender_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                male_gender_radio.setImageResource(R.drawable.radio_unselct);
                other_gender_radio.setImageResource(R.drawable.radio_unselct);
                female_gender_radio.setImageResource(R.drawable.radio_sel);
                gender="Female";
            }
        });

        other_gender_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                male_gender_radio.setImageResource(R.drawable.radio_unselct);
                female_gender_radio.setImageResource(R.drawable.radio_unselct);
                other_gender_radio.setImageResource(R.drawable.radio_sel);
                gender="couple";
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs after the views are bound and prefills the name field from the session value
        // user_name.
        setData();
    }

    /**
     * Checks the name first and then the date of birth, showing one toast for the first missing
     * value. Only when both are non-empty does it hide the keyboard and start SignupAsync on the
     * thread pool. A name made only of spaces counts as non-empty.
     */
    private void check_Validation()
    {
        try{
        full_name=edt_fullname.getText().toString();
        if(full_name!=null && !full_name.equalsIgnoreCase("")) {
            if(date_of_birth!=null && !date_of_birth.equalsIgnoreCase("")){
                KeyboardUtil.hideKeyBoard(edt_fullname,ct);
                new SignupAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                Toast.makeText(ct,"Please select date of birth",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(ct, "please enter your name.", Toast.LENGTH_SHORT).show();
        }
        }catch(Exception e){e.printStackTrace();}

    }


    /**
     * Opens a picker that starts at today and limits the choice to birth dates between exactly 65
     * and exactly 18 years ago, so the picked age falls between 18 and 65.
     */
    private void showDatepicker()
    {

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);


        // Create a new instance of DatePickerDialog and show it
        DatePickerDialog datePickerDialog =  new DatePickerDialog(ct, this, year, month, day);


        // set(year, month, day) leaves the time of day unchanged, so each bound is the current
        // moment moved back by whole years. Calendar is lenient, so if today is Feb 29 and the
        // target year is not a leap year, the bound rolls over to Mar 1.
        Calendar maxCalendar = Calendar.getInstance();

        //Set Maximum date user can select from calendar
        maxCalendar.set(year-18, month, day);
        datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());


        Calendar minCalendar = Calendar.getInstance();
        //Set Minimum date user can select from calendar
        minCalendar.set((year-65), month, day);
        datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());

        datePickerDialog.show();
    }

    /**
     * Formats the picked date once for display and once for storage, then works out whole years of
     * age by comparing year, month and day with today. Both the age and the dob are saved to the
     * session at once, before sign-up.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Picker months are 0-based, like Calendar.MONTH, so they are set without adjustment.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);



        try {
            Calendar picked = Calendar.getInstance();

            picked.setTime(c.getTime());





    /* today_date is Current date */

            Calendar today_date = Calendar.getInstance();




            // This display text is also the source for the age calculation below, which splits it
            // on slashes into month, day and year.
            age = (String) DateFormat.format("MM/dd/yyyy", c.getTime());

            dob_textview.setText(age);
            date_of_birth = (String) DateFormat.format("yyyy-MM-dd", c.getTime());



            Calendar now = Calendar.getInstance();
            int currentYear = now.get(Calendar.YEAR);
            // Adding 1 makes the month 1-based, matching the MM field parsed from the display
            // text.
            int currentMonth = now.get(Calendar.MONTH)+1;
            int currentDay = now.get(Calendar.DAY_OF_MONTH);



            String[] birthday = age.split("/");


            int birthYear = Integer.parseInt(birthday[2]);
            int birthMonth = Integer.parseInt(birthday[0]);
            int birthDay =  Integer.parseInt(birthday[1]);


            // Example: with a birth month of 7 and day 20, and today month 7 day 10, a year
            // difference of 30 drops to 29 below. On day 20 itself it stays 30.
            age = "" + (currentYear - birthYear);

            // Birthday not reached yet this year
            if (currentMonth < birthMonth || (currentMonth == birthMonth && birthDay > currentDay)) {
                age = "" + (Integer.parseInt(age) - 1);
            }

            // These are saved as soon as a date is picked, so they stay in the session even if the
            // user never continues.
            AppSession.save(ct,"user_age",age);
            AppSession.save(ct,"dob",date_of_birth);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * On each resume this schedules the session's pic1 image to load one second later, and only
     * when the URL is non-empty. The Handler posts the load to the thread that called onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try{



            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String image_url = AppSession.getValue(ct,"pic1");
                    if(image_url!=null && !image_url.equalsIgnoreCase("")) {
                        Glide.with(ct).load(image_url).into(profile_pic);
                    }
                }
            },1000);

            // A new client is built on every resume, replacing the one disconnected on pause.
            buildGoogleApiClient();
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        }catch(Exception e){e.printStackTrace();}


    }

    /**
     * Disconnecting here pairs with the fresh client built in onResume, so location is read only
     * while the screen is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Drops any earlier client reference and builds one that uses the location services API and
     * reports back to this activity's callbacks.
     */
    synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) mGoogleApiClient = null;

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {


    }

    /**
     * Reads only the last known fused location, and only when fine location permission has already
     * been granted. Without that permission, or without a stored fix, the fallback or earlier
     * values stay.
     */
    @Override
    public void onConnected(Bundle bundle) {

        try {

            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(30000);

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                if (mLastLocation != null) {
                    longitude = mLastLocation.getLongitude();
                    latitude = mLastLocation.getLatitude();

                    // Coordinates are stored as strings under lattitude and longitude, the same
                    // keys the sign-up success path writes again.
                    AppSession.save(ct, "lattitude", String.valueOf(latitude));
                    AppSession.save(ct, "longitude", String.valueOf(longitude));

                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    // Asks for at most one address and reads everything from the first entry. An
                    // empty result makes get(0) throw; the catch prints the error and the place
                    // names keep their earlier values.
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);




                    String country = addresses.get(0).getCountryName();
                    String country_code=addresses.get(0).getCountryCode();
                    state_name=addresses.get(0).getAdminArea();
                    city_name=addresses.get(0).getLocality();


                    // Country is stored upper-cased and only when it is non-empty, so an earlier
                    // country survives a blank one. State and city are saved with no such check.
                    if(country!=null && !country.equalsIgnoreCase("")){
                        country=country.toUpperCase();
                        AppSession.save(ct,"country",country);
                    }
                    AppSession.save(ct,"state",state_name);
                    AppSession.save(ct,"city",city_name);




                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Applies the same storage and geocoding steps as onConnected to the location it is given, and
     * ignores a null location.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            if (location != null) {

                longitude = location.getLongitude();
                latitude = location.getLatitude();
                AppSession.save(ct,"lattitude", String.valueOf(latitude));
                AppSession.save(ct, "longitude", String.valueOf(longitude));


                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

                String country = addresses.get(0).getCountryName();
                String country_code=addresses.get(0).getCountryCode();
                state_name=addresses.get(0).getAdminArea();
                city_name=addresses.get(0).getLocality();

                if(country!=null && !country.equalsIgnoreCase("")){
                    country=country.toUpperCase();
                    AppSession.save(ct,"country",country);
                }

                AppSession.save(ct,"state",state_name);
                AppSession.save(ct,"city",city_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    private void setData()
    {
        edt_fullname.setText(AppSession.getValue(ct, "user_name"));

    }

    /**
     * Draws 12 random bytes and writes each as two lowercase hex digits, giving a 24-character
     * password. %02x prints a negative byte such as -1 as ff, so every byte gives exactly two
     * characters.
     */
    private static String generatePassword()
    {
        byte[] bytes = new byte[12];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
    /**
     * Sends the sign-up JSON in the background and handles the reply on the main thread. The
     * password is generated inside the task and kept there, so the success path stores the same
     * value the server received.
     */
    private class SignupAsync extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response="";
        String password="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(InstaPopupActivity.this, "Sign Up...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {

                HttpRequest req = new HttpRequest(ct);
                JSONObject MainObj = new JSONObject();
                JSONObject registerObj = new JSONObject();


                // Falls back to US when no country has been stored from a location.
                String country = AppSession.getValue(ct,"country");
                if(country==null || country.equalsIgnoreCase("")){
                    country = "US";
                }
               String countryCode = AppSession.getValue(ct,"country_code");

                password = generatePassword();

                registerObj.put("email", "");
                registerObj.put("password", password);
                registerObj.put("display_name", full_name);
                registerObj.put("latitude", ""+latitude);
                registerObj.put("longitude", ""+longitude);
                // signup_addr is the city and state joined by a space, taken from either the
                // fallback names or the geocoded ones.
                registerObj.put("signup_addr", city_name+" "+state_name);
                registerObj.put("country", country);
                registerObj.put("gender", gender);
                registerObj.put("dob", date_of_birth);
                registerObj.put("phone", "");
                registerObj.put("country_code", countryCode);
                // social_id comes from the session value insta_id.
                registerObj.put("social_id", AppSession.getValue(ct,"insta_id"));
                registerObj.put("social_type", "instagram");
                registerObj.put("country_code", countryCode);
                registerObj.put("age", age);
                registerObj.put("term_of_email",true);
                MainObj.put("signup", registerObj);
                MainObj.put("auth_key", "YOUR_AUTH_KEY");

                // If the request fails, response is null or stays "". onPostExecute then cancels
                // the dialog and tells the user that something went wrong.
                response = req.userSocialRegistration(MainObj.toString());



            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();

                // Only a reply whose first JSON value is an object is handled further. Any other
                // value that parses leaves the dialog closed and shows no message.
                boolean isJSON = (new JSONTokener(response).nextValue() instanceof JSONObject);


                if (isJSON) {
                    JSONObject jsonResponse = new JSONObject(response);
                    String status = "";

                    if (jsonResponse.has("status")) {
                        status = jsonResponse.getString("status");
                    }

                    // Either success or true counts as success here, unlike the upload step, which
                    // accepts only success.
                    if (status != null && (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("true"))) {

                        if (jsonResponse.has("message")) {
                            String message = jsonResponse.getString("message");
                        }

                        JSONArray jsonArrayResponse = null;
                        if (jsonResponse.has("userdata")) {
                            jsonArrayResponse = jsonResponse.getJSONArray("userdata");
                        }

                        String user_id = "";
                        // Each userdata element saves the same profile values to the session and
                        // starts its own upload task. The userid from the last element that has
                        // one is the one kept.
                        for (int i = 0; i < jsonArrayResponse.length(); i++) {
                            JSONObject jsonObjectResponse = new JSONObject(jsonArrayResponse.getString(i));

                            if (jsonObjectResponse.has("userid")) {
                                user_id = jsonObjectResponse.getString("userid");
                            }


                            AppSession.save(ct, "id", user_id);
                            AppSession.save(ct, "password",password);


                            AppSession.save(ct, "user_name", full_name);

                            AppSession.save(ct, "lattitude", String.valueOf(latitude));
                            AppSession.save(ct, "longitude", String.valueOf(longitude));

                            AppSession.save(ct, "address",city_name+" "+state_name);
                            AppSession.save(ct, "gender",gender);
                            AppSession.save(ct, "dob",date_of_birth);
                            AppSession.save(ct, "user_age",age);
                            // The upload reads the id saved just above, so it has to start after
                            // that save.
                            new Upload_profile_pic().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }

                    } else {
                        // On failure the server's message is shown; without a message key the
                        // toast is empty.
                        String message = "";
                        if (jsonResponse.has("message")) {
                            message = jsonResponse.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ct, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the stored user id and pic1 value to the server. On success it opens MainActivity, and
     * finishAffinity closes this activity and those below it in the task that share its affinity.
     */
    private class Upload_profile_pic extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String messages="";

        @Override
        protected void onPreExecute() {
            CommonFunction.showProgressDialog(ct, "Uploading...");
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {

                // Both values come from the session: id was saved by SignupAsync just before this
                // task started, and pic1 is the same image URL shown in onResume.
                String userid = AppSession.getValue(ct,"id");
                String path =  AppSession.getValue(ct,"pic1");


                HttpRequest req = new HttpRequest(ct);
                JSONObject MainObj = new JSONObject();
                JSONObject registerObj = new JSONObject();

                registerObj.put("userid", userid);
                registerObj.put("pic1", path);

                MainObj.put("pic1data", registerObj);
                MainObj.put("auth_key", "YOUR_AUTH_KEY");

               messages = req.UpdatePic1(MainObj.toString());



            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            CommonFunction.cancelProgressDialog();
            try {
                CommonFunction.cancelProgressDialog();



                boolean isJSON = (new JSONTokener(messages).nextValue() instanceof JSONObject);
                if (isJSON) {
                    JSONObject jsonResponse = new JSONObject(messages);
                    String status="";
                    if (jsonResponse.has("status")) {

                        status = jsonResponse.getString("status");
                    }
                    // Only a status of success moves on to the home screen; anything else shows
                    // the server's message.
                    if (status != null && status.equalsIgnoreCase("success")) {


                        Intent intent = new Intent(InstaPopupActivity.this, MainActivity.class);
                        startActivity(intent);
                        finishAffinity();

                    }else{

                        String  message="";
                        if (jsonResponse.has("message")) {
                            message = jsonResponse.getString("message");

                        }
                        Toast.makeText(ct,message,Toast.LENGTH_LONG).show();
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ct, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }

        }

    }
}
