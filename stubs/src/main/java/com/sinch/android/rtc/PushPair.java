// Stand-in for the Sinch SDK, which is not served here: a push payload for the callee; no push service exists here.
package com.sinch.android.rtc;

public interface PushPair {
}
