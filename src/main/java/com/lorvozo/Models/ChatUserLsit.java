/*
 * Gson model for one inbox conversation. It holds the other member's identity, first picture and
 * payment-verified marker, the count of unread messages, and the latest message with its type and
 * time.
 */
package com.lorvozo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One conversation of the message inbox: the other member and the last message (content Base64
 * by CryptLib).
 */
public class ChatUserLsit {
    @SerializedName("userid") @Expose private String userid;
    @SerializedName("display_name") @Expose private String displayName;
    @SerializedName("claim_username") @Expose private String claim_username;
    @SerializedName("pic1") @Expose private String pic1;
    @SerializedName("payment_verify") @Expose private String payment_verify;
    /**
     * A primitive int, so a missing unreadcount reads as 0 rather than null.
     */
    @SerializedName("unreadcount") @Expose private int unreadcount;
    /**
     * Read together with type, which says what kind of message this content holds.
     */
    @SerializedName("content") @Expose private String content;
    @SerializedName("type") @Expose private String type;
    @SerializedName("created_at") @Expose private String createdAt;

    public String getUserid() {return userid;}
    public String getDisplayName() {return displayName;}
    public String getClaim_username() {return claim_username;}
    public String getPic1() {return pic1;}
    public String getPayment_verify() {return payment_verify;}
    public int getUnreadcount() {return unreadcount;}
    public String getContent() {return content;}
    public String getType() {return type;}
    public String getCreatedAt() {return createdAt;}
}
