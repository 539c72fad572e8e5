// Stand-in for the Sinch SDK, which is not served here: the times of a call in milliseconds since the epoch (0 until reached) and
// its duration in seconds from establishment. The clock runs with SystemClock.elapsedRealtime(), so a
// Robolectric test moves it by advancing the main looper (ShadowLooper.idleFor).
package com.sinch.android.rtc.calling;

import android.os.SystemClock;

public class CallDetails {

    private static final long BOOT_TIME = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    private final boolean videoOffered;
    private final long startedTime;
    volatile long establishedTime;
    volatile long endedTime;
    volatile CallEndCause endCause = CallEndCause.NONE;

    CallDetails(boolean videoOffered) {
        this.videoOffered = videoOffered;
        this.startedTime = now();
    }

    static long now() {
        return BOOT_TIME + SystemClock.elapsedRealtime();
    }

    public long getStartedTime() {
        return startedTime;
    }

    public long getEstablishedTime() {
        return establishedTime;
    }

    public long getEndedTime() {
        return endedTime;
    }

    public int getDuration() {
        if (establishedTime == 0) {
            return 0;
        }
        long end = endedTime != 0 ? endedTime : now();
        return (int) ((end - establishedTime) / 1000);
    }

    public CallEndCause getEndCause() {
        return endCause;
    }

    public boolean isVideoOffered() {
        return videoOffered;
    }

    @Override
    public String toString() {
        return "CallDetails[started=" + startedTime + ", established=" + establishedTime + ", ended=" + endedTime
                + ", duration=" + getDuration() + "s, endCause=" + endCause + ", video=" + videoOffered + "]";
    }
}
