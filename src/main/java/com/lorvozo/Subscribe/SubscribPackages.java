/*
 * Shows the subscription screen: three plan toggles, a trial button, a test-plan button and an
 * auto-scrolling offer carousel. Every choice is written into AppSession under plan_id, product_id
 * and plan_month_duration, and the screens started next get no Intent extras, so the choice
 * travels only through AppSession. onCreate saves the one-month plan as the default before any
 * click, so subscribing without touching a toggle still carries a plan. A Handler reposts
 * auto_slide every 3000 ms, onPageSelected keeps current_position in step with manual swipes, and
 * onDestroy ends the loop. GetAllPlan fetches plans off the main thread and keeps the paid ones in
 * planData.
 */
package com.lorvozo.Subscribe;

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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.appsflyer.AppsFlyerLib;
import com.lorvozo.Adapter.BestOfferAdapter;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.CustomView.MyTextViewNormal;
import com.lorvozo.Models.PlanData;
import com.lorvozo.Models.PlanResponse;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.google.gson.Gson;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SubscribPackages extends Activity implements ViewPager.OnPageChangeListener{

    
    ImageView back_button = null;
    /**
     * Field initializers run before onCreate, so ct is the activity itself and is ready for every
     * listener below.
     */
    Context ct = this;
    /**
     * Paid plans after filtering and reversing in GetAllPlan; duplicate holds the raw server list
     * it is built from.
     */
    List<PlanData> planData = new ArrayList<>();
    List<PlanData> duplicate = new ArrayList<>();
    RelativeLayout payment_options = null;
    MyTextViewNormal cancel_options = null;
    MyTextViewNormal google_pay = null;
    MyTextViewNormal paypal_pay = null;
    MyTextViewNormal crypt_pay = null;

    ViewPager viewpager = null;
    BestOfferAdapter bestOfferAdapter;

    private ImageView[] dots;
    private int dotsCount;
    MyTextViewNormal subscribe = null, three_days = null,test_plan = null;
    int                   Payment_plan = 0;

    SpringDotsIndicator spring_dots_indicator;

    /**
     * Each plan has a sel_ and an unsel_ layout; after any toggle click exactly one sel_ layout is
     * visible and the other two plans show their unsel_ layout.
     */
    LinearLayout sel_early_plan,sel_half_early_plan,sel_monthly_plan,unsel_early_plan,unsel_half_early_plan,unsel_monthly_plan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscrib_packages);
        CommonFunction.ChangeStatusColor(SubscribPackages.this);
        back_button = findViewById(R.id.back_button);

     
        test_plan = findViewById(R.id.test_plan);
        subscribe = findViewById(R.id.subscribe);
        three_days = findViewById(R.id.three_days);

        spring_dots_indicator = findViewById(R.id.spring_dots_indicator);

        viewpager = findViewById(R.id.viewpager);

        unsel_early_plan = findViewById(R.id.unsel_early_plan);
        sel_early_plan = findViewById(R.id.sel_early_plan);
        unsel_half_early_plan = findViewById(R.id.unsel_half_early_plan);
        sel_half_early_plan = findViewById(R.id.sel_half_early_plan);
        sel_monthly_plan = findViewById(R.id.sel_monthly_plan);
        unsel_monthly_plan = findViewById(R.id.unsel_monthly_plan);



        three_days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only product_id changes here, so plan_id and plan_month_duration keep whatever
                // was last saved, e.g. "1" and "1" from the defaults below.
                AppSession.save(ct,"product_id","7daystrialplan");
                Intent in = new Intent(ct,PurchaseCoins.class);
                startActivity(in);
                finish();
            }
        });

        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plan itself is not saved here; CheckOut sees whichever toggle values, or the
                // defaults, are already stored.
                AppSession.save(ct,"payment_option","google_pay");
                Intent in = new Intent(ct,CheckOut.class);
                startActivity(in);
                finish();
            }
        });


        test_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites all three keys at once, so any earlier toggle choice is replaced by
                // plan_id "6" and a 6-month duration.
                AppSession.save(ct,"plan_id","6");
                AppSession.save(ct,"product_id","6monthtest");
                AppSession.save(ct,"plan_month_duration","6");
                Intent in = new Intent(ct,CheckOut.class);
                startActivity(in);
                finish();
            }
        });

        // Seeds the monthly plan as the default, matching what the monthly toggle saves, so a
        // direct subscribe never runs without plan keys.
        AppSession.save(ct,"product_id","1monthplan");
        AppSession.save(ct,"plan_month_duration","1");
        AppSession.save(ct,"plan_id","1");

        unsel_early_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the yearly plan as chosen and resets the other two, then stores plan 3
                // with a 12-month duration.
                sel_early_plan.setVisibility(View.VISIBLE);
                unsel_early_plan.setVisibility(View.GONE);
                sel_half_early_plan.setVisibility(View.GONE);
                unsel_half_early_plan.setVisibility(View.VISIBLE);
                sel_monthly_plan.setVisibility(View.GONE);
                unsel_monthly_plan.setVisibility(View.VISIBLE);
                AppSession.save(ct,"plan_id","3");
                AppSession.save(ct,"product_id","12monthplan");
                AppSession.save(ct,"plan_month_duration","12");
            }
        });

        unsel_half_early_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the half-yearly plan as chosen; it shares the 6-month duration with the
                // test plan but uses plan_id "2".
                sel_early_plan.setVisibility(View.GONE);
                unsel_early_plan.setVisibility(View.VISIBLE);
                sel_half_early_plan.setVisibility(View.VISIBLE);
                unsel_half_early_plan.setVisibility(View.GONE);
                sel_monthly_plan.setVisibility(View.GONE);
                unsel_monthly_plan.setVisibility(View.VISIBLE);
                AppSession.save(ct,"plan_id","2");
                AppSession.save(ct,"product_id","6monthplan");
                AppSession.save(ct,"plan_month_duration","6");
            }
        });

        unsel_monthly_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the toggles and the stored keys to the same state the defaults set in
                // onCreate.
                sel_early_plan.setVisibility(View.GONE);
                unsel_early_plan.setVisibility(View.VISIBLE);
                sel_half_early_plan.setVisibility(View.GONE);
                unsel_half_early_plan.setVisibility(View.VISIBLE);
                sel_monthly_plan.setVisibility(View.VISIBLE);
                unsel_monthly_plan.setVisibility(View.GONE);
                AppSession.save(ct,"plan_id","1");
                AppSession.save(ct,"product_id","1monthplan");
                AppSession.save(ct,"plan_month_duration","1");
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Portrait is forced only below API 26; newer devices keep whatever orientation the
        // manifest or system gives.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        payment_options = findViewById(R.id.payment_options);
        cancel_options = findViewById(R.id.cancel_options);
        google_pay = findViewById(R.id.google_pay);
        paypal_pay = findViewById(R.id.paypal_pay);
        crypt_pay = findViewById(R.id.crypt_pay);
        // Cancel only hides the payment panel; no saved key is cleared.
        cancel_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payment_options.setVisibility(View.GONE);
            }
        });


        bestOfferAdapter = new BestOfferAdapter(ct);
        viewpager.setAdapter(bestOfferAdapter);
        viewpager.setCurrentItem(0);
        // Registering this activity is what feeds onPageSelected, so manual swipes move
        // current_position and the auto slide continues from there.
        viewpager.setOnPageChangeListener(SubscribPackages.this);
        // The first auto slide runs 3000 ms after creation, and each run schedules the next until
        // onDestroy removes it.
        handle_slide.postDelayed(auto_slide, 3000);
        spring_dots_indicator.setViewPager(viewpager);

        // The event is sent with an empty value map; only its name identifies it.
        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "Subscription popup Screen", eventValue);



    }



    /**
     * method to set page view indicator
     */
    private void setPageViewIndicator() {
        try {
            Log.d("###setPageViewIndicator", " : called");

            // One dot per adapter page.
            dotsCount = bestOfferAdapter.getCount();

            dots = new ImageView[dotsCount];

            for (int i = 0; i < dotsCount; i++) {

                dots[i] = new ImageView(ct);
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                // Each dot is a square one fortieth of the device width with side margins of one
                // two-hundredth; on a 1080 px wide screen that is 27 px with 5 px margins, using
                // integer division.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        CommonFunction.getDevicewidth(this) / 40,
                        CommonFunction.getDevicewidth(this) / 40);

                params.setMargins(CommonFunction.getDevicewidth(this) / 200, 0, CommonFunction.getDevicewidth(this) / 200, 0);

                final int presentPosition = i;
                // Touching a dot jumps straight to its page and returns true, consuming the event.
                dots[presentPosition].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        viewpager.setCurrentItem(presentPosition);
                        return true;
                    }
                });
            }

            // With an empty adapter dots has no element 0, so this throws and the catch below only
            // prints the stack trace.
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame, not just on selection, despite its log tag.
        Log.e("###onPageSelected, pos ", String.valueOf(position));
    }

    /**
     * Remembers the selected page so the auto slide continues from it.
     */

    Handler handle_slide = new Handler();
    /**
     * Shared by onPageSelected and auto_slide; both run on the main thread, so their updates don't
     * interleave.
     */
    int current_position = 0;
    @Override
    public void onPageSelected(int position) {

        current_position = position;

    }

    /**
     * Jumps without touching current_position directly; onPageSelected updates it once the page
     * actually changes.
     */
    public void scrollPage(int position) {
        viewpager.setCurrentItem(position);
    }

    // Moves to the next page every 3 seconds, wrapping back to the first after 10 pages.
    Runnable auto_slide = new Runnable() {
        @Override
        public void run() {

            try {
                // Removing before reposting leaves at most one pending run, so extra calls can't
                // speed the slide up.
                handle_slide.removeCallbacks(auto_slide);
                handle_slide.postDelayed(auto_slide, 3000);

                // Example: from page 9 the value becomes 10, fails the check and resets to 0; from
                // page 3 it becomes 4 and the pager moves there.
                current_position = current_position+1;
                if(current_position < 10){
                    viewpager.setCurrentItem(current_position);
                }else {
                    current_position = 0;
                    viewpager.setCurrentItem(current_position);
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the repeating run so it doesn't keep moving the pager after the activity is gone.
        handle_slide.removeCallbacks(auto_slide);
        super.onDestroy();
    }

    private void setdata() {}

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Loads the plan list: shows a progress dialog, posts the request in the background, then
     * parses and filters the result on the main thread.
     */
    private class GetAllPlan extends AsyncTask<String, String, Bitmap>
    {
        ProgressDialog pDialog;
        Bitmap         bitmap;
        /**
         * Starts empty, so if the request throws, onPostExecute gets "" rather than null.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try
            {
                HttpRequest req = new HttpRequest(ct);

                // The request body carries an empty data object plus an auth_key field.
                JSONObject json = new JSONObject();
                JSONObject commentobj = new JSONObject();
                commentobj.put("data", json);
                commentobj.put("auth_key", "YOUR_AUTH_KEY");

                response = req.getSubsciptionPlan(commentobj.toString());

            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // The result travels through the response field, not the return value, which is always
            // null.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap img) {
            try {
                CommonFunction.cancelProgressDialog();
                // Only a JSON object is parsed; other text is skipped, and input JSONTokener can't
                // read throws into the catch.
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jobj = new JSONObject(response);
                    String status = "";
                    if (jobj.has("status")) {
                        status = jobj.getString("status");
                    }
                    // Status match ignores case, so "Success" also passes; a missing status stays
                    // "" and fails.
                    if (status != null && status.equalsIgnoreCase("success")) {
                        Gson gson = new Gson();
                        PlanResponse planResponse = gson.fromJson(response, PlanResponse.class);
                        // Gson maps the whole response onto PlanResponse, and its plan list
                        // replaces duplicate.
                        duplicate = planResponse.getPlandata();

                        if (duplicate != null && duplicate.size() > 0) {
                            // planData is cleared only when the new list is non-empty, so an empty
                            // reply keeps the previous plans.
                            planData.clear();
                            if (duplicate != null && duplicate.size() > 0) {
                                // Keep only the paid plans, in reverse order
                                for (int i = 0; i < duplicate.size(); i++) {
                                    // The match is case-sensitive: from [Free Trial, Monthly,
                                    // Yearly] the result after reversing is [Yearly, Monthly],
                                    // while a title "free" is kept. A null title throws into the
                                    // catch.
                                    if (!duplicate.get(i).getTitle().contains("Free")) {
                                        planData.add(duplicate.get(i));
                                    }
                                }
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
