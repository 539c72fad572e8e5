// Stand-in for the Sinch SDK, which is not served here: the state of a call.
package com.sinch.android.rtc.calling;

public enum CallState {
    INITIATING, PROGRESSING, ESTABLISHED, ENDED
}
