/*
 * Runs a started-only Android service that listens to the GPS and network location providers
 * through one shared listener, keeps the best reading seen so far in static state, and passes it
 * to the native map layer through `CTopWnd` on the map thread. Provider status, location and
 * satellite changes are broadcast as intents that carry a "gpsstatude" or "ststus" code. Callers
 * start and stop it with the two static helpers, which send an action that `onStart` switches on
 * while the `stopped` flag blocks double registration. When `gotoMapToThree` is 1 or 2, every
 * reading's coordinates are replaced before ranking and broadcasting.
 */
package com.synoria.mapapi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;

import com.JumpMapTipActivity;
import com.common.jnibean.MPoint;
import com.synoria.CTopWnd;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.utils.Constant;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.LogUtil;
import com.synoria.utils.MapUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class LocationService extends Service {
    /**
     * Starts true so the first start action registers the listeners; it is set false on start and
     * back to true on stop, so repeated start intents do not register a second set of listeners.
     */
    private boolean stopped = true;

    /**
     * Set once the first location has been received.
     */
    public static boolean gpsFixed = false;
    /**
     * Set before the tip activity is launched and never reset in this class, so the tip opens at
     * most once per process.
     */
    public static boolean isShowTipActivity = false;
    /**
     * When 1 or 2, `onLocationChanged` overwrites the latitude and longitude of each incoming
     * reading with the matching `Constant` coordinates, so `bestLocation`, the native save and the
     * broadcast all carry that fixed point.
     */
    public static int gotoMapToThree = -1; // -1 = none, 1 = Qingdao, 2 = Jiujiang

    public static MPoint lastMapPoint = new MPoint();
    public static boolean gpsEnabled = false;

    /**
     * Uses the application context so it can be called from anywhere; when the service is already
     * running, a repeated call reaches `onStart` and returns early.
     */
    public static void startGpsService() {
        Intent intent = new Intent(SynoriaApplication.getInstance(), LocationService.class);
        intent.setAction("action start");
        SynoriaApplication.getInstance().startService(intent);
    }

    /**
     * Stopping also goes through `startService` so the command arrives in `onStart`; if no
     * instance exists, one is created only to stop itself again.
     */
    public static void stopGpsService() {
        Intent intent = new Intent(SynoriaApplication.getInstance(), LocationService.class);
        intent.setAction("action stop");
        SynoriaApplication.getInstance().startService(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent or an intent without an action is treated as a start, so a restart of the
        // service by the system resumes listening.
        String action = ((intent == null || intent.getAction() == null) ? "action start" : intent.getAction());
        if (action.equals("action start")) {
            if (!stopped) {
                return;
            }
            stopped = false;
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A 0 ms interval and 0 m distance ask for every update; both providers feed the same
            // listener, and their readings compete in the ranking in `onLocationChanged`.
            locationManager
                    .requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                            locationListener);
            locationManager
                    .requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                            locationListener);
            // An exception while adding the satellite status listener is swallowed, so location
            // updates stay registered without satellite events.
            try {
                if (locationManager != null) {
                    locationManager.addGpsStatusListener(gpsStatusListener);
                }
            }
            catch (Exception e) {
            }
        }
        else if (action.equals("action stop")) {
            LogUtil.log("GpsActivity", "service stop");
            if (stopped) {
                // A service started only to be stopped still ends itself.
                stopSelf();
                return;
            }
            stopped = true;
            // `stopSelf` leads to `onDestroy`, which is where the listeners are actually removed.
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed only if a start registered them; an instance created just to stop
        // never assigned `locationManager`, so this block is skipped.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            try {
                if (locationManager != null) {
                    locationManager.removeGpsStatusListener(gpsStatusListener);
                }
            } catch (Exception e) {
            }
            // After destruction a later start intent creates a new service instance with fresh
            // fields, so clearing these does not affect the next run.
            locationListener = null;
            locationManager = null;
        }
    }

    private LocationManager locationManager;

    /**
     * Static, so it outlives the service instance and is never cleared here; it is replaced only
     * when the ranking in `onLocationChanged` prefers a new reading.
     */
    public static Location bestLocation = null;

    /**
     * Reads `bestLocation` when it runs on the map thread, not when it is posted, so the native
     * save uses whatever reading is current then; accuracy is truncated to an int. It is posted
     * only after `bestLocation` has been assigned.
     */
    private Runnable saveGpsTask = new Runnable() {
        @Override
        public void run() {
            CTopWnd
                    .SetSaveGPSData(true, bestLocation.getTime(), bestLocation
                            .getAltitude(), bestLocation.getSpeed(), bestLocation
                            .getBearing(), 0, bestLocation.getLatitude(), bestLocation
                            .getLongitude(), false, false, (int) bestLocation.getAccuracy());
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.log("GpsActivity", "onStatusChanged=" + status);
            // Maps provider status to "gpsstatude": AVAILABLE sends 2; TEMPORARILY_UNAVAILABLE
            // sends 1, clears the native GPS data and broadcasts position status 0; OUT_OF_SERVICE
            // sends 2 and then runs the unavailable path too, unless its own broadcast throws,
            // which returns first.
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("gpsstatude", 2);
                        intent.setAction(Constant.ACTION_GPS_STATUS_CHANGE);
                        sendBroadcast(intent);
                    } catch (Exception e) {
                        return;
                    }
                    // falls through
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("gpsstatude", 1);
                        intent.setAction(Constant.ACTION_GPS_STATUS_CHANGE);
                        sendBroadcast(intent);
                        // Clearing the native data happens on the map thread, and the position
                        // broadcast with status 0 follows it there.
                        BoobuzMap.postMapRunnable(new Runnable() {
                            @Override
                            public void run() {
                                CTopWnd.SetSaveGPSData(false, 0, 0, 0, 0, 0, 0, 0, false, false, 0);
                                {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("gpsstatude", 0);
                                    intent.putExtras(bundle);
                                    intent.setAction(Constant.ACTION_SERVICE_POSITION);
                                    sendBroadcast(intent);
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                case LocationProvider.AVAILABLE:
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("gpsstatude", 2);
                        intent.setAction(Constant.ACTION_GPS_STATUS_CHANGE);
                        sendBroadcast(intent);
                        // The return leaves on success, so the break below is reached only after
                        // an exception.
                        return;
                    } catch (Exception e) {
                    }
                    break;
            }

        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.log("GpsActivity", "正在开启gps=" + provider);
            // If `MapUtils` reports location as enabled, the service drops its updates, stops and
            // sends itself a fresh start intent; the status 0 broadcast below goes out in either
            // case.
            if (MapUtils.isLocationEnabled(LocationService.this)) {
                locationManager.removeUpdates(locationListener);
                LocationService.this.stopSelf();
                LocationService.startGpsService();
            }
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("gpsstatude", 0);
                intent.putExtras(bundle);
                intent.setAction(Constant.ACTION_SERVICE_POSITION);
                sendBroadcast(intent);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.log("GpsActivity", "GPS禁用=" + provider);
            // Disabling a provider clears the native GPS data on the map thread and then
            // broadcasts position status -1.
            BoobuzMap.postMapRunnable(new Runnable() {
                @Override
                public void run() {
                    CTopWnd.SetSaveGPSData(false, 0, 0, 0, 0, 0, 0, 0, false, false, 0);
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("gpsstatude", -1);
                        intent.putExtras(bundle);
                        intent.setAction(Constant.ACTION_SERVICE_POSITION);
                        sendBroadcast(intent);
                    }
                }
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            // Readings without a positive timestamp are dropped before any state change, so
            // neither `gpsFixed` nor `bestLocation` ever holds one.
            if (location.getTime() <= 0) {
                return;
            }
            // Only the first accepted reading turns the car display on; `gpsFixed` is never reset
            // here, so later readings skip this.
            if (!gpsFixed) {
                gpsFixed = true;
                BoobuzMap.postMapRunnable(new Runnable() {
                    @Override
                    public void run() {
                        CTopWnd.SetCarDisplay(true);
                    }
                });
            }

            if (gotoMapToThree == -1) {
                // The tip activity opens at most once per process, and only while gotoMapToThree is -1
                // and the reading lies outside both areas. NEW_TASK is required because it is
                // started from a non-activity context.
                if (!isShowTipActivity && !CTopWnd.isInQingDaoOrJiuJiang(location.getLongitude(), location.getLatitude())) {
                    LogUtil.log("isINQing", "gotoMapToThree =-1");
                    isShowTipActivity = true;
                    Intent intent = new Intent(SynoriaApplication.getInstance(), JumpMapTipActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SynoriaApplication.getInstance().startActivity(intent);
                }
            }
            else if (gotoMapToThree == 1) {//qingdao

                LogUtil.log("isINQing", "gotoMapToThree =1");
                // The reading object itself is modified, so the fixed coordinates are what get
                // ranked, stored and broadcast.
                location.setLatitude(Constant.qingdao_lat);
                location.setLongitude(Constant.qingdao_lon);

            }
            else if (gotoMapToThree == 2) {//jiujiang
                LogUtil.log("isINQing", "gotoMapToThree =2");
                location.setLatitude(Constant.jiujiang_lat);
                location.setLongitude(Constant.jiujiang_lon);
            }

            LogUtil.log("GpsActivity", "时间：" + location.getTime());
            LogUtil.log("GpsActivity", "经度：" + location.getLongitude());
            LogUtil.log("GpsActivity", "纬度：" + location.getLatitude());
            LogUtil.log("GpsActivity", "海拔：" + location.getAltitude());

            // Ranking example: best at t=0 s with 10 m accuracy. A reading at t=60 s with 150 m
            // from the same provider has accuracyDelta 140, which is worse but not above 200, so
            // it is accepted; the same reading from another provider is rejected. Any reading at
            // t=130 s is accepted as significantly newer, and one more than 120 s older is
            // rejected even if it is more accurate.
            boolean isMoreAccurate = false;
            if (bestLocation == null) {
                isMoreAccurate = true;
            }
            else {
                long timeDelta = location.getTime() - bestLocation.getTime();
                boolean isSignificantlyNewer = timeDelta > 120000;
                boolean isSignificantlyOlder = timeDelta < -120000;
                boolean isNewer = timeDelta > 0;

                if (isSignificantlyNewer) {
                    isMoreAccurate = true;
                }
                else if (!isSignificantlyOlder) {

                    // The float difference is truncated toward zero: a 0.7 m worse reading gives 0
                    // and counts as not less accurate, while a 0.5 m better one also gives 0 and
                    // does not win through the first branch.
                    int accuracyDelta = (int) (location.getAccuracy() - bestLocation.getAccuracy());

                    boolean isLessAccurate = accuracyDelta > 0;
                    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                    // Check if the old and new location are from the same provider
                    String newProvider = location.getProvider();
                    String oldProvider = bestLocation.getProvider();
                    // Null-safe comparison: two readings that both lack a provider count as coming
                    // from the same one.
                    boolean isFromSameProvider = (newProvider == null) ? (oldProvider == null)
                            : newProvider.equals(oldProvider);

                    // A strictly better accuracy wins even when the reading is older, as long as
                    // it is within the two-minute window.
                    if (accuracyDelta < 0) {
                        isMoreAccurate = true;
                    }
                    else if (isNewer && !isLessAccurate) {
                        isMoreAccurate = true;
                    }
                    else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {

                        isMoreAccurate = true;
                    }
                }

            }

            if (isMoreAccurate) {
                bestLocation = location;
                LogUtil.log("TAG", "isBetterLocation=" + bestLocation);

                // The same Runnable instance is removed and posted again for each accepted
                // reading; because it reads `bestLocation` when run, the native save gets the
                // latest accepted reading.
                BoobuzMap.removeMapRunnable(saveGpsTask);
                BoobuzMap.postMapRunnable(saveGpsTask);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putLong("time", location.getTime());
                bundle.putFloat("speed", location.getSpeed());
                bundle.putFloat("bearing", location.getBearing());

                bundle.putDouble("latitude", location.getLatitude());
                bundle.putDouble("longitude", location.getLongitude());
                bundle.putDouble("altitude", location.getAltitude());
                bundle.putInt("gpsstatude", 1);
                intent.putExtras(bundle);
                intent.setAction(Constant.ACTION_SERVICE_POSITION);
                // Only this broadcast is limited to the app's own package; the other broadcasts in
                // this class set no package.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

            }
        }

    };
    //求卫星状态
    GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            // Only four event kinds are handled; a first fix and a stop are only logged, and any
            // other event is ignored.
            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    try {
                        LogUtil.log("GpsActivity", "第一次定位");
                    } catch (Exception e) {
                    }
                    break;
                case GpsStatus.GPS_EVENT_STARTED:
                    try {
                        LogUtil.log("GpsActivity", "定位启动");
                        {
                            // A GPS start sends two broadcasts: position status 0, then a
                            // satellite-status intent with "ststus" 1.
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("gpsstatude", 0);
                            intent.putExtras(bundle);
                            intent.setAction(Constant.ACTION_SERVICE_POSITION);
                            sendBroadcast(intent);
                        }
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        bundle.putInt("ststus", 1);
                        intent.putExtras(bundle);
                        intent.setAction(Constant.ACTION_SATELLITE_STATUS_CHANGE);
                        sendBroadcast(intent);
                    } catch (Exception e) {
                    }
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    try {
                        LogUtil.log("GpsActivity", "定位结束");
                    } catch (Exception e) {
                    }
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    try {
                        LogUtil.log("GpsActivity", "卫星状态改变");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Fetches a fresh status snapshot on each event; any failure here,
                        // including a null manager, is swallowed and no satellite broadcast goes
                        // out for that event.
                        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                        int maxSatellites = gpsStatus.getMaxSatellites();
                        Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                        int count = 0;
                        ArrayList<String> azimuth = new ArrayList<String>();
                        ArrayList<String> elevation = new ArrayList<String>();
                        ArrayList<String> snr = new ArrayList<String>();
                        ArrayList<String> prn = new ArrayList<String>();
                        // The four lists stay index-aligned with one string entry per satellite
                        // visited, and "satellitecount" equals their length.
                        while (iters.hasNext() && count <= maxSatellites) {
                            GpsSatellite s = iters.next();
                            azimuth.add(String.valueOf(s.getAzimuth()));
                            elevation.add(String.valueOf(s.getElevation()));
                            snr.add(String.valueOf(s.getSnr()));
                            prn.add(String.valueOf(s.getPrn()));
                            count++;
                        }
                        bundle.putStringArrayList("azimuth", azimuth);
                        bundle.putStringArrayList("elevation", elevation);
                        bundle.putStringArrayList("snr", snr);
                        bundle.putStringArrayList("prn", prn);
                        bundle.putInt("satellitecount", count);
                        // A "ststus" of 4 marks a satellite list update, distinguishing it from
                        // the 1 sent when the GPS starts.
                        bundle.putInt("ststus", 4);
                        intent.putExtras(bundle);
                        intent.setAction(Constant.ACTION_SATELLITE_STATUS_CHANGE);
                        sendBroadcast(intent);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
}
