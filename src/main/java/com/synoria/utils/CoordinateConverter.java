package com.synoria.utils;

import com.common.jnibean.LatLngPoint;
import com.common.jnibean.MPoint;

public final class CoordinateConverter {
    // Mercator x/y in metres to latitude/longitude in degrees
    public static LatLngPoint mercatorToLatLng(float x, float y) {
        LatLngPoint latlng = new LatLngPoint();
        // Dividing by the radius gives radians. For example, x = 6378137 gives about 57.3°.
        latlng.setLongitude(MathLib.RAD2DEG(x / MathLib.AXE_WGS84));

        // This is the inverse spherical Mercator. E_VALUE approximates e, so this is
        // atan(exp(y/R)) * 2 - π/2.
        double d = Math.atan(Math.pow(MathLib.E_VALUE, y / MathLib.AXE_WGS84))
                * 2.0 - Math.PI / 2.0;

        // A series in sin 2d, 4d, 6d and 8d moves the spherical latitude onto the ellipsoid. It
        // pairs with the eccentricity term in latLngToMercator.
        double result = d + MathLib.C2 * Math.sin(2.0 * d) + MathLib.C4
                * Math.sin(4.0 * d) + MathLib.C6 * Math.sin(6.0 * d) + MathLib.C8
                * Math.sin(8.0 * d);
        latlng.setLatitude(MathLib.RAD2DEG(result));

        return latlng;
    }

    // Latitude/longitude in degrees to ellipsoidal Mercator x/y in metres; (0, 0) stays at the origin
    public static MPoint latLngToMercator(double lat, double lng) {
        MPoint mPoint = new MPoint();
        if (Double.compare(lat, 0) == 0 && Double.compare(lng, 0) == 0) {
            return mPoint;
        }

        double latitude = MathLib.DEG2RAD(lat);
        double sinLatitude = Math.sin(latitude);
        double mapWidth = MathLib.AXE_WGS84;
        // First eccentricity of the WGS84 ellipsoid. The factor 0.040909595421311 below is e/2.
        double e = MathLib.EUN_WGS84;
        mPoint.x = (float) MathLib.DEG2RAD(lng * mapWidth);
        double eSinLatitude = sinLatitude * e;
        // y grows without bound toward ±90°. The float cast keeps about 2 m resolution near 2e7 m.
        mPoint.y = (float)((Math.log(Math.tan(latitude / 2.0 + Math.PI / 4.0))
                + Math.log((1.0 - eSinLatitude) / (eSinLatitude + 1.0)) * 0.040909595421311)
                * mapWidth);

        return mPoint;
    }
}
