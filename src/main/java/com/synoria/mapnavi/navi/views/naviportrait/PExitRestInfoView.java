/*
 * Shows the nearest one or two highway exit and rest entries carried in a GuidanceInfoBean.
 * fillInfo delegates to fillExitRestInfo. That method hides both rows, then collects the valid
 * entries from the first two slots of sExitinfo and sRestinfo and tags each with bIsExit. It sorts
 * them by distance, fills the first row with the closest entry and the second row with the next.
 * It also picks both row backgrounds from the current road type. onClick does nothing.
 */
package com.synoria.mapnavi.navi.views.naviportrait;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.bean.GuidanceHighwayBean;
import com.synoria.bean.GuidanceInfoBean;
import com.synoria.bean.UnitValueBean;
import com.synoria.mapnavi.R;
import com.synoria.mapnavi.navi.NaviUtil;
import com.synoria.mapnavi.navi.views.navicallback.AExitRest;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PExitRestInfoView extends AExitRest implements View.OnClickListener {
    private Context context;

    private View exit_rest_second_layout;
    private ImageView exit_rest_second_head_img;
    private TextView exit_rest_second_distance_tv;
    private TextView exit_rest_second_distance_unit_tv;
    private View exit_rest_first_layout;
    private ImageView exit_rest_first_head_img;
    private TextView exit_rest_first_distance_tv;
    private TextView exit_rest_first_distance_unit_tv;
    private TextView exit_rest_first_name_tv;


    public PExitRestInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PExitRestInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.exit_rest_info_view, this, false);
        addView(contentView);

        exit_rest_second_layout= (View)contentView.findViewById(R.id.exit_rest_second_layout);
        exit_rest_second_head_img=(ImageView)contentView.findViewById(R.id.exit_rest_second_head_img);
        exit_rest_second_distance_tv=(TextView)contentView.findViewById(R.id.exit_rest_second_distance_tv);
        exit_rest_second_distance_unit_tv=(TextView)contentView.findViewById(R.id.exit_rest_second_distance_unit_tv);

        exit_rest_first_layout= (View)contentView.findViewById(R.id.exit_rest_first_layout);
        exit_rest_first_head_img=(ImageView)contentView.findViewById(R.id.exit_rest_first_head_img);
        exit_rest_first_name_tv = (TextView)contentView.findViewById(R.id.exit_rest_first_name_tv);
        exit_rest_first_distance_tv=(TextView)contentView.findViewById(R.id.exit_rest_first_distance_tv);
        exit_rest_first_distance_unit_tv = (TextView)contentView.findViewById(R.id.exit_rest_first_distance_unit_tv);
    }

    private void fillExitRestInfo(GuidanceInfoBean guidanceInfo) {
        // Both rows start hidden, so a call with no valid entry, or one that returns early, leaves
        // nothing visible.
        exit_rest_second_layout.setVisibility(View.GONE);
        exit_rest_first_layout.setVisibility(View.GONE);

        // Off portrait screens the method continues only when bNormalSLDrawing is set. Otherwise
        // both rows stay hidden and their backgrounds are not touched.
        if(!NaviUtil.isPortScreen(context) && !guidanceInfo.bNormalSLDrawing) {
            return;
        }

        final List<GuidanceHighwayBean> tempList = new ArrayList<>();

        // Only indexes 0 and 1 of each array are read, giving at most four candidates. Writing
        // bIsExit changes the caller's bean objects, and the naming step below depends on that
        // flag.
        if (guidanceInfo.sExitinfo[0].bValid) {
            guidanceInfo.sExitinfo[0].bIsExit=true;
            tempList.add(guidanceInfo.sExitinfo[0]);
        }

        if (guidanceInfo.sExitinfo[1].bValid) {
            guidanceInfo.sExitinfo[1].bIsExit=true;
            tempList.add(guidanceInfo.sExitinfo[1]);
        }


        if (guidanceInfo.sRestinfo[0].bValid) {
            guidanceInfo.sRestinfo[0].bIsExit=false;
            tempList.add(guidanceInfo.sRestinfo[0]);
        }
        if (guidanceInfo.sRestinfo[1].bValid) {
            guidanceInfo.sRestinfo[1].bIsExit=false;
            tempList.add(guidanceInfo.sRestinfo[1]);
        }

        // This sorts in ascending order of nDistance. For example, an exit at 800 and a rest area
        // at 300 put the rest area first. Collections.sort is stable, so on equal distances exits
        // stay ahead of rest entries in the order they were added.
        Collections.sort(tempList, new Comparator<GuidanceHighwayBean>() {
            @Override
            public int compare(GuidanceHighwayBean o1, GuidanceHighwayBean o2) {
                return o1.nDistance - o2.nDistance;
            }
        });

        if(tempList.size() > 0) {
            GuidanceHighwayBean guidanceHighwayBean = tempList.get(0);
            exit_rest_first_layout.setVisibility(View.VISIBLE);
            String name = "";
            // An exit uses its own sName, or the generic highway-exit string when sName is empty.
            // A rest entry is named by the text for its nPoiType. If that lookup throws, the name
            // stays empty.
            if(guidanceHighwayBean.bIsExit) {
                if(!TextUtils.isEmpty(guidanceHighwayBean.sName)) {
                    name = guidanceHighwayBean.sName;
                } else {
                    name = context.getString(R.string.sHighwayExit);
                }
            } else {
                try {
                    name = context.getString(Tools.getPoiTypeTextId(getResources(), guidanceHighwayBean.nPoiType, context.getPackageName()));
                } catch (Exception e) {
                }
            }
            exit_rest_first_name_tv.setText(name);
            UnitValueBean distanceValue = UnitConvert.GetDistanceValue(context, guidanceHighwayBean.nDistance);
            // The number and unit texts are rewritten only when the formatted number differs from
            // the one already displayed. This skips redundant setText calls on repeated updates.
            if (!distanceValue.m_strNumber.equals(exit_rest_first_distance_tv.getText().toString())){
                exit_rest_first_distance_tv.setText(distanceValue.m_strNumber);
                exit_rest_first_distance_unit_tv.setText(distanceValue.m_strUnit);
            }
            // The icon is resolved by name at runtime from the trimmed sPicName, looked up among
            // drawables in this package.
            exit_rest_first_head_img.setImageResource(getResources().getIdentifier(Tools.cutPicName(guidanceHighwayBean.sPicName),"drawable", context.getPackageName()));

            if(tempList.size() > 1) {
                GuidanceHighwayBean secondGuidanceHighwayBean = tempList.get(1);
                // The second row becomes visible only on a portrait screen, but its texts and icon
                // are still updated otherwise.
                exit_rest_second_layout.setVisibility(NaviUtil.isPortScreen(context) ? View.VISIBLE : View.GONE);
                UnitValueBean secondDistanceValue = UnitConvert.GetDistanceValue(context, secondGuidanceHighwayBean.nDistance);
                if (!secondDistanceValue.m_strNumber.equals(exit_rest_second_distance_tv.getText().toString())){
                    exit_rest_second_distance_tv.setText(secondDistanceValue.m_strNumber);
                    exit_rest_second_distance_unit_tv.setText(secondDistanceValue.m_strUnit);
                }
                exit_rest_second_head_img.setImageResource(getResources().getIdentifier(Tools.cutPicName(secondGuidanceHighwayBean.sPicName),"drawable", context.getPackageName()));
            } else {
                exit_rest_second_layout.setVisibility(View.GONE);
            }
        }

        // A road type of 2 selects the fastspeed background and any other value the highway one.
        // Both rows get the background even when hidden.
        if (guidanceInfo.nCurRoadType == 2)  {
            exit_rest_first_layout.setBackgroundResource(R.drawable.bg_nav_exit_fastspeed);
            exit_rest_second_layout.setBackgroundResource(R.drawable.bg_nav_exit_fastspeed);
        } else {
            exit_rest_first_layout.setBackgroundResource(R.drawable.bg_nav_exit_highway);
            exit_rest_second_layout.setBackgroundResource(R.drawable.bg_nav_exit_highway);
        }
    }

    @Override
    public void fillInfo(GuidanceInfoBean guidanceInfoBean) {
        fillExitRestInfo(guidanceInfoBean);
    }

    @Override
    public void onClick(View v) {

    }
}
