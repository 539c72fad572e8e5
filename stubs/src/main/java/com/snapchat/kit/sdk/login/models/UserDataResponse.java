// Stand-in for Snap Kit (Login Kit), which is not served here: the user data answer.
package com.snapchat.kit.sdk.login.models;

public class UserDataResponse {

    private final UserData data;

    public UserDataResponse(UserData data) {
        this.data = data;
    }

    public UserData getData() {
        return data;
    }
}
