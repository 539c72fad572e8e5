/*
 * Tests of the social sign-up flows that start on the welcome screen: Facebook login, the Facebook
 * and Instagram sign-up forms, and Snapchat. The accounts come from the "lorvozo.accounts" system
 * property, read once at class load and written back after each test, because the Snapchat test
 * empties it. signedUp waits for the sign-up to start the next screen, requires that screen to be
 * MainActivity, and returns the backend record for the session's id, so each test can check what
 * was stored and what the session kept.
 */
package com.lorvozo;

import static com.lorvozo.WelcomeTest.follow;
import static com.lorvozo.WelcomeTest.startedScreen;
import static com.lorvozo.WelcomeTest.text;
import static com.lorvozo.WelcomeTest.type;
import static com.lorvozo.WelcomeTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lorvozo.FacebookLogin.FacebookLoginActivity;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.SnapchatLogin.SnapChatLogin;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

import stubs.backend.Backend;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    /**
     * Saved once when the class loads, so tearDown can restore it after a test changes it.
     */
    static final String ACCOUNTS = System.getProperty("lorvozo.accounts");
    Backend backend;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = TestHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.setProperty("lorvozo.accounts", ACCOUNTS);
    }

    Store.User signedUp(Activity screen) {
        // Sign-up goes through the server, so the next screen starts later.
        TestHost.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedScreen(screen));
        synchronized (backend.store) {
            return backend.store.users.get(AppSession.getValue(app, "id"));
        }
    }

    @Test
    public void facebookLoginSignsUpTheFacebookAccountWhereTheDeviceIs() {
        WelcomeActivity w = welcome();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7128);
        here.setLongitude(-74.006);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The last known GPS fix is set before the login screen opens, so the sign-up carries
        // latitude 40.7128.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        FacebookLoginActivity fb = follow(w, R.id.welcome_facebook);
        Store.User u = signedUp(fb);
        // The age is worked out from today's date: after 17 April 2030, for example, Period gives
        // 36 years, so the assertion does not go stale.
        String age = "" + Period.between(LocalDate.of(1994, 4, 17), LocalDate.now()).getYears();
        assertEquals("Dana", u.profile.get("display_name"));
        assertEquals("1994-04-17", u.profile.get("dob"));
        assertEquals(age, u.profile.get("age"));
        assertEquals("Female", u.profile.get("gender"));
        // Social type and id are joined with ":" to check both in one assertion.
        assertEquals("facebook:104729385610247", u.socialType + ":" + u.socialId);
        assertEquals(40.7128, u.latitude, 1e-6);
        // The profile picture is stored under an images path named after the social type and id.
        assertEquals("http://api.example:3000/images/facebook_104729385610247.jpg", u.profile.get("pic1"));
        assertEquals("Dana", AppSession.getValue(app, "user_name"));
        assertEquals(age, AppSession.getValue(app, "user_age"));
        // the account gets its own password, not a fixed one
        assertNotEquals("12345678", u.password);
        assertEquals(u.password, AppSession.getValue(app, "password"));
        // location updates stop while the screen is paused and start again when it resumes
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(fb);
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(fb);
        // Idling runs any work posted on resume before the requests are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());

        backend.stop(); // no server answers the sign-up: the user is told
        // A fresh login screen, with no server listening, must show the failure toast.
        Robolectric.buildActivity(FacebookLoginActivity.class).setup();
        TestHost.waitFor(() -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    // The Facebook and Instagram sign-up forms: name, then birth date, then the account opens the home
    void popupSignUp(int entry, String socialType) {
        Activity form = follow(welcome(), entry);
        form.findViewById(R.id.continue_btn).performClick();
        // Checks run in order: the name first, then the birth date, each with its own toast.
        assertEquals("please enter your name.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_fullname, "Noa");
        form.findViewById(R.id.continue_btn).performClick();
        assertEquals("Please select date of birth", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.dob_textview).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 10 is November: shown as "11/03/1992" and stored
        // as "1992-11-03".
        picker.updateDate(1992, 10, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11/03/1992", text(form, R.id.dob_textview));
        // Selecting the female radio sends the gender "Female".
        form.findViewById(R.id.female_radio).performClick();
        form.findViewById(R.id.continue_btn).performClick();
        Store.User u = signedUp(form);
        assertEquals("Noa", u.profile.get("display_name"));
        assertEquals("1992-11-03", u.profile.get("dob"));
        assertEquals("Female", u.profile.get("gender"));
        assertEquals(socialType, u.socialType);
        // The form stores a sign-up address and coordinates from the device, checked here as
        // "Atlanta Georgia" and longitude -84.388.
        assertEquals("Atlanta Georgia", u.profile.get("signup_addr"));
        assertEquals(-84.388, u.longitude, 1e-6);
        assertEquals("Noa", AppSession.getValue(app, "user_name"));
    }

    @Test
    public void facebookPopupChecksNameAndBirthDateThenSignsUp() {
        popupSignUp(R.id.welcome_facebook_signup, "facebook");
    }

    @Test
    public void instaPopupChecksNameAndBirthDateThenSignsUp() {
        popupSignUp(R.id.welcome_instagram, "instagram");
    }

    @Test
    public void snapChatShowsTheAccountOrFailsWithoutOne() {
        SnapChatLogin snap = follow(welcome(), R.id.welcome_snapchat);
        // The account's name loads after the screen opens, so the test waits for "Dana W".
        TestHost.waitFor(() -> "Dana W".equals(text(snap, R.id.user_name)));
        assertNotNull(snap.findViewById(R.id.user_image).getTag());

        // An empty account list leaves no account to log in with.
        System.setProperty("lorvozo.accounts", "");
        SnapChatLogin none = Robolectric.buildActivity(SnapChatLogin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onLoginFailed", ShadowToast.getTextOfLatestToast());
        // On failure the toast reads "onLoginFailed" and the name field stays empty.
        assertEquals("", text(none, R.id.user_name));
    }
}
