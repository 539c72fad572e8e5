/*
 * Decides whether the app has no foreground process. It scans the processes that ActivityManager
 * reports for one at foreground importance whose package list includes this app's package name.
 */
package com.lorvozo.Pushnotification;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class NotificationUtils {
    // true unless a foreground process of this app is running
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list falls through to true, so the app then counts as being in the
        // background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
