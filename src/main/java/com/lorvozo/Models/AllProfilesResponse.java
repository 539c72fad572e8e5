package com.lorvozo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The recent-profiles reply: users of the caller's country, then the others.
 */
public class AllProfilesResponse {
    @SerializedName("countryWiseUser") @Expose private List<UserInfo> countryWiseUser;
    @SerializedName("otherCountryUser") @Expose private List<UserInfo> otherCountryUser;

    public List<UserInfo> getCountryWiseUser() {return countryWiseUser;}
    public List<UserInfo> getOtherCountryUser() {return otherCountryUser;}
}
