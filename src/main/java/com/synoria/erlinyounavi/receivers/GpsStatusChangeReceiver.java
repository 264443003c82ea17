package com.synoria.erlinyounavi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives LocationService's "com.synoria.buz.action.gps.status.change" broadcast and hands its
 * "gpsstatude" value (1 while the signal is unavailable, 2 otherwise) to the listener.
 */
public class GpsStatusChangeReceiver extends BroadcastReceiver {

    public interface GpsStatusChangeListener {
        void gpsStatusChange(int gpsStatus);
    }

    private final GpsStatusChangeListener listener;

    public GpsStatusChangeReceiver() {
        this(null);
    }

    public GpsStatusChangeReceiver(GpsStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && intent.hasExtra("gpsstatude")) {
            listener.gpsStatusChange(intent.getIntExtra("gpsstatude", 0));
        }
    }
}
