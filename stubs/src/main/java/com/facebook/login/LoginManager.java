// Stand-in for the Facebook SDK, which is not served here: a login signs in the account of the accounts file (stubs.Accounts,
// facebook.id set): the registered callback gets onSuccess with an AccessToken on the main looper, and the
// current AccessToken and Profile are set; with no account it gets onError.
package com.facebook.login;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

import stubs.Accounts;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> callback = LoginManager.this.callback;
                if (callback == null) {
                    return;
                }
                String id = Accounts.get("facebook.id");
                if (id == null) {
                    callback.onError(new FacebookException("No Facebook account is signed in on this device"));
                    return;
                }
                AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), id);
                AccessToken.setCurrentAccessToken(accessToken);
                String picture = Accounts.get("facebook.picture_url");
                Profile.setCurrentProfile(new Profile(id, Uri.parse("https://www.facebook.com/" + id),
                        picture == null ? null : Uri.parse(picture)));
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
