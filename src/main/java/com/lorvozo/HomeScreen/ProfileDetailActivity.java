package com.lorvozo.HomeScreen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvozo.Fragments.ViewProfileFragment;
import com.lorvozo.R;
import com.lorvozo.Utils.CommonFunction;

/**
 * Shows another member's profile through ViewProfileFragment, which reads "favourite_user_id"
 * from the session itself.
 */
public class ProfileDetailActivity extends AppCompatActivity {

    // Set by the screens that open a profile
    public static boolean is_from_view_prof = false;
    ViewProfileFragment viewProfileFragment = null;
    TextView back_button = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);
        CommonFunction.ChangeStatusColor(ProfileDetailActivity.this);
        back_button = (TextView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewProfileFragment = new ViewProfileFragment(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.profile_container, viewProfileFragment).commit();
    }

    // Shows the fragment's zoom overlay (its image_layout holding the zoom pager)
    public void showZoomLayout() {
        try {
            viewProfileFragment.getView().findViewById(R.id.image_layout).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
