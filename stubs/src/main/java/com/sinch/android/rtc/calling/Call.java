// Stand-in for the Sinch SDK, which is not served here: an outgoing call. It starts INITIATING, turns PROGRESSING (ringing) after
// SIGNALLING_MS, ESTABLISHED when the other side answers (answer(), the stand-in's only way for a test
// to be that other side) and ENDED when either side hangs up. Listeners hear of each change on the main looper.
package com.sinch.android.rtc.calling;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Call {

    public static final long SIGNALLING_MS = 1000;

    private final String callId;
    private final String remoteUserId;
    private final CallDetails details;
    private final List<CallListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile CallState state = CallState.INITIATING;

    Call(String callId, String remoteUserId, boolean video) {
        this.callId = callId;
        this.remoteUserId = remoteUserId;
        this.details = new CallDetails(video);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (Call.this) {
                    if (state == CallState.INITIATING) {
                        changeState(CallState.PROGRESSING);
                    }
                }
            }
        }, SIGNALLING_MS);
    }

    public String getCallId() {
        return callId;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public CallState getState() {
        return state;
    }

    public CallDetails getDetails() {
        return details;
    }

    public void addCallListener(CallListener listener) {
        listeners.add(listener);
    }

    /** The other side answers: the call is established. */
    public synchronized void answer() {
        if (state == CallState.INITIATING || state == CallState.PROGRESSING) {
            details.establishedTime = CallDetails.now();
            changeState(CallState.ESTABLISHED);
        }
    }

    public synchronized void hangup() {
        if (state == CallState.ENDED) {
            return;
        }
        details.endCause = state == CallState.ESTABLISHED ? CallEndCause.HUNG_UP : CallEndCause.CANCELED;
        details.endedTime = CallDetails.now();
        changeState(CallState.ENDED);
    }

    private synchronized void changeState(final CallState newState) {
        state = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CallListener listener : listeners) {
                    if (newState == CallState.PROGRESSING) {
                        listener.onCallProgressing(Call.this);
                    } else if (newState == CallState.ESTABLISHED) {
                        listener.onCallEstablished(Call.this);
                    } else if (newState == CallState.ENDED) {
                        listener.onCallEnded(Call.this);
                    }
                }
            }
        });
    }
}
