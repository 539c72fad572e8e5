// Stand-in for the Sinch SDK, which is not served here: places outgoing calls; the callee is reached only if a test answers (Call.answer()).
package com.sinch.android.rtc.calling;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sinch.android.rtc.MissingPermissionException;
import com.sinch.android.rtc.SinchClient;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CallClient {

    private final Context context;
    private final SinchClient client;
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public CallClient(Context context, SinchClient client) {
        this.context = context;
        this.client = client;
    }

    public Call callUser(String remoteUserId) {
        return call(remoteUserId, false);
    }

    public Call callUserVideo(String remoteUserId) {
        return call(remoteUserId, true);
    }

    public Call getCall(String callId) {
        return callId == null ? null : calls.get(callId);
    }

    /** Ends every call of this client (used when the client terminates). */
    public void hangupAll() {
        for (Call call : calls.values()) {
            call.hangup();
        }
    }

    private Call call(String remoteUserId, boolean video) {
        requirePermission(Manifest.permission.RECORD_AUDIO);
        if (video) {
            requirePermission(Manifest.permission.CAMERA);
        }
        if (!client.isStarted()) {
            throw new IllegalStateException("SinchClient not started");
        }
        // Unlike the Sinch SDK, nothing goes to a server or a push service here, so the new call
        // moves on only by its own timer and by answer().
        Call call = new Call(UUID.randomUUID().toString(), remoteUserId, video);
        calls.put(call.getCallId(), call);
        return call;
    }

    private void requirePermission(String permission) {
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new MissingPermissionException(permission);
        }
    }
}
