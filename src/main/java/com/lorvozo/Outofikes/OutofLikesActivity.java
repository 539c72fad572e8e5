/*
 * Screen shown when the user has run out of likes. It shows a countdown built from the session
 * value "like_date" and offers three subscription tiles that write the chosen plan into AppSession
 * keys, which PurchaseCoins and CheckOut read after this screen finishes. A Handler re-posts
 * start_timer every second while is_running is true. onResume sets that flag and onPause clears
 * it. When the countdown text comes back empty, the activity jumps to MainActivity and clears the
 * task. An auto-slide runnable and a plan-loading task drive the offer pager and plan list.
 */
package com.lorvozo.Outofikes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvozo.Adapter.BestOfferAdapter;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.CustomView.MyTextViewNormal;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.Models.PlanData;
import com.lorvozo.Models.PlanResponse;
import com.lorvozo.R;
import com.lorvozo.Subscribe.CheckOut;
import com.lorvozo.Subscribe.PurchaseCoins;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implementing OnPageChangeListener lets the pager's callbacks repaint the dot indicator and keep
 * current_position in step with manual swipes.
 */
public class OutofLikesActivity extends Activity implements ViewPager.OnPageChangeListener {
    ImageView back_button = null;
    Context ct = this;
    /**
     * planData holds the paid plans in reversed server order. duplicate holds the raw server list
     * and is replaced on each successful response.
     */
    List<PlanData> planData = new ArrayList<>();
    List<PlanData> duplicate = new ArrayList<>();

    RelativeLayout payment_options = null;
    MyTextViewNormal cancel_options = null, google_pay = null, paypal_pay = null, crypt_pay = null;

    List<String> best_deal_array = new ArrayList<>();

    ViewPager viewpager = null;
    /**
     * dots must hold at least dotsCount entries, and an entry for every page index the pager
     * reports, or the indicator loop throws.
     */
    private int dotsCount;
    private ImageView[] dots;
    BestOfferAdapter bestOfferAdapter;


