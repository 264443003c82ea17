/*
 * An empty Parcelable: writeToParcel writes nothing and the Parcel constructor reads nothing, so a
 * round trip yields a fresh instance with no state.
 */
package com.synoria.mapapi.map;

import android.os.Parcel;
import android.os.Parcelable;

public class BoobuzMapOptions implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}
	protected BoobuzMapOptions(Parcel in) {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * Parcelable needs this static CREATOR for unparceling. newArray returns an array of nulls of
	 * the requested size.
	 */
	public static final Creator<BoobuzMapOptions> CREATOR = new Creator<BoobuzMapOptions>() {
		@Override
		public BoobuzMapOptions createFromParcel(Parcel in) {
			return new BoobuzMapOptions(in);
		}

		@Override
		public BoobuzMapOptions[] newArray(int size) {
			return new BoobuzMapOptions[size];
		}
	};
}
