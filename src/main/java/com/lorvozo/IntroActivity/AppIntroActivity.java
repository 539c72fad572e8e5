/*
 * Shows a swipeable run of intro images and closes when Done is tapped. onCreate binds the pager
 * and the button, then hands the drawable array to AppIntroPagerAdapter to build the pages.
 */
package com.lorvozo.IntroActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorvozo.Adapter.AppIntroPagerAdapter;
import com.lorvozo.R;
import com.lorvozo.Utils.CommonFunction;

/**
 * "How it works": five intro slides; Done goes back.
 */
public class AppIntroActivity extends AppCompatActivity {
    Context ct = this;
    ViewPager intro_pager = null;
    TextView done_btn = null;
    /**
     * Intro images, passed to the pager adapter in this order.
     */
    int[] mResources = {R.drawable.subimg1, R.drawable.subimg2, R.drawable.subimg3, R.drawable.subimg4, R.drawable.subimg5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        CommonFunction.ChangeStatusColor(AppIntroActivity.this);
        intro_pager = (ViewPager) findViewById(R.id.intro_pager);
        done_btn = (TextView) findViewById(R.id.done_btn);
        // The adapter gets this activity twice, once as an Activity and once through the ct
        // Context field.
        intro_pager.setAdapter(new AppIntroPagerAdapter(AppIntroActivity.this, ct, mResources));
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only closes the screen and returns to whatever opened it.
                finish();
            }
        });
    }
}
