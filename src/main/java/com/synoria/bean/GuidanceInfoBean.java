/*
 * Mutable record of guidance display values that callers read and write directly through public
 * fields, with no methods other than toString. Many int fields start at -1, strings start empty,
 * and array fields start null, so a fresh instance is not all zeros. toString prints every field
 * in declaration order, which makes the whole state visible in a log line.
 */
package com.synoria.bean;

import java.util.Arrays;

public class GuidanceInfoBean {
	/**
	 * Starts true, unlike most flags here, which start false.
	 */
	public boolean bWithDestination = true;
	public String  sManeuPicName1 = "";
	public int nManeuRoadType1 = 0;
	public int nManeu1ExitType = 0;
	public String sManeuPicName2 = "";
	public int nManeuRoadType2 = 0;
	/**
	 * Starts at -1; the same initial value is used by the other progress, distance, time and speed
	 * int fields.
	 */
	public int nDistToCross = -1;
	public int nProgressvalue = -1;
	public int nNewProgressvalue = -1;
	public int nManeuIndex1 = 0;
	public int nManeuIndex2 = 0;
	public String sCurRoadName = "";
	public String sNextRoadName = "";
	public int nCurRoadType = 0;
	public int nNextRoadType = 0;
	/**
	 * No initializer, so it starts at 0, and bIsLeftRoad below starts at false.
	 */
	public int nCurAuxiliaryRoadType;
	public boolean bIsLeftRoad;
	public String sWarningPicName = "";
	public int nWarningDist = -1;
	public boolean bNormalDistFormat = true;
	/**
	 * Spelled nWaringSL; toString uses the same spelling.
	 */
	public int nWaringSL = -1;
	public boolean bNormalSLDrawing = true;
	public int nWarningPoiId = 0;
	public boolean bTrafficSignWarning = true;
	public int nWarningSegIndex = -1;
	public String sSnapWarningPicName = "";
	public boolean bShowSnapWarning = false;
	public int nSnapWarningDist = -1;
	public int nSnapWarningPoiId = 0;
	public boolean bClickShowPic =false;
	/**
	 * The only long field, and it starts at 0.
	 */
	public long  lSnapServerPoiId = 0;
	public String sCameraPicName = "";
	public int nCameraProgress = -1;
	public int nCameraSL = -1;
	public int nCameraSLDrawingType = 0;
	public int nCameraPoiId = 0;
	/**
	 * Float position pair, both 0 until set.
	 */
	public float fCameraPosX = 0;
	public float fCameraPosY = 0;
	public int nCameraPoiType = 0;
	public String sCameraBottomIconName = "";
	public int nCurSpeedKph = -1;
	public boolean bOverSpeed = false;
	/**
	 * Starts true, like bNormalSLDrawing and bSLunitkph.
	 */
	public boolean bNormalSLType =true;
	public int nSpeedlimit = -1;
	public boolean bSLunitkph = true;
	public int nSLTSTypeId = -1;
	public int nRemainDis = -1;
	public int nPassedDis = -1;
	public int nRemainTime = -1;
	public int nPassedTime = -1;
	public String s3DPicName= "";
	public String s3DPicArrowName= "";
	public boolean bShowOnLeft = true;
	public boolean b3DFullScreen = false;
	public int n3DPicIndex = -1;
	public String sJVBg= "";
	public String sJVArrow= "";
	public String sJVSVG = "";
	public int nDisplayType = 0;
	public boolean bJVFullScreen = true;
	/**
	 * Holds Strings despite its n prefix, and starts null.
	 */
	public String []nLanes = null;
	/**
	 * These three arrays start null and print as null in toString until assigned.
	 */
	public GuidanceHighwayBean []sExitinfo = null;
	public GuidanceHighwayBean []sRestinfo = null;
	public GuidanceTrafficBean []vTrafficinfo = null;
	