    MyTextViewNormal subscribe = null, three_days = null;
    LinearLayout unsel_early_plan, sel_early_plan, unsel_half_early_plan, sel_half_early_plan, sel_monthly_plan, unsel_monthly_plan;
    TextView timer = null;
    Handler handler = new Handler();
    /**
     * Gates start_timer: while false, a pending tick does nothing and does not re-post itself, so
     * the one-second loop ends.
     */
    boolean is_running = false;
    // Refreshes the countdown once a second while the activity is resumed
    Runnable start_timer = new Runnable() {
        @Override
        public void run() {
            try {
                if (is_running) {
                    // Removing before posting collapses duplicates. If onResume posted while an
                    // earlier tick was still queued, the next run leaves a single pending
                    // callback.
                    handler.removeCallbacks(start_timer);
                    handler.postDelayed(start_timer, 1000);
                    setdata();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    Handler handle_slide = new Handler();
    int current_position = 0;
    // Advances the pager every 5 seconds, wrapping back to the first page
    Runnable auto_slide = new Runnable() {
        @Override
        public void run() {
            try {
                handle_slide.removeCallbacks(auto_slide);
                handle_slide.postDelayed(auto_slide, 5000);
                current_position++;

                // Assumes five pages. For example, from page 4 the counter becomes 5, fails the
                // check and wraps to 0.
                if (current_position < 5) {
                    viewpager.setCurrentItem(current_position);
                } else {
                    current_position = 0;
                    viewpager.setCurrentItem(current_position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outof_likes);
        CommonFunction.ChangeStatusColor(OutofLikesActivity.this);

        back_button = (ImageView) findViewById(R.id.back_button);
        timer = (TextView) findViewById(R.id.timer);
        subscribe = (MyTextViewNormal) findViewById(R.id.subscribe);
        three_days = (MyTextViewNormal) findViewById(R.id.three_days);

        unsel_early_plan = (LinearLayout) findViewById(R.id.unsel_early_plan);
        sel_early_plan = (LinearLayout) findViewById(R.id.sel_early_plan);
        unsel_half_early_plan = (LinearLayout) findViewById(R.id.unsel_half_early_plan);
        sel_half_early_plan = (LinearLayout) findViewById(R.id.sel_half_early_plan);
        sel_monthly_plan = (LinearLayout) findViewById(R.id.sel_monthly_plan);
        unsel_monthly_plan = (LinearLayout) findViewById(R.id.unsel_monthly_plan);


        three_days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trial product id replaces whatever tile choice was saved. finish() keeps
                // this screen off the back stack.
                AppSession.save(ct, "product_id", "7daystrialplan");
                Intent intent = new Intent(ct, PurchaseCoins.class);
                startActivity(intent);
                finish();
            }
        });


        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CheckOut relies on the product_id and plan_month_duration saved by the tile
                // handlers or the defaults below; this handler adds only the payment option.
                AppSession.save(ct, "payment_option", "google_pay");
                Intent intent = new Intent(ct, CheckOut.class);
                startActivity(intent);
                finish();
            }
        });

        // Defaults match the monthly tile so checkout works without a tap. plan_id is not written
        // here, so it keeps any earlier stored value until a tile is tapped.
        AppSession.save(ct, "product_id", "1monthplan");
        AppSession.save(ct, "plan_month_duration", "1");
        // Each of the three tile handlers shows its own selected layout and the unselected layouts
        // of the other two, so after any tap one tile appears selected. All three session keys are
        // rewritten together, so they stay consistent.
        unsel_early_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sel_early_plan.setVisibility(View.VISIBLE);
                unsel_early_plan.setVisibility(View.GONE);
                sel_half_early_plan.setVisibility(View.GONE);
                unsel_half_early_plan.setVisibility(View.VISIBLE);
                sel_monthly_plan.setVisibility(View.GONE);
                unsel_monthly_plan.setVisibility(View.VISIBLE);

                AppSession.save(ct, "plan_id", "3");
                AppSession.save(ct, "product_id", "12monthplan");
                AppSession.save(ct, "plan_month_duration", "12");
            }
        });

        unsel_half_early_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sel_early_plan.setVisibility(View.GONE);
                unsel_early_plan.setVisibility(View.VISIBLE);
                sel_half_early_plan.setVisibility(View.VISIBLE);
                unsel_half_early_plan.setVisibility(View.GONE);
                sel_monthly_plan.setVisibility(View.GONE);
                unsel_monthly_plan.setVisibility(View.VISIBLE);

                AppSession.save(ct, "plan_id", "2");
                AppSession.save(ct, "product_id", "6monthplan");
                AppSession.save(ct, "plan_month_duration", "6");
            }
        });

        unsel_monthly_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sel_early_plan.setVisibility(View.GONE);
                unsel_early_plan.setVisibility(View.VISIBLE);
                sel_half_early_plan.setVisibility(View.GONE);
                unsel_half_early_plan.setVisibility(View.VISIBLE);
                sel_monthly_plan.setVisibility(View.VISIBLE);
                unsel_monthly_plan.setVisibility(View.GONE);

                AppSession.save(ct, "plan_id", "1");
                AppSession.save(ct, "product_id", "1monthplan");
                AppSession.save(ct, "plan_month_duration", "1");
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // payment_options is an overlay; cancel_options only hides it and leaves the saved plan
        // keys untouched.
        payment_options = (RelativeLayout) findViewById(R.id.payment_options);
        cancel_options = (MyTextViewNormal) findViewById(R.id.cancel_options);
        google_pay = (MyTextViewNormal) findViewById(R.id.google_pay);
        paypal_pay = (MyTextViewNormal) findViewById(R.id.paypal_pay);
        crypt_pay = (MyTextViewNormal) findViewById(R.id.crypt_pay);


        cancel_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payment_options.setVisibility(View.GONE);
            }
        });

        // Portrait is requested only below API 26 (Android O); newer versions keep whatever the
        // manifest or system decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        is_running = true;
        // Runs once immediately so the countdown appears at once, not one second after resuming.
        setdata();
        handler.postDelayed(start_timer, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The queued start_timer callback stays posted but becomes a no-op on its next run.
        is_running = false;
    }

    // Shows the remaining time until likes are available again, or returns home once it has run out
    private void setdata() {
        try {
            String created_date = AppSession.getValue(ct, "like_date");
            // Passes today's date string and the stored "like_date" to the shared timer helper,
            // which returns the display text.
            String timervalue = CommonFunction.GetTimerData(CommonFunction.getmmddyyyy_date(), created_date);

            // A null or empty result is treated as the wait being over.
            if (timervalue != null && !timervalue.equalsIgnoreCase("")) {
                timer.setText(timervalue);
            } else {
                Intent intent = new Intent(ct, MainActivity.class);
                startActivity(intent);
                // finishAffinity closes this activity and those below it in the task, so Back from
                // MainActivity cannot return to an expired countdown.
                finishAffinity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e("###onPageSelected, pos ", String.valueOf(position));
        // This callback fires repeatedly during a drag, with position being the leftmost visible
        // page. All dots are reset first so only one stays highlighted.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageSelected(int current_pos) {
        // Syncing here makes auto_slide continue from the page the user swiped to instead of
        // jumping back.
        current_position = current_pos;
    }

    public void scrollPage(int pos) {
        viewpager.setCurrentItem(pos);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Bitmap is only the declared result type and doInBackground returns null; the server text
     * travels through the response field instead.
     */
    private class GetAllPlan extends AsyncTask<String, String, Bitmap> {
        Bitmap bitmap;
        ProgressDialog pDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                HttpRequest reqEntity = new HttpRequest(ct);
                JSONObject data = new JSONObject();
                JSONObject main_request = new JSONObject();
                main_request.put("data", data);
                main_request.put("auth_key", "YOUR_AUTH_KEY");
                // The request body is a JSON object with an empty "data" object and an "auth_key".
                // On any exception, response keeps its empty default.
                response = reqEntity.getSubsciptionPlan(main_request.toString());
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();
                // Proceeds only when the top-level value is a JSON object; an empty string makes
                // nextValue throw, which the catch below absorbs.
                if (response != null && (new JSONTokener(response).nextValue() instanceof JSONObject)) {
                    JSONObject jobj = new JSONObject(response);
                    String status = "";
                    if (jobj.has("status")) {
                        status = jobj.getString("status");
                    }
                    if (status != null && status.equalsIgnoreCase("success")) {
                        PlanResponse planResponse = new Gson().fromJson(response, PlanResponse.class);

                        // The field is overwritten even when the new list is null or empty. In
                        // that case planData keeps its previous contents because clear() is
                        // skipped.
                        duplicate = planResponse.getPlandata();
                        if (duplicate != null && duplicate.size() > 0) {
                            planData.clear();

                            if (duplicate != null && duplicate.size() > 0) {
                                // Keep only paid plans
                                for (int i = 0; i < duplicate.size(); i++) {
                                    // The match is case-sensitive: "Free Plan" is dropped but
                                    // "free plan" is kept. A null title throws, leaving planData
                                    // only partly filled.
                                    if (!duplicate.get(i).getTitle().contains("Free")) {
                                        planData.add(duplicate.get(i));
                                    }
                                }

                                // Reverses the kept plans in place, so server order [A, B, C]
                                // becomes [C, B, A].
                                Collections.reverse(planData);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
