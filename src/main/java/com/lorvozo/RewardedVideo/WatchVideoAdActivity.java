/*
 * Loads a rewarded video ad through the Mobile Ads SDK and shows it as soon as it is ready, then
 * grants a reward chosen by the "type" extra. onCreate starts LoadVideo, and the listener
 * callbacks drive the rest. A loaded ad is shown, the start of playback hides progress_layout, and
 * completion sets isVideoComplete. When the ad closes, the screen either shows disturb_ad_popup,
 * whose ok button reloads the ad, or applies the reward. For "for_calling" the new total of
 * seconds is saved locally and sent to the server by UpdateSecondsAsync, which closes the activity
 * when it finishes.
 */
package com.lorvozo.RewardedVideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvozo.ChatScreen.ChatActivity;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONObject;

public class WatchVideoAdActivity extends AppCompatActivity implements RewardedVideoAdListener {
    private RewardedVideoAd mRewardedVideoAd;
    Context ct = this;
    /**
     * Set by either onRewardedVideoCompleted or onRewarded, and only a true value lets
     * onRewardedVideoAdClosed grant a reward.
     */
    boolean isVideoComplete = false;
    String type = "";
    TextView okbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video_ad);
        progress_layout = findViewById(R.id.progress_layout);
        disturb_ad_popup = findViewById(R.id.disturb_ad_popup);
        okbtn = findViewById(R.id.okbtn);
        // Saves the moment this screen opened, in milliseconds, as a string in the session store.
        AppSession.save(ct, "current_time_in_millisec", System.currentTimeMillis() + "");
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disturb_ad_popup.setVisibility(View.GONE);
                // Retries after the user dismisses the unfinished-video popup; LoadVideo fetches
                // the SDK instance again and registers this activity as its listener again.
                LoadVideo();
            }
        });
        try {
            if (getIntent() != null) {
                type = getIntent().getStringExtra("type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadVideo();
    }

    RelativeLayout progress_layout, disturb_ad_popup;

    private void LoadVideo() {
        progress_layout.setVisibility(View.VISIBLE);
        // Initialization runs on every load, with the app id taken from resources; the rewarded
        // instance comes from the SDK, so its listener and immersive mode are set again each time.
        MobileAds.initialize(this, getResources().getString(R.string.lorvozo_app_unit_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.setImmersiveMode(true);
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getResources().getString(R.string.lorvozo_reward_ad_id),new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Calls show only when the SDK reports that an ad is actually ready.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
        progress_layout.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // An ad closed before completion grants nothing and offers a retry through okbtn.
        if (!isVideoComplete) {
            disturb_ad_popup.setVisibility(View.VISIBLE);
        } else if ("out_of_like".equalsIgnoreCase(type)) {
            // Stores daily_like_count as 20 below Constants.max_like_count, for example 30 when
            // the maximum is 50. finishAffinity then finishes this activity and those below it in
            // the task, so the new MainActivity is left on top.
            int decideLikeCount = Constants.max_like_count - 20;
            AppSession.save(ct, "daily_like_count", decideLikeCount + "");
            startActivity(new Intent(ct, MainActivity.class));
            finishAffinity();
        } else if ("for_chating".equalsIgnoreCase(type)) {
            startActivity(new Intent(ct, ChatActivity.class));
            finish();
        } else if ("for_calling".equalsIgnoreCase(type)) {

            // The stored value is a string count of seconds, and each watched ad adds 120: "45"
            // becomes "165", while a missing or empty value starts at "120". parseInt needs a
            // plain integer string here.
            String callseconds = AppSession.getValue(ct, "call_seconds");
            if (callseconds != null && !callseconds.equalsIgnoreCase("")) {
                int totalMinutCovert = Integer.parseInt(callseconds) + 120;
                total_seconds = totalMinutCovert + "";
                AppSession.save(ct, "call_seconds", total_seconds);
            } else {
                AppSession.save(ct, "call_seconds", "120");
                total_seconds = "120";
            }
            // The activity stays open until the upload's onPostExecute finishes it.
            new UpdateSecondsAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Written on the main thread in onRewardedVideoAdClosed before the task starts, then read by
     * doInBackground.
     */
    String total_seconds = "0";

    @Override
    public void onRewardedVideoCompleted() {
        isVideoComplete = true;
    }

    @Override
    public void onRewarded(RewardItem reward) {
        isVideoComplete = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the app through the ad ends this screen without any reward.
        finish();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // When the ad fails to load, this hands off to CommonFunction.showFullAd and closes
        // without granting a reward.
        CommonFunction.showFullAd(ct);
        finish();
    }

    /**
     * Back does nothing here, so the back key cannot abandon the ad flow.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // The ad instance outlives this screen: it must not keep it as its listener
        mRewardedVideoAd.setRewardedVideoAdListener(null);
        super.onDestroy();
    }

    /**
     * Uploads the user id and the new seconds total in the background. The Bitmap result type
     * carries nothing, because doInBackground always returns null and only completion matters.
     */
    private class UpdateSecondsAsync extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog shown here is cancelled in onPostExecute, after the request has returned
            // or failed.
            CommonFunction.showProgressDialog(ct, "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {

            // The request body has the shape {"data":{"userid","secondvalue"},"auth_key"}. Any
            // exception is only printed, so onPostExecute still runs and closes the screen whether
            // or not the request succeeded.
            try {
                String userID = AppSession.getValue(ct, "id");
                HttpRequest httpRequest = new HttpRequest(ct);
                JSONObject obj = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("userid", userID);
                data.put("secondvalue", total_seconds);
                obj.put("data", data);
                obj.put("auth_key", "YOUR_AUTH_KEY");
                response = httpRequest.updateUserSecond(obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            CommonFunction.cancelProgressDialog();
            finish();
        }
    }
}
