package com.synoria.bean;

/**
 * An exit or rest area ahead on a highway, as the engine's guidance reports it: whether the entry
 * is valid, its distance, name, POI type and icon name. bIsExit is set by the views that sort
 * exits and rest areas together.
 */
public class GuidanceHighwayBean {
	public boolean bValid;
	public boolean bIsExit;
	public int nDistance;
	public String sName = "";
	public int nPoiType;
	public String sPicName = "";

	@Override
	public String toString() {
		return "GuidanceHighwayBean{bValid=" + bValid + ", bIsExit=" + bIsExit + ", nDistance=" + nDistance
				+ ", sName='" + sName + "', nPoiType=" + nPoiType + ", sPicName='" + sPicName + "'}";
	}
}