	/**
	 * Both country flags start false.
	 */
	public boolean bCameraForbidCountry = false;
	public boolean bIsInChina= false;
	@Override
	public String toString() {
		// Strings are wrapped in single quotes, so a field set to null prints as
		// sCurRoadName='null'. Arrays go through Arrays.toString, which prints null for an unset
		// array and the elements in brackets otherwise, such as nLanes=[a, b]. A fresh instance
		// begins GuidanceInfoBean{bWithDestination=true, sManeuPicName1='' and ends
		// bIsInChina=false}.
		return "GuidanceInfoBean{" +
				"bWithDestination=" + bWithDestination +
				", sManeuPicName1='" + sManeuPicName1 + '\'' +
				", nManeuRoadType1=" + nManeuRoadType1 +
				", nManeu1ExitType=" + nManeu1ExitType +
				", sManeuPicName2='" + sManeuPicName2 + '\'' +
				", nManeuRoadType2=" + nManeuRoadType2 +
				", nDistToCross=" + nDistToCross +
				", nProgressvalue=" + nProgressvalue +
				", nNewProgressvalue=" + nNewProgressvalue +
				", nManeuIndex1=" + nManeuIndex1 +
				", nManeuIndex2=" + nManeuIndex2 +
				", sCurRoadName='" + sCurRoadName + '\'' +
				", sNextRoadName='" + sNextRoadName + '\'' +
				", nCurRoadType=" + nCurRoadType +
				", nNextRoadType=" + nNextRoadType +
				", nCurAuxiliaryRoadType=" + nCurAuxiliaryRoadType +
				", bIsLeftRoad=" + bIsLeftRoad +
				", sWarningPicName='" + sWarningPicName + '\'' +
				", nWarningDist=" + nWarningDist +
				", bNormalDistFormat=" + bNormalDistFormat +
				", nWaringSL=" + nWaringSL +
				", bNormalSLDrawing=" + bNormalSLDrawing +
				", nWarningPoiId=" + nWarningPoiId +
				", bTrafficSignWarning=" + bTrafficSignWarning +
				", nWarningSegIndex=" + nWarningSegIndex +
				", sSnapWarningPicName='" + sSnapWarningPicName + '\'' +
				", bShowSnapWarning=" + bShowSnapWarning +
				", nSnapWarningDist=" + nSnapWarningDist +
				", nSnapWarningPoiId=" + nSnapWarningPoiId +
				", bClickShowPic=" + bClickShowPic +
				", lSnapServerPoiId=" + lSnapServerPoiId +
				", sCameraPicName='" + sCameraPicName + '\'' +
				", nCameraProgress=" + nCameraProgress +
				", nCameraSL=" + nCameraSL +
				", nCameraSLDrawingType=" + nCameraSLDrawingType +
				", nCameraPoiId=" + nCameraPoiId +
				", fCameraPosX=" + fCameraPosX +
				", fCameraPosY=" + fCameraPosY +
				", nCameraPoiType=" + nCameraPoiType +
				", sCameraBottomIconName='" + sCameraBottomIconName + '\'' +
				", nCurSpeedKph=" + nCurSpeedKph +
				", bOverSpeed=" + bOverSpeed +
				", bNormalSLType=" + bNormalSLType +
				", nSpeedlimit=" + nSpeedlimit +
				", bSLunitkph=" + bSLunitkph +
				", nSLTSTypeId=" + nSLTSTypeId +
				", nRemainDis=" + nRemainDis +
				", nPassedDis=" + nPassedDis +
				", nRemainTime=" + nRemainTime +
				", nPassedTime=" + nPassedTime +
				", s3DPicName='" + s3DPicName + '\'' +
				", s3DPicArrowName='" + s3DPicArrowName + '\'' +
				", bShowOnLeft=" + bShowOnLeft +
				", b3DFullScreen=" + b3DFullScreen +
				", n3DPicIndex=" + n3DPicIndex +
				", sJVBg='" + sJVBg + '\'' +
				", sJVArrow='" + sJVArrow + '\'' +
				", sJVSVG='" + sJVSVG + '\'' +
				", nDisplayType=" + nDisplayType +
				", bJVFullScreen=" + bJVFullScreen +
				", nLanes=" + Arrays.toString(nLanes) +
				", sExitinfo=" + Arrays.toString(sExitinfo) +
				", sRestinfo=" + Arrays.toString(sRestinfo) +
				", vTrafficinfo=" + Arrays.toString(vTrafficinfo) +
				", bCameraForbidCountry=" + bCameraForbidCountry +
				", bIsInChina=" + bIsInChina +
				'}';
	}
}
