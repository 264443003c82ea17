/*
 * Shows a choice screen with three buttons: exit stops LocationService and ends the process, while
 * each goto button records a choice in LocationService.gotoMapToThree (1 or 2), sets map position
 * type 2, posts a runnable that sets data limits and places the car at a hard-coded coordinate,
 * then closes the screen. The back key and presses outside the window are consumed, so neither
 * dismisses the screen.
 */
package com;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.Window;

import com.common.jnibean.MPoint;
import com.synoria.CTopWnd;
import com.synoria.mapapi.LocationService;
import com.synoria.mapapi.map.BoobuzMap;
import com.synoria.mapnavi.R;
import com.synoria.utils.Constant;
import com.synoria.utils.MathLib;

public class JumpMapTipActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jump_map_tip);
		
		findViewById(R.id.goto_jiujiang_btn).setOnClickListener(this);
		findViewById(R.id.goto_qingdao_btn).setOnClickListener(this);
		findViewById(R.id.exit_btn).setOnClickListener(this);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the initial press outside the window is swallowed; later moves and releases still
		// reach the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
            return true;
        } else  {
		return super.onTouchEvent(event);
        }
	}
	
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The slop widens the window bounds on every side; with a slop of 16 and a 600-pixel-wide
        // decor view, x = 610 counts as inside and x = 620 as outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth()+slop))
                || (y > (decorView.getHeight()+slop));
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.exit_btn){
			// The flag is cleared before System.exit(0) because nothing after that call runs.
			LocationService.stopGpsService();
			LocationService.isShowTipActivity = false;
			System.exit(0);
		}else if(id == R.id.goto_qingdao_btn){
			LocationService.gotoMapToThree = 1;
			LocationService.isShowTipActivity = false;
			BoobuzMap.setMapPosType(Constant.map_pos_custom);
			// The runnable's body uses only static calls, so it does not depend on this activity,
			// which finish() closes right after posting.
			BoobuzMap.postMapRunnable(new Runnable() {

				@Override
				public void run() {
					CTopWnd.SetRDataLimit(119.509f, 121.061f, 35.576f, 37.148f);
					// The car and map positions take the converted x/y, while SetSaveGPSData gets
					// the same coordinate unconverted.
					MPoint mpoint = MathLib.LatLon2Mercat(Constant.qingdao_lat, Constant.qingdao_lon);
					CTopWnd.SetCarPosition(mpoint.x, mpoint.y);
					CTopWnd.SetSaveGPSData(true, 0, 0, 0f, 0f, 0f, Constant.qingdao_lat, Constant.qingdao_lon, false, false, 0);
					CTopWnd.SetPosition(mpoint.x, mpoint.y);
				}
			});
			finish();
		}else if(id == R.id.goto_jiujiang_btn){
			LocationService.isShowTipActivity = false;
			LocationService.gotoMapToThree = 2;
			BoobuzMap.setMapPosType(Constant.map_pos_custom);
			BoobuzMap.postMapRunnable(new Runnable() {

				@Override
				public void run() {
					CTopWnd.SetRDataLimit(113.937f, 116.895f, 28.688f, 30.08f);
					MPoint mpoint = MathLib.LatLon2Mercat(Constant.jiujiang_lat, Constant.jiujiang_lon);
					CTopWnd.SetCarPosition(mpoint.x, mpoint.y);
					CTopWnd.SetSaveGPSData(true, 0, 0, 0f, 0f, 0f, Constant.jiujiang_lat, Constant.jiujiang_lon, false, false, 0);
					CTopWnd.SetPosition(mpoint.x, mpoint.y);
					BoobuzMap.update();
				}
			});
			finish();
		}
	}

}
