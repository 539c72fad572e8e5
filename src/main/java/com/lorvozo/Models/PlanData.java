/*
 * Gson model of one subscription plan; only its title is read from the reply.
 */
package com.lorvozo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One subscription plan.
 */
public class PlanData {
    @SerializedName("title") @Expose private String title;

    public String getTitle() {return title;}
}
