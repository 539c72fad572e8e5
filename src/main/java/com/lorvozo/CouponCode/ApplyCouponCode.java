/*
 * Screen that takes a coupon code from a text field, submits it for the signed-in user and shows
 * the outcome as a toast. A tap on the apply view copies the field into coupon_code. If the code
 * is not blank, the tap starts ApplyCouponAsync on the thread pool. The task shows a shared
 * progress dialog and posts a JSON body built from the stored user id and that code. Back on the
 * UI thread it hides the dialog and reads the reply: a success status closes the screen, and any
 * other status shows the server's message.
 */
package com.lorvozo.CouponCode;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ApplyCouponCode extends AppCompatActivity {

    /**
     * Context used for toasts, the progress dialog and the session lookup, including the lookup
     * made from the task's background thread.
     */
    Context ct=this;
    ImageView back_button;
    TextView applycode;
    EditText edt_email;

    /**
     * Written by the click handler before the task starts and read by doInBackground, because the
     * task does not receive the code as an argument.
     */
    String coupon_code="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_coupon_code);
        CommonFunction.ChangeStatusColor(this);



        back_button=(ImageView)findViewById(R.id.back_button);
        applycode=(TextView)findViewById(R.id.applycode);
        edt_email=(EditText)findViewById(R.id.edt_email);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });


        applycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coupon_code=edt_email.getText().toString();
                if(coupon_code==null || coupon_code.equalsIgnoreCase(""))
                {
                    Toast.makeText(ct,"Please enter valid coupon code",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The thread pool executor runs this alongside other AsyncTasks instead of
                    // queuing it on the serial executor, and each repeated tap starts a separate
                    // request.
                    new ApplyCouponAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

    }

    private class ApplyCouponAsync extends AsyncTask<String, String, String> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct,"Loading...");
        }

        @Override
        protected String doInBackground(String... args) {



            try {

                //http request
                HttpRequest httpRequest = new HttpRequest(ApplyCouponCode.this);

                // The request body nests user_id and coupon_code under a data object next to
                // auth_key, for example
                // {"data":{"user_id":...,"coupon_code":"SAVE10"},"auth_key":...}.
                JSONObject jsonObject=new JSONObject();
                JSONObject jsonObject1 = new JSONObject();

                jsonObject1.put("user_id",AppSession.getValue(ct,"id"));
                jsonObject1.put("coupon_code",coupon_code);

                jsonObject.put("data",jsonObject1);
                jsonObject.put("auth_key","YOUR_AUTH_KEY");

                //response
                response = httpRequest.applyCouponCode(jsonObject.toString());

            } catch (Exception e) {
                // On a failure here response stays empty; a failed request leaves it null.
                e.printStackTrace();
            }

            return response;
        }

        protected void onPostExecute(String result)
        {
            try
            {
                // Closing the dialog first means it is dismissed even when the parsing below
                // throws and the catch only logs the error.
                CommonFunction.cancelProgressDialog();
                // No reply, or one that is not a JSON object, tells the user the code was not applied.
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject)
                {
                    JSONObject jsonObject = new JSONObject(response);
                    String status="";
                    // Without a status key the status stays empty, so the reply is treated as a
                    // failure and its message is shown.
                    if(jsonObject.has("status"))
                    {
                        status=jsonObject.getString("status");
                    }
                    if(status!=null && status.equalsIgnoreCase("success"))
                    {
                        Toast.makeText(ct,"Coupon code applied successfully",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else
                    {
                        // If the reply also has no message key, getString throws, and the catch
                        // logs the error without showing any toast.
                        Toast.makeText(ct,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(ct,"Unable to apply coupon code. Please try again.",Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
