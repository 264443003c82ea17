/*
 * Stores a latitude/longitude pair and serializes it to a Parcel as two doubles, latitude first.
 */
package com.common.jnibean;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLngPoint implements Parcelable {

	private double dlng;
	private double dlat;
	
	public LatLngPoint() {
	}
	
	/**
	 * Takes latitude first and longitude second, the reverse of the field order; the no-arg
	 * constructor leaves both at 0.0.
	 */
	public LatLngPoint(double lat, double lng){
		this.dlng = lng;
		this.dlat = lat;
	}
	
	public double getLatitude() {
		return dlat;
	}
	public void setLatitude(double dlat) {
		this.dlat = dlat;
	}
	public double getLongitude() {
		return dlng;
	}
	public void setLongitude(double dlng) {
		this.dlng = dlng;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(dlat);
		dest.writeDouble(dlng);
	}
	
	public static final Parcelable.Creator<LatLngPoint> CREATOR = new Parcelable.Creator<LatLngPoint>() {
		
		@Override
		public LatLngPoint[] newArray(int size) {
			return new LatLngPoint[size];
		}
		
		@Override
		public LatLngPoint createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes, so dlat gets the first double and is passed
			// as the constructor's lat argument.
			Double dlat = source.readDouble();
			Double dlon = source.readDouble();
			return new LatLngPoint(dlat,dlon);
		}
	};
}
