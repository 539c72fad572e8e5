/*
 * Gson wrapper for the plans reply, exposing the plandata array as a list of PlanData, which is
 * null if the key is absent.
 */
package com.lorvozo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The subscription plans reply.
 */
public class PlanResponse {
    @SerializedName("plandata") @Expose private List<PlanData> plandata;

    public List<PlanData> getPlandata() {return plandata;}
}
