package com.lorvozo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorvozo.Splash.SplashActivity;
import com.lorvozo.Utils.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.backend.Backend;

/** Starts the app as a user does: the backend replacement, then SplashActivity, then the screen it opens.
 *  Run by the README's start command; -Dlorvozo.session.id=N starts with that user signed in. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Backend backend = TestHost.startBackend();
        try {
            String id = System.getProperty("lorvozo.session.id", "");
            AppSession.save(TestHost.prepareDevice(), "id", id);
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("Showing: " + splash.getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity shown = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("Showing: " + shown.getClass().getSimpleName());
        } finally {
            backend.stop();
        }
    }
}
