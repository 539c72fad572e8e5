/*
 * Tests of the notification settings screen, invisible mode, profile deletion and the alert sound
 * setting, each run against a fresh backend from stubs.backend. Screens are reached from the home
 * menu through PremiumTest.home and go. Each change is checked twice: in the local AppSession at
 * once, and in the backend's stored user after polling, since sending is asynchronous. server
 * reads that stored value for whatever account the session's "id" names.
 */
package com.lorvozo;

import static com.lorvozo.PremiumTest.go;
import static com.lorvozo.PremiumTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.lorvozo.AlertSound.AlertSoundActivity;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.LoginRegistration.LoginActivity;
import com.lorvozo.Settings.NotificationSetup;
import com.lorvozo.Subscribe.CheckOut;
import com.lorvozo.Subscribe.SubscribPackages;
import com.lorvozo.Utils.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Backend backend;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void up() throws Exception {
        backend = TestHost.startBackend();
    }

    @After
    public void down() {
        backend.stop();
    }

    /**
     * True when the image view's drawable was made from R.drawable.on, which is how a toggle is
     * read as on.
     */
    static boolean on(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.on;
    }

    /**
     * Looks the user up by the current session "id", so it follows the account signed in by home;
     * "status" is read from the user's status field, and every other key from its profile map.
     */
    String server(String key) {
        synchronized (backend.store) {
            Store.User u = backend.store.users.get(AppSession.getValue(app, "id"));
            return key.equals("status") ? u.status : u.profile.get(key);
        }
    }

    @Test
    public void notificationTogglesAreSavedAndSent() {
        Activity setup = go(home("5550201"), R.id.main_notifications, NotificationSetup.class);
        // Push for new licks starts on, so one tap turns it off: saved as "no" at once, and sent
        // to the server later.
        setup.findViewById(R.id.push_new_lick).performClick();
        assertEquals("no", AppSession.getValue(app, "push_new_lick"));
        assertFalse(on(setup, R.id.push_new_lick));
        TestHost.waitFor(() -> "no".equals(server("push_new_lick")));
        // Email for new messages starts off, so one tap turns it on.
        setup.findViewById(R.id.email_new_message).performClick();
        assertEquals("yes", AppSession.getValue(app, "email_new_message"));
        assertTrue(on(setup, R.id.email_new_message));
        TestHost.waitFor(() -> "yes".equals(server("email_new_message")));
    }

    @Test
    public void toggleDefaultsAsTheCodeReadsThem() {
        MainActivity main = home("5550202");
        // Odd stored values probe how the screen reads each toggle: empty, "no", "0", upper-case
        // "YES", empty and "1".
        String[][] stored = {{"push_new_lick", ""}, {"push_new_message", "no"}, {"push_new_updates", "0"},
                {"email_new_lick", "YES"}, {"email_new_message", ""}, {"email_new_updates", "1"}};
        for (String[] kv : stored) {
            AppSession.save(app, kv[0], kv[1]);
        }
        Activity setup = go(main, R.id.main_notifications, NotificationSetup.class);
        int[] views = {R.id.push_new_lick, R.id.push_new_message, R.id.push_new_updates,
                R.id.email_new_lick, R.id.email_new_message, R.id.email_new_updates};
        // Push shows on for "" and off for "no" and "0"; email shows on only for "YES" and off for
        // "" and "1".
        boolean[] shown = {true, false, false, true, false, false};
        for (int i = 0; i < views.length; i++) {
            assertEquals(stored[i][0], shown[i], on(setup, views[i]));
        }
        // a tap sends all six as read: push on unless set otherwise, email off unless "yes"
        setup.findViewById(R.id.push_new_updates).performClick();
        // Example: push_new_updates was stored as "0" and shown off, and the tap flips it on, so
        // it is sent as "yes"; the other five are sent as they were shown.
        String[] sent = {"yes", "no", "yes", "yes", "no", "no"};
        // email_new_lick turns "yes" only when the batch arrives, so waiting on it lets all six be
        // checked after.
        TestHost.waitFor(() -> "yes".equals(server("email_new_lick")));
        for (int i = 0; i < sent.length; i++) {
            assertEquals(stored[i][0], sent[i], server(stored[i][0]));
        }
    }

    @Test
    public void invisibleForPaidUsersAndPaymentPopupForOthers() {
        MainActivity main = home("5550203");
        Activity setup = go(main, R.id.main_notifications, NotificationSetup.class);
        // The unsubscribe row is hidden before any plan is bought.
        assertEquals(View.GONE, setup.findViewById(R.id.unsubscribe).getVisibility());
        setup.findViewById(R.id.make_me_invisible).performClick();
        // An unpaid user gets the payment popup, and the invisible toggle stays off.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.Payment_popup).getVisibility());
        assertFalse(on(setup, R.id.make_me_invisible));
        // OK on the popup opens the packages screen and closes the popup; the server status is
        // still "online".
        go(setup, R.id.payment_ok, SubscribPackages.class);
        assertEquals(View.GONE, setup.findViewById(R.id.Payment_popup).getVisibility());
        assertEquals("online", server("status"));

        // Buys the "1monthplan" through the premium and checkout screens, so the settings screen
        // reopened next sees a paid account.
        PremiumTest.storeReportsPurchase(go(go(main, R.id.main_premium, SubscribPackages.class), R.id.subscribe, CheckOut.class),
                "1monthplan", "GPA.9");
        setup = go(main, R.id.main_notifications, NotificationSetup.class);
        assertEquals(View.VISIBLE, setup.findViewById(R.id.unsubscribe).getVisibility());
        setup.findViewById(R.id.make_me_invisible).performClick();
        assertTrue(on(setup, R.id.make_me_invisible));
        // Invisible mode is saved at once as "Invisible"; the server gets it later, and a second
        // tap sends "online" back.
        assertEquals("Invisible", AppSession.getValue(app, "status"));
        TestHost.waitFor(() -> "Invisible".equals(server("status")));
        setup.findViewById(R.id.make_me_invisible).performClick();
        TestHost.waitFor(() -> "online".equals(server("status")));
        setup.findViewById(R.id.unsubscribe).performClick();
        // Unsubscribe opens the Play Store subscriptions page by its URL.
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(setup).getNextStartedActivity().getDataString());
    }

    @Test
    public void deleteProfileClearsTheSessionAndOpensLogin() {
        Activity setup = go(home("5550204"), R.id.main_notifications, NotificationSetup.class);
        String id = AppSession.getValue(app, "id");
        setup.findViewById(R.id.delete_profile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion waits on the server, so the test polls until the screen finishes.
        TestHost.waitFor(setup::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        // The session's id and password are emptied to "" rather than removed, and the server no
        // longer holds the user.
        assertEquals("", AppSession.getValue(app, "id"));
        assertEquals("", AppSession.getValue(app, "password"));
        synchronized (backend.store) {
            assertNull(backend.store.users.get(id));
        }
    }

    @Test
    public void deleteThatFailsKeepsTheSession() {
        Activity setup = go(home("5550206"), R.id.main_notifications, NotificationSetup.class);
        String id = AppSession.getValue(app, "id");
        // With the backend stopped, the delete request cannot succeed.
        backend.stop();
        setup.findViewById(R.id.delete_profile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String notice = "Your profile could not be deleted. Please try again.";
        // The wait ends on a finish or on the notice, so a screen that wrongly finishes fails at
        // the next line instead of timing out.
        TestHost.waitFor(() -> setup.isFinishing() || notice.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(setup.isFinishing());
        assertEquals(id, AppSession.getValue(app, "id"));
    }

    @Test
    public void alertSoundIsSavedAndSent() {
        MainActivity main = home("5550205");
        Activity sound = go(main, R.id.main_alert_sound, AlertSoundActivity.class);
        // The alert sound starts on.
        assertTrue(on(sound, R.id.on_off_pin));
        sound.findViewById(R.id.on_off_pin).performClick();
        // The local key is "alert_sound", while the server stores the value as
        // "notification_alert".
        assertEquals("no", AppSession.getValue(app, "alert_sound"));
        TestHost.waitFor(() -> "no".equals(server("notification_alert")));
        // Reopening the screen must show the saved "no" as off.
        sound = go(main, R.id.main_alert_sound, AlertSoundActivity.class);
        assertFalse(on(sound, R.id.on_off_pin));
        sound.findViewById(R.id.on_off_pin).performClick();
        assertTrue(on(sound, R.id.on_off_pin));
        TestHost.waitFor(() -> "yes".equals(server("notification_alert")));
    }
}
