/*
 * Binds SinchService for as long as each subclass screen exists, and hands subclasses the binder
 * through getSinchServiceInterface once the connection callback arrives; before that, and after a
 * disconnect, the getter returns null. A screen that also implements StartFailedListener is
 * registered with the service on connect, replacing whatever listener the service held, since it
 * keeps one. Subclasses override the no-argument hooks rather than the ServiceConnection
 * callbacks.
 */
package com.lorvozo.AudioVideocall;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

// Binds SinchService while the screen exists; onServiceConnected() runs once it is bound.
public abstract class BaseActivity extends AppCompatActivity implements ServiceConnection {

    private SinchService.SinchServiceInterface mSinchServiceInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE starts the service if it is not running; binding is asynchronous, so
        // the interface stays null until onServiceConnected runs.
        bindService(new Intent(this, SinchService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        try {
            // Wrapped because unbindService throws IllegalArgumentException when this connection
            // is not registered.
            unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Any other binder type is ignored, leaving the interface null and the hook uncalled.
        if (iBinder instanceof SinchService.SinchServiceInterface) {
            mSinchServiceInterface = (SinchService.SinchServiceInterface) iBinder;
            if (this instanceof SinchService.StartFailedListener) {
                mSinchServiceInterface.setStartListener((SinchService.StartFailedListener) this);
            }
            onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        mSinchServiceInterface = null;
        onServiceDisconnected();
    }

    protected void onServiceConnected() {
    }

    protected void onServiceDisconnected() {
    }

    protected SinchService.SinchServiceInterface getSinchServiceInterface() {
        return mSinchServiceInterface;
    }
}
