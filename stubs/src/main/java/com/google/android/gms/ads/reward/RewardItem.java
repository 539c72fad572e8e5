// Stand-in for Google Mobile Ads (Play services), which are not served here: the reward of a watched video (never given here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
