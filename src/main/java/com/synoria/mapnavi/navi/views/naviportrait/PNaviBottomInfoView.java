/*
 * Shows the bottom bar of portrait navigation: remaining distance, remaining time and arrival
 * clock time, plus quit, "more" and continue-navigation controls. The layout is inflated once at
 * construction and its child views are cached in fields. Callers then push each guidance update
 * through setTextInfo, which fills the texts and restyles the bar for the current road type. Taps
 * on quit, continue and more are passed on to an IClickCallback by their view id, so a callback
 * must be set before taps have any effect.
 */
package com.synoria.mapnavi.navi.views.naviportrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synoria.bean.GuidanceInfoBean;
import com.synoria.bean.UnitValueBean;
import com.synoria.mapnavi.R;
import com.synoria.mapnavi.navi.IClickCallback;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;

import java.util.Calendar;

public class PNaviBottomInfoView extends RelativeLayout implements View.OnClickListener{
    private View naviBottombarLayout;
    private View quit_layout;
    private TextView arrive_time_tv;
    private TextView arrive_time_tip_tv;
    private TextView remain_time_tv;
    private TextView remain_time_unit_tv;
    private TextView remain_time_tip_tv;
    private TextView remain_distance_tv;
    private TextView remain_distance_unit_tv;
    private TextView remain_distance_tip_tv;
    private TextView continue_navi_tip_tv;
    private View continue_navi_tip_layout;

    private View arrive_time_layout;
    private View remain_time_layout;
    private View remain_distance_layout;
    private View detail_info_layout;

    private TextView more_tip_tv;
    private View more_layout;

    private View nav_bottom_divider_left;
    private View nav_bottom_divider_right;

    private TextView quit_tv;
    private ImageView more_img;
    private ImageView quit_img;

    private IClickCallback clickCallback ;

    private Context context;

