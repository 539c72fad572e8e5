/*
 * Shows another user's profile and lets the viewer block or unblock that user. onCreateView reads
 * the viewed user's id from AppSession and starts GetUserDetail. GetUserDetail fetches the
 * details, and geocodes the user's coordinates, off the UI thread. Its onPostExecute fills the
 * text views, the distance and place label, the online status, the summary card, the block icon,
 * the picture strip and the zoom pager, and then always starts ViewProfileAsync. The block button
 * and the tasks share userInfo, curr_user_id and category_slider_image, so block actions depend on
 * a completed load.
 */
package com.lorvozo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.bumptech.glide.Glide;
import com.lorvozo.Adapter.ProfileImageAdapter;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.Interface.ProfilePicClickListner;
import com.lorvozo.Models.UserInfo;
import com.lorvozo.Models.UserResponse;
import com.lorvozo.MyProfile.MyProfilePicsAdapter;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.TimeUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The picture strip's adapter gets this fragment as its ProfilePicClickListner, so a tap on a
 * thumbnail comes back to onPicClick.
 */
public class ViewProfileFragment extends Fragment implements ProfilePicClickListner {
    /**
     * Whatever the constructor stores here is replaced in onCreate by the host activity, and every
     * dialog, request and Glide call uses that value.
     */
    Context ct = null;
    /**
     * The viewed user's id, set in onCreateView. Every request task sends it as the other user,
     * next to the session "id" of the viewer.
     */
    String curr_user_id = "";
    /**
     * Stays null until GetUserDetail succeeds. Its block flag counts as blocked when it is above
     * 0, and this class writes 10 for blocked and 0 for unblocked.
     */
    UserInfo userInfo = null;
    TextView distance_tv;
    TextView user_status = null, user_name = null, about_me = null, married_status = null, looking_for = null, do_you_drink = null, do_you_have_child = null, four_twenty_freindly = null, profession = null, musci_artist = null;
    ImageView online_icon = null, verified_budge = null, block = null, user_image = null;
    LinearLayout user_location;
    ImageView cancel_imag;
    /**
     * Picture URLs of the viewed user. The list starts empty and GetUserDetail replaces it. The
     * strip and the zoom pager are built on the same list, so a strip position is also a pager
     * position.
     */
    List<String> category_slider_image = new ArrayList<>();
    ProfileImageAdapter profileImageAdapter = null;
    ViewPager zoomImagePager = null;
    RecyclerView profilePicRecyclerView;
    /**
     * The overlay that holds the zoom pager. Tapping the main image shows it and cancel_imag hides
     * it.
     */
    RelativeLayout image_layout;

    /**
     * The context passed here is kept only until onCreate, which replaces it with getActivity().
     */
    public ViewProfileFragment(Context ct) {
        this.ct = ct;
    }

