/*
 * Shows a deck of user profiles that the user swipes through: a right swipe likes a profile, a
 * left swipe unlikes it, and buttons open chat, the full profile or a call for the profile on top.
 * onCreate wires the views, ads and buttons, then starts GetFeaturedAsync. Its onPostExecute calls
 * ShowAllProfile, which merges, filters and binds all_user_list to SwipeDeckAdapter. Swipe
 * callbacks send a favourite or unfavourite request and advance curr_index, which the chat,
 * profile and call actions use as the index of the top profile in all_user_list. For users not
 * marked as paid, right swipes are counted in AppSession; at the daily limit they schedule a
 * renewal alarm and close the screen.
 */
package com.lorvozo.SwipActivity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.lorvozo.AudioVideocall.CallingUserListActivity;
import com.lorvozo.AudioVideocall.InitiateOutgoingCall;
import com.lorvozo.ChatScreen.ChatActivity;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.HomeScreen.ProfileDetailActivity;
import com.lorvozo.LoginRegistration.LoginActivity;
import com.lorvozo.Models.UserInfo;
import com.lorvozo.Models.UserResponse;
import com.lorvozo.R;
import com.lorvozo.RewardedVideo.WachVideoPopup;
import com.lorvozo.Services.AlarmBroadCastReceiver;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.Constants;
import com.daprlabs.aaron.swipedeck.SwipeDeck;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.sinch.android.rtc.MissingPermissionException;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SwipeActivity extends AppCompatActivity implements NativeAdsManager.Listener {

    /**
     * Request code that checkPermissionForVideo passes when it asks for the call permissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;


    /**
     * Nearby users from the fetch response; ShowAllProfile shuffles them and appends them to
     * all_user_list after the featured users.
     */
    List<UserInfo> userInfos = new ArrayList<>();
    /**
     * Backing list of the deck. The adapter is given this same list object, so adapter positions,
     * swipe positions and curr_index all index into it.
     */
    List<UserInfo> all_user_list = new ArrayList<>();

    /**
     * Id of the last nearby user in a successful response, sent as last_userid in the fetch
     * request.
     */
    String last_user_id = "";
    String user_status = "";
    /**
     * Featured users from the fetch response; they are placed ahead of nearby users in the deck.
     */
    private List<UserInfo> featured_list = new ArrayList<>();
    private Context ct = this;

    private static final String TAG = "MainActivity";
    private SwipeDeck cardStack;
    private SwipeDeckAdapter adapter;
    private ArrayList<String> testData;
    private CheckBox dragCheckbox;
    TextView user_name = null;
    TextView logout = null;
    TextView no_profile_foung = null;
    CircleImageView profile_image=null;
    SharedPreferences spUser;
    LinearLayout make_call;
    Handler handler = new Handler();
    AdView mAdView=null;

    ImageView reload=null;
    ImageView back=null;

    private static final int AD_DISPLAY_FREQUENCY = 5;
    private NativeAdsManager mNativeAdsManager;

    CardView chat_option=null;

    RelativeLayout bottom_layout=null;

    /**
     * Number of cards swiped away in either direction. Cards leave from the top in order, so this
     * equals the index in all_user_list of the card now on top.
     */
    int curr_index=0;
    ImageView video_call=null;
    ImageView audio_call=null;

    RelativeLayout upgrate_layout=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe);

        CommonFunction.ChangeStatusColor(SwipeActivity.this);

        this.cardStack = (SwipeDeck) findViewById(R.id.swipe_deck);

        this.dragCheckbox = (CheckBox) findViewById(R.id.checkbox_drag);

        user_name = (TextView) findViewById(R.id.user_name);
        back= (ImageView) findViewById(R.id.back);
        reload = (ImageView) findViewById(R.id.reload);
        chat_option= (CardView) findViewById(R.id.chat_option);
        bottom_layout= (RelativeLayout) findViewById(R.id.bottom_layout);
        upgrate_layout= (RelativeLayout) findViewById(R.id.upgrate_layout);
        logout = (TextView) findViewById(R.id.logout);
        no_profile_foung = (TextView) findViewById(R.id.no_profile_found);

        // SP_USER holds login data; TOKEN, NAME and DP are read from it further down.
        spUser = getSharedPreferences("SP_USER", Context.MODE_PRIVATE);

        make_call= (LinearLayout) findViewById(R.id.make_call);

        video_call= (ImageView) findViewById(R.id.video_call);
        audio_call= (ImageView) findViewById(R.id.audio_call);


        // Asks the Facebook manager for up to 30 native ads; onAdsLoaded and onAdError at the end
        // of the class receive the outcome.
        mNativeAdsManager = new NativeAdsManager(this, "YOUR_FACEBOOK_PLACEMENT_ID",30);
        mNativeAdsManager.loadAds();
        mNativeAdsManager.setListener(this);

        make_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent successIntent = new Intent(ct, CallingUserListActivity.class);
                startActivity(successIntent);
            }
        });
        // Tapping the user name logs the user out.
        user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLogout();
            }
        });

        profile_image= (CircleImageView) findViewById(R.id.profile_image);

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a new instance and finishing this one resets the lists, curr_index and
                // last_user_id to empty and runs a new fetch.
                Intent successIntent = new Intent(ct, SwipeActivity.class);
                startActivity(successIntent);
                finish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID" );
        // Loads the AdMob banner once per screen; the listener below leaves every ad event
        // unhandled.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        audio_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the video permission check. If any permission is missing, it is requested
                // and the call does not start on this tap; a later tap starts it once everything
                // is granted.
                if(checkPermissionForVideo()){
                    initiateAudioCall();
                }
            }
        });
        video_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkPermissionForVideo()){
                    initiateVideoCall();
                }
            }
        });


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        this.cardStack.setCallback(new SwipeDeck.SwipeDeckCallback() {
            @Override
            public void cardSwipedLeft(long position) {

                // Incremented before the request, so chat, profile and call actions target the
                // next card at once.
                curr_index++;
                // A left swipe takes back an earlier like of this user
                new UnFavourite_prof(all_user_list.get((int) position).getUserid()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The last card has gone when the swiped position is the final index; the upgrade
                // layout is then shown. With 5 profiles, swiping position 4 shows it.
                if(position >= all_user_list.size()-1){
                    upgrate_layout.setVisibility(View.VISIBLE);

                }
                Log.i("MainActivity", "card was swiped left, position in adapter: " + position);
            }

            @Override
            public void cardSwipedRight(long position) {
                Log.i("MainActivity", "card was swiped right, position in adapter: " + position);
                curr_index++;

                // The request runs on the shared thread pool, so requests from quick swipes can
                // run in parallel and reach the server in any order.
                Favourite_prof  get_like_prof  = new Favourite_prof(all_user_list.get((int) position).getUserid());
                get_like_prof.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // A free user has max_like_count likes a day; the last one starts the wait until they
                // renew. daily_like_count holds the number of the next like ("1" when renewed).
                String is_paid_user = AppSession.getValue(ct, "is_paid_user");
                // Only an is_paid_user value of "yes", in any case, skips the count; a missing
                // value is treated as a free user.
                if (is_paid_user == null || !is_paid_user.equalsIgnoreCase("yes")) {
                    String like_count = AppSession.getValue(ct, "daily_like_count");
                    // Worked case: a stored "3" gives daily_like_count 3, "4" is saved, and 3 is
                    // then compared with the limit. A missing or empty value starts at 1. A value
                    // that is not a number makes parseInt throw.
                    int daily_like_count = like_count == null || like_count.equalsIgnoreCase("") ? 1 : Integer.parseInt(like_count);
                    AppSession.save(ct, "daily_like_count", (daily_like_count + 1) + "");
                    // The incremented count is saved and the favourite request sent before this
                    // check, so the like that reaches the limit still counts.
                    if (daily_like_count >= Constants.max_like_count) {
                        AppSession.save(ct, "like_date", CommonFunction.getmmddyyyy_date());
                        // Uses request code 0 and the same receiver intent every time, so
                        // AlarmManager replaces any pending renewal alarm instead of adding a
                        // second one; it fires 24 hours from now and can wake the device.
                        PendingIntent renew = PendingIntent.getBroadcast(ct, 0, new Intent(ct, AlarmBroadCastReceiver.class), PendingIntent.FLAG_IMMUTABLE);
                        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 24 * 60 * 60 * 1000L, renew);
                        // The "type" extra tells the popup it was opened because the likes ran
                        // out.
                        startActivity(new Intent(ct, WachVideoPopup.class).putExtra("type", "out_of_like"));
                        finish(); // no more likes until they renew: closing the popup leads back to Home
                    }
                }

                // Same end-of-deck check as a left swipe. It still runs after finish() above,
                // because finish only schedules the close and does not return from this method.
                if(position >= all_user_list.size()-1){
                    upgrate_layout.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public boolean isDragEnabled(long position) {
                // A card can be dragged only while dragCheckbox is checked.
                return dragCheckbox.isChecked();
            }
        });

        this.cardStack.setLeftImage(R.id.left_image);
        this.cardStack.setRightImage(R.id.right_image);

        findViewById(R.id.button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swipes the top card left from code rather than by a drag.
                cardStack.swipeTopCardLeft(500,"left");
            }
        });

        findViewById(R.id.button_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swipes the top card right from code rather than by a drag.
                cardStack.swipeTopCardRight(500,"right");
            }
        });


        chat_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // curr_index counts cards swiped away, so it serves as the list index of the
                    // current profile. Every card of the deck is a profile (no ad slots), so chat
                    // opens at any index. Once every card is gone, curr_index equals the list
                    // size and the tap does nothing.
                    if(curr_index < all_user_list.size()){
                        // The chat partner is passed through AppSession keys rather than Intent
                        // extras, so they stay in storage after the chat screen opens.
                        AppSession.save(ct, "chat_user_id", all_user_list.get(curr_index).getUserid());
                        AppSession.save(ct, "chat_user_name", all_user_list.get(curr_index).getUsername());
                        AppSession.save(ct, "chat_user_image", CommonFunction.getUserPic(all_user_list.get(curr_index)));
                        Intent successIntent = new Intent(ct, ChatActivity.class);
                        startActivity(successIntent);
                    }




                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        CardView view_profile = (CardView) findViewById(R.id.view_profile);

        view_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // This uses the same index rule as chat: the profile opens at any index
                    // until every card is gone.
                    if(curr_index < all_user_list.size()){
                        // The static flag is set before the start so ProfileDetailActivity sees
                        // it; the profile to show goes through the favourite_user_id session key.
                        ProfileDetailActivity.is_from_view_prof=true;
                        AppSession.save(ct, "favourite_user_id", all_user_list.get(curr_index).getUserid());
                        Intent intent = new Intent(ct, ProfileDetailActivity.class);
                        startActivity(intent);
                    }




                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });



        // The fetch starts only after every listener is set. ShowAllProfile runs on the main
        // thread when it completes.
        GetFeaturedAsync getFeaturedAsync = new GetFeaturedAsync();
        getFeaturedAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);



        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        // Reports that the explore screen was opened to AppsFlyer, with no event values.
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),"Explore Screen", eventValue);


    }

    private boolean isLoggedIn() {
        // Logged in means a TOKEN entry exists; onClickLogout removes it.
        String token = spUser.getString("TOKEN",null);
        return token != null;
    }

    /**
     * Greets the stored user by NAME in the logout view and loads the DP address into
     * profile_image with Glide. Without a NAME it only hides user_name; exceptions are printed and
     * ignored.
     */
    private void CheckLogin() {

        try {
            String name = spUser.getString("NAME",null);
            String dp = spUser.getString("DP", null);
            if (name != null) {
                user_name.setVisibility(View.VISIBLE);
                logout.setText("Wellcome "+name);
                if(dp !=null){
                    Glide.with(this).load(dp).into(profile_image);
                }
            }else {
                user_name.setVisibility(View.GONE);
            }



        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Clears all WebView cookies and the login token, blanks the session id, then replaces this
     * screen with LoginActivity.
     */
    public void onClickLogout(){

        try{

            CookieSyncManager.createInstance(getApplicationContext());
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.removeAllCookie();
            // In SharedPreferences, putting a null string removes the key, so isLoggedIn returns
            // false afterwards. commit writes synchronously, so the token is gone before
            // LoginActivity starts. Blanking the session id makes the next start show WelcomeActivity.
            spUser.edit().putString("TOKEN", null).commit();
            AppSession.save(ct, "id", "");
            Intent intent = new Intent(SwipeActivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Starts InitiateOutgoingCall for an audio call to the top profile, adding the picture only
     * when it is non-empty. Once every card is gone, curr_index equals the list size, get throws,
     * and the exception is printed without opening a screen.
     */
    private void initiateAudioCall(){
        try {
            final Intent callScreen = new Intent(SwipeActivity.this, InitiateOutgoingCall.class);
            callScreen.putExtra("CALLING_USER_ID", all_user_list.get(curr_index).getUserid());
            callScreen.putExtra("CALLING_USER_NAME", all_user_list.get(curr_index).getUsername());
            callScreen.putExtra("CALLING_TYPE", "AUDIO_CALL");

            if(CommonFunction.getUserPic(all_user_list.get(curr_index)) !=null && !CommonFunction.getUserPic(all_user_list.get(curr_index)).equalsIgnoreCase("")){
                callScreen.putExtra("CALLING_USER_PROFILE_PIC", CommonFunction.getUserPic(all_user_list.get(curr_index)));
            }

            startActivity(callScreen);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as initiateAudioCall but with VIDEO_CALL as the calling type.
     */
    private void initiateVideoCall(){
        try {
            final Intent callScreen = new Intent(SwipeActivity.this, InitiateOutgoingCall.class);
            callScreen.putExtra("CALLING_USER_ID", all_user_list.get(curr_index).getUserid());
            callScreen.putExtra("CALLING_USER_NAME", all_user_list.get(curr_index).getUsername());
            callScreen.putExtra("CALLING_TYPE", "VIDEO_CALL");

            if(CommonFunction.getUserPic(all_user_list.get(curr_index)) !=null && !CommonFunction.getUserPic(all_user_list.get(curr_index)).equalsIgnoreCase("")){
                callScreen.putExtra("CALLING_USER_PROFILE_PIC", CommonFunction.getUserPic(all_user_list.get(curr_index)));
            }

            startActivity(callScreen);

        }catch (MissingPermissionException e){

            // Requests only the permission named by the exception, with request code 0 rather than
            // REQUEST_ID_MULTIPLE_PERMISSIONS.
            String[] permission = { e.getRequiredPermission() };
            ActivityCompat.requestPermissions(this, permission, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Background request that adds fav_user_id to the logged-in user's favourites; it has no UI
     * and no result handling.
     */
    private class Favourite_prof extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";
        String fav_user_id = "";

        public Favourite_prof(String fav_user_id){
            this.fav_user_id = fav_user_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest httpRequest = new HttpRequest(SwipeActivity.this);

                JSONObject jsonObjectMain = new JSONObject();
                JSONObject jsonObjectData = new JSONObject();

                // Id of the logged-in user, saved under the "id" session key.
                String USER_ID = AppSession.getValue(ct, "id");

                jsonObjectData.put("favourite_user_id",fav_user_id);
                jsonObjectData.put("userid",USER_ID);
                // Request body shape: {"data":{"favourite_user_id":…,"userid":…},"auth_key":…},
                // sent as a string.
                jsonObjectMain.put("data", jsonObjectData);
                jsonObjectMain.put("auth_key", "YOUR_AUTH_KEY");
                response = httpRequest.addUserInFavourite(jsonObjectMain.toString());


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null: the Bitmap result type is not used and nothing runs after the request.
            return null;
        }
    }

    /**
     * Twin of Favourite_prof with the same body shape, posted to addUserInUnFavourite; a left
     * swipe triggers it.
     */
    private class UnFavourite_prof extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";
        String fav_user_id = "";

        public UnFavourite_prof(String fav_user_id){
            this.fav_user_id = fav_user_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest httpRequest = new HttpRequest(SwipeActivity.this);

                JSONObject jsonObjectMain = new JSONObject();
                JSONObject jsonObjectData = new JSONObject();

                String USER_ID = AppSession.getValue(ct, "id");

                jsonObjectData.put("favourite_user_id",fav_user_id);
                jsonObjectData.put("userid",USER_ID);
                jsonObjectMain.put("data", jsonObjectData);
                jsonObjectMain.put("auth_key", "YOUR_AUTH_KEY");
                response = httpRequest.addUserInUnFavourite(jsonObjectMain.toString());


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }



    /**
     * Fetches featured and nearby users for the deck, with a progress dialog open while the
     * request runs.
     */
    private class GetFeaturedAsync extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelled first thing in onPostExecute, so it closes even when parsing
            // fails.
            CommonFunction.showProgressDialog(ct, "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest httpRequest = new HttpRequest(ct);

                JSONObject jsonObjectMain = new JSONObject();
                JSONObject jsonObjectData = new JSONObject();

                // Comma list or other value of already viewed profiles as stored in the session; a
                // missing entry is sent as an empty string.
                String IDS = AppSession.getValue(ct,"viewed_profiles_id");

                if(IDS ==null){
                    IDS ="";
                }
                String is_paid_user = AppSession.getValue(ct,"is_paid_user");
                jsonObjectData.put("userid",AppSession.getValue(ct, "id"));
                jsonObjectData.put("ids",IDS);
                // Android's JSONObject.put drops the key when the value is null, so a missing
                // is_paid_user or location value is left out of the request.
                jsonObjectData.put("is_paid_user",is_paid_user);
                jsonObjectData.put("last_userid",last_user_id);
                jsonObjectData.put("latitude",AppSession.getValue(ct, "explore_lattitude"));
                jsonObjectData.put("longitude",AppSession.getValue(ct, "explore_longitude"));
                jsonObjectMain.put("data", jsonObjectData);
                jsonObjectMain.put("auth_key", "YOUR_AUTH_KEY");
                // response stays "" if anything above throws, and the failure is then handled in
                // onPostExecute.
                response = httpRequest.getFeaturedAroundMeUsers(jsonObjectMain.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap args) {

            try {

                CommonFunction.cancelProgressDialog();
                if(response!=null){
                    // Only a top-level JSON object is parsed. Empty or non-JSON text makes
                    // nextValue throw or return another type, so both lists keep their earlier
                    // values.
                    if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                        JSONObject jObject = new JSONObject(response);
                        String status="";
                        if(jObject.has("status")){
                            status = jObject.getString("status");
                        }

                        // A missing status stays "" and counts as failure.
                        if(status !=null && status.equalsIgnoreCase("success")){

                            Gson gson = new Gson();
                            UserResponse userResponse = gson.fromJson(response, UserResponse.class);

                            // Either getter may return null; ShowAllProfile checks for null before
                            // using the lists.
                            featured_list = userResponse.getFeaturedusers();
                            userInfos = userResponse.getNearbyusers();
                            if(userInfos !=null && userInfos.size()>0){
                                // Uses getId of the last nearby user, not getUserid.
                                last_user_id = userInfos.get(userInfos.size()-1).getId();
                            }

                        }


                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            // Outside the try, so after every fetch, successful or not, either the deck or the
            // no-profile message is shown.
            ShowAllProfile();
        }
    }

    /**
     * Appends to all_user_list without clearing it: shuffled featured users first, then shuffled
     * nearby users. With 2 featured and 3 nearby, positions 0–1 are featured and 2–4 nearby. The
     * user's own profile and invisible profiles are then removed before binding.
     */
    private void ShowAllProfile() {

        if(featured_list!=null && featured_list.size()>0){
            Collections.shuffle(featured_list);
            all_user_list.addAll(featured_list);
        }

        if(userInfos!=null && userInfos.size()>0){
            Collections.shuffle(userInfos);
            all_user_list.addAll(userInfos);
        }

        // remove the logged-in user from the list
        if(all_user_list!=null && all_user_list.size()>0){
            String user_id = AppSession.getValue(ct, "id");
            // Removes only the first entry whose userid matches the session id, ignoring case,
            // then stops.
            for (int i = 0; i < all_user_list.size(); i++) {
                if(all_user_list.get(i).getUserid().equalsIgnoreCase(user_id)){
                    all_user_list.remove(i);
                    break;
                }
            }
        }


        // drop profiles marked as invisible
        if(all_user_list!=null && all_user_list.size()>0){
            String user_id = AppSession.getValue(ct, "id");
            for (int i = 0; i < all_user_list.size(); i++) {
                // After a removal, i-- makes the element that moved into index i get checked too.
                // For [A, B, C] with A and B invisible, A is removed at i=0, i returns to 0 and B
                // is then removed as well.
                if(all_user_list.get(i).getStatus().equalsIgnoreCase("Invisible")){
                    all_user_list.remove(i);
                    i--;
                }
            }
        }



        // From here all_user_list holds only the profiles that will appear as cards.
        if(all_user_list!=null && all_user_list.size()>0){

            no_profile_foung.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.VISIBLE);

            // keep every profile
            List<UserInfo> all_user_list2 = new ArrayList<>();
            // Copies the entries and refills all_user_list with them in the same order, so every
            // filtered profile is kept for binding.
            for (int i = 0; i < all_user_list.size(); i++) {
                all_user_list2.add(all_user_list.get(i));
            }

            all_user_list.clear();
            all_user_list.addAll(all_user_list2);

            // The adapter keeps a reference to all_user_list itself, so its positions match the
            // indexes used by the swipe and button handlers.
            adapter = new SwipeDeckAdapter(all_user_list, this);
            if (cardStack != null) {
                cardStack.setAdapter(adapter);
            }

        }else {
            // With nothing to show, the message appears and the chat, profile and call bar is
            // hidden.
            no_profile_foung.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Binds one card per profile from the test_card2 layout. Its ad containers are always hidden,
     * so every position is a profile card.
     */
    public class SwipeDeckAdapter extends BaseAdapter {

        private static final int POST_TYPE = 0;
        private static final int AD_TYPE = 1;
        private List<UserInfo> data;
        private Context context;

        private com.facebook.ads.AdView rectangleAdView;

        public SwipeDeckAdapter(List<UserInfo> data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Count follows the shared list, so the deck has exactly one card per filtered
            // profile.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position ;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A recycled card view is reused; otherwise a new one is inflated.
                convertView = getLayoutInflater().inflate(R.layout.test_card2, parent, false);
            }

            ImageView verified=(ImageView)convertView.findViewById(R.id.verified);
            ImageView offer_image=(ImageView)convertView.findViewById(R.id.offer_image);
            ImageView feature_img=(ImageView)convertView.findViewById(R.id.feature_img);
            LinearLayout ad_layout=(LinearLayout)convertView.findViewById(R.id.skipadd);
            FrameLayout nativeAdContainer=(FrameLayout)convertView.findViewById(R.id.native_ad_body);
            RelativeLayout rectangleContainer=(RelativeLayout)convertView.findViewById(R.id.rectangleContainer);

            try {

                // All ad containers are reset to hidden on each bind, so a reused card shows only
                // the profile.
                rectangleContainer.setVisibility(View.GONE);

                ad_layout.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.GONE);
                offer_image.setVisibility(View.VISIBLE);


                // Reads all_user_list rather than data; both refer to the same list.
                if(CommonFunction.getUserPic(all_user_list.get(position)) !=null && !CommonFunction.getUserPic(all_user_list.get(position)).equalsIgnoreCase("")){
                    Picasso.with(context).load(CommonFunction.getUserPic(all_user_list.get(position))).placeholder(R.drawable.defualt_profile).into(offer_image);
                }else {
                    // With no picture, a round background is set behind the image view instead of
                    // loading an image.
                    offer_image.setBackgroundResource(R.drawable.round_dot4);
                }

                try {

                    // Each badge shows only when its field is "yes" in any case; null or any other
                    // value hides it.
                    if(all_user_list.get(position).getIsFeatured() !=null && all_user_list.get(position).getIsFeatured().equalsIgnoreCase("yes")){
                        feature_img.setVisibility(View.VISIBLE);
                    }else {
                        feature_img.setVisibility(View.GONE);
                    }

                    if(all_user_list.get(position).getPayment_verify() !=null && all_user_list.get(position).getPayment_verify().equalsIgnoreCase("yes")){
                        verified.setVisibility(View.VISIBLE);
                    }else {
                        verified.setVisibility(View.GONE);
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }

                try {

                    TextView dataText=(TextView)convertView.findViewById(R.id.sample_text);
                    String hide_my_age =all_user_list.get(position).getHide_my_age();

                    // Name formatting keeps the first space-separated word and uppercases only its
                    // first letter. For "mary jane" aged 24, the card shows "Mary" when age is
                    // hidden and "Mary, 24" otherwise. A leading space gives an empty first word,
                    // so just ", 24" or an empty text is shown. A null name throws inside this
                    // try.
                    if(hide_my_age !=null && hide_my_age.equalsIgnoreCase("yes")){
                        String name = all_user_list.get(position).getDisplay_name();
                        if(name.contains(" ")){
                            String[] separated = name.split(" ");
                            name = separated[0];
                        }
                        if(name.length()>0){
                            String first_char = String.valueOf(name.charAt(0)).toUpperCase();
                            String other_char = (String) name.subSequence(1,name.length());
                            name = first_char+other_char;
                        }
                        dataText.setText(name);
                    }else {
                        String name = all_user_list.get(position).getDisplay_name();
                        if(name.contains(" ")){
                            String[] separated = name.split(" ");

                            name = separated[0];
                        }
                        if(name.length()>0){
                            String first_char = String.valueOf(name.charAt(0)).toUpperCase();
                            String other_char = (String) name.subSequence(1,name.length());
                            name = first_char+other_char;
                        }
                        dataText.setText(name+", "+all_user_list.get(position).getAge());
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }



            }catch (Exception e){
                e.printStackTrace();
            }



            // A tap on the card only logs layer types and shows a "Done" toast; it does not open
            // the profile.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int typeView = v.getLayerType();
                    Log.i("Layer type: ", Integer.toString(typeView));
                    Log.i("Hardware Accel type:", Integer.toString(View.LAYER_TYPE_HARDWARE));
                    Toast.makeText(ct,"Done",Toast.LENGTH_SHORT).show();
                }
            });

            return convertView;
        }
    }

    /**
     * Checks audio, camera and storage permissions. Any missing ones are requested together in one
     * dialog, and the method returns true only when all three are already granted.
     */
    private boolean checkPermissionForVideo() {

        int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (audioPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    /**
     * Native ad callbacks; loaded ads are not placed in any card.
     */
    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onAdError(AdError adError) {

    }
}
