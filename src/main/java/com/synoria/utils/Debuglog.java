/*
 * Wrappers over android.util.Log whose level methods log only while the private isOpen flag is
 * true; show logs regardless of the flag and splits long text.
 */
package com.synoria.utils;

import android.util.Log;

public class Debuglog {
	private static boolean isOpen = true;

	public static void d(String TAG, String message) {
		if (isOpen) {
			Log.d(TAG, message);
		}
	}

	public static void i(String TAG, String message) {
		if (isOpen) {
			Log.i(TAG, message);
		}
	}

	public static void e(String TAG, String message) {
		if (isOpen) {
			Log.e(TAG, message);
		}
	}
	public static void e(String TAG, String message, Throwable tr) {
		if (isOpen) {
			Log.e(TAG, message,tr);
		}
	}

	public static void v(String TAG, String message) {
		if (isOpen) {
			Log.v(TAG, message);
		}
	}

	public static void w(String TAG, String message) {
		if (isOpen) {
			Log.w(TAG, message);
		}
	}
	/**
	 * Trims the message, then logs it at info level in slices of at most 4000 characters, each
	 * trimmed again. For example, 9000 characters log as 0-4000, 4000-8000 and 8000-9000. An
	 * all-whitespace message logs nothing, and a null message throws.
	 */
	public static void show(String TAG, String message) {
		String mstr=message.trim();
		int index = 0;
		int maxLength = 4000;
		String sub;
		while(index < mstr.length()) {
			sub=mstr.length()<=index+maxLength?mstr.substring(index):mstr.substring(index, index+maxLength);
			Log.i(TAG, sub.trim());
			index += maxLength;
		}
	}

}
