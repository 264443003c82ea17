/*
 * Holds a named coordinate and carries it through Android Parcels, writing the name and then the
 * LatLngPoint, and reading them back in that same order.
 */
package com.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.common.jnibean.LatLngPoint;

public class NaviPoi implements Parcelable {
	private String name;
	private LatLngPoint coordinate;
	
	public NaviPoi(String name,LatLngPoint point) {
		this.name = name;
		this.coordinate = point;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public LatLngPoint getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(LatLngPoint coordinate) {
		this.coordinate = coordinate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeParcelable(coordinate, flags);
	}
	
	public static final Parcelable.Creator<NaviPoi> CREATOR = new Creator<NaviPoi>() {
		
		@Override
		public NaviPoi[] newArray(int size) {
			return new NaviPoi[size];
		}
		
		@Override
		public NaviPoi createFromParcel(Parcel source) {
			String name = source.readString();
			// LatLngPoint's class loader is passed so the nested Parcelable can be recreated; any
			// change to the write order in writeToParcel must be mirrored here.
			LatLngPoint loc = (LatLngPoint)source.readParcelable(LatLngPoint.class.getClassLoader());
			return new NaviPoi(name,loc);
		}
	};
}
