/*
 * Plays a ring-back tone on the voice-call stream and stops it again; each play first releases any
 * tone still held, so one ToneGenerator at most exists at a time.
 */
package com.lorvozo.AudioVideocall;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

// Ring-back tone while an outgoing call is progressing.
public class AudioPlayer {

    private ToneGenerator mProgressTone;

    public AudioPlayer(Context context) {
    }

    public void playProgressTone() {
        stopProgressTone();
        try {
            // Volume 80 is on ToneGenerator's 0 to 100 scale; if construction throws,
            // mProgressTone stays null and a later stop has nothing to release.
            mProgressTone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
            mProgressTone.startTone(ToneGenerator.TONE_SUP_RINGTONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopProgressTone() {
        if (mProgressTone != null) {
            mProgressTone.stopTone();
            mProgressTone.release();
            // Cleared so that a second stop does not touch the released generator.
            mProgressTone = null;
        }
    }
}
