/*
 * On any non-null broadcast, posts a "Time Over!" notification that opens the splash screen,
 * raises the launcher badge count and resets the stored daily like count to "1". onReceive keeps
 * the context in ct, which sendNotification and getNotificationIcon use, so ct must be set before
 * sendNotification runs. The notification goes to channel "my_channel_01", which is created on
 * Android O and later.
 */
package com.lorvozo.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.R;
import com.lorvozo.Splash.SplashActivity;
import com.lorvozo.Utils.AppSession;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AlarmBroadCastReceiver extends BroadcastReceiver {
    String TAG = "AlarmReceiver";
    /**
     * Assigned on each onReceive before any notification work, since every use of the context in
     * this class goes through it.
     */
    Context ct = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Log.d(TAG, "Intent action:: " + intent.getAction());
            ct = context;
            sendNotification("Congrats, you can start swiping now!");
            // Saved after the notification step no matter how it went, because sendNotification
            // catches its own exceptions.
            AppSession.save(ct, "daily_like_count", "1");
        }
    }

    private void sendNotification(String message) {
        try {
            // The static counter on MainActivity is raised once per alarm, and its new value is
            // applied as the launcher badge.
            MainActivity.notificaiton_count++;
            ShortcutBadger.applyCount(ct, MainActivity.notificaiton_count);
            Intent intent = new Intent(ct, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The intent uses request code 0 with FLAG_ONE_SHOT, so this PendingIntent can be sent
            // only once. FLAG_ACTIVITY_CLEAR_TOP brings an existing splash instance forward and
            // clears the activities above it.
            PendingIntent contentIntent = PendingIntent.getActivity(ct, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ct);
            // getNotificationIcon is called twice in this chain; each call sets the same color and
            // returns the launcher icon, so the second call just repeats the first.
            Notification notification = mBuilder.setSmallIcon(getNotificationIcon(mBuilder))
                    .setTicker("Lorvozo").setWhen(0)
                    .setAutoCancel(true)
                    .setSmallIcon(getNotificationIcon(mBuilder))
                    .setLargeIcon(BitmapFactory.decodeResource(ct.getResources(), R.drawable.ic_launcher))
                    .setContentTitle("Time Over!")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentIntent(contentIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setChannelId("my_channel_01").setContentText(message).build();

            NotificationManager nManager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id comes from the current time truncated to int, so alarms at different moments
            // normally get different ids and stack instead of replacing one another.
            int notificationId = (int) System.currentTimeMillis();

            // The channel must exist before notify on O and later. Creating it again with the same
            // id on each alarm does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "Lorvozo", NotificationManager.IMPORTANCE_HIGH);
                nManager.createNotificationChannel(notificationChannel);
            }
            nManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the fixed accent color on Lollipop and later as a side effect on the builder, then
     * always returns the launcher icon.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = 0x008000;
            notificationBuilder.setColor(color);
        }
        return R.drawable.ic_launcher;
    }
}
