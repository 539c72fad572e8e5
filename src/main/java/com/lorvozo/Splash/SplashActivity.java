/*
 * Splash screen that asks for location permission and then routes to the welcome or main screen.
 * onCreate requests the permission, starts App Center analytics and crash reporting, and logs the
 * signing-certificate hashes. After each grant, onRequestPermissionsResult calls
 * requestLocationPermission again, so fine and then coarse location are requested one at a time.
 * Once both are granted, navigation is delayed by 1.5 seconds. A denial skips the delay and routes
 * at once. The Handler field lets onDestroy cancel a pending navigation.
 */
package com.lorvozo.Splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Welcome.WelcomeActivity;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    /**
     * onRequestPermissionsResult handles this code and REQUEST_ID_MULTIPLE_PERMISSIONS in the same
     * way.
     */
    final int REQUEST_CODE_ASK_PERMISSIONS = 11;
    public final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Created on the main thread, so the delayed navigation Runnable also runs there; onDestroy
     * clears its queue.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        CommonFunction.ChangeStatusColor(this);

        requestLocationPermission();

        AppCenter.start(getApplication(), "YOUR_APP_CENTER_SECRET",
                Analytics.class, Crashes.class);
        PrinHasjkey();
    }

    // Logs the base64 SHA hash of each app signing certificate
    private void PrinHasjkey() {
        // A NameNotFoundException or NoSuchAlgorithmException is swallowed, so a lookup failure
        // only means nothing is logged.
        try{
            PackageInfo info = getPackageManager().getPackageInfo("com.lorvozo",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The algorithm name "SHA" gives a SHA-1 digest of each certificate's bytes.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the encoded string with a line break, which is logged as
                // part of the key.
                String key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.i("haskey",key);
                Log.v("haskey",key);
            }
        }catch(PackageManager.NameNotFoundException | NoSuchAlgorithmException e){}
    }

    private void requestLocationPermission() {
        try {
            // Fine location is requested first. Coarse location is only checked once fine is
            // granted, because each grant re-enters this method through
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE_ASK_PERMISSIONS);
            } else if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    CheckLocationPermison();
                } else {
                    // With both permissions granted, waits 1500 ms and then opens WelcomeActivity
                    // if no user id is stored (null or empty), or MainActivity otherwise. The
                    // splash is finished so Back does not return to it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String id = AppSession.getValue(SplashActivity.this, "id");
                            if (id == null || id.equalsIgnoreCase("")) {
                                Intent i = new Intent(SplashActivity.this, WelcomeActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }, 1500);
                }
            }
        }catch (Exception e){
            // Exceptions are only printed, which leaves the user on the splash screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // A grant loops back to check the next permission. For example, granting fine
                // location leads to a coarse request, and granting that reaches the delayed
                // navigation.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermission();
                } else {
                    // On denial the app still continues, choosing the screen by the same stored-id
                    // rule as the delayed path but without the delay.
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    String id = AppSession.getValue(this, "id");
                    startActivity(new Intent(this, id == null || id.equalsIgnoreCase("") ? WelcomeActivity.class : MainActivity.class));
                    finish();
                }
                break;
            // Request codes other than the two above go to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so navigation cannot start
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds the list of still-missing permissions, which here can only hold fine location. It
     * requests them under REQUEST_ID_MULTIPLE_PERMISSIONS and sends no request when the list is
     * empty.
     */
    private void CheckLocationPermison() {
        int locationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }
}