    public PNaviBottomInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PNaviBottomInfoView(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    private void initView(){
        // Passing this view as parent with attachToRoot false lets the XML root's layout params be
        // built for this RelativeLayout; the explicit addView then attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.navi_bottom_info_view, this, false);
        this.addView(view);
        // This container's background is swapped per road type in setBottomControlColor.
        naviBottombarLayout = view.findViewById(R.id.navi_bottombar_layout);

        detail_info_layout = view.findViewById(R.id.detail_info_layout);
        quit_layout = view.findViewById(R.id.quit_layout);
        quit_layout.setOnClickListener(this);
        quit_img = view.findViewById(R.id.quit_img);
        quit_tv = view.findViewById(R.id.quit_tv);
        arrive_time_layout = view.findViewById(R.id.arrive_time_layout);
        arrive_time_tv = view.findViewById(R.id.arrive_time_tv);
        arrive_time_tip_tv = view.findViewById(R.id.arrive_time_tip_tv);
        // The arrival, remaining-time and remaining-distance blocks are registered here too, but
        // onClick forwards only quit, continue and more.
        arrive_time_layout.setOnClickListener(this);
        remain_time_layout = view.findViewById(R.id.remain_time_layout);
        remain_time_tv = view.findViewById(R.id.remain_time_tv);
        remain_time_unit_tv = view.findViewById(R.id.remain_time_unit_tv);
        remain_time_tip_tv = view.findViewById(R.id.remain_time_tip_tv);
        remain_time_layout.setOnClickListener(this);
        remain_distance_layout = view.findViewById(R.id.remain_distance_layout);
        remain_distance_tv = view.findViewById(R.id.remain_distance_tv);
        remain_distance_unit_tv = view.findViewById(R.id.remain_distance_unit_tv);
        remain_distance_tip_tv = view.findViewById(R.id.remain_distance_tip_tv);
        remain_distance_layout.setOnClickListener(this);
        continue_navi_tip_layout =   view.findViewById(R.id.continue_navi_tip_layout);
        continue_navi_tip_tv = view.findViewById(R.id.continue_navi_tip_tv);
        continue_navi_tip_layout.setOnClickListener(this);

        nav_bottom_divider_left =  view.findViewById(R.id.nav_bottom_divider_left);
        nav_bottom_divider_right =  view.findViewById(R.id.nav_bottom_divider_right);

        more_layout =   view.findViewById(R.id.more_layout);
        more_layout.setOnClickListener(this);
        more_img = view.findViewById(R.id.more_img);
        more_tip_tv = view.findViewById(R.id.more_tip_tv);
    }

    /**
     * The right divider is hidden together with the more button, so no trailing divider is left
     * when "more" is gone.
     */
    public void setIsShowMore(boolean isShowMore){
        nav_bottom_divider_right.setVisibility((isShowMore ? View.VISIBLE :View.GONE));
        more_layout.setVisibility((isShowMore ? View.VISIBLE :View.GONE));
    }
    /**
     * A value of -1 in nRemainDis or nRemainTime means "unknown". The matching group of texts is
     * blanked instead of formatted. Distance and time are handled independently, so one may show
     * while the other is empty.
     */
    public void setTextInfo(GuidanceInfoBean guidanceInfoBean){
        if (guidanceInfoBean.nRemainDis != -1)
        {
            // Tools.GetDistanceValue returns the formatted number and its unit separately, so each
            // can go in its own TextView.
            UnitValueBean remain_distance_unit_bean = Tools.GetDistanceValue(context,guidanceInfoBean.nRemainDis);
            remain_distance_tv.setText(remain_distance_unit_bean.m_strNumber );
            remain_distance_unit_tv.setText(remain_distance_unit_bean.m_strUnit );
            remain_distance_tip_tv.setText(R.string.sRemain);

        }else
        {
            // Blanking the tip label as well keeps a lone "remain" caption from showing with no
            // value.
            remain_distance_tv.setText("");
            remain_distance_unit_tv.setText( "");
            remain_distance_tip_tv.setText("");
        }
        if (guidanceInfoBean.nRemainTime != -1){
            // The remaining time is scaled by 1000 and added to the current epoch millis, which
            // treats it as seconds. For example, 600 gives an arrival ten minutes from now, which
            // CalTime then formats as a clock time.
            Long time = Long.valueOf(Calendar.getInstance().getTimeInMillis()) + guidanceInfoBean.nRemainTime*1000;
            arrive_time_tv.setText(UnitConvert.CalTime(time,false));
            arrive_time_tip_tv.setText(context.getString(R.string.sArrive));

            // The same helper serves both views; the boolean selects the numeric part (true) or
            // the unit part (false) of the remaining time.
            remain_time_tv.setText(UnitConvert.CalRemainTimeValueOrUnit(context,guidanceInfoBean.nRemainTime,true));
            remain_time_unit_tv.setText(UnitConvert.CalRemainTimeValueOrUnit(context,guidanceInfoBean.nRemainTime,false));
            remain_time_tip_tv.setText(context.getString(R.string.sRemain));
        }else{
            arrive_time_tv.setText("");
            arrive_time_tip_tv.setText("");
            remain_time_tv.setText("");
            remain_time_unit_tv.setText("");
            remain_time_tip_tv.setText("");
        }

        //change view colors according to the current road type

        setBottomControlColor(guidanceInfoBean);
    }

    /**
     * Road type 0 selects the ordinary backgrounds and type 1 the highway backgrounds. Any other
     * value, including negatives, falls to the fastspeed backgrounds. Bar, quit button and more
     * button always get the same drawable.
     */
    private void setBottomControlColor(GuidanceInfoBean guidanceInfoBean){
        if((guidanceInfoBean.nCurRoadType == 0 ))
        {
            naviBottombarLayout.setBackgroundResource(R.drawable.bg_nav_button_ordinary);
            quit_layout.setBackgroundResource(R.drawable.bg_nav_button_ordinary);
            more_layout.setBackgroundResource(R.drawable.bg_nav_button_ordinary);
        }
        else if(guidanceInfoBean.nCurRoadType == 1)
        {
            naviBottombarLayout.setBackgroundResource(R.drawable.bg_nav_button_highway);
            quit_layout.setBackgroundResource(R.drawable.bg_nav_button_highway);
            more_layout.setBackgroundResource(R.drawable.bg_nav_button_highway);
        }
        else
        {
            naviBottombarLayout.setBackgroundResource(R.drawable.bg_nav_button_fastspeed);
            quit_layout.setBackgroundResource(R.drawable.bg_nav_button_fastspeed);
            more_layout.setBackgroundResource(R.drawable.bg_nav_button_fastspeed);
        }

        int color = 0;

        // This second test only separates 0 from everything else. Type 0 gets black text and the
        // day icons, while types 1 and above share white text and the night icons.
        if((guidanceInfoBean.nCurRoadType == 0 ))
        {
        	color = getResources().getColor(R.color.black);
        	quit_img.setImageResource(R.drawable.delete_icon);
        	continue_navi_tip_tv.setTextColor(getResources().getColor(R.color.blue_day));

        	more_img.setImageResource(R.drawable.icon_arrow_up_d);
            more_tip_tv.setTextColor(getResources().getColor(R.color.black));

        }
        else 
        {
        	color = getResources().getColor(R.color.white);
        	quit_img.setImageResource(R.drawable.delete_icon_night);
        	continue_navi_tip_tv.setTextColor(getResources().getColor(R.color.white));
            more_img.setImageResource(R.drawable.icon_arrow_up_n);
            more_tip_tv.setTextColor(getResources().getColor(R.color.white));
        }
    	
        // The colour picked above is applied to every info text and the left divider. The right
        // divider keeps its layout colour, and the continue and more texts were already coloured
        // per branch.
        quit_tv.setTextColor(color);
        remain_distance_tv.setTextColor(color);
        remain_distance_unit_tv.setTextColor(color);
        remain_distance_tip_tv.setTextColor(color);
        arrive_time_tv.setTextColor(color);
        arrive_time_tip_tv.setTextColor(color);
        remain_time_tv.setTextColor(color);
        remain_time_unit_tv.setTextColor(color);
        remain_time_tip_tv.setTextColor(color);
        remain_distance_tip_tv.setTextColor(color);
        nav_bottom_divider_left.setBackgroundColor(color);
    }

    //set whether the continue tip should show and the detail info should hide
    public void setContinueNaviShow(boolean isShow){
        if(isShow){
            continue_navi_tip_layout.setVisibility(View.VISIBLE);
            detail_info_layout.setVisibility(View.GONE);
        }else{
            continue_navi_tip_layout.setVisibility(View.GONE);
            detail_info_layout.setVisibility(View.VISIBLE);
        }
    }

    
    @Override
    public void onClick(View v) {
        // Each branch forwards the layout's own id, so the callback can tell which control was
        // tapped. Taps arrive silently ignored while no callback is set.
        int id = v.getId();
        if (id == R.id.quit_layout) {
            if (null != clickCallback) {
                clickCallback.onClick(R.id.quit_layout);
            }
        } else if (id == R.id.continue_navi_tip_layout) {
            if (null != clickCallback) {
                clickCallback.onClick(R.id.continue_navi_tip_layout);
            }
        } else if (id == R.id.more_layout) {
            if (null != clickCallback) {
                clickCallback.onClick(R.id.more_layout);
            }
        }
    }

    /**
     * Null is accepted and simply turns click forwarding off, since onClick checks for it.
     */
    public void setClickCallback(IClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
