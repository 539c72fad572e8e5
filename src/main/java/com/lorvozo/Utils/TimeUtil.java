package com.lorvozo.Utils;

public class TimeUtil {
    /**
     * Relative time of a moment (millis since epoch) against now: "right now" under a minute,
     * then "5 min ago", "3 hours ago", "2 days ago".
     */
    public static String timeCalculate(long time) {
        long seconds = (System.currentTimeMillis() - time) / 1000;
        if (seconds < 60) {
            return "right now";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + " min ago";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + (hours == 1 ? " hour ago" : " hours ago");
        }
        long days = hours / 24;
        return days + (days == 1 ? " day ago" : " days ago");
    }
}
