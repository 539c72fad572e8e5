/*
 * Runs the in-call screen for one call, which is found by the "CALL_ID" intent extra through the
 * Sinch service once it connects. The screen shows the caller's name and photo, updates the call
 * duration every half second while visible, and lets the user hang up or toggle the loudspeaker.
 * When the call ends, it deducts the call's length from the session's "call_seconds" balance. A
 * background task then posts the new balance and one or two call-log entries before the activity
 * finishes. Audio is put in in-call mode with the speaker on at start, and is restored to normal
 * on destroy.
 */
package com.lorvozo.AudioVideocall;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.Constants;
import com.sinch.android.rtc.AudioController;
import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallEndCause;
import com.sinch.android.rtc.calling.CallListener;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CallScreenActivity extends BaseActivity {

    static final String TAG = CallScreenActivity.class.getSimpleName();

    private String mCallId;

    private AudioPlayer mAudioPlayer;
    private Timer mTimer;
    private UpdateCallDurationTask mDurationTask;

    private TextView mCallDuration;
    private TextView mCallState;
    private TextView mCallerName;


    Context ct=this;

    ImageView user_image;
    String profile_pic="";
    /**
     * Filled in endCall from the call's details; UpdateSecondsAsync reads it later to choose
     * between one and two log entries.
     */
    int calltimeinsec=0;

    private AudioManager audioManager;
    /**
     * Remaining call balance in seconds after this call's length is deducted in endCall.
     */
    int user_seconds=0;
    ImageView speaker;

    String call_user_id="";
    String call_user_name="";
    /**
     * Starts true because onCreate turns the speakerphone on; onCallEstablished sets it false when
     * it disables the speaker.
     */
    boolean is_speakerEnable=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callscreen);
        CommonFunction.ChangeStatusColor(this);
        mAudioPlayer = new AudioPlayer(this);
        mCallDuration = (TextView) findViewById(R.id.callDuration);
        mCallerName = (TextView) findViewById(R.id.remoteUser);
        mCallState = (TextView) findViewById(R.id.callState);
        user_image=(ImageView)findViewById(R.id.user_image);
        ImageView endCallButton = (ImageView) findViewById(R.id.hangupButton);
        speaker=(ImageView)findViewById(R.id.speaker);

        speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_speakerEnable){
                    desableLoudspeaker();
                }else {
                    enableLoudspeaker();
                }
            }
        });

        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The call starts in in-call mode with the speakerphone on, which matches the initial
            // true of is_speakerEnable.
            audioManager.setMode(AudioManager.MODE_IN_CALL);

            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     try {
                         // The screen does not close here; it closes through onCallEnded, then
                         // endCall, then UpdateSecondsAsync finishing the activity.
                         Call call = getSinchServiceInterface().getCall(mCallId);
                         if (call != null) {
                             call.hangup();
                         }
                     }catch (Exception e){
                         e.printStackTrace();
                     }

            }
        });

        mCallId = getIntent().getStringExtra("CALL_ID");

        try {
            profile_pic=getIntent().getStringExtra("profile_pic");
            if (profile_pic != null && !profile_pic.equalsIgnoreCase("")) {
                Picasso.with(ct)
                        .load(profile_pic)
                        .into(user_image);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets MainActivity show ads again; onResume cleared this flag while the call screen was
        // visible.
        MainActivity.show_ad=true;
        try {
            // Hand the device's audio back as it is outside a call
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected() {
        try {
            // Runs once the Sinch service is bound. If no call matches the id, the screen closes
            // immediately.
            Call call = getSinchServiceInterface().getCall(mCallId);
            if (call != null) {
                call.addCallListener(new SinchCallListener());
                // remote user id has the form "<id>#<name>"
                String name=call.getRemoteUserId();
                // Example: "42#Sam" gives call_user_id "42" and the name "Sam". An id without '#'
                // throws on strings[1]; the catch below swallows it, leaving the name and ids
                // empty.
                String[] strings=name.split("#");
                call_user_id=strings[0];
                call_user_name=strings[1];
                mCallerName.setText(""+strings[1]);
                mCallState.setText(call.getState().toString());
            } else {
                Log.e(TAG, "Started with invalid callId, aborting.");
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Left empty so the back key cannot leave the screen during a call; the screen closes only
     * through its finish() calls.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        super.onPause();
        mDurationTask.cancel();
        mTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mTimer = new Timer();
            mDurationTask = new UpdateCallDurationTask();
            // A delay of 0 and a period of 500 ms refresh the duration twice a second. onPause
            // cancels the timer, so nothing runs while the screen is hidden.
            mTimer.schedule(mDurationTask, 0, 500);
            MainActivity.show_ad = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private class UpdateCallDurationTask extends TimerTask {

        @Override
        public void run() {
            // Timer callbacks run on a background thread, so the view update is posted to the UI
            // thread.
            CallScreenActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCallDuration();
                }
            });
        }
    }

    private class SinchCallListener implements CallListener {

        @Override
        public void onCallEnded(Call call) {
            CallEndCause cause = call.getDetails().getEndCause();
            Log.d(TAG, "Call ended. Reason: " + cause.toString());
            mAudioPlayer.stopProgressTone();
            // The volume keys return to the default stream once the call is over;
            // onCallEstablished had tied them to the voice-call stream.
            setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
            endCall();
        }

        @Override
        public void onCallEstablished(Call call) {
            Log.d(TAG, "Call established");
            mAudioPlayer.stopProgressTone();
            mCallDuration.setVisibility(View.VISIBLE);
            mCallState.setText(call.getState().toString());
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            AudioController audioController = getSinchServiceInterface().getAudioController();
            // The speaker is disabled and the icon shows it as off. Automatic routing with
            // SPEAKERPHONE_AUTO then hands the choice of output to the Sinch audio controller.
            audioController.disableSpeaker();
            is_speakerEnable = false;
            speaker.setImageResource(R.drawable.speaker_disable);
            audioController.enableAutomaticAudioRouting(true, AudioController.UseSpeakerphone.SPEAKERPHONE_AUTO);
        }

        @Override
        public void onCallProgressing(Call call) {
            Log.d(TAG, "Call progressing");
            mAudioPlayer.playProgressTone();
        }

        @Override
        public void onShouldSendPushNotification(Call call, List<PushPair> pushPairs) {
        }

    }

    private void endCall() {
        try {
            mAudioPlayer.stopProgressTone();
            Call call = getSinchServiceInterface().getCall(mCallId);
            if (call != null) {
                try {
                    call.hangup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String seconds = AppSession.getValue(ct, "call_seconds");
            if (seconds != null && !seconds.equalsIgnoreCase("")) {
                user_seconds = Integer.parseInt(seconds);
                // Worked example: a stored balance of "300" and a 45 s call save "255". A 400 s
                // call saves "0", because the result is clamped. A zero-length call leaves the
                // stored balance unchanged.
                calltimeinsec = call.getDetails().getDuration();
                if (calltimeinsec > 0) {
                    user_seconds = user_seconds - calltimeinsec;
                    if (user_seconds <= 0) {
                        user_seconds = 0;
                    }
                    AppSession.save(ct, "call_seconds", "" + user_seconds);
                }
            } else {
                // Without a stored balance, no deduction happens and calltimeinsec stays 0, yet
                // the upload below still runs.
                Toast.makeText(ct, "Not available", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Started outside the try, so the balance upload, the call logging and the finish happen
        // even if the steps above threw.
        new UpdateSecondsAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }

    private String formatTimespan(int durationSeconds) {
        // Example: 125 seconds formats as "02:05". Minutes are not wrapped into hours, so 3700
        // seconds gives "61:40".
        long minutes = durationSeconds / 60;
        long seconds = durationSeconds % 60;
        return String.format(Locale.US, "%02d:%02d",
                minutes, seconds);
    }


    private void updateCallDuration() {
        Call call = getSinchServiceInterface().getCall(mCallId);
        if (call != null) {
            try {
                mCallDuration.setText(formatTimespan(call.getDetails().getDuration()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class UpdateSecondsAsync extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct,"Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {

            try {
                String user_id=AppSession.getValue(ct,"id");
                String profile_pic= AppSession.getValue(ct,"profile_pic");
                HttpRequest req = new HttpRequest(ct);
                JSONObject userdata = new JSONObject();
                JSONObject authData = new JSONObject();

                userdata.put("userid", user_id);
                // The balance computed in endCall; it is still 0 if the session held no balance.
                userdata.put("secondvalue", user_seconds);

                authData.put("data", userdata);
                authData.put("auth_key", "YOUR_AUTH_KEY");


                response = req.updateUserSecond(authData.toString());

                 // a call without duration is also logged as missed for the other side
                 if (calltimeinsec>0){
                     response=req.insertCallLog(getCallObject().toString());
                 }else {
                     response=req.insertCallLog(getCallObject().toString());
                     response=req.insertCallLog(getMissedCallObject().toString());
                 }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            CommonFunction.cancelProgressDialog();
            // Finishing here, after both requests, is the normal way the call screen closes once a
            // call ends.
            finish();
        }
    }

    private JSONObject getCallObject(){
        JSONObject userdata = new JSONObject();
        try {

            String user_id=AppSession.getValue(ct,"id");
            JSONObject authData = new JSONObject();

            authData.put("userid", user_id);
            // The direction comes from the shared Constants.FROM_INCOMING_CALL flag: on an
            // incoming call the remote user is the caller, and otherwise this user is.
            if (Constants.FROM_INCOMING_CALL){
                authData.put("to_userid", user_id);
                authData.put("from_userid", call_user_id);
            }else {
                authData.put("to_userid", call_user_id);
                authData.put("from_userid", user_id);
            }

            authData.put("user_name", call_user_name);
            authData.put("call_duration", calltimeinsec);
            // This is the picture URL passed in the intent and shown on this screen, not the
            // session's own picture.
            authData.put("user_image", profile_pic);
            authData.put("is_missed_call", "no");

            userdata.put("data", authData);
            userdata.put("auth_key", "YOUR_AUTH_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userdata;
    }

    /**
     * userid and to_userid are both the remote party. The name and picture are this user's, taken
     * from the session.
     */
    private JSONObject getMissedCallObject(){
        JSONObject userdata = new JSONObject();
        try {

            String user_name= AppSession.getValue(ct,"user_name");
            String user_id=AppSession.getValue(ct,"id");
            String profile_pic= CommonFunction.getUserSinglePic(ct);
            JSONObject authData = new JSONObject();

            authData.put("user_name", user_name);
            authData.put("userid", call_user_id);
            authData.put("to_userid", call_user_id);
            authData.put("from_userid", user_id);
            authData.put("call_duration", calltimeinsec);
            authData.put("user_image", profile_pic);
            authData.put("is_missed_call", "yes");

            userdata.put("data", authData);
            userdata.put("auth_key", "YOUR_AUTH_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userdata;
    }

    /**
     * Keeps is_speakerEnable and the icon in step with the speakerphone, so the next tap on the
     * speaker button takes the opposite branch.
     */
    private void desableLoudspeaker() {
        try {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
            is_speakerEnable = false;
            speaker.setImageResource(R.drawable.speaker_disable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void enableLoudspeaker() {
        try {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
            is_speakerEnable = true;
            speaker.setImageResource(R.drawable.speaker_enable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
