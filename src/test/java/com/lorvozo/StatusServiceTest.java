/*
 * A test of what happens when the app's task is removed. NotificationService.onTaskRemoved
 * schedules an alarm; firing it starts AlarmService. With no app process in the foreground, that
 * service sets the status to "Offline" on the server and in the session, then stops itself so the
 * alarm's next start runs it again. When the status is already "Invisible", the service stops at
 * once and leaves both copies of the status as they are.
 */
package com.lorvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorvozo.AlarmService.AlarmService;
import com.lorvozo.Services.NotificationService;
import com.lorvozo.Utils.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;

import stubs.backend.Backend;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class StatusServiceTest {

    @Test
    public void removedTaskSchedulesStatusUpdatesThatKeepInvisible() throws Exception {
        Application app = SwipeTest.device();
        Backend backend = TestHost.startBackend();
        try {
            // SwipeTest.signIn returns the new account's id, and the stored record is kept so its
            // status can be polled.
            Store.User me = backend.store.users.get(SwipeTest.signIn("5550100"));
            // onTaskRemoved is called with a null intent.
            Robolectric.setupService(NotificationService.class).onTaskRemoved(null);
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            // Firing the earliest scheduled alarm records the service start that the next lines
            // inspect.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());

            // the task is gone: no process of the app in the foreground
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
            // The service is only created, with the intent the alarm started, which is enough to
            // trigger the status send.
            AlarmService sent = Robolectric.buildService(AlarmService.class, started).create().get();
            TestHost.waitFor(() -> "Offline".equals(me.status) && "Offline".equals(AppSession.getValue(app, "status")));
            // it stops once the status is sent, so the alarm's next start creates it and sends it again
            TestHost.waitFor(() -> shadowOf(sent).isStoppedBySelf());

            // Both the session and the server are set to "Invisible" before the next start.
            AppSession.save(app, "status", "Invisible");
            synchronized (backend.store) {
                me.status = "Invisible";
            }
            AlarmService invisible = Robolectric.buildService(AlarmService.class, started).create().get();
            // The service stops itself already during creation.
            assertTrue(shadowOf(invisible).isStoppedBySelf());
            // The pause and the idle give any background send time to land, so a wrong status
            // change would show in the asserts below.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Invisible", me.status);
            assertEquals("Invisible", AppSession.getValue(app, "status"));
        } finally {
            backend.stop();
        }
    }
}
