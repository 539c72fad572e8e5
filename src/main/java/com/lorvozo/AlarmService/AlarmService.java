/*
 * Reports the user's presence to the server whenever the service is created. A background
 * AsyncTask posts "online" when the app is in the foreground or "Offline" when it is in the
 * background, saves that value as the session status, then stops the service. A saved status of
 * "Invisible" (in any letter case), or no saved status, stops the service at once without any
 * request.
 */
package com.lorvozo.AlarmService;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.Pushnotification.NotificationUtils;
import com.lorvozo.Utils.AppSession;

import org.json.JSONObject;

public class AlarmService extends Service {

    Context ct= this;
    /**
     * Chosen in onCreate before the task starts; the background thread reads it when it builds the
     * request body.
     */
    String user_status="";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Testing","Service got created");
        String status=AppSession.getValue(ct,"status");
        if (status!=null && !status.equalsIgnoreCase("Invisible")){
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                user_status="online";
                new Update_status().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else {
                user_status="Offline";
                new Update_status().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d("Testing","Service got started");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class Update_status extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {

            try {
                HttpRequest req = new HttpRequest(ct);
                JSONObject userdata = new JSONObject();
                JSONObject authData = new JSONObject();

                // The request body is {statusdata:{userid, status}, auth_key}, and userid comes
                // from the session key "id".
                userdata.put("userid", AppSession.getValue(ct,"id"));
                userdata.put("status", user_status);

                authData.put("statusdata", userdata);
                authData.put("auth_key", "YOUR_AUTH_KEY");


                response = req.Status_updat(authData.toString());
                // Saved only after Status_updat returns without throwing, so a failed request
                // leaves the previous status in the session. Once saved, the status is never
                // "Invisible", so the next start sends again.
                AppSession.save(ct,"status",user_status);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Stopped once the status is sent, so the alarm's next start creates it and sends it again
            stopSelf();
        }
    }
}
