/*
 * Application entry point that publishes itself as a static Context and starts AppsFlyer tracking.
 * Its conversion listener's callbacks do nothing. The static Sinch client, call client and user id
 * fields are shared slots that other classes can read and set.
 */
package com.lorvozo.Application;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.calling.CallClient;

import java.util.Map;

public class Apps extends Application {

    public static SinchClient sinchClient;
    public static CallClient callClient;
    public static String USER_ID;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so any code that reads Apps.context after the application is created gets the
        // application instance.
        context=this;

        AppsFlyerConversionListener conversionDataListener=new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {

            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY",conversionDataListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);

    }
}
