/*
 * Runs the pre-call step for an outgoing audio or video call: it reads the callee from the
 * launching intent, makes sure the Sinch client is running under the current user's login name,
 * and asks the server whether the callee has blocked this user. The server check runs off the main
 * thread, and its answer, kept in a shared field, decides the next step in onPostExecute. If the
 * callee has blocked this user, a message is shown and only its button closes the screen.
 * Otherwise the call is placed, a call screen is opened, a calling notification is sent, and this
 * activity finishes.
 */
package com.lorvozo.AudioVideocall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.Constants;
import com.sinch.android.rtc.MissingPermissionException;
import com.sinch.android.rtc.SinchError;
import com.sinch.android.rtc.calling.Call;

import org.json.JSONObject;

public class InitiateOutgoingCall extends BaseActivity implements SinchService.StartFailedListener{

    /**
     * Extra keys that callers must put on the launching intent; a CALLING_TYPE of "AUDIO_CALL"
     * (any case) gives an audio call, and any other value gives a video call.
     */
    public static final String CALLING_USER_ID = "CALLING_USER_ID";
    public static final String CALLING_USER_NAME = "CALLING_USER_NAME";
    public static final String CALLING_USER_PROFILE_PIC = "CALLING_USER_PROFILE_PIC";
    public static final String CALLING_TYPE = "CALLING_TYPE";

    Context ct = this;
    RelativeLayout blockMessage;
    TextView okbtn;
    /**
     * Filled from the intent in onCreate; getStringExtra yields null for an absent extra, so
     * call_type can be null at check time.
     */
    String user_id = "", user_name = "", call_type = "", profile_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initiate_outgoing_call);

        // blockMessage is shown only when the server reports a block; okbtn then lets the user
        // leave.
        blockMessage = findViewById(R.id.blockMessage);
        okbtn = findViewById(R.id.okbtn);

        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The client is started before the block check so it has time to be running when the call
        // is placed.
        initSinch();

        try {
            user_id = getIntent().getStringExtra(CALLING_USER_ID);
            user_name = getIntent().getStringExtra(CALLING_USER_NAME);
            call_type = getIntent().getStringExtra(CALLING_TYPE);
            profile_pic = getIntent().getStringExtra(CALLING_USER_PROFILE_PIC);
        }catch (Exception e){e.printStackTrace();}

        // Runs on the thread pool instead of the default serial executor; no parameters are passed
        // because the task reads the activity's fields.
        new CheckBLockedByUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public void initSinch() {
        try {

            // Restart the client if it is logged in as a different user
            String loginusername =  AppSession.getValue(ct , "id") + "#" + AppSession.getValue(ct , "user_name");
            // The login name joins id and user_name with "#", e.g. id "42" and user_name "ana"
            // give "42#ana"; a client logged in under another name is stopped so the next check
            // starts it again.
            if (!loginusername.equals(getSinchServiceInterface().getUserName())){
                getSinchServiceInterface().stopClient();
            }

            if (!getSinchServiceInterface().isStarted()) {
                getSinchServiceInterface().startClient(loginusername);
            }

        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onServiceConnected() {
        // Runs the same check again once the service is bound, because a call made in onCreate may
        // fail before the binding exists and is only printed.
        initSinch();
    }

    @Override
    public void onStarted() {

    }

    private void initiateAudioCall() {
        try {
            // The callee is addressed in the same "id#name" form used for the login name.
            Call call = getSinchServiceInterface().callUser(user_id + "#" + user_name);
            // A null call means the client is not started; no call screen is opened and no
            // notification is sent.
            if (call == null) {
                Toast.makeText(this, "Service is not started. Try stopping the service and starting it again before placing a call.",
                        Toast.LENGTH_LONG).show();
                return;
            }
            String callId = call.getCallId();
            Intent callScreen = new Intent(this, CallScreenActivity.class);
            callScreen.putExtra("CALL_ID", callId);
            if(profile_pic!=null && ! profile_pic.equalsIgnoreCase("")){
                callScreen.putExtra("profile_pic",profile_pic) ;
            }
            startActivity(callScreen);
        } catch (MissingPermissionException e) {
            // Request code 0; the call is not retried here, so the user has to start it again
            // after granting.
            ActivityCompat.requestPermissions(this, new String[]{ e.getRequiredPermission()}, 0);
            return;
        }
        // Reached only after the call screen was started, because both failure paths return early.
        CommonFunction.sencCallingNotification(ct , user_id);
    }


    private void initiateVideoCall() {
        try {
            // Mirrors initiateAudioCall but opens the video call screen.
            Call call = getSinchServiceInterface().callUserVideo(user_id + "#" + user_name);
            if (call == null) {
                Toast.makeText(this, "Service is not started. Try stopping the service and starting it again before placing a call.",
                        Toast.LENGTH_LONG).show();
                return;
            } else {
                String callId = call.getCallId();
                Intent callScreen = new Intent(this, VideoCallScreenActivity.class);
                callScreen.putExtra("CALL_ID", callId);

                if(profile_pic!=null && ! profile_pic.equalsIgnoreCase("")){
                    callScreen.putExtra("profile_pic",profile_pic) ;
                }
                startActivity(callScreen);
            }
        } catch (MissingPermissionException e) {
            ActivityCompat.requestPermissions(this, new String[]{ e.getRequiredPermission()}, 0);
            return;
        }

        CommonFunction.sencCallingNotification(ct ,user_id);

    }

    @Override
    public void onStartFailed(SinchError error) {

    }




    // Asks the server whether the called user has blocked the current user
    private class CheckBLockedByUser extends AsyncTask<String, String, Bitmap> {

        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";
        String userID = "", userName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpRequest request = new HttpRequest(ct);
                JSONObject data = new JSONObject();
                JSONObject jobj = new JSONObject();

                String myprofileid = AppSession.getValue(ct, "id");

                // The body reads as "callee blocked me", e.g.
                // {"data":{"blocked_by_userid":"7","blocked_to_userid":"42"},"auth_key":...}.
                data.put("blocked_by_userid", user_id);
                data.put("blocked_to_userid", myprofileid);

                jobj.put("data", data);
                jobj.put("auth_key", "YOUR_AUTH_KEY");
                // If the request throws, response stays "", so parsing in onPostExecute fails and
                // takes the error path.
                response = request.checkUserBlockedYou(jobj.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            try {
                JSONObject jobj = new JSONObject(response);

                String status = "";
                if (jobj.has("status")) {
                    status = jobj.getString("status");
                }
                // "success" means a block exists, so the call is not placed; a missing status
                // counts as not blocked.
                if (status != null && status.equalsIgnoreCase("success")) {
                    blockMessage.setVisibility(View.VISIBLE);
                } else {
                    // Marks the call screen that follows as an outgoing call, not an incoming one.
                    Constants.FROM_INCOMING_CALL = false;
                    if (call_type.equalsIgnoreCase("AUDIO_CALL")) {
                        initiateAudioCall();
                    } else {
                        initiateVideoCall();
                    }
                    // This screen closes once the call screen has been launched or the call
                    // attempt returned early.
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // No readable answer to the block check (network failure), or the call failed: say so and close
                Toast.makeText(ct, "Could not place the call. Please try again.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
    
    
}
