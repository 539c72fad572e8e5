package com.lorvozo.Utils;

public class Constants {
    // true while the call being handled was placed by the other side
    public static boolean FROM_INCOMING_CALL = false;
    // likes a free user gets per day
    public static final int max_like_count = 10;
}
