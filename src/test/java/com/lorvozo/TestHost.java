package com.lorvozo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import android.widget.EditText;

import com.lorvozo.AudioVideocall.SinchService;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.LoginRegistration.LoginActivity;
import com.lorvozo.Utils.AppSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/** What the device and the network give the app under Robolectric: permissions, a signed package,
 *  the bound SinchService, no Play Store, and the backend replacement on 127.0.0.1:3000. */
public final class TestHost {
    private TestHost() {
    }

    /** Grants what a user would grant, signs the package and lets BaseActivity bind SinchService. */
    public static Application prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SinchService.class),
                new ComponentName(app, SinchService.class), Robolectric.setupService(SinchService.class).onBind(null));
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND"); // no Play Store here
        return app;
    }

    /** Starts a fresh backend replacement on port 3000; stop it after the test. */
    public static Backend startBackend() throws java.io.IOException {
        return Backend.start(3000);
    }

    /** Registers an account on the backend, then logs it in through LoginActivity as a user does; answers its id.
     *  The screens started on the way are dropped. */
    public static String signIn(String phone, String password, String name) {
        Application app = RuntimeEnvironment.getApplication();
        new HttpRequest(app).userRegistration("{\"signup\":{\"phone\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"display_name\":\"" + name + "\",\"gender\":\"female\",\"dob\":\"1995-05-05\",\"age\":\"31\",\"email\":\"\"},"
                + "\"auth_key\":\"YOUR_AUTH_KEY\"}");
        shadowOf(app).clearNextStartedActivities();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_email)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        shadowOf(app).clearNextStartedActivities();
        return AppSession.getValue(app, "id");
    }

    /** Shows the screen that `from` started last, which must be `screen`. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Runs the main looper until the condition holds (AsyncTasks work on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not reached in 15 s");
    }
}
