/*
 * Subscription checkout screen that launches a Google Play subscription purchase as soon as it
 * opens and reports the purchase to the backend. onCreate reads the plan details and the stored
 * call seconds from AppSession, then creates and initializes the billing processor. It asks the
 * processor to subscribe 200 ms later. When the purchase completes, onProductPurchased records the
 * order id and starts SubmitPurchase, which posts the transaction to the server, marks the user as
 * paid locally and closes the screen. A billing error closes the screen without any server call.
 */
package com.lorvozo.Subscribe;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appsflyer.AppsFlyerLib;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.CustomView.MyTextViewNormal;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CheckOut extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    ImageView back_button = null;
    MyTextViewNormal checkout = null;
    Context ct = this;
    /**
     * The plan fields are loaded from AppSession in onCreate and read by SubmitPurchase on a
     * background thread. transaction_id is set just before that task starts.
     */
    String plan_id = "", plan_month_duration = "", transaction_id = "", product_id = "";
    int user_seconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        CommonFunction.ChangeStatusColor(this);

        back_button = (ImageView) findViewById(R.id.back_button);
        checkout = (MyTextViewNormal) findViewById(R.id.checkout);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        // Records that the purchase screen was shown, with an empty map of event values.
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "Purchase Screen", eventValue);

        // Stored call seconds; a missing, empty or non-numeric value becomes 0.
        String seconds = AppSession.getValue(ct, "call_seconds");
        try {
            if (seconds != null && !seconds.equalsIgnoreCase("")) {
                user_seconds = Integer.parseInt(seconds);
            } else {
                user_seconds = 0;
            }
        } catch (Exception e) {
            user_seconds = 0;
            e.printStackTrace();
        }

        plan_id = AppSession.getValue(ct, "plan_id");
        product_id = AppSession.getValue(ct, "product_id");
        plan_month_duration = AppSession.getValue(ct, "plan_month_duration");

        // This activity is passed as the billing handler, so the IBillingHandler callbacks below
        // drive the rest of the flow.
        bp = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);
        bp.initialize();
        try {
            // Starts the purchase flow for product_id 200 ms after setup rather than directly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bp.subscribe(CheckOut.this, product_id);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The Play order id becomes transaction_id, which SubmitPurchase sends to the server.
        transaction_id = details.orderId;
        // Runs on the shared thread pool rather than the serial AsyncTask executor.
        new SubmitPurchase().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // payment_verify is saved immediately, before the server call has finished.
        AppSession.save(ct, "payment_verify", "yes");
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Any billing error ends the checkout with no server call and no change to the saved
        // flags.
        finish();
    }

    BillingProcessor bp;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library handles its own purchase results; any other result falls through to
        // the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The processor is released only if it was created.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

    ArrayList<String> arrayList = new ArrayList<>();
    List<SkuDetails> skuDetails = new ArrayList<>();

    /**
     * Adds 1800 seconds to the call balance read in onCreate, sends the new total to the server
     * and then closes the activity.
     */
    private class UpdateSecondsAsync extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... f_url) {
            try {
                String s_id = AppSession.getValue(ct, "id");
                // Adds 30 minutes, so a stored 600 becomes 2400. Only the request carries the new
                // total; AppSession is not updated here.
                user_seconds = user_seconds + 1800;
                HttpRequest req = new HttpRequest(ct);
                JSONObject send = new JSONObject();
                JSONObject main = new JSONObject();

                send.put("userid", s_id);
                send.put("secondvalue", user_seconds);
                // Payload shape is {data:{userid, secondvalue}, auth_key}.
                main.put("data", send);
                main.put("auth_key", "YOUR_AUTH_KEY");
                response = req.updateUserSecond(main.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Bitmap img) {
            // Closes the screen whether or not the request succeeded, because the response is
            // never checked.
            finish();
        }
    }

    private class SubmitPurchase extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        Bitmap bitmap;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... f_url) {
            try {
                String s_id = AppSession.getValue(ct, "id");
                HttpRequest req = new HttpRequest(ct);
                JSONObject mo = new JSONObject();
                JSONObject send = new JSONObject();

                // Payload shape is {transdata:{userid, transaction_id, plan_id, payment_type,
                // plan_month_duration}, auth_key}, with payment_type fixed to GooglePay.
                mo.put("userid", s_id);
                mo.put("transaction_id", transaction_id);
                mo.put("plan_id", plan_id);
                mo.put("payment_type", "GooglePay");
                mo.put("plan_month_duration", plan_month_duration);
                send.put("transdata", mo);
                send.put("auth_key", "YOUR_AUTH_KEY");
                response = req.buySubscriptionPlanPurchaseSubmit(send.toString());
            } catch (Exception e) {
                // Errors are only printed, so onPostExecute still runs and marks the user as paid.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Bitmap img) {
            // Sets the paid and verified flags locally regardless of the server response, then
            // closes the checkout.
            AppSession.save(ct, "is_paid_user", "yes");
            AppSession.save(ct, "payment_verify", "yes");
            finish();
        }
    }
}
