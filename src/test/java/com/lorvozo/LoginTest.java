/*
 * Exercises sign-in, password recovery and sign-up against a backend started before each test and
 * stopped after it. register() creates an account by sending a signup request through the app's
 * HttpRequest. It then finds the new user's id in the backend store by phone. logIn() fills the
 * phone and password fields and taps login. The tests cover a login that stores the session, each
 * way a login is refused, the forgot-password and sign-up paths of MobileAuth, and a registration
 * with a picked birth date followed by a second login with the same phone.
 */
package com.lorvozo;

import static com.lorvozo.WelcomeTest.dialogMessage;
import static com.lorvozo.WelcomeTest.follow;
import static com.lorvozo.WelcomeTest.next;
import static com.lorvozo.WelcomeTest.pressOk;
import static com.lorvozo.WelcomeTest.startedScreen;
import static com.lorvozo.WelcomeTest.text;
import static com.lorvozo.WelcomeTest.type;
import static com.lorvozo.WelcomeTest.waitForAlert;
import static com.lorvozo.WelcomeTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;


import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.Feedback.FeedbackActivity;
import com.lorvozo.FacebookLogin.FacebookLoginActivity;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.LoginRegistration.LoginActivity;
import com.lorvozo.LoginRegistration.MobileAuth;
import com.lorvozo.LoginRegistration.RegistrationActivity;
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
public class LoginTest {
    Backend backend;
    /**
     * Application context used for every AppSession read and write and for HttpRequest.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A backend per test keeps users created by one test out of the others.
        backend = TestHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Looks the phone up right after the call, so it relies on the signup having completed; if no
     * stored user has that phone, it returns null.
     */
    String register(String phone, String password) {
        new HttpRequest(app).userRegistration("{\"signup\":{\"phone\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"display_name\":\"Mia\",\"gender\":\"Female\",\"dob\":\"1995-05-05\"},\"auth_key\":\"YOUR_AUTH_KEY\"}");
        synchronized (backend.store) {
            // Linear scan of the stored users; the first one whose phone matches gives the id.
            for (Store.User u : backend.store.users.values()) if (u.phone.equals(phone)) return u.id;
        }
        return null;
    }

