/*
 * Applies one rotation and tilt to the map as a runnable and keeps the compass icon in step. Every
 * instance adds itself to a shared static list when built and removes itself when it runs.
 * removeFromHandle can therefore pass all still-pending ones to BoobuzMap.removeMapRunnable and
 * empty the list. The compass update is posted through a Handler bound to the thread that created
 * the instance.
 */
package com.synoria.runnable;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.synoria.CTopWnd;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ChangeARMapAngleRunnable implements Runnable{
	private int degree;
	private int yDegree;
	private ImageView img;
	private int trafficType;
	
	private final int ROTATE_COMPASS = 1;
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == ROTATE_COMPASS)
			{
				// The icon turns opposite to the map heading. For example, a degree of 90 rotates
				// the compass image to 270.
				Tools.setIconRotate(360-degree, img);
			}
		}
	};
	
	public static List<Runnable> mRunnList = new ArrayList<Runnable>();
	/**
	 * The list is guarded by the class lock in all three static methods, so adding and removing do
	 * not collide with removeFromHandle's loop.
	 */
	public static synchronized void addRunnable(Runnable runnable)
	{
		mRunnList.add(runnable);
	}
	public static synchronized void removeRunnable(Runnable runnable)
	{
		mRunnList.remove(runnable);
	}
	public static synchronized void removeFromHandle()
	{
		for (Runnable runnable : mRunnList) {
			BoobuzMap.removeMapRunnable(runnable);
		}
		mRunnList.clear();
	}
	public ChangeARMapAngleRunnable(int degree, int yDegree, ImageView img, int trafficType) {
		this.degree = degree;
		this.yDegree = yDegree;
		this.img = img;
		this.trafficType = trafficType;
		addRunnable(this);
	}
	@Override
	public void run() {
		CTopWnd.SetAngle(Tools.degree2Radia(degree));
		if(trafficType == 1)
		{
			// For traffic type 1 the car marker is turned to the heading just set, so both read
			// the same angle.
			CTopWnd.SetCarAngle(CTopWnd.GetAngle());
		}
		// only a negative tilt is used, as its absolute value capped at 65 degrees
		if (yDegree<0) {
			// A yDegree of -30 becomes 30, and -80 is capped to 65. Any value of 0 or above ends
			// as 0.
			this.yDegree = Math.abs(yDegree);
			if (this.yDegree>65) {
				this.yDegree = 65;
			}
		}else {
			this.yDegree = 0;
		}		
		CTopWnd.SetBirdeyeAngleDynamic(Tools.degree2Radia(yDegree));
		// Dropping any queued rotation first leaves one compass update pending, which reads the
		// current degree when handled.
		mhandler.removeMessages(ROTATE_COMPASS);
		mhandler.sendEmptyMessage(ROTATE_COMPASS);
		removeRunnable(this);
	}
}
