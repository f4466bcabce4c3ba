package com.callebex.gameaccelerater;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * AccelerateActivity's binding to the running core's service. Connected, the page may ask for
 * metrics; a lost connection means the core's process died.
 */
class SimpleServiceConnection implements ServiceConnection {
    private final AccelerateActivity activity;

    SimpleServiceConnection(AccelerateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.serviceMessenger = new Messenger(service);
        activity.messengerReady = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.messengerReady = false;
        activity.serviceMessenger = null;
        activity.handleProcessDied();
    }
}
