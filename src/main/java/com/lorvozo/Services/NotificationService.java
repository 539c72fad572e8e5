/*
 * An unbound service whose only real work happens in onTaskRemoved: when the app's task is removed
 * from recents, it has AlarmManager start AlarmService repeatedly, then stops itself.
 * onStartCommand only logs and returns START_NOT_STICKY, so the system does not recreate the
 * service after killing it.
 */
package com.lorvozo.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lorvozo.AlarmService.AlarmService;

import java.util.Calendar;

public class NotificationService extends Service {
    Context ct = this;
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("ClearFromRecentService", "Service Started");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("updateUserStatus1", "Service Destroyed");


    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        Calendar cal = Calendar.getInstance();
        Intent intent = new Intent(ct, AlarmService.class);
        // Request code 0 with no flags.
        PendingIntent pintent = PendingIntent.getService(ct, 0, intent, 0);

        AlarmManager alarm = (AlarmManager)getSystemService(Context
                .ALARM_SERVICE);
        // The first start is due at the current time and repeats every 5000 ms, waking the device
        // if needed. Since KitKat, setRepeating delivers these alarms inexactly.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                5000, pintent);

        // The alarm stays scheduled with AlarmManager after this service stops.
        stopSelf();
    }
}
