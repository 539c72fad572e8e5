/*
 * Offers three ways to get calling minutes: each pack button stores its product id in AppSession
 * and then opens PurchaseMinutes, while the video button opens WatchVideoAdActivity with the type
 * extra "for_calling". The product id travels through the session rather than the intent, so it
 * has to be written before the purchase screen starts, and the later tap on either plan overwrites
 * the earlier one.
 */
package com.lorvozo.CallingPlans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvozo.R;
import com.lorvozo.RewardedVideo.WatchVideoAdActivity;
import com.lorvozo.Subscribe.PurchaseMinutes;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

/**
 * Calling minutes: buy a 60 or 120 minute pack (PurchaseMinutes reads "product_id"), or watch a
 * rewarded video for minutes.
 */
public class CallingPlansActivity extends AppCompatActivity {
    Context ct = this;
    TextView plan_60 = null, plan_120 = null, watch_video = null, back_button = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling_plans);
        CommonFunction.ChangeStatusColor(CallingPlansActivity.this);
        plan_60 = (TextView) findViewById(R.id.plan_60);
        plan_120 = (TextView) findViewById(R.id.plan_120);
        watch_video = (TextView) findViewById(R.id.watch_video);
        back_button = (TextView) findViewById(R.id.back_button);

        plan_60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before startActivity so the value is in place when the purchase screen is
                // created.
                AppSession.save(ct, "product_id", "callingfor60minutes");
                startActivity(new Intent(ct, PurchaseMinutes.class));
            }
        });
        plan_120.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSession.save(ct, "product_id", "callingfor120minutes");
                startActivity(new Intent(ct, PurchaseMinutes.class));
            }
        });
        watch_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct, WatchVideoAdActivity.class);
                // The "type" extra marks what the rewarded video is for; this screen always sends
                // "for_calling".
                intent.putExtra("type", "for_calling");
                startActivity(intent);
            }
        });
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
