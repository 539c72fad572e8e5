// Stand-in for Snap Kit (Login Kit), which is not served here: the URL of the user's Bitmoji avatar.
package com.snapchat.kit.sdk.login.models;

public class UserBitmojiData {

    private final String avatar;

    public UserBitmojiData(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
