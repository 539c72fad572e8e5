/*
 * Gson model of the call history reply: a data list of rows, each describing one call between two
 * user ids with the other member's name and image, the duration, a missed flag and the creation
 * time.
 */
package com.lorvozo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The call history reply: one Data row per call, with the keys insertCallLog sends.
 */
public class CallLogsDTO {
    @SerializedName("data") @Expose private List<Data> data;

    public List<Data> getData() {return data;}

    /**
     * Every field except id is kept as a string, so callers parse or compare the duration and the
     * missed flag themselves.
     */
    public static class Data {
        /**
         * Integer rather than int, so id is null when a row lacks it.
         */
        @SerializedName("id") @Expose private Integer id;
        @SerializedName("to_userid") @Expose private String toUserid;
        @SerializedName("from_userid") @Expose private String fromUserid;
        @SerializedName("user_name") @Expose private String userName;
        @SerializedName("user_image") @Expose private String userImage;
        @SerializedName("call_duration") @Expose private String callDuration;
        @SerializedName("is_missed_call") @Expose private String isMissedCall;
        @SerializedName("created_at") @Expose private String createdAt;

        public Integer getId() {return id;}
        public String getToUserid() {return toUserid;}
        public String getFromUserid() {return fromUserid;}
        public String getUserName() {return userName;}
        public String getUserImage() {return userImage;}
        public String getCallDuration() {return callDuration;}
        public String getIsMissedCall() {return isMissedCall;}
        public String getCreatedAt() {return createdAt;}
    }
}
