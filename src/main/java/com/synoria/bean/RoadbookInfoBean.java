package com.synoria.bean;

/**
 * One row of the route book: distance to the manoeuvre (-1 when unknown), the turn icon's name,
 * the length of traffic flow on it (-1 when unknown) and the road's name.
 */
public class RoadbookInfoBean {
	public int nDistance;
	public String sTurnPic = "";
	public int nTrafficFlowLength;
	public String sRoadName;

	/** The road name, or an empty text for an unnamed road. */
	public String getDisplayRoadName() {
		return sRoadName == null ? "" : sRoadName;
	}
}
