/*
 * Signs a user up through Facebook login and sends them to the main screen once the backend
 * accepts the account. onCreate starts a read-permission login, and the login callback fetches the
 * Graph profile, stores the name, email, id and picture in AppSession, derives the age from the
 * birthday, then starts SignupAsync. While the screen is resumed, a Google API client tracks
 * location and reverse-geocodes it into the latitude, longitude, city and state fields that
 * SignupAsync later sends. SignupAsync registers the user, saves the session, keeps a local copy
 * of the profile picture and chains into one of the two upload tasks. Each upload task opens
 * MainActivity on success and clears the task stack.
 */
package com.lorvozo.FacebookLogin;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own Google API connection and location listener, so the location callbacks below
 * write straight into the fields that the signup request reads.
 */
public class FacebookLoginActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
{

    /**
     * Receives the Facebook login activity's result through onActivityResult; onCreate creates it
     * before logInWithReadPermissions runs.
     */
    CallbackManager callbackManager = null;
    AccessTokenTracker accessTokenTracker;
    AccessToken accessToken;

    ProfileTracker profileTracker;

    SharedPreferences.Editor spEdit;
    SharedPreferences spUser;

    /**
     * Profile fields filled by the Graph callback on the main thread and read later by SignupAsync
     * on a worker thread; a Graph field that is missing leaves its starting value in place.
     */
    String email = "";
    String phone = "";
    String first_name = "";
    String last_name = "";
    String full_name = "";
    String account_id = "";
    /**
     * Activity context captured when the instance is created and used by the inner tasks for
     * AppSession access and toasts.
     */
    Context ct = this;

    // GPS global
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Location mLastLocation;
    // default  address for US
    private double latitude = 33.7490;
    private double longitude = -84.3880;

    /**
     * Replaced by whatever the geocoder returns for locality and admin area, including null, and
     * then saved and sent as they are.
     */
    String city_name = "Atlanta";
    String state_name = "Georgia";

