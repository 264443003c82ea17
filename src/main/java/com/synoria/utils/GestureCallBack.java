/*
 * Callback contract through which gesture handling reports touch positions with their MotionEvent,
 * plus discrete gesture events, to a listener.
 */
package com.synoria.utils;

import android.view.MotionEvent;

public interface GestureCallBack
{
	public abstract void callBack(int x, int y, MotionEvent event);

	public abstract void doubleClick();

	public abstract void onRotating();

	public abstract void onScrollEnd();

	public abstract void upCallBack(int state);

}
