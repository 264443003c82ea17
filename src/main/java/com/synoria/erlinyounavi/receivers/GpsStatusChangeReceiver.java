package com.synoria.erlinyounavi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives LocationService's "com.synoria.buz.action.gps.status.change" broadcast and hands its
 * "gpsstatude" value (1 while the signal is unavailable, 2 otherwise) to the listener.
 */
public class GpsStatusChangeReceiver extends BroadcastReceiver {

    public interface GpsStatueChangeListener {
        void gpsStatueChange(int gpsStatue);
    }

    private final GpsStatueChangeListener listener;

    public GpsStatusChangeReceiver() {
        this(null);
    }

    public GpsStatusChangeReceiver(GpsStatueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && intent.hasExtra("gpsstatude")) {
            listener.gpsStatueChange(intent.getIntExtra("gpsstatude", 0));
        }
    }
}
