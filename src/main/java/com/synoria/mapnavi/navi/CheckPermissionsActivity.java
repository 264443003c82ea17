/*
 * Activity that checks runtime permissions and reports the outcome through a PermissionCallback.
 * requestPermissionWithReason stores the callback and lets hasPermissions collect every ungranted
 * permission into mDeniedPermissionList. It then either answers at once or asks the system for
 * just those. The system's answer arrives in onRequestPermissionsResult, which sorts the denials
 * and calls the stored callback. Only one request is tracked at a time, since each new request
 * overwrites the stored callback and permissions; showMissingPermissionDialog and startAppSettings
 * send the user to this app's settings page.
 */
package com.synoria.mapnavi.navi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限校验类
 */
public class CheckPermissionsActivity extends Activity {
	/**
	 * Request code sent with every request and passed back to the callback; results carrying any
	 * other code are ignored.
	 */
	private int mPermissionCode = 1;//权限代码
	private PermissionCallback mCallback;
	private String[] mPermissions;
	private String mReason;
	/**
	 * Filled by hasPermissions, which only appends, so it must be cleared before each check.
	 */
	List<String> mDeniedPermissionList = new ArrayList<>();
	@TargetApi(21)
	public void setTranslucentStatus(){
		// The runtime check keeps devices below API 21 from calling setStatusBarColor, which
		// exists only from that level.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			// Clear the translucent status bar flag
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Lay out behind the status bar with light status bar icons
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}
	/**
	 * 权限检查方法：已有全部权限时直接回调，否则申请未授予的权限
	 * @param reason
	 * @param callback
	 * @param permissions
	 */
	@TargetApi(Build.VERSION_CODES.N)
	public void requestPermissionWithReason(String reason, PermissionCallback callback, String... permissions){
		// Clearing first matters: without it, permissions denied in an earlier call would be
		// requested again.
		mDeniedPermissionList.clear();
		this.mPermissions = permissions;
		this.mReason = reason;
		this.mCallback = callback;
	    if (hasPermissions(permissions)) {
	        //已有全部权限，直接回调
	        callback.onPermissionResult(true,null, null, mPermissionCode);
	        return;
	    }
	    //申请未授予的权限
	    requestPermissions(mDeniedPermissionList.toArray(new String[mDeniedPermissionList.size()]), mPermissionCode);
	}

	/**
	 *判断是否有这个权限
	 * @param permissions
	 * @return
	 */
	 public boolean hasPermissions(String... permissions) {
		 //android6.0以下默认有权限
		 if(Build.VERSION.SDK_INT < 23){
			 // Returns without touching mDeniedPermissionList, so on these versions
			 // requestPermissionWithReason always calls back with success.
			 return true;
		 }else{
			 boolean hasPermission = true;
			 for (String p : permissions) {
				 // Every permission is checked rather than stopping at the first miss, so the list
				 // holds all ungranted ones; with two of three granted it holds one entry and the
				 // result is false.
				 if (ContextCompat.checkSelfPermission(this,p) != PackageManager.PERMISSION_GRANTED) {
					 mDeniedPermissionList.add(p);
					 hasPermission = false;
				 }
			 }
			 return hasPermission;
		 }
	 }

	 @TargetApi(Build.VERSION_CODES.N)
	 @Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		 super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		 if (requestCode == mPermissionCode) {
			 List<String> denyPermissionList = new ArrayList<>();
			 List<String> denyNotAskList = new ArrayList<>();
			 // grantResults and permissions are parallel arrays, so index i names the permission
			 // whose result is read.
			 for (int i = 0; i < grantResults.length; i++) {
				 if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					 denyPermissionList.add(permissions[i]);
					 //程序内判断拒绝是否勾选不再询问，如果勾选了，则进入onPermissionResult的回调时，通过第三个参数deniedPermissionList的值来判断是否有拒绝且勾选不再询问的权限
					 boolean shouldShowRationale = shouldShowRequestPermissionRationale(permissions[i]);
					 if(!shouldShowRationale){
						 denyNotAskList.add(permissions[i]);
					 }
				 }
			 }
			 // On full grant both lists are passed as null. On denial, denyNotAskList may be empty
			 // but is never null. An interrupted request, with no results, grants nothing.
			 if(denyPermissionList.size() == 0 && grantResults.length > 0){//有权限
				 mCallback.onPermissionResult(true, null, null,mPermissionCode);
			 } else {
				 mCallback.onPermissionResult(false, denyPermissionList,denyNotAskList, mPermissionCode);
			 }
		 }
	 }
	//弹出用户不同意去setting里权限设置界面
	public void showMissingPermissionDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限");
			// 取消, 关闭当前页面
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								finish();
							} catch (Throwable e) {
								e.printStackTrace();
							}

						}
					});
			builder.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								startAppSettings();
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					});
			// Not cancelable, so the dialog closes only through its two buttons: cancel finishes
			// this activity, while settings opens the app's settings page and leaves this activity
			// running.
			builder.setCancelable(false);
			builder.show();
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	//访问设置里该app的权限设置界面
	private void startAppSettings() {
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// The package: URI tells the details screen which app to show.
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
		}catch (Throwable e){
			e.printStackTrace();
		}
	}


}
