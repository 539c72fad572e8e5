/*
 * Reads a phone number and sends it down one of two paths, chosen by the static
 * LoginActivity.is_from_forget flag, which must be set before this screen opens. In
 * forgot-password mode, ForgotPasswordAsync posts the number under data.phone on a pool thread,
 * toasts the server's message, and closes the screen when the status is success. Otherwise the
 * number goes into AppSession as phone_number, where RegistrationActivity reads it to prefill its
 * phone field, and this screen is replaced by registration.
 */
package com.lorvozo.LoginRegistration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Takes a phone number. From "forgot password" (LoginActivity.is_from_forget) it asks the server
 * to reset the password and shows its message; otherwise it keeps the number and opens registration.
 */
public class MobileAuth extends AppCompatActivity {
    Context ct = this;
    EditText edt_phone = null;
    TextView submit_btn = null, back_button = null;
    /**
     * Last submitted number, trimmed. The background task reads this field, so it is set before
     * the task starts.
     */
    String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_auth);
        CommonFunction.ChangeStatusColor(MobileAuth.this);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        back_button = (TextView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = edt_phone.getText().toString().trim();
                // This is only a length check: "12345" is rejected and "123456" passes. No digit
                // check is made.
                if (phone.length() < 6) {
                    Toast.makeText(ct, "please enter valid phone number", Toast.LENGTH_SHORT).show();
                } else if (LoginActivity.is_from_forget) {
                    // THREAD_POOL_EXECUTOR runs the request in parallel with other AsyncTasks
                    // instead of queueing it behind them on the serial executor.
                    new ForgotPasswordAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    AppSession.save(ct, "phone_number", phone);
                    startActivity(new Intent(ct, RegistrationActivity.class));
                    // finish removes this screen from the back stack, so pressing back from
                    // registration skips it.
                    finish();
                }
            }
        });
    }

    /**
     * The Bitmap result type is unused: doInBackground always returns null, and the outcome
     * travels through the response field.
     */
    private class ForgotPasswordAsync extends AsyncTask<String, String, Bitmap> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest httpRequest = new HttpRequest(ct);
                JSONObject obj = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("phone", phone);
                obj.put("data", data);
                obj.put("auth_key", "YOUR_AUTH_KEY");
                // If anything here throws, response stays empty, parsing fails in onPostExecute,
                // and no toast is shown.
                response = httpRequest.forgotUserPassword(obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // The dialog is dismissed first, so it closes even when the parsing below fails.
                CommonFunction.cancelProgressDialog();
                // Peeks at the reply's first value, so a reply that is not a JSON object (an array
                // or plain text) is skipped silently.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = "", message = "";
                    if (jsonObject.has("status")) { status = jsonObject.getString("status"); }
                    if (jsonObject.has("message")) { message = jsonObject.getString("message"); }
                    // The message is shown for any status. If the reply has no message, the toast
                    // is empty.
                    Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    // Only "success", in any letter case, closes the screen. Any other status
                    // leaves the user here to try again.
                    if (status.equalsIgnoreCase("success")) {
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
