/*
 * Applies one map rotation as a queued task and then turns a compass image to match. Each instance
 * adds itself to the static mRunnList when built and removes itself when run. removeFromHandle
 * passes every still-listed runnable to BoobuzMap.removeMapRunnable and then clears the list.
 */
package com.synoria.mapnavi.navi;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.synoria.CTopWnd;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class RotateMapRunnable implements Runnable{
	private int degree;
	private ImageView img;
	private int flag;

	public static List<Runnable> mRunnList = new ArrayList<>();
	private final int ROTATE_COMPASS = 1;
	/**
	 * Built with the no-argument constructor, this handler binds to the constructing thread's
	 * looper, so the compass turns on that thread, by 360 minus degree (30 becomes 330).
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == ROTATE_COMPASS){
				Tools.setIconRotate(360-degree, img);
			}
		}
	};
	public static synchronized void addRunnable(Runnable runnable){
		mRunnList.add(runnable);
	}
	public static synchronized void removeRunnable(Runnable runnable){
		mRunnList.remove(runnable);
	}
	public static synchronized void removeFromHandle()
	{
		for(Runnable runnable : mRunnList)
		{
			BoobuzMap.removeMapRunnable(runnable);
		}
		mRunnList.clear();
	}
	public RotateMapRunnable(int degree,ImageView img,int flag){
		this.degree = degree;
		this.img = img;
		this.flag = flag;
		addRunnable(this);
	}
	@Override
	public void run(){
		CTopWnd.SetAngle(Tools.degree2Radia(degree));
		// A flag of 1 also sets the car angle to the map angle just applied.
		if(flag == 1){
			CTopWnd.SetCarAngle(CTopWnd.GetAngle());
		}
		BoobuzMap.update();
		// Removing before sending keeps at most one compass message pending for each instance.
		mhandler.removeMessages(ROTATE_COMPASS);
		mhandler.sendEmptyMessage(ROTATE_COMPASS);

		removeRunnable(this);
	}
}
