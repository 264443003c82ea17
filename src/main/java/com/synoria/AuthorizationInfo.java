package com.synoria;

public class AuthorizationInfo {
	private native static long GetSDKExpireTime();
	
	public static String getExpireTimeStr(){
		// Creating CTopWnd makes sure the native library is loaded
		CTopWnd topWnd = new CTopWnd();
		long languageIndex = GetSDKExpireTime();
		// The native time is in seconds and the formatter takes milliseconds, so it is multiplied
		// by 1000.
		String hour = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(languageIndex * 1000L);
		return hour;
	}
}
