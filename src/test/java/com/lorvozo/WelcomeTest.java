/*
 * Drives the welcome screen and the intro slides the way a user taps them. The helpers read the
 * intent that an activity started last and build that screen from it, type into and read views,
 * and wait for and answer alert dialogs. One test clicks each welcome entry and checks which
 * screen it starts. The other opens the intro, pages to its last slide and presses done.
 */
package com.lorvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.lorvozo.FacebookLogin.FacebookLoginActivity;
import com.lorvozo.FacebookLogin.FacebookPopupActivity;
import com.lorvozo.InstagramLogin.InstaPopupActivity;
import com.lorvozo.IntroActivity.AppIntroActivity;
import com.lorvozo.LoginRegistration.LoginActivity;
import com.lorvozo.SnapchatLogin.SnapChatLogin;
import com.lorvozo.Welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    // Clicks a view and starts the screen it opens, as the user would see it
    static <T extends Activity> T follow(Activity from, int viewId) {
        // The click only queues the intent in Robolectric; next() turns it into a running screen.
        from.findViewById(viewId).performClick();
        return next(from);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The class is taken from the intent's component and the intent itself is passed on,
            // so the new screen sees its extras. setup() runs create, start and resume.
            return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static WelcomeActivity welcome() {
        // The device is prepared before the activity is built, so permissions, the package
        // signature and the SinchService binding are in place when it is created.
        TestHost.prepareDevice();
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for an alert past the progress dialog that a request shows while it runs. */
    static void waitForAlert() {
        // The check is for the androidx AlertDialog and that it is showing, so any other dialog
        // that shows while the request runs does not end the wait.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work posted by the button click, such as dismissing the
        // dialog or starting a screen, runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String startedScreen(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Null means the last action started no screen.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void welcomeEntriesOpenTheirScreens() {
        WelcomeActivity w = welcome();
        Object[][] entries = {{R.id.welcome_login, LoginActivity.class}, {R.id.welcome_facebook, FacebookLoginActivity.class},
                {R.id.welcome_facebook_signup, FacebookPopupActivity.class}, {R.id.welcome_instagram, InstaPopupActivity.class},
                {R.id.welcome_snapchat, SnapChatLogin.class}, {R.id.welcome_intro, AppIntroActivity.class}};
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // the one intent it started. An extra intent from one entry would be read by the next
        // entry and fail that check.
        for (Object[] e : entries) {
            w.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), startedScreen(w));
        }
    }

    @Test
    public void introPagerShowsFiveSlidesAndDoneGoesBack() {
        AppIntroActivity intro = follow(welcome(), R.id.welcome_intro);
        ViewPager pager = intro.findViewById(R.id.intro_pager);
        // The pager must hold five slides, and the first child must show the first intro text.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(intro.getString(R.string.first_intro_txt), ((TextView) pager.getChildAt(0).findViewById(R.id.ctvIntro)).getText());
        // ViewPager keeps only the current page and its neighbours as children, in no fixed index
        // order. After jumping to the last page without animation, the loop searches every child
        // for the fifth slide's text.
        pager.setCurrentItem(4, false);
        boolean lastShown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            lastShown |= intro.getString(R.string.fifth_intro_txt).equals(((TextView) pager.getChildAt(i).findViewById(R.id.ctvIntro)).getText().toString());
        }
        assertTrue(lastShown);
        // Done closes the intro instead of starting another screen, so the user goes back to the
        // welcome screen.
        intro.findViewById(R.id.done_btn).performClick();
        assertTrue(intro.isFinishing());
    }
}
