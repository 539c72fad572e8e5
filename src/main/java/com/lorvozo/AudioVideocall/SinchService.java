/*
 * Keeps the calling client in the static Apps.sinchClient and Apps.callClient, so it is not tied
 * to this service instance, and exposes start, stop, call and audio operations through a binder
 * that bound screens receive. startClient must run before callUser, callUserVideo or
 * getAudioController return anything but null, while getCall needs only the call client to exist.
 * One start listener is held, set by the latest screen that registers.
 */
package com.lorvozo.AudioVideocall;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lorvozo.Application.Apps;
import com.sinch.android.rtc.AudioController;
import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.SinchError;
import com.sinch.android.rtc.calling.Call;

// Bound service that holds the Sinch client; the client itself lives in Apps.sinchClient / Apps.callClient.
public class SinchService extends Service {

    /**
     * Created once per service instance; every onBind returns this same binder.
     */
    private SinchServiceInterface mSinchServiceInterface = new SinchServiceInterface();
    private StartFailedListener mListener;

    @Override
    public IBinder onBind(Intent intent) {
        return mSinchServiceInterface;
    }

    /**
     * An existing client is reused, so userName matters only when none exists yet; start() is then
     * called on it either way and the listener hears onStarted right after that call returns.
     */
    private void start(String userName) {
        if (Apps.sinchClient == null) {
            Apps.sinchClient = new SinchClient(getApplicationContext(), userName);
            Apps.callClient = Apps.sinchClient.getCallClient();
        }
        Apps.sinchClient.start();
        if (mListener != null) {
            mListener.onStarted();
        }
    }

    /**
     * Terminates the client and clears both statics together, so a check on either one sees it
     * gone; with no client, nothing happens.
     */
    private void stop() {
        if (Apps.sinchClient != null) {
            Apps.sinchClient.terminate();
            Apps.sinchClient = null;
            Apps.callClient = null;
        }
    }

    /**
     * True only when a client exists and reports itself started.
     */
    private boolean isStarted() {
        return Apps.sinchClient != null && Apps.sinchClient.isStarted();
    }

    public class SinchServiceInterface extends Binder {

        public String getUserName() {
            // Null before startClient or after stopClient.
            return Apps.sinchClient != null ? Apps.sinchClient.getLocalUserId() : null;
        }

        public boolean isStarted() {
            return SinchService.this.isStarted();
        }

        public void startClient(String userName) {
            start(userName);
        }

        public void stopClient() {
            stop();
        }

        public void setStartListener(StartFailedListener listener) {
            mListener = listener;
        }

        public Call callUser(String userId) {
            if (!isStarted()) {
                return null;
            }
            return Apps.callClient.callUser(userId);
        }

        public Call callUserVideo(String userId) {
            if (!isStarted()) {
                return null;
            }
            return Apps.callClient.callUserVideo(userId);
        }

        /**
         * Needs only the call client to exist, not a started client.
         */
        public Call getCall(String callId) {
            if (Apps.callClient == null) {
                return null;
            }
            return Apps.callClient.getCall(callId);
        }

        public AudioController getAudioController() {
            if (!isStarted()) {
                return null;
            }
            return Apps.sinchClient.getAudioController();
        }
    }

    /**
     * Held as the single mListener; onStarted is called from start().
     */
    public interface StartFailedListener {
        void onStartFailed(SinchError error);

        void onStarted();
    }
}
