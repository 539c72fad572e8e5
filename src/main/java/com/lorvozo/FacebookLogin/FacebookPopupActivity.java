/*
 * Collects a display name, birth date and gender for a Facebook-based sign-up, registers the user,
 * then sends their profile picture URL before opening the home screen. Tapping continue runs
 * check_Validation, which starts SignupAsync; its success path saves the returned user id and form
 * values to AppSession and starts Upload_profile_pic, whose success opens MainActivity. Location
 * comes from a Google API client built and connected on each resume and disconnected on pause, and
 * onConnected overwrites the default coordinates and place names that the sign-up payload reads.
 * The name, gender, age and date_of_birth fields are written by UI callbacks on the main thread
 * and read later by the background tasks.
 */
package com.lorvozo.FacebookLogin;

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

/**
 * The activity is itself the date-set listener, the connection callback and the location listener,
 * so every result lands directly in this instance's fields.
 */
public class FacebookPopupActivity extends Activity implements DatePickerDialog.OnDateSetListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    ImageView back_button = null;
    /**
     * Context used for every AppSession call, toast, dialog and request in this class; it is the
     * activity itself.
     */
    Context ct = this;
    EditText edt_fullname = null;
    /**
     * Read from edt_fullname in check_Validation just before SignupAsync starts; that task sends
     * it as display_name and saves it as user_name.
     */
    String full_name = "";

    TextView dob_textview = null;
    TextView continue_btn = null;

    /**
     * In onDateSet this briefly holds the MM/dd/yyyy display string, then the whole years of age
     * as text, which is what the sign-up sends as age.
     */
    String age = "";
    /**
     * Birth date as yyyy-MM-dd, set only by onDateSet; while it is empty check_Validation refuses
     * to start the sign-up.
     */
    String date_of_birth = "";
    /**
     * Value sent when no radio is tapped; the three radio listeners replace it with Male, Female
     * or couple.
     */
    String gender = "Male";

    ImageView female_gender_radio;
    ImageView male_gender_radio;
    ImageView other_gender_radio;

    CircleImageView profile_pic = null;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Location mLastLocation;

    /**
     * Defaults that go into the sign-up payload unless onConnected or onLocationChanged reads a
     * fix first.
     */
    private double latitude = 33.749;
    private double longitude = -84.388;

    /**
     * Default place names for signup_addr; a successful geocode overwrites both, possibly with
     * null.
     */
    String city_name = "Atlanta";
    String state_name = "Georgia";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_popup);

        CommonFunction.ChangeStatusColor(FacebookPopupActivity.this);

        profile_pic= (CircleImageView)findViewById(R.id.profile_pic);

        back_button = (ImageView) findViewById(R.id.back_button);

        dob_textview = (TextView) findViewById(R.id.dob_textview);
        continue_btn = (TextView) findViewById(R.id.continue_btn);

        edt_fullname = (EditText) findViewById(R.id.edt_fullname);


        // The birth date can only be entered through the picker, whose result comes back through
        // onDateSet.
        dob_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatepicker();
            }
        });

        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_Validation();
            }
        });


        female_gender_radio=(ImageView)findViewById(R.id.female_radio);
        other_gender_radio=(ImageView)findViewById(R.id.trans_radio);
        male_gender_radio=(ImageView)findViewById(R.id.male_radio);


        // Each radio listener repaints all three images so exactly one shows as selected, and sets
        // gender to match it.
        male_gender_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                male_gender_radio.setImageResource(R.drawable.radio_sel);
                female_gender_radio.setImageResource(R.drawable.radio_unselct);
                other_gender_radio.setImageResource(R.drawable.radio_unselct);
                gender="Male";
            }
        });

        female_gender_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                male_gender_radio.setImageResource(R.drawable.radio_unselct);
                other_gender_radio.setImageResource(R.drawable.radio_unselct);
                female_gender_radio.setImageResource(R.drawable.radio_sel);
                gender="Female";
            }
        });

        other_gender_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                male_gender_radio.setImageResource(R.drawable.radio_unselct);
                female_gender_radio.setImageResource(R.drawable.radio_unselct);
                other_gender_radio.setImageResource(R.drawable.radio_sel);
                gender="couple";
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Prefills the name from the session before the user edits it.
        setData();

    }

    /**
     * Checks first that a name is typed and then that a birth date was picked, showing a toast for
     * the first one missing; only when both are present does it hide the keyboard and start the
     * sign-up.
     */
    private void check_Validation() {
        try {
            full_name = edt_fullname.getText().toString();
            if (full_name != null && !full_name.equalsIgnoreCase("")) {
                if (date_of_birth != null && !date_of_birth.equalsIgnoreCase("")) {
                    KeyboardUtil.hideKeyBoard(edt_fullname, ct);
                    // The thread pool executor lets this task run alongside other AsyncTasks
                    // instead of queuing behind them on the default serial executor.
                    new SignupAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(ct, "Please select date of birth", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ct, "please enter your name.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Opens a date picker that starts on today and limits the choice to the age range below; the
     * chosen date reaches onDateSet because this activity is the listener.
     */
    private void showDatepicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(ct,
                this, year, month, dayOfMonth);

        // Users must be between 18 and 65 years old
        Calendar maxDate = Calendar.getInstance();
        // Calendar.set with year, month and day keeps the current time of day, so both bounds fall
        // at this moment on those dates, not at midnight.
        maxDate.set(year - 18, month, dayOfMonth);
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

        Calendar minDate = Calendar.getInstance();
        minDate.set(year - 65, month, dayOfMonth);
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        datePickerDialog.show();

    }

    /**
     * Formats the picked date as MM/dd/yyyy for the label and yyyy-MM-dd for date_of_birth, then
     * derives whole years of age from the display string and saves both to the session.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int birthYear, int birthMonth, int birthDay) {
        // getInstance starts from the current time, so only year, month and day are replaced;
        // birthMonth is 0-based, like Calendar.MONTH.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, birthYear);
        calendar.set(Calendar.MONTH, birthMonth);
        calendar.set(Calendar.DAY_OF_MONTH, birthDay);
        try {

            Calendar.getInstance().setTime(calendar.getTime());
            Calendar.getInstance();
            String dateForDisplay = (String) DateFormat.format("MM/dd/yyyy", calendar.getTime());
            age = dateForDisplay;
            dob_textview.setText(dateForDisplay);
            date_of_birth = (String) DateFormat.format("yyyy-MM-dd", calendar.getTime());
            Calendar date = Calendar.getInstance();
            int year = date.get(Calendar.YEAR);
            // Adding 1 makes the current month 1-based, to compare with the MM part of the display
            // string.
            int month = date.get(Calendar.MONTH)+1;
            int day = date.get(Calendar.DAY_OF_MONTH);
            // Splitting MM/dd/yyyy puts the month at index 0, the day at 1 and the year at 2.
            String[] dateParts =age.split("/");
            // Example: a year difference of 30 with current month 3 and birth month 7 takes the
            // else branch and gives 29; the same month with birth day 20 and today 15 also gives
            // 29; current month 8 keeps 30.
            int resultYear = year - Integer.parseInt(dateParts[2]);
            int resultMonth = Integer.parseInt(dateParts[0]);
            int resultDay = Integer.parseInt(dateParts[1]);
            // Subtract a year if this year's birthday hasn't happened yet
            if(month>resultMonth){

            }
            else if(month==resultMonth) {
                if (resultDay > day) {
                    resultYear=resultYear-1;
                }
            }
            else {
                resultYear=resultYear-1;
            }
            age=""+resultYear;
            // Saved at once, so the session holds the latest pick even if sign-up never runs;
            // SignupAsync saves both again on success.
            AppSession.save(ct, "user_age", age);
            AppSession.save(ct, "dob", date_of_birth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the social registration on a worker thread, then on a success status stores the
     * account in the session and starts the picture upload.
     */
    private class SignupAsync extends AsyncTask<String, String, Bitmap> {

        ProgressDialog pDialog;
        Bitmap bitmap;
        /**
         * Raw server reply, filled in doInBackground and parsed in onPostExecute.
         */
        String response = "";
        /**
         * Kept in a field so onPostExecute saves the same password that was sent.
         */
        String password = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute cancels it, whatever the outcome.
            CommonFunction.showProgressDialog(FacebookPopupActivity.this, "Sign Up...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest req = new HttpRequest(ct);
                JSONObject objList1 = new JSONObject();
                JSONObject objList = new JSONObject();
                // The session's country is filled from the geocoder by onConnected and
                // onLocationChanged in upper case; US is sent when it is absent or empty.
                String country_name=AppSession.getValue(ct,"country");
                if(country_name==null ||country_name.equalsIgnoreCase("")){
                    country_name="US";
                }
                String countrycode=AppSession.getValue(ct,"country_code");
                // A fresh random password is made for each attempt, since the account is tied to
                // the social id rather than a typed password.
                password = generatePassword();
                // Email and phone go out empty; the account is identified by the session's
                // facebook_id with social_type facebook.
                objList.put("email", "");
                objList.put("password", password);
                objList.put("display_name", full_name);
                objList.put("latitude",""+latitude);
                objList.put("longitude",""+longitude);
                // City and state are joined with a space; a null name from the geocoder appears as
                // the text null.
                objList.put("signup_addr",city_name+" "+state_name);
                objList.put("country",country_name);
                objList.put("gender", gender);
                objList.put("dob",date_of_birth);
                objList.put("phone", "");
                objList.put("country_code", countrycode);
                objList.put("social_id", AppSession.getValue(ct,"facebook_id"));
                objList.put("social_type", "facebook");
                objList.put("country_code", countrycode);
                objList.put("age", age);
                objList.put("term_of_email", true);
                // Final body is {"signup":{...},"auth_key":...}.
                objList1.put("signup", objList);
                objList1.put("auth_key", "YOUR_AUTH_KEY");
                // Blocking call on the worker thread; the reply reaches onPostExecute through the
                // response field, not the return value, which is always null.
                response = req.userSocialRegistration(objList1.toString());


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        /**
         * Runs on the main thread after the request, so toasts and starting the next task are
         * allowed here.
         */
        protected void onPostExecute(Bitmap result) {


            try {

                CommonFunction.cancelProgressDialog();


                // A reply that is not a JSON object is dropped without a message. An empty or null
                // one after a failed request makes parsing throw, and the catch below tells the user.
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = "";
                    if (jsonObject.has("status")) {
                        status = jsonObject.getString("status");
                    }

                    // Accepts a status of success or true in any case; a missing status stays
                    // empty and falls to the error branch.
                    if (status != null && (status.equalsIgnoreCase("success")||status.equalsIgnoreCase("true"))) {

                        String message = "";
                        if (jsonObject.has("message")) {
                            message = jsonObject.getString("message");
                        }

                        JSONArray jsonArray = null;
                        if (jsonObject.has("userdata")) {
                            jsonArray = jsonObject.getJSONArray("userdata");
                        }


                        String userid = "";
                        // Each element of userdata is parsed from its string form and overwrites
                        // the saved id, and each one starts its own upload task.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject objData = new JSONObject(jsonArray.getString(i));

                            if (objData.has("userid")) {
                                userid = objData.getString("userid");
                            }

                            // Saves the values that were sent, so later screens read the same id,
                            // password, name, place, gender and age.
                            AppSession.save(ct, "id", userid);
                            AppSession.save(ct, "password", password);
                            AppSession.save(ct,"user_name",full_name);
                            AppSession.save(ct,"lattitude",""+latitude);
                            AppSession.save(ct,"longitude",""+longitude);
                            AppSession.save(ct,"address",city_name+" "+state_name);
                            AppSession.save(ct,"gender",gender);
                            AppSession.save(ct,"dob",date_of_birth);
                            AppSession.save(ct,"user_age",age);

                            // The upload reads id and pic1 from the session, so it has to start
                            // after id is saved above.
                            new Upload_profile_pic().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }
                    } else {
                        String msg = "";
                        if (jsonObject.has("message")) {
                            msg = jsonObject.getString("message");
                        }

                        // Shows the server's message, or an empty toast when the reply has none.
                        Toast.makeText(ct, msg, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(ct, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {


            // After a one-second delay, reads pic1 from the session and, when it is set, has Glide
            // load that URL into the round profile image.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String pic = AppSession.getValue(ct, "pic1");
                    if (pic != null && !pic.equalsIgnoreCase("")) {
                        Glide.with(ct).load(pic).into(profile_pic);
                    }
                }
            }, 1000);


            // A fresh client is built and connected on every resume, and disconnected on pause.
            // The location is read in onConnected.
            buildGoogleApiClient();
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Disconnecting here pairs with the connect in onResume, so each resume works with a new,
        // connected client.
        super.onPause();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Replaces any earlier client with a new one that reports connection and failure to this
     * activity and uses the location services API; it does not connect it.
     */
    synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient = null;
        }

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // High accuracy and a 30-second interval are set on the request object built here.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(30 * 1000);

            // Without the permission the default coordinates and place names stay.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // getLastLocation can return null; then the fields and session stay as they were.
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (mLastLocation != null) {
                    longitude = mLastLocation.getLongitude();
                    latitude = mLastLocation.getLatitude();

                    // Coordinates are saved before geocoding, so they persist even if the lookup
                    // below throws.
                    AppSession.save(ct, "lattitude", latitude + "");
                    AppSession.save(ct, "longitude", longitude + "");


                    Geocoder geocoder;
                    List<Address> addresses;
                    geocoder = new Geocoder(this, Locale.getDefault());

                    // Asks for at most one address; an empty list makes get(0) throw, which the
                    // catch absorbs, leaving the previous city and state.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    String country = addresses.get(0).getCountryName();
                    addresses.get(0).getCountryCode();
                    // Admin area and locality may be null and are stored as given.
                    state_name = addresses.get(0).getAdminArea();
                    city_name = addresses.get(0).getLocality();
                    // Country is saved upper-cased and only when non-empty, for SignupAsync to
                    // read.
                    if (country != null && !country.equalsIgnoreCase("")) {
                        String ctry = country.toUpperCase();
                        AppSession.save(ct, "country", ctry);

                    }

                    AppSession.save(ct, "state", state_name);
                    AppSession.save(ct, "city", city_name);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Runs the same save-then-geocode steps as onConnected for the given fix and ignores a null
     * location.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location != null) {
            try {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                AppSession.save(ct, "lattitude", latitude + "");
                AppSession.save(ct, "longitude", longitude + "");
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                String country = addresses.get(0).getCountryName();
                addresses.get(0).getCountryCode();
                state_name = addresses.get(0).getAdminArea();
                city_name = addresses.get(0).getLocality();
                if (country != null && !country.equalsIgnoreCase("")) {
                    String ctry = country.toUpperCase();
                    AppSession.save(ct, "country", ctry);
                }
                AppSession.save(ct, "state", state_name);
                AppSession.save(ct, "city", city_name);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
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
     * Fills the name box from the session's user_name.
     */
    private void setData() {
        edt_fullname.setText(AppSession.getValue(ct, "user_name"));
    }

    /**
     * Turns 16 SecureRandom bytes into lowercase hex; %02x on a byte prints its unsigned value, so
     * -1 becomes ff and the result is always 32 characters.
     */
    private static String generatePassword() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b));
        }
        return sb.toString();
    }

    /**
     * Sends the saved user id and pic1 URL; on a success status it opens MainActivity and
     * finishAffinity closes this activity and those below it in the task.
     */
    private class Upload_profile_pic extends AsyncTask<String, String, Bitmap> {

        ProgressDialog pDialog;
        Bitmap bitmap;
        String messages="";

        @Override
        protected void onPreExecute() {

            CommonFunction.showProgressDialog(ct, "Uploading...");
            super.onPreExecute();
        }


        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // Both values come from the session: id saved by SignupAsync just before this task
                // starts, pic1 read from whatever is stored under that key.
                String id=AppSession.getValue(ct,"id");
                String url=AppSession.getValue(ct,"pic1");
                HttpRequest req = new HttpRequest(ct);

                JSONObject objList = new JSONObject();
                JSONObject objList1 = new JSONObject();
                objList.put("userid",id);
                objList.put("pic1",url);
                // Body is {"pic1data":{"userid":...,"pic1":...},"auth_key":...}.
                objList1.put("pic1data", objList);
                objList1.put("auth_key", "YOUR_AUTH_KEY");
                messages = req.UpdatePic1(objList1.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        protected void onPostExecute(Bitmap result) {

            CommonFunction.cancelProgressDialog();


            try {

                CommonFunction.cancelProgressDialog();

                if (new JSONTokener(messages).nextValue() instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(messages);

                    String status = "";
                    if (jsonObject.has("status")) {
                        status = jsonObject.getString("status");
                    }
                    // Only success counts here, unlike the sign-up check, which also accepts true.
                    if (status != null && status.equalsIgnoreCase("success")) {

                        Intent it = new Intent(FacebookPopupActivity.this, MainActivity.class);
                        startActivity(it);
                        finishAffinity();
                    }

                    else {
                        String msg = "";
                        if (jsonObject.has("message")) {
                            msg = jsonObject.getString("message");
                        }

                        Toast.makeText(ct, msg, Toast.LENGTH_LONG).show();
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(ct, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
