/*
 * Collects a phone number, an email address and a message on a support screen and posts them to a
 * server as JSON. onCreate wires the views, prefills the phone field from the stored session value
 * and logs a screen event. The send button runs validate, which copies the three fields into
 * activity fields and starts SendFeedback only when all of them pass. The background task builds
 * its request from those same fields, so validate must set them before the task runs. When the
 * reply's status is success, a dialog confirms the send and closes the screen once it is
 * dismissed.
 */
package com.lorvozo.Feedback;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.appsflyer.AppsFlyerLib;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedbackActivity extends AppCompatActivity {

    ImageView back_button = null;
    EditText edt_message = null;
    EditText edt_email    = null;
    EditText edt_phone    = null;
    /**
     * These hold the values from the last send attempt: validate fills them from the text fields,
     * and SendFeedback reads them on a worker thread.
     */
    String phone_num      = "";
    String email_add      = "";
    String message        = "";
    /**
     * Initialised with the activity itself, so it serves as the context for toasts, dialogs, the
     * session lookup and the request.
     */
    Context ct            = this;
    TextView send_btn     = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        CommonFunction.ChangeStatusColor(FeedbackActivity.this);
        back_button  = (ImageView) findViewById(R.id.back_button);
        send_btn     = (TextView) findViewById(R.id.send_btn);
        edt_message  = (EditText) findViewById(R.id.edt_message);
        edt_email    = (EditText) findViewById(R.id.edt_email);
        edt_phone    = (EditText) findViewById(R.id.edt_phone);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The phone field is prefilled only when the session holds a non-empty number, and the
        // user can still edit it before sending.
        String my_ph_num   = AppSession.getValue(ct,"phone_number");
        if(my_ph_num!=null && !my_ph_num.equalsIgnoreCase("")){
            edt_phone.setText(my_ph_num);
        }

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
        // An empty map, so the screen-view event is logged with no extra values.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "Support Screen", eventValue);
    }

    //Validate input fields
    private void validate(){
        phone_num = edt_phone.getText().toString();
        email_add = edt_email.getText().toString();
        message = edt_message.getText().toString();
        // The checks run in the order phone, email, message; only the first failing field is
        // reported, and nothing is sent.
        if(phone_num==null || phone_num.equalsIgnoreCase("")){
            Toast.makeText(ct,"Please enter valid phone number.",Toast.LENGTH_SHORT).show();
            return;
        }else if(email_add==null || email_add.equalsIgnoreCase("") || !CommonFunction.isValidEmail(email_add)){
            Toast.makeText(ct,"Please enter valid email.",Toast.LENGTH_SHORT).show();
            return;
        }else if(message==null || message.equalsIgnoreCase("")){
            Toast.makeText(ct,"Please enter a message.",Toast.LENGTH_SHORT).show();
            return;
        }else{
            // Runs on the shared thread pool rather than the default serial executor, so it does
            // not queue behind other AsyncTasks in the app.
            new SendFeedback().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The Bitmap result type is not used: doInBackground always returns null, and the reply
     * reaches onPostExecute through the response field.
     */
    private class SendFeedback extends AsyncTask<String, String, Bitmap> {

        ProgressDialog pDialog;
        String response = "";
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog; onPostExecute closes it through
            // CommonFunction.cancelProgress before it reads the reply.
            CommonFunction.showProgressDialog(ct,"Sending...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest req = new HttpRequest(ct);
                // Builds a body of the form {data:{phone, email, description}, auth_key}, where
                // the message text goes under the description key.
                JSONObject value = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("phone",phone_num);
                data.put("email",email_add);
                data.put("description",message);
                value.put("data",data);
                value.put("auth_key", "YOUR_AUTH_KEY");
                String json = value.toString();
                // If building or sending throws, the exception is only printed and response keeps
                // its earlier value.
                response = req.sendFeedback(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgress();
                // A null reply shows the failure toast; a non-null reply is parsed further only
                // when it is a JSON object.
                if (response != null) {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jobj = new JSONObject(response);
                        // status defaults to empty, so a reply without a status key is handled
                        // like any other non-success reply.
                        String status = "";
                        if (jobj.has("status")) {
                            status = jobj.getString("status");
                        }

                        if (status.equalsIgnoreCase("success")) {
                            try{
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ct);
                                alertDialog.setIcon(R.drawable.ic_launcher);
                                alertDialog.setTitle("Lorvozo");
                                alertDialog.setMessage("Your message was sent successfully. \n Admin will contact you soon!");
                                // Pressing Ok closes the dialog and finishes the activity, which
                                // returns the user to the previous screen.
                                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        finish();
                                    }
                                });
                                AlertDialog alert11 = alertDialog.create();
                                // Taps outside the dialog do not dismiss it.
                                alert11.setCanceledOnTouchOutside(false);
                                alert11.show();
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // No reply: the request failed and the feedback was not sent.
                    Toast.makeText(ct,"Your message could not be sent. Please try again.",Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
