/*
 * Shows two navigation hint panels: a traffic-sign panel with a sign picture, an optional speed
 * limit and a distance, and a POI snap-warning panel with its own picture and distance. fillInfo
 * is called with a guidance bean and the container view. It first resets the container's placement
 * for the screen orientation, then fills the sign panel, and fills the POI panel only while a sign
 * picture name is present. changePosition runs afterwards and reads the visibility that fillInfo
 * left, together with the over-speed view, to move or hide the POI panel when exit or rest-area
 * data is valid. It also marks those bean entries as exits or rest areas.
 */
package com.synoria.mapnavi.navi.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synoria.bean.GuidanceInfoBean;
import com.synoria.bean.UnitValueBean;
import com.synoria.mapnavi.R;
import com.synoria.mapnavi.navi.NaviUtil;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;

/***
 * 限速标志和POI提示
 */
public class PoiWarningView extends LinearLayout implements View.OnClickListener {

	private Context context;

	/**
	 * Holds both panels; setHOrientation switches it to side-by-side layout.
	 */
	private LinearLayout poi_warning_traffic_layout;

	private View nav_poi_warning;// POI提示

	private ImageView warning_img;

	private TextView warning_tv;

	private TextView warning_unit_tv;

	private View nav_traffice_sign;// 电子眼 红绿灯

	private ImageView traffice_sign_img;

	private TextView traffice_sign_speed_limit_tv;

	private TextView traffice_sign_tv;

	private TextView traffice_sign_unit_tv;

