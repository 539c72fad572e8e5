/*
 * Checks that home starts NotificationService as soon as it is created, and that each of thirteen
 * home buttons opens its own screen. A table pairs each button's view id with the activity class
 * it should start. One loop clicks every button and reads the next started activity. Reading that
 * intent removes it, so each check sees only the launch its own click caused.
 */
package com.lorvozo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lorvozo.AlertSound.AlertSoundActivity;
import com.lorvozo.AudioVideocall.CallingUserListActivity;
import com.lorvozo.CallingPlans.CallingPlansActivity;
import com.lorvozo.CouponCode.ApplyCouponCode;
import com.lorvozo.Explore.ExploreActivity;
import com.lorvozo.Feedback.FeedbackActivity;
import com.lorvozo.FreePremium.FreePremium;
import com.lorvozo.HomeScreen.ChatListActivity;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.HomeScreen.MatchesActivity;
import com.lorvozo.Services.NotificationService;
import com.lorvozo.Settings.NotificationSetup;
import com.lorvozo.Subscribe.SubscribPackages;
import com.lorvozo.SwipActivity.SwipeActivity;
import com.lorvozo.callLogs.CallLogsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeOpensEveryAreaAndStartsTheStatusService() {
        SwipeTest.device();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Checked straight after setup, before any click, showing the service starts when home is
        // created.
        assertEquals(NotificationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // Pairs of view id and expected activity class, held as Object so one loop can cast each
        // half back.
        Object[][] entries = {{R.id.main_swipe, SwipeActivity.class}, {R.id.main_explore, ExploreActivity.class},
                {R.id.main_messages, ChatListActivity.class}, {R.id.main_matches, MatchesActivity.class},
                {R.id.main_calls, CallingUserListActivity.class}, {R.id.main_call_history, CallLogsActivity.class},
                {R.id.main_calling_plans, CallingPlansActivity.class}, {R.id.main_premium, SubscribPackages.class},
                {R.id.main_coupon, ApplyCouponCode.class}, {R.id.main_free_premium, FreePremium.class},
                {R.id.main_notifications, NotificationSetup.class}, {R.id.main_alert_sound, AlertSoundActivity.class},
                {R.id.main_support, FeedbackActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            // If a button starts nothing, getNextStartedActivity returns null and this line fails
            // the test.
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