    /**
     * image_uri holds the Facebook profile picture address, and local_uri points at the JPEG copy
     * written by saveImageToInternalStorage; whether local_uri is set decides which upload task
     * runs.
     */
    Uri image_uri,local_uri;
    String selectedImagePath= "";
    /**
     * Fallbacks used when the Graph response lacks gender or birthday; date_of_birth starts in the
     * yyyy-MM-dd form the backend receives, and age is sent as a string.
     */
    String gender = "Male";
    String date_of_birth = "2000-01-01";
    String age ="18";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_facebook_login);
        // The Facebook SDK is initialized before any login or Graph call made further down in this
        // method.
        FacebookSdk.sdkInitialize(getApplicationContext());
        spUser = getSharedPreferences("SP_USER", MODE_PRIVATE);
        CommonFunction.ChangeStatusColor(this);
        LoginButton button = new LoginButton(this);
        // One CallbackManager is shared by the login button and LoginManager; onActivityResult
        // feeds it the login result.
        callbackManager = CallbackManager.Factory.create();
        button.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

        // Profile changes are ignored; the tracker is stopped in onDestroy.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };
        // A successful login triggers a Graph me request whose callback collects the profile and
        // starts signup. Cancel and error do nothing, so the user stays on this screen with no
        // message.
        LoginManager.getInstance().registerCallback(
                callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (loginResult != null) {
                            try {
                                // The request uses the fresh token from the login result, and its
                                // callback runs only after executeAsync below returns a response.
                                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                        new GraphRequest.GraphJSONObjectCallback() {
                                            @Override
                                            public void onCompleted(JSONObject Objectuser, GraphResponse response) {
                                                Log.v("SignUpPassword", response.toString());

                                                // Each field is read only when present, so absent
                                                // ones keep their current values, such as the Male
                                                // gender and the 2000-01-01 birth date.
                                                try {
                                                    if (Objectuser.has("email")) {
                                                        email = Objectuser.getString("email");

                                                    }
                                                    if (Objectuser.has("phone")) {
                                                        phone = Objectuser.getString("phone");

                                                    }
                                                    if (Objectuser.has("first_name")) {
                                                        first_name = Objectuser.getString("first_name");

                                                    }
                                                    if (Objectuser.has("name")) {
                                                        full_name = Objectuser.getString("name");

                                                    }
                                                    if (Objectuser.has("gender")) {
                                                        gender= Objectuser.getString("gender");

                                                    }
                                                    if (Objectuser.has("birthday")) {
                                                        date_of_birth = Objectuser.getString("birthday");

                                                    }

                                                    if (Objectuser.has("last_name")) {
                                                        last_name = Objectuser.getString("last_name");

                                                    }
                                                    // Splits on single spaces and keeps the first and
                                                    // last words, so Ana Maria Silva gives first Ana,
                                                    // last Silva, and full_name becomes Ana Silva.
                                                    // Without a space, first_name and last_name keep
                                                    // their earlier values and full_name is built from
                                                    // those.
                                                    if(full_name!= null && full_name.contains(" ")){
                                                        String []names = full_name.split(" ");
                                                        first_name = names[0];
                                                        last_name = names[names.length - 1];

                                                        AppSession.save(ct, "first_name", names[0]);
                                                        AppSession.save(ct, "last_name", last_name);
                                                    }
                                                    full_name = first_name + " " + last_name;


                                                    // The Graph id is saved as facebook_id, sent as
                                                    // social_id and used by SignupAsync to build the
                                                    // picture download URL.
                                                    if (Objectuser.has("id")) {
                                                        account_id = Objectuser.getString("id");
                                                    }

                                                    // Reads the SDK's cached current profile; when it is
                                                    // null the picture URI stays unset and
                                                    // Upload_profile_pic later sends no pic1 value.
                                                    Profile profile = Profile.getCurrentProfile();
                                                    if (profile != null) {
                                                        profile.getId();
                                                        String link = profile.getLinkUri().toString();
                                                        Log.i("Link", link);
                                                    }
                                                    if (Profile.getCurrentProfile() != null) {
                                                        // Asks for a 400 by 520 picture, the same size
                                                        // SignupAsync downloads.
                                                        image_uri = Profile.getCurrentProfile().getProfilePictureUri(400,520);

                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                                // Runs even if the parsing above failed part way,
                                                // saving whatever was collected by then.
                                                try {

                                                    if(image_uri!= null){
                                                        AppSession.save(ct, "pic1", ""+image_uri);
                                                    }
                                                    if (full_name != null) {
                                                        AppSession.save(ct, "user_name", full_name);
                                                    }

                                                    // Email and id are saved unconditionally, so their
                                                    // starting values are stored when the Graph response
                                                    // lacked them.
                                                    AppSession.save(ct, "email", email);
                                                    AppSession.save(ct, "facebook_id", account_id);

                                                    // signout from facebook login
                                                    LoginManager.getInstance().logOut();

                                                    // birthday arrives as MM/dd/yyyy; convert to yyyy-MM-dd and derive the age
                                                    if(date_of_birth!= null){
                                                        Calendar mcurrentDate=Calendar.getInstance();
                                                        int CurrentYear =mcurrentDate.get(Calendar.YEAR);
                                                        int mCurrentMonth=mcurrentDate.get(Calendar.MONTH)+1;
                                                        int mCurrentDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                                                        // Expects exactly three slash-separated parts; the
                                                        // 2000-01-01 fallback has no slash, so date_array[2]
                                                        // throws, the catch swallows it, and dob and age
                                                        // keep their starting values while the saves and
                                                        // logout above have already happened.
                                                        String [] date_array = date_of_birth.split("/");
                                                        int years_diff = CurrentYear-Integer.parseInt(date_array[2]);
                                                        int birth_month = Integer.parseInt(date_array[0]);
                                                        int birth_day = Integer.parseInt(date_array[1]);


                                                        // Subtracts a year when this year's birthday has not
                                                        // come yet: a year difference of 34 with current
                                                        // month 3 and birth month 5 gives age 33, and the
                                                        // same month with birth day 20 after current day 10
                                                        // does the same.
                                                        if(mCurrentMonth < birth_month
                                                                || (mCurrentMonth == birth_month && birth_day > mCurrentDay)){
                                                            years_diff =  years_diff - 1;
                                                        }
                                                        date_of_birth = "";
                                                        // The month and day parts are reused exactly as
                                                        // received, with no zero padding added.
                                                        date_of_birth = date_array[2] + "-" +date_array[0]+"-" +date_array[1];
                                                        age = ""+years_diff;
                                                    }


                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }

                                                // proceed for signup
                                                SignupAsync utask = new SignupAsync();
                                                // Signup starts whether or not the parsing steps
                                                // succeeded, using whatever the fields hold; the
                                                // thread pool executor lets it run in parallel with
                                                // other AsyncTasks.
                                                utask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                                            }
                                        });

                                // Limits the response to these five fields; first_name, last_name
                                // and phone are not among them, so the names come from splitting
                                // name.
                                Bundle params = new Bundle();
                                params.putString("fields", "id,name,email,gender,birthday");
                                request.setParameters(params);
                                request.executeAsync();
                            }

                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });
        // Launches the Facebook login UI as soon as the screen is created, and its result comes
        // back through onActivityResult to the callback registered above. The user_birthday and
        // user_gender permissions are what let the birthday and gender fields appear in the Graph
        // response.
        LoginManager.getInstance().logInWithReadPermissions
                (this, Arrays.asList("email", "public_profile","user_birthday","user_gender"));

        // Records an analytics event for reaching this screen, with no extra values.
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),"Facebook Login Screen",eventValue);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to the CallbackManager is what makes the LoginManager callback fire; without
        // it signup never starts.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try
        {
            // A new client is built on every resume, pairing with the disconnect in onPause, so
            // location is tracked only while the screen is in front.
            buildGoogleApiClient();
            if (mGoogleApiClient != null)
            {
                mGoogleApiClient.connect();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are removed only while connected, because removeLocationUpdates needs a
        // connected client; the disconnect runs either way.
        if (mGoogleApiClient != null)
        {
            if (mGoogleApiClient.isConnected())
            {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        profileTracker.stopTracking();
        super.onDestroy();
    }

    /**
     * Drops the reference to any previous client and builds a fresh one that uses this activity
     * for connection and failure callbacks and adds the location services API; it does not
     * connect, which onResume does next.
     */
    synchronized void buildGoogleApiClient()
    {
        if (mGoogleApiClient != null)
        {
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
        try
        {
            // Requests high-accuracy fixes every 30000 ms, delivered to onLocationChanged.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(30000);

                // Without fine location permission nothing is requested, and the default
                // coordinates and place names stay; no permission request is made in this class.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                // The last known fix gives a position at once instead of waiting up to 30 seconds
                // for the first update; it may be null, in which case only onLocationChanged fills
                // the fields.
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (mLastLocation != null) {
                    longitude = mLastLocation.getLongitude();
                    latitude = mLastLocation.getLatitude();
                    AppSession.save(ct, "lattitude", ""+latitude);
                    AppSession.save(ct, "longitude", ""+longitude);

                    Geocoder gcd = new Geocoder(FacebookLoginActivity.this, Locale.getDefault());
                    // Asks for at most one result; an empty list makes get(0) throw, and the catch
                    // leaves the state and city fields and their session values as they were,
                    // after latitude and longitude were already saved.
                    List<Address> addresses = gcd.getFromLocation(latitude,
                            longitude, 1);
                    String countryName = addresses.get(0).getCountryName();
                    addresses.get(0).getCountryCode();
                    state_name = addresses.get(0).getAdminArea();
                    city_name = addresses.get(0).getLocality();

                    // Country is saved in upper case and only when non-empty, matching the UNITED
                    // STATES fallback SignupAsync uses when no country is stored.
                    if (countryName != null && !countryName.equalsIgnoreCase(""))
                    {
                        countryName = countryName.toUpperCase();
                        AppSession.save(ct, "country", countryName);
                    }
                    AppSession.save(ct, "state", state_name);
                    AppSession.save(ct, "city", city_name);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Repeats the onConnected lookup for every new fix, so the fields SignupAsync reads hold
        // the most recent position and place names.
        if (location != null) {
            try {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                AppSession.save(ct, "lattitude", ""+latitude);
                AppSession.save(ct, "longitude", ""+longitude);

                Geocoder gcd = new Geocoder(FacebookLoginActivity.this, Locale.getDefault());
                List<Address> addresses = gcd.getFromLocation(latitude,
                        longitude, 1);
                String countryName = addresses.get(0).getCountryName();
                addresses.get(0).getCountryCode();
                state_name = addresses.get(0).getAdminArea();
                city_name = addresses.get(0).getLocality();

                if (countryName != null && !countryName.equalsIgnoreCase(""))
                {
                    countryName = countryName.toUpperCase();
                    AppSession.save(ct, "country", countryName);
                }
                AppSession.save(ct, "state", state_name);
                AppSession.save(ct, "city", city_name);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Uploads the JPEG copy at local_uri for the stored user id, passing the string 1 along with
     * it; on success it stores the returned image_url as pic1 and opens MainActivity.
     */
    private class Upload_Localprofile_pic extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String messages = "";

        @Override
        protected void onPreExecute() {
            CommonFunction.showProgressDialog(ct, "Uploading...");
            super.onPreExecute();
        }
        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                String id = AppSession.getValue(ct, "id");
                HttpRequest req = new HttpRequest(ct);
                // local_uri comes from Uri.parse of an absolute path, so getPath returns that file
                // path.
                messages = req.Upload_pic(id, "1", local_uri.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is always null; the response reaches onPostExecute through the messages
            // field.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            CommonFunction.cancelProgressDialog();
            try {
                CommonFunction.cancelProgressDialog();
                // Continues only when the response parses as a JSON object; a JSON array or plain
                // value is ignored with no message, while unparsable text lands in the catch and
                // shows the generic toast.
                if (new JSONTokener(messages).nextValue() instanceof JSONObject) {
                    JSONObject jsonObject1 = new JSONObject(messages);
                    String status = jsonObject1.has("status") ? jsonObject1.getString("status") : "";
                    // Only a status of success, in any letter case, moves on; finishAffinity then
                    // closes this activity and those below it in the task, so Back does not return
                    // to login.
                    if (status != null && status.equalsIgnoreCase("success")) {
                        String msg = jsonObject1.has("msg") ? jsonObject1.getString("msg") : "";

                        String image_url = jsonObject1.has("image_url") ? jsonObject1.getString("image_url") : "";

                        // A missing or empty image_url keeps the pic1 saved from the Facebook
                        // profile.
                        if (image_url != null && !image_url.equalsIgnoreCase("")) {
                            AppSession.save(ct, "pic1", image_url);
                        }

                        // move to next screen
                        Intent intent = new Intent(FacebookLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                    else {
                        String msg = jsonObject1.has("message") ? jsonObject1.getString("message") : "";
                        Toast.makeText(ct, msg, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(ct, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Used when no local copy exists: sends the Facebook picture URI string as pic1 for the stored
     * user id instead of uploading a file.
     */
    private class Upload_profile_pic extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String messages = "";

        @Override
        protected void onPreExecute() {
            CommonFunction.showProgressDialog(ct, "Uploading...");
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                String id = AppSession.getValue(ct, "id");

                HttpRequest req = new HttpRequest(ct);
                JSONObject jsonObject = new JSONObject();
                JSONObject auth_object = new JSONObject();
                jsonObject.put("userid", id);
                // When image_uri is null, JSONObject.put with a null value leaves pic1 out of the
                // object entirely.
                jsonObject.put("pic1", image_uri == null ? null : image_uri.toString());
                auth_object.put("pic1data", jsonObject);

                // The data is wrapped under pic1data next to auth_key, the same envelope shape as
                // the signup request.
                auth_object.put("auth_key", "YOUR_AUTH_KEY");
                messages = req.UpdatePic1(auth_object.toString());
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
                // Same response handling as Upload_Localprofile_pic, except that nothing is saved
                // on success.
                if (new JSONTokener(messages).nextValue() instanceof JSONObject) {

                    JSONObject jsonObject1 = new JSONObject(messages);
                    String status = jsonObject1.has("status") ? jsonObject1.getString("status") : "";
                    if (status != null && status.equalsIgnoreCase("success")) {

                        // move to next screen
                        Intent intent = new Intent(FacebookLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                    else {
                        String msg = jsonObject1.has("message") ? jsonObject1.getString("message") : "";
                        Toast.makeText(ct, msg, Toast.LENGTH_LONG).show();
                    }

                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(ct, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Registers the Facebook user with the backend and downloads the profile picture on the same
     * worker thread, then saves the session and picks the upload task on the main thread.
     */
    private class SignupAsync extends AsyncTask<String, String, Bitmap>
    {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response= "";
        /**
         * A random password generated per signup and kept here so onPostExecute can store the same
         * value in the session.
         */
        String password = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(FacebookLoginActivity.this, "Sign Up...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest req = new HttpRequest(ct);
                JSONObject jsonObject = new JSONObject();
                JSONObject auth_object = new JSONObject();

                // Uses the country saved by the location callbacks, falling back to UNITED STATES
                // when none has been stored.
                String country_name = AppSession.getValue(ct,"country");
                if(country_name == null || country_name.equalsIgnoreCase("")){
                    country_name = "UNITED STATES";
                }

                // Graph gender values such as male or female are capitalized; any other value is
                // sent unchanged.
                if(gender.equalsIgnoreCase("male")){
                    gender="Male";
                }
                else if(gender.equalsIgnoreCase("female")){
                    gender="Female";
                }

                // Shortens full_name to its first word, so Ana Silva becomes Ana; this is what
                // goes out as display_name and what onPostExecute saves as user_name.
                if(full_name.contains(" ")){
                    String [] name_array = full_name.split(" ");
                    full_name = name_array[0];
                }


                String country_code = AppSession.getValue(ct,"country_code");

                // 130 random bits written in base 32 give at most 26 characters, since each
                // base-32 digit carries 5 bits; leading zero bits make it shorter.
                password = new BigInteger(130, new SecureRandom()).toString(32);

                jsonObject.put("email", email);
                jsonObject.put("password", password);
                jsonObject.put("display_name", full_name);
                // Coordinates are sent as strings and are still the defaults if no fix arrived
                // before the Graph callback started signup.
                jsonObject.put("latitude", ""+latitude);
                jsonObject.put("longitude", ""+longitude);
                jsonObject.put("signup_addr", city_name+" "+state_name);
                jsonObject.put("country", country_name);
                jsonObject.put("gender", gender);
                jsonObject.put("dob", date_of_birth);
                jsonObject.put("phone", "");
                jsonObject.put("country_code", country_code);
                jsonObject.put("social_id", account_id);
                jsonObject.put("social_type", "facebook");
                jsonObject.put("country_code", country_code);
                jsonObject.put("age", age);
                jsonObject.put("term_of_email", true);

                auth_object.put("signup", jsonObject);
                auth_object.put("auth_key", "YOUR_AUTH_KEY");
                // A blocking network call whose raw text is parsed later in onPostExecute.
                response = req.userSocialRegistration(auth_object.toString());

                // The picture download has its own try, so a failed download leaves bitmap null
                // without losing the signup response.
                try
                {
                    // Requests the picture at the same 400 by 520 size as the profile URI.
                    String url = "https://graph.facebook.com/"+account_id+"/picture?width=400&height=520";

                    bitmap = BitmapFactory
                            .decodeStream(new URL(url).openConnection().getInputStream());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // The copy is written on the main thread before the response is checked, so it is
                // saved even when signup is rejected.
                if(bitmap!= null){
                    local_uri = saveImageToInternalStorage(ct, bitmap);
                }

                CommonFunction.cancelProgressDialog();

                // Both success and true count as success here, while the upload tasks accept only
                // success.
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                    if (status != null && (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("true"))) {
                        String msg = jsonObject.has("message") ? jsonObject.getString("message") : "";

                        // When userdata is absent the array is null, the loop's length call
                        // throws, and the flow ends in the catch with the generic toast.
                        JSONArray array_userdata = jsonObject.has("userdata") ? jsonObject.getJSONArray("userdata") : null;
                        JSONObject json_userdata;

                        String id = "";
                        // Each element is parsed from its string form, and for every element the
                        // session is saved and an upload task is started; an element without
                        // userid saves the id left over from before.
                        for (int i = 0; i < array_userdata.length(); i++) {
                            json_userdata = new JSONObject(array_userdata.getString(i));

                            if (json_userdata.has("userid")) {
                                id = json_userdata.getString("userid");
                            }
                            AppSession.save(ct, "id", id);
                            AppSession.save(ct, "password", password);
                            AppSession.save(ct, "user_name", full_name);
                            AppSession.save(ct, "lattitude", ""+latitude);
                            AppSession.save(ct, "longitude", ""+longitude);
                            AppSession.save(ct, "address", city_name+" "+state_name);
                            AppSession.save(ct, "gender", gender);
                            AppSession.save(ct, "dob", date_of_birth);
                            AppSession.save(ct, "user_age", age);

                            // A non-empty local URI means the download and save produced a file,
                            // so the file is uploaded; otherwise Upload_profile_pic sends the
                            // Facebook picture URI.
                            if (local_uri != null && !local_uri.toString().equalsIgnoreCase("")) {
                                Upload_Localprofile_pic task = new Upload_Localprofile_pic();
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            else {
                                Upload_profile_pic task = new Upload_profile_pic();
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                    else {
                        String msg = jsonObject.has("message") ? jsonObject.getString("message") : "";
                        Toast.makeText(ct, msg, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(ct, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes the bitmap as a quality 100 JPEG into the app-private Images directory and returns a
     * Uri built from the bare absolute path, with no file scheme.
     */
    public static Uri saveImageToInternalStorage(Context context, Bitmap bitmapImage) {
        // The name has minute resolution, so two saves within the same minute use the same name
        // and the second overwrites the first.
        String fileName= "lorvozo_"+new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date())+".jpg";
        ContextWrapper cw = new ContextWrapper(context);
        // getDir creates the directory when it does not exist, and MODE_PRIVATE keeps it inside
        // app storage.
        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
        File mypath=new File(directory,fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress or flush throws.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returned after the write attempt whatever its outcome; parsing the plain path keeps
        // getPath equal to it, which Upload_Localprofile_pic relies on.
        return Uri.parse(mypath.getAbsolutePath());
    }
}
