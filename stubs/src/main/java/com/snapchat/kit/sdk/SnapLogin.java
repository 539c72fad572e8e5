// Stand-in for Snap Kit (Login Kit), which is not served here: the signed-in Snapchat account is read from the accounts file
// (stubs.Accounts: snapchat.display_name, snapchat.bitmoji_avatar_url); without a display name there is none.
package com.snapchat.kit.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.snapchat.kit.sdk.core.controller.LoginStateController;
import com.snapchat.kit.sdk.core.networking.AuthTokenManager;
import com.snapchat.kit.sdk.login.models.MeData;
import com.snapchat.kit.sdk.login.models.UserBitmojiData;
import com.snapchat.kit.sdk.login.models.UserData;
import com.snapchat.kit.sdk.login.models.UserDataResponse;
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback;

import java.util.Map;

import stubs.Accounts;

public class SnapLogin {

    private static final LoginStateController loginStateController = new LoginStateController();
    private static final AuthTokenManager authTokenManager = new AuthTokenManager(loginStateController);

    public static AuthTokenManager getAuthTokenManager(Context context) {
        return authTokenManager;
    }

    public static LoginStateController getLoginStateController(Context context) {
        return loginStateController;
    }

    /** Answers the signed-in account's display name and Bitmoji avatar, or fails (401) with none. */
    public static void fetchUserData(Context context, String query, Map<String, Object> variables,
                                     final FetchUserDataCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String displayName = Accounts.get("snapchat.display_name");
                if (displayName == null) {
                    callback.onFailure(false, 401);
                    return;
                }
                String avatar = Accounts.get("snapchat.bitmoji_avatar_url");
                MeData me = new MeData(displayName, avatar == null ? null : new UserBitmojiData(avatar));
                callback.onSuccess(new UserDataResponse(new UserData(me)));
            }
        });
    }
}
