/*
 * Lets a user sign in with Snapchat and then shows their display name and Bitmoji avatar. onCreate
 * starts the token grant and registers a login-state listener. When login succeeds, the listener
 * calls getLoginData, which requests the two profile fields and fills the name and image views.
 * The listener is kept in a field so onDestroy can unregister the same instance.
 */
package com.lorvozo.SnapchatLogin;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lorvozo.R;
import com.lorvozo.Utils.CommonFunction;
import com.snapchat.kit.sdk.SnapLogin;
import com.snapchat.kit.sdk.core.controller.LoginStateController;
import com.snapchat.kit.sdk.login.models.MeData;
import com.snapchat.kit.sdk.login.models.UserDataResponse;
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback;

import de.hdodenhof.circleimageview.CircleImageView;

public class SnapChatLogin extends AppCompatActivity {

    /**
     * Activity context captured at construction; the toasts and the Glide load inside the
     * anonymous callbacks use it.
     */
    Context ct=this;
    TextView user_name=null;
    CircleImageView user_image=null;
    LoginStateController.OnLoginStateChangedListener onLoginStateChangedListener=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap_chat_login);
        CommonFunction.ChangeStatusColor(this);

        // Starts the Snapchat token grant; its outcome is reported later through the listener
        // registered at the end of this method.
        SnapLogin.getAuthTokenManager(this).startTokenGrant();

        user_name=(TextView) findViewById(R.id.user_name);
        user_image=(CircleImageView) findViewById(R.id.user_image);

        // A successful login triggers the profile fetch, while failure and logout only show a
        // short toast.
        onLoginStateChangedListener = new LoginStateController.OnLoginStateChangedListener() {
            @Override
            public void onLoginSucceeded() {
                getLoginData();
            }
            @Override
            public void onLoginFailed() {
                Toast.makeText(ct,"onLoginFailed",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLogout() {
                Toast.makeText(ct,"onLogout",Toast.LENGTH_SHORT).show();
            }
        };

        SnapLogin.getLoginStateController(this).addOnLoginStateChangedListener(onLoginStateChangedListener);
    }

    @Override
    protected void onDestroy() {
        // Removes the same listener instance added in onCreate, so the controller stops calling
        // back into this finished activity.
        SnapLogin.getLoginStateController(this).removeOnLoginStateChangedListener(onLoginStateChangedListener);
        super.onDestroy();
    }

    private void getLoginData(){
        // Requests only the signed-in user's Bitmoji avatar and display name, which are the two
        // fields onSuccess reads.
        String query = "{me{bitmoji{avatar},displayName}}";
        SnapLogin.fetchUserData(this, query, null, new FetchUserDataCallback(){
            @Override
            public void onSuccess(final UserDataResponse userDataResponse) {
                // Each level of the response is null-checked. When the data or the user record is
                // missing, the method returns and the views keep their layout defaults.
                if (userDataResponse == null || userDataResponse.getData() == null) {
                    return;
                }
                final MeData meData = userDataResponse.getData().getMe();
                if (meData == null) {
                    return;
                }
                user_name.setText(userDataResponse.getData().getMe().getDisplayName());

                // The avatar is optional, so a user without a Bitmoji keeps whatever image the
                // layout already shows.
                if(meData.getBitmojiData()!=null)
                {
                    Glide.with(ct).load(meData.getBitmojiData().getAvatar()).into(user_image);
                }
            }

            @Override
            public void onFailure(final boolean isNetworkError, final int statusCode) {
                Toast.makeText(ct,"Could not load your Snapchat profile",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
