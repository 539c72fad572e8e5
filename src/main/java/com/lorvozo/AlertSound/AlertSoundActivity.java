/*
 * Screen that turns the notification alert sound on or off. The choice is kept in the session
 * under "alert_sound" as "yes" or "no", and a missing value counts as on. Each tap flips the
 * value, updates the switch image and sends the new value to the server in AlertSounAsync. That
 * task shows a progress dialog and toasts the server's message unless the reply's status is
 * "success". SetPInAsync follows the same request pattern to post sec_pin through UpdatePin.
 */
package com.lorvozo.AlertSound;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AlertSoundActivity extends AppCompatActivity {


    ImageView back_button=null;
    ImageView on_off_pin=null;

    Context ct=this;

    String sec_pin="";
    /**
     * Set by the click handler just before AlertSounAsync starts, so the background request
     * carries the value chosen by that tap.
     */
    String sound_status="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_sound);
        back_button=findViewById(R.id.back_button);
        on_off_pin=findViewById(R.id.on_off_pin);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Missing, empty and "yes" all count as on; any other value leaves the layout's own image
        // in place.
        String note_value= AppSession.getValue(ct,"alert_sound");
        if(note_value==null || note_value.equalsIgnoreCase("") || note_value.equalsIgnoreCase("yes")){
            on_off_pin.setImageResource(R.drawable.on);
        }


        on_off_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sound_value= AppSession.getValue(ct,"alert_sound");
                // Tracing a tap: a stored "no" becomes "yes", while a stored "yes", empty or
                // missing value becomes "no". This matches onCreate, which shows those three as
                // on.
                if (sound_value!=null && !sound_value.equalsIgnoreCase("") && !sound_value.equalsIgnoreCase("yes")){
                    sound_status="yes";
                    AppSession.save(ct,"alert_sound","yes");
                    on_off_pin.setImageResource(R.drawable.on);
                    // The saved value and the image change before the request runs, and a failed
                    // request does not revert them.
                    new AlertSounAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else {
                    sound_status="no";
                    AppSession.save(ct,"alert_sound","no");
                    on_off_pin.setImageResource(R.drawable.off);
                    new AlertSounAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    private class SetPInAsync extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct,"Sending...");
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {

            try {
                // The request body is {userdata:{userid, pin}, auth_key}. A "success" reply leaves
                // the screen unchanged; any other status toasts the server's message.
                HttpRequest req = new HttpRequest(AlertSoundActivity.this);
                JSONObject userdata = new JSONObject();
                JSONObject authData = new JSONObject();

                userdata.put("userid", AppSession.getValue(ct,"id"));
                userdata.put("pin", sec_pin);

                authData.put("userdata", userdata);
                authData.put("auth_key", "YOUR_AUTH_KEY");


                response = req.UpdatePin(authData.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Bitmap result) {

            try {
                CommonFunction.cancelProgressDialog();
                Object json = new JSONTokener(response).nextValue();

                if (json instanceof JSONObject) {
                    JSONObject jObject = new JSONObject(response);

                    String status = jObject.has("status") ? jObject.getString("status")
                            : "";
                    if (status != null
                            && status.equalsIgnoreCase("success")) {

                    } else {

                        String message = jObject.has("message") ? jObject.getString("message")
                                : "";
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class AlertSounAsync extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is always dismissed in onPostExecute, because doInBackground catches its
            // own exceptions and always returns.
            CommonFunction.showProgressDialog(ct,"Updating...");
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {

            try {
                HttpRequest req = new HttpRequest(AlertSoundActivity.this);
                JSONObject userdata = new JSONObject();
                JSONObject authData = new JSONObject();

                // The request body is {userdata:{userid, notification_alert}, auth_key}, and
                // userid is read from the session key "id".
                userdata.put("userid", AppSession.getValue(ct,"id"));
                userdata.put("notification_alert", sound_status);

                authData.put("userdata", userdata);
                authData.put("auth_key", "YOUR_AUTH_KEY");


                response = req.updateNotificationAlert(authData.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Bitmap result) {

            try {
                CommonFunction.cancelProgressDialog();
                // A reply that is not a JSON object, such as an array, skips the toast. An empty
                // or malformed response throws here and is swallowed by the catch.
                Object json = new JSONTokener(response).nextValue();

                if (json instanceof JSONObject) {
                    JSONObject jObject = new JSONObject(response);

                    String status = jObject.has("status") ? jObject.getString("status")
                            : "";
                    if (status != null
                            && status.equalsIgnoreCase("success")) {

                    } else {

                        // A reply without "message" still shows a toast, with empty text.
                        String message = jObject.has("message") ? jObject.getString("message")
                                : "";
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
