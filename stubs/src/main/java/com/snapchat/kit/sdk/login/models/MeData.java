// Stand-in for Snap Kit (Login Kit), which is not served here: the signed-in user's display name and Bitmoji (null when none).
package com.snapchat.kit.sdk.login.models;

public class MeData {

    private final String displayName;
    private final UserBitmojiData bitmojiData;

    public MeData(String displayName, UserBitmojiData bitmojiData) {
        this.displayName = displayName;
        this.bitmojiData = bitmojiData;
    }

    public String getDisplayName() {
        return displayName;
    }

    public UserBitmojiData getBitmojiData() {
        return bitmojiData;
    }
}