    // The system recreates the fragment through this one (after a rotation or a process restore),
    // and onCreate then takes the activity it is attached to as the context.
    public ViewProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is the activity this fragment is attached to. Using it means both
        // constructors end up with a usable context.
        ct = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_profile, container, false);
        // The views are looked up once here. The async tasks later write to these fields on the UI
        // thread.
        distance_tv = view.findViewById(R.id.distance);
        online_icon = view.findViewById(R.id.online_icon);
        cancel_imag = view.findViewById(R.id.cancel_imag);
        user_image = view.findViewById(R.id.user_image);
        verified_budge = view.findViewById(R.id.verified_budge);
        block = view.findViewById(R.id.block);
        user_status = view.findViewById(R.id.user_status);
        user_name = view.findViewById(R.id.user_name);
        married_status = view.findViewById(R.id.married_status);
        about_me = view.findViewById(R.id.about_me);
        looking_for = view.findViewById(R.id.looking_for);
        do_you_drink = view.findViewById(R.id.do_you_drink);
        four_twenty_freindly = view.findViewById(R.id.four_twenty_freindly);
        do_you_have_child = view.findViewById(R.id.do_you_have_child);
        musci_artist = view.findViewById(R.id.musci_artist);
        profession = view.findViewById(R.id.profession);
        image_layout = view.findViewById(R.id.image_layout);
        user_location = view.findViewById(R.id.user_location);
        // The viewed user's id comes from the session key "favourite_user_id", not from fragment
        // arguments, so the caller must store it before this view is created.
        curr_user_id = AppSession.getValue(ct, "favourite_user_id");
        profilePicRecyclerView = view.findViewById(R.id.profilePicRecyclerView);
        zoomImagePager = view.findViewById(R.id.zoomImagePager);
        // onPostExecute of this task runs on the UI thread only after onCreateView has returned,
        // so the listeners set below already exist when data arrives.
        new GetUserDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        user_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the full-size pager over the profile.
                image_layout.setVisibility(View.VISIBLE);
            }
        });

        cancel_imag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // GONE, not INVISIBLE, so the hidden overlay takes no space and receives no
                // touches.
                image_layout.setVisibility(View.GONE);
            }
        });
        // One button both blocks and unblocks, and the choice follows userInfo's flag at the time
        // of the tap.
        block.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Before the details have loaded, userInfo is null. This call then throws and
                    // the outer catch swallows it, so the tap shows no dialog.
                    if (userInfo.getIs_user_block() > 0) {
                        try {
                            AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ct);
                            builder.setIcon(R.drawable.ic_launcher);
                            builder.setTitle("Lorvozo");
                            builder.setMessage("Do you want to unblock this profile?");
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is closed before the request starts, so it does
                                    // not stay on screen under the progress dialog.
                                    dialog.cancel();
                                    try {
                                        // The icon and the flag switch to unblocked right here,
                                        // before the server answers. UnBlockUser only reports the
                                        // server's message and changes neither.
                                        new UnBlockUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        block.setImageResource(R.drawable.unblock);
                                        userInfo.setIs_user_block(0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            // With this off, a touch outside the dialog does not dismiss it, so
                            // the user has to choose Yes or No.
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ct);
                            builder.setIcon(R.drawable.ic_launcher);
                            builder.setTitle("Lorvozo");
                            builder.setMessage("Do you want to block this profile?");
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    try {
                                        // The flag is set to blocked before the request goes out.
                                        // BlockUser.onPostExecute resets it and sets it again only
                                        // on success.
                                        userInfo.setIs_user_block(10);
                                        new BlockUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return view;
    }


    /**
     * A new adapter is built on whatever category_slider_image holds at call time, so this must
     * run after the picture list is loaded.
     */
    private void setZoomImageView() {
        profileImageAdapter = new ProfileImageAdapter(ct, category_slider_image);
        zoomImagePager.setAdapter(profileImageAdapter);
        // true draws the pages in reverse order while ZoomOutSlideTransformer scales and fades
        // them during swipes.
        zoomImagePager.setPageTransformer(true, new ZoomOutSlideTransformer());
        zoomImagePager.setCurrentItem(0);
    }

    @Override
    public void onPicClick(String url, int position) {
        try {
            // Exceptions are caught, for example a tap after the fragment has lost its context, so
            // a thumbnail tap cannot crash the screen.
            Glide.with(ct).load(url).into(user_image);
            zoomImagePager.setCurrentItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the unblock request for the viewed profile and toasts the server's message. The UI was
     * already switched to unblocked by the dialog handler.
     */
    private class UnBlockUser extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The same CommonFunction helper opens and closes the progress dialog in every task,
            // and onPostExecute cancels it.
            CommonFunction.showProgressDialog(ct, "Processing...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {

            try {
                HttpRequest httpRequest = new HttpRequest(ct);
                JSONObject objuserdata = new JSONObject();
                JSONObject objmain = new JSONObject();
                // The field curr_user_id is the viewed user and becomes blocked_to. The session
                // "id" is the current user and becomes blocked_by.
                String my_id = AppSession.getValue(ct, "id");
                objuserdata.put("blocked_to_userid", curr_user_id);
                objuserdata.put("blocked_by_userid", my_id);
                objmain.put("blockdata", objuserdata);
                objmain.put("auth_key", "YOUR_AUTH_KEY");
                // The body is {"blockdata":{"blocked_to_userid","blocked_by_userid"},"auth_key"}.
                // If building it or the call throws, response stays as initialised and
                // onPostExecute finds no JSON object to report.
                response = httpRequest.UnblockUser(objmain.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The Bitmap result is always null here. onPostExecute reads the response field
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // Done first, so the progress dialog closes even when the parsing below throws.
                CommonFunction.cancelProgressDialog();
                JSONTokener tokener = new JSONTokener(response);
                // nextValue reads only the top-level value. Non-object replies skip the toast, and
                // malformed text throws into the catch.
                Object finalResult = tokener.nextValue();
                if (finalResult instanceof JSONObject) {
                    JSONObject json = new JSONObject(response);
                    String statusCode = "";
                    String message = "";
                    if (json.has("status")) {
                        statusCode = json.getString("status");
                    }

                    // Both branches toast the server's "message", and an empty string when it is
                    // missing. Success and failure differ only in the status checked.
                    if (statusCode != null && statusCode.equalsIgnoreCase("success")) {
                        if (json.has("message")) {
                            message = json.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    } else {
                        if (json.has("message")) {
                            message = json.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the block request for the viewed profile. The local flag was already set to blocked by
     * the dialog handler; it stands, and the icon turns to blocked, only when the server answers
     * success.
     */
    private class BlockUser extends AsyncTask<String, String, Bitmap> {
        /**
         * As in every task here, pDialog and bitmap are not assigned. The dialog comes from
         * CommonFunction and the result travels in response.
         */
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Processing...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {

            try {
                HttpRequest httpRequest = new HttpRequest(ct);
                JSONObject objuserdata = new JSONObject();
                JSONObject objmain = new JSONObject();
                String my_id = AppSession.getValue(ct, "id");
                objuserdata.put("blocked_to_userid", curr_user_id);
                objuserdata.put("blocked_by_userid", my_id);
                objmain.put("blockdata", objuserdata);
                objmain.put("auth_key", "YOUR_AUTH_KEY");
                // The body has the same shape as the unblock request. Only the HttpRequest method
                // differs.
                response = httpRequest.blockUser(objmain.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The reset happens before the try, so any path but a parsed success, including an
            // exception while parsing, leaves the user marked as not blocked.
            userInfo.setIs_user_block(0);
            try {
                CommonFunction.cancelProgressDialog();
                JSONTokener tokener = new JSONTokener(response);
                Object finalResult = tokener.nextValue();
                if (finalResult instanceof JSONObject) {
                    JSONObject json = new JSONObject(response);
                    String statusCode = "";
                    String message = "";
                    if (json.has("status")) {
                        statusCode = json.getString("status");
                    }

                    if (statusCode != null && statusCode.equalsIgnoreCase("success")) {
                        if (json.has("message")) {
                            message = json.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                        userInfo.setIs_user_block(10);
                        // This is the only place the icon turns to blocked. On failure the icon
                        // keeps the unblocked image it already had.
                        block.setImageResource(R.drawable.blocked);
                    } else {
                        if (json.has("message")) {
                            message = json.getString("message");
                        }
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the viewed user to the viewer's favourites ("cuff") and reports the outcome with fixed
     * texts, not the server's message.
     */
    private class AddtoFavourite extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress text is lowercase, unlike the other tasks.
            CommonFunction.showProgressDialog(ct, "sending cuff...");

        }

        @Override
        protected Bitmap doInBackground(String... sUrl) {
            try {
                HttpRequest httpRequest = new HttpRequest(ct);
                JSONObject objuserdata = new JSONObject();
                JSONObject objmain = new JSONObject();
                String id = AppSession.getValue(ct, "id");
                objuserdata.put("favourite_user_id", curr_user_id);
                objuserdata.put("userid", id);
                objmain.put("data", objuserdata);
                objmain.put("auth_key", "YOUR_AUTH_KEY");
                // The body is {"data":{"favourite_user_id","userid"},"auth_key"}, with the viewed
                // user as favourite_user_id and the session id as userid.
                response = httpRequest.addUserInFavourite(objmain.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The dialog is cancelled outside the try, so it closes even if the reply is not valid
            // JSON.
            super.onPostExecute(result);
            CommonFunction.cancelProgressDialog();
            try {
                JSONTokener tokener = new JSONTokener(response);
                Object finalResult = tokener.nextValue();
                if (finalResult instanceof JSONObject) {
                    JSONObject json = new JSONObject(response);
                    String status = "";
                    if (json.has("status")) {
                        status = json.getString("status");
                    }

                    // Any status other than "success", including a missing one, is reported as
                    // already cuffed.
                    if (status != null && status.equalsIgnoreCase("success")) {
                        Toast.makeText(ct, "You just cuffed User", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(ct, "You already cuffed user", Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the viewed user's details and, in onPostExecute, fills every profile view, then starts
     * ViewProfileAsync.
     */
    private class GetUserDetail extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        String response = "";
        /**
         * Written in doInBackground and read in onPostExecute. It stays null when the reply cannot
         * be parsed or geocoding throws, and the place prefix is then left out.
         */
        List<Address> addresses;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Loading...");

        }

        @Override
        protected Bitmap doInBackground(String... args) {

            try {
                HttpRequest httpRequest = new HttpRequest(ct);
                JSONObject objuserdata = new JSONObject();
                JSONObject objmain = new JSONObject();
                String user_id = AppSession.getValue(ct, "id");

                // userid is the viewer from the session and view_user_id is the profile being
                // shown.
                objuserdata.put("userid", user_id);
                objuserdata.put("view_user_id", curr_user_id);
                objmain.put("data", objuserdata);
                objmain.put("auth_key", "YOUR_AUTH_KEY");
                // response is assigned before the geocoding steps, so a geocoding failure below
                // does not stop onPostExecute from filling the views.
                response = httpRequest.getUserDetails(objmain.toString());
                // The geocoder waits on the network, so the viewed user's place is looked up here,
                // off the UI thread, for onPostExecute.
                Geocoder geocoder;
                geocoder = new Geocoder(ct, Locale.getDefault());
                // The reply is parsed here only for its coordinates. With no userdata entry,
                // get(0) throws, the catch runs and addresses stays null.
                UserInfo viewed = new Gson().fromJson(response, UserResponse.class).getUserdata().get(0);
                // At most one result is requested, and only index 0 is read later.
                addresses = geocoder.getFromLocation(viewed.getLatitude(), viewed.getLongitude(), 1);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            try {
                // Cancelled first, so the dialog closes on every path through this method.
                CommonFunction.cancelProgressDialog();
                if (response != null) {
                    JSONTokener tokener = new JSONTokener(response);
                    Object finalResult = tokener.nextValue();
                    if (finalResult instanceof JSONObject) {
                        JSONObject json = new JSONObject(response);
                        String statusCode = "";
                        if (json.has("status")) {
                            statusCode = json.getString("status");
                        }
                        // The views are filled only when status is "success". Any other status
                        // leaves them as inflated, though ViewProfileAsync still runs.
                        if (statusCode != null && statusCode.equalsIgnoreCase("success")) {

                            Gson gson = new Gson();
                            UserResponse userResponse = gson.fromJson(response, UserResponse.class);
                            List<UserInfo> list = userResponse.getUserdata();
                            // Only the first entry of userdata is shown.
                            userInfo = list.get(0);
                            if (userInfo != null) {
                                try {
                                    String userName = userInfo.getUsername();
                                    try {
                                        // Keeps the first word: "jane doe" becomes "jane".
                                        if (userName.contains(" ")) {
                                            String[] separated = userName.split(" ");
                                            userName = separated[0];
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Upper-cases only the first character and leaves the rest as
                                    // is: "jane" becomes "Jane" and "jANE" becomes "JANE". An
                                    // empty name gives "".
                                    userName = userName.length() > 0 ? String.valueOf(userName.charAt(0)).toUpperCase() + userName.subSequence(1, userName.length()) : "";
                                    user_name.setText(userName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The viewed user's coordinates. They pair with the viewer's
                                // stored ones below to give dist.
                                double latitude = userInfo.getLatitude();
                                double longitude = userInfo.getLongitude();

                                String currLat = AppSession.getValue(ct, "lattitude");
                                String currLon = AppSession.getValue(ct, "longitude");
                                // These session values must parse as doubles. Without them (the
                                // viewer's own location not stored yet) dist stays -1 and the
                                // distance label is left empty; the rest of the profile still fills.
                                int dist = -1;
                                try {
                                    double currlatitude = Double.parseDouble(currLat);
                                    double currlongitude = Double.parseDouble(currLon);

                                    LatLng curruserLatLng = new LatLng(currlatitude, currlongitude);
                                    LatLng vieweduserLatLng = new LatLng(latitude, longitude);

                                    // distanceBetween's Double goes through a String and back to a
                                    // double, then the cast drops the fraction: 2500.7 becomes
                                    // 2500. A null result turns into "null", parseDouble throws
                                    // and dist stays -1.
                                    Double distanceCov = CommonFunction.distanceBetween(vieweduserLatLng, curruserLatLng);
                                    String distance = "" + distanceCov;
                                    dist = (int) Double.parseDouble(distance);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                String city = "";

                                String adminArea = "";
                                try {
                                    // The geocoder ran in doInBackground. If it failed or
                                    // returned no address, city and adminArea stay "" and the
                                    // label has no place prefix.
                                    String address = addresses.get(0).getAddressLine(0);
                                    // The place prefix is built from city and adminArea, the
                                    // address line is not used, and either part may be null, which
                                    // the label code below checks.
                                    city = addresses.get(0).getLocality();
                                    // The admin area is a state or province, not the country.
                                    adminArea = addresses.get(0).getAdminArea();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                try {
                                    String miles = "";
                                    // 1609 is about one mile in meters, so dist is treated as
                                    // meters. dist -1, when the viewer's location is missing,
                                    // matches neither branch and the label is set to "".
                                    if (dist >= 0 && dist < 1609) {
                                        miles = " less than one mile away";

                                        if(city!=null && !city.equalsIgnoreCase("")){
                                            if(adminArea!=null && !adminArea.equalsIgnoreCase("")){
                                                // The under-a-mile text already starts with a space,
                                                // so " -" gives the same "City, Area - less than one
                                                // mile away" shape as the branch below.
                                                miles = city+", "+adminArea+" -"+miles;
                                            }else {
                                                miles = city+" -"+miles;
                                            }

                                        }else {
                                            if(adminArea!=null && !adminArea.equalsIgnoreCase("")){
                                                miles = adminArea+" -"+miles;
                                            }
                                        }
                                    } else if (dist >= 1609) {
                                        // Integer division rounds down: dist 5000 gives 5000 /
                                        // 1609 = 3, so the label reads "3 miles away", or "City,
                                        // Area - 3 miles away" when both place parts are known.
                                        int mile = dist / 1609;
                                        miles = mile + " miles away";
                                        if(city!=null && !city.equalsIgnoreCase("")){
                                            if(adminArea!=null && !adminArea.equalsIgnoreCase("")){
                                                miles = city+", "+adminArea+" - "+miles;
                                            }else {
                                                miles = city+" - "+miles;
                                            }
                                        }else {
                                            if(adminArea!=null && !adminArea.equalsIgnoreCase("")){
                                                miles = adminArea+" - "+miles;
                                            }
                                        }
                                    }
                                    distance_tv.setText(miles);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                try {
                                    // Hidden first, so the online dot shows only when the check
                                    // below finds "right now", and a failed date parse leaves it
                                    // hidden.
                                    online_icon.setVisibility(View.GONE);

                                    String updated_time = userInfo.getUpdated_at();
                                    // updated_at is parsed, moved to local time, and TimeUtil
                                    // turns it into a relative text such as "right now".
                                    Date date = CommonFunction.StringTodate(updated_time);
                                    Date dateoflocaltime = CommonFunction.getLocalTime(date);
                                    String time = TimeUtil.timeCalculate(dateoflocaltime.getTime());

                                    if (time.equalsIgnoreCase("right now")) {
                                        online_icon.setVisibility(View.VISIBLE);
                                        user_status.setText("Online");
                                    } else {
                                        // timeCalculate is called again on the same time. The
                                        // result follows "last seen ".
                                        user_status.setText("last seen " + TimeUtil.timeCalculate(dateoflocaltime.getTime()));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Both getStatus and getHide_my_distance must be non-null before
                                // the hide-distance choice is checked.
                                if (userInfo.getStatus() != null && userInfo.getHide_my_distance() != null) {
                                    if (userInfo.getHide_my_distance().equalsIgnoreCase("yes")) {
                                        user_location.setVisibility(View.GONE);
                                        // INVISIBLE keeps the label's space in the layout, while
                                        // the location row is removed entirely with GONE.
                                        distance_tv.setVisibility(View.INVISIBLE);
                                    }
                                }

                                // The verified badge shows only for "yes", in any case. null and
                                // other values hide it.
                                if (userInfo.getPayment_verify() != null) {
                                    if (userInfo.getPayment_verify().equalsIgnoreCase("yes")) {
                                        verified_budge.setVisibility(View.VISIBLE);
                                    } else {
                                        verified_budge.setVisibility(View.GONE);
                                    }
                                } else {
                                    verified_budge.setVisibility(View.GONE);
                                }

                                if (userInfo.getAbout() != null && !userInfo.getAbout().equalsIgnoreCase("")) {
                                    about_me.setText(userInfo.getAbout());
                                } else {
                                    // An empty about text shows the hint instead.
                                    about_me.setHint("About me");
                                }

                                // The literal string "null" counts as missing, like null and "".
                                if (userInfo.getMerital_status() != null && !userInfo.getMerital_status().equalsIgnoreCase("") && !userInfo.getMerital_status().equalsIgnoreCase("null")) {
                                    String merital_status = userInfo.getMerital_status();
                                    // The first letter is upper-cased and the rest lower-cased:
                                    // "MARRIED" becomes "Married".
                                    String status = merital_status.substring(0, 1).toUpperCase() + merital_status.substring(1).toLowerCase();
                                    married_status.setText(": " + status);
                                } else {
                                    married_status.setText(": NA");
                                }

                                // The summary card joins the age, gender, marital status and
                                // height with ", ". For age 29, "Female", "single" and "5'6" it
                                // reads "29, Female, single, 5'6".
                                String userCard = "";

                                int age = userInfo.getAge();
                                // The age is an int, so it is always appended, even 0, unless
                                // hide_my_age clears it below.
                                userCard = userCard + age;
                                if (userInfo.getHide_my_age() != null) {
                                    if (userInfo.getHide_my_age().equalsIgnoreCase("yes")) {
                                        // When the age is hidden the card starts empty, so the
                                        // gender or a later part becomes its first item with no
                                        // leading comma.
                                        userCard = "";
                                    }
                                }

                                String gender = userInfo.getGender();
                                try {
                                    if (gender != null && !gender.equalsIgnoreCase("") && !gender.equalsIgnoreCase("null")) {
                                        if (userCard.equalsIgnoreCase("")) {
                                            userCard = gender;
                                        } else {
                                            userCard = userCard + ", " + gender;
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                String merital_status = userInfo.getMerital_status();
                                try {
                                    if (merital_status != null && !merital_status.equalsIgnoreCase("") && !merital_status.equalsIgnoreCase("null")) {
                                        userCard = userCard.equalsIgnoreCase("") ? merital_status : userCard + ", " + merital_status;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                String height = userInfo.getHeight();
                                try {
                                    // A height of "0" counts as missing.
                                    if (height != null && !height.equalsIgnoreCase("") && !height.equalsIgnoreCase("0")) {
                                        userCard = userCard.equalsIgnoreCase("") ? height : userCard + ", " + height;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // married_status ends up showing the whole card. This replaces the
                                // ": status" text set above.
                                married_status.setText(userCard);

                                if (userInfo.getLookingfor() != null && !userInfo.getLookingfor().equalsIgnoreCase("") && !userInfo.getLookingfor().equalsIgnoreCase("null")) {
                                    looking_for.setText(userInfo.getLookingfor());
                                } else {
                                    // Missing values show " NA". The leading space matches the " "
                                    // put before real values in the fields that follow.
                                    looking_for.setText(" NA");
                                }

                                if (userInfo.getGender() != null && !userInfo.getGender().equalsIgnoreCase("") && !userInfo.getGender().equalsIgnoreCase("null")) {

                                    String sex = userInfo.getGender();
                                    String sortString = sex.substring(0, 1).toUpperCase() + sex.substring(1).toLowerCase();

                                }

                                if (userInfo.getDo_you_drink() != null && !userInfo.getDo_you_drink().equalsIgnoreCase("") && !userInfo.getDo_you_drink().equalsIgnoreCase("null")) {
                                    do_you_drink.setText(" " + userInfo.getDo_you_drink());
                                } else {
                                    do_you_drink.setText(" NA");
                                }

                                if (userInfo.getDo_you_have_child() != null && !userInfo.getDo_you_have_child().equalsIgnoreCase("") && !userInfo.getDo_you_have_child().equalsIgnoreCase("null")) {
                                    do_you_have_child.setText(" " + userInfo.getDo_you_have_child());
                                } else {
                                    do_you_have_child.setText(" NA");
                                }

                                if (userInfo.getFriendly_420() != null && !userInfo.getFriendly_420().equalsIgnoreCase("") && !userInfo.getFriendly_420().equalsIgnoreCase("null")) {
                                    four_twenty_freindly.setText(" " + userInfo.getFriendly_420());
                                } else {
                                    four_twenty_freindly.setText(" NA");
                                }

                                if (userInfo.getProfession() != null && !userInfo.getProfession().equalsIgnoreCase("") && !userInfo.getProfession().equalsIgnoreCase("null")) {
                                    profession.setText(" " + userInfo.getProfession());
                                } else {
                                    profession.setText(" NA");
                                }

                                if (userInfo.getFav_artist() != null && !userInfo.getFav_artist().equalsIgnoreCase("") && !userInfo.getFav_artist().equalsIgnoreCase("null")) {
                                    musci_artist.setText(" " + userInfo.getFav_artist());
                                } else {
                                    musci_artist.setText(" NA");
                                }


                            }
                            // The icon follows the flag sent by the server, using the same above-0
                            // rule as the block button.
                            try {
                                if (userInfo.getIs_user_block() > 0) {
                                    block.setImageResource(R.drawable.blocked);
                                } else {
                                    block.setImageResource(R.drawable.unblock);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // CommonFunction builds the URL list from userInfo. This replaces the
                            // field that the strip, the pager and onPicClick all read.
                            category_slider_image = CommonFunction.getAllUserPic(userInfo);

                            if (category_slider_image != null & category_slider_image.size() > 0) {
                                // The first picture becomes the main image. The strip and the
                                // pager are then built on the same list, so their indexes match.
                                Glide.with(ct).load(category_slider_image.get(0)).into(user_image);

                                setProfilePics();
                                setZoomImageView();
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This line is outside the try, so the view record is sent after every load, even one
            // that failed or threw.
            new ViewProfileAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sets up the horizontal thumbnail strip. The adapter gets this fragment as its click
     * listener, which leads each tap to onPicClick.
     */
    private void setProfilePics() {
        try {
            MyProfilePicsAdapter myProfilePicsAdapter = new MyProfilePicsAdapter(this, ct, category_slider_image);

            LinearLayoutManager llm = new LinearLayoutManager(ct, LinearLayoutManager.HORIZONTAL, false);
            profilePicRecyclerView.setLayoutManager(llm);
            profilePicRecyclerView.setAdapter(myProfilePicsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tells the server the viewer opened this profile. It shows no progress dialog and has no
     * onPostExecute, so the user never sees its reply.
     */
    private class ViewProfileAsync extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {

            try {
                HttpRequest httpRequest = new HttpRequest(ct);
                JSONObject objuserdata = new JSONObject();
                JSONObject objmain = new JSONObject();
                String id = AppSession.getValue(ct, "id");
                // viewed_user_id is the profile shown and userid is the session id of the viewer.
                objuserdata.put("viewed_user_id", curr_user_id);
                objuserdata.put("userid", id);
                objmain.put("data", objuserdata);
                objmain.put("auth_key", "YOUR_AUTH_KEY");

                response = httpRequest.viewProfile(objmain.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
