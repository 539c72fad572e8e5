// Stand-in for Snap Kit (Login Kit), which is not served here: the "me" part of the user data.
package com.snapchat.kit.sdk.login.models;

public class UserData {

    private final MeData me;

    public UserData(MeData me) {
        this.me = me;
    }

    public MeData getMe() {
        return me;
    }
}
