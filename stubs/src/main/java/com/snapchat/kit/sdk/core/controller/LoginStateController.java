// Stand-in for Snap Kit (Login Kit), which is not served here: keeps the listeners of the login state.
package com.snapchat.kit.sdk.core.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginStateController {

    public interface OnLoginStateChangedListener {
        void onLoginSucceeded();

        void onLoginFailed();

        /**
         * This stub never calls onLogout, unlike Snap Kit, which tells its listeners when the
         * login token is cleared.
         */
        void onLogout();
    }

    private final List<OnLoginStateChangedListener> listeners = new CopyOnWriteArrayList<>();

    public void addOnLoginStateChangedListener(OnLoginStateChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnLoginStateChangedListener(OnLoginStateChangedListener listener) {
        listeners.remove(listener);
    }

    public void notifyLoginSucceeded() {
        for (OnLoginStateChangedListener listener : listeners) {
            listener.onLoginSucceeded();
        }
    }

    public void notifyLoginFailed() {
        for (OnLoginStateChangedListener listener : listeners) {
            listener.onLoginFailed();
        }
    }
}
