/*
 * Maps four navigation modes to integer codes 0–3 and back.
 */
package com.common;

public enum NaviType {
	/**汽车导航*/
	CAR(0),
	/**步行导航*/
	WALK(1),
	/**自行车导航*/
	BICYCLE(2),
	/**摩托车导航*/
	MOTORCYCLE(3);
	
	private final int value;
	private NaviType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * Overloads the built-in valueOf(String); an unknown code such as 4 or -1 yields null rather
	 * than an exception.
	 */
	public static NaviType valueOf(int v){
		switch (v) {
		case 0:
			return CAR;
		case 1:
			return WALK;
		case 2:
			return BICYCLE;
		case 3:
			return MOTORCYCLE;
		default:
			return null;
		}
	}
}
