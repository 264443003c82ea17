/*
 * Converts between latitude/longitude in degrees and ellipsoidal Mercator metres using the WGS84
 * axis and eccentricity. It also computes great-circle distance and a piecewise factor keyed on x.
 */
package com.synoria.utils;

import com.common.jnibean.LatLngPoint;
import com.common.jnibean.MPoint;

public class MathLib
{
	private static double EARTH_RADIUS = 6378.137;

	/**
	 * Inverse of LatLon2Mercat. Longitude is x divided by the axis, in degrees. Latitude starts
	 * from the spherical 2*atan(E^(y/a)) - pi/2 and is then refined by the four sine terms C2 to
	 * C8.
	 */
	public static LatLngPoint Mercat2LatLon(float x,float y)
	{
		LatLngPoint latLngPoint=new LatLngPoint();
		latLngPoint.setLongitude(RAD2DEG(x/AXE_WGS84));
		double dLat = 2 * Math.atan(Math.pow(E_VALUE,  (y/AXE_WGS84))) - Math.PI / 2;
		dLat = dLat                          + C2 * Math.sin(2 * dLat)
		+ C4 * Math.sin(4 * dLat)
		+ C6 * Math.sin(6 * dLat)
		+ C8 * Math.sin(8 * dLat);
		latLngPoint.setLatitude(RAD2DEG(dLat));
		return latLngPoint;
	}

	public static MPoint LatLon2Mercat(double dLat, double dLot)
	{
		MPoint meraCatpoint=new MPoint();
		// The exact point (0, 0) skips projection and returns the newly constructed MPoint with x
		// and y unset.
		if (0 == Double.compare(dLot, 0.0) && 0 == Double.compare(dLat, 0.0))
		{
			return meraCatpoint;
		}
		dLat = DEG2RAD(dLat);
		meraCatpoint.x = (float) DEG2RAD(dLot * AXE_WGS84);
		// DEG2RAD(lon * axis) equals axis times longitude in radians. y adds the eccentricity
		// correction to ln(tan(pi/4 + lat/2)), and both results are narrowed to float.
		meraCatpoint.y = (float) (AXE_WGS84 * (Math.log(Math.tan(dLat / 2 + Math.PI / 4)) + EUN_WGS84 / 2 * Math.log((1 - EUN_WGS84 * Math.sin(dLat)) / (1 + EUN_WGS84 * Math.sin(dLat)))));
		return meraCatpoint;
	}

	public static final double AXE_WGS84 = 6378137.0;
	public static final double EUN_WGS84 = 0.081819190842622;
	public static final double C2 = 0.00335606955880;
	public static final double C4 = 0.00000657003530;
	public static final double C6 = 0.00000001762210;
	public static final double C8 = 0.00000000006080;
	public static final double E_VALUE = 2.71828183;

	public static double DEG2RAD(double Deg){
		return Deg * 0.017453292519444445;
	}
	
	public static double RAD2DEG (double Rad){
		return Rad * 57.29577951471995;
	}

	private static double rad(double d)
	{
		return d * Math.PI / 180.0;
	}
	
	/**
	 * Haversine distance on a sphere of EARTH_RADIUS kilometres. s*10000 is rounded, then
	 * integer-divided by 10, giving whole metres truncated; for example, s = 1.23456 gives 12346 /
	 * 10 = 1234.
	 */
	public static double GetLatLonDistance(double lat1,double lng1,double lat2,double lng2)
	{
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
	    double a = radLat1 - radLat2;
	    double b = rad(lng1) - rad(lng2);
	    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
	                      * Math.pow(Math.sin(b / 2), 2)));
	    s = s * EARTH_RADIUS;
	    return Math.round(s * 10000) / 10;
	}


	//四舍五入保留小数点后五位，结果乘以10^5取整
	private static int GetRound5ToInt(double fFloat)
	{
		double Apr = 0.0000001;
		if (fFloat < 0)    // dec
			Apr *= -1;

		return (int)Math.floor(Apr + (fFloat + 5.0 / Math.pow(10.0,  6)) * Math.pow(10.0,  5));
	}

	public static final double d1A0 =  1.00127802712540;
	public static final double d1A1 = -4.68580645722339E-09 ;
	public static final double d1A2 = -9.79106039352511E-15 ;

	public static final double d2A0 =  1.13716479357637;
	public static final double d2A1 = -7.67636036551257E-08 ;

	public static final double d3A0 =  1.29557922817658;
	public static final double d3A1 = -1.22038672450895E-07 ;
	public static final double d3A2 =  3.23392601934882E-15 ;

	/**
	 * Picks one of three polynomials in |off_x| by range: below 3675532, below 7326837, or beyond.
	 * At 0 it returns d1A0, and a negative input gives the same result as its absolute value.
	 */
	public static float GetMetersPerMecat(float off_x)
	{
		if (off_x < 0)
			off_x = -off_x;
		if (off_x < 3675532.0)
			return (float)(d1A0 + off_x*(d1A1 + off_x*d1A2));
		if (off_x < 7326837.0)
			return (float)(d2A0 + off_x*d2A1);
		return (float)(d3A0 + off_x*(d3A1 + off_x*d3A2));
	}

}
