/*
 * Gson model of an app-settings reply: a status string, a message and a list of userdata entries.
 * Each entry holds per-platform version values, a cuff limit, a native ad frequency and other
 * integer settings. Field names map to JSON keys through @SerializedName; @Expose matters only if
 * the Gson instance is built to require it.
 */
package com.lorvozo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Appsetting {

    @SerializedName("userdata")
    @Expose
    private List<userdata> userdata;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<userdata> getUserdata() {
        return userdata;
    }

    public void setUserdata(List<userdata> userdata) {
        this.userdata = userdata;
    }


    /**
     * One settings row; every number except androidVersion is a boxed Integer, so a missing or
     * null key yields null.
     */
    public class userdata
    {
        @SerializedName("id")
        @Expose
        private Integer id;


        @SerializedName("android_version")
        @Expose
        private int androidVersion;

        @SerializedName("ios_version")
        @Expose
        private String iosVersion;

        @SerializedName("mobile_add_time")
        @Expose
        private Integer mobileAddTime;

        @SerializedName("cuff_limit")
        @Expose
        private Integer cuff_limit;

        public Integer getCuff_limit() {return cuff_limit;}

        public void setCuff_limit(Integer cuff_limit) {this.cuff_limit = cuff_limit;}

        @SerializedName("native_ad_freq")
        @Expose
        private Integer native_ad_freq;

        public Integer getNative_ad_freq() {return native_ad_freq;}

        public void setNative_ad_freq(Integer native_ad_freq) {this.native_ad_freq = native_ad_freq;}

        /**
         * Boxed like the others, so getIsForceUpdate() can return null, and unboxing that value
         * directly throws NullPointerException.
         */
        @SerializedName("is_force_update")
        @Expose
        private Integer isForceUpdate;

        public Integer getId() {return id;}

        public void setId(Integer id) {this.id = id;}

        public Integer getMobileAddTime() {return mobileAddTime;}

        public void setMobileAddTime(Integer mobileAddTime) {this.mobileAddTime = mobileAddTime;}

        public int getAndroidVersion() {
            return androidVersion;
        }

        public void setAndroidVersion(int androidVersion) {
            this.androidVersion = androidVersion;
        }

        public String getIosVersion() {
            return iosVersion;
        }

        public void setIosVersion(String iosVersion) {
            this.iosVersion = iosVersion;
        }

        public Integer getIsForceUpdate() {
            return isForceUpdate;
        }

        public void setIsForceUpdate(Integer isForceUpdate) {
            this.isForceUpdate = isForceUpdate;
        }


    }

}
