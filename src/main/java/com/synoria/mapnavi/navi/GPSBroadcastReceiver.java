/*
 * Forwards every broadcast it receives to the listener passed in at construction, so the handling
 * logic lives outside the receiver.
 */
package com.synoria.mapnavi.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GPSBroadcastReceiver extends BroadcastReceiver{

    private GpsListener gpsListener;

    public GPSBroadcastReceiver(GpsListener gpsListener) {
        this.gpsListener = gpsListener;
    }




    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener, received broadcasts are ignored silently.
        if (gpsListener!=null){
            gpsListener.onGpsReceive(context,intent);
        }
    }

    public interface GpsListener{
        void onGpsReceive(Context context,Intent intent);
    }
}
