/*
 * Tests of the splash screen's routing and of its request for location access. startSplash
 * prepares the device, builds the splash, advances the main looper by 1.5 s so delayed work can
 * run, and returns the screen it started: Welcome with no session "id" and Main once an id is
 * stored. answerSplash answers the fine-location request by calling onRequestPermissionsResult
 * directly and returns the next screen's class name, so a grant and a denial can be checked the
 * same way.
 */
package com.lorvozo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;


import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.Splash.SplashActivity;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    private Intent startSplash() {
        TestHost.prepareDevice();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock forward by 1.5 s so a start posted with a delay up to that
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensWelcomeWithoutSessionAndHomeWithOne() {
        assertEquals(WelcomeActivity.class.getName(), startSplash().getComponent().getClassName());
        // Any stored "id" counts as a session, so the same splash now opens the home screen.
        AppSession.save(RuntimeEnvironment.getApplication(), "id", "7");
        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    // The user answers the location request: a late grant of fine location, or a denial, still opens the next screen
    private String answerSplash(int answer) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The grant is set on the application before the result arrives, so a permission check
        // made in the callback sees it.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashGoesOnOnceTheLocationRequestIsAnswered() {
        Application app = TestHost.prepareDevice();
        // Denying first makes the splash ask; the grant then comes as a late answer.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(WelcomeActivity.class.getName(), answerSplash(PackageManager.PERMISSION_GRANTED));
        // Both location permissions are denied for the denial case.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(WelcomeActivity.class.getName(), answerSplash(PackageManager.PERMISSION_DENIED));
    }
}
