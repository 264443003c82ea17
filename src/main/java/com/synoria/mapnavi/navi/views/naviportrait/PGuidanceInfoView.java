/*
 * Renders the maneuver guidance panel from a GuidanceInfoBean, through fillGuidanceInfo or
 * fillInfo. The panel appears only when a first maneuver picture name is present. Its background
 * follows nCurRoadType, and the first-arrow area is set up by one branch per nManeu1ExitType
 * value. The remaining distance is written, or cleared when nDistToCross is -1, and the next
 * street name is updated. setGpsSignalDisplay swaps the GPS icon, text and color. Clicks on the
 * quit layout go to the IClickCallback set last.
 */
package com.synoria.mapnavi.navi.views.naviportrait;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.bean.GuidanceInfoBean;
import com.synoria.bean.UnitValueBean;
import com.synoria.mapnavi.R;
import com.synoria.mapnavi.navi.IClickCallback;
import com.synoria.mapnavi.navi.NaviUtil;
import com.synoria.mapnavi.navi.views.navicallback.AGuidance;
import com.synoria.utils.Debuglog;
import com.synoria.utils.Tools;

public class PGuidanceInfoView extends AGuidance implements View.OnClickListener {

    private Context context;

    //guidance
    private View ll_guidance_panel;
    private TextView guidance_first_arrow_exit_tv;
    private View guidance_then_layout;
    private ImageView guidance_first_arrow_img;
    private ImageView guidance_first_arrow_exit_img;
    private ImageView guidance_then_img;

    private TextView guidance_remain_distance_value_tv;

    private TextView guidance_remain_distance_unit_tv;

    private TextView guidance_enter_tip_tv;

    private View guidance_first_arrow_layout;
    private View guidance_gps_signal_strength_layout;
    private TextView guidance_gps_signal_strength_tv;
    private ImageView guidance_gps_signal_strength_img;
    private TextView guidance_street_to_next_tv;

    //按钮
    private View l_quit_layout;
    private IClickCallback clickCallback;

