// Stand-in for Snap Kit (Login Kit), which is not served here: the token grant signs in the account of the accounts file, if any, and
// reports the outcome to the LoginStateController's listeners on the main looper.
package com.snapchat.kit.sdk.core.networking;

import android.os.Handler;
import android.os.Looper;

import com.snapchat.kit.sdk.core.controller.LoginStateController;

import stubs.Accounts;

public class AuthTokenManager {

    private final LoginStateController loginStateController;

    public AuthTokenManager(LoginStateController loginStateController) {
        this.loginStateController = loginStateController;
    }

    public void startTokenGrant() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Accounts.get("snapchat.display_name") != null) {
                    loginStateController.notifyLoginSucceeded();
                } else {
                    loginStateController.notifyLoginFailed();
                }
            }
        });
    }
}
