/*
 * Shows a screen with two actions, rating the app in a store or sharing it, and closes itself
 * after either one. Creating the screen also stores an empty three_month_premium value in the
 * session.
 */
package com.lorvozo.FreePremium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

public class FreePremium extends Activity {
    TextView rate_us = null;
    TextView share_app = null;
    Context ct = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_premium);

        rate_us = findViewById(R.id.rate_us);
        share_app = findViewById(R.id.share_app);

        rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app handles the market URI, startActivity throws before finish runs,
                    // so the catch prints the error and the screen stays open.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorvozo")));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunction.shareApp(ct);
                finish();
            }
        });

        // Runs on every creation, including recreation, and overwrites the key each time.
        AppSession.save(this, "three_month_premium","");
    }


}
