package com.lorvozo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    private Intent startSplash() {
        TestHost.prepareDevice();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensWelcomeWithoutSessionAndHomeWithOne() {
        assertEquals(WelcomeActivity.class.getName(), startSplash().getComponent().getClassName());
        AppSession.save(RuntimeEnvironment.getApplication(), "id", "7");
        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());
    }
}
