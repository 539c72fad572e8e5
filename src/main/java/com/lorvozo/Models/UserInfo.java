/*
 * Gson model of one member's profile, filled field by field from matching JSON keys and read
 * through getters. Most values stay strings as the server sends them, so callers check flags and
 * picture URLs as text. Only age, latitude, longitude and is_user_block are primitives.
 * is_user_block is also the only field with a setter, so the block state can be changed in memory
 * after parsing.
 */
package com.lorvozo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One member's profile as the backend sends it in userdata, featuredusers, nearbyusers,
 * countryWiseUser and otherCountryUser.
 */
public class UserInfo {

    /**
     * id and userid are separate keys. A reply may fill either one, and whichever is absent stays
     * null.
     */
    @SerializedName("id") @Expose private String id;
    @SerializedName("userid") @Expose private String userid;
    @SerializedName("username") @Expose private String username;
    @SerializedName("display_name") @Expose private String display_name;
    @SerializedName("about") @Expose private String about;
    /**
     * A primitive, so an absent age reads as 0 and cannot be told apart from a real 0.
     */
    @SerializedName("age") @Expose private int age;
    @SerializedName("gender") @Expose private String gender;
    @SerializedName("height") @Expose private String height;
    @SerializedName("merital_status") @Expose private String merital_status;
    @SerializedName("lookingfor") @Expose private String lookingfor;
    /**
     * Absent coordinates read as 0.0, the same default that RegistrationActivity saves to the
     * session.
     */
    @SerializedName("latitude") @Expose private double latitude;
    @SerializedName("longitude") @Expose private double longitude;
    @SerializedName("status") @Expose private String status;
    @SerializedName("isFeatured") @Expose private String isFeatured;
    @SerializedName("updated_at") @Expose private String updated_at;
    /**
     * hide_my_age and hide_my_distance are text, not booleans, so callers must compare them as
     * strings.
     */
    @SerializedName("hide_my_age") @Expose private String hide_my_age;
    @SerializedName("hide_my_distance") @Expose private String hide_my_distance;
    /**
     * An int, unlike the other flags, which are strings.
     */
    @SerializedName("is_user_block") @Expose private int is_user_block;
    @SerializedName("payment_verify") @Expose private String payment_verify;
    @SerializedName("do_you_drink") @Expose private String do_you_drink;
    @SerializedName("do_you_have_child") @Expose private String do_you_have_child;
    @SerializedName("friendly_420") @Expose private String friendly_420;
    @SerializedName("profession") @Expose private String profession;
    @SerializedName("fav_artist") @Expose private String fav_artist;
    /**
     * Six picture slots, pic1 to pic6. Each one is null when its key is absent from the reply.
     */
    @SerializedName("pic1") @Expose private String pic1;
    @SerializedName("pic2") @Expose private String pic2;
    @SerializedName("pic3") @Expose private String pic3;
    @SerializedName("pic4") @Expose private String pic4;
    @SerializedName("pic5") @Expose private String pic5;
    @SerializedName("pic6") @Expose private String pic6;

    public String getId() {return id;}
    public String getUserid() {return userid;}
    public String getUsername() {return username;}
    public String getDisplay_name() {return display_name;}
    public String getAbout() {return about;}
    public int getAge() {return age;}
    public String getGender() {return gender;}
    public String getHeight() {return height;}
    public String getMerital_status() {return merital_status;}
    public String getLookingfor() {return lookingfor;}
    public double getLatitude() {return latitude;}
    public double getLongitude() {return longitude;}
    public String getStatus() {return status;}
    public String getIsFeatured() {return isFeatured;}
    public String getUpdated_at() {return updated_at;}
    public String getHide_my_age() {return hide_my_age;}
    public String getHide_my_distance() {return hide_my_distance;}
    public int getIs_user_block() {return is_user_block;}
    /**
     * Changes only this in-memory object, for example after a block or unblock action. Nothing is
     * sent to the server from here.
     */
    public void setIs_user_block(int is_user_block) {this.is_user_block = is_user_block;}
    public String getPayment_verify() {return payment_verify;}
    public String getDo_you_drink() {return do_you_drink;}
    public String getDo_you_have_child() {return do_you_have_child;}
    public String getFriendly_420() {return friendly_420;}
    public String getProfession() {return profession;}
    public String getFav_artist() {return fav_artist;}
    public String getPic1() {return pic1;}
    public String getPic2() {return pic2;}
    public String getPic3() {return pic3;}
    public String getPic4() {return pic4;}
    public String getPic5() {return pic5;}
    public String getPic6() {return pic6;}
}
