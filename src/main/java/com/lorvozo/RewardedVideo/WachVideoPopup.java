/*
 * A modal screen that offers a choice between watching a rewarded advertisement and buying a
 * subscription, with its wording picked by the "type" intent extra. onCreate reads the type once
 * and lets setMessage rewrite the title and message. The watch button passes the same type on to
 * WatchVideoAdActivity. The public static showAlert flag is read when the screen opens and cleared
 * by the ok button, and it decides whether timeDisplayLayout is shown in place of limitExceepopup.
 */
package com.lorvozo.RewardedVideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvozo.R;
import com.lorvozo.Subscribe.SubscribPackages;

public class WachVideoPopup extends AppCompatActivity {

    ImageView cancelAdPopup;
    Context ct = this;
    TextView watch_video, purchase_now, message, title, okbtn;
    String type;
    RelativeLayout limitExceepopup, timeDisplayLayout;

    /**
     * When true at onCreate time, the screen opens on timeDisplayLayout rather than the limit
     * popup. Being static, it persists across instances of this activity until the ok button
     * resets it.
     */
    public static boolean showAlert = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wach_video_popup);
        cancelAdPopup = findViewById(R.id.cancelAdPopup);
        watch_video = findViewById(R.id.watch_video);
        purchase_now = findViewById(R.id.purchase_now);
        message = findViewById(R.id.message);
        title = findViewById(R.id.title);
        okbtn = findViewById(R.id.okbtn);

        limitExceepopup = findViewById(R.id.limitExceepopup);
        timeDisplayLayout = findViewById(R.id.timeDisplayLayout);

        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag here means later openings of this screen go straight to the
                // limit popup.
                showAlert = false;
                timeDisplayLayout.setVisibility(View.GONE);
                limitExceepopup.setVisibility(View.VISIBLE);
            }
        });
        cancelAdPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            if (getIntent() != null) {
                type = getIntent().getStringExtra("type");
                // A null or empty type skips setMessage, so the layout's own title and message
                // stay as they are.
                if (type != null && !type.equalsIgnoreCase(""))
                    setMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showAlert) {
            timeDisplayLayout.setVisibility(View.VISIBLE);
            limitExceepopup.setVisibility(View.GONE);
        }

        purchase_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ct, SubscribPackages.class));
                finish();
            }
        });

        watch_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is forwarded unchanged, so the ad screen can pick which reward to grant
                // once the video closes.
                startActivity(new Intent(ct, WatchVideoAdActivity.class).putExtra("type", type));
                finish();
            }
        });
    }

    /**
     * Matches case-insensitively and relies on the caller having checked that type is non-null.
     * "out_of_like" replaces only the message and keeps the layout's title, "for_chating" replaces
     * both, and any other value such as "for_calling" changes nothing.
     */
    public void setMessage() {
        if (type.equalsIgnoreCase("out_of_like"))
            message.setText("Watch complete advertisement and Cuff 20 more profiles\n\nOR\n\nUpgrade your profile with 7 Day Plan or Monthly and use all premium features.");
        else if (type.equalsIgnoreCase("for_chating")) {
            title.setText("Watch AD for message");
            message.setText("Watch complete advertisement to start chatting\n\nOR\n\nUpgrade your profile with 7 Day Plan or Monthly and use all premium features.");
        }
    }

    /**
     * The empty override makes the back key do nothing, so the screen closes only through the
     * cancel, purchase or watch buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
