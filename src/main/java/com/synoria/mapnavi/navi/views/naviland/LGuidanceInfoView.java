/*
 * Draws the turn-guidance panel of a navigation screen and forwards a few taps. The constructor
 * inflates the layout and caches every child view in findGuidanceView, so all setters work right
 * after construction. fillInfo passes each GuidanceInfoBean to fillGuidanceInfo, which picks the
 * panel background from the current road type and shows the next maneuver as an arrow, an exit
 * label or an entrance label. It then writes the distance to that maneuver and the next road name,
 * and setRemainInfo the remaining distance, remaining time and arrival time.
 * setGpsSignalDisplay and setContinueNaviShow switch the signal indicator and the bottom bar
 * independently of the bean, and onClick reports taps to the callback stored by setClickCallback.
 */
package com.synoria.mapnavi.navi.views.naviland;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.synoria.utils.UnitConvert;

import java.util.Calendar;

public class LGuidanceInfoView extends AGuidance implements OnClickListener {

    private Context context;

    //导航转向信息
    private View l_guidance_panel;
    private View l_guidance_first_arrow_layout;
    /**
     * The arrow image shows the plain turn icon; the exit text view and exit image replace it for
     * exit and entrance maneuvers.
     */
    private ImageView l_guidance_first_arrow_img;
    private TextView l_guidance_first_arrow_exit_tv;
    private ImageView l_guidance_first_arrow_exit_img;
    private TextView l_guidance_remain_distance_value_tv, l_guidance_remain_distance_unit_tv;
    //距离下一转向,例如10米后进入
    private TextView l_guidance_enter_tip_tv;
    private View l_guidance_then_layout;
    private ImageView l_guidance_then_img;
    /**
     * The GPS signal block and the then block share a slot: setThenInfo shows one and hides the
     * other.
     */
    private View l_guidance_gps_signal_strength_layout;
    private ImageView l_guidance_gps_signal_strength_img;
    private TextView l_guidance_gps_signal_strength_tv;

    //下一条道路名
    private TextView l_guidance_street_to_next_tv;

    //剩余时间距离
    private View l_remain_time_distance_layout, l_arrive_time_layout;
    //预计到达时间
    private TextView l_arrive_time_tv, l_arrive_time_tip_tv;
    //总剩余时间
    private View l_remain_time_layout;
    private TextView l_remain_time_tv, l_remain_time_unit_tv, l_remain_time_tip_tv;

    private View l_remain_distance_layout;
    private TextView l_remain_distance_tv, l_remain_distance_unit_tv, l_remain_distance_tip_tv;

    //继续导航提示
    private View l_continue_navi_tip_layout;
    private TextView l_continue_navi_tip_tv;

    //退出导航
    private View l_quit_layout;

