// Stand-in for the Sinch SDK, which is not served here: the speaker state of the calls; no audio route exists here.
package com.sinch.android.rtc;

public class AudioController {

    public enum UseSpeakerphone { SPEAKERPHONE_AUTO }

    private boolean speakerOn;

    public void enableSpeaker() {
        speakerOn = true;
    }

    public void disableSpeaker() {
        speakerOn = false;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void enableAutomaticAudioRouting(boolean enabled, UseSpeakerphone useSpeakerphone) {
    }
}
