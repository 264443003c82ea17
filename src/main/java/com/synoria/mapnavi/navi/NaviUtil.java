/*
 * Small layout helpers for the navigation screens: an orientation test, a horizontal center ratio
 * for landscape layouts, and text sizes chosen from string length.
 */
package com.synoria.mapnavi.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.synoria.utils.Debuglog;
import com.synoria.utils.Tools;

public class NaviUtil {
	
	/**
	 * 获取屏幕方向.
	 *
	 * @return true：竖屏；false：横屏.
	 */
	public static boolean isPortScreen(Context activity) {
		// 获取屏幕方向
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Only landscape returns false; portrait and any other orientation value, such as
			// undefined, count as portrait.
			return false;
		} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		}
		return true;
	}
	public static float getLandScapeCenterRatio(Context context,boolean isMap,View leftView,View rightView){
		// Portrait always yields 0.5. In landscape the ratio is the midpoint between the chosen
		// view's right edge and the screen's right edge, divided by screen width: a right edge of
		// 480 on a 1920 screen gives (480+1920)/2/1920 = 0.625. A null view, or one with right
		// edge 0, falls back to 0.73 for the map and 0.61 otherwise.
		float ratio = 0.5f;
		if(!isPortScreen(context)){
			float screenWidth = Tools.getScreenWidth(context);
			if(isMap){
				if(leftView != null && leftView.getRight() > 0){
					ratio = (leftView.getRight() + screenWidth) / 2 / screenWidth;
				}else{
					ratio = 0.73f;
				}
			}else{
				if(rightView != null && rightView.getRight() > 0){
					ratio = (rightView.getRight() + screenWidth) / 2 / screenWidth;
				}else{
					ratio = 0.61f;
				}
			}
			Debuglog.i("navigation", "getLandScapeCenterRatio:" + ratio);
		}
		return ratio;
	}

	/**
	 * 设置 road name  字体大小
	 */
	public static void setTextSize(String showText,TextView textView,boolean isPort){
		if (TextUtils.isEmpty(showText))
			return;

		// Up to 7 characters gets 18dp, 8 to 10 gets 15dp and anything longer gets 12dp; empty or
		// null text leaves the size alone.
		int length = showText.length();

		 if(length<=7){
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		}else if(length<=10){
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}else {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}
	}
	/**
	 * 设置exit 距离字体大小
	 */
	public static void setExitTextSize(String showText,TextView textView,boolean isPort){
		if (TextUtils.isEmpty(showText))
			return;

		// Up to 4 characters gets 36dp, 5 or 6 gets 26dp and anything longer gets 14dp; empty or
		// null text leaves the size alone.
		int length = showText.length();

		if(length<=2){
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}else if(length<=4){
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		}else if(length<=6){
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		}else{
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
	}

}
