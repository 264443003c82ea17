/*
 * At process start, Android calls onCreate, which sets the map SDK's API key, initializes the SDK
 * with this application, and then starts the GPS location service.
 */
package com.synoria.erlinyounavi;

import android.app.Application;

import com.synoria.mapapi.LocationService;
import com.synoria.mapapi.map.SDKInitializer;

public class NaviApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.setApiKey("YOUR_API_KEY");
        SDKInitializer.initialize(this);
        LocationService.startGpsService();
    }
}