    public LGuidanceInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LGuidanceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without attaching and then added as a child of this view. findGuidanceView must
        // run before any setter, since every view field is null until then.
        View layout = LayoutInflater.from(context).inflate(R.layout.l_guidance_info_view, this, false);
        addView(layout);
        findGuidanceView(layout);
    }


    private void findGuidanceView(View layout) {
        l_guidance_panel = layout.findViewById(R.id.l_guidance_panel);
        l_guidance_first_arrow_layout = layout.findViewById(R.id.l_guidance_first_arrow_layout);
        l_guidance_first_arrow_img = layout.findViewById(R.id.l_guidance_first_arrow_img);
        l_guidance_first_arrow_exit_img = layout.findViewById(R.id.l_guidance_first_arrow_exit_img);
        l_guidance_first_arrow_exit_tv = layout.findViewById(R.id.l_guidance_first_arrow_exit_tv);
        l_guidance_remain_distance_value_tv = layout.findViewById(R.id.l_guidance_remain_distance_value_tv);
        l_guidance_remain_distance_unit_tv = layout.findViewById(R.id.l_guidance_remain_distance_unit_tv);
        l_guidance_enter_tip_tv = layout.findViewById(R.id.l_guidance_enter_tip_tv);
        l_guidance_then_layout = layout.findViewById(R.id.l_guidance_then_layout);
        l_guidance_then_img = layout.findViewById(R.id.l_guidance_then_img);
        l_guidance_gps_signal_strength_layout = layout.findViewById(R.id.l_guidance_gps_signal_strength_layout);
        l_guidance_gps_signal_strength_img = layout.findViewById(R.id.l_guidance_gps_signal_strength_img);
        l_guidance_gps_signal_strength_tv = layout.findViewById(R.id.l_guidance_gps_signal_strength_tv);
        l_guidance_street_to_next_tv = layout.findViewById(R.id.l_guidance_street_to_next_tv);
        l_remain_time_distance_layout = layout.findViewById(R.id.l_remain_time_distance_layout);

        l_arrive_time_layout = layout.findViewById(R.id.l_arrive_time_layout);
        l_arrive_time_tv = layout.findViewById(R.id.l_arrive_time_tv);
        l_arrive_time_tip_tv = layout.findViewById(R.id.l_arrive_time_tip_tv);
        // The arrive-time, remaining-time and remaining-distance blocks are registered for clicks
        // too, but onClick passes on only the continue-tip and quit ids.
        l_arrive_time_layout.setOnClickListener(this);

        l_remain_time_layout = layout.findViewById(R.id.l_remain_time_layout);
        l_remain_time_tv = layout.findViewById(R.id.l_remain_time_tv);
        l_remain_time_unit_tv = layout.findViewById(R.id.l_remain_time_unit_tv);
        l_remain_time_tip_tv = layout.findViewById(R.id.l_remain_time_tip_tv);
        l_remain_time_layout.setOnClickListener(this);

        l_remain_distance_layout = layout.findViewById(R.id.l_remain_distance_layout);
        l_remain_distance_tv = layout.findViewById(R.id.l_remain_distance_tv);
        l_remain_distance_unit_tv = layout.findViewById(R.id.l_remain_distance_unit_tv);
        l_remain_distance_tip_tv = layout.findViewById(R.id.l_remain_distance_tip_tv);
        l_remain_distance_layout.setOnClickListener(this);

        l_continue_navi_tip_layout = layout.findViewById(R.id.l_continue_navi_tip_layout);
        l_continue_navi_tip_tv = layout.findViewById(R.id.l_continue_navi_tip_tv);
        l_continue_navi_tip_layout.setOnClickListener(this);
        // Looked up on this view rather than on the inflated layout. This works because initView
        // has already added the layout as a child.
        l_quit_layout = findViewById(R.id.l_quit_layout);
        l_quit_layout.setOnClickListener(this);
    }




    /**
     * An empty or null sManeuPicName1 hides the whole panel and leaves all of its children
     * untouched, so they keep whatever the previous call showed.
     */
    public final void fillGuidanceInfo(GuidanceInfoBean guidanceInfo) {
        String newName = guidanceInfo.sManeuPicName1;

        l_guidance_panel.setVisibility(TextUtils.isEmpty(newName) ? GONE : VISIBLE);

        if (!TextUtils.isEmpty(newName)) {
            // Road types other than 0, 1 and 2 leave the background from the previous call in
            // place.
            if (guidanceInfo.nCurRoadType == 0) { // 普通道路
                l_guidance_panel.setBackgroundResource(R.drawable.bg_nav_guidance_ordinary);
            } else if (guidanceInfo.nCurRoadType == 1) { // 高速道路
                l_guidance_panel.setBackgroundResource(R.drawable.bg_nav_guidance_highway);
            } else if (guidanceInfo.nCurRoadType == 2) { // 城市快速路
                l_guidance_panel.setBackgroundResource(R.drawable.bg_nav_guidance_fastspeed);
            }
            // nManeu1ExitType selects the content: 0 shows only the arrow icon, 1 an exit label
            // plus icon, 2 an exit label without an icon, and 3 an entrance label plus icon. Any
            // other value leaves the arrow views as they were.
            if (guidanceInfo.nManeu1ExitType == 0) {
                l_guidance_first_arrow_img.setVisibility(View.VISIBLE);
                l_guidance_first_arrow_exit_tv.setVisibility(View.GONE);
                l_guidance_first_arrow_exit_img.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(newName)) {
                    // The drawable id is looked up by name at runtime; a name with no matching
                    // drawable yields id 0.
                    l_guidance_first_arrow_img.setImageResource(getResources().getIdentifier(Tools.cutPicName(newName), "drawable", context.getPackageName()));
                } else {
                    l_guidance_first_arrow_exit_tv.setBackgroundColor(0x00FFFFFF);
                }
                // Resource id 0 removes the background, so the plain arrow has no frame behind it.
                l_guidance_first_arrow_layout.setBackgroundResource(0);
            }
            else if (guidanceInfo.nManeu1ExitType == 1) {
                // "出口"
                if (newName == null || newName.equals("")) {
                    l_guidance_first_arrow_img.setBackgroundColor(0x00FFFFFF);
                } else {
                    l_guidance_first_arrow_img.setVisibility(View.GONE);
                    l_guidance_first_arrow_exit_tv.setVisibility(View.VISIBLE);
                    String exit = context.getString(R.string.sHighwayExit);
                    // The label's text size is adjusted for the localized string before the text
                    // is set.
                    NaviUtil.setTextSize(exit, l_guidance_first_arrow_exit_tv, true);
                    l_guidance_first_arrow_exit_tv.setText(R.string.sHighwayExit);

                    l_guidance_first_arrow_exit_img.setVisibility(View.VISIBLE);
                    l_guidance_first_arrow_exit_img.setImageResource(getResources().getIdentifier(Tools.cutPicName(newName), "drawable", context.getPackageName()));
                }

                // The frame follows nManeuRoadType1 of the maneuver, not the current road type: 1
                // and 2 pick two different frames, and any other value removes the frame.
                if (guidanceInfo.nManeuRoadType1 == 1) {
                    l_guidance_first_arrow_layout.setBackgroundResource(R.drawable.highspeed_curr_exit_entrance_bg_day);
                } else if (guidanceInfo.nManeuRoadType1 == 2) {
                    l_guidance_first_arrow_layout.setBackgroundResource(R.drawable.fastspeed_curr_exit_entrance_bg_day);
                } else {
                    l_guidance_first_arrow_layout.setBackgroundResource(0);
                }
            } else if (guidanceInfo.nManeu1ExitType == 2) {
                // "出口",不显示图标
                l_guidance_first_arrow_img.setVisibility(View.GONE);
                l_guidance_first_arrow_exit_tv.setVisibility(View.VISIBLE);
                String rest = context.getString(R.string.sHighwayExit);
                // Uses setExitTextSize where types 1 and 3 use setTextSize, and hides the icon
                // next to the label.
                NaviUtil.setExitTextSize(rest, l_guidance_first_arrow_exit_tv, true);
                l_guidance_first_arrow_exit_tv.setText(R.string.sHighwayExit);
                l_guidance_first_arrow_exit_img.setVisibility(View.GONE);
                if (guidanceInfo.nManeuRoadType1 == 1) {
                    l_guidance_first_arrow_layout.setBackgroundResource(R.drawable.highspeed_curr_exit_entrance_bg_day);
                } else if (guidanceInfo.nManeuRoadType1 == 2) {
                    l_guidance_first_arrow_layout.setBackgroundResource(R.drawable.fastspeed_curr_exit_entrance_bg_day);
                } else {
                    l_guidance_first_arrow_layout.setBackgroundResource(0);
                }
            } else if (guidanceInfo.nManeu1ExitType == 3) {
                // "入口"
                l_guidance_first_arrow_img.setVisibility(View.GONE);
                l_guidance_first_arrow_exit_tv.setVisibility(View.VISIBLE);

                String enter = context.getString(R.string.sEntrance);
                NaviUtil.setTextSize(enter, l_guidance_first_arrow_exit_tv, true);
                l_guidance_first_arrow_exit_tv.setText(R.string.sEntrance);

                l_guidance_first_arrow_exit_img.setVisibility(View.VISIBLE);
                if (newName == null || newName.equals("")) {
                    l_guidance_first_arrow_exit_img.setBackgroundColor(0x00FFFFFF);
                } else {
                    l_guidance_first_arrow_exit_img.setImageResource(getResources().getIdentifier(Tools.cutPicName(newName), "drawable", context.getPackageName()));
                }
                if (guidanceInfo.nManeuRoadType1 == 1) {
                    l_guidance_first_arrow_layout.setBackgroundResource(R.drawable.highspeed_curr_exit_entrance_bg_day);
                } else if (guidanceInfo.nManeuRoadType1 == 2) {
                    l_guidance_first_arrow_layout.setBackgroundResource(R.drawable.fastspeed_curr_exit_entrance_bg_day);
                } else {
                    l_guidance_first_arrow_layout.setBackgroundResource(0);
                }
            }
            // A value of -1 marks a missing distance: the number and unit are then cleared and the
            // unit and enter tip are hidden. Otherwise Tools.GetDistanceValue supplies the number
            // and unit strings shown side by side.
            int remainDist = guidanceInfo.nDistToCross;
            if (remainDist != -1) {
                UnitValueBean vb = Tools.GetDistanceValue(context, remainDist);
                l_guidance_remain_distance_value_tv.setText(vb.m_strNumber);
                l_guidance_remain_distance_unit_tv.setText(vb.m_strUnit);
                l_guidance_remain_distance_unit_tv.setVisibility(VISIBLE);
                l_guidance_enter_tip_tv.setVisibility(VISIBLE);
            } else {
                l_guidance_remain_distance_value_tv.setText("");
                l_guidance_remain_distance_unit_tv.setVisibility(GONE);
                l_guidance_remain_distance_unit_tv.setText("");
                l_guidance_enter_tip_tv.setVisibility(GONE);
            }
            // Runs only when the panel is visible, so the road name is not refreshed while the
            // panel is hidden.
            setStreetName(guidanceInfo);
        }

    }

    /**
     * Fills the remaining-distance, remaining-time and arrival-time blocks. A value of -1 in
     * nRemainDis or nRemainTime clears the matching texts instead.
     */
    private final void setRemainInfo(GuidanceInfoBean guidanceInfo) {
        if (guidanceInfo.nRemainDis != -1) {
            UnitValueBean vb = Tools.GetDistanceValue(context, guidanceInfo.nRemainDis);
            l_remain_distance_tv.setText(vb.m_strNumber);
            l_remain_distance_unit_tv.setText(vb.m_strUnit);
            l_remain_distance_tip_tv.setText(R.string.sRemain);
        } else {
            l_remain_distance_tv.setText("");
            l_remain_distance_unit_tv.setText("");
            l_remain_distance_tip_tv.setText("");
        }
        if (guidanceInfo.nRemainTime != -1) {
            // nRemainTime is treated as seconds: a value of 90 adds 90000 ms to the current time,
            // and UnitConvert.CalTime formats the resulting clock time.
            long targetTime = Calendar.getInstance().getTimeInMillis() + guidanceInfo.nRemainTime * 1000;
            l_arrive_time_tv.setText(UnitConvert.CalTime(targetTime, false));
            l_arrive_time_tip_tv.setText(context.getString(R.string.sArrive));

            // The same helper is called twice. With true it gives the text for the number view,
            // and with false the text for the unit view.
            l_remain_time_tv.setText(UnitConvert.CalRemainTimeValueOrUnit(context, guidanceInfo.nRemainTime, true));
            l_remain_time_unit_tv.setText(UnitConvert.CalRemainTimeValueOrUnit(context, guidanceInfo.nRemainTime, false));
            l_remain_time_tip_tv.setText(context.getString(R.string.sRemain));
        } else {
            l_arrive_time_tv.setText("");
            l_arrive_time_tip_tv.setText("");

            l_remain_time_tv.setText("");
            l_remain_time_unit_tv.setText("");
            l_remain_time_tip_tv.setText("");
        }
    }


    /**
     * Shows the following maneuver's icon when sManeuPicName2 is non-empty and hides the GPS
     * signal block in its place. The icon is resolved from the newName argument, not from
     * sManeuPicName2.
     */
    private final void setThenInfo(final GuidanceInfoBean guidanceInfo, String newName) {
        if (!TextUtils.isEmpty(guidanceInfo.sManeuPicName2)) {
            l_guidance_then_layout.setVisibility(VISIBLE);
            Debuglog.i("setThenInfo","nane="+newName);
            l_guidance_then_img.setImageResource(getResources().getIdentifier(Tools.cutPicName(newName), "drawable", context.getPackageName()));
            l_guidance_gps_signal_strength_layout.setVisibility(GONE);
        } else {
            l_guidance_then_layout.setVisibility(GONE);
            l_guidance_gps_signal_strength_layout.setVisibility(VISIBLE);
        }
    }

    private final void setStreetName(GuidanceInfoBean guidanceInfo) {
        String sNextRoadName = guidanceInfo.sNextRoadName;
        // sNextRoadName is dereferenced directly, so it must not be null. Visibility and text are
        // only set when they differ from the current state.
        if (sNextRoadName.isEmpty()) {
            l_guidance_street_to_next_tv.setVisibility(GONE);
        } else {
            if (l_guidance_street_to_next_tv.getVisibility() != VISIBLE) {
                l_guidance_street_to_next_tv.setVisibility(VISIBLE);
            }
            if (!sNextRoadName.equals(l_guidance_street_to_next_tv.getText().toString())) {
                l_guidance_street_to_next_tv.setText(sNextRoadName);
            }
        }
    }

    /**
     * Only the image, text and color change here; whether the signal block is visible is decided
     * by setThenInfo.
     */
    private final void gpsSignalDisplay(boolean isStrong) {
        if (isStrong) {
            l_guidance_gps_signal_strength_img.setImageResource(R.drawable.icon_signal_strong);
            l_guidance_gps_signal_strength_tv.setText(R.string.sNavSignalStrengthStrong);
            l_guidance_gps_signal_strength_tv.setTextColor(getResources().getColor(R.color.white));
        } else {
            l_guidance_gps_signal_strength_img.setImageResource(R.drawable.icon_signal_weak);
            l_guidance_gps_signal_strength_tv.setText(R.string.sNavSignalStrengthWeak);
            l_guidance_gps_signal_strength_tv.setTextColor(getResources().getColor(R.color.speed_limit_bottom_bg_color));
        }
    }


    /**
     * The continue-navigation tip replaces both the arrival-time block and the remaining
     * time-distance block, and hiding the tip restores both.
     */
    private final void continueNaviShow(boolean isShow) {
        if (isShow) {
            l_continue_navi_tip_layout.setVisibility(VISIBLE);
            l_arrive_time_layout.setVisibility(GONE);
            l_remain_time_distance_layout.setVisibility(GONE);
        } else {
            l_continue_navi_tip_layout.setVisibility(GONE);
            l_arrive_time_layout.setVisibility(VISIBLE);
            l_remain_time_distance_layout.setVisibility(VISIBLE);
        }
    }


    //点击回调
    private IClickCallback clickCallback;

    @Override
    public void onClick(View v) {
        // Only taps on the continue tip and the quit layout are forwarded, with the view id as the
        // argument. Taps are dropped when no callback is set.
        int which = v.getId();

        if (which == R.id.l_continue_navi_tip_layout
                || which == R.id.l_quit_layout) {
            if (clickCallback != null) {
                clickCallback.onClick(which);
            }
        }
    }

    @Override
    public void setClickCallback(IClickCallback callback) {
        // A later call replaces the previous callback; passing null stops forwarding.
        clickCallback = callback;
    }

    @Override
    public void setContinueNaviShow(boolean isShow) {
        continueNaviShow(isShow);
    }

    @Override
    public void setGpsSignalDisplay(boolean isStrong) {
        gpsSignalDisplay(isStrong);
    }

    @Override
    public void fillInfo(GuidanceInfoBean guidanceInfo) {
        // The guidance panel, then the remaining time and distance.
        fillGuidanceInfo(guidanceInfo);
        setRemainInfo(guidanceInfo);

    }
}
