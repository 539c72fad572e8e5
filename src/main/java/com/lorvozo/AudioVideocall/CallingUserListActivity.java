/*
 * Shows the list of users to call, with a back button that closes the screen and a
 * CallUsersFragment placed into call_users_container.
 */
package com.lorvozo.AudioVideocall;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvozo.Fragments.CallUsersFragment;
import com.lorvozo.R;
import com.lorvozo.Utils.CommonFunction;

/**
 * Hosts CallUsersFragment: the users available for a call.
 */
public class CallingUserListActivity extends AppCompatActivity {
    Context ct = this;
    TextView back_button = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling_user_list);
        CommonFunction.ChangeStatusColor(CallingUserListActivity.this);
        back_button = (TextView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // onCreate runs again when the activity is recreated, so replace (not add) swaps out any
        // fragment the manager restored and keeps a single one in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.call_users_container, new CallUsersFragment(ct)).commit();
    }
}
