/*
 * Shows the welcome layout and turns each of its entry TextViews into a link that starts one
 * sign-in screen or the intro. onCreate tints the status bar, then calls open once for each
 * pairing of view id and activity class. open finds the view and sets a click listener that starts
 * the paired activity, with ct (this activity) as the context.
 */
package com.lorvozo.Welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvozo.FacebookLogin.FacebookLoginActivity;
import com.lorvozo.FacebookLogin.FacebookPopupActivity;
import com.lorvozo.InstagramLogin.InstaPopupActivity;
import com.lorvozo.IntroActivity.AppIntroActivity;
import com.lorvozo.LoginRegistration.LoginActivity;
import com.lorvozo.R;
import com.lorvozo.SnapchatLogin.SnapChatLogin;
import com.lorvozo.Utils.CommonFunction;

/**
 * First screen for a signed-out user: one entry per way to sign in, plus the intro slides.
 */
public class WelcomeActivity extends AppCompatActivity {
    Context ct = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        CommonFunction.ChangeStatusColor(WelcomeActivity.this);
        open(R.id.welcome_login, LoginActivity.class);
        open(R.id.welcome_facebook, FacebookLoginActivity.class);
        open(R.id.welcome_facebook_signup, FacebookPopupActivity.class);
        open(R.id.welcome_instagram, InstaPopupActivity.class);
        open(R.id.welcome_snapchat, SnapChatLogin.class);
        open(R.id.welcome_intro, AppIntroActivity.class);
    }

    /**
     * The id must name a TextView in activity_welcome, because the result is cast and given a
     * listener without a null check.
     */
    private void open(int id, final Class<?> screen) {
        TextView entry = (TextView) findViewById(id);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ct, screen));
            }
        });
    }
}
