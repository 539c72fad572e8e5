/*
 * Runs an in-app purchase for the product id stored in the session and then reports the result to
 * the server. onCreate reads product_id, sets up the BillingProcessor and starts the purchase 200
 * ms later; the library then calls onProductPurchased. That callback either records a trial plan
 * through SubmitPurchase, or adds coins to the stored balance and runs UpdateCoinStatus followed
 * by SaveTransaction. The activity fields are filled on the main thread in the callback and read
 * by those background tasks, so they must be set before a task starts. Both of those paths, and
 * any billing error, end by finishing the activity.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.CustomView.MyTextViewNormal;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PurchaseCoins extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    ImageView back_button = null;
    /**
     * The activity itself, used as the Context for session reads and writes and for HTTP requests,
     * including from background threads.
     */
    Context ct = this;
    MyTextViewNormal checkout = null;
    BillingProcessor bp;
    String plan_id = "";
    String plan_month_duration = "";
    String transaction_id = "";
    String product_id = "";
    /**
     * Coin balance read from the session, to which the purchased coins are added; this total is
     * what UpdateCoinStatus stores and sends.
     */
    int user_cont = 0;
    /**
     * Only the number of coins bought in this purchase, not the balance; it is sent with the
     * transaction record.
     */
    int coins_count = 0;
    String amount_dollar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        back_button = (ImageView) findViewById(R.id.back_button);
        checkout = (MyTextViewNormal) findViewById(R.id.checkout);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // Chooses what is bought and which branch onProductPurchased takes.
        product_id = AppSession.getValue(ct, "product_id");
        // Passing this activity as the handler routes the billing callbacks to the methods below.
        bp = new BillingProcessor(this, "YOUR_PLAY_LICENSE_KEY", this);
        bp.initialize();

        // Start the purchase flow shortly after the billing processor is set up
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The purchase result comes back through onActivityResult, which hands it to the
                // library, which then calls onProductPurchased or onBillingError.
                bp.purchase(PurchaseCoins.this, product_id);
            }
        }, 200);


        // A null, empty or non-numeric stored value makes parseInt throw, and the balance falls
        // back to 0.
        String coins = AppSession.getValue(ct, "user_coins");
        try {

            user_cont = Integer.parseInt(coins);
        } catch (Exception e) {
            user_cont = 0;
            e.printStackTrace();
        }
    }


    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {
        Toast.makeText(ct, "done payment" + transactionDetails.orderId, Toast.LENGTH_SHORT).show();
        transaction_id = transactionDetails.orderId;


        // The trial plan changes no coins; SubmitPurchase records it and marks the user as paid.
        if (product_id.equalsIgnoreCase("7daystrialplan")) {
            new SubmitPurchase().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            // The balance is read again here, with the same fallback to 0, so the addition starts
            // from the value stored at purchase time.
            String coins = AppSession.getValue(ct, "user_coins");
            try {

                user_cont = Integer.parseInt(coins);
            } catch (Exception e) {
                user_cont = 0;
                e.printStackTrace();
            }
            // Each coin product adds its count to the balance and sets the plan id, count and
            // price sent later. For example, a stored balance of 30 with "25coins" gives user_cont
            // 55, plan_id "11" and amount "4.99". An id matching no branch leaves the balance
            // unchanged and the other fields at their earlier values, and the update still runs.
            if (product_id.equalsIgnoreCase("10coins")) {

                user_cont = user_cont + 10;
                plan_id = "10";
                coins_count = 10;
                amount_dollar = "1.99";
            } else if (product_id.equalsIgnoreCase("25coins")) {
                plan_id = "11";

                user_cont = user_cont + 25;
                coins_count = 25;
                amount_dollar = "4.99";
            } else if (product_id.equalsIgnoreCase("50coins")) {
                plan_id = "12";
                user_cont = user_cont + 50;
                coins_count = 50;
                amount_dollar = "9.99";
            } else if (product_id.equalsIgnoreCase("100coins")) {
                plan_id = "13";
                user_cont = user_cont + 100;
                coins_count = 100;
                amount_dollar = "14.99";
            }
            // Only UpdateCoinStatus is started here; it starts SaveTransaction when it is done, so
            // the balance is sent before the transaction is recorded.
            new UpdateCoinStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


        // Saved at once on the main thread, before either background request has reached the
        // server.
        AppSession.save(ct, "payment_verify", "yes");

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int i, Throwable throwable) {
        // A billing error closes the screen without contacting the server.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library handles the result of its own purchase screen; only requests it does
        // not handle go to the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onDestroy() {
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

    /**
     * Stores the new coin balance in the session, sends it to the server, and then starts
     * SaveTransaction.
     */
    private class UpdateCoinStatus extends AsyncTask<String, String, Bitmap> {

        String response = "";
        ProgressDialog pDialog;
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Bitmap doInBackground(String... args) {


            try {
                HttpRequest httpRequest = new HttpRequest(PurchaseCoins.this);
                JSONObject data = new JSONObject();
                JSONObject finalobject = new JSONObject();
                String userid = AppSession.getValue(ct, "id");

                // The session is updated before the request, so the local balance includes the
                // purchase even if the request fails.
                AppSession.save(ct, "user_coins", "" + user_cont);


                data.put("user_coins", user_cont);
                data.put("userid", userid);

                finalobject.put("data", data);
                finalobject.put("auth_key", "YOUR_AUTH_KEY");

                response = httpRequest.updateCoins(finalobject.toString());

            } catch (Exception e) {
                // A failure is only logged; onPostExecute still runs and the chain continues.
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Bitmap file_url) {


            new SaveTransaction().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * Sends the purchase details to the server and then closes the activity.
     */
    private class SaveTransaction extends AsyncTask<String, String, Bitmap> {

        String response = "";
        ProgressDialog pDialog;
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Bitmap doInBackground(String... args) {


            try {
                HttpRequest httpRequest = new HttpRequest(PurchaseCoins.this);
                JSONObject obj = new JSONObject();
                JSONObject data = new JSONObject();
                String userid = AppSession.getValue(ct, "id");
                data.put("plan_id", plan_id);
                data.put("userid", userid);
                data.put("payment_type", "GooglePay");
                data.put("payer_business_name", "test");
                data.put("coins_count", coins_count);
                data.put("amount_dollar", amount_dollar);
                // The billing order id saved in onProductPurchased.
                data.put("transaction_id", transaction_id);

                obj.put("data", data);
                obj.put("auth_key", "YOUR_AUTH_KEY");
                response = httpRequest.savePaymentTransaction(obj.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Bitmap file_url) {

            // Ends the coin purchase flow whether or not the request succeeded.
            finish();

        }
    }

    /**
     * Records the trial plan under the "transdata" key, with plan id "5" and a duration of "1",
     * while a progress dialog is shown.
     */
    private class SubmitPurchase extends AsyncTask<String, String, Bitmap> {

        String response = "";
        ProgressDialog pDialog;
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is closed again at the start of onPostExecute.
            CommonFunction.showProgressDialog(ct, "Loading...");

        }

        @Override
        protected Bitmap doInBackground(String... args) {


            try {


                String userid = AppSession.getValue(ct, "id");
                HttpRequest httpRequest = new HttpRequest(ct);
                JSONObject obj = new JSONObject();
                JSONObject data = new JSONObject();


                data.put("userid", userid);
                data.put("transaction_id", transaction_id);
                data.put("plan_id", "5");
                data.put("payment_type", "GooglePay");
                data.put("plan_month_duration", "1");

                obj.put("transdata", data);
                obj.put("auth_key", "YOUR_AUTH_KEY");
                response = httpRequest.buySubscriptionPlanPurchaseSubmit(obj.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Bitmap file_url) {
            try {
                CommonFunction.cancelProgressDialog();
                if (response != null) {
                    // The response is only parsed and the result is dropped, so a malformed body
                    // just logs an exception.
                    new JSONTokener(response).nextValue();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // These flags are saved whether or not the request or the parse succeeded.
            AppSession.save(ct, "is_paid_user", "yes");
            AppSession.save(ct, "payment_verify", "yes");
            finish();

        }
    }

    /**
     * Sends payment_verify_status "yes" for the stored user id to the server; onPostExecute does
     * nothing.
     */
    private class updateVerifyAsync extends AsyncTask<String, String, Bitmap> {

        String response = "";
        ProgressDialog pDialog;
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Bitmap doInBackground(String... args) {


            try {
                HttpRequest httpRequest = new HttpRequest(PurchaseCoins.this);
                JSONObject data = new JSONObject();
                JSONObject finalobject = new JSONObject();
                String userid = AppSession.getValue(ct, "id");

                data.put("payment_verify_status", "yes");
                data.put("userid", userid);

                finalobject.put("data", data);
                finalobject.put("auth_key", "YOUR_AUTH_KEY");

                response = httpRequest.updateVerify(finalobject.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Bitmap file_url) {

        }
    }
}
