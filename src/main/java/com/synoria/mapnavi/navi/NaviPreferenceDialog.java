/*
 * Shows a dialog pinned to the bottom of the screen at full screen width, offering four route
 * preferences: avoid tolls, avoid highways, prefer highways and ferries. Each choice is stored in
 * SharedPreferences under PATHOPT_TOLL, PATHOPT_HIGHWAY or PATHOPT_FERRY and is pushed at once to
 * CTopWnd.SetPathOption, so the stored value and the native setting change together on every tap.
 * The two highway controls share one key, so a tap on either rewrites the state the other one
 * displays. initStatus reads the stored values when the dialog is built to set each control's
 * selected look, and the finish button closes the dialog.
 */
package com.synoria.mapnavi.navi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.NaviType;
import com.synoria.CTopWnd;
import com.synoria.mapnavi.R;
import com.synoria.utils.Constant;
import com.synoria.utils.SharedPreferencesUtils;

public class NaviPreferenceDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView path_setting_no_toll_tip_tv;
	private ImageView path_setting_no_toll_img;
	private TextView path_setting_no_highway_tip_tv;
	private ImageView path_setting_no_highway_img;
	private TextView path_setting_priority_highway_tip_tv;
	private ImageView path_setting_priority_highway_img;
	private TextView path_setting_ferry_tip_tv;
	private ImageView path_setting_ferry_img;
    private NaviType naviType;
    /**
     * First argument to every SetPathOption call, chosen from the navi type in the constructor:
     * CAR 1, MOTORCYCLE 4, BICYCLE 3; any other type keeps 1.
     */
    private int optionParamType = Constant.OptionParamType_Car;

	public NaviPreferenceDialog(Context context, NaviType naviType){
		super(context,R.style.customDialog);
        this.naviType = naviType;
        if(naviType==NaviType.CAR){
            optionParamType = Constant.OptionParamType_Car;
        }else if(naviType==NaviType.MOTORCYCLE){
            optionParamType = Constant.OptionParamType_MotroCycle;
        }else if(naviType==NaviType.BICYCLE){
            optionParamType = Constant.OptionParamType_Bicycle;
        }

		init(context);
	}

	/**
	 * Builds the view, sizes the window, wires the four option images and the finish button to
	 * onClick, and then shows the stored state. Touching outside the dialog does not close it.
	 */
	public void init(Context context) {
		mContext = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.navi_preference_layout, null);
		setWindow(context);
		setContentView(contentView);
		setCanceledOnTouchOutside(false);

		path_setting_no_toll_tip_tv = contentView.findViewById(R.id.path_setting_no_toll_tip_tv);
		path_setting_no_toll_img = contentView.findViewById(R.id.path_setting_no_toll_img);
		path_setting_no_highway_tip_tv = contentView.findViewById(R.id.path_setting_no_highway_tip_tv);
		path_setting_no_highway_img = contentView.findViewById(R.id.path_setting_no_highway_img);
		path_setting_priority_highway_tip_tv = contentView.findViewById(R.id.path_setting_priority_highway_tip_tv);
		path_setting_priority_highway_img = contentView.findViewById(R.id.path_setting_priority_highway_img);
		path_setting_ferry_tip_tv = contentView.findViewById(R.id.path_setting_ferry_tip_tv);
		path_setting_ferry_img = contentView.findViewById(R.id.path_setting_ferry_img);

		path_setting_ferry_img.setOnClickListener(this);
		path_setting_no_toll_img.setOnClickListener(this);
		path_setting_no_highway_img.setOnClickListener(this);
		path_setting_priority_highway_img.setOnClickListener(this);
		contentView.findViewById(R.id.btn_finish).setOnClickListener(this);

		initStatus();
	}

	/**
	 * Toll shows selected for any non-zero stored value. PATHOPT_HIGHWAY (default 2) selects the
	 * no-highway pair at 1, the priority pair at 2 and neither pair at 0. The ferry pair shows
	 * selected when its stored value is 0, which is also its default.
	 */
	private void initStatus() {
		int opt = SharedPreferencesUtils.getRoutePlanOption(mContext, Constant.PATHOPT_TOLLNAME, 0);
		path_setting_no_toll_img.setSelected(!(opt == 0));
		path_setting_no_toll_tip_tv.setSelected(!(opt == 0));

		opt = SharedPreferencesUtils.getRoutePlanOption(mContext, Constant.PATHOPT_HIGHWAYNAME, 2);
		path_setting_no_highway_img.setSelected((opt == 1));
		path_setting_no_highway_tip_tv.setSelected((opt == 1));

		opt = SharedPreferencesUtils.getRoutePlanOption(mContext, Constant.PATHOPT_HIGHWAYNAME, 2);
		path_setting_priority_highway_img.setSelected((opt == 2));
		path_setting_priority_highway_tip_tv.setSelected((opt == 2));

		opt = SharedPreferencesUtils.getRoutePlanOption(mContext, Constant.PATHOPT_FERRYNAME, 0);
		path_setting_ferry_img.setSelected((opt == 0));
		path_setting_ferry_tip_tv.setSelected((opt == 0));
	}

	/**
	 * Casts context to Activity to read the display width, so the dialog must be built from an
	 * Activity; zero decor padding lets the window width reach both screen edges.
	 */
	public void setWindow(Context context) {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.dialogAnim);

		Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); 	//为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); 	//获取对话框当前的参数值
		p.width = d.getWidth(); 	//宽度为屏幕宽度
		getWindow().setAttributes(p); 	//设置生效
	}

	@Override
	public void onClick(View v) {
        // Each option branch reads the current stored value and writes the other value. It then
        // sends that same value to CTopWnd with the row's option code (PATHOPT_TOLL, PATHOPT_HIGHWAY,
        // PATHOPT_FERRY) and updates the selected look, in that order.
        int viewId = v.getId();
		if (viewId == R.id.path_setting_no_toll_img) {
            int opt = SharedPreferencesUtils.getRoutePlanOption(mContext, Constant.PATHOPT_TOLLNAME, 0);
			if (opt == 0) {
				SharedPreferencesUtils.saveRoutePlanOption(mContext, Constant.PATHOPT_TOLLNAME, 1);
				CTopWnd.SetPathOption(optionParamType, Constant.PATHOPT_TOLL, 1);
				path_setting_no_toll_img.setSelected(true);
				path_setting_no_toll_tip_tv.setSelected(true);
			}else{
				SharedPreferencesUtils.saveRoutePlanOption(mContext, Constant.PATHOPT_TOLLNAME, 0);
				CTopWnd.SetPathOption(optionParamType, Constant.PATHOPT_TOLL, 0);
				path_setting_no_toll_img.setSelected(false);
				path_setting_no_toll_tip_tv.setSelected(false);
			}
		} else if (viewId == R.id. path_setting_no_highway_img){
            // No-highway toggles on and off. From 2 or 0 it stores 1 and clears the priority pair;
            // from 1 it stores 2 and clears only its own pair.
            if (SharedPreferencesUtils.getRoutePlanOption(mContext, Constant.PATHOPT_HIGHWAYNAME, 2) != 1) {
				SharedPreferencesUtils.saveRoutePlanOption(mContext, Constant.PATHOPT_HIGHWAYNAME, 1);
				CTopWnd.SetPathOption(optionParamType, Constant.PATHOPT_HIGHWAY, 1);
				path_setting_no_highway_img.setSelected(true);
				path_setting_no_highway_tip_tv.setSelected(true);
				path_setting_priority_highway_img.setSelected(false);
				path_setting_priority_highway_tip_tv.setSelected(false);
			}else{
				SharedPreferencesUtils.saveRoutePlanOption(mContext, Constant.PATHOPT_HIGHWAYNAME, 2);
				CTopWnd.SetPathOption(optionParamType, Constant.PATHOPT_HIGHWAY, 2);
				path_setting_no_highway_img.setSelected(false);
				path_setting_no_highway_tip_tv.setSelected(false);
			}
		} else if (viewId == R.id. path_setting_priority_highway_img){
            // Priority toggles between 2 and 0. From 2 it stores 0 and clears its own pair; from 1
            // or 0 it stores 2, selects itself and clears no-highway. Starting from the default 2:
            // tapping no-highway gives 1, tapping priority then gives 2, and tapping priority
            // again gives 0.
            if (SharedPreferencesUtils.getRoutePlanOption(mContext, Constant.PATHOPT_HIGHWAYNAME, 2) == 2) {
				SharedPreferencesUtils.saveRoutePlanOption(mContext, Constant.PATHOPT_HIGHWAYNAME, 0);
				CTopWnd.SetPathOption(optionParamType, Constant.PATHOPT_HIGHWAY, 0);
				path_setting_priority_highway_img.setSelected(false);
				path_setting_priority_highway_tip_tv.setSelected(false);
			}else{
				SharedPreferencesUtils.saveRoutePlanOption(mContext, Constant.PATHOPT_HIGHWAYNAME, 2);
				CTopWnd.SetPathOption(optionParamType, Constant.PATHOPT_HIGHWAY, 2);
				path_setting_priority_highway_img.setSelected(true);
				path_setting_priority_highway_tip_tv.setSelected(true);
				path_setting_no_highway_img.setSelected(false);
				path_setting_no_highway_tip_tv.setSelected(false);

				SharedPreferencesUtils.saveRoutePlanOption(mContext, Constant.PATHOPT_HIGHWAYNAME, 2);
			}
		} else if (viewId == R.id. path_setting_ferry_img){
            // Ferry's selected look tracks a stored 0: storing 1 clears the look and storing 0
            // sets it, matching initStatus.
            if (SharedPreferencesUtils.getRoutePlanOption(mContext, Constant.PATHOPT_FERRYNAME, 0) == 0) {
				SharedPreferencesUtils.saveRoutePlanOption(mContext, Constant.PATHOPT_FERRYNAME, 1);
				CTopWnd.SetPathOption(optionParamType, Constant.PATHOPT_FERRY, 1);
				path_setting_ferry_img.setSelected(false);
				path_setting_ferry_tip_tv.setSelected(false);
			}else{
				SharedPreferencesUtils.saveRoutePlanOption(mContext, Constant.PATHOPT_FERRYNAME, 0);
				CTopWnd.SetPathOption(optionParamType, Constant.PATHOPT_FERRY, 0);
				path_setting_ferry_img.setSelected(true);
				path_setting_ferry_tip_tv.setSelected(true);
			}
		}else if (viewId == R.id.btn_finish){
			dismiss();
        }
	}
}
