// Stand-in for the Facebook SDK, which is not served here: the profile of the signed-in account (set by a login, cleared by logOut);
// its picture is the account's facebook.picture_url (stubs.Accounts).
package com.facebook;

import android.net.Uri;

public class Profile {

    private static Profile currentProfile;

    private final String id;
    private final Uri linkUri;
    private final Uri pictureUri;

    public Profile(String id, Uri linkUri, Uri pictureUri) {
        this.id = id;
        this.linkUri = linkUri;
        this.pictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile = currentProfile;
        currentProfile = profile;
        if (oldProfile != profile) {
            ProfileTracker.notifyTrackers(oldProfile, profile);
        }
    }

    public String getId() {
        return id;
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return pictureUri;
    }
}
