package com.synoria.utils;

import com.common.jnibean.LatLngPoint;
import com.common.jnibean.MPoint;

public final class CoordinateConverter {
    private static double earthRadiusKm = 6378.137;

    // Mercator x/y in metres to latitude/longitude in degrees
    public static LatLngPoint mercatorToLatLng(float x, float y) {
        LatLngPoint latlng = new LatLngPoint();
        // Dividing by the radius gives radians, and 57.2957795 converts to degrees. For example, x
        // = 6378137 gives about 57.3°.
        latlng.setLongitude(x / 6378137.0 * 57.29577951471995);

        // This is the inverse spherical Mercator. 2.71828183 approximates e, so this is
        // atan(exp(y/R)) * 2 - π/2.
        double d = Math.atan(Math.pow(2.71828183, y / 6378137.0))
                * 2.0 - Math.PI / 2.0;

        // A series in sin 2d, 4d, 6d and 8d moves the spherical latitude onto the ellipsoid. It
        // pairs with the eccentricity term in latLngToMercator.
        double result = d + 0.0033560695588 * Math.sin(2.0 * d) + 0.0000065700353
                * Math.sin(4.0 * d) + 0.00000001762210 * Math.sin(6.0 * d) + 0.00000000006080
                * Math.sin(8.0 * d);
        latlng.setLatitude(result * 57.29577951471995);

        return latlng;
    }

    // Latitude/longitude in degrees to ellipsoidal Mercator x/y in metres; (0, 0) stays at the origin
    public static MPoint latLngToMercator(double lat, double lng) {
        MPoint mPoint = new MPoint();
        if (Double.compare(lat, 0) == 0 && Double.compare(lng, 0) == 0) {
            return mPoint;
        }

        double latitude = lat * 0.017453292519444445;
        double sinLatitude = Math.sin(latitude);
        double mapWidth = 6378137.0;
        // First eccentricity of the 6378137 m ellipsoid. The factor 0.040909595421311 below is
        // e/2.
        double e = 0.081819190842622;
        mPoint.x = (float)(lng * mapWidth * 0.017453292519444445);
        double eSinLatitude = sinLatitude * e;
        // y grows without bound toward ±90°. The float cast keeps about 2 m resolution near 2e7 m.
        mPoint.y = (float)((Math.log(Math.tan(latitude / 2.0 + Math.PI / 4.0))
                + Math.log((1.0 - eSinLatitude) / (eSinLatitude + 1.0)) * 0.040909595421311)
                * mapWidth);

        return mPoint;
    }
}
