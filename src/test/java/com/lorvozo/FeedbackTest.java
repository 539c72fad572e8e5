/*
 * Checks the support form's validation and a successful send. The phone comes prefilled from the
 * saved session. Then an empty phone, an email such as mia@mail and an empty message are each
 * refused by toast, one after another. A complete form shows a confirmation dialog, stores one
 * feedback entry in the backend, and finishes the screen once OK is pressed. Navigation, typing
 * and dialog handling use WelcomeTest's static helpers.
 */
package com.lorvozo;

import static com.lorvozo.WelcomeTest.dialogMessage;
import static com.lorvozo.WelcomeTest.follow;
import static com.lorvozo.WelcomeTest.pressOk;
import static com.lorvozo.WelcomeTest.text;
import static com.lorvozo.WelcomeTest.type;
import static com.lorvozo.WelcomeTest.waitForAlert;
import static com.lorvozo.WelcomeTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvozo.Feedback.FeedbackActivity;
import com.lorvozo.Utils.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackChecksPhoneEmailAndMessageThenConfirms() throws Exception {
        Backend backend = TestHost.startBackend();
        try {
            // Saved before any screen is built, so the form can prefill edt_phone from the
            // session.
            AppSession.save(RuntimeEnvironment.getApplication(), "phone_number", "5550106");
            // Welcome, then its login screen, then the login screen's support link.
            FeedbackActivity support = follow(follow(welcome(), R.id.welcome_login), R.id.support);
            assertEquals("5550106", text(support, R.id.edt_phone));
            // Each field is corrected before the next click, so every toast reflects the next
            // check in order.
            type(support, R.id.edt_phone, "");
            support.findViewById(R.id.send_btn).performClick();
            assertEquals("Please enter valid phone number.", ShadowToast.getTextOfLatestToast());
            type(support, R.id.edt_phone, "5550106");
            type(support, R.id.edt_email, "mia@mail");
            support.findViewById(R.id.send_btn).performClick();
            assertEquals("Please enter valid email.", ShadowToast.getTextOfLatestToast());
            type(support, R.id.edt_email, "mia@mail.example");
            support.findViewById(R.id.send_btn).performClick();
            assertEquals("Please enter a message.", ShadowToast.getTextOfLatestToast());
            type(support, R.id.edt_message, "Photos do not upload");
            support.findViewById(R.id.send_btn).performClick();
            // The confirmation follows the backend's answer, so the dialog is waited for instead
            // of read at once.
            waitForAlert();
            assertEquals("Your message was sent successfully. \n Admin will contact you soon!", dialogMessage());
            // Read under the store's lock so the read cannot overlap backend writes on another
            // thread.
            synchronized (backend.store) {
                Store.Feedback f = backend.store.feedback.get(0);
                // Joining phone, email and description checks all three stored fields in one
                // assertion.
                assertEquals("5550106 mia@mail.example Photos do not upload", f.phone + " " + f.email + " " + f.description);
            }
            // Confirming the dialog must finish the feedback screen.
            pressOk();
            assertTrue(support.isFinishing());
        } finally {
            backend.stop();
        }
    }
}
