// Stand-in for the Sinch SDK, which is not served here: why a call ended (NONE while it goes on).
package com.sinch.android.rtc.calling;

public enum CallEndCause {
    NONE, CANCELED, HUNG_UP
}