    /**
     * Returns the same activity so a call can wrap a freshly built login screen and keep it.
     */
    LoginActivity logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.edt_email, phone);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void loginSavesSessionAndOpensHome() {
        String id = register("5550101", "secret1");
        LoginActivity login = follow(welcome(), R.id.welcome_login);
        login.findViewById(R.id.show_pass).performClick();
        assertEquals(145, ((EditText) login.findViewById(R.id.edt_password)).getInputType());
        // Support and Facebook links are checked before logging in, each by the screen it starts.
        login.findViewById(R.id.support).performClick();
        assertEquals(FeedbackActivity.class.getName(), startedScreen(login));
        login.findViewById(R.id.fb_login).performClick();
        assertEquals(FacebookLoginActivity.class.getName(), startedScreen(login));

        // Spaces around the phone are given on purpose: the session must end up holding the
        // trimmed 5550101.
        logIn(login, " 5550101 ", "secret1");
        // The login answer arrives later, so the test waits. peek leaves the intent in place for
        // startedScreen to read.
        TestHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedScreen(login));
        // The id must be the one register found, and the name, phone and gender must be those sent
        // in the signup request.
        assertEquals(id, AppSession.getValue(app, "id"));
        assertEquals("Mia", AppSession.getValue(app, "user_name"));
        assertEquals("5550101", AppSession.getValue(app, "phone_number"));
        assertEquals("Female", AppSession.getValue(app, "gender"));
    }

    @Test
    public void loginRejectsShortPhoneEmptyPasswordWrongPasswordAndBlockedAccount() {
        String id = register("5550102", "secret2");
        TestHost.prepareDevice();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Five digits are refused by the screen itself, so this toast is read without waiting.
        logIn(login, "55501", "secret2");
        assertEquals("please enter valid phone number", ShadowToast.getTextOfLatestToast());
        // A password of spaces only is refused like an empty one.
        logIn(login, "5550102", "  ");
        assertEquals("Please enter valid password", ShadowToast.getTextOfLatestToast());
        // A wrong password reaches the backend, so its toast is waited for.
        logIn(login, "5550102", "wrong");
        TestHost.waitFor(() -> "Invalid phone number and password".equals(ShadowToast.getTextOfLatestToast()));

        // Blocks the account directly in the store under its lock; the next login with the right
        // password must show the blocked dialog and save no id.
        synchronized (backend.store) {
            backend.store.users.get(id).blockedByAdmin = true;
        }
        logIn(login, "5550102", "secret2");
        waitForAlert();
        assertEquals("Your account has been blocked by administrator.", dialogMessage());
        assertEquals(null, AppSession.getValue(app, "id"));
        pressOk();
        assertTrue(login.isFinishing());

        backend.stop(); // no server answers: the user is told
        // A new login screen is built, because the previous one is finishing after the dialog's
        // OK.
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "5550102", "secret2");
        TestHost.waitFor(() -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mobileAuthResetsPasswordOrTakesNumberForSignUp() {
        register("5550103", "secret3");
        TestHost.prepareDevice();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Forgot password opens MobileAuth; a number with no account gives a toast and leaves the
        // screen open.
        MobileAuth forgot = follow(login, R.id.forgot_password);
        type(forgot, R.id.edt_phone, "5559999");
        forgot.findViewById(R.id.submit_btn).performClick();
        TestHost.waitFor(() -> "This phone number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());
        type(forgot, R.id.edt_phone, "5550103");
        forgot.findViewById(R.id.submit_btn).performClick();
        // A registered number finishes the screen and replaces the stored password, read from the
        // first stored user, the one register created.
        TestHost.waitFor(forgot::isFinishing);
        assertEquals("A new password has been sent to your phone number", ShadowToast.getTextOfLatestToast());
        synchronized (backend.store) {
            assertNotEquals("secret3", backend.store.users.values().iterator().next().password);
        }

        // The registration link also opens MobileAuth; a three-digit phone is refused with the
        // same toast as on login.
        MobileAuth signUp = follow(login, R.id.registration);
        type(signUp, R.id.edt_phone, "123");
        signUp.findViewById(R.id.submit_btn).performClick();
        assertEquals("please enter valid phone number", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.edt_phone, "5550104");
        // A valid number is saved as phone_number before RegistrationActivity starts.
        signUp.findViewById(R.id.submit_btn).performClick();
        assertEquals("5550104", AppSession.getValue(app, "phone_number"));
        assertEquals(RegistrationActivity.class.getName(), startedScreen(signUp));
    }

    @Test
    public void registrationWithPickedBirthDateThenTheSamePhoneLogsIn() {
        // With a phone already saved, the registration link asks whether to reuse it. OK then goes
        // to RegistrationActivity with that phone filled in.
        AppSession.save(app, "phone_number", "5550105");
        TestHost.prepareDevice();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registration).performClick();
        assertEquals("Do you want to continue with 5550105 number?", dialogMessage());
        pressOk();
        RegistrationActivity reg = next(login);
        assertEquals("5550105", text(reg, R.id.edt_phone));
        type(reg, R.id.edt_name, "Lena");
        type(reg, R.id.edt_password, "pw12345");
        reg.findViewById(R.id.female_radio).performClick();
        reg.findViewById(R.id.register_btn).performClick();
        // Name, password and gender are set but the birth date is not, so register is refused.
        assertEquals("Please select your date of birth", ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.dob_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is March: the field shows 03/15/1990 and the
        // backend stores 1990-03-15.
        picker.updateDate(1990, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the date callback update the text view before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03/15/1990", text(reg, R.id.dob_textview));
        reg.findViewById(R.id.register_btn).performClick();
        TestHost.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedScreen(reg));
        String id = AppSession.getValue(app, "id");
        synchronized (backend.store) {
            Store.User u = backend.store.users.get(id);
            assertEquals("5550105", u.phone);
            assertEquals("Lena", u.profile.get("display_name"));
            assertEquals("1990-03-15", u.profile.get("dob"));
            assertEquals("Female", u.profile.get("gender"));
        }
        assertEquals("Lena", AppSession.getValue(app, "user_name"));

        // Clearing the saved id means the second login has to restore it from the backend.
        AppSession.save(app, "id", null);
        LoginActivity again = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "5550105", "pw12345");
        TestHost.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedScreen(again));
        assertEquals(id, AppSession.getValue(app, "id"));
    }
}
