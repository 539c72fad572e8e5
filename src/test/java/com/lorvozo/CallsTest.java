/*
 * Robolectric tests that drive the app's calling screens against a stub backend started fresh for
 * each test. setUp registers Bea directly and then signs in Ann, so every call goes from Ann to
 * Bea. Helpers open screens by replaying the intent a click started, run InitiateOutgoingCall to
 * place a call, and answer and hang up through the shared call client. The tests check the local
 * "call_seconds" balance in AppSession and the backend store, which they read and change only
 * while holding its lock.
 */
package com.lorvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvozo.Application.Apps;
import com.lorvozo.AudioVideocall.CallScreenActivity;
import com.lorvozo.AudioVideocall.CallingUserListActivity;
import com.lorvozo.AudioVideocall.InitiateOutgoingCall;
import com.lorvozo.AudioVideocall.VideoCallScreenActivity;
import com.lorvozo.CallingPlans.CallingPlansActivity;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.HomeScreen.ProfileDetailActivity;
import com.lorvozo.RewardedVideo.WatchVideoAdActivity;
import com.lorvozo.Subscribe.PurchaseMinutes;
import com.lorvozo.Subscribe.SubscribPackages;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.callLogs.CallLogsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.Backend;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    Application app;
    Backend backend;
    String bea, ann;

    @Before
    public void setUp() throws Exception {
        // The call clients are static fields on Apps and outlive a test, so they are cleared to
        // keep one test's client out of the next.
        Apps.sinchClient = null;
        Apps.callClient = null;
        app = TestHost.prepareDevice();
        backend = TestHost.startBackend();
        // Bea is registered through HttpRequest instead of being signed in, so Ann, signed in
        // last, is the session user; Bea's id is then fixed at "1" for the assertions below.
        new HttpRequest(app).userRegistration("{\"signup\":{\"phone\":\"5550002\",\"password\":\"pw\",\"display_name\":\"Bea\","
                + "\"gender\":\"female\",\"dob\":\"1990-01-01\"},\"auth_key\":\"YOUR_AUTH_KEY\"}");
        bea = "1";
        ann = TestHost.signIn("5550001", "pw", "Ann");
        // Sign-in may have started activities; clearing them means each getNextStartedActivity
        // call below sees only what the test itself triggered.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // Each test gets its own backend from setUp, so it is stopped here to leave nothing
        // running for the next test.
        backend.stop();
    }

    /**
     * Clicks a view, takes the intent that click started, and builds and sets up the target
     * activity from that same intent, so extras reach it as in the app. If the click started
     * nothing, the intent is null and this throws.
     */
    private Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(next).asSubclass(Activity.class), next).setup().get();
    }

    private Activity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Waits until the list has an adapter holding exactly count entries, then asks the adapter for
     * a fresh, unattached view at position. Clicks on that view still reach the adapter's shared
     * data. For example, row(list, R.id.callList, 1, 0) waits for a single caller and returns the
     * view for it.
     */
    private View row(Activity screen, int list, int count, int position) {
        ListView lv = (ListView) screen.findViewById(list);
        TestHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv.getAdapter().getView(position, null, lv);
    }

    /**
     * Reads the started intent from the application shadow, because an adapter row may start an
     * activity through a context other than the screen. Returns null when the click started
     * nothing.
     */
    private Class<?> tap(View row, int id) {
        row.findViewById(id).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    /**
     * Turns the intent's component class name back into a class so tests can compare it with
     * activity classes; a missing class becomes an unchecked failure.
     */
    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Seeds 100 seconds, which is above the 60-second gate, then clicks the audio or video button
     * on the only caller row and returns the intent that click produced.
     */
    private Intent callFromList(int button) {
        AppSession.save(app, "call_seconds", "100");
        View row = row(open(home(), R.id.main_calls), R.id.callList, 1, 0);
        row.findViewById(button).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    // Places the call the list asked for; answers the started screen's intent, or null when none started
    private Intent place(Intent call) {
        InitiateOutgoingCall io = Robolectric.buildActivity(InitiateOutgoingCall.class, call).setup().get();
        // The screen either finishes after starting the call screen or a permission request, or
        // stays open showing the block message; the wait covers both outcomes.
        TestHost.waitFor(() -> io.isFinishing() || io.findViewById(R.id.blockMessage).getVisibility() == View.VISIBLE);
        return shadowOf(io).getNextStartedActivity();
    }

    // Runs the main looper for a second of real time, for requests that must not come
    private void settle() throws InterruptedException {
        // Fifty rounds of 20 ms give about a second of real time, and idling each round runs
        // whatever background responses have posted to the main thread.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Store.User user(String id) {
        // Every store access in these tests takes this lock, since the stub backend serves
        // requests on its own threads.
        synchronized (backend.store) {
            return backend.store.users.get(id);
        }
    }

    /**
     * Answers the call through the shared call client, then moves the main looper clock ahead by
     * the given seconds so the duration timer ticks. It waits for the label to read mm:ss, so 65
     * gives "01:05" and 90 gives "01:30". Only then does it hang up and wait for the screen to
     * finish.
     */
    private void talk(CallScreenActivity screen, String callId, int seconds) {
        Apps.callClient.getCall(callId).answer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        TestHost.waitFor(() -> ((TextView) screen.findViewById(R.id.callDuration)).getText().toString()
                .equals(String.format("%02d:%02d", seconds / 60, seconds % 60)));
        screen.findViewById(R.id.hangupButton).performClick();
        TestHost.waitFor(screen::isFinishing);
    }

    @Test
    public void callListShowsRecentOthersAndGatesOnSixtySeconds() {
        Activity list = open(home(), R.id.main_calls);
        assertEquals(CallingUserListActivity.class, list.getClass());
        View row = row(list, R.id.callList, 1, 0);
        assertEquals("Bea", ((TextView) row.findViewById(R.id.lickr_name)).getText().toString());
        // The balance left by sign-in routes the audio button to the plans screen; 59 seconds
        // still does, and exactly 60 is the first value that places a call.
        assertEquals(CallingPlansActivity.class, tap(row, R.id.audio_call));
        AppSession.save(app, "call_seconds", "59");
        assertEquals(CallingPlansActivity.class, tap(row, R.id.video_call));
        AppSession.save(app, "call_seconds", "60");
        row.findViewById(R.id.video_call).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(InitiateOutgoingCall.class, classOf(call));
        assertEquals(bea, call.getStringExtra("CALLING_USER_ID"));
        assertEquals("VIDEO_CALL", call.getStringExtra("CALLING_TYPE"));
        // Tapping the row itself, rather than a call button, opens the packages screen.
        assertEquals(SubscribPackages.class, tap(row, R.id.root_view));
    }

    @Test
    public void callListSurvivesRotationAndStopsReloadingOnceClosed() throws Exception {
        ActivityController<CallingUserListActivity> screen = Robolectric.buildActivity(CallingUserListActivity.class).setup();
        // recreate runs a configuration change such as a rotation; the rebuilt screen must still
        // fill its list with the one caller.
        screen.recreate();
        row(screen.get(), R.id.callList, 1, 0);
        ListView list = (ListView) screen.get().findViewById(R.id.callList);
        screen.pause().stop().destroy();
        settle(); // a load already under way when the screen closed may still land
        // The adapter that is shown after the close has settled is kept for comparison. Four
        // seconds of looper time plus another settle must not replace it, which would show the
        // list still reloading after the screen closed.
        Object shown = list.getAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        settle();
        assertSame(shown, list.getAdapter());
    }

    @Test
    public void aCallThatCannotBePlacedSendsNoNotificationAndCloses() throws Exception {
        Intent call = callFromList(R.id.audio_call);
        // With RECORD_AUDIO denied, placing an audio call only asks for the permission and must
        // not notify the callee.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", place(call).getAction());
        settle();
        synchronized (backend.store) {
            assertEquals(0, backend.store.notifications.size());
        }
        // With the backend gone, the request to place the call fails: nothing is started and the
        // user gets the retry toast.
        backend.stop();
        assertNull(place(call));
        assertEquals("Could not place the call. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioCallRingsTalksAndChargesTheSecondsWithALog() {
        Intent screenIntent = place(callFromList(R.id.audio_call));
        assertEquals(CallScreenActivity.class, classOf(screenIntent));
        // One notification reaching the backend shows the call was announced to Bea.
        TestHost.waitFor(() -> {
            synchronized (backend.store) {
                return backend.store.notifications.size() == 1;
            }
        });
        CallScreenActivity screen = Robolectric.buildActivity(CallScreenActivity.class, screenIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bea", ((TextView) screen.findViewById(R.id.remoteUser)).getText().toString());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The first click must turn the speaker off and the second back on, so the screen is
        // expected to open with the speakerphone on.
        screen.findViewById(R.id.speaker).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        screen.findViewById(R.id.speaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        talk(screen, screenIntent.getStringExtra("CALL_ID"), 65);
        assertEquals("ESTABLISHED", ((TextView) screen.findViewById(R.id.callState)).getText().toString());
        // 65 seconds of talk are charged against the seeded 100, leaving 35 both locally and on
        // Ann's backend record. The single log is read as "from>to duration missed userName".
        assertEquals("35", AppSession.getValue(app, "call_seconds"));
        assertEquals(35, user(ann).callSeconds);
        synchronized (backend.store) {
            assertEquals(1, backend.store.callLogs.size());
            Store.CallLog log = backend.store.callLogs.get(0);
            assertEquals(ann + ">" + bea + " 65 no Bea", log.from + ">" + log.to + " " + log.duration + " " + log.missed + " " + log.userName);
        }
    }

    @Test
    public void blockedCallerSeesTheMessageAndAnUnansweredVideoCallLeavesAMissedRow() {
        Intent call = callFromList(R.id.video_call);
        // A block by Bea against Ann makes placing the call show the block message and start no
        // screen. The same intent succeeds once the block is removed.
        synchronized (backend.store) {
            Store.Block b = new Store.Block();
            b.by = bea;
            b.to = ann;
            b.createdAt = "2026-01-01 00:00:00";
            backend.store.blocks.add(b);
        }
        assertNull(place(call));
        synchronized (backend.store) {
            backend.store.blocks.clear();
        }
        Intent screenIntent = place(call);
        assertEquals(VideoCallScreenActivity.class, classOf(screenIntent));
        CallScreenActivity screen = Robolectric.buildActivity(VideoCallScreenActivity.class, screenIntent).setup().get();
        // Twenty seconds pass with no answer before hang-up, so nothing is charged and the balance
        // stays at 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        screen.findViewById(R.id.hangupButton).performClick();
        TestHost.waitFor(screen::isFinishing);
        assertEquals("100", AppSession.getValue(app, "call_seconds"));
        synchronized (backend.store) {
            // An unanswered call leaves two logs: Ann's own with duration 0 and not missed, and a
            // missed one owned by Bea that names Ann as the other party.
            assertEquals(2, backend.store.callLogs.size());
            Store.CallLog mine = backend.store.callLogs.get(0), missed = backend.store.callLogs.get(1);
            assertEquals(ann + " " + ann + ">" + bea + " 0 no", mine.owner + " " + mine.from + ">" + mine.to + " " + mine.duration + " " + mine.missed);
            assertEquals(bea + " " + ann + ">" + bea + " yes Ann", missed.owner + " " + missed.from + ">" + missed.to + " " + missed.missed + " " + missed.userName);
        }
    }

    @Test
    public void minutesNeverGoBelowZero() {
        AppSession.save(app, "call_seconds", "60");
        Intent call = new Intent(app, InitiateOutgoingCall.class).putExtra("CALLING_USER_ID", bea)
                .putExtra("CALLING_USER_NAME", "Bea").putExtra("CALLING_TYPE", "AUDIO_CALL");
        Intent screenIntent = place(call);
        CallScreenActivity screen = Robolectric.buildActivity(CallScreenActivity.class, screenIntent).setup().get();
        // Ninety seconds are talked against a 60-second balance. The balance must stop at 0 rather
        // than reach -30, locally and on the backend, and one log must still be written.
        talk(screen, screenIntent.getStringExtra("CALL_ID"), 90);
        assertEquals("0", AppSession.getValue(app, "call_seconds"));
        TestHost.waitFor(() -> user(ann).callSeconds == 0 && backend.store.callLogs.size() == 1);
    }

    /**
     * Appends a log owned by Ann whose id is the list size plus one, so the third call here gets
     * "3".
     */
    private void log(String from, String to, String duration, String missed) {
        synchronized (backend.store) {
            Store.CallLog c = new Store.CallLog();
            c.id = String.valueOf(backend.store.callLogs.size() + 1);
            c.owner = ann;
            c.from = from;
            c.to = to;
            c.userName = "Bea";
            c.userImage = "";
            c.duration = duration;
            c.missed = missed;
            c.createdAt = "2026-01-01 00:00:00";
            backend.store.callLogs.add(c);
        }
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void callHistoryShowsTheCallsAndDeletesTheSelected() {
        // The screen lists the newest entry first. The third log, Ann's outgoing 65 s call, is row
        // 0; the 3725 s incoming call is row 1; the missed call is row 2.
        log(bea, ann, "0", "yes");
        log(bea, ann, "3725", "no");
        log(ann, bea, "65", "no");
        Activity logs = open(home(), R.id.main_call_history);
        assertEquals(CallLogsActivity.class, logs.getClass());
        View outgoing = row(logs, R.id.call_log_list, 3, 0), incoming = row(logs, R.id.call_log_list, 3, 1),
                missed = row(logs, R.id.call_log_list, 3, 2);
        // 65 seconds reads as "01 min 05 Sec", and 3725 seconds as 1 hour, 2 minutes and 5
        // seconds.
        assertEquals("Outgoing call 01 min 05 Sec", text(outgoing, R.id.in_Comming_out_going_text) + " " + text(outgoing, R.id.duration));
        assertEquals("Incoming call 01 hour 02 min 05 Sec", text(incoming, R.id.in_Comming_out_going_text) + " " + text(incoming, R.id.duration));
        assertEquals("Missed call ", text(missed, R.id.in_Comming_out_going_text) + " " + text(missed, R.id.duration));
        // Tapping a row opens the other party's profile and records that party's id as
        // "favourite_user_id".
        assertEquals(ProfileDetailActivity.class, tap(incoming, R.id.root_view));
        assertEquals(bea, AppSession.getValue(app, "favourite_user_id"));
        // The long press starts selection and the click that follows, as the finger is released,
        // selects the outgoing row; the next click adds the incoming row.
        outgoing.findViewById(R.id.root_view).performLongClick();
        outgoing.findViewById(R.id.root_view).performClick();
        incoming.findViewById(R.id.root_view).performClick();
        ListView list = (ListView) logs.findViewById(R.id.call_log_list);
        // Binding the missed row into the incoming row's recycled view must hide the delete
        // overlay instead of carrying over the old row's state.
        assertEquals(View.GONE, list.getAdapter().getView(2, incoming, list).findViewById(R.id.deleteLayout).getVisibility());
        View selected = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, selected.findViewById(R.id.deleteLayout).getVisibility());
        // Clicking the overlay of the selected incoming row deselects it. The outgoing row is
        // still selected, so the delete button stays visible and only the 65 s log is removed,
        // leaving 0 and 3725.
        selected.findViewById(R.id.deleteLayout).performClick();
        assertEquals(View.VISIBLE, logs.findViewById(R.id.delete_button).getVisibility());
        logs.findViewById(R.id.delete_button).performClick();
        row(logs, R.id.call_log_list, 2, 0);
        synchronized (backend.store) {
            assertEquals(2, backend.store.callLogs.size());
            assertEquals("0 3725", backend.store.callLogs.get(0).duration + " " + backend.store.callLogs.get(1).duration);
        }
    }

    @Test
    public void callHistoryCallsBackTheOtherPartyOnlyWithAMinuteAndFormatsShortCalls() {
        // The first log comes from user "3" rather than Bea, so the call-back test can tell the
        // caller's id from the callee's. Being older, it shows as row 1.
        log("3", ann, "45", "no");
        log(ann, bea, "0", "no");
        Activity logs = open(home(), R.id.main_call_history);
        View incoming = row(logs, R.id.call_log_list, 2, 1), outgoing = row(logs, R.id.call_log_list, 2, 0);
        // Calls under a minute read "45 Sec " with a trailing space, while a zero-length call
        // reads "00 sec".
        assertEquals("45 Sec ", text(incoming, R.id.duration));
        assertEquals("00 sec", text(outgoing, R.id.duration));
        AppSession.save(app, "call_seconds", "59");
        // The history uses the same 60-second gate as the call list. The call-back targets the
        // other party: "from" for the incoming row and "to" for the outgoing one.
        assertEquals(CallingPlansActivity.class, tap(incoming, R.id.audio_call));
        AppSession.save(app, "call_seconds", "60");
        incoming.findViewById(R.id.audio_call).performClick();
        assertEquals("3", shadowOf(app).getNextStartedActivity().getStringExtra("CALLING_USER_ID"));
        outgoing.findViewById(R.id.video_call).performClick();
        assertEquals(bea, shadowOf(app).getNextStartedActivity().getStringExtra("CALLING_USER_ID"));
    }

    @Test
    public void callingPlansOpenThePacksAndTheAd() {
        Activity plans = open(home(), R.id.main_calling_plans);
        // tap searches the whole window, and each plan records its product id in AppSession before
        // the purchase screen opens.
        assertEquals(PurchaseMinutes.class, tap(plans.getWindow().getDecorView(), R.id.plan_120));
        assertEquals("callingfor120minutes", AppSession.getValue(app, "product_id"));
        tap(plans.getWindow().getDecorView(), R.id.plan_60);
        assertEquals("callingfor60minutes", AppSession.getValue(app, "product_id"));
        plans.findViewById(R.id.watch_video).performClick();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(WatchVideoAdActivity.class, classOf(ad));
        // The rewarded ad screen receives "for_calling" as its type.
        assertEquals("for_calling", ad.getStringExtra("type"));
    }
}