	public PoiWarningView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PoiWarningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.poi_warning_view, this, false);
		addView(view);

		poi_warning_traffic_layout = (LinearLayout) view
				.findViewById(R.id.poi_warning_traffic_layout);

		nav_poi_warning = view.findViewById(R.id.nav_poi_warning);
		warning_img = view.findViewById(R.id.warning_img);
		warning_tv = view.findViewById(R.id.warning_tv);
		warning_unit_tv = view.findViewById(R.id.warning_unit_tv);

		nav_traffice_sign = view.findViewById(R.id.nav_traffice_sign);
		traffice_sign_img = view.findViewById(R.id.traffice_sign_img);
		traffice_sign_speed_limit_tv = view.findViewById(R.id.traffice_sign_speed_limit_tv);
		traffice_sign_tv = view.findViewById(R.id.traffice_sign_tv);
		traffice_sign_unit_tv = view.findViewById(R.id.traffice_sign_unit_tv);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * guidance_info_view must carry RelativeLayout.LayoutParams, or the cast below throws
	 * ClassCastException.
	 */
	public void fillInfo(GuidanceInfoBean bean, View guidance_info_view) {
		// ---------------------------POI-------------------------
		RelativeLayout.LayoutParams poiWarningLp = (RelativeLayout.LayoutParams) guidance_info_view
				.getLayoutParams();
		// Clearing RIGHT_OF, ALIGN_TOP and the top margin undoes placement left by a previous call
		// or by changePosition, so each update starts from the same base; only landscape then puts
		// the view right of lguidance_info_view.
		poiWarningLp.removeRule(RelativeLayout.RIGHT_OF);
		poiWarningLp.removeRule(RelativeLayout.ALIGN_TOP);
		poiWarningLp.topMargin = 0;
		if (!NaviUtil.isPortScreen(context)) {
			poiWarningLp.addRule(RelativeLayout.RIGHT_OF,
					R.id.lguidance_info_view);
		}
		guidance_info_view.setLayoutParams(poiWarningLp);

		// ---------------------------电子眼-------------------------
		String sWaringPicName = bean.sWarningPicName;
		// With a null or empty sign picture name the sign panel is hidden and the POI block below
		// is skipped, so the POI panel keeps whatever visibility it had.
		if (!TextUtils.isEmpty(sWaringPicName)) {
			nav_traffice_sign.setVisibility(View.VISIBLE);

			//  bg
			if (bean.nCurRoadType == 0) {
				// Road types 0, 1 and 2 each select a background; any other value keeps the
				// current one.
				nav_traffice_sign.setBackgroundResource(R.drawable.bg_nav_button_ordinary);
			} else if (bean.nCurRoadType == 1) {
				nav_traffice_sign.setBackgroundResource(R.drawable.bg_nav_button_highway);
			} else if (bean.nCurRoadType == 2) {
				nav_traffice_sign.setBackgroundResource(R.drawable.bg_nav_button_fastspeed);
			}

			//  text color
			if (bean.nCurRoadType == 0) {
				// Road type 0 uses black text on the ordinary background; every other value uses
				// white.
				traffice_sign_tv.setTextColor(getResources().getColor(R.color.black));
				traffice_sign_unit_tv.setTextColor(getResources().getColor(R.color.black));

			} else{
				traffice_sign_tv.setTextColor(getResources().getColor(R.color.white));
				traffice_sign_unit_tv.setTextColor(getResources().getColor(R.color.white));

			}

			//  picture
			traffice_sign_img.setImageResource(getResources().getIdentifier(Tools.cutPicName(sWaringPicName), "drawable", context.getPackageName()));
			// A limit of 0 or below hides the limit text.
			if (bean.nWaringSL > 0) {
				traffice_sign_speed_limit_tv.setVisibility(View.VISIBLE);
				traffice_sign_speed_limit_tv.setText("" + bean.nWaringSL);
				// Three-digit limits shrink the text and raise it slightly: 120 gives 13dip with a
				// 4dp bottom margin, 80 gives 17dip with 3dp.
				traffice_sign_speed_limit_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bean.nWaringSL > 99 ? 13 : 17);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) traffice_sign_speed_limit_tv.getLayoutParams();
				lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, Tools.dp2Px(context, bean.nWaringSL > 99 ? 4 : 3));
				traffice_sign_speed_limit_tv.setLayoutParams(lp);
			} else{
				traffice_sign_speed_limit_tv.setVisibility(View.GONE);
			}

			//  distance
			int nWarningDist = bean.nWarningDist;
			// A distance of -1 clears the number but leaves the unit text as it was.
			if (nWarningDist != -1) {
				UnitValueBean valueBean = UnitConvert.GetDistanceValue(context,
						nWarningDist);
				// When bNormalDistFormat is false the number gets a "<" prefix, so "200" is shown
				// as "<200".
				if (bean.bNormalDistFormat) {
					traffice_sign_tv.setText(valueBean.m_strNumber);
				} else {
					traffice_sign_tv.setText("<" + valueBean.m_strNumber);
				}
				traffice_sign_unit_tv.setText(valueBean.m_strUnit);
			} else{
				traffice_sign_tv.setText("");
			}
			
			//------------------POI
			if (bean.bShowSnapWarning) {
				nav_poi_warning.setVisibility(View.VISIBLE);
				// Background and text colour follow the same road-type rules as the sign panel.
				if (bean.nCurRoadType == 0) {
					nav_poi_warning.setBackgroundResource(R.drawable.bg_nav_button_ordinary);
				} else if (bean.nCurRoadType == 1) {
					nav_poi_warning.setBackgroundResource(R.drawable.bg_nav_button_highway);
				} else if (bean.nCurRoadType == 2) {
					nav_poi_warning.setBackgroundResource(R.drawable.bg_nav_button_fastspeed);
				}
				if (bean.nCurRoadType == 0) {
					warning_tv.setTextColor(getResources().getColor(R.color.black));
					warning_unit_tv.setTextColor(getResources().getColor(R.color.black));
					
				} else {
					warning_tv.setTextColor(getResources().getColor(R.color.white));
					warning_unit_tv.setTextColor(getResources().getColor(R.color.white));
					
				}
				
				// With no POI picture name the previous image is left in place.
				if (!TextUtils.isEmpty(bean.sSnapWarningPicName)) {
					Tools.cutPicName(bean.sSnapWarningPicName);
					Tools.displayPoiBrandPic(context,Tools.cutPicName(bean.sSnapWarningPicName),warning_img);
				}
				int nSnapWarningDist = bean.nSnapWarningDist;
				// Same -1 convention as the sign distance: the number is cleared and the unit is
				// kept.
				if (nSnapWarningDist != -1) {
					UnitValueBean valueBean = UnitConvert.GetDistanceValue(
							context, nSnapWarningDist);
					warning_tv.setText(valueBean.m_strNumber);
					warning_unit_tv.setText(valueBean.m_strUnit);
				}else{
					warning_tv.setText("");
				}
			}else{
				nav_poi_warning.setVisibility(View.GONE);
			}
		}else{
			nav_traffice_sign.setVisibility(View.GONE);
		}
	}

    /**
     *  有出口或休息区信息时，调整POI提示的位置
     */
	public void changePosition(View poiSnapWarningView, View overSpeedView,
			GuidanceInfoBean bean) {
		// Each sExitinfo and sRestinfo array needs at least two entries. Any valid entry sets
		// bExit; valid exits are marked bIsExit true and valid rest areas false, so this call
		// changes the bean.
		boolean bExit = false;
		if (bean.sExitinfo[0].bValid) {
			bExit = true;
			bean.sExitinfo[0].bIsExit = true;
		}
		if (bean.sExitinfo[1].bValid) {
			bExit = true;
			bean.sExitinfo[1].bIsExit = true;
		}

		if (bean.sRestinfo[0].bValid) {
			bExit = true;
			bean.sRestinfo[0].bIsExit = false;
		}

		if (bean.sRestinfo[1].bValid) {
			bExit = true;
			bean.sRestinfo[1].bIsExit = false;
		}

		if (bExit) {
			// In portrait nothing moves; the POI panel is only checked for overlap, and only when
			// the sign panel and the over-speed view are both visible.
			if(NaviUtil.isPortScreen(context)){
				if (nav_traffice_sign.getVisibility()==View.VISIBLE) {
					//拍照限速
					if (overSpeedView.getVisibility()==View.VISIBLE) {
						// If the over-speed view and the POI panel overlap on screen, the POI
						// panel becomes INVISIBLE and keeps its layout space.
						inVisibleViews(overSpeedView, nav_poi_warning,nav_poi_warning);
					}
				}
			}else{
				// poiSnapWarningView must sit in a RelativeLayout beside the view with id
				// overSpeedView. Its RIGHT_OF rule is reset here, and the next fillInfo clears the
				// rules added below.
				RelativeLayout.LayoutParams poiWarningLp=(RelativeLayout.LayoutParams) poiSnapWarningView.getLayoutParams();
				poiWarningLp.removeRule(RelativeLayout.RIGHT_OF);
				//拍照限速
				if (overSpeedView.getVisibility()==View.VISIBLE) {
					poiWarningLp.addRule(RelativeLayout.ALIGN_TOP, R.id.overSpeedView);
					poiWarningLp.addRule(RelativeLayout.RIGHT_OF, R.id.overSpeedView);
					// A topMargin set on LayoutParams is in pixels, so this offset is 30px, not
					// 30dp.
					poiWarningLp.topMargin=30;
				}
				poiSnapWarningView.setLayoutParams(poiWarningLp);
				// In landscape the POI panel is hidden whenever the sign panel is visible.
				if (nav_traffice_sign.getVisibility()==View.VISIBLE) {
					nav_poi_warning.setVisibility(View.GONE);
				}
			}
		}else{
			overSpeedView.getVisibility();
		}
	}

	// 是否遮掩,遮掩就不显示
	private void inVisibleViews(View targrtView, View unTargetView,
			View shouldHide) {
		// getGlobalVisibleRect fills each rectangle with the view's visible area in screen
		// coordinates.
		Rect rectScal = new Rect();
		targrtView.getGlobalVisibleRect(rectScal);

		Rect poiTrafficInforLayout = new Rect();
		unTargetView.getGlobalVisibleRect(poiTrafficInforLayout);
		// Rect.intersects needs a positive overlap: rectangles that only share an edge, such as
		// right 100 against left 100, do not count.
		if (Rect.intersects(rectScal, poiTrafficInforLayout)) {
			// 两个视图重叠了
			shouldHide.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the POI warning panel.
	 */
	public View getPoiWaringView() {
		return nav_poi_warning;
	}

	/**
	 * Returns the traffic-sign panel.
	 */
	public View getTrafficSignView() {
		return nav_traffice_sign;
	}
	
	public void setHOrientation(){
		poi_warning_traffic_layout.setOrientation(HORIZONTAL);
	}

}
