// Stand-in for the Sinch SDK, which is not served here: the error a failed client start reports.
package com.sinch.android.rtc;

public interface SinchError {
}