    public PGuidanceInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PGuidanceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.p_guidance_info_view, this, false);
        addView(contentView);
        // addView must run before findGuidanceView, because l_quit_layout is looked up through
        // this view's own findViewById rather than through contentView.
        findGuidanceView(contentView);
    }

    private final void findGuidanceView(View view) {
        ll_guidance_panel = (View)view.findViewById(R.id.ll_guidance_panel);
        guidance_first_arrow_layout = (View)view.findViewById(R.id.guidance_first_arrow_layout);
        guidance_first_arrow_img = (ImageView)view.findViewById(R.id.guidance_first_arrow_img);
        guidance_first_arrow_exit_img = (ImageView)view.findViewById(R.id.guidance_first_arrow_exit_img);
        guidance_first_arrow_exit_tv = view.findViewById(R.id.guidance_first_arrow_exit_tv);

        guidance_remain_distance_value_tv = view.findViewById(R.id.guidance_remain_distance_value_tv);
        guidance_remain_distance_unit_tv = view.findViewById(R.id.guidance_remain_distance_unit_tv);
        guidance_enter_tip_tv = view.findViewById(R.id.guidance_enter_tip_tv);


        guidance_then_layout = (View)view.findViewById(R.id.guidance_then_layout);
        guidance_then_img = (ImageView)view.findViewById(R.id.guidance_then_img);

        guidance_gps_signal_strength_layout = (View)view.findViewById(R.id.guidance_gps_signal_strength_layout);
        guidance_gps_signal_strength_tv = (TextView)view.findViewById(R.id.guidance_gps_signal_strength_tv);
        guidance_gps_signal_strength_img = (ImageView)view.findViewById(R.id.guidance_gps_signal_strength_img);
        guidance_street_to_next_tv = (TextView)view.findViewById(R.id.guidance_street_to_next_tv);

        l_quit_layout = findViewById(R.id.l_quit_layout);
        l_quit_layout.setOnClickListener(this);
    }

    public final void fillGuidanceInfo(GuidanceInfoBean guidanceInfoBean) {
        String sManeuPicName1 = guidanceInfoBean.sManeuPicName1;

        // Without a first maneuver picture the panel is hidden and nothing else is refreshed.
        // Earlier contents stay set but invisible.
        ll_guidance_panel.setVisibility(TextUtils.isEmpty(sManeuPicName1) ? GONE : VISIBLE);

        if(TextUtils.isEmpty(sManeuPicName1)) {
            return;
        }

        // Values of nCurRoadType other than 0, 1 or 2 leave the previous background in place.
        if (guidanceInfoBean.nCurRoadType == 0)
            ll_guidance_panel.setBackgroundResource(R.drawable.bg_nav_guidance_ordinary);
        else if (guidanceInfoBean.nCurRoadType == 1)
            ll_guidance_panel.setBackgroundResource(R.drawable.bg_nav_guidance_highway);
        else if (guidanceInfoBean.nCurRoadType == 2)
            ll_guidance_panel.setBackgroundResource(R.drawable.bg_nav_guidance_fastspeed);

        // Each branch sets the visibility of the arrow image, exit text and exit image together.
        // An nManeu1ExitType outside 0–3 leaves the arrow area exactly as the previous call
        // configured it.
        if (guidanceInfoBean.nManeu1ExitType == 0)
        {
            guidance_first_arrow_img.setVisibility(VISIBLE);
            guidance_first_arrow_exit_tv.setVisibility(GONE);
            guidance_first_arrow_exit_img.setVisibility(GONE);
            if(!TextUtils.isEmpty(sManeuPicName1))
                guidance_first_arrow_img.setImageResource(getResources().getIdentifier(Tools.cutPicName(sManeuPicName1),"drawable", context.getPackageName()));
            else
                guidance_first_arrow_exit_tv.setBackgroundColor(0xffffff);
            // Resource 0 removes the layout background, so a plain arrow has none.
            guidance_first_arrow_layout.setBackgroundResource(0);
        } else if (guidanceInfoBean.nManeu1ExitType == 1)//exit
        {
            if(sManeuPicName1==null||sManeuPicName1.equals("")) {
                guidance_first_arrow_img.setBackgroundColor(0xffffff);
            } else {
                guidance_first_arrow_img.setVisibility(GONE);
                guidance_first_arrow_exit_tv.setVisibility(VISIBLE);
                // The exit label is sized with NaviUtil.setTextSize before the text is set. The
                // exit-number picture is shown next to it.
                NaviUtil.setTextSize(context.getString(R.string.sHighwayExit),guidance_first_arrow_exit_tv, true);
                guidance_first_arrow_exit_tv.setText(R.string.sHighwayExit);
                guidance_first_arrow_exit_img.setVisibility(VISIBLE);
                guidance_first_arrow_exit_img.setImageResource(getResources().getIdentifier(Tools.cutPicName(sManeuPicName1),"drawable", context.getPackageName()));
            }

            // For a maneuver road type of 1 or 2 the matching day background is used. Any other
            // value clears the background. The two branches below repeat this rule.
            if (guidanceInfoBean.nManeuRoadType1 == 1)
                guidance_first_arrow_layout.setBackgroundResource(R.drawable.highspeed_curr_exit_entrance_bg_day);
            else if (guidanceInfoBean.nManeuRoadType1 == 2)
                guidance_first_arrow_layout.setBackgroundResource(R.drawable.fastspeed_curr_exit_entrance_bg_day);
            else
                guidance_first_arrow_layout.setBackgroundResource(0);
        } else if (guidanceInfoBean.nManeu1ExitType == 2)//exit no exit num
        {
            guidance_first_arrow_img.setVisibility(GONE);
            guidance_first_arrow_exit_tv.setVisibility(VISIBLE);
            // This branch uses setExitTextSize and hides the exit image, so only the label is
            // shown.
            NaviUtil.setExitTextSize(context.getString(R.string.sHighwayExit),guidance_first_arrow_exit_tv, true);
            guidance_first_arrow_exit_tv.setText(R.string.sHighwayExit);
            guidance_first_arrow_exit_img.setVisibility(GONE);

            if (guidanceInfoBean.nManeuRoadType1 == 1)
                guidance_first_arrow_layout.setBackgroundResource(R.drawable.highspeed_curr_exit_entrance_bg_day);
            else if (guidanceInfoBean.nManeuRoadType1 == 2)
                guidance_first_arrow_layout.setBackgroundResource(R.drawable.fastspeed_curr_exit_entrance_bg_day);
            else
                guidance_first_arrow_layout.setBackgroundResource(0);
        } else if (guidanceInfoBean.nManeu1ExitType == 3)//entrance
        {
            guidance_first_arrow_img.setVisibility(GONE);
            guidance_first_arrow_exit_tv.setVisibility(VISIBLE);
            // The entrance label is sized and set the same way as the exit label, with the
            // maneuver picture shown beside it.
            NaviUtil.setTextSize(context.getString(R.string.sEntrance),guidance_first_arrow_exit_tv, true);
            guidance_first_arrow_exit_tv.setText(R.string.sEntrance);
            guidance_first_arrow_exit_img.setVisibility(VISIBLE);

            if(sManeuPicName1==null||sManeuPicName1.equals("")) {
                guidance_first_arrow_exit_img.setBackgroundColor(0xffffff);
            } else {
                guidance_first_arrow_exit_img.setImageResource(getResources().getIdentifier(Tools.cutPicName(sManeuPicName1),"drawable", context.getPackageName()));
            }

            if (guidanceInfoBean.nManeuRoadType1 == 1)
                guidance_first_arrow_layout.setBackgroundResource(R.drawable.highspeed_curr_exit_entrance_bg_day);
            else if (guidanceInfoBean.nManeuRoadType1 == 2)
                guidance_first_arrow_layout.setBackgroundResource(R.drawable.fastspeed_curr_exit_entrance_bg_day);
            else
                guidance_first_arrow_layout.setBackgroundResource(0);
        }

        int nDistToCross = guidanceInfoBean.nDistToCross;
        // A distance of -1 clears both texts and hides the unit and tip views, so no stale
        // distance stays on screen. Any other value is converted by Tools.GetDistanceValue into
        // separate number and unit strings.
        if(nDistToCross != -1) {
            UnitValueBean UnitValueBean = Tools.GetDistanceValue(context, nDistToCross);
            guidance_remain_distance_value_tv.setText(UnitValueBean.m_strNumber);
            guidance_remain_distance_unit_tv.setText(UnitValueBean.m_strUnit);
            guidance_remain_distance_unit_tv.setVisibility(VISIBLE);
            guidance_enter_tip_tv.setVisibility(VISIBLE);
        } else {
            guidance_remain_distance_value_tv.setText("");
            guidance_remain_distance_unit_tv.setVisibility(GONE);
            guidance_remain_distance_unit_tv.setText("");
            guidance_enter_tip_tv.setVisibility(GONE);
        }

        setStreetName(guidanceInfoBean);
    }

    /**
     * The "then" block and the GPS block are shown one at a time: a non-empty sManeuPicName2 shows
     * the "then" image and hides GPS, otherwise the reverse. The drawable is resolved from the
     * name argument, not from the bean.
     */
    private final void setThenInfo(GuidanceInfoBean guidanceInfoBean,String name) {

        if(!TextUtils.isEmpty(guidanceInfoBean.sManeuPicName2)) {
            guidance_then_layout.setVisibility(VISIBLE);
            Debuglog.i("setThenInfo","nane="+name);
            guidance_then_img.setImageResource(getResources().getIdentifier(Tools.cutPicName(name),"drawable", context.getPackageName()));
            guidance_gps_signal_strength_layout.setVisibility(GONE);
        } else {
            guidance_then_layout.setVisibility(GONE);
            guidance_gps_signal_strength_layout.setVisibility(VISIBLE);
        }
    }

    private final void setStreetName(GuidanceInfoBean guidanceInfoBean) {
        // sNextRoadName must not be null, since isEmpty() is called on it directly.
        String sStreetName = guidanceInfoBean.sNextRoadName;

        if (sStreetName.isEmpty()) {

            guidance_street_to_next_tv.setVisibility(GONE);

        } else {

            // Visibility and text are changed only when they differ from the current state, which
            // avoids redundant view updates on repeated guidance refreshes.
            if (guidance_street_to_next_tv.getVisibility() != View.VISIBLE)
                guidance_street_to_next_tv.setVisibility(VISIBLE);

            if (!sStreetName.equals(guidance_street_to_next_tv.getText().toString()))
                guidance_street_to_next_tv.setText(sStreetName);
        }
    }

    private final void gpsSignalDisplay(boolean isSignalStrength) {
        // A strong signal shows the strong icon and label in white. A weak one uses the weak icon
        // and label in the speed_limit_bottom_bg_color color.
        if(isSignalStrength) {
            guidance_gps_signal_strength_img.setImageResource(R.drawable.icon_signal_strong);
            guidance_gps_signal_strength_tv.setText(R.string.sNavSignalStrengthStrong);
            guidance_gps_signal_strength_tv.setTextColor(getResources().getColor(R.color.white));
        } else {
            guidance_gps_signal_strength_img.setImageResource(R.drawable.icon_signal_weak);
            guidance_gps_signal_strength_tv.setText(R.string.sNavSignalStrengthWeak);
            guidance_gps_signal_strength_tv.setTextColor(getResources().getColor(R.color.speed_limit_bottom_bg_color));
        }

    }

    @Override
    public void setGpsSignalDisplay(boolean isSignalStrength) {
        gpsSignalDisplay(isSignalStrength);
    }

    @Override
    public void fillInfo(GuidanceInfoBean guidanceInfoBean) {
        fillGuidanceInfo(guidanceInfoBean);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the quit layout's id is passed on. Other clicks, and any click while no callback is
        // set, are ignored.
        if (viewId == R.id.l_quit_layout) {
            if(clickCallback != null) {
                clickCallback.onClick(viewId);
            }
        }
    }

    @Override
    public void setClickCallback(IClickCallback callback) {
        clickCallback = callback;
    }
}
