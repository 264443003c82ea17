/*
 * Formats times, distances, speeds, coordinates and prices as display strings, reading seconds and
 * metres as the 60, 3600 and 1000 divisors show. The distance and speed helpers test
 * Constant.UNIT_KM, which is 0, so the switches run their metric case and the equality tests
 * against 1 are false.
 */
package com.synoria.utils;

import android.content.Context;

import com.synoria.bean.UnitValueBean;
import com.synoria.mapnavi.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UnitConvert
{
	/**
	 * Formats as 24-hour HH:mm in the default zone, or in GMT when gmt is true; for example,
	 * 3600000 with gmt gives 01:00.
	 */
	public static String CalTime(long timeMillis, boolean gmt) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		if (gmt)
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

		return sdf.format(new Date(timeMillis));
	}

	public static String CalRemainTime(int time)
	{
		String sRet = "";
		// Splits seconds by repeated division and subtraction, then shows only the largest nonzero
		// unit with the next one in two digits. For example, 3725 gives 1:02 h, 125 gives 2:05 mn
		// and 90000 gives 1 d.
		int day = time / (24 * 60 * 60);
		time = time - day*(24 * 60 * 60);
		int h = time / (60 * 60);
		time = time - h * (60 * 60);
		int m = time / 60;
		int s = time - m * 60;

		if (day > 0)
		{
			sRet = day + " d";
		}
		else if (h>0)
		{
			sRet=String.format("%d:%02d h", h, m);
		}
		else if (m>0)
		{
			sRet=String.format("%d:%02d mn", m, s);
		}
		else
		{
			sRet = s + " s";
		}

		return sRet;
	}

	/**
	 * Uses the same split, but returns either the number (bValue true) or the localized unit name,
	 * so two calls with the same time are needed for both. The minute case drops seconds: 125
	 * gives 2 and sUnitMinute.
	 */
	public static String CalRemainTimeValueOrUnit(Context context,int time, boolean bValue)
	{
		String sRet = "";
		int day = time / (24 * 60 * 60);
		time = time - day*(24 * 60 * 60);
		int h = time / (60 * 60);
		time = time - h * (60 * 60);
		int m = time / 60;
		int s = time - m * 60;

		if (day > 0)
		{
			if (bValue)
				sRet=""+day;
			else
				sRet = context.getString(R.string.sUnitDay);
		}
		else if (h>0)
		{
			if (bValue)
				sRet=String.format("%d:%02d", h, m);
			else
				sRet = context.getString(R.string.sUnitHour);
		}
		else if (m>0)
		{
			if (bValue)
				sRet=String.format("%d", m);
			else
				sRet = context.getString(R.string.sUnitMinute);
		}
		else
		{
			if (bValue)
				sRet=""+s;
			else
				sRet = context.getString(R.string.sUnitSecond);
		}

		return sRet;
	}

	public static String GetAltitudeDisValue(int dis)
	{
		int visible_dis;
		String str="";
		switch (Constant.UNIT_KM)
		{
			case Constant.UNIT_KM:
			{
				visible_dis=dis;
				// Integer division rounds down to a multiple of 5 metres; for example, 123 gives
				// 120 m.
				visible_dis = visible_dis / 5 * 5;
				str=visible_dis+" m";
			}
			break;
			case Constant.UNIT_MILE_YARD:
			{
				visible_dis = (int)(dis / 0.914);
				visible_dis = visible_dis/5*5;
				str=visible_dis+" yd";
			}
			break;
			case Constant.UNIT_MILE_FEET:
			{
				visible_dis = (int)(dis / 0.305);
				visible_dis = visible_dis/5*5;
				str=visible_dis+" ft";
			}
			break;
			default:
			{
				str="---";
			}
		}

		return str;
	}

	/**
	 * In the metric case dis comes back unchanged; the other cases would truncate metres into
	 * whole yards or feet.
	 */
	public static int ChangeWithoutUnit(int dis)
	{
		int visible_dis;
		switch (Constant.UNIT_KM)
		{
			case Constant.UNIT_KM:
			{
				visible_dis=dis;
			}
			break;
			case Constant.UNIT_MILE_YARD:
			{
				visible_dis = (int)(dis / 0.914);
			}
			break;
			case Constant.UNIT_MILE_FEET:
			{
				visible_dis = (int)(dis / 0.305);
			}
			break;
			default:
				visible_dis=dis;
				break;
		}

		return visible_dis;
	}

	public static String ChangeUnit(int dis)
	{
		String str="";
		switch (Constant.UNIT_KM)
		{
			case Constant.UNIT_KM:
			{

				// Splits into tens of km, whole km within that ten, and hundreds of metres. 12345
				// prints 12 km (no decimal from 10 km up), 2345 prints 2.3 km, and 2050 prints 2
				// km because the tenth is 0. Below 1000, 987 prints 985 m.
				int nKm = dis / 10000;
				int nTemp = dis % 10000;
				int nKM = nTemp / 1000;
				int nM = nTemp % 1000 / 100;

				if (nKm != 0)
				{
					nKM = nKm*10+nKM;
					str = nKM + " km";
				}
				else if (nKM != 0)
				{
					if (nM == 0)
					{
						str = nKM + " km";
					}
					else
					{
						str = nKM + "." + nM + " km";
					}
				}
				else
				{
					str = ""+(dis/5*5)+" m";
				}
			}
			break;
			case Constant.UNIT_MILE_YARD:
			{
				// dis / 16093 counts tens of miles, the remainder over 1609.35 gives whole miles,
				// and the leftover over 161 gives tenths. Anything under a tenth of a mile falls
				// back to yards, rounded down to 5.
				int nMiel = dis / 16093;
				double dbTemp = dis % 16093;

				int nM = (int)(dbTemp / 1609.35);

				int n = (int)(dbTemp % 1609.35);
				int nTenMiel = n / 161;

				double nYard = dis / 0.914;
				int  nYardout = (int)nYard;
				if (nMiel != 0)
				{
					nM = nMiel * 10 + nM;
					str = nM + " mi";
				}
				else if (0 == nM && nTenMiel == 0)
				{
					nYardout = nYardout / 5 * 5;
					str = nYardout + " yd";
				}
				else if (nTenMiel == 0)
				{
					str = nM + " mi";
				}
				else
				{
					str = nM + "." + nTenMiel + " mi";
				}
			}
			break;
			case Constant.UNIT_MILE_FEET:
			{
				// Uses the same mile split as the yard case; only the short fallback differs,
				// converting with 0.305 and labelling feet.
				int nMiel = dis / 16093;
				double dbTemp = dis % 16093;

				int nM = (int)(dbTemp / 1609.35);

				int n = (int)(dbTemp % 1609.35);
				int nTenMiel = n / 161;

				double nYard = dis / 0.305;
				int  nYardout = (int)nYard;
				if (nMiel != 0)
				{
					nM = nMiel * 10 + nM;
					str = nM + " mi";
				}
				else if (0 == nM && nTenMiel == 0)
				{
					nYardout = nYardout / 5 * 5;
					str = nYardout + " ft";
				}
				else if (nTenMiel == 0)
				{
					str = nM + " mi";
				}
				else
				{
					str = nM + "." + nTenMiel + " mi";
				}
			}
			break;
			default:
			{
				str="---";
			}

		}
		return str;
	}
	/**
	 * Applies ChangeUnit's rounding but stores the number and the localized unit separately, plus
	 * both joined by one space; for example, 2345 gives 2.3 and sUnitKm.
	 */
	public static UnitValueBean GetDistanceValue(Context context,int dis)
	{
		UnitValueBean unitValue=new UnitValueBean();
		String str1="",str2="";
		switch (Constant.UNIT_KM)
		{
			case Constant.UNIT_KM:
			{

				int nKm = dis / 10000;
				int nTemp = dis % 10000;
				int nKM = nTemp / 1000;
				int nM = nTemp % 1000 / 100;

				if (nKm != 0)
				{
					nKM = nKm*10+nKM;
					str1 = ""+nKM;
					str2 =context.getString( R.string.sUnitKm);
				}
				else if (nKM != 0)
				{
					if (nM == 0)
					{
						str1 =""+ nKM ;
					}
					else
					{
						str1 = ""+nKM + "." + nM ;
					}
					str2 =context.getString( R.string.sUnitKm);
				}
				else
				{
					str1 =""+ (dis/5*5);
					str2 =context.getString( R.string.sUnitM);
				}
			}
			break;
			case Constant.UNIT_MILE_YARD:
			{
				int nMiel = dis / 16093;
				double dbTemp = dis % 16093;

				int nM = (int)(dbTemp / 1609.35);

				int n = (int)(dbTemp % 1609.35);
				int nTenMiel = n / 161;

				double nYard = dis / 0.914;
				int  nYardout = (int)nYard;
				if (nMiel != 0)
				{
					nM = nMiel * 10 + nM;
					str1 = nM+"" ;
					str2 =context.getString( R.string.sUnitMi);

				}
				else if (0 == nM && nTenMiel == 0)
				{
					nYardout = nYardout / 5 * 5;
					str1 = nYardout+"" ;
					str2 =context.getString( R.string.sUnitYd);
				}
				else if (nTenMiel == 0)
				{
					str1 = nM+"" ;
					str2 =context.getString( R.string.sUnitMi);
				}
				else
				{
					str1 = nM + "." + nTenMiel ;
					str2 =context.getString( R.string.sUnitMi);
				}
			}
			break;
			case Constant.UNIT_MILE_FEET:
			{
				int nMiel = dis / 16093;
				double dbTemp = dis % 16093;

				int nM = (int)(dbTemp / 1609.35);

				int n = (int)(dbTemp % 1609.35);
				int nTenMiel = n / 161;

				double nYard = dis / 0.305;
				int  nYardout = (int)nYard;
				if (nMiel != 0)
				{
					nM = nMiel * 10 + nM;
					str1 = nM+"" ;
					str2 =context.getString( R.string.sUnitMi);
				}
				else if (0 == nM && nTenMiel == 0)
				{
					nYardout = nYardout / 5 * 5;
					str1 = nYardout+"";
					str2 =context.getString( R.string.sUnitFt);
				}
				else if (nTenMiel == 0)
				{
					str1 = nM+"";
					str2 =context.getString( R.string.sUnitMi);
				}
				else
				{
					str1 = nM + "." + nTenMiel ;
					str2 =context.getString( R.string.sUnitMi);
				}
			}
			break;
			// An unmatched unit leaves both strings empty, so the joined field is a single space.
			default:break;

		}
		unitValue.m_strNumber=str1;
		unitValue.m_strUnit=str2;
		unitValue.m_strNumberWithUnit=str1+" "+str2;
		return unitValue;
	}
	public static int GetSpeedDigitInUnit(int speed)
	{
		int nSpeed = 0;
		if (Constant.UNIT_KM == 1)
		{
			nSpeed = (int)(speed * 1.609);
		}
		else
			nSpeed = speed;

		return nSpeed;
	}
	public static String GetSpeedUnit()
	{
		return Constant.UNIT_KM == 1?"mi/h":"km/h";
	}

	public static int changeSpeedToMiWithoutUnit(int nSpeed)
	{
		int nResult;
		if (Constant.UNIT_KM == 1)
		{
			nResult=(int)(nSpeed/1.609);
		}
		else
		{
			nResult = nSpeed;
		}

		return nResult;
	}

	public static String ChangeSpeedToMile(int nSpeed)
	{
		int nResult;
		String strUnit;
		if (Constant.UNIT_KM == 1)
		{
			nResult = (int)(nSpeed * 1.609);
			strUnit = "mi/h";
		}
		else
		{
			nResult = nSpeed;
			strUnit = "km/h";
		}

		return "" + nResult + " " + strUnit;
	}
	
	public static String ChangeSpeedToMileWithoutUnit(int nSpeed)
	{
		int nResult=nSpeed;
		if (Constant.UNIT_KM == 1)
		{
			nResult=(int)(nSpeed/1.609);
		}
		
		return "" + nResult ;
	}

	/**
	 * Drops the sign, then takes whole degrees, whole minutes from the fraction times 60, and
	 * whole seconds from the remaining fraction times 60, all truncated; for example, 36.0671865
	 * gives 36°4′1″.
	 */
	public static String changeNumTODegree(double num)
	{
		if (num<0)
			num=-num;
		int df=(int)num;
		double dm=(num-df)*60;
		int imm=(int)dm;
		double dn=(dm-imm)*60;
		int ideg=(int)dn;
		return df+"\u00B0"+imm+"′"+ideg+"″";
	}
	/**
	 * DecimalFormat with pattern 0 rounds half-even, so 2.5 gives 2 and 3.5 gives 4. If parsing
	 * throws, for example when the value exceeds int range, the truncated cast taken first is
	 * returned.
	 */
	public static int formatPrice(float price){
		int price2=(int)price;
		try {
			DecimalFormat df = new DecimalFormat("0");
			String low = df.format(price);
			price2 = Integer.parseInt(low);
		} catch (Exception e) {
		}
		return price2;
	}
	  
}
