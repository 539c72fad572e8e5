/*
 * Signed-in home: each menu entry opens its screen, the swipe entry goes to the out-of-likes
 * screen while the daily limit is spent, and the notification service is started on create. Every
 * resume clears the launcher badge count and, when a call screen has set show_ad, shows one
 * full-screen ad and resets the flag. The two static fields are the state this screen shares with
 * other classes.
 */
package com.lorvozo.HomeScreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvozo.AlertSound.AlertSoundActivity;
import com.lorvozo.AudioVideocall.CallingUserListActivity;
import com.lorvozo.CallingPlans.CallingPlansActivity;
import com.lorvozo.CouponCode.ApplyCouponCode;
import com.lorvozo.Explore.ExploreActivity;
import com.lorvozo.Feedback.FeedbackActivity;
import com.lorvozo.FreePremium.FreePremium;
import com.lorvozo.Outofikes.OutofLikesActivity;
import com.lorvozo.R;
import com.lorvozo.Services.NotificationService;
import com.lorvozo.Settings.NotificationSetup;
import com.lorvozo.Subscribe.SubscribPackages;
import com.lorvozo.SwipActivity.SwipeActivity;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.Constants;
import com.lorvozo.callLogs.CallLogsActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Signed-in home: one entry per part of the app.
 */
public class MainActivity extends AppCompatActivity {
    // Badge count raised by AlarmBroadCastReceiver; cleared when the home is shown
    public static int notificaiton_count = 0;
    // Set by CallScreenActivity when a call screen closes: the home shows a full ad once
    public static boolean show_ad = false;
    Context ct = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CommonFunction.ChangeStatusColor(MainActivity.this);

        TextView swipe = (TextView) findViewById(R.id.main_swipe);
        swipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not paid with daily likes used up (the next like's number past the
                // limit, as SwipeActivity counts) while the renew countdown (as OutofLikesActivity shows it) runs
                String like_date = AppSession.getValue(ct, "like_date");
                String like_count = AppSession.getValue(ct, "daily_like_count");
                String timervalue = "";
                // Paid users always go straight to swiping; otherwise all three checks must pass
                // before the timer is read, and with a limit of 10 a stored count of 11 passes
                // while 10 does not.
                if (!"yes".equalsIgnoreCase(AppSession.getValue(ct, "is_paid_user"))
                        && like_date != null && !like_date.equalsIgnoreCase("") && like_count != null
                        && Integer.parseInt(like_count) > Constants.max_like_count) {
                    // Only a non-null, non-empty result from GetTimerData sends the user to
                    // OutofLikesActivity; an empty result, or a check that never ran, opens
                    // SwipeActivity.
                    timervalue = CommonFunction.GetTimerData(CommonFunction.getmmddyyyy_date(), like_date);
                }
                if (timervalue != null && !timervalue.equalsIgnoreCase("")) {
                    startActivity(new Intent(ct, OutofLikesActivity.class));
                } else {
                    startActivity(new Intent(ct, SwipeActivity.class));
                }
            }
        });
        // Each call binds one layout id to one screen, so every id listed must exist in
        // activity_main or setOnClickListener fails on a null view.
        open(R.id.main_explore, ExploreActivity.class);
        open(R.id.main_messages, ChatListActivity.class);
        open(R.id.main_matches, MatchesActivity.class);
        open(R.id.main_calls, CallingUserListActivity.class);
        open(R.id.main_call_history, CallLogsActivity.class);
        open(R.id.main_calling_plans, CallingPlansActivity.class);
        open(R.id.main_premium, SubscribPackages.class);
        open(R.id.main_coupon, ApplyCouponCode.class);
        open(R.id.main_free_premium, FreePremium.class);
        open(R.id.main_notifications, NotificationSetup.class);
        open(R.id.main_alert_sound, AlertSoundActivity.class);
        open(R.id.main_support, FeedbackActivity.class);

        // Runs on each create; an already running service is not started twice but receives
        // onStartCommand again.
        startService(new Intent(ct, NotificationService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reset together with the launcher badge, so the receiver's next increment counts from
            // zero.
            notificaiton_count = 0;
            ShortcutBadger.removeCount(ct);
            // The flag is cleared before the ad is shown, so the ad appears once per closed call
            // even if showing it throws.
            if (show_ad) {
                show_ad = false;
                CommonFunction.showFullAd(ct);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen class is captured as final so each tap's listener starts the class passed for
     * that entry.
     */
    private void open(int id, final Class<?> screen) {
        TextView entry = (TextView) findViewById(id);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ct, screen));
            }
        });
    }
}
