// Stand-in for the Sinch SDK, which is not served here: a client for one local user; its CallClient places the calls.
package com.sinch.android.rtc;

import android.content.Context;

import com.sinch.android.rtc.calling.CallClient;

public class SinchClient {

    private final String userId;
    private final CallClient callClient;
    private final AudioController audioController = new AudioController();
    private boolean started;

    public SinchClient(Context context, String userId) {
        this.userId = userId;
        this.callClient = new CallClient(context, this);
    }

    public void start() {
        started = true;
    }

    /** Stops the client and ends its calls. */
    public void terminate() {
        started = false;
        callClient.hangupAll();
    }

    public boolean isStarted() {
        return started;
    }

    public String getLocalUserId() {
        return userId;
    }

    public CallClient getCallClient() {
        return callClient;
    }

    public AudioController getAudioController() {
        return audioController;
    }
}
