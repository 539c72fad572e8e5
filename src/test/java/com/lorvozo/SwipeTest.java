/*
 * Robolectric tests of the swipe deck against a fresh backend from stubs.backend. They cover
 * likes, left swipes that take a like back, the chat, call and profile shortcuts, reload and
 * logout; the daily like limit with its reward ad and 24-hour renewal alarm; paid accounts whose
 * likes are not counted; and the out-of-likes countdown. The static helpers register users through
 * the app's own HttpRequest, sign in, and open the deck from the home screen, and
 * StatusServiceTest uses device and signIn too. cardUserId finds the top card's user by its
 * display name, so the names added in each test must differ.
 */
package com.lorvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvozo.AudioVideocall.InitiateOutgoingCall;
import com.lorvozo.ChatScreen.ChatActivity;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.HomeScreen.ProfileDetailActivity;
import com.lorvozo.LoginRegistration.LoginActivity;
import com.lorvozo.Outofikes.OutofLikesActivity;
import com.lorvozo.RewardedVideo.WachVideoPopup;
import com.lorvozo.RewardedVideo.WatchVideoAdActivity;
import com.lorvozo.Services.AlarmBroadCastReceiver;
import com.lorvozo.SwipActivity.SwipeActivity;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubs.backend.Backend;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SwipeTest {
    Backend backend;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = device();
        backend = TestHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Shared with other tests, so each prepares the device the same way.
     */
    static Application device() {
        return TestHost.prepareDevice();
    }

    /**
     * Every account signed in here uses the password "pw" and the name "Me".
     */
    static String signIn(String phone) {
        return TestHost.signIn(phone, "pw", "Me");
    }

    static void addUser(String phone, String name) {
        // Registers a male user born 1990-01-01 with password "pw" through the app's own request
        // class, so the users reach the backend through the app's sign-up request.
        new HttpRequest(app()).userRegistration("{\"signup\":{\"phone\":\"" + phone + "\",\"password\":\"pw\",\"display_name\":\""
                + name + "\",\"gender\":\"male\",\"dob\":\"1990-01-01\",\"age\":\"36\",\"email\":\"\"},\"auth_key\":\"YOUR_AUTH_KEY\"}");
    }

    static Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Signs in an account whose plan the backend holds as bought. */
    static void signInPaid(Backend backend) {
        addUser("5550100", "Me");
        synchronized (backend.store) {
            // Every stored user is marked paid until 2099, including the one just added, before
            // the same phone signs in.
            for (Store.User u : backend.store.users.values()) u.paidUntil = "2099-01-01 00:00:00";
        }
        signIn("5550100");
    }

    /** Taps Swipe on the home screen; answers the screen it starts. */
    static Intent homeSwipe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_swipe).performClick();
        // Returns null when the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    static SwipeActivity openDeck() {
        Intent i = homeSwipe();
        assertEquals(SwipeActivity.class.getName(), i.getComponent().getClassName());
        SwipeActivity swipe = Robolectric.buildActivity(SwipeActivity.class, i).setup().get();
        // The deck loads after setup, so the wait ends when either the empty notice shows or at
        // least one card is present.
        TestHost.waitFor(() -> swipe.findViewById(R.id.no_profile_found).getVisibility() == View.VISIBLE
                || ((ViewGroup) swipe.findViewById(R.id.swipe_deck)).getChildCount() > 0);
        return swipe;
    }

    String cardUserId(SwipeActivity swipe) {
        View card = ((ViewGroup) swipe.findViewById(R.id.swipe_deck)).getChildAt(0);
        // A card's text begins with the name, up to the first comma.
        String name = ((TextView) card.findViewById(R.id.sample_text)).getText().toString().split(",")[0];
        // Matched on display name, so two users with the same name would return the first one
        // found.
        for (Store.User u : backend.store.users.values()) if (name.equals(u.profile.get("display_name"))) return u.id;
        throw new AssertionError("no user " + name);
    }

    Intent click(SwipeActivity swipe, int id) {
        swipe.findViewById(id).performClick();
        return shadowOf(swipe).getNextStartedActivity();
    }

    boolean liked(String from, String to) {
        synchronized (backend.store) {
            return backend.store.likes.stream().anyMatch(l -> l.from.equals(from) && l.to.equals(to));
        }
    }

    @Test
    public void deckLikesChatsCallsReloadsAndLogsOut() {
        String me = signIn("5550100");
        // With no other users, the deck shows the no-profile notice.
        assertEquals(View.VISIBLE, openDeck().findViewById(R.id.no_profile_found).getVisibility());

        addUser("201", "Bob");
        addUser("202", "Cid");
        addUser("203", "Dan");
        addUser("204", "Eve");
        addUser("205", "Fay");
        addUser("206", "Gus");
        // Dan (id 4) is featured: featured users come first
        synchronized (backend.store) {
            // Ids follow sign-up order: the signed-in account is 1, Bob 2, Cid 3, so Dan is 4.
            backend.store.users.get("4").profile.put("isFeatured", "yes");
        }
        SwipeActivity swipe = openDeck();
        String first = cardUserId(swipe);
        assertEquals("4", first);
        assertEquals(ProfileDetailActivity.class.getName(), click(swipe, R.id.view_profile).getComponent().getClassName());
        assertEquals(first, AppSession.getValue(app, "favourite_user_id"));
        Intent call = click(swipe, R.id.audio_call);
        assertEquals(InitiateOutgoingCall.class.getName(), call.getComponent().getClassName());
        assertEquals(first, call.getStringExtra("CALLING_USER_ID"));
        assertEquals("AUDIO_CALL", call.getStringExtra("CALLING_TYPE"));
        assertEquals("VIDEO_CALL", click(swipe, R.id.video_call).getStringExtra("CALLING_TYPE"));

        // A right swipe opens no screen; the like reaches the server later.
        assertNull(click(swipe, R.id.button_right));
        TestHost.waitFor(() -> liked(me, first));
        assertEquals("2", AppSession.getValue(app, "daily_like_count"));
        String second = cardUserId(swipe);
        assertEquals(ChatActivity.class.getName(), click(swipe, R.id.chat_option).getComponent().getClassName());
        assertEquals(second, AppSession.getValue(app, "chat_user_id"));

        // a left swipe takes back an earlier like of that user
        new HttpRequest(app).addUserInFavourite("{\"data\":{\"favourite_user_id\":\"" + second + "\",\"userid\":\"" + me + "\"},\"auth_key\":\"YOUR_AUTH_KEY\"}");
        assertTrue(liked(me, second));
        click(swipe, R.id.button_left);
        TestHost.waitFor(() -> !liked(me, second));
        // every card is a profile: chat and profile open on the sixth card, and the last is shown too
        for (int i = 0; i < 3; i++) click(swipe, R.id.button_left);
        String sixth = cardUserId(swipe);
        assertEquals(ChatActivity.class.getName(), click(swipe, R.id.chat_option).getComponent().getClassName());
        assertEquals(sixth, AppSession.getValue(app, "chat_user_id"));
        assertEquals(ProfileDetailActivity.class.getName(), click(swipe, R.id.view_profile).getComponent().getClassName());
        assertEquals(sixth, AppSession.getValue(app, "favourite_user_id"));
        click(swipe, R.id.button_left);
        // The last left swipe empties the deck and shows the upgrade layout.
        assertEquals(0, ((ViewGroup) swipe.findViewById(R.id.swipe_deck)).getChildCount());
        assertEquals(View.VISIBLE, swipe.findViewById(R.id.upgrate_layout).getVisibility());
        assertNull(click(swipe, R.id.video_call)); // no card left: the call tap does nothing
        // Reload starts the swipe screen again; tapping the user name logs out and empties the
        // session id.
        assertEquals(SwipeActivity.class.getName(), click(swipe, R.id.reload).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), click(swipe, R.id.user_name).getComponent().getClassName());
        assertEquals("", AppSession.getValue(app, "id"));
    }

    @Test
    public void lastDailyLikeStartsTheWaitUntilRewardOrRenewal() {
        signIn("5550100");
        addUser("201", "Bob");
        addUser("202", "Cid");
        addUser("203", "Dan");
        // Starting at max_like_count - 1, the first like is still allowed and schedules nothing;
        // the second opens the popup.
        AppSession.save(app, "daily_like_count", String.valueOf(Constants.max_like_count - 1));
        SwipeActivity swipe = openDeck();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        assertNull(click(swipe, R.id.button_right));
        assertNull(alarms.peekNextScheduledAlarm());

        long now = System.currentTimeMillis();
        Intent popup = click(swipe, R.id.button_right);
        assertEquals(WachVideoPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals("out_of_like", popup.getStringExtra("type"));
        assertTrue(swipe.isFinishing());
        // Only the date part, the first ten characters, is compared, since the saved value also
        // holds a time.
        assertEquals(CommonFunction.getmmddyyyy_date().substring(0, 10), AppSession.getValue(app, "like_date").substring(0, 10));
        ShadowAlarmManager.ScheduledAlarm renew = alarms.peekNextScheduledAlarm();
        // The renewal alarm must fall about 24 hours after now, within one minute.
        assertTrue(Math.abs(renew.triggerAtTime - now - 24 * 3600 * 1000L) < 60000);
        assertEquals(AlarmBroadCastReceiver.class.getName(), shadowOf(renew.operation).getSavedIntent().getComponent().getClassName());
        // While the wait runs, Swipe on the home screen opens the out-of-likes screen.
        assertEquals(OutofLikesActivity.class.getName(), homeSwipe().getComponent().getClassName());

        // the popup's ad: it never fills here; once watched, the likes come back
        WachVideoPopup pop = Robolectric.buildActivity(WachVideoPopup.class, popup).setup().get();
        pop.findViewById(R.id.watch_video).performClick();
        Intent adIntent = shadowOf(pop).getNextStartedActivity();
        WatchVideoAdActivity ad = Robolectric.buildActivity(WatchVideoAdActivity.class, adIntent).setup().get();
        // The ad never fills in these tests, so the ad screen finishes by itself; the reward and
        // close callbacks are then called directly.
        TestHost.waitFor(ad::isFinishing);
        ad.onRewarded(null);
        ad.onRewardedVideoAdClosed();
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        // After the reward, Swipe opens the deck again.
        assertEquals(SwipeActivity.class.getName(), homeSwipe().getComponent().getClassName());

        // the renewal alarm posts its notification and renews the count
        alarms.fireAlarm(renew);
        // Firing the alarm resets the count to "1", posts one notification and raises the home
        // badge count to 1.
        TestHost.waitFor(() -> "1".equals(AppSession.getValue(app, "daily_like_count")));
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(1, MainActivity.notificaiton_count);
    }

    @Test
    public void paidUsersLikesAreNotCounted() {
        signInPaid(backend);
        addUser("201", "Bob");
        addUser("202", "Cid");
        // likes used up before the plan was bought: the deck still opens
        AppSession.save(app, "daily_like_count", String.valueOf(Constants.max_like_count + 1));
        AppSession.save(app, "like_date", CommonFunction.getmmddyyyy_date());
        SwipeActivity swipe = openDeck();
        String first = cardUserId(swipe);
        assertNull(click(swipe, R.id.button_right));
        TestHost.waitFor(() -> liked(AppSession.getValue(app, "id"), first));
        // The count stays as it was after the like, and no renewal alarm is scheduled.
        assertEquals(String.valueOf(Constants.max_like_count + 1), AppSession.getValue(app, "daily_like_count"));
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void outOfLikesCountsDownAndGoesHomeWhenOver() {
        AppSession.save(app, "like_date", CommonFunction.getmmddyyyy_date());
        OutofLikesActivity waiting = Robolectric.buildActivity(OutofLikesActivity.class).setup().get();
        // Just after the like date the timer shows about 24 hours left, as 23:59:ss or 24:00:ss.
        assertTrue(((TextView) waiting.findViewById(R.id.timer)).getText().toString().matches("(23:59|24:00):\\d\\d"));
        assertNull(shadowOf(waiting).getNextStartedActivity());

        // A like date one second past 24 hours ago, in the format the screen reads, means the wait
        // is over.
        String over = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L - 1000));
        AppSession.save(app, "like_date", over);
        OutofLikesActivity done = Robolectric.buildActivity(OutofLikesActivity.class).setup().get();
        // When the wait is over, the screen starts the home screen and finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }
}
