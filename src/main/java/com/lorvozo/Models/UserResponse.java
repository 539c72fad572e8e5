/*
 * Gson wrapper for replies that carry profile lists. Any of the three keys a reply lacks leaves
 * its getter returning null, so callers check the list they use before reading it.
 */
package com.lorvozo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A reply carrying profiles: userdata (details, matches), featuredusers and nearbyusers (explore).
 */
public class UserResponse {
    @SerializedName("userdata") @Expose private List<UserInfo> userdata;
    @SerializedName("featuredusers") @Expose private List<UserInfo> featuredusers;
    @SerializedName("nearbyusers") @Expose private List<UserInfo> nearbyusers;

    public List<UserInfo> getUserdata() {return userdata;}
    public List<UserInfo> getFeaturedusers() {return featuredusers;}
    public List<UserInfo> getNearbyusers() {return nearbyusers;}
}
